/*
 * Resume state for MarketApi.registerFcmToken: invokeSuspend saves the result in L$0, sets label's
 * sign bit while keeping its low bits, and re-enters with a null argument.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NotificationContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;

    public NotificationContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.registerFcmToken(null, this);
    }
}
