package app.market.ui

import app.checkout.ResumeCounter

import S.Y_2

import android.content.Context
import android.window.OnBackInvokedDispatcher

import androidx.lifecycle.n_2
import androidx.lifecycle.r_2
import androidx.lifecycle.t_2

class LifecycleEffectObserver(
    @JvmField val target: Any?,
    @JvmField val context: Context,
    @JvmField val kind: Int,
) : r_2 {
    override fun e(source: t_2, event: n_2) {
        when (kind) {
            0 -> {
                if (event == n_2.ON_RESUME) {
                    // The counter increments on every resume, whether or not a refresh follows.
                    val presence = ResumeCounter.count
                    presence.intValue += 1
                    // The refresh job is launched only while the target flag is true.
                    if ((target as Y_2<*>).value as Boolean) {
                        a4.I_2.a
                        a4.z_2.r(a4.z_2.a(h4.d_2.f), null, ResumeRefresh(context, null), 3)
                    }
                }
            }

            else -> {
                val backCallback = target as c.C_2
                val owner = context as c.m_2
                // Every event other than ON_CREATE is ignored, so the dispatcher is attached once
                // per creation.
                if (event != n_2.ON_CREATE) return
                val dispatcher: OnBackInvokedDispatcher = c.g.a.a(owner)
                backCallback.e = dispatcher
                backCallback.d(backCallback.g)
            }
        }
    }
}
