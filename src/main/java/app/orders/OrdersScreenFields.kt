package app.orders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.checkout.AppUtils
import kotlinx.serialization.json.JsonObject

/**
 * The order screens' reading of an order's JSON and the staff board's pieces, under the names the
 * decompiled callers use (restart lambdas call them as statics of OrdersScreen).
 */
object OrdersScreen {
    /** The field as text; "" where it is missing, null or not a plain value. */
    @JvmStatic
    fun getStringField(obj: JsonObject?, key: String): String = AppUtils.jsonString(obj, key)

    /**
     * Each of these forwards its arguments, in the same order, to a composable of another name.
     */
    @JvmStatic
    @Composable
    fun OrderList(board: JsonObject, status: String, modifier: Modifier) = OrdersScreen(board, status, modifier)

    @JvmStatic
    @Composable
    fun LogList(board: JsonObject, showErrors: Boolean, status: String, modifier: Modifier) = AuditList(board, showErrors, status, modifier)

    @JvmStatic
    @Composable
    fun assignmentList(board: JsonObject, status: String, modifier: Modifier) = ClientAssignmentsList(board, status, modifier)

    /**
     * Takes only a modifier: the chat panel gets no board.
     */
    @JvmStatic
    @Composable
    fun FeedbackCard(modifier: Modifier) = TeamChatPanel(modifier)

    /** The staff board's card (SectionCard), as the chat's items name it. */
    @JvmStatic
    @Composable
    fun Container(content: @Composable ColumnScope.() -> Unit) = SectionCard(content)
}
