package app.market.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.checkout.CrashReporter
import android.content.Intent
import android.os.Looper
import app.checkout.UpdateInfo
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShopServer
import java.io.File
import app.orders.stopStandIn

/** The start's update check and crash report (CrashReportSender, UpdateChecker, CrashReporter) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateAndCrashTest {
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val notice = mutableStateOf<UpdateInfo?>(null)

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
    }

    @After fun tearDown() {
        stopStandIn(server)
        // The notice is Compose state; the main looper hands its write on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewerSideLoadedVersionSetsTheNoticeButAStoreInstallSkipsIt() {
        runBlocking { CrashReportSender(notice, context) }
        assertNull(notice.value)

        server.release = buildJsonObject {
            // versionCode 99 is taken as newer than the installed app.
            put("versionCode", 99)
            put("versionName", "2.0")
            put("url", "https://shop.example/app/dorletro-2.0.apk")
            put("apk_available", true)
            put("notes", "Чат с менеджером")
        }
        runBlocking { CrashReportSender(notice, context) }
        assertEquals(99L, notice.value?.versionCode)
        assertEquals("https://shop.example/app/dorletro-2.0.apk", notice.value?.url)

        // The banner's "Обновить" opens the download, with its version.
        openUpdate(context, notice.value!!)
        val opened = shadowOf(context as android.app.Application).nextStartedActivity
        // The download link carries the version as a `v` query parameter.
        assertEquals(Intent.ACTION_VIEW to "https://shop.example/app/dorletro-2.0.apk?v=99", opened.action to opened.dataString)

        // Recorded as installed by the store's installer, the app gets no notice even for a newer
        // version.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        runBlocking { CrashReportSender(notice, context) }
        assertNull(notice.value)
    }

    @Test
    fun aCrashIsWrittenThenSentOnTheNextStart() {
        var passedOn: Throwable? = null
        val crash = IllegalStateException("склад не ответил", RuntimeException("timeout"))
        // The handler passed in still receives the very same throwable.
        CrashReporter({ _, e -> passedOn = e }, context).uncaughtException(Thread.currentThread(), crash)
        assertSame(crash, passedOn)
        val file = File(context.filesDir, "last-crash.txt")
        // The cause is written as its own "причина:" line.
        assertTrue(file.readText().contains("причина: java.lang.RuntimeException: timeout"))

        runBlocking { CrashReportSender(notice, context) }
        // Once sent, the crash file is deleted, so a crash is reported only once.
        assertFalse(file.exists())
        val report = server.crashes.single()
        // The message is a JSON string, so its quotes are trimmed before comparing.
        assertEquals("java.lang.IllegalStateException: склад не ответил", report["message"].toString().trim('"'))
        // The stack trace includes this test's frames.
        assertTrue(report["stack"].toString().contains("UpdateAndCrashTest"))
    }
}
