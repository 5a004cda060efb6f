package app.catalog

import android.content.Context
import app.checkout.DeferredAction

/** Opens the dialer with the support line (DeferredAction 7: ACTION_DIAL, a missing dialer is ignored). */
fun dialSupport(context: Context) {
    DeferredAction(7, context)()
}
