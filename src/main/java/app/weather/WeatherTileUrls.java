/*
 * Static helpers that build tile and map image URLs for three hosts and convert coordinates into
 * Web Mercator tile indices. No argument is validated: each number and string goes into the URL
 * exactly as Java prints it.
 */
package app.weather;

public abstract class WeatherTileUrls {

    /**
     * Seven frame names, from -90 minutes in 15-minute steps up to current.
     */
    public static final String[] TIMESTAMP_OFFSETS = {"-90minutes", "-75minutes", "-60minutes", "-45minutes", "-30minutes", "-15minutes", "current"};

    public static String aerisTileUrl(double lat, double lon, int width, int height,
                                      int zoomLevel, String suffix, String frame) {

        // For example, suffix s, 300 by 200, lat 1.5, lon 2.0, zoom 6 and frame current give
        // .../s/300x200/1.5,2.0,6/current.webp; doubles use Java's default text, so a longitude of
        // 2 prints as 2.0.
        return "https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/" + suffix + "/" + width
                + "x" + height + "/" + lat + "," + lon + "," + zoomLevel + "/" + frame + ".webp";
    }

    public static String aerisTileUrlWithSuffix(double lat, double lon, int width,
                                                int height, int zoomLevel, String suffix) {

        // This builds the same prefix as aerisTileUrl, then the zoom and "/current.webp".
        return new StringBuilder("https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/")
                        .append(suffix)
                        .append("/")
                        .append(width)
                        .append("x")
                        .append(height)
                        .append("/")
                        .append(lat)
                        .append(",")
                        .append(lon)
                        .append(",")
                        .append(zoomLevel)
                        .append("/current.webp").toString();
    }

    public static String foretaTileUrl(String apiKey,
                                       int z, int x, int y, int scale, String optionalParameter) {
        // The path runs scale, x, y, the optional parameter, then z, followed by the token query.
        // A null optionalParameter or apiKey is appended as the text null.
        return new StringBuilder(System.getProperty("foreca.url", "https://map-eu.foreca.com/"))
                .append("api/v1/image/tile/").append(scale).append("/").append(x).append("/")
                .append(y).append("/").append(optionalParameter).append("/")
                .append(z)
                .append("?token=")
                .append(apiKey).toString();
    }

    /** The x of the Web Mercator tile holding this longitude at this zoom. */
    public static int lonToTileX(double lon, int zoom) {
        // 1 << zoom is the number of tiles per axis, so lon 0 at zoom 1 gives floor(0.5 * 2) = 1,
        // and lon 180 gives 2^zoom, one past the last tile.
        return (int) Math.floor((lon + 180.0) / 360.0 * (1 << zoom));
    }

    /** The y of the Web Mercator tile holding this latitude at this zoom. */
    public static int latToTileY(double lat, int zoom) {
        double rad = Math.toRadians(lat);
        // Computes (1 - ln(tan φ + sec φ)/π)/2 * 2^zoom, so lat 0 at zoom 1 gives 0.5 * 2 = 1.
        // Latitudes beyond about ±85.05 fall outside 0 to 2^zoom - 1.
        return (int) Math.floor((1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0 * (1 << zoom));
    }
}
