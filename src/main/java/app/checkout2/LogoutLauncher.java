/*
 * Turns a coroutine scope and a completion callback into a no-argument action that starts a
 * coroutine and returns at once. $r8$classId picks whether the coroutine body is a LogoutTask or a
 * LogoutAllTask, and $onComplete is handed to that body.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class LogoutLauncher implements Function0 {
    public final int $r8$classId;
    public final CoroutineScope $scope;
    public final Function0<Unit> $onComplete;

    public LogoutLauncher(CoroutineScope coroutineScope, Function0 function0, int i) {
        this.$r8$classId = i;
        this.$scope = coroutineScope;
        this.$onComplete = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // The context and the start are the ones launch takes when they are left
                // out.
                BuildersKt.launch(this.$scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutTask(this.$onComplete));
                return Unit.INSTANCE;
            default:
                // Same launch settings as the first branch; only the body differs. The returned
                // Job is discarded, so the caller cannot wait for or cancel this coroutine through
                // invoke.
                BuildersKt.launch(this.$scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutAllTask(this.$onComplete));
                return Unit.INSTANCE;
        }
    }
}
