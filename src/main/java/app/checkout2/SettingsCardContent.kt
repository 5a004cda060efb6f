/*
 * Supplies composable content selected by kind. Kind 0 emits three ClickableItem rows separated by
 * Divider, each bound to a StateAction over the shared state. Any other kind emits a CounterRow
 * built from the state's value. Both branches skip their content when the changed flags and the
 * Composer allow it, and the function always returns Unit.
 */
package app.checkout2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.orders.ClickableItem
import app.orders.CounterRow
import app.orders.Divider

class SettingsCardContent(val state: MutableState<*>, val kind: Int) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(scope: Any?, p2: Any?, p3: Any?): Any {
        when (this.kind) {
            0 -> {
                // p2 must be the Composer and p3 a Number holding the changed flags, or these
                // casts throw.
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Nothing changed: skip the group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(5004770)
                    // On first composition rememberedValue returns Composer.Empty, so a
                    // StateAction is built and stored; later recompositions reuse that same
                    // instance instead of creating a new one.
                    var privacyAction = composer.rememberedValue()
                    if (privacyAction == Composer.Empty) {
                        privacyAction = StateAction(state, 22)
                        composer.updateRememberedValue(privacyAction)
                    }
                    composer.endReplaceGroup()
                    // The unchecked cast assumes the remembered StateAction can be invoked as a
                    // no-argument function returning Unit.
                    @Suppress("UNCHECKED_CAST")
                    ClickableItem("\u041f\u043e\u043b\u0438\u0442\u0438\u043a\u0430 \u043a\u043e\u043d\u0444\u0438\u0434\u0435\u043d\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u0438", null, privacyAction as () -> Unit, composer, 3078, 6)
                    Divider(0, composer)
                    composer.startReplaceGroup(5004770)
                    var agreementAction = composer.rememberedValue()
                    if (agreementAction == Composer.Empty) {
                        // Each row repeats the same remember pattern, with its own StateAction
                        // code: 22, 23 and 24.
                        agreementAction = StateAction(state, 23)
                        composer.updateRememberedValue(agreementAction)
                    }
                    composer.endReplaceGroup()
                    @Suppress("UNCHECKED_CAST")
                    ClickableItem("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0435 \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435", null, agreementAction as () -> Unit, composer, 3078, 6)
                    Divider(0, composer)
                    composer.startReplaceGroup(5004770)
                    var dataAction = composer.rememberedValue()
                    if (dataAction == Composer.Empty) {
                        dataAction = StateAction(state, 24)
                        composer.updateRememberedValue(dataAction)
                    }
                    composer.endReplaceGroup()
                    @Suppress("UNCHECKED_CAST")
                    ClickableItem("\u041e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445", null, dataAction as () -> Unit, composer, 3078, 6)
                }
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Nothing changed: skip the group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // state.value must be a Map here, otherwise the cast throws.
                    CounterRow(state.value as Map<*, *>, composer, 0)
                }
            }
        }
        return Unit
    }
}
