/*
 * Holds the argument check for windowed operations and a helper that starts a suspend block
 * directly inside a scope coroutine. The file-level suppression lets the helper reference
 * kotlinx.coroutines internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.orders

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

fun checkWindowArgs(size: Int, step: Int) {
    // Throws IllegalArgumentException, and when both values are equal the message names only size:
    // size 0 with step 0 gives "size 0 must be greater than zero."
    require(size > 0 && step > 0) { if (size != step) "Both size $size and step $step must be greater than zero." else "size $size must be greater than zero." }
}

/**
 * Запускает [block] прямо в текущем потоке; возвращает готовый результат
 * или COROUTINE_SUSPENDED, если блок или дочерние корутины ещё не завершились.
 */
fun <T, R> ScopeCoroutine<T>.startInScopeOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Synchronous throws are wrapped so they complete the coroutine through the same path as a
        // normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // The result is ready but children are still running, so suspension is reported; otherwise a
    // failure is rethrown and a value is unwrapped.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
