package app.checkout

import app.checkout.AppUtils as StaffUtils
import android.content.Context
import app.orders.logError

/**
 * Hands the uncaught exception to [StaffUtils.writeCrashLog], then passes it on
 * to the handler that was in place before, if any.
 */
class CrashReporter(
    val defaultHandler: Thread.UncaughtExceptionHandler?,
    val context: Context
) : Thread.UncaughtExceptionHandler {
    /**
     * The crash log is written first, so it is kept even if the earlier handler ends the process.
     */
    override fun uncaughtException(t: Thread?, e: Throwable) {
        try {
            StaffUtils.writeCrashLog(context, e)
        } catch (inner: Throwable) {
            // A failure while logging is swallowed so the earlier handler still runs.
            inner.logError()
        }
        defaultHandler?.uncaughtException(t, e)
    }
}
