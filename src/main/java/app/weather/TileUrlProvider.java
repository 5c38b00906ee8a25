package app.weather;

public final class TileUrlProvider {
    public final int provider;

    public TileUrlProvider(int provider) {
        super();
        this.provider = provider;
    }

    public final String tileUrl(int x, int y, int scale, String layer) {
        // Provider 0 selects the mesonet tile cache. Any other value selects OpenWeatherMap. For
        // example, "nexrad", 5, 3, 7 ends in "/nexrad/5/3/7.png".
        switch (provider) {
            case 0:
                return "https://mesonet.agron.iastate.edu/cache/tile.py/1.0.0/" + layer + "/" + scale + "/" + x + "/" + y
                        + ".png";
            default:
                return "https://tile.openweathermap.org/map/" + layer + "/" + scale + "/" + x + "/" + y
                        + ".png?appid=OPENWEATHERMAP_APP_ID";
        }
    }
}
