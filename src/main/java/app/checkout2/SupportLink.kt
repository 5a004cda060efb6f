package app.checkout2

/**
 * Plain value holder; equality compares screen, label and words.
 */
data class SupportLink(val screen: String, val label: String, val words: X3.j)
