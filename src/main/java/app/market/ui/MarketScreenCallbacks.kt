/*
 * Implements one single-argument callback type whose kind selects a screen callback. Some kinds
 * are list-building lambdas that receive a lazy scope and emit the item count, keys, content type
 * and item content. Others are setters that copy their argument into state, and the last is a
 * file-picking handler that turns a content Uri into an attachment. The private constructor stores
 * kind, state, owner and arg, and the public ones only reorder those parameters. Kind 6 and every
 * kind from 10 upward take the else branch.
 */
package app.market.ui

import B.A0_2
import B.z0_2

import B0.Z_2

import E0.E0_2
import E0.l1_2

import app.checkout.Attachment
import app.checkout.CatalogSections
import app.checkout.RowKeys

import app.checkout2.AppWebViewClient
import app.checkout2.ContentTypes
import app.checkout2.IndexKey
import app.checkout2.ItemContent
import app.checkout2.ItemKeys
import app.checkout2.MapChromeClient
import app.checkout2.MapPickBridge
import app.checkout2.SectionContent

import S.Y_2

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.WebSettings
import android.webkit.WebView

import ru.dorletro.market.data.WaitingReview

/** One-argument callback; [kind] selects which of the screen's callbacks this instance performs. */
class MarketScreenCallbacks private constructor(
    @JvmField val kind: Int,
    @JvmField val state: Any?,
    @JvmField val owner: Any?,
    @JvmField val arg: Any?,
) : (Any?) -> Any? {

    constructor(state: Y_2<*>, owner: Any?, arg: Any?, kind: Int) : this(kind, state, owner, arg)

    /**
     * Kind 10 lands in the else branch: state receives the error text and owner receives the
     * Attachment.
     */
    constructor(arg: Context, state: Y_2<*>, owner: Y_2<*>) : this(10, state, owner, arg)

    constructor(owner: Any?, state: Any?, arg: Any?, kind: Int) : this(kind, state, owner, arg)

    constructor(owner: List<*>, arg: Any?, state: Y_2<*>, kind: Int) : this(kind, state, owner, arg)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val hiddenGate = state as Y_2<*>
            val context = arg as Context
            // Uses the kind-0 observer, so the same state gates the refresh started on each
            // resume.
            val observer = LifecycleEffectObserver(hiddenGate, context, 0)
            val lifecycleOwner = owner as androidx.lifecycle.t_2
            lifecycleOwner.g().a(observer)
            z0_2(lifecycleOwner, 4, observer)
        }

        1 -> {
            val rowScope = p1 as D.i_2
            val keyFunction = RowKeys(24)
            val remembered = owner as List<*>
            val size = remembered.size
            val itemKey = A0_2(keyFunction, 15, remembered)
            val contentType = D.g(1, remembered)
            val imageLoader = arg as K4.a_2
            val selection = state as Y_2<*>
            // Emits one item per remembered entry, keyed through RowKeys and rendered by
            // ItemContent variant 0.
            rowScope.o(
                size,
                itemKey,
                contentType,
                a0.d_2(
                    -632812321,
                    true,
                    ItemContent(remembered, imageLoader, selection, 0),
                ),
            )
            Unit
        }

        2 -> {
            val columnScope = p1 as D.i_2
            val sections = CatalogSections.items
            val size = sections.size
            val contentType = ContentTypes(5, sections)
            val remembered = owner as List<*>
            val selection = state as Y_2<*>
            val selectedSets = arg as c0.v_2
            // The count comes from the shared CatalogSections.items, not from owner; owner, the
            // selected sets and the selection all go to SectionContent.
            columnScope.o(
                size,
                null,
                contentType,
                a0.d_2(
                    -1091073711,
                    true,
                    SectionContent(sections, remembered, selectedSets, selection, 3),
                ),
            )
            Unit
        }

        3 -> {
            val gridScope = p1 as E.h_2
            val keyFunction = RowKeys(28)
            val remembered = owner as ArrayList<*>
            val size = remembered.size
            val itemKey = A0_2(keyFunction, 19, remembered)
            // Works on a grid scope with Z_2 for content types; ItemContent variant 1 receives the
            // selection callback.
            val contentType = Z_2(2, remembered)
            val selectedSets = state as c0.v_2
            val onSelect = arg as (Any?) -> Any?
            gridScope.o(
                size,
                itemKey,
                contentType,
                a0.d_2(
                    699646206,
                    true,
                    ItemContent(remembered, selectedSets, onSelect, 1),
                ),
            )
            Unit
        }

        4 -> {
            // The state takes the text and arg is set to false before owner is called with the
            // same text.
            val text = p1 as String
            (state as Y_2<Any?>).setValue(text)
            (arg as Y_2<Any?>).setValue(false)
            (owner as (Any?) -> Any?).invoke(text)
            Unit
        }

        5 -> {
            // Stores the review and the tapped index as two separate values.
            val index = p1 as Int
            (state as Y_2<Any?>).setValue(owner as WaitingReview)
            (arg as Y_2<Any?>).setValue(index)
            Unit
        }

        7 -> {
            val columnScope = p1 as D.i_2
            // Reads the list from state each time this runs, so the count reflects the value
            // current at that call.
            val items = (state as Y_2<*>).value as List<*>
            val keyFunction = ItemKeys(6)
            val size = items.size
            val itemKey = A0_2(keyFunction, 23, items)
            val contentType = ContentTypes(9, items)
            val firstAction = owner as () -> Any?
            val secondAction = arg as () -> Any?
            columnScope.o(
                size,
                itemKey,
                contentType,
                a0.d_2(
                    -632812321,
                    true,
                    ItemContent(items, firstAction, secondAction, 2),
                ),
            )
            Unit
        }

        8 -> {
            (owner as () -> Any?).invoke()
            val keyboard = state as l1_2?
            if (keyboard != null) {
                (keyboard as E0_2).a()
            }
            (arg as j0.j).b(8, false, true)
            Unit
        }

        9 -> {
            val columnScope = p1 as D.i_2
            val images = (state as Y_2<*>).value as List<*>
            val keyFunction = ItemKeys(26)
            val size = images.size
            // Keys images with IndexKey rather than A0_2 and renders them with ItemContent variant
            // 4.
            val itemKey = IndexKey(keyFunction, 11, images)
            val contentType = ContentTypes(18, images)
            val selectedIndex = arg as Y_2<*>
            val imageLoader = owner as K4.a_2
            columnScope.o(
                size,
                itemKey,
                contentType,
                a0.d_2(
                    -632812321,
                    true,
                    ItemContent(images, imageLoader, selectedIndex, 4),
                ),
            )
            Unit
        }

        else -> {
            // A null Uri leaves all state unchanged.
            val uri = p1 as Uri?
            if (uri != null) {
                val contentResolver = (arg as Context).contentResolver
                // Any failure while querying becomes null, and a missing display-name column or an
                // empty cursor also yields null; null then falls back to the fixed name.
                val displayName = runCatching {
                    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        val columnIndex = cursor.getColumnIndex("_display_name")
                        if (columnIndex >= 0 && cursor.moveToFirst()) cursor.getString(columnIndex) else null
                    }
                }.getOrNull()
                val name = displayName ?: "\u0412\u043b\u043e\u0436\u0435\u043d\u0438\u0435"
                // The whole stream is read into memory before the size check; an exception or a
                // null stream gives null bytes.
                val bytes = runCatching {
                    contentResolver.openInputStream(uri)?.use { stream -> stream.readBytes() }
                }.getOrNull()
                val error = state as Y_2<Any?>
                // On either error the previous attachment in owner is kept and only the error text
                // changes.
                if (bytes == null) {
                    error.setValue("\u0424\u0430\u0439\u043b \u043d\u0435 \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u043b\u0441\u044f. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439.")
                } else if (bytes.size > 512000) {
                    // The limit is 512000 bytes: exactly 512000 is accepted, and 512001 is
                    // rejected.
                    error.setValue("\u0424\u0430\u0439\u043b \u0431\u043e\u043b\u044c\u0448\u0435 500 \u041a\u0411 \u2014 \u0441\u043e\u0436\u043c\u0438\u0442\u0435 \u0435\u0433\u043e \u0438\u043b\u0438 \u043f\u0440\u0438\u0448\u043b\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443.")
                } else {
                    // An unknown MIME type defaults to application/octet-stream.
                    val type = contentResolver.getType(uri) ?: "application/octet-stream"
                    // NO_WRAP keeps the Base64 text on one line, so the data URL has no line
                    // breaks; a PNG file gives data:image/png;base64, followed by the encoded
                    // bytes.
                    val dataUrl = "data:" + type + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
                    (owner as Y_2<Any?>).setValue(Attachment(name, type, dataUrl))
                    // The error is cleared only after the attachment is stored.
                    error.setValue(null)
                }
            }
            Unit
        }
    }
}
