/*
 * Computes, on a background thread, the satellite's upcoming passes for the observer and keeps
 * those whose peak elevation is above minimumElevation. For each pass kept it builds a PassDetail
 * with localized rise text, peak elevation text and a list of track points. When done, it sends
 * the whole list to the handler given at construction as one PASS_LIST_READY message, so the
 * receiver takes it from message.obj on the handler's thread.
 */
package com.elvetec.sattrack;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.models.Satellite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
This class collects the details of the next passes of interest
 */
class SatellitePasses extends Thread {
    private Satellite sat;
    private EarthLocation earthLocation;
    private Resources res;
    /**
     * Message code the receiving handler checks in message.what.
     */
    static final int PASS_LIST_READY = 102;
    private Handler listHandler;
    /**
     * Zero keeps any pass whose peak is strictly above the horizon; a pass peaking at exactly 0.0
     * degrees is dropped.
     */
    private static final int minimumElevation = 0;

    SatellitePasses(Satellite sat, EarthLocation earthLocation, Resources res, Handler listHandler) {
        this.sat = sat;
        this.earthLocation = earthLocation;
        this.res = res;
        this.listHandler = listHandler;
    }

    /*
    This routine runs in a separate thread to calculate the next passes
     */
    @Override
    public void run() {
        NextPasses nextPasses = new NextPasses(earthLocation.getLatitude(), earthLocation.getLongitude(), earthLocation.getAltitude());
        List<PassDetail> passList = new ArrayList<>();
        double minEl = minimumElevation;
        for(OnePass pass : nextPasses.getPasses(sat, 48)) {
            if(pass.top.getElevation() > minEl) {
                PassDetail item = new PassDetail();
                // Calculate the details to be shown for the next pass
                String risetime = String.format(Locale.getDefault(), res.getString(R.string.rise_aos),
                        TimeDisplay.localHourToMinAndWDay(pass.rise.getTimeStamp()));
                item.setRiseTime(risetime);
                String maxElevation = String.format(Locale.getDefault(), res.getString(R.string.max_elevation_value),
                        pass.top.getElevation());
                item.setMaxElevation(maxElevation);
                // Track points for this pass, stored with the pass itself.
                List<PassDetails> passDetails = nextPasses.getPassDetails(sat, 15, pass);
                item.setPassDetails(passDetails);
                item.setPass(pass);
                passList.add(item);
            }
        }
        // The message is sent even when no pass qualifies, in which case it carries an empty list.
        Message message = Message.obtain();
        message.what = PASS_LIST_READY;
        message.obj = passList;
        listHandler.sendMessage(message);
    }
}
