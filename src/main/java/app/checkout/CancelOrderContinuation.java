/*
 * Coroutine frame for MarketApi.cancelOrder, holding the resumed value and a state label;
 * invokeSuspend re-enters cancelOrder with two nulls and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelOrderContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public CancelOrderContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Only the top bit of label is set; the lower bits are kept.
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.cancelOrder(null, null, this);
    }
}
