/*
 * Writes the update check result into uStatus, then looks for a crash file left in the app's files
 * directory. If one exists, it reads it, deletes it and sends its text to MarketApi.reportCrash
 * along with device and app version details.
 */
package app.market.ui

import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.UpdateChecker
import app.checkout.UpdateInfo
import app.orders.PackageVersions
import java.io.File

/** Güncelleme durumunu yazar; kalan çökme kaydı varsa siler ve sunucuya gönderir. */
internal suspend fun CrashReportSender(
    uStatus: MutableState<UpdateInfo?>,
    appCtx: Context,
) {
    uStatus.value = UpdateChecker.findUpdate(appCtx)
    val crashFile = File(appCtx.applicationContext.filesDir, "last-crash.txt")
    if (crashFile.exists()) {
        // A read failure gives an empty string, so nothing is sent; the file is deleted before
        // sending, so a failed report is not retried.
        val stack = runCatching { crashFile.readText() }.getOrDefault("")
        runCatching { crashFile.delete() }
        if (stack.isNotBlank()) {
            val ctx = appCtx.applicationContext
            // Falls back to an empty version string if the package lookup throws.
            val ver = runCatching {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                    .run { "$versionName (${PackageVersions.versionCodeOf(this)})" }
            }.getOrDefault("")
            MarketApi.reportCrash(
                stack.lineSequence().firstOrNull().orEmpty(),
                stack,
                "${Build.MANUFACTURER} ${Build.MODEL}",
                Build.VERSION.RELEASE ?: "",
                ver,
            )
        }
    }
}
