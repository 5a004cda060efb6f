/*
 * Shows the address screen: two fixed pickup points, the saved delivery addresses from
 * AddressBook, an add button and a delivery note. Tapping a pickup row stores its list index
 * through PickupIndexSaver. Tapping an address card selects it in AddressBook, and its remove
 * label deletes it. Two local flags, showSaved and showPicker, open the address dialog and, from
 * inside it, the map picker. Also holds a helper that checks its arguments before building a
 * serial descriptor.
 */
package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import app.checkout2.MapPicker
import app.checkout2.PickupIndexSaver
import app.orders.AddressScreens.AddressDialog as AddressPicker
import app.orders.UpdateComponents.ClickableItem
import app.orders.UpdateComponents.ScreenHeader
import app.orders.UpdateComponents.SelectionIndicator
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import ru.dorletro.market.data.AddressBook

/**
 * Both flags are remembered, so they survive recomposition but reset to false when the screen
 * leaves composition. The dialog and the map are drawn only while their flag is true.
 */
@Composable
fun AddressesScreen(onBack: () -> Unit) {
    val c = LocalAppColors.current
    // The selection is read once per composition and compared by id in the loop below. When
    // nothing is selected, selected?.id is null, so no card with a non-null id is marked.
    val selected = AddressBook.selected
    val addresses = AddressBook.addresses
    var showPicker by remember { mutableStateOf(false) }
    var showSaved by remember { mutableStateOf(false) }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().background(c.bg)) {
            ScreenHeader("Мои адреса", onBack)
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 12.dp)) {
                Text(
                    "ПУНКТЫ САМОВЫВОЗА",
                    modifier = Modifier.padding(top = 14.dp, bottom = 6.dp),
                    color = c.ink2,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The list is rebuilt on each recomposition. Only a position in it is stored, so
                // reordering these entries changes which point a saved index refers to.
                val pickups = listOf(
                    Pair("Северный", "пос. Северный, ул. Примерная, 1"),
                    Pair("Южный", "г. Южный, ул. Образцовая, 10"),
                )
                // isWin compares the stored pickup index with this row's position. For example, a
                // stored 1 marks "Южный" and leaves "Северный" unmarked.
                pickups.forEachIndexed { i, point ->
                    val isWin = AddressBook.getPickupIndex() == i

                    // Clip comes before border and clickable, so both follow the rounded shape.
                    // Padding comes after clickable, so the whole padded area takes taps. The
                    // click lambda is remembered per index, so the same instance is reused across
                    // recompositions.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(c.blockBg)
                            .border(
                                if (isWin) 2.dp else 1.dp,
                                if (isWin) c.brand else c.line,
                                RoundedCornerShape(14.dp)
                            )
                            .clickable(onClick = remember(i) { { PickupIndexSaver(i).invoke() } })
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                point.first,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                color = c.ink
                            )
                            Text(
                                point.second,
                                modifier = Modifier.padding(top = 2.dp),
                                fontSize = 12.5.sp,
                                color = c.ink2
                            )
                        }
                        // Only the pinned pickup point gets the brand-coloured label, which
                        // matches its thicker brand border.
                        if (isWin) {
                            Text(
                                "Закреплён",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = c.brand
                            )
                        }
                    }
                }
                Text(
                    "АДРЕСА ДОСТАВКИ",
                    modifier = Modifier.padding(top = 18.dp, bottom = 6.dp),
                    color = c.ink2,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The select and remove lambdas are remembered with the address object as the key,
                // so they are rebuilt only when that entry changes.
                addresses.forEach { a ->
                    val isWin = a.id == selected?.id

                    AddressCard(
                        Modifier.fillMaxWidth().padding(bottom = 10.dp),
                        remember(a) { { AddressBook.select(a.id) } },
                        remember(a) { { AddressBook.remove(a.id) } },
                    ) {
                        // These two items go into AddressCard's inner weighted Row, which spaces
                        // them 10.dp apart.
                        SelectionIndicator(isWin)
                        ClickableItem(label = a.label, value = a.text)
                    }
                }
                // This button sets showSaved only. It opens the text dialog, and the map is
                // reached from inside that dialog.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(c.buttonBg)
                        .clickable { showSaved = true }
                        .padding(vertical = 18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "+ Добавить адрес объекта",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = c.ink2
                    )
                }
                Text(
                    text = "Адрес нужен для расчёта доставки: по нему считается зона и стоимость. У вошедшего в кабинет адреса хранятся на аккаунте — они те же на сайте и на другом устройстве.",
                    modifier = Modifier.padding(top = 14.dp, bottom = 24.dp),
                    fontSize = 12.sp,
                    color = c.ink3,
                )
            }
        }
        // The dialog opens with the text of the selected address, or empty text when none is
        // selected. Saving and dismissing both clear the flag. onOpenMap sets showPicker without
        // clearing showSaved, so the dialog stays composed under the map.
        if (showSaved) {
            AddressPicker(
                initial = AddressBook.selected?.address ?: "",
                onSave = { AddressBook.saveAddress(it); showSaved = false },
                onDismiss = { showSaved = false },
                onOpenMap = { showPicker = true },
            )
        }
        // Drawn after the form inside the same Box, so the map sits on top of it; the picked
        // point is saved with its coordinates (and selected) before the map closes.
        if (showPicker) MapPicker(onClose = { showPicker = false }, onPick = { lat, lon, address -> AddressBook.saveAddress(address, lat, lon); showPicker = false })
    }
}

/** Builds a descriptor of the given kind that has no elements of its own, only the given type parameters. */
@OptIn(InternalSerializationApi::class)
fun serialDescriptorOf(serialName: String, kind: SerialKind, descriptors: Array<SerialDescriptor>): SerialDescriptor {
    // Rejects a blank name, then rejects StructureKind.CLASS, and throws IllegalArgumentException
    // in both cases. For example, the name "x" with StructureKind.LIST and one descriptor passes
    // both checks.
    if (serialName.isBlank()) {
        throw IllegalArgumentException("Blank serial names are prohibited")
    }
    if (kind == StructureKind.CLASS) {
        throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
    }
    // The spread operator passes each array element as a separate vararg, so an empty array gives
    // a descriptor with no type parameters.
    return buildSerialDescriptor(serialName, kind, *descriptors)
}

/** A saved address: tapping the card selects it, "Удалить" removes it. */
@Composable
fun AddressCard(modifier: Modifier, onClick: () -> Unit, onRemove: () -> Unit, content: @Composable RowScope.() -> Unit) {
    val c = LocalAppColors.current
    // The outer clickable calls onClick. The remove label has its own clickable, and a tap on the
    // label goes to that innermost handler, so it removes rather than selects.
    Row(
        modifier.clip(RoundedCornerShape(14.dp)).background(c.blockBg).border(1.dp, c.line, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the caller's content all remaining width, which keeps "Удалить" at the
        // end of the row.
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically, content = content)
        Text(
            "Удалить",
            Modifier.padding(start = 10.dp).clickable(onClick = onRemove),
            color = c.deleteText,
            fontSize = 12.sp,
        )
    }
}
