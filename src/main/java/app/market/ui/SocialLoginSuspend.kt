/*
 * Finishes a social sign-in from a pending return link. The link is taken and cleared, and the
 * Profile tab is opened. A link error, a blank code or a blank stored verifier each end the
 * attempt with a toast. Otherwise the code and verifier go to MarketApi.socialLogin. A non-blank
 * token is kept in memory and in secure storage, and the signed-in flag is set. Every path past
 * the null check removes the stored verifier.
 */
package app.market.ui

import androidx.compose.runtime.MutableState as Y_2
import kotlinx.coroutines.CoroutineScope as x_2
import app.checkout.MarketApi
import app.checkout.SocialReturnLink
import app.checkout.AppUtils as StaffUtils
import android.content.Context

internal class SocialLoginSuspend(val context: Context, val mutableState: Y_2<SocialReturnLink?>, val mutableState2: Y_2<Tab>, val mutableState3: Y_2<Boolean>) {

    suspend operator fun invoke(scope: x_2) {
        val socialReturnLink = mutableState.value ?: return
        // Clearing the link first means a later run finds null and returns at once, so one link is
        // never processed twice.
        mutableState.value = null
        mutableState2.value = Tab.Profile
        // Mode 0 shows the messages as toasts.
        val messageOrLinkHandler = MessageOrLinkHandler(context, 0)
        val sharedPreferences = context.applicationContext
            .getSharedPreferences("social-login", 0)
        val string = sharedPreferences.getString("verifier", "")
        // A missing verifier becomes an empty string, so the blank check below handles both cases.
        val verifierValue = string ?: ""
        if (!socialReturnLink.error.isBlank()) {
            messageOrLinkHandler.invoke("Вход через сервис не завершён. Попробуйте ещё раз или войдите по почте")
            clearVerifier()
            return
        }
        val code = socialReturnLink.code
        if (code.isBlank()) {
            messageOrLinkHandler.invoke("Вход через сервис не завершён. Попробуйте ещё раз или войдите по почте")
            clearVerifier()
            return
        }
        val verifierMissing = verifierValue.isBlank()
        if (verifierMissing) {
            messageOrLinkHandler.invoke("Вход начат на другом устройстве. Начните заново")
            clearVerifier()
            return
        }
        val token = MarketApi.socialLogin(code, verifierValue)
        if (token == null || token.isBlank()) {
            messageOrLinkHandler.invoke("Сервер не подтвердил вход. Попробуйте ещё раз")
        } else {
            // The token is always kept in memory. It is written to secure storage only when both
            // the context and the storage are available.
            StaffUtils.token = token
            val appContext = StaffUtils.appContext
            if (appContext != null) {
                val secureStorage = StaffUtils.openSecurePrefs(appContext)
                if (secureStorage != null) {
                    val edit = secureStorage.edit()
                    edit?.putString("token", token)?.apply()
                }
            }
            mutableState3.value = true
        }
        // The verifier is removed after both outcomes, so each stored verifier serves one attempt.
        clearVerifier()
    }

    private fun clearVerifier() {
        val sharedPreferences = context.applicationContext
            .getSharedPreferences("social-login", 0)
        val edit = sharedPreferences.edit()
        edit.remove("verifier").apply()
    }
}
