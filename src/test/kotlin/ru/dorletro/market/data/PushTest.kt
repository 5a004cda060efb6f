package ru.dorletro.market.data

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.jsonString
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShopServer
import app.orders.stopStandIn
import ru.dorletro.market.leaveSession

/** Pushes through PushService, NotificationHelper and PushReplyReceiver, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = ShopServer().start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val service = Robolectric.buildService(PushService::class.java).create().get()

    @Before fun setUp() {
        // Points the API client at this server's port.
        System.setProperty("dorletro.shop.url", server.baseUrl)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Each test starts with no token in memory.
        AppUtils.token = null
    }

    @After fun tearDown() {
        stopStandIn(server)
    }

    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("shop@fcm.googleapis.com").setData(mapOf(*data)).build())

    // Signs in and leaves the token where initSession finds it (the secure prefs need a key store).
    private fun signIn() = runBlocking {
        val token = MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "ivan@example.ru", "password" to "market123", "captcha_token" to "test")).jsonString("token")
        AppUtils.token = null
        leaveSession(token)
    }

    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to ten seconds. The final assert fails the test if the
        // condition never held.
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    @Test
    fun aPushBecomesTheNotificationOfItsKind() {
        push("title" to "Поддержка", "body" to "Ответ менеджера", "url" to "https://shop.example/?support=1", "reply_to" to "support")
        push("body" to "Скидка на тенты", "tag" to "marketing_sale", "url" to "https://shop.example/?product=tent")
        // A push whose body is blank posts nothing, so three pushes leave two notifications.
        push("title" to "Пусто", "body" to " ")

        val posted = notifications.allNotifications
        assertEquals(2, posted.size)
        val support = posted.single { it.channelId == "dorletro_support" }
        assertEquals("Поддержка", support.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ответ менеджера", text(support))
        val reply = support.actions.single()
        assertEquals("Ответить", reply.title.toString())
        assertEquals("ru.dorletro.market.REPLY_TEXT", reply.remoteInputs.single().resultKey)

        val news = posted.single { it.channelId == "dorletro_news" }
        // A push without a title gets "ЗОРКАН" as its title.
        assertEquals("ЗОРКАН", news.extras.getString(Notification.EXTRA_TITLE))
        // Only a push with reply_to gets the reply action.
        assertNull(news.actions)
    }

    @Test
    fun theReplyActionPostsTheReplyToSupport() {
        push("body" to "Ответ менеджера", "url" to "dorletro://support", "reply_to" to "support")
        // The notification id is the hash of the body text, so the test can find it again.
        val id = "Ответ менеджера".hashCode()
        val action = notifications.getNotification(null, id).actions.single()
        fun reply(text: String) {
            val fill = Intent()
            // Fills the intent as the system does when the user types a reply inline.
            RemoteInput.addResultsToIntent(action.remoteInputs, fill, Bundle().apply { putCharSequence(action.remoteInputs.single().resultKey, text) })
            action.actionIntent.send(app, 0, fill)
            // Runs the receiver on the main looper before the notification is read.
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Without a session nothing is sent; the notification asks to sign in.
        reply("Спасибо")
        assertEquals("Войдите в приложение, чтобы ответить", text(notifications.getNotification(null, id)))

        signIn()
        // The surrounding spaces are trimmed before the reply is sent, as the server's copy shows.
        reply("  Спасибо, жду  ")
        // Sending happens in the background, so the updated text is polled for.
        waitFor { text(notifications.getNotification(null, id)) == "Ответ отправлен" }
        val messages = server.conversations.single().messages
        assertEquals("Спасибо, жду", messages.last().jsonString("body"))
    }

    @Test
    fun aNewTokenIsRegisteredForTheAccount() {
        signIn()
        service.onNewToken("fcm-token-1")
        // Registration runs in the background, so the test polls until the account holds the
        // token.
        waitFor { "fcm-token-1" in server.accounts.first { it.email == "ivan@example.ru" }.pushTokens }
    }
}
