/*
 * Coroutine frame for MarketApi.sendStaffChat; invokeSuspend stores the resumed value and calls
 * sendStaffChat again with two nulls and this frame.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StaffChatContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MarketApi outer;

    public StaffChatContinuation(MarketApi marketApi, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        outer = marketApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Sets the top bit and keeps the lower bits.
        label |= Integer.MIN_VALUE;
        result = obj;
        return outer.sendStaffChat(null, null, this);
    }
}
