/*
 * Exposes one shared key object through a static field.
 */
package app.coroutine;

public final class EmptyContext implements kotlin.coroutines.CoroutineContext.Key {
    public static final EmptyContext instance = new EmptyContext();
}
