package app.checkout2

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.jsonString
import app.orders.cabinetProfile
import app.orders.signInCustomer
import app.orders.startStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShopServer
import app.orders.stopStandIn

/** The personal-data form's button (SubmitOrderAction) against the stand-in; no screen builds it yet. */
@RunWith(RobolectricTestRunner::class)
class SubmitOrderActionTest {
    private lateinit var server: ShopServer
    private val expanded = mutableStateOf(false)
    private val message = mutableStateOf<String?>("")
    private val name = mutableStateOf<String?>("Пётр")
    private val surname = mutableStateOf<String?>("Сидоров")
    private val phone = mutableStateOf<String?>("")
    private val email = mutableStateOf<String?>("ivan@example.ru")
    private val address = mutableStateOf<String?>("Казань, ул. Баумана, 1")
    private val sending = mutableStateOf(false)

    @Before fun signIn() {
        server = startStandIn()
        signInCustomer()
    }

    @After fun tearDown() {
        stopStandIn(server)
        // These customer fields live for the whole process, so each test clears them for the next
        // one.
        AppUtils.customerName = null
        AppUtils.customerPhone = null
        AppUtils.customerEmail = null
        AppUtils.customerAddress = null
        // The state writes are handed on before Robolectric clears the main looper.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun press() = runBlocking {
        // runBlocking returns only when every coroutine the action launched in its scope has
        // finished, so the checks see the finished result.
        SubmitOrderAction(this, expanded, message, name, phone, sending, ApplicationProvider.getApplicationContext(), surname, email, address).invoke()
    }

    @Test
    fun anEmptyPhoneIsRefusedAndAFilledFormIsSaved() {
        // The first press only opens the form: expanded turns true and nothing is checked or sent.
        press()
        assertTrue(expanded.value)
        // With the phone empty the press is refused, and the cabinet still holds the signed-in
        // customer's own name.
        press()
        assertEquals("Заполните имя и телефон", message.value)
        assertEquals("Иван", cabinetProfile().jsonString("name"))

        phone.value = "+7 (912) 345-67-89"
        press()
        assertEquals("Данные сохранены", message.value)
        assertFalse(expanded.value)
        assertFalse(sending.value)
        val profile = cabinetProfile()
        assertEquals(listOf("Пётр", "Сидоров", "+7 (912) 345-67-89", "Казань, ул. Баумана, 1"),
            listOf("name", "surname", "phone", "address").map { profile.jsonString(it) })
        // A save also copies the phone into AppUtils, and tearDown clears those process-wide
        // fields.
        assertEquals("+7 (912) 345-67-89", AppUtils.customerPhone)
    }
}
