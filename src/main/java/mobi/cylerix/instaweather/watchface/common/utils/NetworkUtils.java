/*
 * Groups connectivity checks, location-provider checks and blocking HTTP downloads. Downloads open
 * an uncached HttpURLConnection and read it on the calling thread. Every failure becomes a null
 * return after its stack trace is printed, so callers must test for null. The no-argument isOnline
 * reads a Context stored by initializeWithContext, which must be called first.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {

    /**
     * Shared only by the no-argument isOnline and null until initializeWithContext stores a
     * Context.
     */
    private static Context mContext;

    public static void initializeWithContext(Context context) {
        mContext = context;
    }

    public static boolean isOnline() {
        boolean online = false;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        // A connected or connecting network both count as online. Any exception while reading
        // network state counts as offline.
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnectedOrConnecting()) {
                    online = true;
                }
            }
        } catch (Exception e) {
            // treat any failure as offline
        }
        return online;
    }

    /**
     * The same check with a caller-supplied Context, usable without initializeWithContext.
     */
    public static boolean isOnline(Context context) {
        boolean online = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnectedOrConnecting()) {
                    online = true;
                }
            }
        } catch (Exception e) {
            // treat any failure as offline
        }
        return online;
    }

    /**
     * This and the two provider checks below return false when no LocationManager is available.
     * Otherwise they report whether that provider is enabled in settings.
     */
    public static boolean hasGPSProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasNetworkProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }

        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasPassiveProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }

        return lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes. Any IOException
     * returns null rather than a partial array. The stream is left open for the caller to close.
     */
    public static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        byte[] chunk = null;
        try {
            int count;
            while ((count = is.read(buffer)) >= 0) {
                os.write(buffer, 0, count);
            }
            chunk = os.toByteArray();
        } catch (IOException e) {
            // read failure yields null
        }
        return chunk;
    }

    /**
     * Returns the whole response body, or null on a malformed URL, connection failure or read
     * failure. The stream and the connection are closed in the finally block on every path.
     */
    public static byte[] loadByteArrayFromNetwork(String url) {
        byte[] image = null;

        HttpURLConnection connection = null;
        BufferedInputStream buffer = null;
        try {
            URL link = new URL(url);
            connection = (HttpURLConnection) link.openConnection();
            connection.setUseCaches(false);
            buffer = new BufferedInputStream(connection.getInputStream());

            image = streamToBytes(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try { buffer.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return image;
    }

    /**
     * The options are passed straight to decodeStream. An undecodable stream gives null, and an
     * OutOfMemoryError is caught so the method returns null instead of crashing.
     */
    public static Bitmap loadBitmap(String url, BitmapFactory.Options options) {
        Bitmap image = null;

        HttpURLConnection connection = null;
        BufferedInputStream buffer = null;
        try {
            URL link = new URL(url);
            connection = (HttpURLConnection) link.openConnection();
            connection.setUseCaches(false);
            buffer = new BufferedInputStream(connection.getInputStream());

            try {
                image = BitmapFactory.decodeStream(buffer, null, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try { buffer.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return image;
    }

    /**
     * Performs the same download as the two-argument loadBitmap, then multiplies both sides by
     * scale. A 64×64 image with scale 2 becomes 128×128. With scale 1 or a failed decode, the
     * decoded result is returned unchanged.
     */
    public static Bitmap loadBitmap(String url, BitmapFactory.Options options, int scale) {
        Bitmap image = null;

        HttpURLConnection connection = null;
        BufferedInputStream buffer = null;
        try {
            URL link = new URL(url);
            connection = (HttpURLConnection) link.openConnection();
            connection.setUseCaches(false);
            buffer = new BufferedInputStream(connection.getInputStream());

            try {
                image = BitmapFactory.decodeStream(buffer, null, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try { buffer.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return (image != null && scale != 1)
                ? Bitmap.createScaledBitmap(image, image.getWidth() * scale, image.getHeight() * scale, true)
                : image;
    }
}
