/*
 * Packs several UI callbacks into one function object: a constructor stores the caller's scope,
 * states and objects in the untyped fields f1 to f5 and s1, and invoke casts them back according
 * to kind. Kinds 0, 2 and 3 and the default branch each change a state synchronously and then
 * launch a coroutine in the scope held in f1. Kind 1 works without a coroutine on a list held in a
 * Ref.ObjectRef. The field layout must match the kind, because each cast is checked only when it
 * runs.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.t_2
import app.checkout.ProductCatalog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.WarehouseOrder

/**
 * Action regroupée : `kind` choisit le corps exécuté ; les autres champs portent la portée
 * (ou la référence), les états et les objets capturés par l'appelant.
 */
class ActionRunner2 : () -> Any? {
    private val kind: Int
    private val f1: Any?
    private val f2: MutableState<Any?>
    private val f3: Any?
    private val f4: Any?
    private val f5: Any?
    private val s1: MutableState<Any?>

    /**
     * Fixes kind to 4, so these objects always take the default branch, which expects a Context in
     * f3, an UnpaidTarget in f4 and the t_2 value in f5.
     */
    constructor(
        scope: CoroutineScope,                    p1: MutableState<Any?>,
        context: Context,                    p2: UnpaidTarget,
        lifecycle: t_2,                      p3: MutableState<Any?>,
    ) {
        this.kind = 4; this.f1 = scope; this.f2 = p1; this.f3 = context; this.f4 = p2; this.f5 = lifecycle
        this.s1 = p3
    }

    /**
     * Puts the scope in f1 and q1 in f5, the layout kinds 0, 2 and 3 cast from: q1 must be a
     * MutableState for kind 0, the callback for kind 2 and the WarehouseOrder for kind 3.
     */
    constructor(
        scope: CoroutineScope,                    p1: MutableState<Any?>,
        q1: Any?,                            p2: MutableState<Any?>,
        p3: MutableState<Any?>,              p4: MutableState<Any?>,
        kind: Int,
    ) {
        this.kind = kind; this.f1 = scope; this.f2 = p1; this.f5 = q1
        this.s1 = p2; this.f3 = p3; this.f4 = p4
    }

    /**
     * Puts q1 in f1 instead of a scope, the layout kind 1 needs, since it casts f1 to
     * Ref.ObjectRef.
     */
    constructor(
        q1: Any?,                            p1: MutableState<Any?>,
        p2: MutableState<Any?>,              p3: MutableState<Any?>,
        p4: MutableState<Any?>,              p5: MutableState<Any?>,
        kind: Int,
    ) {
        this.kind = kind; this.f1 = q1; this.f2 = p1
        this.s1 = p2; this.f3 = p3; this.f4 = p4; this.f5 = p5
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
                val third = f3 as MutableState<Any?>
                // A positive number in f2 selects the reset: for example 3.0 clears s1 and f3 and
                // sets f2 to 0.0, while 0.0 or a negative value starts the search load instead.
                if ((f2.value as Number).toDouble() > 0.0) {
                        s1.value = ""
                        f2.value = 0.0
                        third.value = ""
                } else {
                        val fourth = f4 as MutableState<Any?>
                        fourth.value = true
                        val fifth = f5 as MutableState<Any?>
                        (f1 as CoroutineScope).launch {

                            SearchLoader(
                                s1, fifth, fourth, f2, third
                            )
                        }
                }
                Unit
        }
        1 -> {
                val ref = f1 as Ref.ObjectRef<*>
                f2.value = ref.element as List<*>
                val third = f3 as MutableState<Any?>
                val fourth = f4 as MutableState<Any?>
                // s1 acts as a one-shot flag: when true it is cleared, f3 is emptied and f4
                // becomes true; otherwise f3 gets searchPages for the query in f5 over the
                // referenced list, with 7 as the third argument, and f4 becomes false.
                if (s1.value as Boolean) {
                        s1.value = false
                        third.value = emptyList<Any?>()
                        fourth.value = true
                } else {
                        third.value = ProductCatalog.searchPages(
                                (f5 as MutableState<Any?>).value as String,
                                ref.element as List<Product>,
                                7
                            )
                        fourth.value = false
                }
                Unit
        }
        2 -> {
                // f2 turns true synchronously, before ProfileDeleter runs in the coroutine.
                f2.value = true
                val third = f3 as MutableState<Any?>
                val fourth = f4 as MutableState<Any?>
                val onDone = f5 as () -> Any?
                (f1 as CoroutineScope).launch {

                    ProfileDeleter(
                        onDone, s1, third, f2, fourth
                    )
                }
                Unit
        }
        3 -> {
                f2.value = null
                val order = f5 as WarehouseOrder
                val fourth = f4 as MutableState<Any?>
                val third = f3 as MutableState<Any?>
                (f1 as CoroutineScope).launch {

                    WarehouseOrderUpdater(
                        order, s1, third, fourth
                    )
                }
                Unit
        }
        else -> {
                // As in kind 2, f2 is set to true first, then OrderLoadCoroutine receives it
                // together with s1.
                f2.value = true
                val target = f4 as UnpaidTarget
                val context = f3 as Context
                val lifecycle = f5 as t_2
                (f1 as CoroutineScope).launch { OrderLoadCoroutine(context, target, lifecycle, f2, s1) }
                Unit
        }
    }
}
