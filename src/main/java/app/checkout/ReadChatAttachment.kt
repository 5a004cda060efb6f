package app.checkout

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.IOException

/**
 * Reads a file picked for the support chat into an attachment: its display name, MIME type and
 * contents as a base64 data URL, 500 KB at most (the rule and wording of the chat's picker
 * callback, MarketScreenCallbacks kind 10). A file that cannot be read or is too large throws,
 * with the text the chat shows.
 */
fun readChatAttachment(context: Context, uri: Uri): Attachment {
    val resolver = context.contentResolver
    val name = runCatching {
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex("_display_name")
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    }.getOrNull() ?: "\u0412\u043b\u043e\u0436\u0435\u043d\u0438\u0435"
    val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        ?: throw IOException("\u0424\u0430\u0439\u043b \u043d\u0435 \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u043b\u0441\u044f. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439.")
    if (bytes.size > 512000) {
        throw IOException("\u0424\u0430\u0439\u043b \u0431\u043e\u043b\u044c\u0448\u0435 500 \u041a\u0411 \u2014 \u0441\u043e\u0436\u043c\u0438\u0442\u0435 \u0435\u0433\u043e \u0438\u043b\u0438 \u043f\u0440\u0438\u0448\u043b\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443.")
    }
    val type = resolver.getType(uri) ?: "application/octet-stream"
    return Attachment(name, type, "data:" + type + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))
}
