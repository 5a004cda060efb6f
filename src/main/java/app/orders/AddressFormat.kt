package app.orders

import app.checkout.AddressPatterns

/** How Home's top bar shortens a saved address to the part that tells it apart. */
object AddressFormat {
    // The settlement: the label starts there at the latest ("г Москва", "пос. Северный").
    val startRegex = Regex("^(г|город|пос|посёлок|пгт|с|село|д|дер|деревня)(\\.|\\s)", RegexOption.IGNORE_CASE)

    // A street part: the label starts there when there is one.
    val anchorPrefixes = AddressPatterns.STREET_TYPE_WORDS

    // Country and region parts that lead the address and say nothing on a city's screen.
    val skipPrefixes = AddressPatterns.REGION_WORDS

    // Whether [part] opens with one of [prefixes] as a whole word ("ул. Ленина", "ул Ленина", not "улей").
    fun startsWithAny(part: String, prefixes: Set<String>): Boolean {
        val text = part.trim().lowercase()
        // A whole-word match: after the prefix comes either the end or a character that is not a
        // letter or digit. So "ул. Ленина" matches "ул" and "улей" does not. Only the part is
        // lower-cased, so the prefixes must already be lower case.
        return prefixes.any { text.startsWith(it) && (text.length == it.length || !text[it.length].isLetterOrDigit()) }
    }
}
