/*
 * Coroutine frame for MarketApi.getDocument that also has two String fields, first and second;
 * invokeSuspend stores the resumed value and re-enters getDocument with null and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StringPairContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;
    public String first;
    public String second;

    public StringPairContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.getDocument(null, this);
    }
}
