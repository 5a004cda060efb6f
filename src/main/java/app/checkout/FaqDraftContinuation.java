/*
 * Coroutine frame for MarketApi.buildFaqDraft; invokeSuspend stores the resumed value in result
 * and calls buildFaqDraft again with this frame as its only argument.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FaqDraftContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public FaqDraftContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.buildFaqDraft(this);
    }
}
