/*
 * Pairs a screen string and a title with a words Regex in a plain data holder.
 */
package app.checkout2

data class SupportLink(val screen: String, val title: String, val words: Regex)
