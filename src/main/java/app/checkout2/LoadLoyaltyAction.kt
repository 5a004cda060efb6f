package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import ru.dorletro.market.data.Loyalty

// Загружает баланс лояльности; пустой ответ состояние не меняет.
internal suspend fun LoadLoyaltyAction(loyaltyState: MutableState<Loyalty?>) {
    // A null result leaves the previous loyalty value in place, so a failed fetch never clears
    // what is shown.
    MarketApi.fetchLoyalty()?.let { loyaltyState.value = it }
}
