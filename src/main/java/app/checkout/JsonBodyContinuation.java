/*
 * Resume state for MarketApi.fetchPromos with an extra Json slot L$1. invokeSuspend saves the
 * result in L$0, sets label's sign bit (3 becomes 0x80000003) and calls back in.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.json.Json;

public final class JsonBodyContinuation extends ContinuationImpl {
    public Object L$0;
    public Json L$1;
    public int label;
    public final MarketApi this$0;

    public JsonBodyContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPromos(this);
    }
}
