package app.market.ui;

import app.checkout.OrderKey;
import app.checkout.ProductKey;
import app.checkout.PromoLink;
import app.checkout.ResultMarker;
import app.checkout.DeepLinkParser;
import app.checkout.ScreenLink;
import app.checkout.SocialReturnLink;

import app.orders.MainScreen;

import java.util.Set;

import app.theme.LocalAppColors;

/**
 * Composable body chosen by index; index 0 renders the main screen for a deep-link result.
 */
public final class ScreenContent implements P3.e_2 {
    public final int index;
    public final ResultMarker route;

    public ScreenContent(ResultMarker deepLinkResult, int i) {
        this.index = i;
        this.route = deepLinkResult;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        C3.C_2 unit = C3.C_2.a;
        ResultMarker deepLinkResult = this.route;
        switch (this.index) {
            case 0: {
                S.o_2 composer = (S.o_2) composerObject;
                // With the changed flags equal to 2 and the composer allowing a skip,
                // recomposition is skipped.
                if ((((Number) changed).intValue() & 3) == 2 && composer.D()) {
                    composer.T();
                } else {
                    Set set = DeepLinkParser.allowedHosts;
                    // With a null result or a product key the screen name stays empty.
                    String screenName = "";
                    if (deepLinkResult instanceof ScreenLink) {
                        screenName = ((ScreenLink) deepLinkResult).name;
                    } else if (deepLinkResult instanceof OrderKey) {
                        screenName = "orders";
                    } else if (deepLinkResult instanceof PromoLink) {
                        screenName = "promotions";
                    } else if (!(deepLinkResult instanceof ProductKey)) {
                        if (deepLinkResult instanceof SocialReturnLink) {
                            screenName = "profile";
                        } else if (deepLinkResult != null) {
                            // Any other result subtype fails here, so new subtypes need a branch.
                            throw new C3.g();
                        }
                    }
                    String key = null;
                    ProductKey productKey = deepLinkResult instanceof ProductKey ? (ProductKey) deepLinkResult : null;
                    if (productKey != null) {
                        key = productKey.key;
                    }
                    // A missing product key is passed on as an empty string, never null.
                    if (key == null) {
                        key = "";
                    }
                    MainScreen.ScreenContent(screenName, key, composer, 0);
                }
                return unit;
            }
            default: {
                S.o_2 composer = (S.o_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.D()) {
                    composer.T();
                } else {
                    // Default index wraps the index 0 content in the app colour provider; the
                    // number is a fixed group key for this lambda.
                    LocalAppColors.provide(false, a0.j.d(-1071810798, new ScreenContent(deepLinkResult, 0), composer), composer, 48);
                }
                return unit;
            }
        }
    }
}
