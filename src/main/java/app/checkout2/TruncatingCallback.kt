/*
 * Passes each string to delegate cut to at most maxLength characters.
 */
package app.checkout2

class TruncatingCallback(private val delegate: (String) -> Unit, private val maxLength: Int) : (String) -> Unit {
    /**
     * For example, "abcdef" with maxLength 4 reaches delegate as "abcd".
     */
    override fun invoke(text: String) = delegate.invoke(text.take(maxLength))
}
