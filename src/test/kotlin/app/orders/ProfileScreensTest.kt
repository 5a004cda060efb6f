package app.orders

import app.mainComposeRule
import app.checkout.AppUtils
import app.checkout.jsonString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import stubs.Account
import stubs.BusinessRequest
import java.net.HttpURLConnection
import java.net.URL

/** The signed-in profile tab (ProfileScreen) and the editor (ProfileEditScreen) against the stand-in. */
// A phone-sized screen: the editor does not scroll, and its buttons sit below the default screen's fold.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() = rule.endTest(server)

    @Test
    fun theProfileTabLoadsTheAccountAndLogoutEndsTheSession() {
        val token = signInCustomer()
        var loggedOut = false
        rule.showAccountScreen { ProfileScreen({ loggedOut = true }, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
        rule.waitForText("Иван Петров")
        rule.tap("Выйти из кабинета")
        rule.waitShown(10_000) { loggedOut }
        assertNull(AppUtils.token)
        val answer = (URL(server.baseUrl + "/api/web-cabinet").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            responseCode
        }
        assertEquals(401, answer)
    }

    @Test
    fun theEditorSavesTheNameAtTheServer() {
        signInCustomer()
        rule.showAccountScreen { ProfileEditScreen({}, {}) }
        rule.waitShown(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Иван")).fetchSemanticsNodes().isNotEmpty() }
        rule.tap("Редактировать")
        rule.typeInto(0, "Игорь")
        rule.tap("Сохранить")
        // The test's composition resumes effects on the answering thread, where the editor's
        // "saved" Toast cannot show; the save itself is what is checked.
        rule.waitShown(10_000) { cabinetProfile().jsonString("name") == "Игорь" }
    }

    @Test
    fun aCompanyAccountShowsItsRequisites() {
        val fields = buildJsonObject {
            put("email", "buyer@example.ru")
            put("company_name", "ООО Пример")
            put("inn", "1234567890")
            put("kpp", "123456789")
            put("ogrn", "1234567890123")
        }
        server.businessRequests.add(BusinessRequest("r1", fields, "secret123", "").also { it.status = "approved" })
        server.accounts.add(Account("b1", "buyer@example.ru", "secret123", "Пётр", "Сидоров", "", "business", "ООО Пример"))
        signIn("buyer@example.ru", "secret123")
        rule.showAccountScreen { ProfileScreen({}, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
        rule.waitForText("1234567890")
        rule.tap("Реквизиты организации")
        rule.waitForText("1234567890123")
    }
}
