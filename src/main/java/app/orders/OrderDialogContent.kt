package app.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.checkout2.OrderIssueCard
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.WarehouseOrder

/** The warehouse's dialog for a scanned pickup order: the issue card (OrderIssueCard). */
@Composable
fun OrderDialogContent(
    c: AppColors, order: WarehouseOrder, places: Int, scope: CoroutineScope,
    selected: MutableState<WarehouseOrder?>, message: MutableState<String>, code: MutableState<String>, refresh: MutableState<Int>,
) = OrderIssueCard()(c, order, places, scope, selected, message, code, refresh)
