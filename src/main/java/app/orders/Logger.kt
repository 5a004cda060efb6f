package app.orders

import android.util.Log

/** The customer's contact details and switches as the settings screen last left them. */
object Logger {
    var userName: String? = null
    var userPhone: String? = null
    var userEmail: String? = null
    var notificationsEnabled: Boolean? = null
    var marketingEnabled: Boolean? = null
    var locationEnabled: Boolean? = null
}

/** Writes a debug line to the device log under this string as its tag. */
fun String.log(message: String) {
    Log.d(this, message)
}
