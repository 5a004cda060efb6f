/*
 * Renders one saved address as a rounded, bordered row: the address text fills the width and a
 * smaller delete label sits at its end. The border colour marks the address whose text matches
 * title, and taps on the row and taps on the label go to two separate handlers built from the same
 * address.
 */
package app.checkout2

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.market.ui.ButtonActions
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Address

@Composable
fun AddressCard(
    theme: AppColors,
    address: Address,
    title: String,
    onDelete: (Address) -> Unit,
    scope: CoroutineScope,
) {
    // Exact, case-sensitive string comparison; every address that differs from title gets
    // theme.border.
    val borderColor = if (address.address == title) theme.selectedBorder else theme.border

    // Modifier order matters here: clip comes before background, so the rectangular fill is cut to
    // the 12.dp corners, and padding comes after clickable, so the inner 14.dp is part of the
    // tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(theme.background, RectangleShape)
            .border(1.5.dp, borderColor, RoundedCornerShape(12.dp))
            .clickable(onClick = ButtonActions(address, onDelete))
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, true) gives the text all the width the label leaves free, so a long address
        // wraps instead of pushing the label off the row.
        Text(
            text = address.address,
            color = theme.text,
            fontSize = 14.5.sp,
            modifier = Modifier.weight(1f, true),
        )
        // The label has its own clickable nested inside the row's clickable, so a tap on it is
        // handled by the inner one and the row's ButtonActions handler does not also run.
        Text(
            text = "Удалить",
            color = theme.deleteText,
            fontSize = 12.sp,
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable(onClick = AddressRequestAction(address, scope, 1)),
        )
    }
}
