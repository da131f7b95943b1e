/*
 * Opens the main screen with a minimum elevation of 0 and taps rows until one starts the overview
 * for CAS-5A, then builds that overview from the captured intent. It checks the pass times text,
 * the sky plot's point count, and the three radio rows in FM, SSB/CW and beacon order. It also
 * checks that each button starts its screen with the satellite and location, that the web button
 * opens the satellite's page, and that each radio row starts the real-time screen with a radio of
 * the matching class.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SatelliteOverviewActivityTest extends AppTestCase {

    @Test
    public void tappedPassShowsTimesRadiosInOrderAndOpensTheSatelliteScreens() {
        // commit() stores the value before the main screen is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("minimum_elevation", "0").commit();
        MainActivity main = startMainActivity().get();
        RecyclerView list = main.findViewById(R.id.sat_list_view);
        Intent overviewIntent = null;
        // The loop stops at the first row whose started intent carries CAS-5A, so the order of the
        // list is not relied on.
        for (int i = 0; i < list.getAdapter().getItemCount() && overviewIntent == null; i++) {
            main.onSatelliteClick(i);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass through
            // the loop reads the intent from its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (((Satellite) started.getSerializableExtra("sat")).getName().equals("CAS-5A")) overviewIntent = started;
        }
        SatelliteOverviewActivity overview = Robolectric.buildActivity(SatelliteOverviewActivity.class, overviewIntent).setup().get();

        String times = ((TextView) overview.findViewById(R.id.aos_los_max_el)).getText().toString();
        // The times are HH:MM, and the elevation is whole degrees after one or more spaces.
        assertTrue(times, times.matches("AOS: \\d\\d:\\d\\d, LOS: \\d\\d:\\d\\d, max. elevation: +\\d+°"));
        // The pass view's private az array is read by reflection and must hold 20 points.
        double[] skyPlot = ReflectionHelpers.getField(overview.findViewById(R.id.pass_view), "az");
        assertEquals(20, skyPlot.length);

        ListView radios = overview.findViewById(R.id.radio_list_view);
        String[][] rows = {
                {"FM transponder", "Uplink: 145.925 MHz", "Downlink: 435.600 MHz"},
                {"SSB/CW transponder", "Uplink: 145.870 - 145.890 MHz", "Downlink: 435.555 - 435.575 MHz"},
                {"Beacon", "", "Downlink: 435.570 MHz"}};
        assertEquals(rows.length, radios.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = radios.getAdapter().getView(i, null, radios);
            assertEquals(rows[i][0], text(row, R.id.radio_element_title));
            assertEquals(rows[i][1], text(row, R.id.radio_element_uplink));
            assertEquals(rows[i][2], text(row, R.id.radio_element_downlink));
        }
        // Only the SSB/CW row is checked for "Inverting" in its extra field.
        assertEquals("Inverting", text(radios.getAdapter().getView(1, null, radios), R.id.radio_element_other));

        int[] buttons = {R.id.status_report, R.id.passes, R.id.location};
        Class<?>[] screens = {StatusActivity.class, PassActivity.class, ShowLocationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            overview.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(overview).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("CAS-5A", ((Satellite) started.getSerializableExtra("sat")).getName());
            // Each screen must receive the same location, checked by latitude to 1e-9.
            assertEquals(LATITUDE, ((EarthLocation) started.getSerializableExtra("location")).getLatitude(), 1e-9);
        }
        overview.findViewById(R.id.web_page).performClick();
        Intent web = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.camsat.cn/", web.getDataString());

        Class<?>[] kinds = {RadioFmTransponder.class, RadioLinearTransponder.class, RadioBeacon.class};
        for (int i = 0; i < kinds.length; i++) {
            radios.performItemClick(radios.getAdapter().getView(i, null, radios), i, i);
            Intent realTime = shadowOf(overview).getNextStartedActivity();
            assertEquals(RealTimeActivity.class.getName(), realTime.getComponent().getClassName());
            RadioDetails details = (RadioDetails) realTime.getSerializableExtra("radios");
            // The row's intent must carry RadioDetails and a radioIndex whose radio has the class
            // in kinds[i]. The value -1 is used if the index extra is missing.
            assertEquals(kinds[i], details.getRadio(realTime.getIntExtra("radioIndex", -1)).getClass());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
