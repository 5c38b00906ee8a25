/*
 * Abstract source of an androidx TextLayout that each subclass builds in createLayout.
 */
package ui.text.annotated;

import androidx.compose.ui.text.android.TextLayout;

public abstract class TextLayoutProvider {

    public abstract TextLayout createLayout();

}
