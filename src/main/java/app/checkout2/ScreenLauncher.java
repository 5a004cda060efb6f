package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.ContentKt;
import app.orders.FlashcardComposables;
import app.orders.OrdersScreen;
import app.orders.SupportRequestScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition callback that draws one content section for the captured e0.p_2 receiver.
 */
public final class ScreenLauncher implements Function2 {
    public final int kind;
    public final e0.p_2 screen;

    public ScreenLauncher(e0.p_2 screen, int mask, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        int kind = this.kind;
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        // Kinds 0 and 1 both draw ResultsSection, and kinds 4, 5 and any higher value all draw
        // RequestContent.
        switch (kind) {
            case 0: {
            // Every branch passes the constant changed word 1 and ignores the incoming value.
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;ContentKt.ResultsSection($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 1: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;ContentKt.ResultsSection($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 2: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;FlashcardComposables.renderSentenceBuilder($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 3: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;OrdersScreen.FeedbackCard($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 4: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            case 5: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
            default: {
            int changed = RecomposeScopeImplKt.updateChangedFlags(1); e0.p_2 $this$StorefrontScreen = screen;SupportRequestScreen.RequestContent($this$StorefrontScreen, composer1, changed); return Unit.INSTANCE;
            }
        }
    }
}
