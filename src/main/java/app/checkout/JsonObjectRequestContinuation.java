package app.checkout;

public final class JsonObjectRequestContinuation extends I3.c_2 {
    public Object result;
    public int label;
    public final MarketApi outer;

    public JsonObjectRequestContinuation(MarketApi marketApi, I3.c_2 continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The sign bit marks a resumed call so requestJsonObject reuses this frame; the null
        // argument is ignored on resume.
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.requestJsonObject(null, this);
    }
}
