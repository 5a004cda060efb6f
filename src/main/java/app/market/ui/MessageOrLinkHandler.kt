package app.market.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

// Mode 0 shows the text as a toast, any other mode opens it as a link.
internal class MessageOrLinkHandler(val context: Context, val mode: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        when (mode) {
            // A non-zero mode opens the text as a view intent; runCatching drops errors such as
            // having no app to handle it.
            0 -> Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            else -> runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(text)))
            }
        }
    }
}
