package app.coroutine;

/**
 * Contract for an immutable keyed set of elements that can be combined, reduced or queried.
 */
public interface CoroutineContext {
    CoroutineContext minusKey(G3.h_2 candidate);

    Object fold(Object initial, P3.e_2 operation);

    G3.g get(G3.h_2 candidate);

    CoroutineContext plus(CoroutineContext other);
}
