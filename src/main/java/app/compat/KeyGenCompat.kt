package app.compat

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi

/** Key-generation calls that need API 30. */
object KeyGenCompat {
    /** Every use of the key needs a fresh strong biometric or the device credential. */
    @RequiresApi(Build.VERSION_CODES.R)
    fun setAuthenticationParameters(builder: KeyGenParameterSpec.Builder) {
        // Timeout 0 means every use of the key needs its own authentication; either a strong
        // biometric or the device credential serves.
        builder.setUserAuthenticationParameters(
            0,
            KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL,
        )
    }
}
