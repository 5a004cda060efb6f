/*
 * Resume state for Cart.refreshProductData, which takes only this continuation; invokeSuspend
 * saves the result in L$0 and sets label's sign bit before calling it again.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import ru.dorletro.market.data.Cart;

public final class DataSourceContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final Cart this$0;

    public DataSourceContinuation(Cart cart, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = cart;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshProductData(this);
    }
}
