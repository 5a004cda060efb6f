/*
 * A stateless retry event with one shared INSTANCE, compared by identity since equals is
 * inherited.
 */
package app.checkout;

public final class NetworkEventRetry implements NetworkEvent {
    public static final NetworkEventRetry INSTANCE = new NetworkEventRetry();
}
