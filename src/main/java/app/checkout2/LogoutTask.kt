package app.checkout2

import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.SecurePrefs
import kotlinx.coroutines.CoroutineScope

// The sign-outs that LogoutLauncher starts. No client code for them was in the tree; they are
// written on the web cabinet, which holds the account's other modes: "logout" ends this session on
// the server and "logout_all" every session of the account.

/** Signs this device out. */
class LogoutTask(private val onComplete: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = endSession("logout", onComplete)
}

/** Signs the account out on every device. */
class LogoutAllTask(private val onComplete: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = endSession("logout_all", onComplete)
}

/**
 * Asks the server to end the session(s), then forgets the token, the cabinet's secure data and the
 * cached overview here. A failed request does not keep the device signed in.
 */
private suspend fun endSession(mode: String, onComplete: () -> Unit) {
    // runCatching swallows any failure of the request, so the local sign-out below runs even when
    // the server cannot be reached.
    runCatching { MarketApi.requestJsonObject(mapOf("mode" to mode)) }
    AppUtils.clearSession()
    SecurePrefs.clearPrefs()
    // Called only after both stores are cleared, so whatever it does already sees a signed-out
    // device.
    onComplete()
}
