/*
 * Shows the satellites visible from the device's location as a clickable list, and opens overview,
 * settings and group screens. Work runs in helpers that get listHandler: FusionLocationHandler,
 * LocalData and VisibleSatellites. They report back through LOCATION_FIX, SATELLITES_PRESENT,
 * SATELLITE_LIST_READY and LOCATION_MISSING messages, and the handler turns these into flags on
 * this activity. checkAndRenderSatellites checks the flags after each message. It starts the
 * visibility calculation once a fix and satellites are both present, and draws the list when its
 * result arrives. onResume clears the per-visit flags and restarts location updates, so each visit
 * calculates and draws again.
 */
package com.elvetec.sattrack;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.satellite_data.LocalData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements SatelliteListAdapter.SatelliteListener {
    private static final String TAG = "MainActivity";
    private FusionLocationHandler fh;
    private SatDatabase db;
    private EarthLocation earthLocation;
    private List<SatelliteDetail> visibleSatelliteList;
    /**
     * locationFix, satellitesPresent and startedLocalData are only ever set to true here.
     * isCalculated, isRendered and satelliteListReady are cleared in onResume, so they hold for
     * one visit only.
     */
    private boolean locationFix, startedLocalData, isCalculated, isRendered, satellitesPresent, satelliteListReady;
    private Resources res;
    private ProgressBar progressBar;

    /**
     * Holds the activity only weakly, so a message arriving after the activity is gone is logged
     * and dropped.
     */
    private final ListHandler listHandler = new ListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        res = getResources();
        progressBar = findViewById(R.id.progress_bar);

        AndroidThreeTen.init(this);

        // The permission screen is opened, but setup below still goes on. onRestart closes this
        // activity if permission is still missing on return.
        if (missingPermission()) {
            startActivity(new Intent(this, PermissionsActivity.class));
        }

        fh = new FusionLocationHandler(this, listHandler);
        // onDestroy closes the database and nulls this field, so a new instance fetches it again
        // here.
        if (db == null) {
            db = AppDatabase.getInstance(this);
        }

        // The copy is made only when the file is absent, so later launches reuse the existing
        // file.
        if (!(new File(getFilesDir(), "geography-class_medres.mbtiles")).exists()) {
            copyFromAssets("mbtiles/geography-class_medres.mbtiles", "geography-class_medres.mbtiles");
        }

        // Create the Banner Ad, if not the pro version
        String packageName = getPackageName();
        // Packages whose name ends in .pro get no banner. The same suffix test decides whether the
        // groups menu item opens GroupActivity.
        if (!packageName.endsWith(".pro")) {
            RelativeLayout rl = findViewById(R.id.adView);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            final int appFlags = getApplicationInfo().flags;
            // Debuggable builds load a different ad unit id from release builds.
            if ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            } else {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            }
            rl.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    // The WebView cannot read the geography-class_medres.mbtiles file from the assets,
    // so it is copied to the local filesystem
    private void copyFromAssets(String asset, String dest) {
        // The whole asset is read into one buffer sized from available(), with reads repeated until
        // it is full. IO errors are logged and not thrown, so onCreate goes on either way.
        InputStream istream = null;
        FileOutputStream ostream = null;
        try {
            istream = getAssets().open(asset);

            // available() is taken as the full asset size. If it is 0, the loop is skipped and an
            // empty file is written.
            int size = istream.available();
            byte[] buffer = new byte[size];
            int bytesRead = 0;
            int len;
            // The loop ends when the buffer is full or read returns 0 or -1. After a short read
            // the rest of the buffer stays zero and is still written out.
            while (bytesRead < size && (len = istream.read(buffer, bytesRead, size - bytesRead)) > 0) {
                bytesRead += len;
            }
            if (bytesRead != size) {
                Log.d(TAG, String.format(Locale.getDefault(),"Expected to read %d bytes, but got %d", size, bytesRead));
            }
            istream.close();

            String destPath = getFilesDir().getAbsolutePath() + "/" + dest;
            Log.d(TAG, "Writing to: " + destPath);
            ostream = new FileOutputStream(destPath);
            ostream.write(buffer);
            ostream.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset to file: " + e.getLocalizedMessage());
        } finally {
            if (istream != null)
                try { istream.close();
                } catch (IOException e) { Log.e(TAG, "Failed to close istream: " + e.getLocalizedMessage()); }
            if (ostream != null)
                try { ostream.close();
                } catch (IOException e) { Log.e(TAG, "Failed to close ostream: " + e.getLocalizedMessage()); }
        }
        // This runs after the try block, so it is logged even when an IOException was caught.
        Log.d(TAG, String.format(Locale.getDefault(), "Copied asset: %s to %s", asset,dest));
    }

    /**
     * earthLocation is rebuilt from the latest location on every fix. The LocalData thread starts
     * only once per activity instance, because startedLocalData is never cleared.
     */
    private void startLocalData() {
        earthLocation = new EarthLocation(FusionLocationHandler.getCurrentLocation());
        if (!startedLocalData) {
            LocalData ld = new LocalData(this, listHandler);
            ld.start();
            startedLocalData = true;
        }
    }

    @Override
    public void onSatelliteClick(int positionInList) {
        // positionInList indexes visibleSatelliteList, the same list handed to the adapter in
        // renderSatelliteList.
        String satName = visibleSatelliteList.get(positionInList).getName();
        Satellite satellite = LocalData.satelliteMap.get(satName);
        // A name missing from LocalData.satelliteMap makes the click do nothing.
        if (satellite != null) {
            Intent intent = new Intent(MainActivity.this, SatelliteOverviewActivity.class);
            intent.putExtra("sat", satellite);
            intent.putExtra("location", earthLocation);
            intent.putExtra("pass", visibleSatelliteList.get(positionInList).getPass());
            startActivity(intent);
        }
    }

    /**
     * A missing or empty preference both fall back to 10. A non-numeric string makes parseInt
     * throw NumberFormatException.
     */
    private int getMinimumElevationFromPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String minElevationStr = settings.getString("minimum_elevation", "10");
        if (minElevationStr == null || minElevationStr.length() == 0) {
            minElevationStr = "10";
        }
        return Integer.parseInt(minElevationStr);
    }

    // Only if all tasks are done, can proceed
    private void checkAndRenderSatellites() {
        // Example order: a LOCATION_FIX alone passes neither test. When SATELLITES_PRESENT also
        // arrives, the VisibleSatellites thread starts, and isCalculated blocks a second start.
        // Only a later SATELLITE_LIST_READY passes the second test, which draws the list once per
        // visit.
        if (locationFix && satellitesPresent && !isCalculated) {
            int minEl = getMinimumElevationFromPreferences();
            VisibleSatellites vs = new VisibleSatellites(db, minEl, getResources(), listHandler);
            vs.start();
            isCalculated = true;
        }
        if (locationFix && satellitesPresent && satelliteListReady && !isRendered) {
            renderSatelliteList(visibleSatelliteList);
            isRendered = true;
        }
    }

    private boolean missingPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.action_satellite_groups:
            String packageName = getPackageName();
            // Only .pro packages open the groups screen. Others get a dialog whose OK button just
            // dismisses it.
            if (packageName.endsWith(".pro")) {
                Intent intent = new Intent(this, GroupActivity.class);
                startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.not_in_the_free_version).setMessage(R.string.satellite_groups_are_not_supported)
                        .setNegativeButton(android.R.string.ok, null)
                        .show();
            }
            return true;
        case R.id.action_settings:
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        case R.id.action_exit:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each call sets a new adapter and layout manager. An empty list is still drawn and also shows
     * a toast, and the progress bar is hidden either way.
     */
    private void renderSatelliteList(List<SatelliteDetail> satList) {
        SatelliteListAdapter adapter = new SatelliteListAdapter(satList, this);
        RecyclerView rv = findViewById(R.id.sat_list_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        if (satList.size() == 0) {
            Toast.makeText(this, R.string.empty_satellite_list, Toast.LENGTH_LONG).show();
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void sayLocationMissing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(res.getString(R.string.location_not_available));
        builder.setCancelable(true);

        // The exit button closes the activity. The dialog is cancelable, so dismissing it by back
        // leaves the activity open without a list.
        builder.setPositiveButton(
                res.getString(R.string.exit_text),
                (dialog, id) -> {
                    dialog.cancel();
                    finish();}
        );

        AlertDialog alert = builder.create();
        alert.show();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "OnRestart()");
        // Runs when returning from another screen, such as the permission screen. Without fine
        // location permission the activity finishes.
        if (missingPermission()) {
            Log.d(TAG, "No GPS location permission yet");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because locationFix and satellitesPresent stay set, the first new fix after resuming
        // starts the calculation again at once.
        isCalculated = false;
        isRendered = false;
        satelliteListReady = false;
        fh.startLocationUpdates();
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "OnResume() done");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates run only between onResume and onPause.
        fh.stopLocationUpdates();
        Log.d(TAG, "OnPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database and clears the field so that a later onCreate fetches it
        // afresh.
        AppDatabase.closeDatabase();
        db = null;
        Log.d(TAG, "OnDestroy()");
    }

    /*
     A static handler class. To avoid memory leaks a WeakReference is used
     */
    private static class ListHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;
        ListHandler(MainActivity activity) {
            // Bound to the main looper, so handleMessage runs on the UI thread whatever thread
            // sends the message. The flags and views it touches are therefore only changed there.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the activity has been collected, and the message is then only
            // logged.
            MainActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                case MessageType.LOCATION_FIX:
                    activity.locationFix = true;
                    activity.startLocalData();
                    activity.checkAndRenderSatellites();
                    break;
                case MessageType.SATELLITES_PRESENT:
                    activity.satellitesPresent = true;
                    activity.checkAndRenderSatellites();
                    break;
                case MessageType.SATELLITE_LIST_READY:
                    // The cast is unchecked, so the sender must put a List<SatelliteDetail> in
                    // msg.obj.
                    activity.visibleSatelliteList = (List<SatelliteDetail>) msg.obj;
                    activity.satelliteListReady = true;
                    activity.checkAndRenderSatellites();
                    break;
                case MessageType.LOCATION_MISSING:
                    activity.sayLocationMissing();
                    break;
                default:
                    Log.e(TAG, "Unknown message type: " + msg.what);
                }
            } else {
                Log.e(TAG, "Parent Activity gone!");
            }
        }
    }
}
