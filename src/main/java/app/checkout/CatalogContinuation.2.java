package app.checkout;

import kotlinx.serialization.json.c_2;

public final class CatalogContinuation extends I3.c_2 {

    public Object result;
    public int label;
    public final MarketApi outer;
    public c_2 json;

    /**
     * Unlike its siblings this takes the broader continuation type as the caller frame.
     */
    public CatalogContinuation(MarketApi marketApi, G3.d_2 continuation) {
        super(continuation);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The sign bit marks a resumed call; fetchCatalog ignores the placeholder arguments and
        // continues from label.
        this.label |= Integer.MIN_VALUE;
        this.result = obj;
        return this.outer.fetchCatalog(0, 0, null, null, false, null, this);
    }
}
