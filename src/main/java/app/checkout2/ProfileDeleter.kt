/*
 * Asks the server to delete the profile, confirmed by the entered email and password, then ends
 * loading. On success it clears the stored token everywhere and calls onSuccess; otherwise
 * errorState gets a message.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.SecurePrefs
import app.checkout.AppUtils as StaffUtils

class ProfileDeleter(
    private val onSuccess: () -> Unit,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) {
    internal suspend operator fun invoke() {
        // A thrown request becomes a null response, which takes the generic failure branch.
        var resp = try { MarketApi.requestJsonObject(mapOf("mode" to "profile_delete", "confirm_email" to emailState.value, "current_password" to passwordState.value)) } catch (e: Throwable) { null }
        loadingState.value = false
        var err = StaffUtils.jsonString(resp, "error")
        // Success needs a non-null response and a blank error field.
        if (resp != null && err.isBlank()) { // профиль удалён — забываем сохранённый токен
            StaffUtils.token = null
            StaffUtils.appContext?.let { StaffUtils.openSecurePrefs(it) }?.edit()?.remove("token")?.apply()
            SecurePrefs.clearPrefs()
            onSuccess.invoke()
        } else {
            // Only current_password_invalid gets its own message.
            errorState.value = if (err == "current_password_invalid") "Пароль не подошёл" else "Не удалось удалить профиль. Попробуйте ещё раз."
        }
    }
}
