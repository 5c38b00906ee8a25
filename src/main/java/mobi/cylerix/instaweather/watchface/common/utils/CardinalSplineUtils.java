/*
 * Interpolates one value on a cubic Hermite curve running from v1 to v2. The tangents come from
 * the neighbours v0 and v3 and are scaled by tension, and the ease type decides which end keeps a
 * zero tangent.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

public final class CardinalSplineUtils {

    public static final String NO_EASE = "noease";
    public static final String EASE_IN = "easein";
    public static final String EASE_OUT = "easeout";
    public static final String EASE_IN_OUT = "easeinout";

    public static float getCardinalSplinePoint(float v0, float v1, float v2, float v3, int segments, int index, String type, float tension) {
        float t0 = 0;
        float t1 = 0;

        // A null type throws at this switch. Any unrecognised string leaves both tangents at zero,
        // the same as NO_EASE.
        switch (type) {
            case NO_EASE:
                t0 = 0;
                t1 = 0;
                break;
            case EASE_IN:
                t0 = 0;
                t1 = v3 - v1;
                break;
            case EASE_OUT:
                t0 = v2 - v0;
                t1 = 0;
                break;
            case EASE_IN_OUT:
                t0 = v2 - v0;
                t1 = v3 - v1;
                break;
        }

        t0 *= tension;
        t1 *= tension;

        // With index 1 and segments 4, s is 0.25, giving h1 0.84375, h2 0.15625, h3 0.140625 and
        // h4 -0.046875. With NO_EASE, v1 0 and v2 10, the result is 1.5625.
        float s = index / (float) segments;

        // Hermite basis functions
        float h1 = (float) (2 * Math.pow(s, 3) - 3 * Math.pow(s, 2) + 1);
        float h2 = (float) (-2 * Math.pow(s, 3) + 3 * Math.pow(s, 2));
        float h3 = (float) (Math.pow(s, 3) - 2 * Math.pow(s, 2) + s);
        float h4 = (float) (Math.pow(s, 3) - Math.pow(s, 2));

        return h1 * v1 + h2 * v2 + h3 * t0 + h4 * t1;
    }
}
