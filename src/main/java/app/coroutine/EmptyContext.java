package app.coroutine;

/**
 * Used as a key value; it declares no members of its own.
 */
public final class EmptyContext implements G3.h_2 {
    public static final EmptyContext instance = new EmptyContext();
}
