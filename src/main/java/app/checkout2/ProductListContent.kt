package app.checkout2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.orders.ProductCard
import ru.dorletro.market.data.Product

@Composable
fun ProductListContent(
    section: Int,
    index: Int,
    sectionData: List<Any>,
    onProductClick: (Product) -> Unit
) {
    // Sections 0 and 3 hold single products in a fixed 152dp box, sections 1 and 2 hold bare
    // product cards, and any other section holds a list of products per index.
    when (section) {
        0, 3 -> {
            // Card in a fixed-size box
            val product = sectionData[index] as Product
            Box(
                modifier = Modifier.size(152.dp)
            ) {
                ProductCard(product = product, onClick = onProductClick)
            }
        }
        1, 2 -> {
            // Card without a wrapping box
            val product = sectionData[index] as Product
            ProductCard(product = product, onClick = onProductClick)
        }
        else -> {
            // Full-width row; each product of the group gets an equal share of the width
            val group = sectionData[index] as List<Product>
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                group.forEach { product ->
                    Box(modifier = Modifier.weight(1f)) {
                        ProductCard(product = product, onClick = onProductClick)
                    }
                }
                // If only one card in the group, add spacer to fill remaining width
                if (group.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/** One product's card in a list or grid cell. */
@Composable
fun ProductListContent(product: Product, onProductClick: (Product) -> Unit) = ProductCard(product = product, onClick = onProductClick)
