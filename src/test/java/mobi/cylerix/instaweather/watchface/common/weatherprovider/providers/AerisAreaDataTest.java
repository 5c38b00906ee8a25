package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import apiserver.WeatherProviderApiServer;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderInfo;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AerisWeatherHTTPRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: Aeris area data, handed to the provider in the argument its callers use (fires 8th,
 * storm cells 6th, lightning 9th, lightning threats 10th).
 */
@RunWith(RobolectricTestRunner.class)
public class AerisAreaDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String NONE = "{\"success\":true,\"error\":null,\"response\":[]}";

    @Test
    public void firesAroundALocationThroughTheStandIn() throws Exception {
        Path data = folder.getRoot().toPath();
        Files.createDirectories(data.resolve("aeris/fires"));
        Files.write(data.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
        Files.write(data.resolve("aeris/fires/closest?p=59.91,10.75&radius=183km&limit=250&format=json"),
                ("{\"success\":true,\"error\":null,\"response\":[{\"id\":\"fire1\",\"loc\":{\"lat\":60.1,\"long\":10.9},"
                        + "\"report\":{\"location\":\"Nordmarka\",\"timestamp\":1700000000,\"areaKM\":1.5}}]}")
                        .getBytes(StandardCharsets.UTF_8));
        WeatherProviderApiServer server = new WeatherProviderApiServer(data);
        server.start(0);
        System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
        try {
            String url = new AerisWeatherHTTPRequest(false, WeatherProviderInfo.getProviderInfo("aeris_weather_api"))
                    .createFireRequest(59.91, 10.75, 183);
            JSONObject json;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                json = new JSONObject(response.body().string());
            }
            AerisWeatherProvider provider = new AerisWeatherProvider(59.91, 10.75);
            provider.createFromJSON(null, null, null, null, null, null, null, json, null, null);
            assertTrue(provider.hasFires());
            assertEquals(1, provider.getFires().getData().size());
            // Area data alone does not count as weather.
            assertFalse(provider.hasAnything());
        } finally {
            server.stop();
            System.clearProperty("weatherprovider.aeris.url");
        }
    }

    @Test
    public void stormCellsAndLightningGoToTheirOwnSections() throws Exception {
        JSONObject cells = new JSONObject("{\"success\":true,\"error\":null,\"response\":[{\"id\":\"cell1\","
                + "\"ob\":{\"htM\":1200,\"topM\":9000,\"timestamp\":1700000000,\"cpos\":{\"lat\":60.0,\"long\":10.8}}}]}");
        JSONObject strikes = new JSONObject("{\"success\":true,\"error\":null,\"response\":[{\"id\":\"s1\",\"age\":30,"
                + "\"loc\":{\"lat\":60.0,\"long\":10.8},\"ob\":{\"timestamp\":1700000000}}]}");
        AerisWeatherProvider provider = new AerisWeatherProvider(-1.0, -1.0);
        provider.createFromJSON(null, null, null, null, null, cells, null, null, strikes, new JSONObject(NONE));
        assertTrue(provider.hasStormCells());
        assertEquals(1, provider.getStormCells().getData().size());
        assertFalse(provider.hasAlerts());
        assertTrue(provider.hasLightning());
        assertEquals(1, provider.getLightning().getLightningData().size());
    }
}
