/*
 * Opens the status report screen for a satellite built by hand with the given AMSAT names, waits
 * for loading to end, and checks each row's name, report, colour, callsign and grid, and report
 * time. It also checks that a reused row view gets the crew-active colour, that report phrases are
 * read in any letter case, that unknown phrases are dropped, and that a satellite without reports
 * leaves the list without an adapter and shows a toast.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetec.sattrack.models.Satellite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StatusActivityTest extends AppTestCase {

    /**
     * Only a name and the AMSAT names are set. The method returns once the progress bar is
     * INVISIBLE or the 30,000 limit given to waitFor runs out.
     */
    private StatusActivity showStatus(String name, String... amsatNames) {
        Satellite sat = new Satellite();
        sat.setName(name);
        sat.setAmsatNames(Arrays.asList(amsatNames));
        Intent intent = new Intent(app, StatusActivity.class).putExtra("sat", sat);
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.status_report_progress_bar).getVisibility() == View.INVISIBLE, 30_000);
        return activity;
    }

    @Test
    public void listsReportsOfAllAmsatNamesNewestFirstInReportColours() {
        StatusActivity activity = showStatus("AO-7", "AO-7-A", "AO-7-B");
        ListView list = activity.findViewById(R.id.status_list_view);
        ListAdapter adapter = list.getAdapter();
        // Reports under both AMSAT names appear in one list, in the fixed order given below.
        assertEquals(3, adapter.getCount());
        String[][] expected = {
                {"AO-7-A", "Heard", "by G4ABC in IO91"},
                {"AO-7-B", "Telemetry only", "by JA1XYZ in PM95"},
                {"AO-7-A", "Not heard", "by VK2ABC in QF56"}};
        // Colours are ARGB ints, one per row, matching Heard, Telemetry only and Not heard in
        // turn.
        int[] colours = {0xFF09AA43, 0xFFAE0AD8, 0xFFD80A34};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.statuslist_satellite_name));
            TextView report = row.findViewById(R.id.statuslist_report);
            assertEquals(expected[i][1], report.getText().toString());
            assertEquals(colours[i], report.getCurrentTextColor());
            assertEquals(expected[i][2], text(row, R.id.statuslist_callsign));
            // Only the prefix is checked, since the rest depends on the clock.
            assertTrue(text(row, R.id.statuslist_report_time).startsWith("Reported "));
        }

        // A crew-active report in a row that showed "Heard" before.
        View heardRow = adapter.getView(0, null, list);
        ListView crewList = showStatus("FO-29", "FO-29").findViewById(R.id.status_list_view);
        // The AO-7 row view is passed in as convertView, so the adapter must replace the colour it
        // kept from Heard with 0xFF000000.
        TextView crew = crewList.getAdapter().getView(0, heardRow, crewList).findViewById(R.id.statuslist_report);
        assertEquals("Crew active", crew.getText().toString());
        assertEquals(0xFF000000, crew.getCurrentTextColor());

        // A phrase in other letter case is still read; one that is not known is left out.
        ListView casList = showStatus("CAS-5A", "CAS-5A").findViewById(R.id.status_list_view);
        assertEquals(1, casList.getAdapter().getCount());
        assertEquals("Heard", text(casList.getAdapter().getView(0, null, casList), R.id.statuslist_report));
    }

    @Test
    public void satelliteWithoutReportsShowsToast() {
        StatusActivity activity = showStatus("GRBAlpha", "GRBAlpha");
        // With no reports, no adapter is set at all, rather than an empty one.
        assertNull(((ListView) activity.findViewById(R.id.status_list_view)).getAdapter());
        assertEquals(app.getString(R.string.no_status_reports), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
