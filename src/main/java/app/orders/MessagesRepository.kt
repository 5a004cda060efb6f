package app.orders

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.UnreadTracker
import app.checkout2.LoadSupportDataJob
import app.checkout2.pollSupportMessages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * The messages screen's data: the previews of support, orders and promotions with their unread
 * flags, the support thread's later replies, the reviews waiting for the customer, and marking
 * news read, here ("unread" prefs) and on the server (POST /api/customer-notifications {types}).
 */
object MessagesRepository {
    /** One preview line; the loaders give the text alone, so [sender] stays blank. */
    class Preview(val sender: String, val text: String, val unread: Boolean)

    private class Load {
        val enabled = mutableStateOf(true)
        val promoText = mutableStateOf("")
        val promoUnread = mutableStateOf(false)
        val lastMessage = mutableStateOf<String?>(null)
        val supportReply = mutableStateOf(false)
        val orderSummary = mutableStateOf<String?>(null)
        val orderUpdated = mutableStateOf(false)
    }

    private var last = Load()

    /**
     * Each visit asks for the promotion first: that call loads every preview at once (the support
     * thread, orders and counts only with a session), and the support and order previews read it.
     */
    suspend fun latestPromo(): Preview? {
        val load = Load()
        LoadSupportDataJob(AppUtils.token != null, load.enabled, load.promoText, load.promoUnread, { e, key -> AppUtils.jsonString(e, key) },
            load.lastMessage, load.supportReply, load.orderSummary, load.orderUpdated).run()
        last = load
        return load.promoText.value.takeIf { it.isNotBlank() }?.let { Preview("", it, load.promoUnread.value) }
    }

    fun latestSupportMessage(): Preview? = last.lastMessage.value?.let { Preview("", it, last.supportReply.value) }

    fun latestOrderStatus(): Preview? = last.orderSummary.value?.let { Preview("", it, last.orderUpdated.value) }

    /** The support thread's last message, polled every 15 s while collected. */
    fun supportMessages(): Flow<Preview> = channelFlow {
        val body = mutableStateOf<String?>(null)
        val reply = mutableStateOf(false)
        launch { pollSupportMessages(true, { e, key -> AppUtils.jsonString(e, key) }, body, reply) }
        snapshotFlow { body.value?.let { Preview("", it, reply.value) } }.collect { preview -> preview?.let { send(it) } }
    }

    suspend fun pendingReviewCount(): Int = MarketApi.getMyReviews().waiting.size

    suspend fun markOrdersRead() {
        markSeen("orders")
        UnreadTracker.unreadFlow.value = false
        MarketApi.setNotificationTypes(MarketApi.orderTypes)
    }

    suspend fun markPromosRead() {
        markSeen("promo")
        MarketApi.setNotificationTypes(MarketApi.marketingTypes)
    }

    suspend fun markAllRead() {
        markSeen("orders", "support", "promo")
        UnreadTracker.unreadFlow.value = false
        UnreadTracker.pendingFlow.value = false
        MarketApi.setNotificationTypes(null)
    }

    // UnreadTracker counts what is newer than these moments as unread.
    private fun markSeen(vararg keys: String) {
        val prefs = UnreadTracker.appContext?.getSharedPreferences("unread", Context.MODE_PRIVATE) ?: return
        val now = System.currentTimeMillis()
        prefs.edit().apply { for (key in keys) putLong(key, now) }.apply()
    }
}
