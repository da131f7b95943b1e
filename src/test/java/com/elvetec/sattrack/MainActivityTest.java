/*
 * Starts MainActivity through the shared harness and checks the pass list. Rows must be in rise
 * order and above the minimum elevation read from preferences. Each row needs an icon matching the
 * satellite's mode and a sky plot of 15 samples, and a click must pass the satellite and pass on
 * to the next activity. Separate tests cover the toast for an empty list, location settings
 * opening when GPS is off, and the menu's free-version dialog, settings and exit.
 */
package com.elvetec.sattrack;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void listsPassesOfSelectedSatellitesInRiseOrderAboveMinimumElevation() {
        // The preference is stored as a string, and commit() writes it before the activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("minimum_elevation", "5").commit();
        MainActivity activity = startMainActivity().get();
        RecyclerView list = activity.findViewById(R.id.sat_list_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue(adapter.getItemCount() > 0);

        // The expected icon for each stub satellite by mode: FM, SSB or beacon. A name missing
        // here would unbox null and fail with an exception.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("ISS", R.drawable.sat_icon_fm);
        icons.put("SO-50", R.drawable.sat_icon_fm);
        icons.put("CAS-5A", R.drawable.sat_icon_ssb);
        icons.put("FO-29", R.drawable.sat_icon_ssb);
        icons.put("AO-7", R.drawable.sat_icon_ssb);
        icons.put("GRBAlpha", R.drawable.sat_icon_beacon);
        OnePass previous = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder per position renders each row without laying out the
            // RecyclerView.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            String name = ((TextView) row.itemView.findViewById(R.id.listelement_title)).getText().toString();
            ImageView icon = row.itemView.findViewById(R.id.listelement_image);
            assertEquals(name, (int) icons.get(name), shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The sky plot's private "az" array is read by reflection.
            double[] skyPlot = ReflectionHelpers.getField(row.itemView.findViewById(R.id.listelement_pass_view), "az");
            assertEquals(15, skyPlot.length);

            // Clicking row i must start the next activity with the same satellite and that row's
            // pass.
            activity.onSatelliteClick(i);
            Intent overview = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, ((com.elvetec.sattrack.models.Satellite) overview.getSerializableExtra("sat")).getName());
            OnePass pass = (OnePass) overview.getSerializableExtra("pass");
            // Each listed pass tops above the 5-degree minimum set at the start.
            assertTrue(pass.top.getElevation() > 5);
            // Rise times never go backwards; two passes rising at the same instant are allowed.
            if (previous != null) assertFalse(pass.rise.getTimeStamp().isBefore(previous.rise.getTimeStamp()));
            previous = pass;
        }
    }

    @Test
    public void minimumElevationOf90GivesTheEmptyListToast() {
        // No stub pass tops above 90 degrees, so every pass is filtered out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("minimum_elevation", "90").commit();
        MainActivity activity = startMainActivity().get();
        RecyclerView list = activity.findViewById(R.id.sat_list_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.empty_satellite_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationSwitchedOffOpensTheLocationSettings() {
        // GPS is disabled before the activity starts, though a fix is still given.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        giveFix();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings screen is started after the looper runs, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuShowsFreeVersionDialogOpensSettingsAndExits() {
        ActivityController<MainActivity> controller = startMainActivity();
        MainActivity activity = controller.get();

        // Satellite groups shows the free-version dialog instead of starting an activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_satellite_groups));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.not_in_the_free_version), title.getText().toString());
        // getNextStartedActivity consumes the queue, so the settings check below sees only the
        // settings intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Exit finishes the activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_exit));
        assertTrue(activity.isFinishing());
    }
}
