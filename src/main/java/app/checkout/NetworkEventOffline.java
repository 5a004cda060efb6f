/*
 * A stateless offline event. equals is inherited, so compare against INSTANCE by identity.
 */
package app.checkout;

public final class NetworkEventOffline implements NetworkEvent {
    public static final NetworkEventOffline INSTANCE = new NetworkEventOffline();
}
