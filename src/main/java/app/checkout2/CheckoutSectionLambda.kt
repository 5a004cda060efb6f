/*
 * Holds three composable bodies, chosen by kind and run through invoke with a content lambda in
 * p1, a Composer in p2 and change flags in p3. Kind 0 draws a search placeholder when the query in
 * queryState is empty and then runs the wrapped content. Kind 1 prints queryState as a small
 * secondary line, and any other kind prints one of two empty-order messages. The value type of
 * queryState therefore depends on kind: a String for kinds 0 and 1, a Number otherwise.
 */
package app.checkout2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.theme.AppColors
import app.ui.TextComposable
import app.ui.TextUnitFactory

/** Лямбды: подсказка в пустом поле поиска, текст элемента списка, текст пустого списка заказов. */
class CheckoutSectionLambda(
    private val kind: Int,
    private val style: AppColors,
    private val queryState: MutableState<*>,
) : (Any?, Any?, Any?) -> Any {
    /**
     * A value in p1 or queryState whose type doesn't match the chosen kind fails with
     * ClassCastException when it is cast or used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val c = p1 as (Composer, Int) -> Unit
                val composer = p2 as Composer
                var f = (p3 as Number).toInt()
                // When bits 6 of f carry no change state for c, the composer decides: 4 if c
                // differs from the last composition, 2 if it is the same.
                if ((f and 6) == 0) f = f or (if (composer.changed(c)) 4 else 2)
                // If the masked flags report nothing changed and the composer is skipping, the
                // previous output is kept and the empty-query check is not rerun.
                if ((f and 19) == 18 && composer.skipping) { composer.skipToGroupEnd() } else {
                // The conditional placeholder gets its own group, so showing or hiding it does not
                // shift the slots of the content composed after it.
                composer.startReplaceGroup(-1633900404)
                if ((queryState.value as String).length == 0) {
                    TextComposable(
                        "Поиск по каталогу",
                        null,
                        style.placeholder,
                        TextUnitFactory.sp(
                            15,
                        ),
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
                        3078,
                        0,
                        131058,
                    )
                }
                composer.endReplaceGroup()
                // The wrapped content is composed whether or not the placeholder is shown, always
                // after it, and it receives only the bits of f that belong to it.
                c.invoke(
                    composer,
                    f and 14,
                )
            }; return Unit }
            1 -> {
                val composer = p2 as Composer
                var f = (p3 as Number).toInt()
                if ((f and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() } else {
                TextComposable(
                    queryState.value as String,
                    androidx.compose.foundation.layout.a_2.o(
                        Modifier,
                        0.0f,
                        0.0f,
                        0.0f,
                        8.0f,
                        7,
                    ),
                    style.textSecondary,
                    TextUnitFactory.sp(12.5),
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
                    3120,
                    0,
                    131056,
                )
            }; return Unit }
            else -> {
                val composer = p2 as Composer
                var f = (p3 as Number).toInt()
                if ((f and 17) == 16 && composer.skipping) { composer.skipToGroupEnd() } else {
                // Here queryState holds a number. A value of 1 picks the message about completed
                // orders, and any other value, such as 0, picks the message about today's orders.
                val text =
                    if ((queryState.value as Number).toInt() == 1) "Завершённых заказов нет." else "На сегодня заказов нет. Вчерашние смотрите в панели."
                TextComposable(
                    text,
                    androidx.compose.foundation.layout.a_2.m(Modifier, 0.0f, 20.0f, 1),
                    style.textMuted,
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
                    3120,
                    0,
                    131056,
                )
            }; return Unit }
        }
    }
}
