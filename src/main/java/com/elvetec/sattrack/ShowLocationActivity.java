/*
 * Shows one satellite on a map. onCreate reads the satellite and observer location from the
 * launching intent, titles the toolbar with the satellite name and keeps the display awake. The
 * two package-private getters hand those values to other code in the package and return null until
 * onCreate has run.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvetec.sattrack.models.Satellite;

/*
This class shows on a map the position and ground track of the satellite
 */
public class ShowLocationActivity extends AppCompatActivity {
    private static final String TAG = "ShowLocationActivity" ;
    private Satellite satellite;
    private EarthLocation earthLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        Intent intent;
        // receive earth location details and satellite details
        intent = getIntent();
        // The typed getSerializableExtra is only available from API 33, so older versions use the
        // untyped call with a cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            satellite = (Satellite) intent.getSerializableExtra("sat");
            earthLocation = (EarthLocation) intent.getSerializableExtra("location");
        }
        else {
            satellite = intent.getSerializableExtra("sat", Satellite.class);
            earthLocation = intent.getSerializableExtra("location", EarthLocation.class);
        }
        // build the main screen
        setContentView((R.layout.activity_show_location));
        Resources res = getResources();
        String locationOf = res.getString(R.string.location_of_value);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the localized format string with the satellite name inserted, so the intent
        // must carry a satellite.
        String title = String.format(locationOf, satellite.getName());
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    Satellite getSatellite() {
        return satellite;
    }

    EarthLocation getEarthLocation() {
        return earthLocation;
    }
}
