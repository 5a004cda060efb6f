package app.coroutine;

import Q2.c3_2;

/**
 * A context element that is itself a one-entry context; combining, removal and lookup are
 * delegated to c3_2 with this element as the receiver.
 */
public abstract class ContextElement implements G3.g {
    public final G3.h_2 key;

    public ContextElement(G3.h_2 key) {
        this.key = key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return c3_2.h(this, context);
    }

    @Override
    public CoroutineContext minusKey(G3.h_2 candidate) {
        return c3_2.f(this, candidate);
    }

    @Override
    public final G3.h_2 getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, P3.e_2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public G3.g get(G3.h_2 candidate) {
        return c3_2.d(this, candidate);
    }
}
