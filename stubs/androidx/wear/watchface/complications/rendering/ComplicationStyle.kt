// Stand-in for androidx.wear.watchface.complications.rendering.ComplicationStyle
// (watchface-complications-rendering 1.2/1.3, not served): the colours, sizes and border with which a
// ComplicationDrawable draws its data, one style for interactive and one for ambient.
package androidx.wear.watchface.complications.rendering

import android.graphics.Color
import android.graphics.Typeface

public class ComplicationStyle() {
    public var backgroundColor: Int = Color.BLACK
    public var textColor: Int = Color.WHITE
    public var titleColor: Int = Color.LTGRAY
    public var iconColor: Int = Color.WHITE
    public var textTypeface: Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
    public var titleTypeface: Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
    public var textSize: Int = Int.MAX_VALUE
    public var titleSize: Int = Int.MAX_VALUE
    public var borderColor: Int = Color.WHITE
    /**
     * This stub stores any value set here, while the library's setter stores any value other than
     * BORDER_STYLE_SOLID or BORDER_STYLE_DASHED as BORDER_STYLE_NONE.
     */
    public var borderStyle: Int = BORDER_STYLE_SOLID
    public var borderWidth: Int = 1
    public var borderRadius: Int = BORDER_RADIUS_DEFAULT
    public var rangedValueRingWidth: Int = 2
    public var rangedValuePrimaryColor: Int = Color.rgb(0x64, 0xb5, 0xf6)
    public var rangedValueSecondaryColor: Int = Color.LTGRAY
    public var highlightColor: Int = Color.LTGRAY

    public constructor(style: ComplicationStyle) : this() {
        backgroundColor = style.backgroundColor
        textColor = style.textColor
        titleColor = style.titleColor
        iconColor = style.iconColor
        textTypeface = style.textTypeface
        titleTypeface = style.titleTypeface
        textSize = style.textSize
        titleSize = style.titleSize
        borderColor = style.borderColor
        borderStyle = style.borderStyle
        borderWidth = style.borderWidth
        borderRadius = style.borderRadius
        rangedValueRingWidth = style.rangedValueRingWidth
        rangedValuePrimaryColor = style.rangedValuePrimaryColor
        rangedValueSecondaryColor = style.rangedValueSecondaryColor
        highlightColor = style.highlightColor
    }

    public companion object {
        public const val BORDER_RADIUS_DEFAULT: Int = Int.MAX_VALUE
        public const val BORDER_STYLE_NONE: Int = 0
        public const val BORDER_STYLE_SOLID: Int = 1
        public const val BORDER_STYLE_DASHED: Int = 2
    }
}
