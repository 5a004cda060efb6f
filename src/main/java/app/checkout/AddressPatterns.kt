/*
 * Classifies address text: a regex spots apartment-style prefixes, two word sets hold street-type
 * and region terms, and containsAddressWord tests a line against either set token by token.
 */
package app.checkout

object AddressPatterns {
    // Apartment, entrance, floor or intercom prefix at the start, not followed by a Cyrillic letter or hyphen.
    val APARTMENT_PATTERN = Regex(
        "^(кв\\.?|квартира|подъезд|под\\.|этаж|домофон)(?![а-яё-])"
    )
    val STREET_TYPE_WORDS = setOf(
        "ал", "аллея", "б-р", "бул", "бульвар", "взв", "взвоз",
        "взд", "въезд", "дор", "дорога", "ззд", "заезд", "к-цо",
        "кольцо", "коса", "лн", "линия", "мгстр", "магистраль",
        "наб", "набережная", "пер", "переулок", "пер-д", "переезд",
        "пл", "площадь", "пл-ка", "площадка", "пр-д", "проезд",
        "пр-к", "просек", "пр-ка", "просека", "пр-лок", "проселок",
        "пр-кт", "пркт", "пр-т", "просп", "проспект", "проул",
        "проулок", "рзд", "разъезд", "ряд", "с-р", "сквер",
        "с-к", "спуск", "сзд", "съезд", "тракт", "туп", "тупик",
        "ул", "улица", "ш", "шоссе", "мкр", "микрорайон",
        "кв-л", "квартал", "тер", "территория", "снт", "днп",
        "гск", "промзона", "стр", "владение"
    )
    val REGION_WORDS = setOf(
        "обл", "область", "край", "респ", "республика", "ао", "аобл", "р-н", "район", "у",
        "улус", "россия", "рф"
    )

    /**
     * Lowercases the line, turns dots into spaces and splits on single spaces only, so hyphenated
     * entries stay whole and tabs do not split. For example, "Пр-кт. Мира" gives "пр-кт" and
     * "мира" and matches STREET_TYPE_WORDS. Blank or empty input gives false.
     */
    fun containsAddressWord(line: String, words: Set<String>): Boolean {
        return  line.lowercase().replace(".", " ").split(" ")
            .filter { it.isNotBlank() }
            .any { it in words }
    }

}
