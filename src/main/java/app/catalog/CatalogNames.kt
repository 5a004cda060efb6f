package app.catalog

import app.checkout.ProductCatalog
import app.checkout.ValueGroup

/** A filter group of the catalogue (a spec name and its values) is a ValueGroup. */
typealias FilterGroup = ValueGroup

/** The pictures the app finds for a category without asking the server. */
object CategoryImages {
    /** The picture of the category's first product in the local catalogue index, or null. */
    fun imageFor(category: String): String? = ProductCatalog.findImageUrl(category)
}
