/*
 * Implements a no-argument callback that either handles a back press through a fixed chain of
 * checks (kind 0) or launches a submit or refresh job (kinds 1 and 2). The four state fields
 * change meaning by kind. In kind 0 they hold the open product, the current tab, the catalog page
 * and the menu tab. Kinds 1 and 2 write into some of them and then hand all four to the job.
 */
package app.market.ui

import app.checkout2.RefreshJob
import app.checkout2.SubmitJob

import S.Y_2

import android.content.Context

import ru.dorletro.market.data.Product

/** No-argument callback; [kind] selects the back navigation (0) or one of two background jobs (1, 2). */
class ProductActions private constructor(
    @JvmField val kind: Int,
    @JvmField val scope: Any?,
    @JvmField val payload: Any?,
    @JvmField val productState: Y_2<*>,
    @JvmField val orderState: Y_2<*>,
    @JvmField val pageState: Y_2<*>,
    @JvmField val menuState: Y_2<*>,
    @JvmField val onDone: Any?,
) : () -> Unit {

    constructor(
        scope: NavStack,
        payload: c0.s_2<*>,
        productState: Y_2<*>,
        orderState: Y_2<*>,
        pageState: Y_2<*>,
        menuState: Y_2<*>,
        onDone: Y_2<*>,
    ) : this(0, scope, payload, productState, orderState, pageState, menuState, onDone)

    constructor(
        scope: a4.x_2,
        productState: Y_2<*>,
        orderState: Y_2<*>,
        payload: Context,
        onDone: () -> Any?,
        pageState: Y_2<*>,
        menuState: Y_2<*>,
    ) : this(2, scope, payload, productState, orderState, pageState, menuState, onDone)

    /**
     * Fixes kind 1, which sends the string payload to SubmitJob.
     */
    constructor(
        scope: a4.x_2,
        productState: Y_2<*>,
        payload: String,
        onDone: () -> Any?,
        orderState: Y_2<*>,
        pageState: Y_2<*>,
        menuState: Y_2<*>,
    ) : this(1, scope, payload, productState, orderState, pageState, menuState, onDone)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // Back handling stops at the first match: an open product is closed, then the nav
                // stack goes back, then the catalog list returns to categories, and last the tab
                // history is popped.
                if (productState.value as Product? != null) {
                    (productState as Y_2<Any?>).setValue(null)
                } else {
                    // With the Catalog tab, the list page and the Home menu, the tab also switches
                    // to Home; with any other menu only the page changes.
                    val navState = scope as NavStack
                    if (navState.current() != null) {
                        navState.goBack()
                    } else if (
                        orderState.value as Tab? == Tab.Catalog &&
                        pageState.value as String? == "list" &&
                        menuState.value as Tab? == Tab.Home
                    ) {
                        (orderState as Y_2<Any?>).setValue(Tab.Home)
                        (pageState as Y_2<Any?>).setValue("categories")
                    } else if (
                        orderState.value as Tab? == Tab.Catalog &&
                        pageState.value as String? == "list"
                    ) {
                        (pageState as Y_2<Any?>).setValue("categories")
                    } else {
                        val tabHistory = payload as c0.s_2<*>
                        // An empty history changes nothing. Otherwise onDone is set to true and
                        // the newest tab is removed and made current, so a history of Home then
                        // Cart makes Cart current and leaves Home.
                        if (!tabHistory.isEmpty()) {
                            (onDone as Y_2<Any?>).setValue(true)
                            (orderState as Y_2<Any?>).setValue(tabHistory.removeAt(tabHistory.lastIndex) as Tab?)
                        }
                    }
                }
            }

            1 -> {
                (productState as Y_2<Any?>).setValue(true)
                // productState is set to true before the job starts, and the job receives the same
                // states in a different order.
                a4.z_2.r(
                    scope as a4.x_2,
                    null,
                    SubmitJob(
                        payload as String,
                        onDone as () -> Any?,
                        orderState,
                        pageState,
                        menuState,
                        productState,
                        null,
                    ),
                    3,
                )
            }

            else -> {
                (productState as Y_2<Any?>).setValue("")
                (orderState as Y_2<Any?>).setValue(true)
                // Resets productState to an empty string and orderState to true before launching
                // RefreshJob with the context.
                a4.z_2.r(
                    scope as a4.x_2,
                    null,
                    RefreshJob(
                        payload as Context,
                        onDone as () -> Any?,
                        pageState,
                        menuState,
                        productState,
                        orderState,
                        null,
                    ),
                    3,
                )
            }
        }
    }
}
