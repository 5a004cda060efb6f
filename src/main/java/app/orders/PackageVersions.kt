package app.orders

import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

/** The app's installed version, as the update check and crash reports give it. */
object PackageVersions {
    /** The version code, long on every API level. */
    fun versionCodeOf(info: PackageInfo): Long = PackageInfoCompat.getLongVersionCode(info)
}
