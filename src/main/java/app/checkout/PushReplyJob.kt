package app.checkout

import android.content.BroadcastReceiver
import android.content.Context
import ru.dorletro.market.data.PushReplyReceiver

object PushReplyJob {
    public suspend fun run(
        r: PushReplyReceiver,
        context: Context,
        notifId: Int,
        pending: BroadcastReceiver.PendingResult,
        replyText: String,
    ) {
        // Any exception from sending counts as failure and is not rethrown.
        val ok =
            runCatching {
                    MarketApi.sendSupportMessage(replyText, null)
                    true
                }
                .getOrDefault(false)
        if (ok) {
            // The original notification is updated with the outcome so the user sees whether the
            // reply went out.
            PushReplyReceiver.showSupportNotification(
                notifId,
                context,
                "Ответ отправлен",
            )
            AppCounter.counter.intValue += 1
        } else {
            PushReplyReceiver.showSupportNotification(
                notifId,
                context,
                "Не отправилось — откройте приложение",
            )
        }
        // Must always run last to release the broadcast's goAsync hold; it is reached on both
        // branches.
        pending.finish()
    }
}
