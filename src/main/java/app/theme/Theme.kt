package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.checkout.PreferenceKeys
import ru.dorletro.market.R

/**
 * The app's colours. The screens name the same colour in several ways (text, ink, fg, ...); the
 * getters below the constructor give each such name its colour.
 */
class AppColors(
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val border: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val accent: Color,
    val accentDark: Color,
    val accentSoft: Color,
    val onAccent: Color,
    val accentSecondary: Color,
    val accentTertiary: Color,
    val success: Color,
    val error: Color,
    // Text on a white chip, which stays white in the dark set too.
    val textOnLight: Color,
) {
    /**
     * Each alias is a getter with no field of its own, so it always reads the constructor value of
     * this set; a new set re-points every alias at once.
     */
    val bg get() = background
    val fieldDisabled get() = background
    val card get() = surface
    val cardBackground get() = surface
    val panel get() = surface
    val blockBg get() = surface
    val keyBackground get() = surface
    val surface2 get() = surfaceVariant
    val surfaceAlt get() = surfaceVariant
    val surfaceMuted get() = surfaceVariant
    val mutedSurface get() = surfaceVariant
    val chip get() = surfaceVariant
    val light get() = surfaceVariant
    val fieldBackground get() = surfaceVariant
    val inputBackground get() = surfaceVariant
    val imageBackground get() = surfaceVariant
    val buttonBackground get() = surfaceVariant
    val buttonBg get() = surfaceVariant
    val outline get() = border
    val borderColor get() = border
    val line get() = border
    val subtle get() = border
    val inactive get() = border
    val dotInactive get() = border
    val text get() = textPrimary
    val ink get() = textPrimary
    val fg get() = textPrimary
    val primaryText get() = textPrimary
    val heading get() = textPrimary
    val inputText get() = textPrimary
    val labelActive get() = textPrimary
    val secondary get() = textSecondary
    val secondaryText get() = textSecondary
    val text2 get() = textSecondary
    val ink2 get() = textSecondary
    val inkDim get() = textSecondary
    val fgMuted get() = textSecondary
    val textColor get() = textSecondary
    val content get() = textSecondary
    val body get() = textSecondary
    val muted get() = textMuted
    val hint get() = textMuted
    val hintColor get() = textMuted
    val textHint get() = textMuted
    val fgHint get() = textMuted
    val placeholder get() = textMuted
    val textSoft get() = textMuted
    val ink3 get() = textMuted
    val inkMuted get() = textMuted
    val icon get() = textMuted
    val iconTint get() = textMuted
    /**
     * primary, brand and the rest below read accent; buttonSurface is the one button colour on
     * accentSecondary.
     */
    val primary get() = accent
    // The cart line's buy and go-to buttons, which carry white words.
    val buttonSurface get() = accentSecondary
    val brand get() = accent
    val highlight get() = accent
    val badge get() = accent
    val status get() = accent
    val selectedBorder get() = accent
    val buttonColor get() = accent
    val contactTint get() = accent
    val accentContainer get() = accentSoft
    val accentBackground get() = accentSoft
    /**
     * The soft accent tint, not a tint of error: in the light set #FDE9E7 beside the accent
     * #E1251B.
     */
    val dangerBackground get() = accentSoft
    val pickup get() = success
    val callTint get() = success
    val deleteText get() = error

    // The short names some decompiled callers read: title text, muted text and accent.
    val f get() = textPrimary
    val g get() = textSecondary
    val i get() = accent

    /**
     * Lets callers write AppColors.current in place of LocalAppColors.current.
     */
    companion object {
        /** The set in force where it is read, as LocalAppColors.current. */
        val current: AppColors
            /**
             * ReadOnlyComposable: it can be read only inside a composition, and it adds no group
             * of its own.
             */
            @Composable @ReadOnlyComposable get() = LocalAppColors.current
    }
}

/**
 * Here accentSecondary and textOnLight equal textPrimary (#14213D).
 */
val LightColors = AppColors(
    background = Color(0xFFF4F5F8),
    surface = Color(0xFFFFFFFF),
    surfaceVariant = Color(0xFFECEFF4),
    border = Color(0xFFE0E4EB),
    textPrimary = Color(0xFF14213D),
    textSecondary = Color(0xFF4B5568),
    textMuted = Color(0xFF8A93A5),
    accent = Color(0xFFE1251B),
    accentDark = Color(0xFFB71C13),
    accentSoft = Color(0xFFFDE9E7),
    onAccent = Color(0xFFFFFFFF),
    accentSecondary = Color(0xFF14213D),
    accentTertiary = Color(0xFFF4B41A),
    success = Color(0xFF1F9D55),
    error = Color(0xFFD93025),
    textOnLight = Color(0xFF14213D),
)

/**
 * accentDark, onAccent, accentTertiary and textOnLight keep the light set's values. textOnLight
 * stays dark because its chip stays white.
 */
val DarkColors = AppColors(
    background = Color(0xFF0B1020),
    surface = Color(0xFF141B2E),
    surfaceVariant = Color(0xFF1E2740),
    border = Color(0xFF2A3450),
    textPrimary = Color(0xFFF2F4F8),
    textSecondary = Color(0xFFB4BCCC),
    textMuted = Color(0xFF7D879C),
    accent = Color(0xFFF0463C),
    accentDark = Color(0xFFB71C13),
    accentSoft = Color(0xFF3A1A1E),
    onAccent = Color(0xFFFFFFFF),
    accentSecondary = Color(0xFF8FA8E8),
    accentTertiary = Color(0xFFF4B41A),
    success = Color(0xFF3DC47E),
    error = Color(0xFFFF6B60),
    textOnLight = Color(0xFF14213D),
)

/** Hands the colour set down the composition. */
object LocalAppColors {
    /** What current gives where nothing was provided: the light set. */
    @JvmField
    val defaults: AppColors = LightColors

    /** The CompositionLocal itself, for callers that consume it from the composer. */
    val colors = staticCompositionLocalOf { defaults }

    // With no provide above the reader, this yields defaults, the light set.
    val current: AppColors
        @Composable @ReadOnlyComposable get() = colors.current

    /** Whether the chosen theme (PreferenceKeys.theme) is dark: "light", "dark", else as the system has it. */
    @JvmStatic
    val chosenDark: Boolean
        // Any value other than "light" or "dark" follows the system, including an empty or unknown
        // one.
        @Composable @ReadOnlyComposable get() = when (PreferenceKeys.theme.value) {
            "light" -> false
            "dark" -> true
            else -> isSystemInDarkTheme()
        }

    /** Gives content the dark set when dark is true, else the light set. */
    @JvmStatic
    @Composable
    fun provide(dark: Boolean, content: @Composable () -> Unit) {
        // colors is a staticCompositionLocalOf, so a new value recomposes the whole content under
        // it, not only the readers.
        CompositionLocalProvider(colors provides if (dark) DarkColors else LightColors, content = content)
    }
}

/** The face of the upper-case titles: Play Bold, in res/font/display_font.ttf. */
val DisplayFontFamily = FontFamily(Font(R.font.display_font, FontWeight.Bold))
