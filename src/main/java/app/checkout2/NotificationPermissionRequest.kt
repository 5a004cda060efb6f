/*
 * Launches the notification permission request only on API 33 or newer, where posting
 * notifications needs a runtime permission, and only while notifications are off; the outcome
 * reaches the launcher's callback, not this method.
 */
package app.checkout2

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat

class NotificationPermissionRequest(
    private val context: Context,
    private val permissionLauncher: ActivityResultLauncher<String>
) {
    internal suspend operator fun invoke() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
