/*
 * Implements one no-argument callback type whose integer kind picks one of many UI actions, each
 * casting its two stored fields in its own way. Constructors only fill kind, handler and data.
 * invoke dispatches on kind: most kinds run a side effect and return Unit, while kinds 3 and 4
 * return a Boolean, kind 16 returns a match and the last two branches return a delegated result. A
 * wrong pairing of kind and field types fails with a ClassCastException only when the callback
 * runs, not when it is built.
 */
package app.market.ui

import E0.E0_2
import E0.l1_2

import app.checkout.FieldReader
import app.checkout.TextOption
import app.checkout.VersionedLink

import S.Y_2
import S.c0_2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import kotlinx.serialization.descriptors.SerialDescriptor

import ru.dorletro.market.data.Address
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.DeliveryOption
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.WarehouseOrder

/** No-argument callback; [kind] selects which button action this instance performs. */
class ButtonActions private constructor(
    @JvmField val kind: Int,
    @JvmField val handler: Any?,
    @JvmField val data: Any?,
) : () -> Any? {

    /**
     * Same fields with handler first; any kind may be chosen, and every kind above 17 falls
     * through to the last branch.
     */
    constructor(handler: Any?, kind: Int, data: Any?) : this(kind, handler, data)

    /**
     * Fixes kind 2, so the address id goes to AddressBook and its text goes to handler.
     */
    constructor(data: Address, handler: (Any?) -> Any?) : this(2, handler, data)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (handler as (Any?) -> Any?).invoke(data as Tab?)
                Unit
            }

            1 -> {
                val context = handler as Context
                val lookup = data as VersionedLink
                val base = lookup.url
                // Appends the version only when the URL has no v= already, using & when a query
                // string exists: page becomes page?v=7, and page?a=1 becomes page?a=1&v=7.
                val url = if (base.contains("v=")) {
                    base
                } else {
                    base + (if (base.contains("?")) "&" else "?") + "v=" + lookup.version
                }
                // a failure to open the link is ignored
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the view be started from a Context that may not
                    // be an Activity.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                Unit
            }

            2 -> {
                val selected = data as Address
                // Both AddressBook calls use the same id and run before the handler receives the
                // address text.
                AddressBook.select(selected.id)
                AddressBook.markUsed(selected.id)
                (handler as (Any?) -> Any?).invoke(selected.text)
                Unit
            }

            3 -> {
                val size = (handler as c0.s_2<*>).size
                // Reports whether all items are loaded: 20 loaded of a total of 50 gives false,
                // and 50 of 50 gives true; a null page counts as total 0, so it gives true.
                val page = (data as Y_2<*>).value as CatalogPage?
                size >= (page?.total ?: 0)
            }

            4 -> {
                // A true flag short-circuits to true; only a false flag falls through to scanning
                // the sets.
                if (!((data as Y_2<*>).value as Boolean)) {
                    // true when any of the map's value sets is non-empty
                    val values = (handler as c0.v_2).g
                    if (!values.d.isEmpty()) {
                        val iterator = values.iterator()
                        while (iterator.hasNext()) {
                            if (!(iterator.next() as Set<*>).isEmpty()) return true
                        }
                    }
                    return false
                }
                true
            }

            5 -> {
                (data as Y_2<Any?>).setValue((handler as DeliveryOption).id)
                Unit
            }

            6 -> {
                (handler as (Any?) -> Any?).invoke(data as String)
                Unit
            }

            7 -> {
                val context = handler as Context
                if (Build.VERSION.SDK_INT >= 33) {
                    // From API 33, posting notifications needs the POST_NOTIFICATIONS runtime
                    // permission, so while notifications are disabled the permission is requested
                    // and settings are not opened; older versions go straight to settings.
                    if (!g1.q_2(context).a.areNotificationsEnabled()) {
                        (data as d.g).c("android.permission.POST_NOTIFICATIONS")
                        return Unit
                    }
                }
                context.startActivity(
                    Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", context.packageName),
                )
                Unit
            }

            8 -> {
                // Adds each valid entry to the cart, then runs the data callback once, even for an
                // empty list.
                for (item in handler as ArrayList<*>) {
                    val field = FieldReader(item as kotlinx.serialization.json.A_2, 2)
                    val name = field.invoke("name") as String
                    // Entries with a blank name are skipped and add nothing to the cart.
                    if (!name.isBlank()) {
                        val spec = field.invoke("spec") as String
                        val category = field.invoke("category") as String
                        // Missing or malformed fields fall back: an unparsable price becomes 0.0,
                        // a blank unit takes the fixed default and a blank img becomes null.
                        val price = (field.invoke("price") as String).toDoubleOrNull() ?: 0.0
                        val unit = (field.invoke("unit") as CharSequence).ifBlank { "\u0448\u0442" } as String
                        val image = (field.invoke("img") as String).ifBlank { null }
                        val product = Product(name, spec, category, price, unit, image)
                        val quantity = (field.invoke("qty") as String).toIntOrNull()
                        // Quantity is at least 1: a qty of 0, of -2 or of non-numeric text gives
                        // 1, and a qty of 3 gives 3.
                        val count = if (quantity == null || quantity < 1) 1 else quantity
                        Cart.changeQuantity(count, product)
                    }
                }
                (data as () -> Any?).invoke()
                Unit
            }

            9 -> {
                // A null handler skips E0_2.a, but the data callback still runs.
                val keyboard = handler as l1_2?
                if (keyboard != null) {
                    (keyboard as E0_2).a()
                }
                (data as () -> Any?).invoke()
                Unit
            }

            10 -> {
                (data as Y_2<Any?>).setValue((handler as TextOption).text)
                Unit
            }

            11 -> {
                (handler as (Any?) -> Any?).invoke(data as Product)
                Unit
            }

            12 -> {
                (data as Y_2<Any?>).setValue(Favorites.toggle(handler as Product))
                Unit
            }

            13 -> {
                (handler as c0.s_2<Any?>).remove(data as WarehouseOrder)
                Unit
            }

            14 -> {
                // Trims before passing the text on: "  milk " is sent as "milk".
                val text = ((data as Y_2<*>).value as String).trim()
                (handler as (Any?) -> Any?).invoke(text)
                Unit
            }

            15 -> {
                (handler as Y_2<Any?>).setValue(false)
                (data as c0_2).i(0f)
                Unit
            }

            // Returns the first match of the regex in the string, or null when nothing matches.
            16 -> (handler as Regex).find(data as String)

            17 -> kotlinx.serialization.json.internal.E_2.a(
                handler as SerialDescriptor,
                data as kotlinx.serialization.json.c_2,
            )

            else -> kotlinx.serialization.json.internal.E_2.b(
                handler as SerialDescriptor,
                data as kotlinx.serialization.json.x_2,
            )
        }
    }
}
