/*
 * Asks for fine location access as soon as the screen is created and closes itself once the first
 * result is a grant. On denial it stays open with two buttons: retry asks again, and exit just
 * finishes. Results carrying other request codes are ignored.
 */
package com.elvetec.sattrack;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PermissionsActivity extends AppCompatActivity {
    private static final String TAG = "PermissionsActivity";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private final int LOCATION_REQUEST_CODE = 0;
    private static final String ACTION_GPS_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Button exitButton = findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        requestPermissions();
    }

    private void requestPermissions() {
        // Calls the framework's two-argument Activity method, available from API 23, with the
        // single permission. This no-argument helper is shared by onCreate and the retry button.
        requestPermissions(new String[]{ACTION_GPS_PERMISSION}, LOCATION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An empty result array counts as not granted. Only index 0 is checked, since exactly
            // one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Location access granted");
                finish();
            } else {
                Log.d(TAG, "Location NOT access granted");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }
}
