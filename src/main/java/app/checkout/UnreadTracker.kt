package app.checkout

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import java.time.OffsetDateTime

/** Badges for news the customer has not looked at yet. */
object UnreadTracker {
    var appContext: Context? = null

    /** An order changed since the customer last looked at the orders. */
    val unreadFlow = mutableStateOf(false)

    /** Support answered since the customer last looked at the chat. */
    val pendingFlow = mutableStateOf(false)

    /**
     * True when [timestamp] is later than the moment stored under [key] in the "unread" prefs
     * (milliseconds; none stored counts as never looked). A timestamp that does not parse is not
     * news.
     */
    fun isUnread(timestamp: String, key: String): Boolean {
        val at = runCatching { OffsetDateTime.parse(timestamp).toInstant().toEpochMilli() }.getOrNull() ?: return false
        val seen = appContext?.getSharedPreferences("unread", Context.MODE_PRIVATE)?.getLong(key, 0L) ?: 0L
        return at > seen
    }
}
