/*
 * Checks a sign-in or sign-up form held in Compose states and launches AuthSubmitCoroutine in the
 * given scope only when every check passes. Which checks apply depends on mode: business fields
 * only for a business signup, names and the courier phone only for signup, the password for login,
 * signup and resetVerify, and the six-digit code for the three verify modes. The first failing
 * check's message goes to errorMessage, and success writes null there, clearing an earlier
 * message.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.orders.isBusinessAccount
import kotlinx.coroutines.launch

/** Validation closure: checks e-mail, business details, names, phones, password length, code length and CAPTCHA; on success sets `submitting` and launches the submission. */
class SignupFormValidator(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val captchaToken: MutableState<String?>,
    private val email: MutableState<String>,
    private val isBusiness: MutableState<Boolean>,
    private val mode: MutableState<String>,
    private val companyName: MutableState<String>,
    private val inn: MutableState<String>,
    private val kpp: MutableState<String>,
    private val ogrn: MutableState<String>,
    private val legalAddress: MutableState<String>,
    private val contactPosition: MutableState<String>,
    private val phone: MutableState<String>,
    private val firstName: MutableState<String>,
    private val lastName: MutableState<String>,
    private val courierPhone: MutableState<String>,
    private val password: MutableState<String>,
    private val code: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val submitting: MutableState<Boolean>,
    private val serverError: MutableState<String?>,
    private val onDone: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val result: MutableState<AuthResult?>,
) : () -> Unit {
    override operator fun invoke() {
        val captcha = captchaToken.value
        val normalizedEmail = email.value.trim()
        // Business fields are checked only when isBusinessAccount agrees and mode is exactly
        // signup, so a business account in login mode skips them.
        val businessSignup = isBusinessAccount(isBusiness) && mode.value == "signup"
        // A CAPTCHA token is required in login, signup and reset only.
        val captchaRequired = mode.value == "login" || mode.value == "signup" || mode.value == "reset"
        // Checks run in order and the first failing one returns its message, so a bad e-mail is
        // reported before anything else.
        val validationError = run {
            // The e-mail test only asks that the trimmed text contain @.
            if (!(normalizedEmail.contains("@"))) return@run "Проверьте e-mail"
            if (businessSignup) {
                if (companyName.value.isBlank()) return@run "Укажите название компании"
                if (inn.value.length != 10) return@run "ИНН — 10 цифр"
                if (kpp.value.length != 9) return@run "КПП — 9 цифр"
                if (ogrn.value.length != 13) return@run "ОГРН — 13 цифр"
                if (legalAddress.value.isBlank()) return@run "Укажите юридический адрес"
                if (contactPosition.value.isBlank()) return@run "Укажите должность контактного лица"
                // Only digits count, so a formatted phone such as +7 (900) 123-45-67 gives 11
                // digits and passes the minimum of 10.
                val companyPhoneDigits = phone.value.filter(Char::isDigit)
                if (companyPhoneDigits.length < 10) return@run "Укажите телефон компании"
            }
            if (mode.value == "signup" && firstName.value.isBlank()) return@run "Укажите имя"
            if (mode.value == "signup" && lastName.value.isBlank()) return@run "Укажите фамилию — по имени и фамилии выдают заказ в пункте выдачи"
            // The courier phone is required based on isBusiness.value directly, not on
            // isBusinessAccount.
            if (mode.value == "signup" && !isBusiness.value) {
                val courierPhoneDigits = courierPhone.value.filter(Char::isDigit)
                if (courierPhoneDigits.length < 10) return@run "Укажите телефон — по нему звонит курьер"
            }
            if ((mode.value == "login" || mode.value == "signup" || mode.value == "resetVerify") && password.value.length < 8) return@run "Пароль — минимум 8 символов"
            // In verify, resetVerify and businessVerify the result is decided inside this block,
            // after the six-digit code check.
            if (mode.value == "verify" || mode.value == "resetVerify" || mode.value == "businessVerify") {
                val codeDigits = code.value.filter(Char::isDigit)
                if (codeDigits.length != 6) return@run "Введите код из письма — шесть цифр"
                if (captchaRequired && captcha == null) return@run "Пройдите проверку «Я не робот»"
                return@run null
            }
            if (captchaRequired && captcha == null) return@run "Пройдите проверку «Я не робот»"
            null
        }
        errorMessage.value = validationError
        // Returns before touching submitting or serverError, so a failed check leaves both
        // unchanged.
        if (errorMessage.value != null) return
        submitting.value = true
        serverError.value = null
        // onDone is copied into a local and passed along with all the states, and submit receives
        // the launched coroutine's scope as this.
        val submitSnapshot = onDone
        scope.launch {
            AuthSubmitCoroutine(
                normalizedEmail = normalizedEmail,
                businessSignup = businessSignup,
                captcha = captcha,
                onDone = submitSnapshot,
                mode = mode,
                loading = loading,
                code = code,
                companyName = companyName,
                inn = inn,
                kpp = kpp,
                ogrn = ogrn,
                legalAddress = legalAddress,
                firstName = firstName,
                lastName = lastName,
                result = result,
                contactPosition = contactPosition,
                phone = phone,
                password = password,
                courierPhone = courierPhone,
                submitting = submitting,
                captchaToken = captchaToken,
                errorMessage = errorMessage,
                serverError = serverError
            ).submit(this)
        }
    }
}
