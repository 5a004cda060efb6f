/*
 * Saves the resume state for BoundsRequester.request. When resumed, it stores the delivered value,
 * sets the sign bit of its flags and calls request again with itself as the continuation.
 */
package app.scroll;

import I3.ContinuationImpl;

// Continuation state of the suspending BoundsRequester.request call.
public final class SuspendInvokeContinuation extends ContinuationImpl {
    public k0.c_2 resultFlow;
    public Object result;
    public final BoundsRequester requester;
    public Object[] arguments;
    public int index;
    public int count;
    public int suspendFlags;

    public SuspendInvokeContinuation(BoundsRequester requester, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.requester = requester;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the flags before re-entering request, and request receives this object as its
        // continuation.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.requester.request(null, this);
    }
}
