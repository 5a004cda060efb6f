package app.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.checkout.AppCounter
import app.checkout.AppHelper

/** Whether the app may post notifications (the user's switch, and on Android 13+ the permission). */
fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

/** Grows with each push and each reply sent from a notification; read as a key, it reloads the messages. */
fun messagesRevision(): Int = AppCounter.counter.intValue

/** Opens the system settings of the app's notifications. */
fun openNotificationSettings(context: Context) = AppHelper.requestNotifications(context)
