/*
 * Coroutine frame for MarketApi.registerStaffKey; on resume, invokeSuspend keeps the value in
 * result and calls registerStaffKey with two nulls and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RegisterStaffKeyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public RegisterStaffKeyContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Only the sign bit is added to label.
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.registerStaffKey(null, null, this);
    }
}
