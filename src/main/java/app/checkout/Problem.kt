package app.checkout

/**
 * A check outcome carrying the message text; equality compares text only.
 */
data class Problem(val text: String) : CheckResult
