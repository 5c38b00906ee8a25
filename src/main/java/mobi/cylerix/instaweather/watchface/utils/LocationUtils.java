/*
 * Returns the freshest cached fix among the enabled location providers, measuring each fix's age
 * against the current wall-clock time, or null when the context is null or no provider holds a
 * fix.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public final class LocationUtils
{

    public static Location getLastKnownLocation(final Context context)
    {
        if (context == null)
        {
            return null;
        }

        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked; when none is enabled the loop is skipped and null is
        // returned.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        String bestProvider = null;
        long age = 0;

        int size = providers.size();

        if (size > 0)
        {
            long now = System.currentTimeMillis();
            for (int i = 0; i < size; i++)
            {
                String provider = providers.get(i);
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null)
                {
                    // The first provider with a fix seeds the comparison; later ones replace it
                    // only when strictly younger, so on a tie the earlier provider wins.
                    if (bestProvider == null)
                    {
                        age = now - location.getTime();
                        bestProvider = provider;
                        bestLocation = location;
                    }
                    else
                    {
                        long delta = now - location.getTime();
                        if (delta < age)
                        {
                            age = delta;
                            bestProvider = provider;
                            bestLocation = location;
                        }
                    }
                }
            }
            if (bestProvider != null)
            {
                // The winning provider is asked again, so the returned fix is whatever it holds at
                // this moment rather than the object compared above.
                bestLocation = mLocationManager.getLastKnownLocation(bestProvider);
            }
        }
        return bestLocation;
    }
}
