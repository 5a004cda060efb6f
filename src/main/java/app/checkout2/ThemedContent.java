/*
 * Draws small themed pieces, buttons, icons and a text, coloured from a stored AppColors, picked
 * by $r8$classId. Each branch follows the Compose skip check before drawing. The first three
 * selectors draw the same button with the same colour.
 */
package app.checkout2;

import androidx.compose.foundation.layout.SizeKt;
import functions.Function2;
import material.ButtonComposable;
import material.IconComposable;
import material.TextComposable;
import runtime.Composer;
import core.Unit;
import app.theme.AppColors;
import app.icons.IconCatalog;
import modifiers.Modifier;

public final class ThemedContent implements Function2 {
    public final int $r8$classId;
    public final AppColors $appColors;

    public ThemedContent(AppColors appColors, int i) {
        this.$r8$classId = i;
        this.$appColors = appColors;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                // The low two bits of the int equal to 2, together with a skipping composer, mean
                // nothing changed, so the group is skipped instead of redrawn.
                if ((((Number) intValue).intValue() & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Only the colour comes from the theme; the other arguments are defaults,
                    // filled in by the two trailing ints.
                    ButtonComposable.INSTANCE.Button(null, 0.0f, 0.0f, null, this.$appColors.buttonColor, composer2, 196608, 15);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                // Same skip check as above; without it the button would be recomposed on every
                // pass.
                if ((((Number) intValue).intValue() & 3) == 2 && composer3.isSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    ButtonComposable.INSTANCE.Button(null, 0.0f, 0.0f, null, this.$appColors.buttonColor, composer3, 196608, 15);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer4 = (Composer) composer;
                if ((((Number) intValue).intValue() & 3) == 2 && composer4.isSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    ButtonComposable.INSTANCE.Button(null, 0.0f, 0.0f, null, this.$appColors.buttonColor, composer4, 196608, 15);
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer5 = (Composer) composer;
                if ((((Number) intValue).intValue() & 3) == 2 && composer5.isSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // Left chevron at size 18 tinted with iconTint; the String is its
                    // accessibility content description.
                    IconComposable.Icon(IconCatalog.chevronLeftIcon, "Назад", SizeKt.size(Modifier.ModifierCompanion, 18), this.$appColors.iconTint, composer5, 432);
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer6 = (Composer) composer;
                if ((((Number) intValue).intValue() & 3) == 2 && composer6.isSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    // Share icon at size 17, one step smaller than the back chevron, with its own
                    // content description.
                    IconComposable.Icon(IconCatalog.shareIcon, "Поделиться", SizeKt.size(Modifier.ModifierCompanion, 17), this.$appColors.iconTint, composer6, 432);
                }
                return Unit.INSTANCE;
            default:
                Composer composer7 = (Composer) composer;
                if ((((Number) intValue).intValue() & 3) == 2 && composer7.isSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    // Fixed hint text in textColor; every other styling argument is left at its
                    // default.
                    TextComposable.Text("Что понравилось, что нет, для чего брали", null, this.$appColors.textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 6, 0, 131066);
                }
                return Unit.INSTANCE;
        }
    }
}
