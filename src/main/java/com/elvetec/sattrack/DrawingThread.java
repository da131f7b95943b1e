/*
 * Refreshes a satellite's drawing on the globe about every two seconds by running one GeoJsonTask
 * at a time until stopRunning is called.
 */
package com.elvetec.sattrack;

import android.graphics.Bitmap;
import android.util.Log;

import com.elvetec.sattrack.models.Satellite;
import com.mousebird.maply.GlobeController;

public class DrawingThread extends Thread {


    private final GlobeController globeControl;
    private final Satellite satellite;
    private final Bitmap sat_icon;
    // Starts true, so a stopRunning call before run begins is kept.
    private volatile boolean running = true;
    private final String TAG = getClass().getCanonicalName();

    DrawingThread(GlobeController globeControl, Satellite satellite, Bitmap sat_icon) {
        this.globeControl = globeControl;
        this.satellite = satellite;
        this.sat_icon = sat_icon;

    }

    void stopRunning() {
        running = false;
    }

    @Override
    public void run() {
        // The flag is checked only here, so a stop takes effect after the current sleep and task
        // finish.
        while (running) {
            try {
                sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; it cuts the sleep short, and the next task
                // starts at once.
                Log.e(TAG, "Sleep was interrupted!");
            }
            GeoJsonTask geoJsonString = new GeoJsonTask(globeControl, satellite, sat_icon);
            geoJsonString.start();
            try {
                // Joining waits for each task to finish, so tasks never overlap.
                geoJsonString.join();
            } catch (InterruptedException e) {
                Log.e(TAG,"Join was interrupted: " + e.getLocalizedMessage());
            }

        }
    }
}
