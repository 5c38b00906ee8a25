/*
 * Shared Compose colour constants, each built from a packed ARGB value whose hex form is given in
 * its trailing comment; every one has alpha 0xFF, so all of them are fully opaque.
 */
package ui.colors;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {
    public static final long darkBlue = ColorKt.Color(4280239745L); // 0xFF1F4681
    public static final long navy = ColorKt.Color(4278655279L); // 0xFF07192F
    public static final long darkGreen = ColorKt.Color(4281755920L); // 0xFF366910
    public static final long lightGreen = ColorKt.Color(4286369337L); // 0xFF7CCE39
    public static final long blue = ColorKt.Color(4278532786L); // 0xFF053AB2
    public static final long skyBlue = ColorKt.Color(4280330729L); // 0xFF20A9E9
}
