/*
 * Lays out the profile cabinet menu inside a column as rows separated by dividers, covering
 * orders, messages, addresses, reviews, templates, personal data and settings. Each row's click
 * handler comes from the constructor, except the requisites row, which gets a remembered ItemKey
 * built from accountType and 19. Business accounts with company data get the requisites row, plus
 * a company-field block drawn by OrderScreenLambda when accountType is "business". The
 * employee-mode row shows only while employeeModeEnabled is true. Reading both MutableState values
 * during composition makes the card recompose when they change.
 */
package app.checkout2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.orders.ProfileScreens
import app.orders.UpdateComponents
import app.theme.AppColors
import ru.dorletro.market.data.AddressBook
import kotlinx.serialization.json.JsonElement
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout2.StateSetterAction as ItemKey

class ProfileCabinetCard(
    private val orderCount: Int,
    private val ordersContent: () -> Unit,
    private val supportContent: () -> Unit,
    private val addresses: ArrayList<*>,
    private val deliveryContent: () -> Unit,
    private val reviewsContent: () -> Unit,
    private val templatesContent: () -> Unit,
    private val businessAccount: Boolean,
    private val personalDataContent: () -> Unit,
    private val companyInfo: JsonElement?,
    private val companyFieldReader: (JsonElement?, String) -> String,
    private val settingsContent: () -> Unit,
    private val employeeModeContent: () -> Unit,
    private val accountType: MutableState<String>,
    private val cabinetColors: AppColors,
    private val employeeModeEnabled: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        UpdateComponents.ClickableItem("Мои заказы", ProfileScreens.formatActiveCount(orderCount), ordersContent)
        UpdateComponents.Divider()
        UpdateComponents.ClickableItem("Сообщения", "поддержка", supportContent)
        UpdateComponents.Divider()
        // This takes the larger of the two sizes, not their sum: 2 passed addresses and 3 in
        // AddressBook give 3.
        val addressCount = maxOf(addresses.size, AddressBook.addresses.size)
        // Russian plural form of the word for the address count
        val lastDigit = addressCount % 10
        // Worked cases: 21 gives "адрес", 11 gives "адресов" because 11 % 100 is 11, 23 gives
        // "адреса", 13 gives "адресов", and 0 gives "адресов".
        val addressWord = if (lastDigit == 1 && addressCount % 100 != 11) {
            "адрес"
        } else if (lastDigit in 2..4 && addressCount % 100 !in 12..14) {
            "адреса"
        } else {
            "адресов"
        }
        UpdateComponents.ClickableItem("Адреса доставки", "${addressCount} ${addressWord}", deliveryContent)
        UpdateComponents.Divider()
        UpdateComponents.ClickableItem("Мои отзывы", "оценки и то, что ждёт отзыва", reviewsContent)
        UpdateComponents.Divider()
        UpdateComponents.ClickableItem("Шаблоны закупки", "повторяющийся список товаров", templatesContent)
        UpdateComponents.Divider()
        // The subtitle depends only on businessAccount, not on accountType.
        UpdateComponents.ClickableItem("Мои данные", if (businessAccount) "контактное лицо" else "почта и телефон", personalDataContent)
        if (businessAccount) {
            // A null companyInfo skips both the divider and the requisites row, even for business
            // accounts.
            companyInfo?.let { companyNode ->
                UpdateComponents.Divider()
                // The requisites row's subtitle is the INN, read through the same reader that
                // fills the block below.
                val innValue = companyFieldReader(companyNode, "company_inn")
                // remember has no keys, so the first ItemKey is kept across recompositions with
                // the accountType state object it was given and the fixed 19.
                UpdateComponents.ClickableItem("Реквизиты организации", innValue, remember { ItemKey(accountType, 19) })
                // This is an exact string match, and it is re-checked on every recomposition as
                // accountType changes.
                if (accountType.value == "business") {
                    ProfileScreens.paddedContainer(OrderScreenLambda(companyFieldReader, companyNode, cabinetColors))
                }
            }
        }
        UpdateComponents.Divider()
        UpdateComponents.ClickableItem("Настройки", "оформление и push", settingsContent)
        // Reading .value here makes the row appear or disappear when employeeModeEnabled changes.
        if (employeeModeEnabled.value) {
            UpdateComponents.Divider()
            UpdateComponents.ClickableItem("Режим сотрудника", "склад, печать этикеток", employeeModeContent)
        }
    }
}

/** The requisites block under the requisites row: each company field that the account has, with its label. */
internal fun OrderScreenLambda(
    companyFieldReader: (JsonElement?, String) -> String,
    companyNode: JsonElement,
    colors: AppColors,
): @Composable () -> Unit = {
    listOf(
        "Организация" to "company_name", "ИНН" to "company_inn", "КПП" to "company_kpp",
        "ОГРН" to "company_ogrn", "Юридический адрес" to "legal_address",
    ).forEach { (label, key) ->
        val value = companyFieldReader(companyNode, key)
        // Blank fields skip both label and value, so a label never appears without a value.
        // Present fields keep the fixed list order.
        if (value.isNotBlank()) {
            // The 6dp top padding on each label separates one label–value pair from the previous
            // one.
            Text(label, color = colors.hint, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
            Text(value, color = colors.text, fontSize = 14.sp)
        }
    }
}
