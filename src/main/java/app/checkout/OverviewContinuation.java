package app.checkout;

import kotlinx.serialization.json.c_2;

public final class OverviewContinuation extends I3.c_2 {

    public Object result;
    public int label;
    public final MarketApi outer;
    public c_2 json;

    public OverviewContinuation(MarketApi marketApi, I3.c_2 continuationImpl) {
        super(continuationImpl);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The sign bit marks a resumed call; refreshOverview then continues from label with the
        // saved json and result.
        this.label |= Integer.MIN_VALUE;
        this.result = obj;
        return this.outer.refreshOverview(this);
    }
}
