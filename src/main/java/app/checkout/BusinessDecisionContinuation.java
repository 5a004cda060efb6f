/*
 * Coroutine frame for MarketApi.setBusinessDecision; invokeSuspend records the resumed value and
 * calls that method again, passing null and false ahead of this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BusinessDecisionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    /**
     * The caller's frame becomes the completion.
     */
    public BusinessDecisionContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.setBusinessDecision(null, false, this);
    }
}
