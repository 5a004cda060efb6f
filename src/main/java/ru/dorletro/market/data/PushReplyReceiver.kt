/*
 * Handles a reply typed into a notification. It reads the notification id, the reply target and
 * the trimmed text from the intent, and dismisses the notification unless the target is support
 * and the text is not blank. Without a session token it only replaces the notification text with a
 * sign-in prompt. With a token it shows a sending notice and hands the text to PushReplyJob on an
 * IO coroutine.
 */
package ru.dorletro.market.data

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.checkout.NotificationHelper
import app.checkout.PushReplyJob
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PushReplyReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val notificationId = intent.getIntExtra("ru.dorletro.market.NOTIFICATION_ID", 0)
    val replyTo = intent.getStringExtra("ru.dorletro.market.REPLY_TO") ?: ""
    val replyText = RemoteInput.getResultsFromIntent(intent)
      ?.getCharSequence("ru.dorletro.market.REPLY_TEXT")
      ?.toString()
      .orEmpty()
      .trim()
    val notifications = NotificationManagerCompat.from(context)

    if (replyTo != "support" || replyText.isBlank()) {
      notifications.cancel(null, notificationId)
      return
    }

    StaffUtils.initSession(context)
    val token = StaffUtils.token
    if (token.isNullOrBlank()) {
      showSupportNotification(notificationId, context, "Войдите в приложение, чтобы ответить")
      return
    }

    // goAsync must be called before onReceive returns, so that the pending result can go to the
    // job with the receiver.
    val pendingResult = goAsync()
    showSupportNotification(notificationId, context, "Отправляем ответ…")

    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
      PushReplyJob.run(this@PushReplyReceiver, context, notificationId, pendingResult, replyText)
    }
  }

  companion object {
    @JvmStatic
    fun showSupportNotification(notificationId: Int, context: Context, message: String) {
      NotificationHelper.showNotification(context = context,
      title = "Поддержка ЗОРКАН",
      body = message,
      url = "dorletro://support",
      type = "support",
      kind = "support",
      notificationId = notificationId)
   }
  }
}
