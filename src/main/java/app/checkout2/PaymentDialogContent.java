/*
 * Replays PaymentScreenKt.paymentStatusDialog with a stored status text, amount, success flag and
 * two callbacks. invoke ignores its int argument and uses a fixed flag constant.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.PaymentScreenKt;

public final class PaymentDialogContent implements Function2 {
    public final double $amount;
    public final Function0<Unit> $onConfirm;
    public final Function0<Unit> $onDismiss;
    public final boolean $success;
    public final String $status;

    /**
     * The trailing int is accepted but not stored, so it has no effect on the flags given to the
     * dialog.
     */
    public PaymentDialogContent(String str, double d, boolean z, Function0<Unit> function0, Function0<Unit> function02, int i) {
        this.$status = str;
        this.$amount = d;
        this.$success = z;
        this.$onConfirm = function0;
        this.$onDismiss = function02;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer2 = (Composer) composer;
        ((Number) intValue).intValue();
        // A constant mask is passed, so recomposition of the dialog never reads a caller-supplied
        // flag.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(224257);
        Function0<Unit> function0 = this.$onConfirm;
        Function0<Unit> function02 = this.$onDismiss;
        PaymentScreenKt.paymentStatusDialog(this.$status, this.$amount, this.$success, function0, function02, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
