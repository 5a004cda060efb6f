/*
 * Keeps resume state for MarketApi.updateNotifications: invokeSuspend stores the result in L$0 and
 * re-enters that method with a null argument and itself.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CartContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;

    public CartContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // Sets the sign bit only, so label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateNotifications(null, this);
    }
}
