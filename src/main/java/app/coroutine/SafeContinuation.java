/*
 * Wraps a continuation so a resume passes through an atomic three-state result field. The field
 * starts at COROUTINE_SUSPENDED, so a first resumeWith swaps it to RESUMED and forwards the value
 * to the wrapped continuation. If the field holds UNDECIDED, the value is stored there instead. A
 * later resume that finds RESUMED or a stored value throws. Context and caller frame come from the
 * wrapped continuation.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeContinuation implements G3.d_2, I3.d_2 {
    /**
     * The field name given here must match the declared volatile field, or building the updater
     * fails when the class is loaded.
     */
    public static final AtomicReferenceFieldUpdater resultUpdater = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");

    private volatile Object result;

    public final G3.d_2 delegate;

    public SafeContinuation(G3.d_2 continuation) {
        H3.a_2 suspended = H3.a_2.COROUTINE_SUSPENDED;
        this.delegate = continuation;
        // Starting in COROUTINE_SUSPENDED means the first resumeWith goes straight to the delegate
        // instead of storing the value.
        this.result = suspended;
    }

    @Override
    public final I3.d_2 getCallerFrame() {
        G3.d_2 continuation = this.delegate;
        // Returns the delegate as a frame only when it also implements the frame interface;
        // otherwise it returns null.
        if (continuation instanceof I3.d_2) {
            return (I3.d_2) continuation;
        }
        return null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final void resumeWith(Object value) {
        // Labelled loop: when a compare-and-set fails and the field no longer holds the expected
        // state, control restarts here with a fresh read.
        retry:
        while (true) {
            Object current = this.result;
            H3.a_2 undecided = H3.a_2.UNDECIDED;
            if (current != undecided) {
                H3.a_2 suspended = H3.a_2.COROUTINE_SUSPENDED;
                if (current == suspended) {
                    AtomicReferenceFieldUpdater updater = resultUpdater;
                    H3.a_2 resumed = H3.a_2.RESUMED;
                    // Retries only while the field still holds COROUTINE_SUSPENDED, which covers a
                    // compare-and-set that fails without a real change.
                    while (!updater.compareAndSet(this, suspended, resumed)) {
                        // Another thread changed the state; re-read it.
                        if (updater.get(this) != suspended) {
                            continue retry;
                        }
                    }
                    // The swap to RESUMED comes before forwarding, so a concurrent second resume
                    // sees RESUMED and throws instead of forwarding twice.
                    this.delegate.resumeWith(value);
                    return;
                }
                // Any other state, either RESUMED or an already stored value, means a second
                // resume.
                throw new IllegalStateException("Already resumed");
            }
            AtomicReferenceFieldUpdater updater = resultUpdater;
            // UNDECIDED: the value is parked in the field instead of resuming the delegate.
            while (!updater.compareAndSet(this, undecided, value)) {
                if (updater.get(this) != undecided) {
                    continue retry;
                }
            }
            return;
        }
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }
}
