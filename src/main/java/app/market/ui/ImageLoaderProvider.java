/*
 * Builds a Coil image loader bound to the main activity. It supplies the HTTP client, memory cache
 * and disk cache through factory lambdas and sets a 100 ms crossfade.
 */
package app.market.ui;

import app.checkout.DeferredAction;

import ru.dorletro.market.MainActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import coil.ImageLoader;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import okhttp3.OkHttpClient;

public final class ImageLoaderProvider {
    public final MainActivity activity;

    public ImageLoaderProvider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final ImageLoader createImageLoader() {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.initMarker;
        ImageLoader.Builder imageLoaderBuilder = new ImageLoader.Builder(mainActivity);
        // Each factory runs a DeferredAction with its own index (0 client, 1 memory cache, 2 disk
        // cache) when Coil asks for that component. The cast fails if the action returns a
        // different type.
        imageLoaderBuilder.okHttpClient(() -> (OkHttpClient) new DeferredAction(mainActivity, 0).invoke());
        imageLoaderBuilder.memoryCache(() -> (MemoryCache) new DeferredAction(mainActivity, 1).invoke());
        imageLoaderBuilder.diskCache(() -> (DiskCache) new DeferredAction(mainActivity, 2).invoke());
        // Same defaults, only the fifth option replaced.
        imageLoaderBuilder.crossfade(100);
        return imageLoaderBuilder.build();
    }
}
