package app.market.ui;

import app.orders.MainScreen;
import app.orders.CheckoutComposables;

/**
 * Composable content for a title and label pair; index 0 renders the main screen, any other index
 * the checkout title block.
 */
public final class LabelContent implements P3.e_2 {
    public final int index;
    public final String label;
    public final String title;

    /**
     * The first argument is ignored; only the second selects the branch.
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
                S.o_2 composer = (S.o_2) composerObject;
                MainScreen.ScreenContent(title, label, composer, S.b_2.z(1));
                return C3.C_2.a;
            }
            default: {
                S.o_2 composer = (S.o_2) composerObject;
                CheckoutComposables.TitleBlock(title, label, composer, S.b_2.z(55));
                return C3.C_2.a;
            }
        }
    }
}
