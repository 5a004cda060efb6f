/*
 * Holds one Modifier and a kind. On each recomposition call it passes the Modifier, the Composer
 * and a changed-flags word to one of four content composables. Kinds 0 and 1 draw
 * ContentKt.ResultsSection, kind 2 FlashcardComposables.renderSentenceBuilder, kind 3
 * OrdersScreen.FeedbackCard, and kinds 4, 5 and every other value draw
 * SupportRequestScreen.RequestContent.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.orders.ContentKt;
import app.orders.FlashcardComposables;
import app.orders.OrdersScreen;
import app.orders.SupportRequestScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition callback that draws one content section for the captured Modifier receiver.
 */
public final class ScreenLauncher implements Function2 {
    /**
     * Chosen by the caller. Every value outside 0 to 3, including a negative one, falls through to
     * RequestContent.
     */
    public final int kind;
    /**
     * Passed as the first argument to whichever section is drawn.
     */
    public final Modifier screen;

    public ScreenLauncher(Modifier screen, int mask, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        int kind = this.kind;
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        switch (kind) {
            case 0: {
            // Every branch uses updateChangedFlags(1), so the flags word never depends on the
            // incoming change value.
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;ContentKt.ResultsSection($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 1: {
            // Kind 1 repeats kind 0 exactly, so swapping these two values changes nothing.
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;ContentKt.ResultsSection($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 2: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;FlashcardComposables.renderSentenceBuilder($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 3: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;OrdersScreen.FeedbackCard($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 4: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 5: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); Modifier $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
        }
    }
}
