/*
 * Resume state for MarketApi.requestProduct, re-entered with null and 0 as arguments after
 * invokeSuspend saves the result in L$0 and sets label's sign bit.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagedContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;

    public PagedContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.requestProduct(null, 0, this);
    }
}
