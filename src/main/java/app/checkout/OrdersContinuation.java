/*
 * Resume state for MarketApi.updateCart: invokeSuspend stores the result in L$0, sets label's sign
 * bit, and calls updateCart again with a null argument and itself.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OrdersContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;

    public OrdersContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateCart(null, this);
    }
}
