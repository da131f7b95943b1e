/*
 * Drives the real-time screen the way the user reaches it, from the satellite overview with its
 * next pass. It checks the shown position and the Doppler-shifted FM frequencies, how often the
 * tracking thread retries for a satellite whose elements give errors, the detection and tuning of
 * two simulated USB serial rigs, the saving of a linear transponder's tracking offset, and the
 * keys of the UDP payload. Rigs are plugged in through the shadow UsbManager and found by the
 * default prober. The screen drives them only after the permission broadcast arrives.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.satellite_data.LocalData;
import com.hoho.android.usbserial.driver.SimulatedRig;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealTimeActivityTest extends AppTestCase {
    /**
     * Counts devices across every call, so each simulated device gets its own bus path. It is
     * static and never reset, so the paths keep rising across the tests in one run.
     */
    private static int deviceCount;

    /** Opens the satellite's overview with its next pass and taps the radio row, as the user does. */
    private ActivityController<RealTimeActivity> startRealTime(String satName, int radioRow) {
        syncSatellites();
        EarthLocation location = earthLocation();
        Satellite sat = LocalData.satelliteMap.get(satName);
        // The first pass that getPasses returns is given to the overview as its pass extra.
        OnePass pass = new NextPasses(LATITUDE, LONGITUDE, ALTITUDE).getPasses(sat, 24).get(0);
        Intent overviewIntent = new Intent(app, SatelliteOverviewActivity.class)
                .putExtra("sat", sat).putExtra("location", location).putExtra("pass", pass);
        SatelliteOverviewActivity overview = Robolectric.buildActivity(SatelliteOverviewActivity.class, overviewIntent).setup().get();
        ListView radios = overview.findViewById(R.id.radio_list_view);
        // The click passes radioRow as both position and id. The overview answers by starting the
        // real-time screen, and the intent it started is taken from the shadow and used to build
        // that screen.
        radios.performItemClick(radios.getAdapter().getView(radioRow, null, radios), radioRow, radioRow);
        return Robolectric.buildActivity(RealTimeActivity.class, shadowOf(overview).getNextStartedActivity()).setup();
    }

    /** Plugs in two USB serial rigs, the first tuned to firstHz and the second to secondHz. */
    private SimulatedRig[] plugInRigs(long firstHz, long secondHz) {
        UsbManager usbManager = app.getSystemService(UsbManager.class);
        for (int i = 0; i < 2; i++) {
            UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
            // The rising counter gives the two devices different names, which keeps them apart in
            // the shadow manager.
            ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/" + (++deviceCount));
            shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        }
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        // drivers.get(0) becomes rigs[0] and is tuned to firstHz. The first port of each driver
        // must be a SimulatedRig, or the cast fails.
        SimulatedRig[] rigs = {(SimulatedRig) drivers.get(0).getPorts().get(0), (SimulatedRig) drivers.get(1).getPorts().get(0)};
        rigs[0].tune(firstHz);
        rigs[1].tune(secondHz);
        return rigs;
    }

    /** What the system sends once the user allows the app to use the USB devices. */
    private void grantUsbPermission(SimulatedRig rig) {
        // setPackage limits delivery to this app. The broadcast names one device and reports it as
        // granted.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, rig.getDriver().getDevice())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    /**
     * Parses a numeric TextView with Double.parseDouble, which throws on empty text, so it is
     * called only after a value is shown.
     */
    private static double number(RealTimeActivity activity, int id) {
        return Double.parseDouble(((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void showsPositionAndDopplerShiftedFmFrequencies() {
        ActivityController<RealTimeActivity> controller = startRealTime("ISS", 0);
        RealTimeActivity activity = controller.get();
        // The title names the satellite, the radio kind and the observer's Maidenhead locator.
        assertEquals("ISS FM from DN70ia", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // real_time_3 being filled marks the first update reaching the screen.
        waitFor(() -> ((TextView) activity.findViewById(R.id.real_time_3)).length() > 0, 10_000);
        double elevation = number(activity, R.id.elevation);
        assertTrue(elevation >= -90 && elevation <= 90);
        double azimuth = number(activity, R.id.azimuth);
        assertTrue(azimuth >= 0 && azimuth < 360);
        assertTrue(number(activity, R.id.distance) > 200);
        double velocity = number(activity, R.id.velocity);
        // The 437.8 MHz downlink and 145.99 MHz uplink are scaled by velocity over 300000 with
        // opposite signs. For example, a velocity of -5 gives 437.8 × (1 − 0.0000167) ≈ 437.7927
        // and 145.99 × (1 + 0.0000167) ≈ 145.9924, each within 0.0006.
        assertEquals(437.8 * (1 + velocity / 300000), number(activity, R.id.real_time_3), 0.0006);
        assertEquals(145.99 * (1 - velocity / 300000), number(activity, R.id.real_time_2), 0.0006);

        // Stopped and at once started again, as when the screen goes off and on: the values go on.
        controller.pause().stop().start().resume();
        ((TextView) activity.findViewById(R.id.distance)).setText("");
        // Because distance was just emptied, this wait passes only when an update made after the
        // restart writes it again, which shows that updates resumed.
        waitFor(() -> ((TextView) activity.findViewById(R.id.distance)).length() > 0, 10_000);
        controller.pause().stop().destroy();
    }

    @Test
    public void decayedSatelliteIsTriedAgainOnlyOnceASecond() throws Exception {
        Satellite decayed = new Satellite();
        decayed.setLine1("1 99999U 26001A   26300.50000000  .00000000  00000-0  50000-1 0  9990");
        decayed.setLine2("2 99999  51.6400 120.0000 0004000  90.0000 270.0000 15.50000000    09");
        // The thread is built directly, with the shared messageHandler and a new
        // OrientationListener, and no activity behind it.
        RealTimeThread thread = new RealTimeThread(messageHandler, decayed, earthLocation(), new OrientationListener(app, 0));
        thread.start();
        // Running for 1.5 s leaves room for at most two attempts at one per second, the first at
        // start and one a second later, hence the range of one to two errors.
        Thread.sleep(1500);
        thread.stopThread();
        // The join waits up to 3,000 ms, and isAlive then shows that stopThread ended the loop.
        thread.join(3000);
        assertFalse(thread.isAlive());
        // Only ERROR entries under the RealTimeThread tag are counted, one per failed attempt.
        long errors = ShadowLog.getLogsForTag("RealTimeThread").stream().filter(log -> log.type == Log.ERROR).count();
        assertTrue(errors + " errors", errors >= 1 && errors <= 2);
    }

    @Test
    public void rigsAreDetectedByFrequencyAndFollowTheDopplerShift() {
        // The first rig listens near the uplink, so detection has to swap the two.
        SimulatedRig[] rigs = plugInRigs(145_850_000L, 436_790_000L);
        SimulatedRig uplink = rigs[0], downlink = rigs[1];
        ActivityController<RealTimeActivity> controller = startRealTime("SO-50", 0);
        // Permission is granted for one device only, yet both rigs are expected to be driven
        // afterwards.
        grantUsbPermission(uplink);
        // The wait ends once the uplink tone is 0 and both rigs have left their starting
        // frequencies.
        waitFor(() -> uplink.getTone() == 0 && uplink.getFrequency() != 145_850_000L && downlink.getFrequency() != 436_790_000L, 15_000);

        assertEquals("FM", downlink.getMode());
        assertEquals("FM", uplink.getMode());
        // Each rig's shift is expressed per MHz of its nominal frequency, 436.795 MHz down and
        // 145.85 MHz up, with the uplink taken the other way round. A shift of +10 would put the
        // downlink at 436,799,368 Hz and the uplink at 145,848,541 Hz.
        double downShift = (downlink.getFrequency() - 436_795_000.0) / 436.795;
        double upShift = (145_850_000.0 - uplink.getFrequency()) / 145.85;
        assertTrue(Math.abs(downShift) < 30);  // Hz per MHz: at most 9 km/s
        // Both shifts come from the same range rate, so per MHz they must agree within 0.05.
        assertEquals(downShift, upShift, 0.05);
        controller.pause().stop().destroy();
    }

    @Test
    public void beaconOnTheRigsBandGoesToTheNearerRig() {
        // 437.025 MHz lies 75 kHz from the first rig and 55 kHz from the second.
        SimulatedRig[] rigs = plugInRigs(436_950_000L, 437_080_000L);
        ActivityController<RealTimeActivity> controller = startRealTime("GRBAlpha", 0);
        grantUsbPermission(rigs[0]);
        // The mode goes out ahead of the frequency, so the wait is for a rig that has left its tuning.
        waitFor(() -> rigs[0].getFrequency() != 436_950_000L || rigs[1].getFrequency() != 437_080_000L, 15_000);

        // The beacon goes in CW to rigs[1], the nearer rig, and rigs[0] stays exactly at its
        // starting frequency.
        assertEquals("CW", rigs[1].getMode());
        // The 13 kHz tolerance is about the largest shift at 30 Hz per MHz on this band: 437.025 ×
        // 30 ≈ 13,110 Hz.
        assertEquals(437_025_000L, rigs[1].getFrequency(), 13_000);
        assertEquals(436_950_000L, rigs[0].getFrequency());
        controller.pause().stop().destroy();
    }

    /** FO-29's uplink centre, 145.95 MHz, shifted by the range rate that the screen shows. */
    private static double shiftedUplinkCentre(RealTimeActivity activity) {
        // For example, a shown velocity of 3 gives 145,950,000 × (1 − 0.00001) = 145,948,540.5 Hz.
        return 145_950_000.0 * (1 - number(activity, R.id.velocity) / 300000);
    }

    @Test
    public void trackingOffsetOfLinearTransponderIsSavedWhenTrackingStopsAndKeptOnTheUplinkRig() throws Exception {
        // Here the first rig already sits on the downlink and the second on the uplink, so no swap
        // is expected.
        SimulatedRig[] rigs = plugInRigs(435_850_000L, 145_950_000L);
        SimulatedRig downlink = rigs[0], uplink = rigs[1];
        ActivityController<RealTimeActivity> controller = startRealTime("FO-29", 0);
        RealTimeActivity activity = controller.get();
        grantUsbPermission(downlink);
        // USB on the downlink rig, LSB on the uplink rig, and an uplink moved off 145.95 MHz
        // together mark both rigs as driven.
        waitFor(() -> "USB".equals(downlink.getMode()) && "LSB".equals(uplink.getMode())
                && uplink.getFrequency() != 145_950_000L, 15_000);

        // The first tap starts tracking and the second tap, further down, stops it.
        activity.findViewById(R.id.track_button).performClick();
        // The uplink is turned 2 kHz up by hand, as a user would do, and the screen should then
        // report an offset near 2.
        long tuned = uplink.getFrequency() + 2000;
        uplink.tune(tuned);
        TextView offset = activity.findViewById(R.id.tracking_offset);
        // Only the first word of the offset text is parsed, and the wait ends when it lies within
        // 0.5 of 2.
        waitFor(() -> Math.abs(Double.parseDouble(offset.getText().toString().split(" ")[0]) - 2) < 0.5, 15_000);
        activity.findViewById(R.id.track_button).performClick();
        // Read right after tracking stops, this is the offset that should have been saved.
        double shown = Double.parseDouble(offset.getText().toString().split(" ")[0]);

        RadioLinearTransponder saved = AppDatabase.getInstance(app).getRadioLinearTransponderDAO()
                .getRadioLinearTranspondersBySatName("FO-29").get(0);
        // The stored uplink offset has the opposite sign of the shown one, within 0.005 kHz.
        assertEquals(-shown, saved.getUplinkOffsetkHz(), 0.005);
        // Out of tracking the rig follows the moving centre at the tuned offset.
        waitFor(() -> uplink.getFrequency() != tuned, 15_000);
        // The offset is in kHz, hence the factor of 1000 to compare in Hz. The 300 Hz tolerance
        // covers the centre moving between reading the rig and reading the velocity.
        assertEquals(shown * 1000, uplink.getFrequency() - shiftedUplinkCentre(activity), 300);
        controller.pause().stop().destroy();
        // The activity's rr threads are joined, up to 5 s each, so the old session no longer tunes
        // the rig when the next one starts.
        for (Thread rig : (Thread[]) ReflectionHelpers.getField(activity, "rr")) rig.join(5000);

        // The next session tunes the rig with the saved offset.
        uplink.tune(146_500_000L);
        ActivityController<RealTimeActivity> reopened = startRealTime("FO-29", 0);
        grantUsbPermission(downlink);
        // The offset read before, times 1000, must be applied again around the moving centre,
        // which shows it was loaded from storage.
        waitFor(() -> Math.abs(uplink.getFrequency() - shiftedUplinkCentre(reopened.get()) - shown * 1000) < 300, 15_000);
        reopened.pause().stop().destroy();
    }

    @Test
    public void udpPayloadHoldsTheKeysOfEachRadioKind() throws Exception {
        // A phone set to German, whose decimal separator is a comma.
        Locale.setDefault(Locale.GERMANY);
        RadioFmTransponder fm = new RadioFmTransponder();
        fm.setCtcss(67.0);
        RadioLinearTransponder linear = new RadioLinearTransponder();
        linear.setInverting(true);

        // The payload is read back from the sender's private payload field.
        UdpSender sender = new UdpSender("127.0.0.1", 4242);
        sender.setAzEl(123.45, 12.34, 270.0, -5.0);
        sender.setPayload(145_800_000L);
        JSONObject beacon = new JSONObject((String) ReflectionHelpers.getField(sender, "payload"));
        assertEquals("beacon", beacon.getString("mode"));
        assertEquals(145_800_000L, beacon.getLong("downlink"));
        // 123.45 comes out as "123.5": one decimal with a dot, even under the German locale set
        // above.
        assertEquals("123.5", beacon.getString("azimuth"));
        assertEquals("12.3", beacon.getString("elevation"));
        // A device azimuth of 270 is written as -90 and 180.5 as -179.5, while 90 stays 90.
        assertEquals("-90.0", beacon.getString("device_azimuth"));
        assertEquals("-5.0", beacon.getString("device_elevation"));

        sender.setAzEl(1, 2, 90.0, 3);
        // With an FM transponder, uplink and downlink follow the argument order, and ctcss is read
        // as a number.
        sender.setPayload(fm, 435_250_000L, 145_960_000L);
        JSONObject fmJson = new JSONObject((String) ReflectionHelpers.getField(sender, "payload"));
        assertEquals("FM", fmJson.getString("mode"));
        assertEquals(435_250_000L, fmJson.getLong("uplink"));
        assertEquals(145_960_000L, fmJson.getLong("downlink"));
        assertEquals(67.0, fmJson.getDouble("ctcss"), 0);
        assertEquals("90.0", fmJson.getString("device_azimuth"));

        sender.setAzEl(1, 2, 180.5, 3);
        // An inverting linear transponder gives SSB mode with LSB up and USB down, and the centres
        // are kept as given.
        sender.setPayload(linear, 145_950_000L, 435_850_000L);
        JSONObject ssb = new JSONObject((String) ReflectionHelpers.getField(sender, "payload"));
        assertEquals("SSB", ssb.getString("mode"));
        assertEquals("LSB", ssb.getString("uplinkMode"));
        assertEquals(145_950_000L, ssb.getLong("uplinkCenter"));
        assertEquals("USB", ssb.getString("downlinkMode"));
        assertEquals(435_850_000L, ssb.getLong("downlinkCenter"));
        assertEquals("-179.5", ssb.getString("device_azimuth"));
    }
}
