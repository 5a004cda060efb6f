/*
 * Chooses a set of quick-reply chips from keywords in the body of the first item and draws each
 * chip as clickable rounded text. The body is lowercased and checked against keyword groups in a
 * fixed order, and the first group that matches picks the options. Each chip's click handler is
 * built by SuggestionAction from the shared states and remembered per scope and option.
 */
package app.checkout2

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.jsonString
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject as A_2
import androidx.compose.foundation.layout.ExperimentalLayoutApi

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.SuggestionsContent(
    itemsListState: MutableState<List<A_2>>,
    colors: AppColors,
    coroutineScope: CoroutineScope,
    isEnabledState: MutableState<Boolean>,
    onItemSelected: (CoroutineScope, String) -> Unit,
    selectedStatsState: MutableState<String?>,
    filterTypeState: MutableState<Int>,
    isLoadingState: MutableState<Boolean>,
    messageState: MutableState<String?>
) {
    // An empty list or a missing body gives an empty string, which matches no keyword and falls
    // through to the default options. Lowercasing lets the keywords match whatever the case.
    val content = itemsListState.value.firstOrNull()?.let { jsonString(it, "body") }.orEmpty().lowercase()
    // Branches are tested top to bottom, so a body containing both the delivery and order stems
    // gets the delivery options.
    val options: List<String> = when {
        content.contains("доставк") -> listOf(
            "Когда приедет?",
            "Изменить адрес",
            "Сколько стоит доставка?",
            "Нужен самовывоз"
        )

        // Both spellings of the word, with ё and with е, are checked.
        content.contains("счёт") ||
                content.contains("счет") ||
                content.contains("оплат") -> listOf(
            "Нужен счёт",
            "Реквизиты для оплаты",
            "Оплата по карте",
            "Нужны закрывающие документы"
        )

        content.contains("налич") ||
                content.contains("склад") -> listOf(
            "Когда будет в наличии?",
            "Есть аналог?",
            "Сколько на складе?",
            "Забронировать"
        )

        content.contains("заказ") -> listOf(
            "Где мой заказ?",
            "Изменить заказ",
            "Отменить заказ",
            "Нужен счёт"
        )

        else -> listOf(
            "Где мой заказ?",
            "Изменить заказ",
            "Наличие и сроки",
            "Нужен счёт",
            "Вопрос по доставке"
        )
    }
    // Only the scope and the option are remember keys, so a change in the other arguments alone
    // does not rebuild the handler.
    options.forEach { option ->
        val onClickHandler =
            remember(
                coroutineScope,
                option
            ) {
                SuggestionAction(
                    coroutineScope,
                    isEnabledState,
                    option,
                    onItemSelected,
                    selectedStatsState,
                    itemsListState,
                    filterTypeState,
                    isLoadingState,
                    messageState
                )
            }
        // Clip comes before border and clickable so the press effect stays inside the rounded
        // shape. Padding comes after clickable, so the padded area also responds to taps. Clicks
        // are enabled only while isEnabledState is false.
        val modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .border(1.dp, colors.border, RoundedCornerShape(20.dp))
            .clickable(
                enabled = !isEnabledState.value,
                onClick = onClickHandler
            )
            .padding(horizontal = 14.dp, vertical = 9.dp)
        Text(
            text = option,
            color = colors.text,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = modifier
        )
    }
}
