/*
 * Stand-in for the Android host that starts this app, with Robolectric in its place. It does what
 * the phone would: starts the local data and status server (SatDataServer) and points the app's
 * two server settings at it, grants the location permission, gives the GPS provider a fix, then
 * starts MainActivity as the launcher does. It prints the toolbar title and the rows of the
 * satellite list (or the toast of an empty list) once the list is shown.
 * Run: mvn -B -ntp -q test-compile exec:exec@launch [-Dlaunch.latitude=.. -Dlaunch.longitude=.. -Dlaunch.altitude=..]
 */
package stubs;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.MainActivity;
import com.elvetec.sattrack.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launch.latitude", args.length > 0 ? args[0] : "40.015");
        System.setProperty("launch.longitude", args.length > 1 ? args[1] : "-105.277");
        System.setProperty("launch.altitude", args.length > 2 ? args[2] : "1624");
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        HttpServer server = SatDataServer.start(0, Paths.get("stubs/data"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sattrack.data.url", base + "/amateur_satellite/%s/");
        System.setProperty("sattrack.status.url", base + "/status/api/v1/sat_info.php?name=%s&hours=48");
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(System.getProperty("launch.latitude")));
            fix.setLongitude(Double.parseDouble(System.getProperty("launch.longitude")));
            fix.setAltitude(Double.parseDouble(System.getProperty("launch.altitude")));
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.sat_list_view);
            long deadline = System.currentTimeMillis() + 180_000;
            while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            System.out.println(toolbar.getTitle());
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter == null) {
                System.out.println("The satellite list was not shown within 180 s");
            } else if (adapter.getItemCount() == 0) {
                System.out.println(ShadowToast.getTextOfLatestToast());
            } else {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(row, i);
                    System.out.println(text(row, R.id.listelement_title) + "  " + text(row, R.id.listelement_rise_time)
                            + "  " + text(row, R.id.listelement_set_time) + "  " + text(row, R.id.listelement_max_elevation));
                }
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    private static CharSequence text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText();
    }
}
