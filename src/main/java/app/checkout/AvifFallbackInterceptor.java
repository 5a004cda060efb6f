package app.checkout;

import java.util.List;

/**
 * Interceptor that retries a failed request for an .avif URL with fallback
 * URLs: for ".t.avif" URLs the plain ".avif" and then the ".jpg" variant,
 * otherwise the ".jpg" variant. The previous response is closed before each
 * retry; the first successful response, or the last one tried, is returned.
 */
public final class AvifFallbackInterceptor implements q4.s_2 {
    @Override
    public final q4.y_2 a(E.u_2 chain) {
        h3.o_2 original = (h3.o_2) chain.i;
        String url = ((q4.r_2) original.d).h;
        q4.y_2 response = chain.f(original);
        // Successful responses and URLs not ending in .avif are passed through untouched, so only
        // failed AVIF loads retry.
        if (response.e() || !X3.l_2.r(url, ".avif", false)) {
            return response;
        }

        List<String> fallbacks;

        // The ".t.avif" test comes first because such URLs also end in ".avif"; e.g. a.t.avif
        // tries a.avif, then a.jpg.
        if (X3.s_2.g(url, ".t.avif", false)) {
            fallbacks = D3.o_2.g(new String[]{
                    X3.l_2.I(url, ".t.avif") + ".avif",
                    X3.l_2.I(url, ".t.avif") + ".jpg"});
        } else {
            fallbacks = D3.o_2.f(X3.l_2.I(url, ".avif") + ".jpg");
        }
    
        for (String alt : (Iterable<String>) fallbacks) {
            q4.y_2 tries = response;
            // The previous body is closed before the next attempt so its connection is released;
            // the last failed response stays open for the caller.
            tries.close();
            O0.r_2 builder  = original.j();
            builder.p(alt);
            response = chain.f(builder.g());
            if (response.e()) {
                return response;
            }
        }
        return response;
    }
}
