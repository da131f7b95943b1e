/*
 * Checks LocalData's sync against the stub server. The first run fills the built-in groups, and
 * unchanged metadata means sat_info.json is not fetched again. With the server stopped, stored
 * satellites stay. With new metadata, a cut-short sat_info.json changes nothing, a longer one adds
 * its new satellite to the built-in groups, and a deleted built-in group is rebuilt. The shared
 * server is always restarted on its old port, because the URLs in the system properties carry that
 * port.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.satellite_data.LocalData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import stubs.SatDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocalDataTest extends AppTestCase {

    @Test
    public void syncStoresServedSatellitesAndKeepsThemWithoutChangesOrServer() throws Exception {
        SatDatabase db = syncSatellites();
        // The All satellites group holds all six stub satellites in name order.
        assertEquals(Arrays.asList("AO-7", "CAS-5A", "FO-29", "GRBAlpha", "ISS", "SO-50"),
                db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.ALL_SATS));
        assertEquals(Arrays.asList("CAS-5A", "ISS", "SO-50"), db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.FM_SATS));
        assertEquals(Arrays.asList("AO-7", "CAS-5A", "FO-29"), db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.SSB_SATS));
        assertTrue(db.getSatelliteGroupDAO().getSatelliteGroupByName(GroupData.ALL_SATS).isSelected());
        // satelliteMap is static and is cleared after each test, so six means this sync filled it.
        assertEquals(6, LocalData.satelliteMap.size());

        // Unchanged metadata: no sat_info.json is downloaded (and so saved) again.
        File satInfo = new File(app.getFilesDir(), "sat_info.json");
        // Deleting succeeds only if the first sync saved the file.
        assertTrue(satInfo.delete());
        // Cleared so the wait below sees the 99 sent by this run, not by the first one.
        messages.clear();
        new LocalData(app, messageHandler).run();
        waitFor(() -> messages.contains(99), 5000);
        assertFalse(satInfo.exists());
        assertEquals(6, db.getSatelliteDAO().satelliteCount());

        // Server down: the stored satellites still serve.
        InetSocketAddress address = server.getAddress();
        // stop(0) closes the server at once, so the next run's requests fail.
        server.stop(0);
        try {
            messages.clear();
            new LocalData(app, messageHandler).run();
            waitFor(() -> messages.contains(99), 5000);
            assertEquals(6, db.getSatelliteDAO().satelliteCount());
        } finally {
            // Restarted in finally so later tests find the server even when an assertion fails.
            server = SatDataServer.start(address.getPort(), Paths.get("stubs/data"));
        }
    }

    @Test
    public void newMetadataIsKeptOnlyOnceItsSatellitesAreStoredAndAMissingBuiltInGroupIsMadeAgain() throws Exception {
        SatDatabase db = syncSatellites();
        // A temporary directory lets this test serve metadata and satellite lists of its own.
        Path data = Files.createTempDirectory("satdata");
        Files.write(data.resolve("metadata.json"), "{\"version\": 9, \"satellites\": 7}".getBytes(StandardCharsets.UTF_8));
        InetSocketAddress address = server.getAddress();
        server.stop(0);
        try {
            // Nothing else in the directory is served yet; sat_info.json is written next, before
            // the run.
            server = SatDataServer.start(address.getPort(), data);
            // The metadata changed, but sat_info.json comes cut short this time.
            Files.write(data.resolve("sat_info.json"), "[{".getBytes(StandardCharsets.UTF_8));
            // run() executes on the test thread, so the count can be checked as soon as it
            // returns.
            new LocalData(app, messageHandler).run();
            assertEquals(6, db.getSatelliteDAO().satelliteCount());

            JSONArray satellites = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/sat_info.json")), StandardCharsets.UTF_8));
            // A copy of the entry at index 1, renamed SO-50B, gives one entry more than the stub
            // file.
            satellites.put(new JSONObject(satellites.getJSONObject(1).toString()).put("name", "SO-50B"));
            Files.write(data.resolve("sat_info.json"), satellites.toString().getBytes(StandardCharsets.UTF_8));
            new LocalData(app, messageHandler).run();
            // The complete list is now accepted and the seventh satellite stored.
            assertEquals(7, db.getSatelliteDAO().satelliteCount());
            // The new satellite joins the built-in groups that already exist.
            assertTrue(db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.ALL_SATS).contains("SO-50B"));
            assertTrue(db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.FM_SATS).contains("SO-50B"));

            // A built-in group that has gone is made again with its members.
            db.getSatelliteGroupDAO().deleteGroupMembers(GroupData.FM_SATS);
            db.getSatelliteGroupDAO().delete(db.getSatelliteGroupDAO().getSatelliteGroupByName(GroupData.FM_SATS));
            new LocalData(app, messageHandler).run();
            // The rebuilt FM group holds the three old members plus the new one, in name order.
            assertEquals(Arrays.asList("CAS-5A", "ISS", "SO-50", "SO-50B"), db.getSatelliteGroupDAO().getSatellitesInGroup(GroupData.FM_SATS));
        } finally {
            server.stop(0);
            server = SatDataServer.start(address.getPort(), Paths.get("stubs/data"));
        }
    }
}
