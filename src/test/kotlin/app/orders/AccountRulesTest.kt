package app.orders

import app.mainComposeRule
import app.checkout.AppUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-up form's rules (SignupFormValidator) and the end of a session that the server no longer knows. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() = rule.endTest(server)

    @Test
    fun aCompanyRequestIsSentOnlyWithWholeRequisites() {
        rule.showAccountScreen { LoginScreen {} }
        rule.tap("Юр лицо")
        rule.tap("Создать пароль")
        // Each value goes to the field at its index; field 1 is the ИНН, here only 9 digits long.
        listOf("ООО Пример", "123456789", "123456789", "1234567890123", "Москва, ул. Пример, 1", "снабженец", "+7 495 000-00-00",
            "Сидоров", "Пётр", "Ильич", "buyer@example.ru", "secret123").forEachIndexed { index, value -> rule.typeInto(index, value) }
        rule.passRobotCheck()
        rule.tap("Отправить заявку")
        rule.waitForText("ИНН — 10 цифр")
        // A single invalid field keeps the whole request from being sent.
        assertTrue(server.businessRequests.isEmpty())

        // Replacing field 1 with 10 digits makes the requisites whole.
        rule.typeInto(1, "1234567890")
        rule.tap("Отправить заявку")
        rule.waitForText("Код отправлен на buyer@example.ru. Подтвердите e-mail, чтобы заявка попала менеджеру.")
        assertTrue(server.businessRequests.single().fields.toString().contains("Ильич"))
    }

    @Test
    fun aPrivatePersonGivesThePhoneTheCourierCalls() {
        rule.showAccountScreen { LoginScreen {} }
        rule.tap("Создать пароль")
        listOf("Пётр", "Петров", "12345", "petr@example.ru", "secret123").forEachIndexed { index, value -> rule.typeInto(index, value) }
        rule.passRobotCheck()
        rule.tap("Создать пароль")
        rule.waitForText("Укажите телефон — по нему звонит курьер")
        // The refused form sends no confirmation code.
        assertTrue(server.lastCode("petr@example.ru") == null)
    }

    @Test
    fun anUnauthorizedAnswerEndsTheSession() {
        AppUtils.token = "a-token-the-server-does-not-know"
        rule.showAccountScreen { SettingsScreen({}, {}, {}, false) }
        rule.tap("Снижение цены и поступление товара")
        rule.waitShown(10_000) { AppUtils.token == null }
    }
}
