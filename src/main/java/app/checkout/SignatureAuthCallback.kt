/*
 * Connects a BiometricPrompt to a suspended coroutine. On success it signs the payload, preferring
 * the authenticated Signature from the crypto object over the constructor's, and resumes with
 * Base64 text without line breaks. An error resumes with an empty string.
 */
package app.checkout

import android.util.Base64
import androidx.biometric.BiometricPrompt
import kotlinx.coroutines.CancellableContinuation
import java.security.Signature

class SignatureAuthCallback(
    private val callback: CancellableContinuation<String>,
    private val signature: Signature,
    private val payload: ByteArray,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // Any exception while signing also yields "", so the caller sees one failure value.
        val response = runCatching {
            val sig = result.cryptoObject?.signature ?: signature
            sig.update(payload)
            Base64.encodeToString(sig.sign(), Base64.NO_WRAP)
        }.getOrDefault("")
        // The isActive check skips resuming a continuation that has already completed or been
        // cancelled.
        if (callback.isActive) callback.resume(response) { }
    }

    override fun onAuthenticationError(errorCode: Int, message: CharSequence) {
        if (callback.isActive) callback.resume("") { }
    }
}
