package app.market.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.checkout.UpdateInfo

/**
 * Opens the update's download address in the browser, with its version as "v=" so no cached older
 * file comes back (as ButtonActions' kind 1 opens a versioned link); a failure to open is ignored.
 */
fun openUpdate(context: Context, update: UpdateInfo) {
    // An address that already has a v= keeps it. Otherwise v= is added after & or ?, e.g. file.apk
    // becomes file.apk?v=42.
    val url = if (update.url.contains("v=")) update.url else update.url + (if (update.url.contains("?")) "&" else "?") + "v=" + update.versionCode
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
