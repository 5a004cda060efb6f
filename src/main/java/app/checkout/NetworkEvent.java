/*
 * NetworkEventOffline, NetworkEventRetry and NetworkEventTimeout implement this marker interface,
 * which has no members.
 */
package app.checkout;

public interface NetworkEvent {
}
