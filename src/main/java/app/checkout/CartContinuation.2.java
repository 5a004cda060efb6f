package app.checkout;

public final class CartContinuation extends I3.c_2 {
    public Object result;
    public int label;
    public final MarketApi outer;

    public CartContinuation(MarketApi marketApi, I3.c_2 continuationImpl) {
        super(continuationImpl);
        this.outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The sign bit marks a resumed call so getCart reuses this frame rather than starting
        // over.
        this.label |= Integer.MIN_VALUE;
        this.result = result;
        return this.outer.getCart(this);
    }
}
