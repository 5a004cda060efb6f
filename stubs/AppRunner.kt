package stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.dorletro.market.MainActivity

/**
 * The start command's host (README "Start"): Robolectric stands in for the phone. It starts the
 * stand-in server, points the app at it, launches MainActivity as the launcher does (or on the link
 * that the property `dorletro.link` gives), lets it load, prints the screen's text (the Compose
 * semantics tree) and saves what the screen shows as target/screen.png. Not a test: the README's
 * start command runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppRunner {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val server = ShopServer().start(0)
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // The phone's key store, which the app's secure preferences (the session) need.
        AndroidKeyStoreStandIn.install()
        try {
            val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            System.getProperty("dorletro.link")?.takeIf { it.isNotBlank() }?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) }
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Five seconds on the app's clock and the wall's, for the pages to come from the server.
            repeat(50) {
                rule.mainClock.advanceTimeBy(100)
                Thread.sleep(100)
            }
            println(rule.onRoot().printToString(Int.MAX_VALUE))
            val png = File("target/screen.png")
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            rule.runOnUiThread { screen.draw(Canvas(bitmap)) }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        } finally {
            server.stop()
            System.clearProperty("dorletro.shop.url")
        }
    }
}
