/*
 * Runs on its own thread. It reads the selected satellite names, gives each an icon by capability,
 * and computes passes from the device location taken when the object was constructed. It keeps
 * passes whose top beats the minimum elevation, sorts them, and turns each into display strings.
 * The finished list reaches the given Handler as a Message, so its receiver handles it on the
 * handler's thread.
 */
package com.elvetec.sattrack;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.Satellite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the upcoming passes of the selected satellites in sorted order. It posts
 * SATELLITE_LIST_READY with a List<SatelliteDetail>, or LOCATION_MISSING when earthLocation is
 * null.
 */
class VisibleSatellites extends Thread {

    private SatDatabase db;
    private EarthLocation earthLocation;
    private int minimumElevation;
    private Resources res;
    private Handler listHandler;

    VisibleSatellites(SatDatabase db, int minimumElevation, Resources res, Handler handler) {
        this.db = db;
        earthLocation = new EarthLocation(FusionLocationHandler.getCurrentLocation());
        this.minimumElevation = minimumElevation;
        this.res = res;
        this.listHandler = handler;
    }

    @Override
    public void run() {
        List<String> satelliteList = db.getSatelliteDAO().selectedSatellites();
        // Maps each name to an icon resource. Only selected satellites with at least one of the
        // three capabilities get an entry, and only those get passes computed.
        Map<String, Integer> capabilityMap = new HashMap<>();

        // Capabilities are applied in the order beacon, FM, SSB, and each later put overwrites the
        // one before. A satellite with both FM and SSB therefore gets the SSB icon.
        List<String> satellites = db.getSatelliteDAO().getCapableSatelliteNames("Beacon");
        for (String name : satellites) {
            if (satelliteList.contains(name)) {
                capabilityMap.put(name, R.drawable.sat_icon_beacon);
            }
        }
        satellites = db.getSatelliteDAO().getCapableSatelliteNames("FM transponder");
        for (String name : satellites) {
            if (satelliteList.contains(name)) {
                capabilityMap.put(name, R.drawable.sat_icon_fm);
            }
        }
        satellites = db.getSatelliteDAO().getCapableSatelliteNames("SSB transponder");
        for (String name : satellites) {
            if (satelliteList.contains(name)) {
                capabilityMap.put(name, R.drawable.sat_icon_ssb);
            }
        }
        if (earthLocation == null) {
            Message msg = Message.obtain();
            msg.what = MessageType.LOCATION_MISSING;
            listHandler.sendMessage(msg);
            return;
        }
        List<SatelliteListElement> satellitesPassList = new ArrayList<>();
        NextPasses nextPasses = new NextPasses(earthLocation.getLatitude(), earthLocation.getLongitude(), earthLocation.getAltitude());

        for (String satName : capabilityMap.keySet()) {

            Satellite dbSat =  db.getSatelliteDAO().getSatelliteByName(satName);
            if (dbSat == null) continue;

            List<OnePass> onePasses = nextPasses.getPasses(dbSat, 18);

            // A null result adds no passes for that satellite.
            if (onePasses != null) {
                for (OnePass onePass : onePasses) {
                    // The test is strict: with a minimum of 10, a pass that peaks at exactly 10
                    // degrees is dropped.
                    if (onePass.top.getElevation() > minimumElevation) {
                        satellitesPassList.add(new SatelliteListElement(onePass.rise.getTimeStamp(), satName, onePass));
                    }
                }
            }
        }
        // Collections.sort is stable, so elements that compare equal keep the order they were
        // added in.
        Collections.sort(satellitesPassList);
        List<SatelliteDetail> satelliteDetailList = new ArrayList<>();
        for (SatelliteListElement element : satellitesPassList) {
            String name = element.satelliteName;
            // The satellite row is looked up again for each pass, so a satellite that is gone by
            // now is skipped.
            Satellite dbSat =  db.getSatelliteDAO().getSatelliteByName(name);
            if (dbSat == null) continue;
            SatelliteDetail detail = new SatelliteDetail();
            Integer integer = capabilityMap.get(name);
            detail.setName(name);
            // A name missing from the map falls back to the beacon icon.
            detail.setImage(integer == null ? R.drawable.sat_icon_beacon : integer);
            OnePass pass = element.pass;
            // Time strings come from resource format patterns with the default locale, and
            // TimeDisplay renders the times in the device's time zone.
            detail.setRiseTime(String.format(Locale.getDefault(), res.getString(R.string.rise_aos),
                    TimeDisplay.localHourToSec(pass.rise.getTimeStamp())));
            detail.setRiseTime(String.format(Locale.getDefault(), res.getString(R.string.rise_aos),
                    TimeDisplay.localHourToSec(pass.rise.getTimeStamp())));
            detail.setSetTime(String.format(Locale.getDefault(), res.getString(R.string.set_los),
                    TimeDisplay.localHourToSec(pass.set.getTimeStamp())));
            detail.setMaxElevation(String.format(Locale.getDefault(), res.getString(R.string.max_elevation_value),
                    pass.top.getElevation()));
            // Details come from the same NextPasses instance, so they use the same observer
            // position as the passes.
            detail.setPassDetails(nextPasses.getPassDetails(dbSat, 15,pass));
            detail.setPass(pass);
            satelliteDetailList.add(detail);
        }
        // Sent only once every detail is built, so the receiver gets the whole sorted list in one
        // message. An empty list is still sent.
        Message msg = Message.obtain();
        msg.what = MessageType.SATELLITE_LIST_READY;
        msg.obj = satelliteDetailList;
        listHandler.sendMessage(msg);
    }
}
