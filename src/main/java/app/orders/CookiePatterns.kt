package app.orders

import java.util.regex.Pattern

/**
 * The cookie-date token patterns that parseExpires (library code: OkHttp's Cookie date parser)
 * reads. OkHttp keeps its own copies private in Cookie's companion, so they stand here; the month
 * pattern's layout is the one parseExpires' index arithmetic expects (offset / 4 = month 1..12).
 */
object CookiePatterns {
    /**
     * Two to four digits. Trailing non-digits are allowed, so a year followed by a comma still
     * matches.
     */
    val YEAR_PATTERN: Pattern = Pattern.compile("(\\d{2,4})[^\\d]*")
    /**
     * Each month is three letters plus "|", so "jan" starts at 5 and "dec" at 49. Dividing by 4
     * gives 1 and 12, so the prefix and order must stay.
     */
    val MONTH_PATTERN: Pattern = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*")
    val DAY_OF_MONTH_PATTERN: Pattern = Pattern.compile("(\\d{1,2})[^\\d]*")
    /**
     * Hours, minutes and seconds, each one or two digits.
     */
    val TIME_PATTERN: Pattern = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*")
}
