package app.checkout2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.checkout.OrderTemplate

/**
 * A row's tap, by kind: 5 dials [value], a client request's phone, from [target], a Context
 * (ACTION_DIAL, so the person taps call themselves); 8 marks [target], an order template, as the
 * one to rename by putting its id into [value], a MutableState<String?>.
 */
class ActionBinder(private val target: Any?, private val kind: Int, private val value: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            5 -> (target as Context).startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$value")))
            else -> (value as MutableState<String?>).value = (target as OrderTemplate).id
        }
    }
}
