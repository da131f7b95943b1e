package com.elvetec.sattrack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

/**
 * Wraps the fused location client. It caches the newest fix in a static field and posts
 * LOCATION_FIX to listHandler.
 */
public class FusionLocationHandler {

    /**
     * Static, so it is shared across instances and stays null until the first fix.
     */
    private static Location location;
    private static final String TAG = "FusionLocationHandler";
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int LOCATION_INTERVAL = 60000;
    private final Activity act;
    private final FusedLocationProviderClient fusedLocationClient;
    private final Handler listHandler;
    private LocationCallback locationCallback;

    /**
     * May return null.
     */
    public static Location getCurrentLocation() { return location; }

    FusionLocationHandler(Activity act, Handler listHandler) {

        this.act = act;
        this.listHandler = listHandler;
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
        // Starts the settings check and last-location fetch at once. Updates begin only in
        // startLocationUpdates.
        setup();
    }

    private void setup() {
        // This request only describes needs for the settings check; its interval is 1000000 ms.
        LocationRequest reqForSettings = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000000)
                .setWaitForAccurateLocation(false).build();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(reqForSettings);

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(act);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        // The success result is unused; only the failure branch acts.
        task.addOnCompleteListener(task1 -> {
            try {
                @SuppressWarnings("unused")
                LocationSettingsResponse response = task1.getResult(ApiException.class);
                // All location settings are satisfied. The client can initialize location
                // requests here.
                @SuppressWarnings("unused") LocationRequest req = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000000L)
                        .setWaitForAccurateLocation(false).build();

            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // The system dialog's outcome returns to the activity with request code
                    // REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the dialog by calling startResolutionForResult().
                            resolvable.startResolutionForResult(
                                    act,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore, should be an impossible error.
                        }
                        break;
                    // Nothing can be resolved here, so no dialog is shown.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix
                        // the settings so we won't show the dialog.

                        break;
                }
            }
        });

        Log.d(TAG, "Getting last location");
        // Bound to act, so the listener is dropped when the activity stops.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(act, location -> {
                    // Got last known location. In some rare situations this can be null.
                    Message msg = Message.obtain();
                    if (location != null) {
                        // Logic to handle location object
                        FusionLocationHandler.location = location;
                        msg.what = MessageType.LOCATION_FIX;
                        // Only this message carries the Location in obj. Other fix messages leave
                        // receivers to read getCurrentLocation.
                        msg.obj = location;
                        listHandler.sendMessage(msg);
                        Log.d(TAG, "Got last location");
                    } else {
                        Log.d(TAG, "Last location is null!");
                    }
                });

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Posts one message per location in a batch, so the static field ends at the last
                // one.
                for (Location location : locationResult.getLocations()) {
                    Message message = Message.obtain();
                    FusionLocationHandler.location = location;
                    message.what = MessageType.LOCATION_FIX;
                    listHandler.sendMessage(message);
                    Log.d( TAG,"Got a new location");
                }
            }
        };
    }

    /**
     * The caller must already hold location permission, or requestLocationUpdates throws
     * SecurityException.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @SuppressLint("MissingPermission")
    void startLocationUpdates() {
        // Request location updates
        LocationRequest locationRequest =
                new LocationRequest.Builder(LOCATION_INTERVAL).build();

        // Updates every LOCATION_INTERVAL (60 s) and delivers on the main looper.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper());
        // Replays a cached fix so the listener hears about it without waiting for the next update.
        if (location != null) {
            Message message = Message.obtain();
            message.what = MessageType.LOCATION_FIX;

            listHandler.sendMessage(message);
            Log.d(TAG, "Sent a fix message");
        }
        Log.d(TAG, "Started location updates");
    }

    void stopLocationUpdates() {
        // Must be the same callback instance that was registered.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        Log.d(TAG, "Stopped location updates");
    }
}
