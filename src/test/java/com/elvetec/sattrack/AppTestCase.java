package com.elvetec.sattrack;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.satellite_data.LocalData;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.SatDataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone and the servers give the app in every test: the local data and status server
 * from stubs/ (the app's two server settings point at it), the location permission and a GPS fix
 * over Boulder, a fresh database, and a main looper that the test runs while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final double LATITUDE = 40.015, LONGITUDE = -105.277, ALTITUDE = 1624.0;
    protected static HttpServer server;

    static {
        try {
            server = SatDataServer.start(0, Paths.get("stubs/data"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sattrack.data.url", base + "/amateur_satellite/%s/");
        System.setProperty("sattrack.status.url", base + "/status/api/v1/sat_info.php?name=%s&hours=48");
    }

    protected Application app;
    /** The "what" of each message that the app's threads sent to messageHandler. */
    protected final List<Integer> messages = new ArrayList<>();
    protected final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // MainActivity does this first thing; activities started on their own rely on it.
        AndroidThreeTen.init(app);
    }

    @After
    public void closeApp() {
        AppDatabase.closeDatabase();
        LocalData.satelliteMap.clear();
    }

    /** The host's part: the location permission granted and a GPS fix given. */
    protected void giveFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAltitude(ALTITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    protected EarthLocation earthLocation() {
        giveFix();
        new FusionLocationHandler(Robolectric.buildActivity(Activity.class).setup().get(), messageHandler);
        waitFor(() -> FusionLocationHandler.getCurrentLocation() != null, 5000);
        return new EarthLocation(FusionLocationHandler.getCurrentLocation());
    }

    /** Stores the served satellites as the app does on its first fix: one LocalData run. */
    protected SatDatabase syncSatellites() {
        earthLocation();
        new LocalData(app, messageHandler).run();
        waitFor(() -> messages.contains(99), 5000);
        return AppDatabase.getInstance(app);
    }

    /** Starts the app as the launcher does and waits until its satellite list is shown. */
    protected ActivityController<MainActivity> startMainActivity() {
        giveFix();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.sat_list_view);
        waitFor(() -> list.getAdapter() != null, 120_000);
        return controller;
    }

    /** Runs the main looper until the condition holds; fails after timeoutMillis. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("Timed out after " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
