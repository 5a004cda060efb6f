/*
 * Resume state for DeviceLoginFlow.enrollDevice. Its extra slots L$0, L$1 and L$2 are left as they
 * are, since invokeSuspend writes only result and label before re-entering with a null argument.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CounterContinuation extends ContinuationImpl {
    public Object L$0;
    public Integer L$1;
    public DeviceLoginFlow L$2;
    public Object result;
    public int label;
    public final DeviceLoginFlow this$0;

    public CounterContinuation(DeviceLoginFlow deviceLoginFlow, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = deviceLoginFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.enrollDevice(null, this);
    }
}
