/*
 * Renders one of three Compose layouts from a single class whose four untyped fields are cast
 * according to kind: 0 hands a template and three callbacks to TemplateCard, 1 draws a selectable
 * list of section names, and any other value draws a rename dialog. The secondary constructor
 * builds the rename case by placing colors, onCancel, onSave and nameState into subject, payload,
 * handler and extra, with kind fixed at 2. Content reads the fields on each composition, so fields
 * whose classes don't match the chosen kind fail at the casts. State is shared with the caller
 * through MutableState objects the caller owns.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.OrderTemplate as PurchaseTemplate
import app.theme.AppColors
import app.orders.TemplateScreens.PromoSourceCard as TemplateCard

// kind selects the layout; the other fields are read differently for each kind
class TemplateEditorContent(val subject: Any?, val payload: Any?, val handler: Any?, val extra: Any?, val kind: Int) {
  /**
   * The order differs from the parameter list on purpose: onCancel goes to payload and onSave to
   * handler, matching the casts in the else branch; swapping them would make the cast to a
   * no-argument function fail.
   */
  constructor(colors: AppColors, nameState: MutableState<String>, onSave: (String) -> Unit, onCancel: () -> Unit) : this(colors, onCancel, onSave, nameState, 2)

  @Composable
  fun Content() {
    // Kind 2 from the secondary constructor, and any value other than 0 or 1, falls through to the
    // else branch.
    when(kind) {
      0 -> {
        // Only the raw class is checked at runtime for these generic and function casts; wrong
        // type arguments surface later, where the value is used.
        val template = subject as PurchaseTemplate
        val onClick = payload as () -> Unit
        val onAction = handler as (PurchaseTemplate) -> Unit
        val onSecondaryAction = extra as (PurchaseTemplate) -> Unit
        // onAction and onSecondaryAction are called with the template captured here rather than
        // with anything TemplateCard supplies.
        TemplateCard(
          template,
          { onClick() },
          { onAction(template) },
          { onSecondaryAction(template) },
        )
      }
      1 -> {
        val colors = subject as AppColors
        val items = payload as List<String>
        val selectedState = handler as MutableState<Int>
        val expandedState = extra as MutableState<Boolean>
        Column(
          modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(colors.surface).padding(vertical = 8.dp),
        ) {
          Text(
            "РАЗДЕЛ",
            modifier = Modifier.padding(start = 18.dp, top = 8.dp, bottom = 6.dp),
            color = colors.secondaryText,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
          )
          // Selection is by index, so duplicate names stay distinct; a selected value outside 0
          // until items.size marks no row active. With three items and selected 1, only the second
          // row is accented and shows the check mark.
          items.forEachIndexed { index, item ->
            val active = selectedState.value == index
            Row(
              modifier = Modifier.fillMaxWidth().clickable {
                // Storing the index and clearing expandedState in the same click lets a caller
                // that shows this list only while expanded close it after a pick.
                selectedState.value = index
                expandedState.value = false
              }.padding(horizontal = 18.dp, vertical = 14.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Text(
                item,
                modifier = Modifier.weight(1f),
                color = if(active) colors.accent else colors.text,
                fontSize = 15.sp,
                fontWeight = if(active) FontWeight.SemiBold else FontWeight.Normal,
              )
              if(active) Text("✓", color = colors.accent, fontSize = 15.sp)
            }
          }
        }
      }
      else -> {
        val colors = subject as AppColors
        val onCancel = payload as () -> Unit
        val onSave = handler as (String) -> Unit
        val nameState = extra as MutableState<String>
        Column(
          modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(colors.surface).padding(22.dp),
        ) {
          Text("Переименовать", color = colors.text, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
          Text(
            "Новое название шаблона.",
            modifier = Modifier.padding(top = 8.dp),
            color = colors.secondaryText,
            fontSize = 13.5.sp,
            lineHeight = 19.sp,
          )
          // The placeholder and the text field are stacked in the Box, so the hint shows beneath
          // an empty field.
          Box(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp).clip(RoundedCornerShape(13.dp)).background(colors.fieldBackground)
              .border(1.dp, colors.border, RoundedCornerShape(13.dp)).padding(horizontal = 14.dp, vertical = 15.dp),
          ) {
            // placeholder while the name is empty
            if(nameState.value.isBlank()) Text("Недельная закупка", color = colors.secondaryText, fontSize = 15.sp)
            BasicTextField(
              value = nameState.value,
              onValueChange = { nameState.value = it },
              modifier = Modifier.fillMaxWidth(),
              textStyle = TextStyle(color = colors.text, fontSize = 15.sp),
              singleLine = true,
              cursorBrush = SolidColor(colors.accent),
            )
          }
          Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
          ) {
            // isBlank also treats whitespace-only names such as "  " as empty, which mutes the
            // button and disables its click; onSave receives the untrimmed value.
            Box(
              modifier = Modifier.weight(1f).height(50.dp).clip(RoundedCornerShape(13.dp))
                .background(if(nameState.value.isBlank()) colors.muted else colors.accent)
                .clickable(enabled = !nameState.value.isBlank()) { onSave(nameState.value) },
              contentAlignment = Alignment.Center,
            ) {
              Text(
                "Сохранить",
                color = if(nameState.value.isBlank()) colors.secondaryText else Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
              )
            }
            // Cancel calls onCancel without resetting nameState, so the typed text stays in the
            // caller's state.
            Box(
              modifier = Modifier.height(50.dp).clip(RoundedCornerShape(13.dp)).background(colors.muted)
                .clickable { onCancel() }.padding(horizontal = 20.dp),
              contentAlignment = Alignment.Center,
            ) {
              Text("Отмена", color = colors.secondaryText, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
            }
          }
        }
      }
    }
  }
}
