/*
 * Loads the settings screen from the preferences XML and sets the keyboard type of two text fields
 * each time they are opened for editing.
 */
package com.elvetec.sattrack;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {

    /*
    Set the details that have to be shown on the settings screen
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first, since findPreference returns null until the preferences are loaded.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        EditTextPreference minimumElevation = findPreference("minimum_elevation");
        if(minimumElevation != null) {
            // The listener runs each time the edit dialog binds its field and limits input to a
            // plain number keypad.
            minimumElevation.setOnBindEditTextListener(
                    new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    });
        }

        else {
            // Returning here means the IP address field gets no keypad setting either.
            return;
        }
        EditTextPreference ipAddress = findPreference("pc_ip_address");
            if (ipAddress == null) {
                return;
            }
        ipAddress.setOnBindEditTextListener(
                new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(@NonNull EditText ipAddress) {
                        // Shows a phone-style keypad for the address field.
                        ipAddress.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                });
    }

}
