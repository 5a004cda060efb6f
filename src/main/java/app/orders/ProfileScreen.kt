/*
 * Shows a profile form whose fields open read-only and are prefilled from a remote profile, with
 * account values as a fallback. One button first unlocks the fields and then sends them.
 * profileField draws a single labelled line whose look and editability follow its enabled flag.
 * profileScreen keeps all form state in remembered MutableState values, which coroutines launched
 * from its click handlers write back. A delete section, opened by a link, posts the email with a
 * typed password; handshakeOf builds an OkHttp Handshake from an SSLSession and rejects null
 * cipher suites and the NONE protocol.
 */
@file:JvmName("ProfileScreen")

package app.orders

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils as StaffUtils
import app.theme.LocalAppColors
import app.orders.UpdateComponents.ScreenHeader as screenHeader
import kotlinx.coroutines.launch
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.TlsVersion
import okhttp3.internal.immutableListOf
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

// ============================================================
// ProfileScreen — editable checkout profile (name / surname /
// phone / address). Loads on open; saves on the button.
// ============================================================

@JvmName("profileField")
@Composable
fun profileField(
    label: String,
    value: String,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean,
    onValueChange: (String) -> Unit
) {
    // c holds the theme colors from the LocalAppColors composition local; reading current here
    // makes this field recompose when those colors change.
    val c = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(
            label,
            color = c.textColor,
            fontSize = 12.5.sp,
            modifier = Modifier.padding(bottom = 6.dp)
        )
        // The background switches between fieldBackground and fieldDisabled on enabled, and the
        // border uses the same 12.dp rounded shape as the clip so the corners line up.
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(if (enabled) c.fieldBackground else c.fieldDisabled)
                .border(1.dp, c.borderColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 13.dp, vertical = 14.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The hint is a separate Text drawn behind the field in the same Box, only while value
            // is empty, so it vanishes with the first typed character.
            if (value.isEmpty()) Text(hint, color = c.hintColor, fontSize = 14.sp)
            // The field holds no text of its own: each keystroke goes to onValueChange, and the
            // shown text changes only if the caller writes it back into value. With enabled false
            // it ignores input and uses textColor instead of labelActive.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                singleLine = true,
                textStyle = TextStyle(color = if (enabled) c.labelActive else c.textColor, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                cursorBrush = SolidColor(c.accent),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun profileScreen(onBack: () -> Unit, onDeleted: () -> Unit) {
    val c = LocalAppColors.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each field's text lives in a remembered MutableState, so it survives recomposition but
    // starts empty again if the screen leaves composition.
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }

    // loaded only ever goes from false to true, in the prefill effect; the fields are drawn either
    // way. saving is shared by the save and delete buttons and disables both while a request runs.
    // editing starts false, so the form opens read-only.
    val loaded = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val deleting = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf(false) }
    val deletePassword = remember { mutableStateOf("") }

    // Pre-fill from the saved checkout profile; fall back to the account
    // data. The email field stays read-only.
    androidx.compose.runtime.LaunchedEffect(StaffUtils.token) {
        // runCatching turns any exception from the request into null, so a failed load falls
        // through to the fallback values instead of ending the effect, and loaded is still set.
        val p = runCatching { api.paymentTrustVerifiedProfile() }.getOrNull()
        val me = profileLoader
        // Each value takes the profile's entry only if it is not blank, else the fallback's, else
        // empty; for example p.firstName = " " with me.firstName = "Anna" gives "Anna". The
        // address has no fallback.
        lastName.value = p?.lastName?.takeIf { it.isNotBlank() } ?: me?.lastName.orEmpty()
        firstName.value = p?.firstName?.takeIf { it.isNotBlank() } ?: me?.firstName.orEmpty()
        phone.value = p?.phone?.takeIf { it.isNotBlank() } ?: me?.phone.orEmpty()
        email.value = p?.email?.takeIf { it.isNotBlank() } ?: me?.email.orEmpty()
        address.value = p?.deliveryAddress.orEmpty()
        loaded.value = true
        "ProfileScreen".log("profile prefilled")
    }

    Column(
        modifier = Modifier.fillMaxSize().background(c.background)
    ) {
        screenHeader("Мои данные", onBack)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.systemBars).padding(horizontal = 12.dp)
        ) {
        if (!loaded.value) {
            Text("Загружаем данные…", color = c.textColor, fontSize = 14.sp, modifier = Modifier.padding(6.dp))
        }
        // All editable rows share editing.value and unlock together. The email row passes enabled
        // = false and an empty lambda, so it keeps its prefilled value.
        profileField("Имя", firstName.value, "Иван", enabled = editing.value) { firstName.value = it }
        profileField("Фамилия", lastName.value, "Иванов", enabled = editing.value) { lastName.value = it }
        profileField("Телефон", phone.value, "+7 900 000-00-00", keyboardType = KeyboardType.Phone, enabled = editing.value) { phone.value = it }
        profileField("Почта", email.value, "", keyboardType = KeyboardType.Email, enabled = false) { /* not used here */ }
        profileField("Адрес доставки по умолчанию", address.value, "Город, улица, дом", enabled = editing.value) {
            address.value = it
        }

        // The one button has three states: with editing false a tap only unlocks the fields, with
        // editing true it saves, and while saving it is grey and disabled. The label at the end
        // follows the same order.
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(14.dp))
                .background(if (saving.value) c.hintColor else c.accent)
                .clickable(enabled = !saving.value) {
                    if (!editing.value) {
                        editing.value = true
                        return@clickable
                    }
                    scope.launch {
                        saving.value = true
                        error.value = ""
                        runCatching {
                            // ifBlank sends a cleared or whitespace-only field as null rather than
                            // an empty string; the read-only email is sent as well.
                            val r = api.paymentTrustProfile(
                                PaymentTrustProfileRequest(
                                    firstName = firstName.value.ifBlank { null },
                                    lastName = lastName.value.ifBlank { null },
                                    phone = phone.value.ifBlank { null },
                                    deliveryAddress = address.value.ifBlank { null },
                                    email = email.value.ifBlank { null },
                                )
                            )
                            // The error body is closed without being read so its resources are
                            // released; only isSuccessful decides the outcome.
                            r.errorBody()?.close()
                            // A non-success response and a thrown exception set the same message.
                            // Only success shows the toast and returns the form to read-only, so
                            // after a failure the typed values stay editable.
                            if (!r.isSuccessful) error.value = "Не удалось сохранить данные"
                            else{Toast.makeText(ctx,"Данные сохранены.", Toast.LENGTH_LONG).show()
                                editing.value = false}
                        }.onFailure { "ProfileScreen".log("profileSave error: $it"); error.value = "Не удалось сохранить данные" }
                        // saving is reset after runCatching on every outcome, because runCatching
                        // catches the exception instead of letting it end the coroutine.
                        saving.value = false
                    }
                }.padding(vertical = 15.dp), contentAlignment = Alignment.Center
        ) { Text(if(saving.value) "Сохраняем…" else if(editing.value) "Сохранить" else  "Редактировать", color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
        // error is cleared at the start of each save or delete and when the delete link is tapped,
        // so the message always belongs to the latest attempt.
        if (error.value.isNotBlank()) Text(
            error.value, color = c.textColor, fontSize = 12.5.sp, modifier = Modifier.padding(top = 8.dp)
        )
        Text(
            "Удалить профиль",
            color = c.accent, fontSize = 14.sp,
            modifier = Modifier
                .padding(top = 22.dp)
                .clickable { deleting.value = true; error.value = "" }
        )
        // deleting is only ever set to true in this code, so once the confirmation opens it stays
        // open.
        if (deleting.value) {
            Text(
                "Профиль, заказы, избранное и переписка удаляются без возможности восстановить. Подтвердите паролем.",
                color = c.textColor, fontSize = 12.5.sp,
                modifier = Modifier.padding(top = 8.dp, bottom = 10.dp)
            )
            Box(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(c.fieldBackground)
                    .border(1.dp, c.borderColor, RoundedCornerShape(12.dp))
                    .padding(horizontal = 13.dp, vertical = 13.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                if (deletePassword.value.isEmpty()) Text("Пароль", color = c.hintColor, fontSize = 14.sp)
                // PasswordVisualTransformation masks the password only on screen; deletePassword
                // still holds the plain text that is sent.
                BasicTextField(
                    value = deletePassword.value,
                    onValueChange = { deletePassword.value = it },
                    singleLine = true,
                    textStyle = TextStyle(color = c.labelActive, fontSize = 14.sp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    cursorBrush = SolidColor(c.accent),
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // This button reads and sets the same saving flag as the save button, so while either
            // request runs both buttons are disabled.
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp).clip(RoundedCornerShape(14.dp))
                    .background(c.dangerBackground)
                    .clickable(enabled = !saving.value) {
                        scope.launch {
                            saving.value = true
                            error.value = ""
                            runCatching {
                                // The request pairs the prefilled, read-only email with the typed
                                // password; the response body is not read, only its success
                                // status.
                                val r = api.post<EmailDeletionVerifyResponse>(
                                    "/api/account/email/deletion/verify/".path(),EmailDeletionVerifyRequest(email.value, deletePassword.value))
                                r.errorBody()?.close()
                                // Only a successful response ends the session (as ProfileDeleter does)
                                // and runs onDeleted. The password stays in the field after a failure.
                                if (r.isSuccessful) { StaffUtils.clearSession(); onDeleted() } else error.value = "Не удалось удалить профиль"
                            }.onFailure { "ProfileScreen".log("deleteAccount error: $it"); error.value = "Не удалось удалить профиль" }
                            // As with saving, the flag is reset after both outcomes; on success
                            // onDeleted has already been called by then.
                            saving.value = false
                        }
                    }.padding(vertical = 15.dp), contentAlignment = Alignment.Center
            ) {
                Text("Удалить профиль навсегда", color = c.accent, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
            }
        }
            Spacer(modifier = Modifier.height(30.dp))
            }
    }
}

// Builds the handshake of a TLS session; peer certificates are empty when the peer is unverified.
@Throws(IOException::class)
fun handshakeOf(session: SSLSession): Handshake {
    // A null cipher suite or protocol raises IllegalStateException, while the NULL cipher suites
    // and the NONE protocol raise the IOException declared by @Throws, since they mean no usable
    // handshake.
    val cipherSuiteName = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
    if (cipherSuiteName == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteName == "SSL_NULL_WITH_NULL_NULL") {
        throw IOException("cipherSuite == $cipherSuiteName")
    }
    // forJavaName maps the Java suite name to OkHttp's CipherSuite; the same lookup is done for
    // the protocol after its checks.
    val cipherSuite = CipherSuite.forJavaName(cipherSuiteName)
    val protocol = session.protocol ?: throw IllegalStateException("tlsVersion == null")
    if ("NONE" == protocol) {
        throw IOException("tlsVersion == NONE")
    }
    val tlsVersion = TlsVersion.forJavaName(protocol)
    // getPeerCertificates throws SSLPeerUnverifiedException when the peer was not authenticated;
    // that case and a null array both give an empty list. The local certificates need no catch,
    // and a null array becomes an empty list.
    val peerCertificates: List<Certificate> = try {
        session.peerCertificates?.let { immutableListOf(*it) } ?: emptyList()
    } catch (e: SSLPeerUnverifiedException) {
        emptyList()
    }
    val localCertificates: List<Certificate> =
        session.localCertificates?.let { immutableListOf(*it) } ?: emptyList()
    // The handshake is assembled from the checked version and suite and both certificate lists, in
    // that order.
    return Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates)
}
