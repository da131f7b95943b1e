/*
 * Sets up the settings screen: it inflates activity_settings, makes its toolbar the action bar and
 * puts a SettingsFragment into settings_container.
 */
package com.elvetec.sattrack;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows SettingsFragment under the app's toolbar.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only on first creation, because after a configuration change the fragment manager
        // restores the SettingsFragment already there, and replacing it would throw away that
        // restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
