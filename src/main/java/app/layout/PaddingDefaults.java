/*
 * Holds layout defaults built once when the class loads: a FixedSizeProvider of size 4 with
 * end-aligned spacing, a spacing value from a library helper, and the same 4 stored as paddingDp.
 */
package app.layout;

import align.Alignment;
import align.AlignmentSpec;
import foundation.Arrangement;
import foundation.ArrangementSpec;
import foundation.FixedSizeProvider;
import foundation.Loading;
import foundation.SpacingProvider;

public abstract class PaddingDefaults {
    public static final FixedSizeProvider contentPadding;
    public static final Loading spacing;
    public static final float paddingDp;

    static {
        ArrangementSpec spec = Arrangement.horizontal;
        float padding = 4;
        AlignmentSpec alignment = Alignment.END;
        contentPadding = new FixedSizeProvider(padding, new SpacingProvider(alignment,0));
        spacing = androidx.compose.foundation.layout.b_2.a(2, 10);
        // paddingDp reuses the local padding value, so it always matches the size given to
        // contentPadding.
        paddingDp = padding;
    }
}
