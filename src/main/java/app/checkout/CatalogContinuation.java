/*
 * Resume state for MarketApi.updateAddresses. Besides L$0 and label it carries a Json field that
 * invokeSuspend never touches, and it resumes with two null arguments.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.json.Json;

public final class CatalogContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;
    public Json json;

    public CatalogContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // Low bits survive, so label 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateAddresses(null, null, this);
    }
}
