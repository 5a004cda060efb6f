package app.checkout;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that retries a failed request for an .avif URL with fallback
 * URLs: for ".t.avif" URLs the plain ".avif" and then the ".jpg" variant,
 * otherwise the ".jpg" variant. The previous response is closed before each
 * retry; the first successful response, or the last one tried, is returned.
 */
public final class AvifFallbackInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        String url = original.url().toString();
        Response response = chain.proceed(original);
        // Successful responses and URLs not ending in .avif are passed through untouched, so only
        // failed AVIF loads retry.
        if (response.isSuccessful() || !StringsKt.endsWith(url, ".avif", false)) {
            return response;
        }

        List<String> fallbacks;

        // The ".t.avif" test comes first because such URLs also end in ".avif"; e.g. a.t.avif
        // tries a.avif, then a.jpg.
        if (StringsKt.endsWith(url, ".t.avif", false)) {
            fallbacks = CollectionsKt.listOf(new String[]{
                    StringsKt.removeSuffix(url, ".t.avif") + ".avif",
                    StringsKt.removeSuffix(url, ".t.avif") + ".jpg"});
        } else {
            fallbacks = CollectionsKt.listOf(StringsKt.removeSuffix(url, ".avif") + ".jpg");
        }
    
        for (String alt : (Iterable<String>) fallbacks) {
            Response tries = response;
            // The previous body is closed before the next attempt so its connection is released;
            // the last failed response stays open for the caller.
            tries.close();
            Request.Builder builder  = original.newBuilder();
            builder.url(alt);
            response = chain.proceed(builder.build());
            if (response.isSuccessful()) {
                return response;
            }
        }
        return response;
    }
}
