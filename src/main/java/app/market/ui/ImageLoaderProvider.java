package app.market.ui;

import app.checkout.DeferredAction;

import ru.dorletro.market.MainActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Builds the app's image loader with the activity as its context.
 */
public final class ImageLoaderProvider {
    public final MainActivity activity;

    public ImageLoaderProvider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final S1.j createImageLoader() {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.initMarker;
        h3.o_2 imageLoaderBuilder = new h3.o_2(mainActivity);
        // The three builder slots are filled lazily through DeferredAction variants 0 to 2 of the
        // activity.
        imageLoaderBuilder.g_2 = Q2.o_2.b(new DeferredAction(mainActivity, 0));
        imageLoaderBuilder.e = Q2.o_2.b(new DeferredAction(mainActivity, 1));
        imageLoaderBuilder.f = Q2.o_2.b(new DeferredAction(mainActivity, 2));
        // New value for the fifth option slot, built from the number 100.
        f2.a_2 cacheConfig = new f2.a_2(100);
        d2.c_2 imageOptions = (d2.c_2) imageLoaderBuilder.d;
        a4.t_2 layoutNode = imageOptions.a;
        Drawable drawable = imageOptions.l;
        d2.b_2 imageFactory = imageOptions.m;
        a4.t_2 layoutNode2 = imageOptions.b;
        a4.t_2 layoutNode3 = imageOptions.c;
        a4.t_2 layoutNode4 = imageOptions.d;
        e2.d_2 imageDecoder = imageOptions.f;
        Bitmap.Config config = imageOptions.g;
        boolean allowHardware = imageOptions.h;
        boolean allowRgb565 = imageOptions.i;
        Drawable drawable2 = imageOptions.j;
        Drawable drawable3 = imageOptions.k;
        d2.b_2 imageFactory2 = imageOptions.n;
        d2.b_2 imageFactory3 = imageOptions.o;
        // Same defaults, only the fifth option replaced.
        imageLoaderBuilder.d = new d2.c_2(layoutNode, layoutNode2, layoutNode3, layoutNode4, cacheConfig, imageDecoder, config, allowHardware, allowRgb565, drawable2, drawable3, drawable, imageFactory, imageFactory2, imageFactory3);
        return imageLoaderBuilder.c();
    }
}
