/*
 * One callable serves two roles, picked by the constructor. It either submits an order form with
 * values read from Compose states, or fills a LazyListScope with the cart list's items. The list
 * order is an empty-cart section, an optional promo, the cart lines, the extra lines under a
 * header, then the loyalty blocks. Fields are typed loosely and cast back in invoke according to
 * kind, so each field's meaning depends on which constructor set it.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.common.SectionContent
import app.orders.submitForm
import app.theme.AppColors
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.Promo

/** Kind 0 is the form's keyboard action, kind 1 fills the orders list; both kinds share the fields below. */
class OrdersScreenContent2 : (Any?) -> Unit {
    /**
     * invoke branches on this value, and each branch casts the fields to the types its constructor
     * stored. Mixing them up throws ClassCastException.
     */
    private val kind: Int
    private val cartState: MutableState<*>
    private val loyaltyState: MutableState<*>
    private val promo: Any?
    private val onAction: Function1<*, *>
    private val lines: Any?
    private val extraLines: Any?
    private val colors: Any?
    private val onExtraAction: Any?
    private val context: Any?

    constructor(
        textState: MutableState<*>,
        priceState: MutableState<*>,
        rateState: MutableState<*>,
        onSubmit: Function1<*, *>,
        errorState: MutableState<*>,
        queryState: MutableState<*>,
        amountState: MutableState<*>,
        statusState: MutableState<*>,
        resultState: MutableState<*>
    ) {
        // The form variant reuses the fields as slots in submitForm's argument order. cartState
        // holds the text, loyaltyState the price and promo the rate state. lines through context
        // hold the error, query, amount, status and result states.
        kind = 0
        cartState = textState
        loyaltyState = priceState
        promo = rateState
        onAction = onSubmit
        lines = errorState
        extraLines = queryState
        colors = amountState
        onExtraAction = statusState
        context = resultState
    }

    constructor(
        promo: Promo?,
        lines: ArrayList<*>,
        extraLines: List<*>,
        cartState: MutableState<*>,
        colors: AppColors,
        onAction: Function1<*, *>,
        onExtraAction: Function1<*, *>,
        context: Context,
        loyaltyState: MutableState<*>
    ) {
        kind = 1
        this.promo = promo
        this.lines = lines
        this.extraLines = extraLines
        this.cartState = cartState
        this.colors = colors
        this.onAction = onAction
        this.onExtraAction = onExtraAction
        this.context = context
        this.loyaltyState = loyaltyState
    }

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // These casts require the text state to hold a String and the price and rate
                // states to hold nullable Doubles.
                val text = cartState.value as String
                val price = loyaltyState.value as Double?
                val rate = (promo as MutableState<*>).value as Double?
                submitForm(
                    onAction,
                    lines as MutableState<*>,
                    extraLines as MutableState<*>,
                    colors as MutableState<*>,
                    onExtraAction as MutableState<*>,
                    context as MutableState<*>,
                    text,
                    price,
                    rate
                )
            }
            else -> {
                // The list variant requires its argument to be a LazyListScope.
                val scope = arg as LazyListScope
                val colors = colors as AppColors
                // Here cartState holds a list. When it is empty, a SectionContent item with 3 is
                // emitted before everything else.
                if ((cartState.value as List<*>).isEmpty()) {
                    scope.item { SectionContent(colors, 3)(this) }
                }
                val promo = promo as Promo?
                val onExtraAction = onExtraAction as Function1<*, *>
                if (promo != null) {
                    scope.item { PromoItemContent(promo, onAction, onExtraAction, 4)(this) }
                }
                val lines = lines as ArrayList<*>
                val context = context as Context
                // By position, the second and third arguments fill the key and contentType
                // parameters of items. Compose requires keys to be unique across the list.
                scope.items(lines.size, B.A0_2(KeySelector(13), 28, lines), B0.Z_2(5, lines)) { index ->
                    CartLineContent(lines, 0, context)(this, index)
                }
                val extraLines = extraLines as List<*>
                if (extraLines.isNotEmpty()) {
                    scope.item { SectionContent(colors, 4)(this) }
                    // The header for the extra lines and their rows appear only when at least one
                    // extra line exists.
                    scope.items(extraLines.size, B.A0_2(KeySelector(14), 29, extraLines), ContentTypeSelector(12, extraLines)) { index ->
                        ExtraLineContent(extraLines, onAction, onExtraAction, 3)(this, index)
                    }
                }
                val loyalty = loyaltyState.value as Loyalty?
                if (loyalty != null) {
                    // A loyalty object adds zero, one or two items. The first needs a bonus
                    // balance above zero, the second at least one entry.
                    if (loyalty.bonus.balance > 0) {
                        scope.item { LoyaltyContent(0, loyalty)(this) }
                    }
                    if (loyalty.entries.isNotEmpty()) {
                        scope.item { LoyaltyContent(1, loyalty)(this) }
                    }
                }
            }
        }
    }
}
