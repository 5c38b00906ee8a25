/*
 * Supplies default theme values through one zero-argument function type whose mode field decides
 * what invoke returns. The choices are a colour set, a content alpha of 1, white, the current
 * clock time, a ripple default, false, a shape set, the base text style, or a typography of twelve
 * styles. The companion exposes one shared instance for each mode from 0 through 8, so callers
 * hold a ready-made factory rather than a value. The result is typed Any, so each caller must cast
 * it to the type its mode returns.
 */
package app.progress

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda

/**
 * arity is handed to Lambda; every companion instance passes 0, which matches Function0.
 */
class DefaultThemeFactory(arity: Int, val mode: Int) : Lambda<Any>(arity), Function0<Any> {

    /**
     * Modes 0, 6 and 8 build a new object on every call, and mode 3 reads the clock on every call,
     * so none of these results is cached here.
     */
    override fun invoke(): Any = when (mode) {
        0 -> ThemeColors(
            Color(4289645562L),
            Color(4287280376L),
            Color(4294828691L),
            Color(4284043059L),
            Color.Black,
            Color(4281348403L),
            Color(4293814108L),
            Color(4281348403L),
            Color(4281348403L),
            Color.White,
            Color.White,
            Color(4292533472L),
            Color(4278190080L),
        )
        1 -> 1.0f
        2 -> Color.White
        3 -> System.currentTimeMillis()
        4 -> RippleConstants.defaultRipple
        5 -> false
        6 -> ThemeShapes()
        7 -> TypographyDefaults.DefaultTextStyle
        else -> {
            val fontFamily = FontFamily.Default
            // Each style starts from DefaultTextStyle and overrides only size, weight, letter
            // spacing and line height, so every other attribute of that base style carries into
            // all twelve.
            val base = TypographyDefaults.DefaultTextStyle
            val medium = FontWeight.Medium
            val displayLarge = base.copy(fontSize = 40.sp, fontWeight = medium, letterSpacing = 0.5.sp, lineHeight = 46.sp)
            val displayMedium = base.copy(fontSize = 34.sp, fontWeight = medium, letterSpacing = 1.sp, lineHeight = 40.sp)
            val displaySmall = base.copy(fontSize = 30.sp, fontWeight = medium, letterSpacing = 0.8.sp, lineHeight = 36.sp)
            val titleLarge = base.copy(fontSize = 24.sp, fontWeight = medium, letterSpacing = 0.2.sp, lineHeight = 28.sp)
            val titleMedium = base.copy(fontSize = 20.sp, fontWeight = medium, letterSpacing = 0.2.sp, lineHeight = 24.sp)
            val titleSmall = base.copy(fontSize = 16.sp, fontWeight = medium, letterSpacing = 0.2.sp, lineHeight = 20.sp)
            val normal = FontWeight.Normal
            val bodyLarge = base.copy(fontSize = 16.sp, fontWeight = normal, letterSpacing = 0.18.sp, lineHeight = 20.sp)
            val bodySmall = base.copy(fontSize = 14.sp, fontWeight = normal, letterSpacing = 0.2.sp, lineHeight = 18.sp)
            val bold = FontWeight.Bold
            // Button is the only bold style; the body styles use normal weight and all the rest
            // use medium.
            val button = base.copy(fontSize = 15.sp, fontWeight = bold, letterSpacing = 0.38.sp, lineHeight = 19.sp)
            val captionLarge = base.copy(fontSize = 14.sp, fontWeight = medium, letterSpacing = 0.1.sp, lineHeight = 18.sp)
            val captionMedium = base.copy(fontSize = 12.sp, fontWeight = medium, letterSpacing = 0.1.sp, lineHeight = 16.sp)
            val captionSmall = base.copy(fontSize = 10.sp, fontWeight = medium, letterSpacing = 0.1.sp, lineHeight = 14.sp)
            // The arguments are positional: display large to small, title large to small, body
            // large and small, button, then caption large to small. Reordering them silently swaps
            // styles.
            ThemeTypography(
                TypographyDefaults.withDefaultFontFamily(displayLarge, fontFamily),
                TypographyDefaults.withDefaultFontFamily(displayMedium, fontFamily),
                TypographyDefaults.withDefaultFontFamily(displaySmall, fontFamily),
                TypographyDefaults.withDefaultFontFamily(titleLarge, fontFamily),
                TypographyDefaults.withDefaultFontFamily(titleMedium, fontFamily),
                TypographyDefaults.withDefaultFontFamily(titleSmall, fontFamily),
                TypographyDefaults.withDefaultFontFamily(bodyLarge, fontFamily),
                TypographyDefaults.withDefaultFontFamily(bodySmall, fontFamily),
                TypographyDefaults.withDefaultFontFamily(button, fontFamily),
                TypographyDefaults.withDefaultFontFamily(captionLarge, fontFamily),
                TypographyDefaults.withDefaultFontFamily(captionMedium, fontFamily),
                TypographyDefaults.withDefaultFontFamily(captionSmall, fontFamily),
            )
        }
    }

    companion object {
        @JvmField
        val DefaultColors = DefaultThemeFactory(0, 0)

        @JvmField
        val DefaultContentAlpha = DefaultThemeFactory(0, 1)

        @JvmField
        val DefaultContentColor = DefaultThemeFactory(0, 2)

        @JvmField
        val CurrentTimeMillis = DefaultThemeFactory(0, 3)

        @JvmField
        val DefaultRipple = DefaultThemeFactory(0, 4)

        @JvmField
        val DefaultFlag = DefaultThemeFactory(0, 5)

        @JvmField
        val DefaultShapes = DefaultThemeFactory(0, 6)

        @JvmField
        val DefaultTextStyle = DefaultThemeFactory(0, 7)

        @JvmField
        val DefaultTypography = DefaultThemeFactory(0, 8)
    }
}
