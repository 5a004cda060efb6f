package app.checkout2;

import functions.Function0;
import coroutines.BuildersKt;
import coroutines.CoroutineScope;
import core.Unit;

/**
 * Id 0 launches a single logout task and any other id launches the logout-all task; both hand over
 * the completion callback.
 */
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
                // The final 3 is the default-mask argument, so the context and start arguments
                // keep their defaults.
                BuildersKt.launch(this.$scope, null, new LogoutTask(this.$onComplete, null), 3);
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.$scope, null, new LogoutAllTask(this.$onComplete, null), 3);
                return Unit.INSTANCE;
        }
    }
}
