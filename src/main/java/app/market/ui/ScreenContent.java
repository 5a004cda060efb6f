/*
 * Composable content for a deep link route. Index 0 turns the stored route into a screen name and
 * a product key and renders MainScreen.ScreenContent with them. Any other index renders that same
 * index 0 content inside the app colour provider. Both branches skip work when Compose reports
 * that nothing changed.
 */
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

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.LocalAppColors;

public final class ScreenContent implements Function2 {
    public final int index;
    public final ResultMarker route;

    public ScreenContent(ResultMarker deepLinkResult, int i) {
        this.index = i;
        this.route = deepLinkResult;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Unit unit = Unit.INSTANCE;
        ResultMarker deepLinkResult = this.route;
        switch (this.index) {
            case 0: {
                Composer composer = (Composer) composerObject;
                // When the low two bits of changed equal 2 the arguments are unchanged. If the
                // composer can also skip, the whole group is skipped and nothing is re-rendered.
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Set set = DeepLinkParser.allowedHosts;
                    String screenName = "";
                    // Mapping: a ScreenLink keeps its name, OrderKey becomes orders, PromoLink
                    // promotions, and SocialReturnLink profile. A ProductKey or a null route keeps
                    // the empty name.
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
                            // Any other route subtype throws before anything is rendered.
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                    String key = null;
                    // Only a ProductKey supplies a key. For example, a PromoLink yields the name
                    // promotions with an empty key, while a ProductKey yields an empty name with
                    // its key.
                    ProductKey productKey = deepLinkResult instanceof ProductKey ? (ProductKey) deepLinkResult : null;
                    if (productKey != null) {
                        key = productKey.key;
                    }
                    // A ProductKey whose key is null is also normalised to empty, so the screen
                    // never receives a null key.
                    if (key == null) {
                        key = "";
                    }
                    MainScreen.ScreenContent(screenName, key, composer, 0);
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Default index wraps the index 0 content in the app colour provider, in the
                    // chosen theme's colours; the number is a fixed group key for this lambda.
                    LocalAppColors.provide(LocalAppColors.getChosenDark(composer, 0), (Function2) ComposableLambdaKt.composableLambda(composer, -1071810798, true, new ScreenContent(deepLinkResult, 0)), composer, 48);
                }
                return unit;
            }
        }
    }
}
