/*
 * Observes lifecycle events for one of two purposes chosen by kind. Kind 0 counts resumes and may
 * start a refresh, while any other kind connects the activity's back-invoked dispatcher once the
 * owner is created.
 */
package app.market.ui

import app.checkout.ResumeCounter

import androidx.compose.runtime.MutableState as Y_2

import android.content.Context
import android.window.OnBackInvokedDispatcher

import androidx.lifecycle.Lifecycle.Event as n_2
import androidx.lifecycle.LifecycleEventObserver as r_2
import androidx.lifecycle.LifecycleOwner as t_2
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LifecycleEffectObserver(
    @JvmField val target: Any?,
    @JvmField val context: Context,
    @JvmField val kind: Int,
) : r_2 {
    override fun onStateChanged(source: t_2, event: n_2) {
        when (kind) {
            0 -> {
                // Every resume bumps the shared counter; the IO refresh starts only while the
                // target's value is true.
                if (event == n_2.ON_RESUME) {
                    val presence = ResumeCounter.count
                    presence.intValue += 1
                    if ((target as Y_2<*>).value as Boolean) {
                        CoroutineScope(Dispatchers.IO).launch(block = ResumeRefresh(context))
                    }
                }
            }

            else -> {
                val backCallback = target as OnBackPressedDispatcher
                val owner = context as ComponentActivity
                // Only ON_CREATE wires the dispatcher; all other events return before touching it.
                if (event != n_2.ON_CREATE) return
                val dispatcher: OnBackInvokedDispatcher = owner.onBackInvokedDispatcher
                backCallback.setOnBackInvokedDispatcher(dispatcher)
            }
        }
    }
}
