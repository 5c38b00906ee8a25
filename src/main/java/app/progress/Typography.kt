/*
 * Holds a type scale of twelve text styles: three display, three title, two body, one button and
 * three caption.
 */
package app.progress

import androidx.compose.ui.text.TextStyle

data class Typography(
    val display1: TextStyle,
    val display2: TextStyle,
    val display3: TextStyle,
    val title1: TextStyle,
    val title2: TextStyle,
    val title3: TextStyle,
    val body1: TextStyle,
    val body2: TextStyle,
    val button: TextStyle,
    val caption1: TextStyle,
    val caption2: TextStyle,
    val caption3: TextStyle,

    )
