package app.orders

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.checkout2.AuthDraft
import app.checkout2.AuthResult
import app.checkout2.SignupFormValidator
import kotlinx.coroutines.coroutineScope

/** Whether the form is filled in for a company. */
fun isBusinessAccount(isBusiness: MutableState<Boolean>): Boolean = isBusiness.value

/**
 * Sends one step of the sign-in form: SignupFormValidator checks the fields (e-mail, company
 * details, names, phones, password, code, captcha) and starts the request; the outcome is the step
 * to show next, the notice or the error, and whether the session began.
 */
suspend fun submitAuth(
    step: String,
    email: String,
    password: String,
    code: String,
    captchaToken: String?,
    isBusiness: Boolean,
    firstName: String,
    lastName: String,
    middleName: String,
    phone: String,
    courierPhone: String,
    companyName: String,
    inn: String,
    kpp: String,
    ogrn: String,
    legalAddress: String,
    position: String,
    companyPhone: String,
): AuthResult {
    val mode = mutableStateOf(step)
    val error = mutableStateOf<String?>(null)
    var loggedIn = false
    AuthDraft.middleName.value = middleName
    AuthDraft.notice.value = null
    coroutineScope {
        SignupFormValidator(
            scope = this,
            captchaToken = mutableStateOf(captchaToken),
            email = mutableStateOf(email),
            isBusiness = mutableStateOf(isBusiness),
            mode = mode,
            companyName = mutableStateOf(companyName),
            inn = mutableStateOf(inn),
            kpp = mutableStateOf(kpp),
            ogrn = mutableStateOf(ogrn),
            legalAddress = mutableStateOf(legalAddress),
            contactPosition = mutableStateOf(position),
            // The validator's phone is the company's; a private person gives the phone the courier calls.
            phone = mutableStateOf(companyPhone),
            firstName = mutableStateOf(firstName),
            lastName = mutableStateOf(lastName),
            courierPhone = mutableStateOf(courierPhone.ifBlank { phone }),
            password = mutableStateOf(password),
            code = mutableStateOf(code),
            errorMessage = error,
            submitting = mutableStateOf(false),
            serverError = mutableStateOf(null),
            onDone = { loggedIn = true },
            loading = mutableStateOf(false),
            result = mutableStateOf(null),
        ).invoke()
    }
    return AuthResult(mode.value, AuthDraft.notice.value, error.value, loggedIn)
}
