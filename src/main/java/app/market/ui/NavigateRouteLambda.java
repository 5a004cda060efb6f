package app.market.ui;

import app.checkout.OrderKey;
import app.checkout.ProductKey;
import app.checkout.PromoLink;
import app.checkout.ResultMarker;
import app.checkout.DeepLinkParser;
import app.checkout.ScreenLink;
import app.checkout.SocialReturnLink;

import S.Y_2;
import S.g0_2;

/**
 * Consumes the pending deep link once, routing it to a tab, a route, a product title or a detail
 * state.
 */
public final class NavigateRouteLambda extends I3.i_2 implements P3.e_2 {
    public final Y_2 detail;
    public final NavHistory navigator;
    public final Y_2 tab;
    public final Y_2 title;

    public NavigateRouteLambda(NavHistory navHistory, Y_2 title, Y_2 detail, Y_2 tab, G3.d_2 continuation) {
        super(2, continuation);
        this.navigator = navHistory;
        this.title = title;
        this.detail = detail;
        this.tab = tab;
    }

    @Override
    public final G3.d_2 create(Object value, G3.d_2 continuation) {
        return new NavigateRouteLambda(this.navigator, this.title, this.detail, this.tab, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        NavigateRouteLambda navigateRouteLambda = (NavigateRouteLambda) create((a4.x_2) scope, (G3.d_2) continuation);
        C3.C_2 unit = C3.C_2.a;
        navigateRouteLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        H3.a_2 coroutineSingletons = H3.a_2.COROUTINE_SUSPENDED;
        Q2.p_2.c(result);
        g0_2 navState = DeepLinkParser.pendingLink;
        ResultMarker deepLinkResult = (ResultMarker) navState.getValue();
        C3.C_2 unit = C3.C_2.a;
        // With nothing pending, nothing is done and nothing is cleared.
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
                // Unknown result types fail before the pending link is cleared, so the link stays
                // pending.
                throw new C3.g();
            }
            String str = ((ScreenLink) deepLinkResult).name;
            routes: {
                // The hash chooses the bucket; equals guards against collisions, and a mismatch
                // falls through to the home tab.
                switch (str.hashCode()) {
                    case -1854767153:
                        if (str.equals("support")) {
                            // The support link opens the messages route.
                            str = "messages";
                            break routes;
                        }
                        break;
                    case -1785238953:
                        if (str.equals("favorites")) {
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
                            // Tab-level screens set the tab and clear the link without touching
                            // the navigation history.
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
            // Reached only for favorites, orders, promotions and the renamed support route.
            this.navigator.navigateTo(str);
        }
        // Cleared after handling, so the same link is not applied on a later run.
        navState.setValue(null);
        return unit;
    }
}
