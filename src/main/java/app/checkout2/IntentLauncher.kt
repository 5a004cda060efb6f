/*
 * Runs one of several one-shot actions chosen by kind. Kind 0 starts a PKCE social login in a
 * Custom Tab, kind 1 opens a map search, kinds 2 and 3 open destination as a URI, and any other
 * kind stores destination as the theme. Launch failures in kinds 1 to 3 are swallowed by
 * runCatching.
 */
package app.checkout2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.browser.customtabs.CustomTabsIntent
import app.checkout.PreferenceKeys
import java.security.MessageDigest
import java.security.SecureRandom

/** Opens the social login page, a map search or a link, or saves the chosen theme, depending on `kind`. */
class IntentLauncher(
    private val kind: Int,
    private val context: Context,
    private val destination: String,
) : () -> Unit {

    /**
     * The two-argument form fixes kind to 1, the map search.
     */
    constructor(context: Context, destination: String) : this(1, context, destination)

    override fun invoke() {
        when (kind) {
            0 -> {
                // PKCE: the verifier is kept locally, only its SHA-256 challenge is sent.
                val bytes = ByteArray(32)
                SecureRandom().nextBytes(bytes)
                // 32 random bytes encode to a 43-character URL-safe string with no padding or line
                // breaks, so it fits into a query parameter unchanged.
                val verifier = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                // commit writes synchronously, so the verifier is stored before the login page
                // opens.
                context.applicationContext.getSharedPreferences("social-login", Context.MODE_PRIVATE).edit()
                    .putString("verifier", verifier).commit()
                val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.UTF_8))
                val challenge = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                val uri = Uri.parse(
                    "https://shop.example/api/social-login?provider=" + destination +
                        "&client=app&code_challenge=" + challenge
                )
                // If the Custom Tab cannot launch, the same URI goes to a plain ACTION_VIEW
                // intent, whose failure is not caught.
                runCatching {
                    CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, uri)
                }.onFailure {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            1 -> {
                // A blank destination does nothing. Otherwise it is URI-encoded into a geo query,
                // so a space becomes %20.
                if (!destination.isBlank()) {

                    runCatching {

                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination))))

                    }
                }
            }
            2 -> {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(destination)))
                }
            }
            3 -> {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(destination)))
                }
            }
            else -> {
                // The in-memory theme changes at once, while apply writes the preference in the
                // background.
                PreferenceKeys.theme.value = destination
                context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("theme", destination).apply()
            }
        }
    }
}
