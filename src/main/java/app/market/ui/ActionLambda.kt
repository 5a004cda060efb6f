/*
 * Dispatches a two-argument call to one of six actions picked by kind. Five of them render
 * composable content, taking their parameters from first and second and the composer from the
 * first argument. Kind 4 stores a key toggle in a map state and then launches a sync in the
 * captured scope. Every branch returns Unit.
 */
package app.market.ui

import a4.CoroutineScope
import a4.launch
import app.checkout2.MapPicker
import app.checkout2.syncToggles
import app.orders.BottomBar
import app.orders.SheetContainer
import app.orders.renderFlashcardEditor
import app.orders.showPromoCode
import S.Composer
import S.MutableState
import S.updateChangedFlags
import android.content.Context
import kotlinx.serialization.json.JsonElement
import ru.dorletro.market.data.Promo

/** Two-argument callbacks and composable content; [kind] selects which one runs. */
class ActionLambda(
    arity: Int,
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any, Any) -> Any {
    /**
     * Builds the toggle action, storing the scope as first and the state as second to match the
     * casts in kind 4.
     */
    constructor(scope: CoroutineScope, toggles: MutableState<Map<String, Boolean>>) : this(2, 4, scope, toggles)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any, b: Any): Any {
        when (kind) {
            // Composable content is invoked with the composer and the updated change flags.
            0 -> BottomBar(first as Tab, second as (Tab) -> Unit, a as Composer, updateChangedFlags(49))
            1 -> MapPicker(
                first as () -> Unit,
                second as (Double, Double, String, String) -> Unit,
                a as Composer,
                updateChangedFlags(55),
            )
            2 -> SheetContainer(
                first as () -> Unit,
                second as (Composer, Int) -> Unit,
                a as Composer,
                updateChangedFlags(7),
            )
            3 -> showPromoCode(first as Promo, second as Context, a as Composer, updateChangedFlags(1))
            4 -> {
                val pk = a as String
                val on = b as Boolean
                val target = second as MutableState<Map<String, Boolean>>
                val cur = target.value
                // A fresh map is assigned so that the state's value is replaced rather than the
                // old map being changed in place. An existing key is overwritten, so setting a to
                // false in {a=true} gives {a=false}.
                target.value = if (cur.isEmpty()) {
                    mapOf(pk to on)
                } else {
                    cur.toMutableMap().apply { put(pk, on) }
                }
                val s = first as CoroutineScope
                // The sync receives the state that already holds the updated map. launch returns
                // at once, so invoke does not wait for the sync to finish.
                s.launch { syncToggles(target) }
            }
            else -> renderFlashcardEditor(
                first as JsonElement,
                second as () -> Unit,
                a as Composer,
                updateChangedFlags(49),
            )
        }
        return Unit
    }
}
