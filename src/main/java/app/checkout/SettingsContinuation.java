/*
 * Resume state for MarketApi.getReviews with an extra Json slot L$1. invokeSuspend saves the
 * result in L$0, sets label's sign bit (1 becomes 0x80000001) and re-enters with null.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.json.Json;

public final class SettingsContinuation extends ContinuationImpl {
    public Object L$0;
    public Json L$1;
    public int label;
    public final MarketApi this$0;

    public SettingsContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getReviews(null, this);
    }
}
