/*
 * Exposes a single permission name string as a constant for use in code.
 */
package mobi.cylerix.instaweather.watchface;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "mobi.cylerix.instaweather.watchface.permission.C2D_MESSAGE";
    }
}
