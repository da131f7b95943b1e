/*
 * Feeds the updater satellite JSON as a server would. sync runs updateSatelliteMetadata on each
 * satellite in the list and then calls removeMissingSatellites last. Three rounds share one
 * database: two new satellites, then one changed and one no longer served, then the same data
 * again. The checks cover transponders, beacons, AMSAT names, capabilities, the three built-in
 * groups, that a changed satellite keeps its id, and that the unchanged round logs a single line.
 */
package com.elvetec.sattrack.satellite_data;

import com.elvetec.sattrack.AppDatabase;
import com.elvetec.sattrack.AppTestCase;
import com.elvetec.sattrack.SeedData;
import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.SatelliteGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SatelliteUpdaterTest extends AppTestCase {
    /**
     * The JSON uses the lenient form that org.json accepts: unquoted keys and single-quoted
     * strings. Frequencies are in MHz, as the stored transponders later show.
     */
    private static final String FM_SAT = "{name: 'FMSAT', line1: 'L1', line2: 'L2', satellite_url: 'https://fm.example/',"
            + " amsat_names: ['FMSAT-A', 'FMSAT-B'], capabilities: ['FM transponder'],"
            + " fm_transponders: [{uplink_frequency: 145.85, downlink_frequency: 436.795, ctcss: 67.0}]}";
    /**
     * The value inverting: 1 must be read as true, as the isInverting check below shows.
     */
    private static final String LINEAR_SAT = "{name: 'LINSAT', line1: 'L1', line2: 'L2', satellite_url: 'https://lin.example/',"
            + " amsat_names: ['LINSAT'], capabilities: ['SSB transponder', 'Beacon'], beacons: [{frequency: 435.795}],"
            + " ssb_transponders: [{inverting: 1, uplink_start_frequency: 145.9, uplink_end_frequency: 146.0,"
            + " downlink_start_frequency: 435.8, downlink_end_frequency: 435.9}]}";

    private static void sync(SatelliteUpdater updater, String... satellites) throws Exception {
        // The strings are joined into one array text so that a single parse reads them all.
        JSONArray array = new JSONArray("[" + String.join(",", satellites) + "]");
        for (int i = 0; i < array.length(); i++) {
            updater.updateSatelliteMetadata(array.getJSONObject(i));
        }
        updater.removeMissingSatellites();
    }

    @Test
    public void storesChangesAndRemovesSatellitesAsServedAndLeavesUnchangedOnes() throws Exception {
        SatDatabase db = AppDatabase.getInstance(app);
        // A start without network seeds again: the stored capabilities stay.
        SeedData.seedLookupData(db);
        SeedData.seedLookupData(db);
        // The updater fills these groups by name, as the assertions on their members below show.
        db.getSatelliteGroupDAO().insert(new SatelliteGroup("All Satellites", true, true),
                new SatelliteGroup("FM Satellites only", true, false), new SatelliteGroup("SSB/CW Satellites only", true, false));

        sync(new SatelliteUpdater(db), FM_SAT, LINEAR_SAT);
        RadioFmTransponder fm = db.getRadioFmTransponderDAO().getRadioFmTranspondersBySatName("FMSAT").get(0);
        assertEquals(145.85, fm.getUplinkFrequency(), 1e-9);
        assertEquals(436.795, fm.getDownlinkFrequency(), 1e-9);
        assertEquals(67.0, fm.getCtcss(), 1e-9);
        RadioLinearTransponder linear = db.getRadioLinearTransponderDAO().getRadioLinearTranspondersBySatName("LINSAT").get(0);
        assertTrue(linear.isInverting());
        assertEquals(145.9, linear.getUplinkStartFrequency(), 1e-9);
        assertEquals(435.9, linear.getDownlinkEndFrequency(), 1e-9);
        assertEquals(435.795, db.getRadioBeaconDAO().getRadioBeaconsBySatName("LINSAT").get(0).getDownlinkFrequency(), 1e-9);
        assertEquals(Arrays.asList("FMSAT-A", "FMSAT-B"), db.getSatelliteDAO().getSatelliteByName("FMSAT").getAmsatNames());
        // Capabilities drive both getCapableSatelliteNames and the FM and SSB/CW groups: FMSAT has
        // only the FM transponder, while LINSAT has SSB and Beacon.
        assertEquals(Arrays.asList("FMSAT"), db.getSatelliteDAO().getCapableSatelliteNames("FM transponder"));
        assertEquals(Arrays.asList("LINSAT"), db.getSatelliteDAO().getCapableSatelliteNames("Beacon"));
        assertEquals(Arrays.asList("FMSAT", "LINSAT"), db.getSatelliteGroupDAO().getSatellitesInGroup("All Satellites"));
        assertEquals(Arrays.asList("FMSAT"), db.getSatelliteGroupDAO().getSatellitesInGroup("FM Satellites only"));
        assertEquals(Arrays.asList("LINSAT"), db.getSatelliteGroupDAO().getSatellitesInGroup("SSB/CW Satellites only"));

        // FMSAT changes its element set and downlink, LINSAT is no longer served.
        long fmSatId = db.getSatelliteDAO().getSatelliteByName("FMSAT").getId();
        // The replace calls change line2 and the FM downlink. LINSAT is left out of the list, so
        // removeMissingSatellites drops it.
        sync(new SatelliteUpdater(db), FM_SAT.replace("'L2'", "'L2 new'").replace("436.795", "436.8"));
        assertEquals(1, db.getSatelliteDAO().satelliteCount());
        assertNull(db.getSatelliteDAO().getSatelliteByName("LINSAT"));
        assertEquals(Collections.singletonList("FMSAT"), db.getSatelliteGroupDAO().getSatellitesInGroup("All Satellites"));
        // Removing LINSAT also empties its group.
        assertEquals(0, db.getSatelliteGroupDAO().getGroupMemberCountByName("SSB/CW Satellites only"));
        assertEquals(fmSatId, (long) db.getSatelliteDAO().getSatelliteByName("FMSAT").getId());
        assertEquals("L2 new", db.getSatelliteDAO().getSatelliteByName("FMSAT").getLine2());
        List<RadioFmTransponder> changed = db.getRadioFmTransponderDAO().getRadioFmTranspondersBySatName("FMSAT");
        // There is still one transponder, so the changed one replaced the old one rather than
        // being added beside it.
        assertEquals(1, changed.size());
        assertEquals(436.8, changed.get(0).getDownlinkFrequency(), 1e-9);

        // The same data once more: nothing is written.
        ShadowLog.clear();
        sync(new SatelliteUpdater(db), FM_SAT.replace("'L2'", "'L2 new'").replace("436.795", "436.8"));
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("SatelliteUpdater");
        // Exactly one line is logged under the tag, and it names FMSAT as unchanged.
        assertEquals(1, log.size());
        assertEquals("Metadata for FMSAT is unchanged", log.get(0).msg);
        // The capabilities seeded earlier are still in place after the unchanged round.
        assertEquals(Collections.singletonList("FM transponder"),
                db.getSatelliteRadioCapabilityDAO().getCapabilitiesBySatelliteId(fmSatId));
    }
}
