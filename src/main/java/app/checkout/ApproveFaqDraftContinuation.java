/*
 * Coroutine frame for MarketApi.approveFaqDraft; on resume, invokeSuspend saves the value into
 * result and re-enters that method with four null arguments and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApproveFaqDraftContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public ApproveFaqDraftContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.approveFaqDraft(null, null, null, null, this);
    }
}
