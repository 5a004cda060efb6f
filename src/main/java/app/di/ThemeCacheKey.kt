package app.di

import android.content.res.Resources

/**
 * Equality comes from the data class and compares only theme.
 */
internal data class ThemeCacheKey(
    val theme: Resources.Theme,
) {
    // The resource id is a constant here, so only the theme takes part in equality.
    override fun hashCode(): Int = theme.hashCode() * 31 + 2131230799.hashCode()

    override fun toString(): String = "Key(theme=$theme, id=2131230799)"
}
