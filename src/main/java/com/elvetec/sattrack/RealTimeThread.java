package com.elvetec.sattrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvetec.sattrack.models.Satellite;

/**
 * Polls the satellite calculation and the device orientation about once a second and posts each
 * value to uiHandler. The message kind goes in what, and the number goes in the bundle under
 * "value".
 */
class RealTimeThread extends Thread {
    private static final String TAG = "RealTimeThread";
    private volatile boolean running;
    private Handler uiHandler;
    private OrientationListener orientationListener;
    private CalculateRealTime calculateRealTime;

    RealTimeThread(Handler uiHandler, Satellite satellite, EarthLocation earthLocation,
                   OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
        this.uiHandler = uiHandler;
        // If construction fails, the error is only logged and calculateRealTime stays null, so the
        // thread is not set running and its loop does not run.
        try {
            this.calculateRealTime = new CalculateRealTime(
                    earthLocation.getLatitude(),
                    earthLocation.getLongitude(),
                    earthLocation.getAltitude(),
                    satellite);
        } catch (Exception e) {
            Log.e(TAG, "Constructing real time calculation", e);
        }

        // Set here and not in run, so a stopThread call before run begins is not overwritten.
        running = calculateRealTime != null;
        Log.d(TAG, "Constructed");
    }

    void stopThread() {
        running = false;
    }

    private Message setMessage(int kind, double value) {
        Message message = uiHandler.obtainMessage(kind);
        Bundle b = new Bundle();
        b.putDouble("value", value);
        message.setData(b);
        return message;
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting to run");
        double elevation;
        double azimuth;
        float orientationAngles[];

        orientationListener.registerSensors();

        // Message kinds: 0 elevation, 1 azimuth, 2 distance, 3 velocity,
        // 4 user azimuth, 5 user elevation
        while (running) {
            try {
                orientationAngles = orientationListener.getOrientationDegrees();
                calculateRealTime.doCalculations();
                elevation = calculateRealTime.getElevation();
                azimuth = calculateRealTime.getAzimuth();
                uiHandler.sendMessage(setMessage(0, elevation));
                uiHandler.sendMessage(setMessage(1, azimuth));
                uiHandler.sendMessage(setMessage(2,
                        calculateRealTime.getDistance()));
                uiHandler.sendMessage(setMessage(3,
                        calculateRealTime.getVelocity()));
                // Orientation can be null, for example before the sensors have reported. In that
                // case only the four satellite values are sent.
                if (orientationAngles != null) {
                    uiHandler.sendMessage(setMessage(4, orientationAngles[0]));
                    // The second orientation angle is negated before it is sent as user elevation.
                    uiHandler.sendMessage(setMessage(5, -orientationAngles[1]));
                }
                // This paces the updates at about one per second, so a stop request can take up to
                // a second to end the loop.
                sleep(1000);
            } catch (Exception e) {
                Log.e(TAG, "run(), while(running)", e);
                // A failed pass waits as well, so a lasting fault does not spin the loop.
                try {
                    sleep(1000);
                } catch (InterruptedException ie) {
                    Log.e(TAG, "Sleep was interrupted", ie);
                }
            }
        }
        // The sensors are released only after the loop has exited.
        orientationListener.unregisterSensors();
        Log.d(TAG, "No longer running");
    }
}
