package app.checkout

import android.content.Context
import android.os.Build
import app.orders.PackageVersions

object UpdateChecker {
    public val trustedInstallers: Set<String> =
        setOf(
            "com.android.vending",
            "ru.vk.store",
            "ru.rustore.installer",
            "com.huawei.appmarket",
            "com.sec.android.app.samsungapps",
        )

    /**
     * Returns null whenever no side-loaded update applies: store installs, server errors, missing
     * fields or an older-or-equal server version.
     */
    public suspend fun findUpdate(context: Context): Update? {
        // No update check for apps installed from one of the known stores
        val inStore =
            runCatching {
                    val installer =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                        } else {
                            @Suppress("DEPRECATION")
                            context.packageManager.getInstallerPackageName(context.packageName)
                        }
                    installer != null && trustedInstallers.contains(installer)
                }
                .getOrDefault(false)
        if (inStore) return null
        // Network or parse errors mean no update rather than an exception.
        val resp = runCatching { MarketApi.getAndroidVersion() }.getOrNull() ?: return null
        val serverCode = AppUtils.jsonString(resp, "versionCode").toLongOrNull() ?: return null
        val url = AppUtils.jsonString(resp, "url")
        val apkAvailable = AppUtils.jsonString(resp, "apk_available") == "true"
        // If the installed version cannot be read it is taken as 0, so any valid server code
        // counts as newer.
        val installed =
            runCatching {
                    PackageVersions.versionCodeOf(context.packageManager.getPackageInfo(context.packageName, 0))
                }
                .getOrDefault(0L)
        // Both a URL and the explicit "apk_available" flag set to "true" are required before
        // offering the update.
        return if (serverCode > installed && url.isNotBlank() && apkAvailable) {
            Update(
                serverCode,
                AppUtils.jsonString(resp, "versionName"),
                url,
                AppUtils.jsonString(resp, "notes"),
            )
        } else {
            null
        }
    }
}
