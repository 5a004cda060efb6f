/*
 * Coroutine frame for MarketApi.postReview; invokeSuspend saves the resumed value and re-enters
 * postReview with null, 0, two nulls and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostReviewContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    /**
     * The caller's frame serves as the completion.
     */
    public PostReviewContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.postReview(null, 0, null, null, this);
    }
}
