package app.checkout

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.checkout2.OrderEmptyChecker
import app.orders.getLockoutMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.AndroidKeyStoreStandIn
import stubs.ShopServer
import java.security.KeyPairGenerator
import java.util.Base64

/** Staff sign-in's own rules and refusals: the mailed code, an unknown phone, a broken lock store. */
@RunWith(RobolectricTestRunner::class)
class StaffSignInRulesTest {
    private val server = ShopServer().start(0)
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val owner get() = server.account("owner@example.ru")!!

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        AppUtils.lockContext = context
        // Installed before any test makes a device key.
        AndroidKeyStoreStandIn.install()
        runBlocking {
            // Every test starts signed in as the owner. A test that needs another account replaces
            // the token.
            AppUtils.token = MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "owner@example.ru", "password" to "owner123")).jsonString("token")
        }
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
        AppUtils.lockPrefs()?.edit()?.clear()?.commit()
        AppUtils.lockContext = null
        AppUtils.token = null
        // deviceRegistered is shared state and would otherwise carry over into the next test.
        DeviceLoginFlow.deviceRegistered = false
        // The token's setter writes Compose state; the main looper hands that on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * When ready, the phone reports strong biometrics plus the device credential. Otherwise it
     * reports no authenticator.
     */
    private fun fingerprint(ready: Boolean) = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).run {
        setCanAuthenticate(ready)
        setAuthenticatorType(if (ready) BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL else 0)
    }

    @Test
    fun aWrongMailedCodeIsRefusedWithTheServersReason() = runBlocking {
        fingerprint(true)
        // With a usable phone lock and no keys on the account, enrollment returns
        // NetworkEventRetry.INSTANCE and a code is mailed to the owner.
        assertEquals(NetworkEventRetry.INSTANCE, DeviceLoginFlow.enrollDevice(context))
        // Picks a code that certainly differs from the mailed one.
        val wrong = if (server.lastCode(owner.email) == "000000") "111111" else "000000"
        assertEquals(Problem("Код неверный. Проверьте письмо и введите ещё раз"), DeviceLoginFlow.verifyEmailCode(context, wrong))
        // A refused code registers nothing, on the phone or on the server.
        assertFalse(DeviceLoginFlow.deviceRegistered)
        assertEquals(emptyList<String>(), owner.staffKeys)
    }

    @Test
    fun aPhoneTheServerDoesNotKnowIsTurnedAway() = runBlocking {
        // The owner signs in with another phone's key; this session is still locked.
        val otherPhone = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        // The account already holds a key from another phone.
        owner.staffKeys.add(Base64.getEncoder().encodeToString(otherPhone.public.encoded))
        // Without a fingerprint, face or system code, enrollment is refused with the first
        // message.
        fingerprint(false)
        assertEquals(
            Problem("Поставьте на телефон отпечаток, лицо или системный код — без них режим сотрудника не откроется"),
            DeviceLoginFlow.enrollDevice(context),
        )
        fingerprint(true)
        assertEquals(
            Problem("Этот телефон ещё не знаком. Войдите с того, которым пользуетесь обычно, либо попросите владельца сбросить ключи"),
            DeviceLoginFlow.enrollDevice(context),
        )
        // The key the server refused does not stay on the phone.
        assertFalse(AppUtils.hasDeviceKey())
        // The server's list still holds only the other phone's key.
        assertEquals(1, owner.staffKeys.size)
    }

    @Test
    fun aBrokenLockStoreIsClearedAndTheUnlockCodeMailed() = runBlocking {
        // A lone hash with nothing else stored cannot be checked, so it reads like no code (-7).
        AppUtils.lockPrefs()!!.edit().putString("hash", "ab12").commit()
        assertEquals(-7, AppUtils.checkLockInput("123456"))
        var stage = "enter"
        val text = DeviceLoginFlow.repairLockIfNeeded(context, onDevice = { stage = "device" }, onEmailStage = { stage = "email" })
        assertEquals("Код сбился. Введите код из письма" to "email", text to stage)
        assertNotNull(server.lastCode(owner.email))
        // The repair deletes the broken hash, mails a code and moves to the email stage.
        assertEquals(null, AppUtils.lockPrefs()!!.getString("hash", null))
    }

    @Test
    fun onlyAStaffAccountIsOfferedStaffMode() = runBlocking {
        val offered = mutableStateOf(false)
        // The owner's account gets the staff-mode offer. After switching to a customer's token, it
        // is withdrawn.
        OrderEmptyChecker(offered)
        assertTrue(offered.value)
        AppUtils.token = MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "ivan@example.ru", "password" to "market123")).jsonString("token")
        OrderEmptyChecker(offered)
        assertFalse(offered.value)
    }

    @Test
    fun theLockOutTextRoundsTheWaitUp() {
        // 4900 ms left shows as 5 s. A lock that has already passed shows the plain wrong-code
        // text.
        AppUtils.lockPrefs()!!.edit().putLong("locked_until", System.currentTimeMillis() + 4_900).commit()
        assertEquals("Слишком много попыток. Подождите 5 с", getLockoutMessage())
        AppUtils.lockPrefs()!!.edit().putLong("locked_until", System.currentTimeMillis() - 1).commit()
        assertEquals("Код неверный", getLockoutMessage())
    }
}
