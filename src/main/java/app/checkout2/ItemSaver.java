/*
 * Recomposition callback that redraws one of two screens from values captured at construction. The
 * String constructor sets kind 0 and redraws CatalogScreenKt.CatalogScreen with a slug, a text, an
 * open callback and three actions. The Product constructor sets kind 1 and redraws
 * ProductScreenKt.ProductScreen with a product and five actions. The product, options and target
 * fields are loosely typed so both shapes fit, and invoke casts them back by kind, so their types
 * must match the constructor that set kind.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.CatalogScreenKt;
import app.orders.ProductScreenKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ru.dorletro.market.data.Product;

public final class ItemSaver implements Function2 {
    public final int kind;
    public final Function0 onAdd;
    public final Function0 onRemove;
    public final Function0 onClear;
    /**
     * Holds a String slug for kind 0 or a Product for kind 1.
     */
    public final Object product;
    /**
     * Holds a String text for kind 0 or a Function0 for kind 1.
     */
    public final Object options;
    /**
     * Holds a Function1 for kind 0 or a Function0 for kind 1.
     */
    public final Function target;

    public ItemSaver(String product, String options, Function1 target, Function0 onAdd, Function0 onRemove, Function0 onClear, int mask) {
        kind = 0;
        this.product = product;
        this.options = options;
        this.target = target;
        this.onAdd = onAdd;
        this.onRemove = onRemove;
        this.onClear = onClear;
    }

    public ItemSaver(Product product, Function0 onAdd, Function0 onRemove, Function0 onClear, Function0 options, Function0 target, int mask) {
        kind = 1;
        this.product = product;
        this.onAdd = onAdd;
        this.onRemove = onRemove;
        this.onClear = onClear;
        this.options = options;
        this.target = target;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        int kind = this.kind;
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        switch (kind) {
            case 0: {
            // Each kind passes its own fixed constant to updateChangedFlags instead of forwarding
            // the incoming change value.
            int changed = RecomposeScopeImplKt.updateChangedFlags(28033);
            // onAdd, onRemove and onClear reach CatalogScreen as its click, refresh and contact
            // callbacks, in that order.
            String categorySlug = (String)this.product; String ctaText = (String)this.options; Function1 onOpen = (Function1)this.target; Function0 onClick = onAdd; Function0 onRefresh = onRemove; Function0 contactUs = onClear;CatalogScreenKt.CatalogScreen(categorySlug, ctaText, onOpen, onClick, onRefresh, contactUs, composer1, changed); return Unit.INSTANCE;
            }
            default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(224697);
            // The three shared actions come first, then options and target as the dismiss and back
            // callbacks.
            Product product = (Product)this.product; Function0 onDismiss = (Function0)this.options; Function0 back = (Function0)this.target;ProductScreenKt.ProductScreen(product, onAdd, onRemove, onClear, onDismiss, back, composer1, changed); return Unit.INSTANCE;
            }
        }
    }
}
