/*
 * Immutable record of a code, kind, millisecond deadline and amount, compared by value.
 */
package app.checkout2

data class UnpaidTarget(
    val code: String,
    val kind: String,
    val deadlineMs: Long,
    val amount: Double,
)
