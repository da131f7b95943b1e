/*
 * Sends one JSON datagram over UDP that holds pointing angles and tuning data for a satellite.
 * Callers must first call setAzEl, which creates the JSON object, and then one setPayload
 * overload, which adds the mode and frequencies to that same object and turns it into text. Only
 * then may they start the thread. run resolves the host and sends the payload as UTF-8 bytes to
 * the port given at construction. Since each setPayload adds keys to the object built by setAzEl,
 * a second setPayload call on the same instance keeps the keys of the first.
 */
package com.elvetec.sattrack;

import android.util.Log;

import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class UdpSender extends Thread {
    private final String TAG = "UdpSender";
    /**
     * Created by setAzEl; every setPayload overload adds keys to this same object.
     */
    private JSONObject json;
    private String sAddress;
    private int sPort;

    /**
     * The text run sends. It is "{}" when building the JSON threw.
     */
    private String payload;


    UdpSender(String address, int port) {
        sAddress = address;
        sPort = port;
    }

    void setAzEl(double azimuth, double elevation, double deviceAzimuth, double deviceElevation) {
        try {
            // Moves a bearing above 180 into the range -180 to 180, so 270 becomes -90. Only the
            // device azimuth is shifted; the target azimuth is sent as given.
            if (deviceAzimuth > 180) deviceAzimuth = deviceAzimuth - 360;
            // Formatting uses Locale.US, so the decimal separator is always a dot. The values are
            // sent as strings.
            json = new JSONObject()
                    .put("azimuth", String.format(Locale.US, "%.1f", azimuth))
                    .put("elevation", String.format(Locale.US, "%.1f", elevation))
                    .put("device_azimuth", String.format(Locale.US, "%.1f",deviceAzimuth))
                    .put("device_elevation", String.format(Locale.US, "%.1f",deviceElevation));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    void setPayload(long downlink) {
        // Preset so that when put throws, a valid empty JSON object is still sent.
        payload = "{}";
        try {
            payload = json
                    .put("mode", "beacon")
                    .put("downlink", downlink)
                    .toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }



    void setPayload(RadioFmTransponder fmTransponder, long uplink, long downlink) {
        payload = "{}";
        try {
            payload = json
                    .put("mode", "FM")
                    .put("uplink", uplink)
                    .put("downlink", downlink)
                    .put("ctcss", fmTransponder.getCtcss())
                    .toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The uplink and downlink are sent as center frequencies under their own keys, not the
     * uplink/downlink keys of the other modes.
     */
    void setPayload(RadioLinearTransponder ssbTransponder, long uplink, long downlink) {
        payload = "{}";
        try {
            // An inverting transponder gets LSB on the uplink and any other gets USB; the downlink
            // is always USB.
            payload = json
                    .put("mode", "SSB")
                    .put("uplinkMode", ssbTransponder.isInverting() ? "LSB" : "USB")
                    .put("uplinkCenter", uplink)
                    .put("downlinkMode", "USB")
                    .put("downlinkCenter", downlink)
                    .toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void run() {
        // The local socket takes any free port, so a receiver on this device does not block it. An
        // unknown host only gets logged, and nothing is sent.
        try (DatagramSocket datagramSocket = new DatagramSocket()) {

            InetAddress inetAddress = InetAddress.getByName(sAddress);
            // The packet length is the UTF-8 byte count, which can be larger than the string
            // length.
            byte[] buffer = payload.getBytes(StandardCharsets.UTF_8);
            DatagramPacket datagramPacket = new DatagramPacket(buffer,
                    buffer.length, inetAddress, sPort);
            datagramSocket.send(datagramPacket);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }
}
