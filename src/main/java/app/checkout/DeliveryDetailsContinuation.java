/*
 * Coroutine frame for MarketApi.setDeliveryDetails; on resume it saves the value and calls that
 * method with null, 0.0, null and this frame as the continuation.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeliveryDetailsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public DeliveryDetailsContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.setDeliveryDetails(null, 0.0, null, this);
    }
}
