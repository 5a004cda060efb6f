/*
 * Sends one sign-in, sign-up, password-reset or business-application request to MarketApi and
 * turns the JSON reply into changes to the form's shared Compose state. An AuthSubmitCoroutine is
 * built from the form's MutableState holders, either directly or through the companion's invoke,
 * which supplies the request id, middle name and notice holders from AuthDraft. submit picks the
 * request from mode and businessMode. It then clears loading and serverError and does one of three
 * things: moves mode to the next step with a notice, stores the token and calls onLoggedIn, or
 * sets errorMessage.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.checkout.JsonFieldReader
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the form's state holders, so submit reads the values current when it runs
 * and its writes reach the form directly. email and captchaToken are fixed when the object is
 * built, and email is sent exactly as given.
 */
internal class AuthSubmitCoroutine(
    private val email: String,
    private val businessMode: Boolean,
    private val captchaToken: String?,
    private val onLoggedIn: () -> Unit,
    private val mode: MutableState<String>,
    private val requestId: MutableState<String>,
    private val code: MutableState<String>,
    private val companyName: MutableState<String>,
    private val inn: MutableState<String>,
    private val kpp: MutableState<String>,
    private val ogrn: MutableState<String>,
    private val legalAddress: MutableState<String>,
    private val firstName: MutableState<String>,
    private val lastName: MutableState<String>,
    private val middleName: MutableState<String>,
    private val position: MutableState<String>,
    private val contactPhone: MutableState<String>,
    private val password: MutableState<String>,
    private val phone: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val serverError: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
    private val infoMessage: MutableState<String?>,
) {
    /**
     * AuthDraft is a singleton, so every instance built here shares one requestId holder. A
     * business_verify sent by a later instance uses the id stored by an earlier instance's reply.
     */
    companion object {
        /**
         * The sign-up form validator's form of the call. Its phone is the company's and courierPhone
         * the private person's. The business request's id, the representative's middle name and the
         * notice for the form come from AuthDraft, which keeps them from one request to the next.
         */
        operator fun invoke(
            normalizedEmail: String,
            businessSignup: Boolean,
            captcha: String?,
            onDone: () -> Unit,
            mode: MutableState<String>,
            loading: MutableState<Boolean>,
            code: MutableState<String>,
            companyName: MutableState<String>,
            inn: MutableState<String>,
            kpp: MutableState<String>,
            ogrn: MutableState<String>,
            legalAddress: MutableState<String>,
            firstName: MutableState<String>,
            lastName: MutableState<String>,
            result: MutableState<AuthResult?>,
            contactPosition: MutableState<String>,
            phone: MutableState<String>,
            password: MutableState<String>,
            courierPhone: MutableState<String>,
            submitting: MutableState<Boolean>,
            captchaToken: MutableState<String?>,
            errorMessage: MutableState<String?>,
            serverError: MutableState<String?>,
        ) = AuthSubmitCoroutine(
            normalizedEmail, businessSignup, captcha, onDone, mode, AuthDraft.requestId, code, companyName, inn, kpp, ogrn,
            legalAddress, firstName, lastName, AuthDraft.middleName, contactPosition, phone, password, courierPhone, loading,
            serverError, errorMessage, AuthDraft.notice,
        )
    }

    /**
     * Sends exactly one request and handles its reply, with no retry. Any exception thrown while
     * building or sending the request is caught by runCatching and ends as the no-connection
     * message.
     */
    suspend fun submit(scope: CoroutineScope) {
        val response = runCatching {
            // The order of the checks decides the request. businessVerify is tested first, so an
            // applicant waiting for the code sends the verification even though businessMode is
            // true. Otherwise businessMode outranks the other modes, so with businessMode true and
            // mode "reset" the request is still business_start.
            if (mode.value == "businessVerify") {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "business_verify")
                        // This is the id stored from the business_start reply further down.
                        put("request_id", requestId.value)
                        put("email", email)
                        put("code", code.value)
                    },
                )
            } else if (businessMode) {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "business_start")
                        // Free-text fields are trimmed, while the registration numbers, phone and
                        // password are sent as typed.
                        put("company_name", companyName.value.trim())
                        put("inn", inn.value)
                        put("kpp", kpp.value)
                        put("ogrn", ogrn.value)
                        put("legal_address", legalAddress.value.trim())
                        put("contact_first_name", firstName.value.trim())
                        put("contact_last_name", lastName.value.trim())
                        put("contact_middle_name", middleName.value.trim())
                        put("contact_position", position.value.trim())
                        put("email", email)
                        put("phone", contactPhone.value)
                        put("password", password.value)
                        // orEmpty keeps the captcha_token key present even when no token was
                        // given.
                        put("captcha_token", captchaToken.orEmpty())
                    },
                )
            } else if (mode.value == "signup") {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "email_start")
                        put("email", email)
                        // Names and phone are trimmed but the password is not, so surrounding
                        // spaces count as part of it.
                        put("name", firstName.value.trim())
                        put("surname", lastName.value.trim())
                        put("phone", phone.value.trim())
                        put("password", password.value)
                        put("captcha_token", captchaToken.orEmpty())
                    },
                )
            } else if (mode.value == "verify") {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "email_verify")
                        put("email", email)
                        // The code is sent untrimmed under activation_code, while business_verify
                        // uses the key code.
                        put("activation_code", code.value)
                    },
                )
            } else if (mode.value == "resetVerify") {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "password_reset_verify")
                        put("email", email)
                        put("reset_code", code.value)
                        // The new password goes with the reset code, so one request both checks
                        // the code and sets the password.
                        put("password", password.value)
                    },
                )
            } else if (mode.value == "reset") {
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "password_reset_start")
                        put("email", email)
                        put("captcha_token", captchaToken.orEmpty())
                    },
                )
            } else {
                // Any mode not matched above, such as "login" or an unexpected value, falls
                // through to a password login.
                MarketApi.requestJsonObject(
                    buildMap {
                        put("mode", "email_login")
                        put("email", email)
                        put("password", password.value)
                        put("captcha_token", captchaToken.orEmpty())
                    },
                )
            }
        }.getOrNull()

        // loading is cleared before any other check, so the spinner stops on every path, including
        // failure.
        loading.value = false
        serverError.value = null
        // response is null only when the request threw. A reply carrying an error field still
        // reaches the handling below.
        if (response == null) {
            errorMessage.value = "Нет связи с сервером. Попробуйте ещё раз."
            return
        }
        val reader = JsonFieldReader(response, 1)
        // Each branch returns, so a reply with several flags is handled by the first match in this
        // order. For example, business_verification_required plus a token leads to businessVerify
        // and the token is ignored.
        if (reader("business_verification_required") == "true") {
            // A missing request_id is stored as an empty string, and the next business_verify
            // sends that.
            requestId.value = reader("request_id") ?: ""
            mode.value = "businessVerify"
            // The code is cleared so the new code field starts blank.
            code.value = ""
            infoMessage.value = "Код отправлен на $email. Подтвердите e-mail, чтобы заявка попала менеджеру."
            return
        }
        // The application now waits for a manager, so the form goes back to login and the stored
        // id is dropped so a later business_verify cannot reuse it.
        if (reader("business_pending") == "true") {
            mode.value = "login"
            requestId.value = ""
            infoMessage.value = "E-mail подтверждён. Менеджер проверит реквизиты и откроет корпоративный кабинет."
            return
        }
        // Setting mode to "verify" makes the next submit send email_verify with the code the user
        // enters.
        if (reader("activation_required") == "true") {
            mode.value = "verify"
            infoMessage.value = "Код подтверждения отправлен на $email. Он действует 15 минут."
            return
        }
        // The next submit sends password_reset_verify with the code and the new password.
        if (reader("reset_required") == "true") {
            mode.value = "resetVerify"
            infoMessage.value = "Код для смены пароля отправлен на $email."
            return
        }
        val token = reader("token")
        // The server may send the literal text "null" instead of a token
        if (!token.isNullOrBlank() && reader("token") != "null") {
            // The token is always kept in memory. It is written to secure preferences only when
            // appContext is set and openSecurePrefs returns a value; otherwise it lasts only for
            // the process.
            StaffUtils.token = token
            StaffUtils.appContext?.let { context ->
                StaffUtils.openSecurePrefs(context)?.edit()?.putString("token", token)?.apply()
            }
            // The callback runs after the token is stored, so code it triggers can already read
            // it.
            onLoggedIn()
            return
        }
        // A missing error field becomes an empty string and, like any unknown code, gets the
        // generic message.
        val error = reader("error").orEmpty()
        errorMessage.value = when (error) {
            "business_verification_failed" -> "Не удалось проверить e-mail. Попробуйте ещё раз."
            "business_verification_delivery_failed" -> "Письмо с кодом не ушло. Проверьте e-mail."
            "business_verification_invalid" -> "Код неверный. Проверьте письмо."
            "business_verification_expired" -> "Код устарел или сгорел после пяти попыток. Заполните заявку заново."
            "activation_delivery_failed" -> "Не удалось отправить письмо на эту почту."
            "activation_invalid" -> "Неверный код. Проверьте письмо."
            "activation_expired" -> "Срок действия кода истёк — запросите новый."
            "password_reset_invalid" -> "Неверный код или пароль."
            "password_reset_expired" -> "Срок действия кода истёк — запросите новый."
            "password_reset_not_found" -> "Кабинета с такой почтой ещё нет — создайте пароль."
            "invalid_credentials" -> "Проверьте почту и пароль."
            "account_exists" -> "Пароль для этой почты уже создан — войдите."
            "too_many_requests" -> "Слишком много попыток. Подождите несколько минут."
            "captcha_required" -> "Проверка «Я не робот» не прошла, повторите."
            "captcha_invalid" -> "Проверка «Я не робот» не прошла, повторите."
            "captcha_unavailable" -> "Проверка безопасности недоступна. Попробуйте через минуту."
            else -> "Не удалось выполнить. Попробуйте ещё раз."
        }
    }
}

/** What the sign-in form keeps between its requests: the business request's id, the representative's middle name and the last notice. */
internal object AuthDraft {
    /**
     * These holders live as long as the process and are shared by every instance built through the
     * companion's invoke.
     */
    val requestId = mutableStateOf("")
    val middleName = mutableStateOf("")
    val notice = mutableStateOf<String?>(null)
}

/** One submission's outcome for the form: the step to show, a notice or an error, and whether it signed in. */
class AuthResult(val nextStep: String?, val notice: String?, val error: String?, val loggedIn: Boolean)
