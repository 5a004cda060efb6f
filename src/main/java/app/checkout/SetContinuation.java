/*
 * Resume state for Cart.restoreLocalItems with an extra Set slot L$1, left untouched here;
 * invokeSuspend saves the result in L$0 and sets label's sign bit before re-entering.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import ru.dorletro.market.data.Cart;

import java.util.Set;

public final class SetContinuation extends ContinuationImpl {
    public Object L$0;
    public Set L$1;
    public int label;
    public final Cart this$0;

    public SetContinuation(Cart cart, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = cart;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.restoreLocalItems(this);
    }
}
