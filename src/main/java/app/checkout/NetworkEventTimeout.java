/*
 * A stateless timeout event; use the shared INSTANCE, as equals falls back to identity.
 */
package app.checkout;

public final class NetworkEventTimeout implements NetworkEvent {
    public static final NetworkEventTimeout INSTANCE = new NetworkEventTimeout();
}
