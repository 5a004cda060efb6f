/*
 * Coroutine frame for MarketApi.getExpressDelivery with result, label and Json fields;
 * invokeSuspend re-enters that method with zeros and nulls for its five value arguments, plus this
 * frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.serialization.json.Json;

public final class ExpressDeliveryContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final MarketApi outer;
    public Json json;

    public ExpressDeliveryContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Label keeps its low bits and gains the sign bit.
        this.label |= Integer.MIN_VALUE;
        this.result = obj;
        return this.outer.getExpressDelivery(0.0, 0.0, null, 0, null, this);
    }
}
