/*
 * Synchronises the local satellite database with satellite records parsed from JSON objects. For
 * each record, updateSatelliteMetadata parses the fields into a SatelliteMetadata and rebuilds the
 * same shape from the stored rows via getDbMeta. Only when the two differ does it call upsert,
 * which writes the satellite row and replaces each changed child list: capabilities, beacons, FM
 * transponders and linear transponders. Frequencies from both sides are normalised to the same
 * fixed-width text so that equal values compare equal. Names seen during updates accumulate in
 * this instance, so removeMissingSatellites must be called after all updateSatelliteMetadata calls
 * on the same instance to delete satellites absent from the feed.
 */
package com.elvetec.sattrack.satellite_data;

import android.util.Log;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.models.SatelliteGroup;
import com.elvetec.sattrack.models.SatelliteGroupMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SatelliteUpdater {
    private static final String TAG = "SatelliteUpdater";

    private final SatDatabase db;
    /**
     * Names of every record passed to updateSatelliteMetadata on this instance, in call order. It
     * only grows, and removeMissingSatellites treats any stored satellite not in it as gone.
     * Lookups are linear because it is a list.
     */
    private final List<String> jsonSatelliteNames;

    SatelliteUpdater(SatDatabase db) {
        this.db = db;
        jsonSatelliteNames = new ArrayList<>();
    }

    /**
     * The name is recorded before the remaining fields are parsed, so a record whose other fields
     * throw JSONException still counts as present and its stored satellite survives
     * removeMissingSatellites. line1, line2, satellite_url, amsat_names and capabilities are
     * required; beacons and both transponder arrays may be absent.
     */
    void updateSatelliteMetadata(JSONObject jsonSat) throws JSONException {
        String name = jsonSat.getString("name");
        jsonSatelliteNames.add(name);
        SatelliteMetadata newMeta = new SatelliteMetadata();
        newMeta.name = name;
        newMeta.line1 = jsonSat.getString("line1");
        newMeta.line2 = jsonSat.getString("line2");
        newMeta.satelliteUrl = jsonSat.getString("satellite_url");
        newMeta.amsatNames = getAmsatNames(jsonSat);
        newMeta.capabilities = getCapabilities(jsonSat);
        newMeta.beacons = getBeacons(jsonSat);
        newMeta.ssbTransponders = getSSBTransponders(jsonSat);
        newMeta.fmTransponders = getFMTransponders(jsonSat);

        // For an unknown name oldMeta comes back with every field null, so it never equals newMeta
        // and the satellite is inserted.
        SatelliteMetadata oldMeta = getDbMeta(name);
        if (!newMeta.equals(oldMeta)) {
            Log.d(TAG, String.format("Updating metadata for %s", name));
            upsert(newMeta, oldMeta);
        } else {
            Log.d(TAG, String.format("Metadata for %s is unchanged", name));
        }
    }

    int satelliteCount() {
        return db.getSatelliteDAO().satelliteCount();
    }

    /**
     * If no record was processed, for example because the feed was empty or every record failed
     * before its name was read, the method returns without deleting, so an empty run cannot clear
     * the table.
     */
    void removeMissingSatellites() {
        if (jsonSatelliteNames.size() == 0) {
            Log.e(TAG, "No satellites have been processed, not deleting anything!");
            return;
        }
        // For each stored satellite missing from the feed, its group memberships (by name) and its
        // beacon, FM, linear transponder and capability rows (by id) are removed before the
        // satellite row itself.
        List<Satellite> satellites = db.getSatelliteDAO().getSatellites();
        for (Satellite sat : satellites) {
            if (!jsonSatelliteNames.contains(sat.getName())) {
                db.getSatelliteDAO().deleteFromSatelliteGroups(sat.getName());
                db.getRadioBeaconDAO().deleteBySatelliteId(sat.getId());
                db.getRadioFmTransponderDAO().deleteBySatelliteId(sat.getId());
                db.getRadioLinearTransponderDAO().deleteBySatelliteId(sat.getId());
                db.getSatelliteRadioCapabilityDAO().deleteBySatelliteId(sat.getId());
                db.getSatelliteDAO().delete(sat);
                Log.d(TAG, "Deleted satellite: " + sat.getName());
            }
        }
    }

    /**
     * Compares as sets, so order and duplicates are ignored: [a, a, b] equals [b, a]. The element
     * types need consistent equals and hashCode, which is why the transponder classes override
     * both.
     */
    private static <T> boolean listEqualsIgnoreOrder(List<T> list1, List<T> list2) {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }

    /**
     * Updates the existing row's fields, with the name kept as the key, or inserts a new row, then
     * rewrites each child list whose contents changed. oldMeta comes from getDbMeta; for a new
     * satellite its null lists force every child list to be written.
     */
    private void upsert(SatelliteMetadata newMeta, SatelliteMetadata oldMeta) {
        boolean newSatellite = false;
        Satellite satellite = db.getSatelliteDAO().getSatelliteByName(newMeta.name);
        if (satellite != null) {
            satellite.setLine1(newMeta.line1);
            satellite.setLine2(newMeta.line2);
            satellite.setSatelliteUrl(newMeta.satelliteUrl);
            satellite.setAmsatNames(newMeta.amsatNames);
            db.getSatelliteDAO().update(satellite);
        } else {
            Log.d(TAG, "Creating satellite: " + newMeta.name);
            satellite = new Satellite();
            satellite.setName(newMeta.name);
            satellite.setLine1(newMeta.line1);
            satellite.setLine2(newMeta.line2);
            satellite.setSatelliteUrl(newMeta.satelliteUrl);
            satellite.setAmsatNames(newMeta.amsatNames);
            db.getSatelliteDAO().insert(satellite);
            newSatellite = true;
            Log.i(TAG, "Inserted metadata for a new satellite: " + newMeta.name);
        }
        // Re-read by name so that the id used as a key below is the one stored in the database,
        // including for a row that was just inserted.
        satellite = db.getSatelliteDAO().getSatelliteByName(newMeta.name);
        // Group memberships are added only on first insertion. Later updates never change groups,
        // even if transponders appear or disappear.
        if (newSatellite) {
            putSatelliteIntoGroup(satellite.getId(), "All Satellites");
        }

        // Replace-all: the old capability rows for this satellite are deleted and the new names
        // inserted, rather than individual entries being diffed.
        if (oldMeta.capabilities == null || !listEqualsIgnoreOrder(newMeta.capabilities, oldMeta.capabilities)) {
            db.getSatelliteRadioCapabilityDAO().deleteBySatelliteId(satellite.getId());
            for (String capability: newMeta.capabilities) {
                db.getSatelliteRadioCapabilityDAO().insertBySatelliteIdAndCapabilityName(satellite.getId(), capability);
            }
        }
        if (oldMeta.beacons == null || !listEqualsIgnoreOrder(newMeta.beacons, oldMeta.beacons)) {
            db.getRadioBeaconDAO().deleteBySatelliteId(satellite.getId());
            for (String beaconFreq : newMeta.beacons) {
                RadioBeacon beacon = new RadioBeacon();
                beacon.setSatelliteId(satellite.getId());
                // Beacon strings are already fixed-width text from freqToString. parseDouble skips
                // the leading space, so " 145.80000" gives 145.8.
                beacon.setDownlinkFrequency(Double.parseDouble(beaconFreq));
                db.getRadioBeaconDAO().insert(beacon);
            }
        }
        if (oldMeta.fmTransponders == null || !listEqualsIgnoreOrder(newMeta.fmTransponders, oldMeta.fmTransponders)) {
            db.getRadioFmTransponderDAO().deleteBySatelliteId(satellite.getId());
            for (FMTransponder fm : newMeta.fmTransponders) {
                RadioFmTransponder transponder = new RadioFmTransponder();
                // CTCSS is optional; without it the CTCSS setter is not called.
                if (fm.ctcss != null) {
                    transponder.setCtcss(Double.valueOf(fm.ctcss));
                }
                transponder.setUplinkFrequency(Double.parseDouble(fm.uplinkFrequency));
                transponder.setDownlinkFrequency(Double.parseDouble(fm.downlinkFrequency));
                transponder.setSatelliteId(satellite.getId());
                db.getRadioFmTransponderDAO().insert(transponder);
            }
            // This check sits inside the change check, which always runs for a new satellite
            // because its old lists are null.
            if (newSatellite && newMeta.fmTransponders.size() > 0) {
                putSatelliteIntoGroup(satellite.getId(), "FM Satellites only");
            }
        }
        if (oldMeta.ssbTransponders == null || !listEqualsIgnoreOrder(newMeta.ssbTransponders, oldMeta.ssbTransponders)) {
            db.getRadioLinearTransponderDAO().deleteBySatelliteId(satellite.getId());
            for (SSBTransponder ssb : newMeta.ssbTransponders) {
                RadioLinearTransponder trans = new RadioLinearTransponder();
                trans.setInverting(ssb.inverting);
                trans.setUplinkStartFrequency(Double.parseDouble(ssb.uplinkStartFrequency));
                trans.setUplinkEndFrequency(Double.parseDouble(ssb.uplinkEndFrequency));
                trans.setDownlinkStartFrequency(Double.parseDouble(ssb.downlinkStartFrequency));
                trans.setDownlinkEndFrequency(Double.parseDouble(ssb.downlinkEndFrequency));
                trans.setSatelliteId(satellite.getId());
                db.getRadioLinearTransponderDAO().insert(trans);
            }
            if (newSatellite && newMeta.ssbTransponders.size() > 0) {
                putSatelliteIntoGroup(satellite.getId(), "SSB/CW Satellites only");
            }
        }
    }

    /**
     * Silently does nothing when no group has exactly that name.
     */
    private void putSatelliteIntoGroup(long satId, String groupName) {
        SatelliteGroup sg = db.getSatelliteGroupDAO().getSatelliteGroupByName(groupName);
        if (sg == null) return;
        SatelliteGroupMember sgm = new SatelliteGroupMember();
        sgm.setSatelliteGroupId(sg.getId());
        sgm.setSatelliteId(satId);
        db.getSatelliteGroupMemberDAO().insert(sgm);
    }

    /**
     * Rebuilds the metadata shape from stored rows so it can be compared with the parsed JSON. If
     * no satellite has that name, the returned model has every field null. Capabilities are read
     * by id, while beacons and transponders are read by satellite name.
     */
    private SatelliteMetadata getDbMeta(String satName) {
        SatelliteMetadata model = new SatelliteMetadata();
        Satellite satellite = db.getSatelliteDAO().getSatelliteByName(satName);
        if (satellite == null) return model;
        model.name = satName;
        model.line1 = satellite.getLine1();
        model.line2 = satellite.getLine2();
        model.satelliteUrl = satellite.getSatelliteUrl();
        // A null stored list becomes an empty one so the set comparison in equals has a list to
        // copy.
        if (satellite.getAmsatNames() != null) {
            model.amsatNames = satellite.getAmsatNames();
        } else {
            model.amsatNames = new ArrayList<>();
        }
        model.id = satellite.getId();
        model.capabilities = db.getSatelliteRadioCapabilityDAO().getCapabilitiesBySatelliteId(model.id);
        List<RadioBeacon> beacons = db.getRadioBeaconDAO().getRadioBeaconsBySatName(satName);
        List<String> modelBeacons = new ArrayList<>();
        for (RadioBeacon beacon : beacons) {
            // Stored doubles go through freqToString so they match the JSON side, which was
            // normalised the same way.
            modelBeacons.add(freqToString(beacon.getDownlinkFrequency()));
        }
        model.beacons = modelBeacons;
        List<RadioLinearTransponder> transponders = db.getRadioLinearTransponderDAO()
                .getRadioLinearTranspondersBySatName(satName);
        List<SSBTransponder> modelSsbTransponders = new ArrayList<>();
        for (RadioLinearTransponder trans : transponders) {
            SSBTransponder ssb = new SSBTransponder();
            ssb.uplinkStartFrequency = freqToString(trans.getUplinkStartFrequency());
            ssb.uplinkEndFrequency = freqToString(trans.getUplinkEndFrequency());
            ssb.downlinkStartFrequency = freqToString(trans.getDownlinkStartFrequency());
            ssb.downlinkEndFrequency = freqToString(trans.getDownlinkEndFrequency());
            ssb.inverting = trans.isInverting();
            modelSsbTransponders.add(ssb);
        }
        model.ssbTransponders = modelSsbTransponders;
        List<RadioFmTransponder> radioFmTransponders = db.getRadioFmTransponderDAO()
                .getRadioFmTranspondersBySatName(satName);
        List<FMTransponder> modelFmTransponders = new ArrayList<>();
        for (RadioFmTransponder radioFm : radioFmTransponders) {
            FMTransponder fmTransponder = new FMTransponder();
            fmTransponder.uplinkFrequency = freqToString(radioFm.getUplinkFrequency());
            fmTransponder.downlinkFrequency = freqToString(radioFm.getDownlinkFrequency());
            if (radioFm.getCtcss() != null) {
                fmTransponder.ctcss = freqToString(radioFm.getCtcss());
            }
            modelFmTransponders.add(fmTransponder);
        }
        model.fmTransponders = modelFmTransponders;
        return model;
    }

    /**
     * Formats with five decimals, width 10 and the US locale, so the separator is always a dot.
     * For example, 145.8 becomes " 145.80000" (padded by one space) and 2400.05 becomes
     * "2400.05000". Values that differ only beyond five decimals collapse to the same string.
     */
    private String freqToString(double freq) {
        return String.format(Locale.US, "%10.5f", freq);
    }

    /**
     * Round-trips JSON text through a double, so "145.8" and "145.800" both become " 145.80000".
     * Non-numeric text throws NumberFormatException.
     */
    private String stringToFreqString(String freqstring) {
        return freqToString(Double.parseDouble(freqstring));
    }
    private List<FMTransponder> getFMTransponders(JSONObject jsatellite) throws JSONException {
        List<FMTransponder> transponders = new ArrayList<>();
        JSONArray jtransponders;
        // A missing or non-array fm_transponders yields an empty list. Inside each entry the two
        // frequencies are required.
        try {
            jtransponders = jsatellite.getJSONArray("fm_transponders");
        } catch (JSONException jsonException) {
            // it's fine, there's no field for FM transponders
            return transponders;
        }
        for (int j = 0; j < jtransponders.length(); j++) {
            JSONObject jfm = jtransponders.getJSONObject(j);
            FMTransponder transponder = new FMTransponder();
            transponder.uplinkFrequency
                    = stringToFreqString(jfm.getString("uplink_frequency"));
            transponder.downlinkFrequency
                    = stringToFreqString(jfm.getString("downlink_frequency"));
            // ctcss is optional; when the key is absent the field stays null, a case that
            // FMTransponder.equals and hashCode branch on.
            try {
                transponder.ctcss = stringToFreqString(jfm.getString("ctcss"));
            } catch (JSONException ignored) {
            }
            transponders.add(transponder);
        }
        return transponders;
    }

    private List<SSBTransponder> getSSBTransponders(JSONObject jsatellite) throws JSONException {
        List<SSBTransponder> transponders = new ArrayList<>();
        JSONArray jtransponders;
        try {
            jtransponders = jsatellite.getJSONArray("ssb_transponders");
        } catch (JSONException jsonException) {
            // it's fine, there's no field for SSB transponders
            return transponders;
        }
        for (int j = 0; j < jtransponders.length(); j++) {
            JSONObject jssb = jtransponders.getJSONObject(j);
            SSBTransponder transponder = new SSBTransponder();
            // Only the integer 1 means inverting; 0 or any other number is non-inverting, and a
            // missing key throws.
            transponder.inverting = jssb.getInt("inverting") == 1;
            transponder.uplinkStartFrequency
                    = stringToFreqString((jssb.getString("uplink_start_frequency")));
            transponder.uplinkEndFrequency
                    = stringToFreqString((jssb.getString("uplink_end_frequency")));
            transponder.downlinkStartFrequency
                    = stringToFreqString((jssb.getString("downlink_start_frequency")));
            transponder.downlinkEndFrequency
                    = stringToFreqString((jssb.getString("downlink_end_frequency")));
            transponders.add(transponder);
        }
        return transponders;
    }

    /**
     * Unlike beacons and transponders, amsat_names and capabilities are required; a missing array
     * throws JSONException to the caller.
     */
    private List<String> getAmsatNames(JSONObject jsatellite) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray jnames = jsatellite.getJSONArray("amsat_names");
        for (int j = 0; j < jnames.length(); j++) {
            names.add(jnames.getString(j));
        }
        return names;
    }

    private List<String> getCapabilities(JSONObject jsatellite) throws JSONException {
        List<String> capabilities = new ArrayList<>();
        JSONArray jcapabilities = jsatellite.getJSONArray("capabilities");
        for (int j = 0; j < jcapabilities.length(); j++) {
            capabilities.add(jcapabilities.getString(j));
        }
        return capabilities;
    }

    private List<String> getBeacons(JSONObject jsatellite) throws JSONException {
        List<String> beacons = new ArrayList<>();
        JSONArray jbeacons;
        try {
            jbeacons = jsatellite.getJSONArray("beacons");
        } catch (JSONException jsonException) {
            // it's fine, there's no field for beacons
            return beacons;
        }
        // Each beacon entry is an object whose frequency field is normalised to fixed-width text.
        for (int j = 0; j < jbeacons.length(); j++) {
            JSONObject jbeacon = jbeacons.getJSONObject(j);
            String frequency = jbeacon.getString("frequency");
            beacons.add(stringToFreqString(frequency));
        }
        return beacons;
    }

    /**
     * Linear transponder with its frequencies held as normalised strings, so equality is textual
     * after formatting.
     */
    private static class SSBTransponder {
        boolean inverting;
        String uplinkStartFrequency;
        String uplinkEndFrequency;
        String downlinkStartFrequency;
        String downlinkEndFrequency;

        @Override
        public boolean equals(Object other) {
            if (this.getClass() != other.getClass()) return false;
            SSBTransponder c = (SSBTransponder) other;
            return (this.inverting == c.inverting
                    && this.uplinkStartFrequency.equals(c.uplinkStartFrequency)
                    && this.uplinkEndFrequency.equals(c.uplinkEndFrequency)
                    && this.downlinkStartFrequency.equals(c.downlinkStartFrequency)
                    && this.downlinkEndFrequency.equals(c.downlinkEndFrequency));
        }

        @Override
        public int hashCode() {
            // Product of the four string hashes, plus 1 when inverting. Equal objects share all
            // five inputs, so they hash alike, as the HashSet comparison requires.
            int hash = uplinkStartFrequency.hashCode() * uplinkEndFrequency.hashCode()
                    * downlinkStartFrequency.hashCode() * downlinkEndFrequency.hashCode()
                    + (inverting ? 1 : 0);
            return hash;
        }
    }

    /**
     * FM transponder whose ctcss stays null when the feed gives no tone.
     */
    private static class FMTransponder {
        String uplinkFrequency;
        String downlinkFrequency;
        String ctcss;

        @Override
        public boolean equals(Object other) {
            if (this.getClass() != other.getClass()) return false;
            FMTransponder c = (FMTransponder) other;
            // When this side has no CTCSS tone, only the two frequencies are compared.
            if (this.ctcss != null) {
                return (this.uplinkFrequency.equals(c.uplinkFrequency)
                        && this.downlinkFrequency.equals(c.downlinkFrequency)
                        && this.ctcss.equals(c.ctcss));
            }
            return (this.uplinkFrequency.equals(c.uplinkFrequency)
                    && this.downlinkFrequency.equals(c.downlinkFrequency));
        }

        @Override
        public int hashCode() {
            // The tone's hash is multiplied in only when a tone is present.
            if (this.ctcss != null) {
                return this.uplinkFrequency.hashCode() * this.downlinkFrequency.hashCode()
                        * this.ctcss.hashCode();
            }
            return this.uplinkFrequency.hashCode() * this.downlinkFrequency.hashCode();
        }
    }

    /**
     * Common shape for feed and database data. id is set only on the database side and is not part
     * of equals.
     */
    private static class SatelliteMetadata {
        List<String> amsatNames;
        List<String> beacons;
        List<String> capabilities;
        String name;
        List<FMTransponder> fmTransponders;
        List<SSBTransponder> ssbTransponders;
        String line1;
        String line2;
        String satelliteUrl;
        Long id;

        @Override
        public boolean equals(Object other) {
            // List fields compare as sets through listEqualsIgnoreOrder, so reordered feed entries
            // do not trigger a rewrite.
            if (this.getClass() != other.getClass()) return false;
            SatelliteMetadata s = (SatelliteMetadata) other;
            return (this.name.equals(s.name)
                    && this.line1.equals(s.line1)
                    && this.line2.equals(s.line2)
                    && this.satelliteUrl.equals(s.satelliteUrl)
                    && listEqualsIgnoreOrder(this.amsatNames, s.amsatNames)
                    && listEqualsIgnoreOrder(this.beacons, s.beacons)
                    && listEqualsIgnoreOrder(this.capabilities, s.capabilities)
                    && listEqualsIgnoreOrder(this.ssbTransponders, s.ssbTransponders)
                    && listEqualsIgnoreOrder(this.fmTransponders, s.fmTransponders));

        }
    }
}
