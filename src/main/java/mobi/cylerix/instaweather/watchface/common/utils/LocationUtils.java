/*
 * Returns the freshest last-known location among the enabled providers. It returns null for a null
 * context or when no provider has a fix, and it never requests a new fix.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public final class LocationUtils {

    public static Location getLastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }

        Location location = null;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        // Pick the provider whose last known location is the most recent
        int providersCount = providers.size();
        // Each fix's age is the current time minus its time, and the smallest age wins. For
        // example, a GPS fix 60000 ms old loses to a network fix 10000 ms old. Providers without a
        // fix are skipped.
        if (providersCount > 0) {
            String bestProvider = null;

            long currentTime = System.currentTimeMillis();
            long timeDelta = 0;

            for (int i = 0; i < providersCount; i++) {
                String provider = providers.get(i);

                //noinspection ResourceType
                location = lm.getLastKnownLocation(provider);

                if (location == null) {
                    continue;
                }
                if (bestProvider == null) {
                    bestProvider = provider;
                    timeDelta = (currentTime - location.getTime());
                } else {
                    if ((currentTime - location.getTime()) < timeDelta) {
                        bestProvider = provider;
                        timeDelta = (currentTime - location.getTime());
                    }
                }
            }
            // The winner is queried again because location still holds the last provider's value
            // from the loop. With no winner, every query returned null, so null is returned.
            if (bestProvider != null) {
                //noinspection ResourceType
                location = lm.getLastKnownLocation(bestProvider);
            }
        }
        return location;
    }
}
