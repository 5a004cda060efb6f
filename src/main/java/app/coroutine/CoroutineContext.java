/*
 * Declares the operations a coroutine context offers: removing an entry by key, folding over
 * entries, looking one up by key, and combining with another context.
 */
package app.coroutine;

public interface CoroutineContext {
    CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key candidate);

    Object fold(Object initial, kotlin.jvm.functions.Function2 operation);

    kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key candidate);

    CoroutineContext plus(CoroutineContext other);
}
