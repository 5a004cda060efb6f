/*
 * Builds small actions around a captured int and an object, with $r8$classId choosing the
 * behaviour. Selectors 0 to 3 pass $current plus 1, minus 1, or unchanged to the object used as a
 * Function1. Any other selector returns a count derived from the object as a List instead.
 */
package app.checkout2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import java.util.List;

public final class StepperAction implements Function0 {
    public final int $r8$classId;
    public final int $current;
    public final Object $this_apply;

    /**
     * Argument order differs from field order: the first int is $current, the second the selector.
     */
    public StepperAction(int i, int i2, Object obj) {
        this.$r8$classId = i2;
        this.$this_apply = obj;
        this.$current = i;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // Example: $current 4 sends 5. No upper bound is checked here.
                Integer valueOf = Integer.valueOf(this.$current + 1);
                ((Function1) this.$this_apply).invoke(valueOf);
                return Unit.INSTANCE;
            case 1:
                // Example: $current 1 sends 0; nothing stops values going below 1.
                Integer valueOf2 = Integer.valueOf(this.$current - 1);
                ((Function1) this.$this_apply).invoke(valueOf2);
                return Unit.INSTANCE;
            case 2:
                Integer valueOf3 = Integer.valueOf(this.$current + 1);
                ((Function1) this.$this_apply).invoke(valueOf3);
                return Unit.INSTANCE;
            case 3:
                // Sends the captured value itself, for example to reselect it.
                Integer valueOf4 = Integer.valueOf(this.$current);
                ((Function1) this.$this_apply).invoke(valueOf4);
                return Unit.INSTANCE;
            default:
                // List size times $current, never below 1. Example: 3 items and $current 2 give 6;
                // an empty list gives 1.
                return Integer.valueOf(Math.max(1, ((List) this.$this_apply).size() * this.$current));
        }
    }
}
