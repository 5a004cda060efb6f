package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element.DefaultImpls;

/**
 * A context element that is itself a one-entry context; combining, removal and lookup are
 * delegated to Element.DefaultImpls with this element as the receiver.
 */
public abstract class ContextElement implements CoroutineContext.Element {
    public final CoroutineContext.Key key;

    public ContextElement(CoroutineContext.Key key) {
        this.key = key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return DefaultImpls.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key candidate) {
        return DefaultImpls.minusKey(this, candidate);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key candidate) {
        return DefaultImpls.get(this, candidate);
    }
}
