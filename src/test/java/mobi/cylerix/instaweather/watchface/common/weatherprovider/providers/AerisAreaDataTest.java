/*
 * Feeds the provider hand-built area responses through createFromJSON. Each response must land
 * only in its own section: storm cells and lightning are filled, while alerts, given null, stay
 * empty. Robolectric supplies the Android classes that the JSON parsing needs.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Aeris area data, handed to the provider in the argument its callers use (storm cells
 * 6th, lightning 9th, lightning threats 10th); fires go through FireFetcher (WeatherRepository2Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AerisAreaDataTest {

    /**
     * A successful response with an empty list. It is used where a section must be present but
     * hold nothing.
     */
    private static final String NONE = "{\"success\":true,\"error\":null,\"response\":[]}";

    @Test
    public void stormCellsAndLightningGoToTheirOwnSections() throws Exception {
        JSONObject cells = new JSONObject("{\"success\":true,\"error\":null,\"response\":[{\"id\":\"cell1\","
                + "\"ob\":{\"htM\":1200,\"topM\":9000,\"timestamp\":1700000000,\"cpos\":{\"lat\":60.0,\"long\":10.8}}}]}");
        JSONObject strikes = new JSONObject("{\"success\":true,\"error\":null,\"response\":[{\"id\":\"s1\",\"age\":30,"
                + "\"loc\":{\"lat\":60.0,\"long\":10.8},\"ob\":{\"timestamp\":1700000000}}]}");
        AerisWeatherProvider provider = new AerisWeatherProvider(-1.0, -1.0);
        // Only the cells, the strikes and an empty threats response are non-null; the other seven
        // arguments are null. A null alerts argument leaves hasAlerts false.
        provider.createFromJSON(null, null, null, null, null, cells, null, null, strikes, new JSONObject(NONE));
        assertTrue(provider.hasStormCells());
        // One cell in the response becomes one entry in the storm-cell data, and the one strike
        // below becomes one lightning entry.
        assertEquals(1, provider.getStormCells().getData().size());
        assertFalse(provider.hasAlerts());
        assertTrue(provider.hasLightning());
        assertEquals(1, provider.getLightning().getLightningData().size());
    }
}
