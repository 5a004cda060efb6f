/*
 * Packs three different composable calls behind one Function2 of a Composer and an int, picked by
 * $r8$classId. Each constructor sets its own selector value, 0, 1 or 2, and fills the shared
 * Object fields with its own types. invoke casts those fields back to match: cart item row,
 * product card or catalog list. The int passed to invoke is read and then ignored in every branch.
 */
package app.checkout2;

import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUpdater;
import core.Unit;
import composable.ComposableLambda;
import app.orders.CartScreenKt;
import app.orders.CatalogScreens;
import app.orders.CatalogScreensKt;
import app.checkout.CartItem;
import modifiers.Modifier2;

public final class CatalogContent implements Function2 {
    /**
     * Chosen only by the constructor used: the CartItem constructor gives 0, the String/Double
     * constructor 1, the Modifier2 constructor 2; any other value would fall to the catalog-list
     * branch.
     */
    public final int $r8$classId;
    public final Object $comment;
    public final Object $onDecrement;
    public final Function0 $onIncrement;
    public final int $changed;
    public final Object $title;

    /**
     * Cart-row variant: the item and its three callbacks, with $changed used as the mask source
     * for the restart.
     */
    public CatalogContent(CartItem cartItem, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.$r8$classId = 0;
        this.$title = cartItem;
        this.$onIncrement = function0;
        this.$onDecrement = function02;
        this.$comment = function03;
        this.$changed = i;
    }

    /**
     * Catalog-list variant: the first int is not kept; $changed holds i2, which is passed through
     * as catalogList's last argument rather than used as a mask.
     */
    public CatalogContent(Modifier2 modifier2, Function0 function0, Function0 function02, ComposableLambda composableLambda, int i, int i2) {
        this.$r8$classId = 2;
        this.$title = modifier2;
        this.$onIncrement = function0;
        this.$onDecrement = function02;
        this.$comment = composableLambda;
        this.$changed = i2;
    }

    /**
     * Product-card variant: $onDecrement and $comment carry the second String and the Double, so
     * the field names do not describe what these hold here.
     */
    public CatalogContent(String str, String str2, Double d, int i, Function0 function0, int i2) {
        this.$r8$classId = 1;
        this.$title = str;
        this.$onDecrement = str2;
        this.$comment = d;
        this.$changed = i;
        this.$onIncrement = function0;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // Bit 0 of the stored mask is set before updateChangedFlags, so the row is
                // restarted from its captured values.
                CartScreenKt.renderCartItem((CartItem) this.$title, this.$onIncrement, (Function0) this.$onDecrement, (Function0) this.$comment, composer2, ComposerUpdater.updateChangedFlags(this.$changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                // Here $changed is an ordinary int argument of ProductCard, in the fourth
                // position, not a flag mask; the flags are the fixed value 1 instead.
                CatalogScreensKt.ProductCard((String) this.$title, (String) this.$onDecrement, (Double) this.$comment, this.$changed, this.$onIncrement, composer3, ComposerUpdater.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) composer;
                ((Number) intValue).intValue();
                // The flags come from a constant, not from $changed; the stored int goes to the
                // trailing parameter after the Composer.
                CatalogScreens.catalogList((Modifier2) this.$title, this.$onIncrement, (Function0) this.$onDecrement, (ComposableLambda) this.$comment, composer4, ComposerUpdater.updateChangedFlags(3079), this.$changed);
                return Unit.INSTANCE;
        }
    }
}
