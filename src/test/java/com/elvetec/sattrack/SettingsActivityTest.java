/*
 * Starts the settings screen, finds its preference fragment in settings_container, and checks that
 * minimum elevation defaults to "10", the PC address defaults to empty, and the list holds those
 * two rows and no others.
 */
package com.elvetec.sattrack;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SettingsActivityTest extends AppTestCase {

    @Test
    public void showsMinimumElevationAndPcAddress() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        EditTextPreference minimumElevation = fragment.findPreference("minimum_elevation");
        EditTextPreference pcIpAddress = fragment.findPreference("pc_ip_address");
        assertEquals("10", minimumElevation.getText());
        assertEquals("", pcIpAddress.getText());
        // A count of 2 means that adding a preference requires changing this test.
        assertEquals(2, fragment.getListView().getAdapter().getItemCount());
    }
}
