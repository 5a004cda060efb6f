package ru.dorletro.market.data

import app.checkout.AppCounter
import app.checkout.NotificationHelper
import app.checkout.AppUtils as StaffUtils
import app.checkout.MarketApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PushService : FirebaseMessagingService() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  override fun onMessageReceived(message: RemoteMessage) {
    // Counted before the blank-body check, so dropped messages are counted too.
    AppCounter.counter.value += 1

    // The notification payload takes precedence over data; a blank title falls back to "ЗОРКАН".
    val title = (message.notification?.title ?: message.data["title"]).orEmpty().ifBlank {
      "ЗОРКАН"
    }
    val body = message.notification?.body ?: message.data["body"].orEmpty()
    if (body.isBlank()) return

    // Web links are mapped to the matching in-app deep link
    var url = message.data["url"].orEmpty()
    // The checks run in order, so an order code wins over support and product links; unmatched web
    // links become empty.
    if (!url.startsWith("dorletro://")) {
      url = when {
        !message.data["order_code"].isNullOrBlank() || url.contains("?order=") -> "dorletro://orders"
        url.contains("support=1") -> "dorletro://support"
        url.contains("?product=") -> "dorletro://favorites"
        else -> ""
      }
    }

    NotificationHelper.showNotification(this, title, body, url,
      message.data["tag"].orEmpty(),
      message.data["kind"].orEmpty(),
      message.data["reply_to"].orEmpty(),
    )
  }

  override fun onNewToken(token: String) {
    StaffUtils.initSession(applicationContext)
    // The job runs on the IO scope rather than on the calling thread.
    scope.launch { MarketApi.registerFcmToken(token) }
  }
}
