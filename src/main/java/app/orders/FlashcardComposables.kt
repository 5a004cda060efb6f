package app.orders

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** Form pieces drawn through restart lambdas of other screens. */
object FlashcardComposables {

    /** A labelled input field, as profileField draws it, placed by the caller's modifier. */
    @JvmStatic
    @JvmName("renderLabeledField")
    @Composable
    fun renderLabeledField(
        label: String,
        value: String,
        modifier: Modifier = Modifier,
        keyboardType: KeyboardType = KeyboardType.Text,
        enabled: Boolean,
        onValueChange: (String) -> Unit,
    ) {
        Column(modifier = modifier) { profileField(label, value, "", keyboardType, enabled, onValueChange) }
    }
}
