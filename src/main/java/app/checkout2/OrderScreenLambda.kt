package app.checkout2

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.UnreadTracker
import app.icons.IconCatalog
import app.orders.ActionButton
import app.orders.DeliveryTabs
import app.orders.LabeledValue
import app.orders.PromoScreens
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject as A_2
import ru.dorletro.market.data.Promo

// "Save as template" button next to the button that opens the saved templates.
internal fun templateActionsItem(
    onOpenTemplates: () -> Unit,
    colors: AppColors,
    showSaveTemplate: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Row(
        Modifier.fillMaxWidth().padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Weight 1f lets this button take all the width that the fixed 46dp square beside it
        // leaves free.
        Row(
            Modifier
                .weight(1f)
                .height(46.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(colors.accentBackground)
                .border(1.dp, colors.accent, RoundedCornerShape(13.dp))
                .clickable { showSaveTemplate.value = true },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(IconCatalog.docIcon, null, Modifier.size(18.dp), tint = colors.accent)
            Text(
                "Сохранить как шаблон",
                Modifier.padding(start = 9.dp),
                color = colors.accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Square button at 46dp, the same as the height of the save button, so the two line up in
        // one row.
        Box(
            Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(colors.surface)
                .border(1.dp, colors.outline, RoundedCornerShape(13.dp))
                .clickable { onOpenTemplates() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(IconCatalog.boxIcon, "Открыть шаблоны", Modifier.size(19.dp), tint = colors.textPrimary)
        }
    }
}

/**
 * Each field writes its edits straight back into the state that was passed in. The phone and
 * e-mail fields also set a matching keyboard type.
 */
internal fun contactFieldsStep(
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
): @Composable ColumnScope.() -> Unit = {
    LabeledValue("Имя", name.value, "Как к вам обращаться") { name.value = it }
    LabeledValue("Телефон", phone.value, "+7 900 000-00-00", KeyboardType.Phone) { phone.value = it }
    LabeledValue("E-mail", email.value, "для чека и статуса заказа", KeyboardType.Email) { email.value = it }
}

internal fun deliveryTabsItem(
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    val hasBadge = UnreadTracker.unreadFlow.value || UnreadTracker.pendingFlow.value
    DeliveryTabs(onFirstAction, onSecondAction, onThirdAction, hasBadge)
}

/**
 * Every field is read from the same company object by key through fieldOf. A field that comes back
 * blank is filtered out below, so its label is not shown either.
 */
internal fun requisitesDetail(
    fieldOf: (A_2, String) -> String,
    company: A_2,
    colors: AppColors,
): @Composable ColumnScope.() -> Unit = {
    listOf(
        "Компания" to fieldOf(company, "company_name"),
        "ИНН" to fieldOf(company, "company_inn"),
        "КПП" to fieldOf(company, "company_kpp"),
        "ОГРН" to fieldOf(company, "company_ogrn"),
        "Юридический адрес" to fieldOf(company, "company_legal_address"),
        "Банк" to fieldOf(company, "bank_name"),
        "БИК" to fieldOf(company, "bank_bik"),
        "Расчётный счёт" to fieldOf(company, "bank_account"),
        "Корр. счёт" to fieldOf(company, "correspondent_account"),
    )
        // Rows with a blank value are not shown.
        .filter { !it.second.isBlank() }
        .forEach { (label, value) ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                // The label takes the remaining width, which keeps each value pushed to the right
                // edge of its row.
                Text(label, Modifier.weight(1f), color = colors.textSecondary, fontSize = 13.sp)
                Text(value, color = colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    Text(
        "При оформлении можно выбрать оплату по счёту — документы пришлёт менеджер. Реквизиты меняются через него же.",
        Modifier.padding(top = 8.dp),
        color = colors.textHint,
        fontSize = 12.sp,
    )
}

/**
 * The label text is computed once by labelOf and passed in ready-made. Applying the promo goes
 * back to the caller through onApply.
 */
internal fun promoItem(
    labelOf: (Promo) -> String,
    promo: Promo,
    onApply: (String?) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    PromoScreens.showPromoItem(promo, labelOf(promo), onApply)
}

internal fun refreshItem(
    message: String,
    colors: AppColors,
    onRefresh: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    if (!message.isBlank()) {
        Text(
            message,
            Modifier.padding(vertical = 8.dp),
            color = colors.accent,
            fontSize = 12.5.sp,
        )
    }
    ActionButton(
        "Обновить",
        false,
        Modifier.fillMaxWidth().padding(top = 6.dp),
    ) { onRefresh() }
}

// Attachment type choices; each one closes the sheet and launches the picker with its MIME types.
internal fun attachmentPickerSheet(
    launcher: ManagedActivityResultLauncher<String, *>,
    colors: AppColors,
    showSheet: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    listOf(
        "Фото или видео" to "image/*,video/*",
        "Документ" to "application/pdf,application/msword,application/vnd.openxmlformats-officedocument.wordprocessingml.document,application/vnd.ms-excel,application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "Любой файл" to "*/*",
    ).forEach { (label, mimeTypes) ->
        Text(
            label,
            Modifier
                .fillMaxWidth()
                .clickable {
                    // The sheet is hidden before the picker opens, so it is already closed when
                    // the user comes back from the picker.
                    showSheet.value = false
                    // The picker receives the whole comma-joined MIME string for the chosen row as
                    // one input value.
                    launcher.launch(mimeTypes)
                }
                .padding(horizontal = 20.dp, vertical = 16.dp),
            color = colors.textPrimary,
            fontSize = 15.sp,
        )
    }
    Spacer(Modifier.height(12.dp))
}
