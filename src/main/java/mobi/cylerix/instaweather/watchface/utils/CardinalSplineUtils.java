/*
 * Computes one coordinate of a point on a cardinal spline segment running from p1 to p2, with p0
 * and p3 shaping the end tangents. The ease mode chooses which tangents are kept, tension scales
 * them, and step/steps picks the position along the segment.
 */
package mobi.cylerix.instaweather.watchface.utils;

public final class CardinalSplineUtils {

    public static final String NO_EASE = "noease";
    public static final String EASE_IN = "easein";
    public static final String EASE_OUT = "easeout";
    public static final String EASE_IN_OUT = "easeinout";

    public static float getCardinalSplinePoint(final float p0,
                                               final float p1,
                                               final float p2,
                                               final float p3,
                                               final int steps,
                                               final int step,
                                               final String ease,
                                               final float tension) {
        float m0 = 0, m1 = 0, mt0, mt1, t0, t1, t2, t3;

        // An ease string matching none of the four constants leaves both tangents at 0, which is
        // the same as NO_EASE.
        switch (ease) {
            case NO_EASE: {
                m0 = 0;
                m1 = 0;
                break;
            }
            case EASE_IN: {
                m0 = 0;
                m1 = p3 - p1;
                break;
            }
            case EASE_OUT: {
                m0 = p2 - p0;
                m1 = 0;
                break;
            }
            case EASE_IN_OUT: {
                m0 = p2 - p0;
                m1 = p3 - p1;
                break;
            }
        }

        // A tension of 0 removes both tangents, so the curve becomes a plain smooth blend from p1
        // to p2.
        mt0 = tension * m0;
        mt1 = tension * m1;

        // Hermite basis functions
        float t = step / (float) steps;
        // These are the Hermite weights at t = step/steps: step 0 returns p1 and step == steps
        // returns p2. For example, with steps 4 and step 2, t is 0.5 and the weights are 0.5, 0.5,
        // 0.125 and -0.125.
        t0 = (float) (2 * Math.pow(t, 3) - 3 * Math.pow(t, 2) + 1);
        t1 = (float) (-2 * Math.pow(t, 3) + 3 * Math.pow(t, 2));
        t2 = (float) (Math.pow(t, 3) - 2 * Math.pow(t, 2) + t);
        t3 = (float) (Math.pow(t, 3) - Math.pow(t, 2));

        return t0 * p1 + t1 * p2 + t2 * mt0 + t3 * mt1;
    }
}
