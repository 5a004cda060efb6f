/*
 * Resume state for DeviceLoginFlow.verifyEmailCode. The resumed value goes into result, not into
 * L$0, which is typed Context and untouched here, and the call passes two nulls.
 */
package app.checkout;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextContinuation extends ContinuationImpl {
    public Context L$0;
    public Object result;
    public int label;
    public final DeviceLoginFlow this$0;

    public ContextContinuation(DeviceLoginFlow deviceLoginFlow, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = deviceLoginFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // label 1 becomes 0x80000001, a negative int.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.verifyEmailCode(null, null, this);
    }
}
