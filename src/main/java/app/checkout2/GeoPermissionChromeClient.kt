/*
 * Answers WebView geolocation prompts, granting location only when the origin matches the shop
 * site and the app holds at least one location permission.
 */
package app.checkout2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat

internal class GeoPermissionChromeClient(private val context: Context) : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        val siteOrigin = "https://shop.example"
        val requestOrigin = origin.orEmpty()
        // Only the app's own site may get the location.
        val originOk = requestOrigin == siteOrigin || requestOrigin.startsWith("$siteOrigin/")
        if (callback == null) return
        val locationPerms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val androidGranted = originOk &&
            locationPerms.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        // The last argument false asks WebView not to keep the decision, so later requests prompt
        // again.
        callback.invoke(origin, androidGranted, false)
    }
}
