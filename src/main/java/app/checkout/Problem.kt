package app.checkout

/**
 * A check outcome carrying the message text; equality compares text only.
 */
data class Problem(val text: String) : CheckResult

/** A checked outcome is a network event like the others of the sign-in flow. */
typealias CheckResult = NetworkEvent
