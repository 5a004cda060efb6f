/*
 * Coroutine body that consumes a pending deep link from DeepLinkParser.pendingLink and turns it
 * into navigation. A product key goes into the title state, order and promo links open their
 * routes, and a social return link goes into the detail state. A screen link is mapped either to a
 * tab or to a route. After a handled link the shared pending state is set back to null, so a later
 * run does not repeat it. A null pending value does nothing.
 */
package app.market.ui;

import app.checkout.OrderKey;
import app.checkout.ProductKey;
import app.checkout.PromoLink;
import app.checkout.ResultMarker;
import app.checkout.DeepLinkParser;
import app.checkout.ScreenLink;
import app.checkout.SocialReturnLink;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NavigateRouteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState detail;
    public final NavHistory navigator;
    public final MutableState tab;
    public final MutableState title;

    /**
     * create copies these four references into every fresh instance, so all runs share the same
     * navigator and states.
     */
    public NavigateRouteLambda(NavHistory navHistory, MutableState title, MutableState detail, MutableState tab, Continuation continuation) {
        super(2, continuation);
        this.navigator = navHistory;
        this.title = title;
        this.detail = detail;
        this.tab = tab;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NavigateRouteLambda(this.navigator, this.title, this.detail, this.tab, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a fresh instance and runs its body straight away. The body has no
        // suspension points, so it completes before invoke returns Unit.
        NavigateRouteLambda navigateRouteLambda = (NavigateRouteLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        navigateRouteLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was started with a failure result.
        ResultKt.throwOnFailure(result);
        MutableState navState = DeepLinkParser.pendingLink;
        ResultMarker deepLinkResult = (ResultMarker) navState.getValue();
        Unit unit = Unit.INSTANCE;
        // Nothing is pending, so the method returns without touching any state.
        if (deepLinkResult == null) {
            return unit;
        }
        if (deepLinkResult instanceof ProductKey) {
            ProductKey productKey = (ProductKey) deepLinkResult;
            this.title.setValue(productKey.key);
        } else if (deepLinkResult instanceof OrderKey) {
            this.navigator.navigateTo("orders");
        } else if (deepLinkResult instanceof PromoLink) {
            this.navigator.navigateTo("promotions");
        } else if (deepLinkResult instanceof SocialReturnLink) {
            this.detail.setValue((SocialReturnLink) deepLinkResult);
        } else {
            if (!(deepLinkResult instanceof ScreenLink)) {
                // An unrecognised link subtype throws here before the pending value is cleared, so
                // that value stays set.
                throw new NoWhenBranchMatchedException();
            }
            String str = ((ScreenLink) deepLinkResult).name;
            routes: {
                // Each case constant is the String.hashCode of the name tested inside it. The
                // equals check guards against other strings sharing a hash, and a mismatch falls
                // through to the Home fallback.
                switch (str.hashCode()) {
                    case -1854767153:
                        if (str.equals("support")) {
                            // support is rewritten to the messages route before navigating.
                            str = "messages";
                            break routes;
                        }
                        break;
                    case -1785238953:
                        if (str.equals("favorites")) {
                            // Breaking out of the labelled block leaves str unchanged and goes on
                            // to navigateTo with the same name.
                            break routes;
                        }
                        break;
                    case -1008770331:
                        if (str.equals("orders")) {
                            break routes;
                        }
                        break;
                    case -309425751:
                        if (str.equals("profile")) {
                            // Tab targets set the tab state and clear the link here, so navigateTo
                            // is skipped.
                            this.tab.setValue(Tab.Profile);
                            navState.setValue(null);
                            return unit;
                        }
                        break;
                    case 3046176:
                        if (str.equals("cart")) {
                            this.tab.setValue(Tab.Cart);
                            navState.setValue(null);
                            return unit;
                        }
                        break;
                    case 555704345:
                        if (str.equals("catalog")) {
                            this.tab.setValue(Tab.Catalog);
                            navState.setValue(null);
                            return unit;
                        }
                        break;
                    case 994220080:
                        if (str.equals("promotions")) {
                            break routes;
                        }
                        break;
                    default:
                        break;
                }
                // Unknown screen names fall back to the home tab.
                this.tab.setValue(Tab.Home);
                navState.setValue(null);
                return unit;
            }
            // Reached only for favorites, orders, promotions, and support rewritten as messages.
            this.navigator.navigateTo(str);
        }
        // Clearing after handling stops the next run from repeating the same navigation. Product,
        // order, promo and social links all reach this line.
        navState.setValue(null);
        return unit;
    }
}
