/*
 * Runs NominatimSearchProvider against a local NominatimServer that is loaded from a gazetteer
 * file and started fresh for each test. search and searchNearby return their results directly, and
 * the tests check result types, addresses, distance, attribution, the distance filter and an empty
 * answer. searchAsync reports through a callback, which the last test awaits with a latch to see
 * an HTTP 400 reach onError.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bosch.softtec.components.core.conversion.LengthUnit;
import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.search.SearchCallback;
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions;
import com.bosch.softtec.components.midgard.core.search.models.SearchProviderResponse;
import com.bosch.softtec.components.midgard.core.search.models.results.AddressSearchResult;
import com.bosch.softtec.components.midgard.core.search.models.results.PoiSearchResult;
import com.bosch.softtec.components.midgard.core.search.models.results.SearchResult;
import com.bosch.softtec.components.standin.NominatimServer;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class NominatimSearchProviderTest {

    /**
     * Serves both as the centre of the nearby search and as the centre of the 5 km filter.
     */
    private static final LatLng MARIENPLATZ = new LatLng(48.13739, 11.57545, null);

    private NominatimServer server;
    private NominatimSearchProvider provider;
    private SearchOptions options;
    private SearchOptions nearMarienplatz;

    @Before
    public void setUp() throws Exception {
        // Any port will do, because the provider is built with the base URL that the server
        // reports.
        server = new NominatimServer(0, new File(NominatimServer.GAZETTEER));
        provider = new NominatimSearchProvider(RuntimeEnvironment.getApplication(),
                new NominatimSearchApiCredentials("maps@example.com", "maps-test"),
                new NominatimSearchConfiguration.Builder().withSearchBaseUrl(server.getBaseUrl()).build());
        // Both option sets are built while the default locale is Locale.GERMANY, and the previous
        // default is put back right after, so later tests see the locale unchanged.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        options = new SearchOptions.Builder().build();
        nearMarienplatz = new SearchOptions.Builder()
                .setMaxDistanceOptions(new Distance(5, LengthUnit.KILOMETERS), MARIENPLATZ).build();
        Locale.setDefault(locale);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nearbySearchReturnsPoiWithDistanceAndAttribution() throws Exception {
        // Plain options are used here, because searchNearby takes its centre as an argument.
        List<SearchResult> results = provider.searchNearby("café", MARIENPLATZ, options).getResults();

        assertEquals(1, results.size());
        PoiSearchResult poi = (PoiSearchResult) results.get(0);
        assertEquals("Café am Platzl", poi.getPoiName());
        assertEquals("München", poi.getAddress().getStructuredAddress().getCity());
        // The reported distance must equal the straight-line distance from the centre to the
        // result's location.
        assertEquals(MARIENPLATZ.distanceTo(poi.getAddress().getLocation()), poi.getDistance());
        assertTrue(poi.getAttribution() instanceof NominatimSearchAttribution);
    }

    @Test
    public void addressSearchFiltersByMaxDistanceAndReportsNoResultAsEmpty() throws Exception {
        // With the 5 km limit, only one match for the query remains, and it is the one in München.
        List<SearchResult> stations = provider.search("Hauptbahnhof", nearMarienplatz).getResults();
        assertEquals(1, stations.size());
        assertEquals("München", stations.get(0).getAddress().getStructuredAddress().getCity());

        // The unfiltered options still yield a single match, parsed into its road and its house
        // number.
        List<SearchResult> results = provider.search("Königstraße 28", options).getResults();
        assertEquals(1, results.size());
        AddressSearchResult street = (AddressSearchResult) results.get(0);
        assertEquals("Königstraße", street.getAddress().getStructuredAddress().getRoad());
        assertEquals("28", street.getAddress().getStructuredAddress().getHouseNumber());

        // A query with no match yields an empty list rather than an error.
        assertTrue(provider.search("Atlantis", options).getResults().isEmpty());
    }

    @Test
    public void serverErrorIsReportedToTheCallback() throws Exception {
        final Exception[] error = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        // A query of one blank space makes the server answer HTTP 400, and that answer must reach
        // onError as a retrofit HttpException.
        provider.searchAsync(" ", options, new SearchCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchProviderResponse<SearchResult> response) {
                // Success also counts down, so a wrong outcome fails on the assertions below
                // instead of waiting out the timeout.
                done.countDown();
            }

            @Override
            public void onError(Exception exception) {
                error[0] = exception;
                done.countDown();
            }
        });

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(String.valueOf(error[0]), error[0] instanceof HttpException);
        assertEquals(400, ((HttpException) error[0]).code());
    }
}
