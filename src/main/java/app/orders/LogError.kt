package app.orders

import android.util.Log

/** Writes this throwable to the log, where a failure that is not shown to the user ends. */
fun Throwable.logError() {
    Log.e("Dorletro", toString(), this)
}
