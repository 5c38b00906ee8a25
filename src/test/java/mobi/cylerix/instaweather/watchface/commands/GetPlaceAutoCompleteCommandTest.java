/*
 * Runs the two Places commands against a local GoogleMapsApiServer whose answers are files named
 * by request path and query. The autocomplete answer for the input Warsz holds one prediction with
 * reference r1, and the details answer for r1 holds its coordinates. The reference returned by the
 * first command is passed to the second, so both files must agree on r1. The key file is written
 * only in the first test; the second lists no key and expects null.
 */
package mobi.cylerix.instaweather.watchface.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import apiserver.GoogleMapsApiServer;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteDetailsVO;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteVO;

/**
 * The custom location's search: place predictions for the typed text, then the chosen place's
 * coordinates, from the Places API (its local stand-in); a refused key gives no predictions.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class GetPlaceAutoCompleteCommandTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GoogleMapsApiServer server;
    private Path data;

    @Before
    public void startServer() throws Exception {
        // The file names below hold language=en; fixing the default locale to English keeps the
        // requests matching them on any host locale.
        Locale.setDefault(Locale.ENGLISH);
        data = folder.getRoot().toPath();
        Files.createDirectories(data.resolve("place/autocomplete"));
        Files.createDirectories(data.resolve("place/details"));
        // The file name is the exact query the autocomplete command sends for the input Warsz.
        Files.write(data.resolve("place/autocomplete/json?sensor=true&language=en&types=geocode&input=Warsz"),
                ("{\"status\":\"OK\",\"predictions\":[{\"description\":\"Warsaw, Poland\",\"reference\":\"r1\","
                        + "\"matched_substrings\":[{\"offset\":0,\"length\":4}]}]}").getBytes(StandardCharsets.UTF_8));
        // The details file is found by reference=r1, the reference given in the prediction above.
        Files.write(data.resolve("place/details/json?sensor=true&language=en&reference=r1"),
                ("{\"status\":\"OK\",\"result\":{\"name\":\"Warsaw\",\"formatted_address\":\"Warsaw, Poland\","
                        + "\"geometry\":{\"location\":{\"lat\":52.23,\"lng\":21.01}}}}").getBytes(StandardCharsets.UTF_8));
        server = new GoogleMapsApiServer(data);
        // Port 0 lets the server take any free port, published through url().
        server.start(0);
        System.setProperty("googlemaps.url", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so no later test reaches a closed server.
        System.clearProperty("googlemaps.url");
        server.stop();
    }

    @Test
    public void findsThePlaceAndItsCoordinates() throws Exception {
        // The trailing newline does not stop the key from being accepted.
        Files.write(data.resolve("keys"), "YOUR_GOOGLE_MAPS_API_KEY\n".getBytes(StandardCharsets.UTF_8));

        PlaceAutoCompleteVO places = new GetPlaceAutoCompleteCommand("Warsz").execute();
        assertEquals(1, places.getPredictions().size());
        assertEquals("Warsaw, Poland", places.getPredictions().get(0).description());

        // The prediction's reference, r1, selects the details answer written in startServer.
        PlaceAutoCompleteDetailsVO details = new GetPlaceAutoCompleteDetailsCommand(places.getPredictions().get(0).reference()).execute();
        // The coordinates are compared with a tolerance of 1e-9.
        assertEquals(52.23, details.latitude(), 1e-9);
        assertEquals(21.01, details.longitude(), 1e-9);
    }

    @Test
    public void aRefusedKeyGivesNoPredictions() throws Exception {
        // No key file exists in this test, so the request is refused and the command returns null.
        assertNull(new GetPlaceAutoCompleteCommand("Warsz").execute());
    }
}
