package com.bosch.myspin.disconnected.host;

import android.preference.PreferenceManager;

import com.bosch.softtec.components.standin.NominatimServer;
import com.bosch.softtec.components.standin.OsrmServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import unnamed.MapServers;

/**
 * The maps' routing (OSRM) and place search (Nominatim) stand-ins on free loopback ports, with the
 * app's settings ({@link MapServers}) pointed at them.
 */
public final class MapStandIns implements AutoCloseable {
    private final OsrmServer osrm = new OsrmServer(0);
    private final NominatimServer nominatim = new NominatimServer(0, new File(NominatimServer.GAZETTEER));

    public MapStandIns() throws IOException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MapServers.ROUTING_URL, osrm.getBaseUrl())
                .putString(MapServers.SEARCH_URL, nominatim.getBaseUrl()).commit();
    }

    @Override
    public void close() {
        osrm.stop();
        nominatim.stop();
    }
}
