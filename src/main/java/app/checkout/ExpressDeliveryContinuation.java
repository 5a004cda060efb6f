package app.checkout;

import kotlinx.serialization.json.c_2;

public final class ExpressDeliveryContinuation extends I3.c_2 {

    public Object result;
    public int label;
    public final MarketApi outer;
    public c_2 json;

    public ExpressDeliveryContinuation(MarketApi marketApi, I3.c_2 continuationImpl) {
        super(continuationImpl);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The sign bit marks a resumed call; getExpressDelivery ignores the placeholder arguments
        // and continues from label.
        this.label |= Integer.MIN_VALUE;
        this.result = obj;
        return this.outer.getExpressDelivery(0.0, 0.0, null, 0, null, this);
    }
}
