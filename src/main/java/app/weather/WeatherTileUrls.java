package app.weather;

import foundation.HashCombiner;
import text.StringUtils;
import tilesource.IntentCompat;

public abstract class WeatherTileUrls extends IntentCompat {

    /**
     * There are seven frames 15 minutes apart, oldest first, and the last entry is the live frame.
     */
    public static final String[] TIMESTAMP_OFFSETS = {"-90minutes", "-75minutes", "-60minutes", "-45minutes", "-30minutes", "-15minutes", "current"};

    /**
     * For example, lat 52.5, lon 13.4, 256x256, zoom 6, suffix "radar" and frame "current" end in
     * "/radar/256x256/52.5,13.4,6/current.webp".
     */
    public static String aerisTileUrl(double lat, double lon, int width, int height,
                                      int zoomLevel, String suffix, String frame) {

        return "https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/" + suffix + "/" + width
                + "x" + height + "/" + lat + "," + lon + "," + zoomLevel + "/" + frame + ".webp";
    }

    public static String aerisTileUrlWithSuffix(double lat, double lon, int width,
                                                int height, int zoomLevel, String suffix) {

        // This builds the same prefix as aerisTileUrl. The zoom and "/current.webp" go to
        // appendFrame to finish the path.
        return StringUtils.appendFrame(

                new StringBuilder("https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/")
                        .append(suffix)
                        .append("/")
                        .append(width)
                        .append("x")
                        .append(height)
                        .append("/")
                        .append(lat)
                        .append(",")
                        .append(lon)
                        .append(","),

                zoomLevel,
                "/current.webp");
    }

    public static String foretaTileUrl(String apiKey,
                                       int z, int x, int y, int scale, String optionalParameter) {
        // Segments are passed in the order scale, x, y and optionalParameter. z is appended last,
        // right before "?token=".
        StringBuilder builder = HashCombiner.buildPrefix("https://map-eu.foreca.com/api/v1/image/tile/", scale, "/", x, "/");
        HashCombiner.appendPath(builder, y, "/", optionalParameter, "/");
        return builder
                .append(z)
                .append("?token=")
                .append(apiKey).toString();
    }
}
