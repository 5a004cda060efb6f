package app.orders

import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import java.net.HttpURLConnection
import java.net.URL

/** The signed-in profile tab (ProfileScreen) and the editor (ProfileEditScreen) against the stand-in. */
// A phone-sized screen: the editor does not scroll, and its buttons sit below the default screen's fold.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = startStandIn()

    @After fun tearDown() = rule.endTest(server)

    @Test
    fun theProfileTabLoadsTheAccountAndLogoutEndsTheSession() {
        val token = signInCustomer()
        var loggedOut = false
        rule.showAccountScreen { ProfileScreen({ loggedOut = true }, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
        rule.waitForText("Иван Петров")
        rule.tap("Выйти из кабинета")
        rule.waitUntil(10_000) { loggedOut }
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
        rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Иван")).fetchSemanticsNodes().isNotEmpty() }
        rule.tap("Редактировать")
        rule.typeInto(0, "Игорь")
        rule.tap("Сохранить")
        // The test's composition resumes effects on the answering thread, where the editor's
        // "saved" Toast cannot show; the save itself is what is checked.
        rule.waitUntil(10_000) { cabinetProfile().jsonString("name") == "Игорь" }
    }
}
