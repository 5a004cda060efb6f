/*
 * Replays either UpdateComponents.ClickableItem or StaffLockKt.PinScreen with stored arguments,
 * picked by which constructor built the object. $extra is typed Object because it holds a String
 * in one variant and a second Function0 in the other. invoke casts it back to match, so the
 * selector and the field's content must stay in step.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.StaffLockKt;
import app.orders.UpdateComponents;

public final class DynamicScreenContent implements Function2 {
    public final int $r8$classId;
    public final int $changed;
    public final int $changed1;
    public final Function0 $onClick;
    /**
     * String for the clickable-item variant and Function0 for the PIN-screen variant; the cast in
     * invoke follows $r8$classId, not the runtime type.
     */
    public final Object $extra;
    public final String $text;

    /**
     * Clickable-item variant: $changed1 is the mask that gets bit 0 forced, and $changed is passed
     * through as the trailing int.
     */
    public DynamicScreenContent(String str, String str2, Function0 function0, int i, int i2) {
        this.$r8$classId = 0;
        this.$text = str;
        this.$extra = str2;
        this.$onClick = function0;
        this.$changed1 = i;
        this.$changed = i2;
    }

    /**
     * PIN-screen variant: the order differs from the other constructor, with the first lambda in
     * $onClick and the second in $extra.
     */
    public DynamicScreenContent(String str, Function0 function0, Function0 function02, int i, int i2) {
        this.$r8$classId = 1;
        this.$text = str;
        this.$onClick = function0;
        this.$extra = function02;
        this.$changed1 = i;
        this.$changed = i2;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // Bit 0 of $changed1 is set before updateChangedFlags; $changed goes unchanged to
                // the last parameter.
                UpdateComponents.ClickableItem(this.$text, (String) this.$extra, this.$onClick, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$changed1 | 1), this.$changed);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                // Same mask handling as the clickable item; the second lambda is cast back from
                // $extra.
                StaffLockKt.PinScreen(this.$text, this.$onClick, (Function0) this.$extra, composer3, RecomposeScopeImplKt.updateChangedFlags(this.$changed1 | 1), this.$changed);
                return Unit.INSTANCE;
        }
    }
}
