package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout2.MapPicker
import app.theme.LocalAppColors
import ru.dorletro.market.data.Address
import ru.dorletro.market.data.AddressBook

// A panel at the bottom over a dimmed screen; a tap on the dimmed part dismisses it.
@Composable
private fun BottomPanel(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // 0x66000000 is black at 0x66/0xFF, about 40% alpha. Unlike the address form, this dim layer
    // shows a ripple when tapped.
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(LocalAppColors.current.surface)
                // Taps inside the panel stay in it.
                .clickable(remember { MutableInteractionSource() }, null) {}
                .padding(16.dp),
        ) { content() }
    }
}

/**
 * The selected row gets a 2 dp accent border and the others 1 dp in the border colour. The clip
 * comes before the clickable, so the ripple keeps the rounded shape.
 */
@Composable
private fun PanelRow(text: String, selected: Boolean, onClick: () -> Unit) {
    val c = LocalAppColors.current
    Text(
        text,
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .border(if (selected) 2.dp else 1.dp, if (selected) c.accent else c.border, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        color = c.textPrimary,
        fontSize = 14.sp,
    )
}

/** Home's choice of the delivery address among the saved ones ([current] is marked), or a new one. */
@Composable
fun AddressSheet(current: String, onSelect: (Address) -> Unit, onDismiss: () -> Unit, onAddNew: () -> Unit) {
    BottomPanel(onDismiss) {
        Text("АДРЕСА ДОСТАВКИ", color = LocalAppColors.current.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        AddressBook.addresses.forEach { address ->
            PanelRow(address.formatAddress(), address.formatAddress() == current) {
                // The book's selection changes first, and only then is the caller told.
                AddressBook.select(address.id)
                onSelect(address)
            }
        }
        PanelRow("+ Добавить адрес объекта", false, onAddNew)
    }
}

/**
 * A new delivery address: the address form (AddressScreens.AddressDialog), typed or picked on the
 * map, which brings its coordinates. Saving stores it in AddressBook, selected, and hands on its
 * text and coordinates.
 */
@Composable
fun AddressEditorDialog(onDismiss: () -> Unit, onSaved: (String, Double?, Double?) -> Unit) {
    // The map's latest pick: latitude, longitude and that point's address text.
    var picked by remember { mutableStateOf<Triple<Double, Double, String>?>(null) }
    var showMap by remember { mutableStateOf(false) }
    // The form starts from the picked address, or empty before any pick. Because the form is keyed
    // by this text, each new pick replaces what was typed.
    AddressScreens.AddressDialog(picked?.third.orEmpty(), { text ->
        // The map's coordinates go with its address only while the text is still that address.
        val point = picked?.takeIf { it.third == text }
        // Nothing is handed on when saveAddress returns null. The form is not dismissed here in
        // either case.
        AddressBook.saveAddress(text, point?.first, point?.second)?.let { onSaved(it.address, it.lat, it.lon) }
    }, onDismiss, { showMap = true })
    // Drawn after the form, so the map covers it. A pick closes the map and refills the form.
    if (showMap) MapPicker(onClose = { showMap = false }, onPick = { lat, lon, address -> picked = Triple(lat, lon, address); showMap = false })
}
