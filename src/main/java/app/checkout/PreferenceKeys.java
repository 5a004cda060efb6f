/*
 * Process-wide Compose state for two settings, a theme name starting at "system" and a
 * prices-with-VAT flag starting false.
 */
package app.checkout;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class PreferenceKeys {
   /**
    * Structural equality means writing an equal value does not notify readers or trigger
    * recomposition.
    */
   public static final MutableState<String> theme = SnapshotStateKt.mutableStateOf("system", SnapshotStateKt.structuralEqualityPolicy());
   public static final MutableState<Boolean> pricesWithVat = SnapshotStateKt.mutableStateOf(Boolean.valueOf(false), SnapshotStateKt.structuralEqualityPolicy());
}
