/*
 * Runs on its own thread to refresh satellite data from a remote JSON service, then builds
 * in-memory and database views of it. run notes whether satellites already exist, seeds lookup
 * data if not, and compares remote metadata with a saved copy; only when they differ does it
 * download sat_info.json, apply each entry through SatelliteUpdater and then save the new
 * metadata. It then rebuilds the static satelliteMap keyed by name and creates the three built-in
 * groups when fewer than three groups exist. The list handler gets SATELLITES_PRESENT before the
 * update if data was already stored, otherwise only after loading and grouping finish.
 */
package com.elvetec.sattrack.satellite_data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvetec.qth.QTH;
import com.elvetec.sattrack.AppDatabase;
import com.elvetec.sattrack.EarthLocation;
import com.elvetec.sattrack.FusionLocationHandler;
import com.elvetec.sattrack.MessageType;
import com.elvetec.sattrack.SeedData;
import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.models.SatelliteGroup;
import com.elvetec.sattrack.models.SatelliteGroupMember;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalData extends Thread {
    /**
     * The %s slot takes the data set name chosen in the constructor; the system property can
     * replace the whole pattern, which must end in a slash because file names are appended
     * directly.
     */
    private static final String baseUrlForm = System.getProperty("sattrack.data.url", "https://satdata.example/amateur_satellite/%s/");
    private static final String metadataFilename = "metadata.json";
    private static final String satInfoFilename = "sat_info.json";
    private static final String TAG = "LocalData";

    private final Context ctx;
    private final Handler listHandler;
    private final SatDatabase db;
    /**
     * Taken once at construction, so every request in one run reports the same location.
     */
    private final EarthLocation location;
    private final String baseUrl;
    // The downloaded metadata, saved only once doUpdate has applied the satellite data.
    private String newMetadata;

    /**
     * Static, so it is shared by every instance and rebuilt by setSatelliteMap on each run;
     * satellites with the same name collapse to the last one read.
     */
    public static Map<String, Satellite> satelliteMap = new HashMap<>();
    public LocalData(Context ctx, Handler listHandler) {
        this.ctx = ctx;
        this.listHandler = listHandler;
        db = AppDatabase.getInstance(ctx);

        location = new EarthLocation(FusionLocationHandler.getCurrentLocation());

        // Debuggable builds read the test data set, release builds a versioned one
        String what = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "test" : String.format(Locale.getDefault(), "v%d", 9);

        // Example: a release build fills the slot with v9, so the default pattern ends in
        // amateur_satellite/v9/, while a debuggable build ends in amateur_satellite/test/.
        baseUrl = String.format(Locale.getDefault(), baseUrlForm, what);
    }

    @Override
    public void run() {
        // Read before seeding or updating, so it records whether data existed at start; that
        // earlier value decides below whether the present message goes out now or at the end.
        int satCount = db.getSatelliteDAO().satelliteCount();
        if (satCount > 0) {
            // With data already stored, the list can show it at once while the update runs.
            sendPresentMessage();
        } else {
            // An empty database gets its lookup data seeded before any update is applied.
            SeedData.seedLookupData(db);
        }

        // The satellite file is downloaded only when the remote metadata differs from the saved
        // copy or no copy is saved.
        if (updatesAvailable()) {
            doUpdate();
        }

        // Rebuilt after any update so the map reflects the stored satellites as they now are.
        setSatelliteMap();

        // Set up static satellite groups if they are not in place yet.
        initializeGroups();

        // On a first load the message waits until satellites and groups are in place.
        if (satCount == 0) {
            sendPresentMessage();
        }
    }

    /**
     * Obtains a pooled Message carrying only the SATELLITES_PRESENT code and posts it to the list
     * handler, which handles it on its own looper thread.
     */
    private void sendPresentMessage() {
        Message msg = Message.obtain();
        msg.what = MessageType.SATELLITES_PRESENT;
        listHandler.sendMessage(msg);
    }

    /**
     * Clears and refills the shared map from every stored satellite keyed by name, so a later
     * satellite replaces an earlier one with the same name.
     */
    private void setSatelliteMap() {
        List<Satellite> sats = db.getSatelliteDAO().getSatellites();
        satelliteMap.clear();
        for (Satellite sat : sats) {
            satelliteMap.put(sat.getName(), sat);
        }
    }

    private void initializeGroups()
    {
        // Skipped whenever three or more groups exist, whatever their names, so built-in
        // membership is refreshed here only on runs that start with fewer.
        if (db.getSatelliteGroupDAO().getSatelliteGroups().size() < 3) {
            // Members of all three built-in names are cleared by name before any group is checked
            // or created.
            db.getSatelliteGroupDAO().deleteGroupMembers("All Satellites");
            db.getSatelliteGroupDAO().deleteGroupMembers("FM Satellites only");
            db.getSatelliteGroupDAO().deleteGroupMembers("SSB/CW Satellites only");

            // Each of the three groups is looked up and inserted if it is missing.
            if (db.getSatelliteGroupDAO().getSatelliteGroupByName("All Satellites") == null) {
                // All Satellites is created selected and the two filtered groups unselected; all
                // three are flagged as system groups.
                SatelliteGroup allSatSelect = new SatelliteGroup("All Satellites", true, true);
                db.getSatelliteGroupDAO().insert(allSatSelect);
            }
            if (db.getSatelliteGroupDAO().getSatelliteGroupByName("FM Satellites only") == null) {
                SatelliteGroup fmOnly = new SatelliteGroup("FM Satellites only", true, false);
                db.getSatelliteGroupDAO().insert(fmOnly);
            }
            if (db.getSatelliteGroupDAO().getSatelliteGroupByName("SSB/CW Satellites only") == null) {
                SatelliteGroup linOnly = new SatelliteGroup("SSB/CW Satellites only", true, false);
                db.getSatelliteGroupDAO().insert(linOnly);
            }
            // Runs even when all three groups already existed, refilling each from the current
            // satellites.
            populateStaticGroups();
        }
    }

    /**
     * Fills each built-in group from its own DAO query, in order every satellite, then FM
     * satellites, then linear satellites; the groups must already exist because populateGroup
     * finds them by name.
     */
    private void populateStaticGroups()
    {
        List<Satellite> allSats = db.getSatelliteDAO().getSatellites();
        populateGroup("All Satellites", allSats);
        allSats = db.getSatelliteDAO().getFmSatellites();
        populateGroup("FM Satellites only", allSats);
        allSats = db.getSatelliteDAO().getLinearSatellites();
        populateGroup("SSB/CW Satellites only", allSats);
    }

    /**
     * Replaces a group's membership: deletes its members, looks the group up by name for its
     * database id and inserts one member row per satellite. An empty list leaves the group with no
     * members; if no group has that name, getId on the null lookup throws NullPointerException.
     */
    private void populateGroup(String groupName, List<Satellite> allSats) {
        db.getSatelliteGroupDAO().deleteGroupMembers(groupName);
        SatelliteGroup allSatSelect = db.getSatelliteGroupDAO().getSatelliteGroupByName(groupName);
        for(Satellite sat : allSats) {
            SatelliteGroupMember satelliteGroupMember = new SatelliteGroupMember(allSatSelect.getId(), sat.getId());
            db.getSatelliteGroupMemberDAO().insert(satelliteGroupMember);
        }
    }
    /**
     * True when the saved metadata is missing or differs from the download. False when the
     * download returned null. The new metadata is kept for doUpdate to save.
     */
    private boolean updatesAvailable() {
        Log.i(TAG, "Checking for metadata changes");
        // load last saved metadata
        String oldMeta = "";
        FileInputStream fis = null;
        try {
            // Opened only to test that the saved copy exists and closed at once; fis stays
            // non-null after closing, and that marks an existing copy in the branches below.
            fis = ctx.openFileInput(metadataFilename);
            fis.close();
        } catch (FileNotFoundException e) {
            Log.i(TAG, "Metadata file not on device (yet)");
        } catch (IOException e) {
            Log.e(TAG, "Closing metadata file: " + e.getLocalizedMessage());
        }
        // Fetched in every case because both the first-run and comparison branches need it.
        String newMeta = retrieveJsonUri(metadataFilename);

        boolean retval;
        if (newMeta == null) { // probably offline - don't update
            retval = false;
        } else if (fis == null) { // no metadata file, get the latest
            // Example: on a first run a reachable server gives true; an empty download also gives
            // true but leaves newMetadata null, so doUpdate saves no metadata.
            retval = true;
            if (newMeta.length() > 0) {
                newMetadata = newMeta;
            }
        } else {
            // Compared as raw text, so any difference, even whitespace, counts as a change.
            oldMeta = readFile(metadataFilename);
            // compare the current and saved metadata
            if (oldMeta.equals(newMeta)) {
                retval = false;
                Log.i(TAG, "No change in metadata");
            } else {
                // Saved only after doUpdate has applied the satellite data. If that fetch returns
                // nothing, the next run sees the change again and retries.
                retval = true;
                newMetadata = newMeta;
                Log.i(TAG, "Metadata change - need to update JSON files");
            }
        }
        return retval;
    }

    /**
     * Downloads sat_info.json, stores the raw text in app-private storage, parses it as a JSON
     * array and passes each element to SatelliteUpdater. Each early return happens before the
     * database is touched and before new metadata is saved, so the next run sees the change again.
     */
    private void doUpdate() {
        Log.i(TAG, "Retrieving Satellite Info");
        String json = retrieveJsonUri(satInfoFilename);
        if (json == null) return; // no network connection, run with previous data
        // An empty string is what retrieveJsonUrl returns on timeout or any exception other than
        // an IOException inside the task, so it is treated as a failed fetch.
        if (json.length() == 0) {
            Log.e(TAG, "No JSON data available");
            return;
        }
        // Saved before parsing, so a download that is not a JSON array still replaces the stored
        // copy.
        saveFile(json, satInfoFilename);
        JSONArray satellites = getSatellites(json);
        if (satellites == null) {
            Log.e(TAG, "No satellites in the JSON file!");
            return;
        }
        SatelliteUpdater satelliteUpdater = new SatelliteUpdater(db);
        // The count only decides whether the first load is logged.
        int cnt = satelliteUpdater.satelliteCount();
        if (cnt == 0) Log.d(TAG, "Initial satellite load");
        for (int ss = 0; ss < satellites.length(); ++ss) {
            // A malformed entry is logged and skipped; the rest of the array is still applied.
            try {
                JSONObject curSat = satellites.getJSONObject(ss);
                satelliteUpdater.updateSatelliteMetadata(curSat);
            } catch (JSONException e) {
                Log.e(TAG, "Satellite metadata malformed: " + e.getLocalizedMessage());
            }
        }
        // Called once, after every array element has been offered to updateSatelliteMetadata,
        // including when some were malformed.
        satelliteUpdater.removeMissingSatellites();
        // Metadata is saved last, so an update cut short earlier keeps the old copy and the next
        // run retries.
        if (newMetadata != null) {
            saveFile(newMetadata, metadataFilename);
            Log.i(TAG, "Saved new metadata");
        }
    }

    /**
     * Returns null instead of throwing when the text is not a JSON array, for example a top-level
     * object; doUpdate treats null as no satellites.
     */
    private JSONArray getSatellites(String json) {
        JSONArray satellites = null;
        try {
            satellites = new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "Parsing satellite array: " + e.getLocalizedMessage());
        }
        return satellites;
    }

    /**
     * Sizes one buffer by available(), reads into it in a single call and decodes it as UTF-8; any
     * exception is logged and null is returned.
     */
    private String readFile(String filename) {
        String ss = null;
        try {
            FileInputStream fis = ctx.openFileInput(filename);
            int num = fis.available();
            byte[] buffer = new byte[num];
            int l = fis.read(buffer);
            if (l == 0) {
                Log.d(TAG, "No data read from: " + filename);
            }
            fis.close();
            ss = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception f) {
            Log.e(TAG, "Error reading data file: " + f.getLocalizedMessage());
        }
        return ss;
    }

    /**
     * MODE_PRIVATE replaces any existing file content. The bytes come from getBytes() with the
     * platform charset while readFile decodes UTF-8; these agree because Android's default charset
     * is UTF-8.
     */
    private void saveFile(String data, String filename) {
        try {
            FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "Error writing to meta data file: " + e.getLocalizedMessage());
        }
        Log.d(TAG, "Saved " + data.length() + " bytes into " + filename);
    }

    /**
     * Runs one JsonTask on a fresh single-thread executor and waits at most 10 seconds. It returns
     * the body text on success, null when the task caught an IOException, and an empty string on
     * timeout or any other exception because json starts empty. The executor is shut down in every
     * case.
     */
    public static String retrieveJsonUrl(String url) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        String json = "";
        try {
            JsonTask task = new JsonTask(url);
            json = executorService.invokeAny(Collections.singletonList(task), 10, TimeUnit.SECONDS);
        } catch(Exception e) {
            Log.e(TAG, "Error retrieving " + url + ": " + e.getLocalizedMessage());
        } finally {
            executorService.shutdown();
        }
        return json;
    }

    /**
     * Builds the request as base URL, then file name, then the loc query, for example
     * v9/metadata.json?loc= followed by the string QTH.toGrid returns.
     */
    private String retrieveJsonUri(String fileName) {
        return retrieveJsonUrl(baseUrl + fileName + getLoc());
    }

    /**
     * Adds the location to every request as a loc query parameter, calling QTH.toGrid with the
     * latitude, the longitude and 6.
     */
    private String getLoc() {
        if (location == null) return "?loc=unknown";

        return "?loc=" + QTH.toGrid(location.getLatitude(), location.getLongitude(), 6);
    }

    /**
     * Performs one blocking HTTP GET and returns the body as text with a newline after every line,
     * or null after an IOException.
     */
    public static class JsonTask implements Callable<String> {
        private final String theUrl;
        public JsonTask(String url) {
            theUrl = url;
        }

        @Override
        public String call() {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(theUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Turns caching off both as the default for connections opened later and for this
                // one, so each check reads what the server returns now, not a cached copy.
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                // No charset is given, so the body is decoded with the platform default.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line).append("\n");
                    Log.d("Response: ", "> " + line);
                }
                return buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after the return above too, so the connection is dropped and the reader
                // closed on both success and failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
