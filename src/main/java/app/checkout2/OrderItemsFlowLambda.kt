/*
 * Renders a list of ChipItem entries as clickable text chips inside a flow row. The non-zero kind
 * lays out FlowRowLayout with spacedBy(8.0f) for both spacing arguments. Its content is a new
 * instance of this class with kind 0 that shares the same items, theme and selectedState. Kind 0
 * then emits one chip per item, and each chip's click goes to a ButtonActions built from that item
 * and selectedState. The shared selectedState is therefore the only link between the chips and the
 * rest of the screen.
 */
package app.checkout2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.checkout.ChipItem
import app.theme.AppColors
import app.ui.ArrangementUtils
import app.ui.BackgroundFactory
import app.market.ui.ButtonActions
import app.ui.ClipUtils
import app.ui.ComposableLambdas
import app.ui.DpFactory
import app.ui.FlowRowLayout
import app.ui.TextComposable
import app.ui.TextUnitFactory

/** Лямбды: чипы внутри FlowRow и элемент списка с этим FlowRow. */
class OrderItemsFlowLambda(
    private val items: ArrayList<ChipItem>,
    private val theme: AppColors,
    private val selectedState: MutableState<*>,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    /**
     * The unchecked cast covers onClick, which holds the ButtonActions stored in the remembered
     * slot for each item.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                var f = (p3 as Number).toInt()
                // When no input changed and the composer is skipping, the chips from the last pass
                // are kept and no handlers are rebuilt.
                if ((f and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() } else {
                // Chips are emitted in list order, and an empty items list emits none.
                for (item in items) {
                    // Обработчик клика запоминается для каждого элемента
                    composer.startReplaceGroup(-1633490746)
                    // A handler is built only when this item differs from the one seen here in the
                    // last pass, or when the slot is still empty. Unchanged items therefore keep
                    // the same click object across recompositions, and a replaced item gets a
                    // handler bound to the new item.
                    val changed = composer.changed(item)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick == Composer.Empty) {
                        onClick = ButtonActions(item, 10, selectedState)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    TextComposable(
                        item.label,
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.e(
                                7,
                                onClick as () -> Unit,
                                androidx.compose.foundation.a_2.b(
                                    ClipUtils.clip(
                                        Modifier,
                                        DpFactory.rounded(999),
                                    ),
                                    theme.surface,
                                    BackgroundFactory.defaultShape,
                                ),
                                null,
                                false,
                            ),
                            14.0f,
                            9.0f,
                        ),
                        theme.text,
                        TextUnitFactory.sp(13),
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        0,
                        131056,
                    )
                }
            }; return Unit }
            else -> {
                val composer = p2 as Composer
                var f = (p3 as Number).toInt()
                if ((f and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() } else {
                // The content lambda is a kind-0 instance holding the same items list and
                // selectedState, so chips built there act on the same state that this instance
                // received.
                FlowRowLayout(
                    androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.c_2.c(
                            Modifier,
                            1.0f,
                        ),
                        12.0f,
                        4.0f,
                    ),
                    ArrangementUtils.spacedBy(8.0f),
                    ArrangementUtils.spacedBy(8.0f),
                    null,
                    0,
                    0,
                    ComposableLambdas.remember(
                        -440086878,
                        OrderItemsFlowLambda(items, theme, selectedState, 0),
                        composer,
                    ),
                    composer,
                    1573302,
                    56,
                )
            }; return Unit }
        }
    }
}
