/*
 * Coroutine frame for MarketApi.requestJsonObject, keeping the resumed value and a state label;
 * invokeSuspend re-enters that method with null and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonObjectRequestContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    /**
     * The caller's frame is kept as the completion.
     */
    public JsonObjectRequestContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.requestJsonObject(null, this);
    }
}
