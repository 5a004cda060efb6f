package app.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppCounter
import app.checkout.MarketApi
import app.checkout.loadFaqDrafts
import app.checkout2.SubmitFormCoroutine
import app.checkout2.SubmitOrdersCoroutine
import app.theme.LocalAppColors
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/** Form pieces drawn through restart lambdas of other screens. */
object FlashcardComposables {

    /** A labelled input field, as profileField draws it, placed by the caller's modifier. */
    @JvmStatic
    @JvmName("renderLabeledField")
    @Composable
    fun renderLabeledField(
        label: String,
        value: String,
        modifier: Modifier = Modifier,
        keyboardType: KeyboardType = KeyboardType.Text,
        enabled: Boolean,
        onValueChange: (String) -> Unit,
    ) {
        Column(modifier = modifier) { profileField(label, value, "", keyboardType, enabled, onValueChange) }
    }

    /**
     * The bot's answer drafts waiting for review (GET /api/admin?tab=faq): each is approved with
     * its question, answer and keywords as edited here (SubmitFormCoroutine), or rejected.
     */
    @JvmStatic
    @JvmName("renderSentenceBuilder")
    @Composable
    fun renderSentenceBuilder(modifier: Modifier) {
        val scope = rememberCoroutineScope()
        val drafts = remember { mutableStateOf(emptyList<JsonObject>()) }
        val error = remember { mutableStateOf("") }
        val reloads = remember { mutableIntStateOf(0) }
        val collecting = remember { mutableStateOf(false) }
        val status = remember { mutableStateOf("") }
        LaunchedEffect(reloads.intValue, AppCounter.counter.intValue) {
            val (list, failure) = loadFaqDrafts()
            // A failed load keeps the drafts shown before.
            if (failure.isBlank()) drafts.value = list.filter { it.string("status") !in listOf("approved", "rejected") }
            error.value = if (failure.isBlank()) "" else "Не удалось обновить: $failure"
        }
        // ClickHandler's mode 3 (that file stays out): drafts are built from the support threads.
        val collect: @Composable () -> Unit = {
            ActionButton(if (collecting.value) status.value else "Собрать предложения из переписки", false, Modifier.fillMaxWidth()) {
                if (!collecting.value) {
                    collecting.value = true
                    status.value = "Собираем предложения — это несколько секунд"
                    scope.launch(block = SubmitOrdersCoroutine(collecting, status, reloads))
                }
            }
            if (!collecting.value && status.value.isNotBlank()) Text(status.value, Modifier.padding(top = 6.dp), color = LocalAppColors.current.accent, fontSize = 12.5.sp)
        }
        if (drafts.value.isEmpty()) {
            Column(modifier.padding(12.dp)) {
                collect()
                EmptyMessage(error.value.ifBlank { "Черновиков ответов бота нет" }, Modifier)
            }
            return
        }
        LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) {
            item { collect() }
            items(drafts.value, key = { it.string("id") }) { draft ->
                val id = draft.string("id")
                val question = remember(id) { mutableStateOf(draft.string("question")) }
                val answer = remember(id) { mutableStateOf(draft.string("answer")) }
                val keywords = remember(id) { mutableStateOf(draft.string("keywords")) }
                val busy = remember(id) { mutableStateOf(false) }
                SectionCard {
                    LabeledField("Вопрос", question.value) { question.value = it }
                    LabeledField("Ответ", answer.value) { answer.value = it }
                    LabeledField("Ключевые слова", keywords.value) { keywords.value = it }
                    Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ActionButton("Одобрить", true, Modifier.weight(1f)) {
                            if (!busy.value) {
                                busy.value = true
                                scope.launch { SubmitFormCoroutine(id, { reloads.intValue++ }, question, answer, keywords, busy)(this) }
                            }
                        }
                        ActionButton("Отклонить", false, Modifier.weight(1f)) {
                            if (!busy.value) {
                                busy.value = true
                                scope.launch {
                                    MarketApi.faqDraftReject(id)
                                    busy.value = false
                                    reloads.intValue++
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
