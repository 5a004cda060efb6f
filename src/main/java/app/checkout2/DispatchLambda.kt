/*
 * Bundles several two-argument callbacks into one Function2 chosen by kind, with captured as its
 * only captured value. Kinds 0–3 and 5 render a composable with the captured argument and the
 * given Composer, kind 4 reads a flag map with a default, kinds 6 and 7 find the next delimiter
 * from a start index as an (index, length) pair, and any other kind is a fold step that checks a
 * coroutine context element against a flow collector's context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.checkout2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import app.orders.CounterRow
import app.orders.ReviewsSection
import app.orders.RobotCheckDialog
import app.orders.showLoyaltyGoal
import app.orders.showLoyaltyStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.LoyaltyGoal
import ru.dorletro.market.data.Product

@OptIn(InternalCoroutinesApi::class)
class DispatchLambda(
    val kind: Int,
    val captured: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument is discarded, so the result behaves like DispatchLambda(kind, captured).
     */
    constructor(ignored: Int, kind: Int, captured: Any?) : this(kind, captured)

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            // The incoming changed-flags Int is only cast; a fixed value passed through
            // updateChangedFlags is used instead.
            val composer = p1 as Composer; p2 as Int
            RobotCheckDialog(captured as (Any?) -> Unit, composer, updateChangedFlags(7)); Unit
        }
        1 -> {
            val composer = p1 as Composer; p2 as Int
            ReviewsSection(captured as Product, composer, updateChangedFlags(9)); Unit
        }
        2 -> {
            val composer = p1 as Composer; p2 as Int
            showLoyaltyGoal(captured as LoyaltyGoal, composer, updateChangedFlags(1)); Unit
        }
        3 -> {
            val composer = p1 as Composer; p2 as Int
            showLoyaltyStatus(captured as Loyalty, composer, updateChangedFlags(1)); Unit
        }
        4 -> {
            val key = p1 as String; val default = p2 as Boolean
            val map = (captured as MutableState<Map<String, Boolean>>).value
            // A key absent from the map yields the caller's default, e.g. an empty map with
            // default true gives true.
            map[key] ?: default
        }
        5 -> {
            val composer = p1 as Composer; p2 as Int
            CounterRow(captured as Map<*, *>, composer, updateChangedFlags(1)); Unit
        }
        6 -> {
            val seq = p1 as CharSequence; val start = p2 as Int
            val chars = captured as CharArray
            // A match is always one character long, so "a,b" with ',' from 0 gives 1 to 1; no
            // match (-1) gives null.
            seq.indexOfAny(chars, start, false).let { index ->
                if (index < 0) null else index to 1
            }
        }
        7 -> {
            val seq = p1 as CharSequence; val start = p2 as Int
            val candidates = captured as List<String>
            // The length is that of the matched candidate, e.g. "a::b" with "::" from 0 gives 1 to
            // 2.
            seq.findAnyOf(candidates, start, false)?.let { (index, value) ->
                index to value.length
            }
        }
        else -> {
            // Counts context elements shared with the collector and rejects emissions from another coroutine.
            var total = p1 as Int
            val element = p2 as CoroutineContext.Element
            val key = element.key
            val matching = (captured as SafeCollector<*>).collectContext[key]
            // For the Job, parents are walked up through ScopeCoroutine layers, stopping at null,
            // at the collector's job or at any other kind of job.
            if (key === Job) {
                val collectJob = matching as Job?
                var emissionParent: Job? = element as Job
                while (emissionParent != null && emissionParent !== collectJob && emissionParent is ScopeCoroutine<*>) {
                    emissionParent = emissionParent.parentHandle?.parent
                }
                // Stopping anywhere but the collector's job means the emission came from another
                // coroutine, and error throws IllegalStateException.
                if (emissionParent !== collectJob) {
                    error(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                            + emissionParent + ", expected child of " + collectJob
                            + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                if (collectJob != null) {
                    total++
                }
            } else if (element !== matching) {
                // A mismatching element sets total to Int.MIN_VALUE, which later increments keep
                // negative, unlike any real count.
                total = Int.MIN_VALUE
            } else {
                total++
            }
            total
        }
    }
}
