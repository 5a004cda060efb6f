/*
 * Sends the five profile fields to the server. On success, the values are copied into the
 * in-memory customer fields and the "session" preferences; on failure, an error message picked
 * from the server's error code is shown. Null fields are sent as empty strings. savingState is
 * cleared once the request ends, and the form collapses only on success.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils

suspend fun SaveProfileAction(
    context: Context,
    nameState: MutableState<String?>,
    loginState: MutableState<String?>,
    phoneState: MutableState<String?>,
    emailState: MutableState<String?>,
    addressState: MutableState<String?>,
    savingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    expandedState: MutableState<Boolean>,
) {
    // A thrown exception becomes null, which leads to the failure branch and its generic retry
    // message.
    val resultFuture = try {
        MarketApi.updateProfile(
            nameState.value.orEmpty(), loginState.value.orEmpty(), phoneState.value.orEmpty(), emailState.value.orEmpty(), addressState.value.orEmpty()
        )
    } catch (requestException: Throwable) {
        null
    }

    savingState.value = false
    val errorCode = StaffUtils.jsonString(resultFuture, "error")
    // Success needs both a response and a blank "error" field; any error code means failure.
    if (resultFuture != null && errorCode.isBlank()) {
        StaffUtils.customerName = nameState.value
        StaffUtils.customerPhone = phoneState.value
        StaffUtils.customerEmail = emailState.value
        StaffUtils.customerAddress = addressState.value
        // Mode 0 is private mode. apply() updates the in-memory preferences at once and writes
        // them to disk asynchronously.
        context.applicationContext.getSharedPreferences("session", 0).edit()
            .putString("name", nameState.value)
            .putString("phone", phoneState.value)
            .putString("email", emailState.value)
            .putString("address", addressState.value)
            .apply()
        messageState.value = "Данные сохранены"
        expandedState.value = false
    } else {
        // Two known codes get specific hints; any other code, or no response at all, gets the
        // generic message, and the form stays expanded.
        messageState.value = when (errorCode) {
            "email_change_requires_verification" -> "Почту меняем только через новый вход — проверьте имя и телефон"
            "profile_requires_email_login" -> "Изменение данных доступно после входа по почте"
            else -> "Не удалось сохранить. Попробуйте ещё раз."
        }
    }
}
