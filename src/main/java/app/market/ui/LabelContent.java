/*
 * Composable lambda that passes a stored title and label to one of two composables chosen by
 * index. Index 0 renders MainScreen.ScreenContent; any other value renders
 * CheckoutComposables.TitleBlock.
 */
package app.market.ui;

import app.orders.MainScreen;
import app.orders.CheckoutComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabelContent implements Function2 {
    public final int index;
    public final String label;
    public final String title;

    /**
     * The leading int is discarded. Parameters come as title then label, the same order both
     * composables receive them in.
     */
    public LabelContent(int i, int index, String title, String label) {
        this.index = index;
        this.title = title;
        this.label = label;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        String title = this.title;
        String label = this.label;
        switch (this.index) {
            case 0: {
                Composer composer = (Composer) composerObject;
                // The changed-flags value passed on comes from a fixed constant; the caller's
                // changed argument is not used.
                MainScreen.ScreenContent(title, label, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObject;
                CheckoutComposables.TitleBlock(title, label, composer, RecomposeScopeImplKt.updateChangedFlags(55));
                return Unit.INSTANCE;
            }
        }
    }
}
