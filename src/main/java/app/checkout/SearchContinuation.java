/*
 * Resume state for MarketApi.reportCrash: invokeSuspend saves the result in L$0, sets label's sign
 * bit, and calls reportCrash again with five null arguments and itself.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;

    public SearchContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reportCrash(null, null, null, null, null, this);
    }
}
