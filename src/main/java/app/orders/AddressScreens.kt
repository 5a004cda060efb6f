package app.orders

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog
import app.theme.LocalAppColors

object AddressScreens {

    /**
     * The address form, drawn over the screen (not in a window of its own, so the map picker
     * that the screen draws after it covers it). The field starts from [initial] and starts over
     * when [initial] changes, e.g. after a point was picked on the map.
     */
    @JvmStatic
    @Composable
    fun AddressDialog(initial: String, onSave: (String) -> Unit, onDismiss: () -> Unit, onOpenMap: () -> Unit) {
        val c = LocalAppColors.current
        // Keyed by initial, so a new address from the map replaces whatever was typed.
        val text = remember(initial) { mutableStateOf(initial) }
        // Back dismisses the form, like a tap outside it.
        BackHandler(onBack = onDismiss)
        // The dim layer takes any tap outside the form as a dismiss, without a ripple.
        Box(
            Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f))
                .clickable(remember { MutableInteractionSource() }, null, onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The empty clickable catches taps on the form, so they don't fall through to the dim
            // layer and dismiss it. It sits after the clip and background and before the inner
            // padding, so it covers the whole card.
            Column(
                Modifier.padding(20.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(c.surface)
                    .clickable(remember { MutableInteractionSource() }, null) {}
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Адрес доставки", color = c.text, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(c.fieldBackground)
                        .border(1.dp, c.border, RoundedCornerShape(12.dp)).padding(horizontal = 13.dp, vertical = 14.dp),
                ) {
                    // The hint sits beneath the field in the same Box and shows only while the
                    // text is empty.
                    if (text.value.isEmpty()) Text("Город, улица, дом", color = c.hint, fontSize = 14.sp)
                    BasicTextField(
                        value = text.value,
                        onValueChange = { text.value = it },
                        textStyle = TextStyle(color = c.text, fontSize = 14.sp),
                        cursorBrush = SolidColor(c.accent),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Row(
                    Modifier.clip(RoundedCornerShape(10.dp)).clickable(onClick = onOpenMap).padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(IconCatalog.pinIcon, null, Modifier.size(18.dp), tint = c.accent)
                    Text("Указать на карте", Modifier.padding(start = 8.dp), color = c.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    DialogButton("Отмена", c.surfaceVariant, c.text, true, onDismiss)
                    // Save stays disabled until the text has a non-blank character; the text is
                    // handed on untrimmed.
                    DialogButton("Сохранить", c.accent, c.onAccent, text.value.isNotBlank()) { onSave(text.value) }
                }
            }
        }
    }

    @Composable
    private fun RowScope.DialogButton(
        label: String, background: Color, color: Color, enabled: Boolean, onClick: () -> Unit,
    ) {
        // A disabled button keeps its colour at 40% alpha and takes no clicks.
        Box(
            Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (enabled) background else background.copy(alpha = 0.4f))
                .clickable(enabled = enabled, onClick = onClick).padding(vertical = 13.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(label, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}
