/*
 * Registers the push token for the given context and does nothing else.
 */
package app.market.ui

import android.content.Context
import app.checkout.AppHelper

internal suspend fun SessionWarmup(appCtx: Context) {
    AppHelper.registerPushToken(appCtx)
}
