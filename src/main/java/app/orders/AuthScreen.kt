/*
 * Builds a Compose sign-in screen whose layout depends on a string `step` held in remembered
 * state, with the values login, signup, verify, reset, resetVerify and businessVerify, and on a
 * personal/business toggle. Every field value is local state, so it survives step changes and is
 * sent in full on each submit. The main button runs a validation chain where the first failing
 * rule wins, then launches submitAuth and applies the step, notice, error and login flag it
 * returns. A dialog supplies the captcha token, and a standalone helper converts an androidx
 * biometric crypto holder into the platform's BiometricPrompt type.
 */
@file:JvmName("AuthScreen")

package app.orders

import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.security.identity.IdentityCredential
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.security.Signature
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlinx.coroutines.launch
import app.checkout2.IntentLauncher
import app.theme.DisplayFontFamily as HeadingFontFamily
import app.theme.LocalAppColors
import androidx.biometric.BiometricPrompt.CryptoObject as CryptoHolder
import app.checkout2.captchaContent

// Экран входа и регистрации: физлица и юрлица, подтверждение e-mail кодом из письма,
// сброс пароля и вход через VK / Яндекс.
@Composable
fun authForm(onLoggedIn: () -> Unit) {
    // The colour set comes from a composition local, so every colour below follows whatever theme
    // provides LocalAppColors.
    val colors = LocalAppColors.current
    // The scope is tied to this composable; if the screen leaves composition, a pending submitAuth
    // call is cancelled and its result is never applied.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // Switching the toggle only changes which fields are visible; the values already typed into
    // hidden fields are kept and still passed to submitAuth.
    var isBusiness by remember { mutableStateOf(false) }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Stays null until the captcha dialog reports a result; once set, it is reused for every later
    // submit on any step, because nothing in this function clears it.
    var captchaToken by remember { mutableStateOf<String?>(null) }
    // Drawn in the accent colour below the fields; it is cleared on a successful local validation
    // and on step switches, and it is replaced by the outcome's error after each request.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // True while a request is in flight; it disables the main button and swaps its label, so a
    // second tap cannot launch a parallel submitAuth.
    var submitting by remember { mutableStateOf(false) }
    // Only login, signup and reset are set directly in this function; verify, resetVerify and
    // businessVerify can only arrive through outcome.nextStep, and any unknown value falls into
    // the login branches of the when expressions.
    var step by remember { mutableStateOf("login") }
    var firstName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var middleName by remember { mutableStateOf("") }
    var companyName by remember { mutableStateOf("") }
    var inn by remember { mutableStateOf("") }
    var kpp by remember { mutableStateOf("") }
    var ogrn by remember { mutableStateOf("") }
    var legalAddress by remember { mutableStateOf("") }
    var position by remember { mutableStateOf("") }
    var companyPhone by remember { mutableStateOf("") }
    var emailCode by remember { mutableStateOf("") }
    var courierPhone by remember { mutableStateOf("") }
    // A success message returned by the server, shown in the success colour above errorMessage; it
    // and errorMessage are both rendered when both are non-null.
    var notice by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .verticalScroll(rememberScrollState()),
    ) {
        // The header card clips only its bottom corners, so it merges with the status bar area and
        // statusBarsPadding keeps the text below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(bottomStart = 26.dp, bottomEnd = 26.dp))
                .background(
                    Brush.verticalGradient(
                        0f to Color(0xFF0E1730),
                        0.58f to Color(0xFF14213D),
                        1f to Color(0xFFB71C13),
                    ),
                )
                .statusBarsPadding()
                .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 26.dp),
        ) {
            Text(
                "ТОРГОВАЯ КОМПАНИЯ «ПРИМЕР»",
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = HeadingFontFamily,
                letterSpacing = 1.9.sp,
                color = Color(0x99FFFFFF),
            )
            Text(
                "ЛИЧНЫЙ КАБИНЕТ",
                fontSize = 27.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = HeadingFontFamily,
                color = Color.White,
                modifier = Modifier.padding(top = 7.dp),
            )
            // The subtitle is picked from step and, for signup only, from isBusiness; for example,
            // step = "signup" with isBusiness = true gives the company-details prompt.
            Text(
                when (step) {
                    "signup" -> if (isBusiness) "Оставьте реквизиты — менеджер откроет корпоративный кабинет." else "Создайте пароль — код подтверждения придёт на почту."
                    "verify" -> "Введите код из письма."
                    "resetVerify" -> "Введите код из письма и новый пароль."
                    "reset" -> "Пришлём код для смены пароля."
                    "businessVerify" -> "Подтвердите рабочий e-mail кодом из письма."
                    else -> "Войдите по e-mail и паролю."
                },
                fontSize = 13.5.sp,
                color = Color(0xC2FFFFFF),
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // A segmented toggle: the selected segment is the one whose value equals isBusiness, and
        // it gets the border colour as its fill.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.surfaceVariant)
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Each pair holds a label and the isBusiness value that a tap assigns, so the two
            // boxes act as mutually exclusive options.
            listOf("Физ лицо" to false, "Юр лицо" to true).forEach { (lbl, value) ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(38.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(if (isBusiness == value) colors.border else Color.Transparent)
                        .clickable { isBusiness = value },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = lbl,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = colors.hint,
                    )
                }
            }
        }
        Column(modifier = Modifier.padding(horizontal = 12.dp)) {
            // Company details appear only when signing up as a business; they sit above the
            // representative's name fields.
            if (step == "signup" && isBusiness) {
                labeledField(
                    value = companyName,
                    onValueChange = { companyName = it },
                    hint = "Название компании",
                    keyboardType = KeyboardType.Text,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = inn,
                    onValueChange = { inn = it },
                    hint = "ИНН (10 цифр)",
                    keyboardType = KeyboardType.Number,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = kpp,
                    onValueChange = { kpp = it },
                    hint = "КПП (9 цифр)",
                    keyboardType = KeyboardType.Number,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = ogrn,
                    onValueChange = { ogrn = it },
                    hint = "ОГРН (13 цифр)",
                    keyboardType = KeyboardType.Number,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = legalAddress,
                    onValueChange = { legalAddress = it },
                    hint = "Юридический адрес",
                    keyboardType = KeyboardType.Text,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = position,
                    onValueChange = { position = it },
                    hint = "Должность контактного лица",
                    keyboardType = KeyboardType.Text,
                )
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = companyPhone,
                    onValueChange = { companyPhone = it },
                    hint = "Телефон компании",
                    keyboardType = KeyboardType.Phone,
                )
                Spacer(Modifier.height(10.dp))
            }

            // In business signup the order is last, first, middle name; in personal signup it is
            // first name, then last name and phone.
            if (step == "signup") {
                if (isBusiness) {
                    labeledField(
                        value = lastName,
                        onValueChange = { lastName = it },
                        hint = "Фамилия представителя",
                        keyboardType = KeyboardType.Text,
                    )
                    Spacer(Modifier.height(10.dp))
                }
                labeledField(
                    value = firstName,
                    onValueChange = { firstName = it },
                    hint = if (isBusiness) "Имя представителя" else "Имя",
                    keyboardType = KeyboardType.Text,
                )
                Spacer(Modifier.height(10.dp))
                if (isBusiness) {
                    labeledField(
                        value = middleName,
                        onValueChange = { middleName = it },
                        hint = "Отчество представителя",
                        keyboardType = KeyboardType.Text,
                    )
                    Spacer(Modifier.height(10.dp))
                }
                if (!isBusiness) {
                    labeledField(
                        value = lastName,
                        onValueChange = { lastName = it },
                        hint = "Фамилия",
                        keyboardType = KeyboardType.Text,
                    )
                labeledField(
                    value = phone,
                    onValueChange = { phone = it },
                    hint = "Телефон",
                    keyboardType = KeyboardType.Phone,
                )
                Spacer(Modifier.height(10.dp))
                }
            }

            // On businessVerify the e-mail field is hidden, but the e-mail entered earlier is
            // still held in state and is still checked as non-blank on submit.
            if (step != "businessVerify") {
                labeledField(
                    value = email,
                    onValueChange = { email = it },
                    hint = "E-mail",
                    keyboardType = KeyboardType.Email,
                )
            }

            // The code field appears on all three confirmation steps, and emailCode keeps its
            // value until the bottom link switches steps.
            if (step == "verify" || step == "resetVerify" || step == "businessVerify") {
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = emailCode,
                    onValueChange = { emailCode = it },
                    hint = "Код из письма",
                    keyboardType = KeyboardType.Number,
                )
            }

            // The password field is shown on login, signup and resetVerify, which matches the
            // passwordRequired set in onSubmit; on resetVerify its hint asks for a new password.
            if (step != "verify" && step != "reset" && step != "businessVerify") {
                Spacer(Modifier.height(10.dp))
                labeledField(
                    value = password,
                    onValueChange = { password = it },
                    hint = if (step == "resetVerify") "Новый пароль (минимум 8 символов)" else "Пароль (минимум 8 символов)",
                    keyboardType = KeyboardType.Password,
                    isSecret = true,
                )
            }

            // Проверка «не робот» для входа, регистрации и сброса пароля
            if (step == "login" || step == "signup" || step == "reset") {
                Spacer(Modifier.height(10.dp))
                // Once any token is stored, the check button is replaced by a passed label and can
                // no longer be reopened on this screen.
                if (captchaToken == null) robotCheck { captchaToken = it } else Text(
                    text = "Проверка пройдена",
                    color = colors.success,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            }
            // Сообщения об ошибке/успехе
            notice?.let { Text(text = it, color = colors.success, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp)) }
            errorMessage?.let { Text(text = it, color = colors.accent, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp)) }

            // Кнопка «Войти»
            val onSubmit: () -> Unit = {
                val passwordRequired = step == "login" || step == "signup" || step == "resetVerify"
                val codeRequired = step == "verify" || step == "resetVerify" || step == "businessVerify"
                when {
                    // The rules are checked in order and only the first match sets errorMessage;
                    // for example, step = "signup" with an empty e-mail and a 3-character password
                    // reports only the e-mail error.
                    email.isBlank() -> {
                        errorMessage = "Укажите e-mail"
                    }
                    // Length is counted in UTF-16 chars, so a 7-character password fails and an
                    // 8-character one passes regardless of content.
                    passwordRequired && password.length < 8 -> {
                        errorMessage = "Пароль — минимум 8 символов"
                    }
                    codeRequired && emailCode.isBlank() -> {
                        errorMessage = "Введите код из письма"
                    }
                    // Every step except verify needs a stored token, including resetVerify and
                    // businessVerify, where the check widget itself is not shown and the token
                    // must come from an earlier step.
                    captchaToken == null && step != "verify" -> {
                        errorMessage = "Подтвердите reCAPTCHA"
                    }
                    // Business signup requires only the company name and INN to be non-blank; KPP,
                    // OGRN and the other fields are sent as typed, with no format check.
                    step == "signup" && isBusiness && (companyName.isBlank() || inn.isBlank()) -> {
                        errorMessage = "Заполните название компании и ИНН"
                    }
                    step == "signup" && !isBusiness && (lastName.isBlank() || firstName.isBlank()) -> {
                        errorMessage = "Заполните имя и фамилию"
                    }
                    else -> {
                        // Old messages are cleared before the request so that only the outcome's
                        // notice or error is visible afterwards.
                        errorMessage = null
                        notice = null
                        submitting = true
                        scope.launch {
                            // The call receives every field regardless of step, so submitAuth, not
                            // this form, decides which values matter for the current step.
                            val outcome = submitAuth(
                                step = step,
                                email = email,
                                password = password,
                                code = emailCode,
                                captchaToken = captchaToken,
                                isBusiness = isBusiness,
                                firstName = firstName,
                                lastName = lastName,
                                middleName = middleName,
                                phone = phone,
                                courierPhone = courierPhone,
                                companyName = companyName,
                                inn = inn,
                                kpp = kpp,
                                ogrn = ogrn,
                                legalAddress = legalAddress,
                                position = position,
                                companyPhone = companyPhone,
                            )
                            // This runs after submitAuth returns, so submitting resets only when
                            // the call returns normally.
                            submitting = false
                            // A null nextStep leaves the current step unchanged, so the user can
                            // retry the same step with the outcome's error shown.
                            outcome.nextStep?.let { step = it }
                            notice = outcome.notice
                            errorMessage = outcome.error
                            // onLoggedIn is called last, after this form's state has been updated,
                            // so the caller can navigate away without losing the outcome.
                            if (outcome.loggedIn) onLoggedIn()
                        }
                    }
                }
            }
            // Both the colour and the click handling follow submitting, so the button looks and
            // behaves disabled during a request.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp)
                    .height(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (submitting) colors.accentDark else colors.accent)
                    .clickable(enabled = !submitting, onClick = onSubmit),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = when {
                        // The busy label takes priority over every step label; otherwise the text
                        // mirrors the step, as in resetVerify showing the save-password label.
                        submitting -> "Отправляем…"
                        step == "signup" && isBusiness -> "Отправить заявку"
                        step == "signup" -> "Создать пароль"
                        step == "verify" -> "Подтвердить"
                        step == "reset" -> "Прислать код"
                        step == "resetVerify" -> "Сохранить пароль"
                        step == "businessVerify" -> "Подтвердить e-mail"
                        else -> "Войти в кабинет"
                    },
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Вход через VK / Яндекс
            if (step == "login" && !isBusiness) {
                Text(
                    text = "ИЛИ ВОЙТИ ЧЕРЕЗ",
                    color = colors.textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 10.dp),
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each triple holds the provider key passed to IntentLauncher, the button
                    // label and the background colour; the key also selects the icon.
                    listOf(
                        Triple("vk", "Войти с VK ID", Color(0xFF0077FF)),
                        Triple("yandex", "Войти с Яндекс ID", Color(0xFF000000)),
                    ).forEach { (provider, label, color) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .background(color)
                                .clickable { IntentLauncher(0, ctx, provider).invoke() }
                                .padding(vertical = 14.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Any key other than "vk" draws the second logo, so a new provider
                            // added to the list would show that icon unless this branch is
                            // extended.
                            when (provider) {
                                "vk" -> vkIcon()
                                else -> yandexIcon()
                            }
                            Text(
                                text = label,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.White,
                                modifier = Modifier.padding(start = 10.dp),
                            )
                        }
                    }
                }
                Text(
                    text = "Аккаунта нет — создадим сами, пароль придумывать не нужно.",
                    fontSize = 12.sp,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                )
            }

            // Подпись внизу под кнопкой
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // On every step except login the link reads as a way back to login, and on login
                // it leads to signup.
                Text(
                    text = if (step != "login") "У меня есть пароль" else "Создать пароль",
                    color = colors.accent,
                    fontSize = 12.5.sp,
                    modifier = Modifier.clickable {
                        // This toggles between only two steps, so from verify or any reset step it
                        // always returns to login, not to signup.
                        step = if (step == "login") "signup" else "login"
                        errorMessage = null
                        notice = null
                        // Clearing the code here keeps a stale code from being sent on the next
                        // confirmation step, while the e-mail and password are kept.
                        emailCode = ""
                    },
                )
                // The reset link stays visible on the reset step itself, where tapping it again
                // only clears the messages.
                if (step == "login" || step == "reset") {
                    Text(
                        text = "Забыли пароль?",
                        color = colors.textSecondary,
                        fontSize = 12.5.sp,
                        modifier = Modifier.clickable {
                            // The reset step also requires the captcha, so the check widget stays
                            // visible after this switch if no token is stored yet.
                            step = "reset"
                            errorMessage = null
                            notice = null
                        },
                    )
                }
            }
        }
    }
}

// Поле ввода с подсказкой-плейсхолдером
@Composable
fun labeledField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType,
    isSecret: Boolean = false,
) {
    // A single-line text field with a placeholder; callers own the value, so the field only shows
    // what they pass in and reports edits through onValueChange.
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The hint is a separate Text drawn under the field and shown only while the value is
        // empty, so it disappears on the first typed character.
        if (value.isEmpty()) {
            Text(hint, color = colors.hint, fontSize = 14.5.sp)
        }
        // Every field requests the Next IME action but handles no keyboard actions, and isSecret
        // only masks the text on screen, not the value in state.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(color = colors.text, fontSize = 14.5.sp),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Next),
            singleLine = true,
            visualTransformation = if (isSecret) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(colors.accentDark),
        )
    }
}

/**
 * Shows a tap target that opens the captcha dialog; done controls whether the dialog is open, and
 * any result, including a null token, is passed to onResult before the dialog closes.
 */
@Composable
fun robotCheck(onResult: (String?) -> Unit) {
    val colors = LocalAppColors.current
    var done by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(12.dp))
            .clickable { done = true }
            .padding(vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) { Text("Подтвердите, что вы не робот", color = colors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
    // Because done is reset after a result, a null token leaves the caller's captchaToken null, so
    // the target stays visible and can be tapped again.
    if (done) {
        robotCheckDialog(
            onDismiss = { done = false },
            onResult = { token ->
                onResult(token)
                done = false
            },
        )
    }
}

/**
 * Wraps captchaContent in a full-width dialog; usePlatformDefaultWidth = false lets the content
 * size itself instead of using the platform's dialog width.
 */
@Composable
fun robotCheckDialog(onDismiss: () -> Unit, onResult: (String?) -> Unit) {
    val colors = LocalAppColors.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The content receives both callbacks, so it can close the dialog with a token through
        // onResult or without one through onDismiss.
        captchaContent(colors, onResult, onDismiss)
    }
}

/**
 * The size in dp equals scale, so the default draws a 22 dp square; drawVkLogo must fit its
 * drawing to the canvas size.
 */
@Composable
fun vkIcon(scale: Float = 22f) {
    Canvas(Modifier.size(scale.dp)) { drawVkLogo() }
}

/**
 * Same pattern as vkIcon but with a 20 dp default square for the second provider's logo.
 */
@Composable
fun yandexIcon(scale: Float = 20f) {
    Canvas(Modifier.size(scale.dp)) { drawYandexLogo() }
}

/**
 * Converts an androidx crypto holder into the platform BiometricPrompt.CryptoObject by checking
 * cipher, then signature, then mac, then identity credential, and wrapping the first non-null one.
 * A null holder, or one with none of these set, gives null, so callers must handle a prompt
 * without a crypto object.
 */
fun toPlatformCryptoObject(crypto: CryptoHolder?): BiometricPrompt.CryptoObject? {
    if (crypto == null) {
        return null
    }
    // The order of checks decides the result: if the holder carries both a cipher and a signature,
    // only the cipher is wrapped.
    val cipher = crypto.cipher as Cipher?
    if (cipher != null) {
        return BiometricPrompt.CryptoObject(cipher)
    }
    val signature = crypto.signature as Signature?
    if (signature != null) {
        return BiometricPrompt.CryptoObject(signature)
    }
    val mac = crypto.mac as Mac?
    if (mac != null) {
        return BiometricPrompt.CryptoObject(mac)
    }
    // The identity credential is read only on API 30 and above; on older devices this branch is
    // skipped and the function returns null.
    if (Build.VERSION.SDK_INT >= 30) {
        val identityCredential = crypto.identityCredential as IdentityCredential?
        if (identityCredential != null) {
            return BiometricPrompt.CryptoObject(identityCredential)
        }
    }
    return null
}
