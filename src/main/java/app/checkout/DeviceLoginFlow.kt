package app.checkout

import app.checkout.AppUtils as StaffUtils
import app.checkout.UnlockResult as ServerStatus
import android.content.Context
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import java.security.KeyStore
import java.security.Signature
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.dorletro.market.MainActivity

/**
 * Staff-mode sign-in: enrolls a Keystore device key with the server and
 * signs server challenges with it behind a biometric/credential prompt.
 */
internal object DeviceLoginFlow {

    /** Set once a staff sign-in has succeeded. */
    var deviceRegistered: Boolean = false

    /**
     * Set when the unlock request answered with a pending email code. The
     * next accepted code then uploads this device's public key.
     */
    private var promptRequired: Boolean = false

    /**
     * The branches go by the enum's declaration order, so reordering UnlockResult changes every
     * outcome here. 0 means signed in, 1 means a code was e-mailed, 5 means the e-mail failed.
     */
    fun mapServerStatus(status: ServerStatus): StateAction = when (status.ordinal) {
        0 -> {
            deviceRegistered = true
            NetworkEventOffline.INSTANCE
        }
        1 -> NetworkEventRetry.INSTANCE
        5 -> Problem("Письмо с кодом не ушло. Проверьте почту в настройках или попросите владельца")
        else -> Problem("Сервер не подтвердил вход. Проверьте связь и попробуйте ещё раз")
    }

    /**
     * A null key state skips enrollment and falls back to the e-mail unlock alone.
     */
    suspend fun enrollDevice(contextProvider: Context): StateAction {
        val keyState = MarketApi.getStaffKeyState()
            ?: return mapServerStatus(MarketApi.requestAdminUnlock())
        if (keyState == 0) {
            // No staff key is enrolled yet: request the unlock email first.
            val mail = mapServerStatus(MarketApi.requestAdminUnlock())
            // A pending code makes the next accepted code upload this device's public key.
            if (mail is NetworkEventRetry) promptRequired = true
            // Only an immediate unlock carries on to the device-key steps. A pending code or a
            // problem ends the call here.
            if (mail !is NetworkEventOffline) return mail
        }

        // Without a device key, generate one and register its public part.
        val usable = StaffUtils.hasDeviceKey()
        if (!usable) {
            if (!BiometricAvailability.canAuthenticate(contextProvider) || !StaffUtils.regenerateDeviceKey()) {
                // With no staff key on the server, the unlock above has already succeeded, so
                // sign-in goes ahead without a device key.
                if (keyState == 0) {
                    deviceRegistered = true
                    return NetworkEventOffline.INSTANCE
                }
                return Problem("Поставьте на телефон отпечаток, лицо или системный код — без них режим сотрудника не откроется")
            }
            val freshKey = StaffUtils.devicePublicKey()
            val enrolled = freshKey != null && MarketApi.registerStaffKey(freshKey, StaffUtils.deviceName())
            // An unregistered key is deleted so the next attempt generates a fresh one instead of
            // reusing a key the server never saw.
            if (!enrolled) {
                runCatching {
                    KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                        .deleteEntry("dorletro_staff_device_v1")
                }
                return Problem(
                    if (keyState > 0)
                        "Этот телефон ещё не знаком. Войдите с того, которым пользуетесь обычно, либо попросите владельца сбросить ключи"
                    else "Не удалось запомнить этот телефон. Проверьте связь и попробуйте ещё раз"
                )
            }
        }

        val challenge = MarketApi.getStaffChallenge()
        // A blank challenge stops the flow before any prompt is shown.
        if (challenge.isBlank()) {
            return Problem("Сервер не ответил. Проверьте связь и попробуйте ещё раз")
        }
        val entry = runCatching {
            StaffUtils.loadKeyStore()?.getEntry("dorletro_staff_device_v1", null)
        }.getOrNull() as? KeyStore.PrivateKeyEntry
        // Any failure to get or initialise the key ends as a null signer and the same reset
        // message.
        val signer = entry?.privateKey?.let { privateKey ->
            try {
                Signature.getInstance("SHA256withECDSA").apply { initSign(privateKey) }
            } catch (e: KeyPermanentlyInvalidatedException) {
                // The key no longer works after a lock-screen or biometric change; drop it.
                runCatching { StaffUtils.loadKeyStore()?.deleteEntry("dorletro_staff_device_v1") }
                null
            } catch (e: Exception) {
                null
            }
        } ?: return Problem("Ключ этого телефона больше не действует — на нём меняли отпечаток или замок. Попросите владельца сбросить ключи")

        // A challenge that cannot be decoded becomes an empty array instead of throwing.
        val challengeBytes = runCatching { Base64.decode(challenge, Base64.DEFAULT) }
            .getOrDefault(ByteArray(0))
        // An empty result means the challenge was not signed.
        val signature = suspendCancellableCoroutine<String> { cont ->
            val activity = contextProvider as? MainActivity
            // The prompt is only built on MainActivity. In any other context, or without an
            // authenticator, the result is empty.
            if (activity != null && BiometricAvailability.canAuthenticate(contextProvider)) {
                val prompt = BiometricPrompt(
                    activity,
                    ContextCompat.getMainExecutor(contextProvider),
                    ChallengeSignCallback(cont, signer, challengeBytes),
                )
                val info = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Режим сотрудника")
                    .setAllowedAuthenticators(BiometricAvailability.AUTHENTICATORS)
                    .build()
                // The signer travels in the CryptoObject, so the callback signs with it only after
                // the user authenticates.
                prompt.authenticate(info, BiometricPrompt.CryptoObject(signer))
            } else {
                cont.resume("") { }
            }
        }
        // No signature is treated as a timeout, not as a problem.
        if (signature.isBlank()) return NetworkEventTimeout.INSTANCE
        if (!MarketApi.verifyStaffKey(challenge, signature)) {
            return Problem("Сервер не принял подпись этого телефона")
        }
        deviceRegistered = true
        return NetworkEventOffline.INSTANCE
    }

    /**
     * Verifies the email code. When the unlock request asked for a code, the
     * device's public key is registered as well; a key that could not be
     * registered is deleted.
     */
    suspend fun verifyEmailCode(
        contextProvider: Context,
        otp: String,
    ): StateAction {
        val status = MarketApi.unlockAdmin(otp)
        when (status.ordinal) {
            0 -> Unit
            2 -> return Problem("Код неверный. Проверьте письмо и введите ещё раз")
            // Codes 3 to 5 need a new e-mail, so the screen restarts instead of asking again.
            3 -> return Restart("Код устарел — он живёт 10 минут. Откройте режим сотрудника заново, придёт новый")
            4 -> return Restart("Слишком много попыток, код сгорел. Откройте режим сотрудника заново, придёт новый")
            5 -> return Restart("Письмо с кодом не ушло. Проверьте почту в настройках или попросите владельца")
            else -> return Problem("Сервер не принял код. Проверьте связь и попробуйте ещё раз")
        }
        // Key upload here never fails the sign-in. A key that could not be registered is deleted.
        if (promptRequired && BiometricAvailability.canAuthenticate(contextProvider)) {
            val publicKey = if (StaffUtils.hasDeviceKey() || StaffUtils.regenerateDeviceKey()) {
                StaffUtils.devicePublicKey()
            } else {
                null
            }
            val enrolled = publicKey != null && MarketApi.registerStaffKey(publicKey, StaffUtils.deviceName())
            if (!enrolled) {
                runCatching {
                    KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                        .deleteEntry("dorletro_staff_device_v1")
                }
            }
        }
        // The flag is cleared whether or not the key was uploaded.
        promptRequired = false
        deviceRegistered = true
        return NetworkEventOffline.INSTANCE
    }

    /**
     * The PIN screen's repair when the lock store holds no code to check against: what is left of
     * it is dropped, so that a new code can be set. A phone with its device key signs in with it
     * (onDevice); another gets the unlock code by e-mail (onEmailStage). Returns the text to show.
     */
    suspend fun repairLockIfNeeded(context: Context, onDevice: () -> Unit, onEmailStage: () -> Unit): String {
        // The stored code is dropped first, so a new one can be set whatever happens next.
        StaffUtils.lockPrefs()?.edit()?.remove("salt")?.remove("hash")?.remove("algo")?.apply()
        if (StaffUtils.hasDeviceKey() && BiometricAvailability.canAuthenticate(context)) {
            onDevice()
            return "Код сбился. Войдите отпечатком и задайте новый код"
        }
        val mail = mapServerStatus(MarketApi.requestAdminUnlock())
        // Only a pending code moves to the e-mail stage. An immediate unlock falls through to the
        // fingerprint message.
        if (mail !is NetworkEventRetry) return (mail as? Problem)?.text ?: "Код сбился. Войдите отпечатком и задайте новый код"
        promptRequired = true
        onEmailStage()
        return "Код сбился. Введите код из письма"
    }
}

/** The outcomes of the sign-in steps are network events. */
typealias StateAction = NetworkEvent

/** The prompt's callback that signs the server's challenge. */
typealias ChallengeSignCallback = SignatureAuthCallback

/** Verifies the e-mailed code: the sign-in flow under the name the code screen gives it. */
internal typealias CodeVerifier = DeviceLoginFlow
