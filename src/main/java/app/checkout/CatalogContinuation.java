package app.checkout;

import app.coroutineimpl.ContinuationImpl;
import kotlinx.serialization.json.c_2;

public final class CatalogContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final MarketApi this$0;
    public c_2 json;

    public CatalogContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // Marks resumption, so updateAddresses ignores the null arguments and uses saved state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateAddresses(this, null, null);
    }
}
