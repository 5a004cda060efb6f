/*
 * Chooses the authenticator set once per process: strong biometrics plus device credential on API
 * 30 and above, and strong biometrics alone below that.
 */
package app.checkout

import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL

object BiometricAvailability {
    val AUTHENTICATORS = if (Build.VERSION.SDK_INT >= 30) {
        BIOMETRIC_STRONG or DEVICE_CREDENTIAL
    } else {
        BIOMETRIC_STRONG
    }

    /**
     * Any status other than BIOMETRIC_SUCCESS gives false, such as no enrolled biometric or no
     * hardware.
     */
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS
}
