/*
 * Animated-visibility content showing a QuantityStepper for one product, with the integer key as
 * its title.
 */
package app.checkout2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.checkout.ProductMatcher
import app.orders.QuantityStepper
import ru.dorletro.market.data.Product

internal class AnimatedProductVisibility(
    private val visibilityKey: Int,
    private val product: Product,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // remember(product) keeps one ProductMatcher across recompositions and builds a new one
        // only when product changes.
        QuantityStepper(
            productTitle = visibilityKey,
            onShowProduct = remember(product) { ProductMatcher(2, product) },
        )
    }
}
