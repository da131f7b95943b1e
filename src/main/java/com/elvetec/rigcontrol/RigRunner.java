package com.elvetec.rigcontrol;

import android.hardware.usb.UsbDeviceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Drives one rig over a USB serial port with Kenwood-style CAT commands, on a thread of its own.
 * Messages to getHandler(): 101 set frequency (Long, Hz), 103 set mode (String), 104 read
 * frequency and mode (answered to the UI handler as 105 with a FrequencyAndMode), 106 set the
 * CTCSS tone (Integer, tenths of Hz), 111 close the port and end the thread.
 */
public class RigRunner extends HandlerThread {
    private static final String TAG = "RigRunner";
    private static final int BAUD_RATE = 9600;
    private static final int TIMEOUT_MS = 500;
    // Index = the rig's mode number.
    private static final String[] MODES = {"", "LSB", "USB", "CW", "FM"};
    // The standard CTCSS tones in tenths of Hz; CN takes a tone's position in this list.
    private static final int[] CTCSS_TONES = {670, 693, 719, 744, 770, 797, 825, 854, 885, 915,
            948, 974, 1000, 1035, 1072, 1109, 1148, 1188, 1230, 1273, 1318, 1365, 1413, 1462, 1514,
            1567, 1598, 1622, 1655, 1679, 1713, 1738, 1773, 1799, 1835, 1862, 1899, 1928, 1966,
            1995, 2035, 2065, 2107, 2181, 2257, 2291, 2336, 2418, 2503, 2541};

    private final UsbSerialPort port;
    private final UsbDeviceConnection connection;
    private final Handler uiHandler;
    private Handler handler;

    public RigRunner(UsbSerialPort port, UsbDeviceConnection connection, Handler uiHandler) {
        super(TAG);
        this.port = port;
        this.connection = connection;
        this.uiHandler = uiHandler;
    }

    /**
     * getLooper() waits until the thread's looper exists, so this may be called as soon as
     * start() has returned. Messages sent before the port is open wait in the queue.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper(), this::handleRigMessage);
        }
        return handler;
    }

    @Override
    protected void onLooperPrepared() {
        try {
            port.open(connection);
            port.setParameters(BAUD_RATE, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        } catch (IOException e) {
            Log.e(TAG, "Cannot open the rig's port: " + e.getMessage());
        }
    }

    private boolean handleRigMessage(Message msg) {
        switch (msg.what) {
            case 101:
                send(String.format(Locale.US, "FA%011d;", (Long) msg.obj));
                break;
            case 103:
                int mode = Arrays.asList(MODES).indexOf((String) msg.obj);
                if (mode > 0) {
                    send("MD" + mode + ";");
                } else {
                    Log.e(TAG, "Unknown mode: " + msg.obj);
                }
                break;
            case 104:
                uiHandler.obtainMessage(105, readFrequencyAndMode()).sendToTarget();
                break;
            case 106:
                send(String.format(Locale.US, "CN%02d;TO1;", toneIndex((Integer) msg.obj)));
                break;
            case 111:
                try {
                    port.close();
                } catch (IOException e) {
                    Log.e(TAG, "Closing the port: " + e.getMessage());
                }
                quit();
                break;
            default:
                Log.d(TAG, "No rig command for message " + msg.what);
        }
        return true;
    }

    private FrequencyAndMode readFrequencyAndMode() {
        long frequency = -1;
        String mode = null;
        String reply = query("FA;");
        if (reply != null && reply.startsWith("FA")) {
            try {
                frequency = Long.parseLong(reply.substring(2));
            } catch (NumberFormatException e) {
                Log.e(TAG, "Unreadable frequency: " + reply);
            }
        }
        reply = query("MD;");
        if (reply != null && reply.matches("MD[1-4]")) {
            mode = MODES[reply.charAt(2) - '0'];
        }
        return new FrequencyAndMode(frequency, mode);
    }

    private static int toneIndex(int tenthsOfHz) {
        int best = 0;
        for (int i = 1; i < CTCSS_TONES.length; i++) {
            if (Math.abs(CTCSS_TONES[i] - tenthsOfHz) < Math.abs(CTCSS_TONES[best] - tenthsOfHz)) {
                best = i;
            }
        }
        return best;
    }

    private boolean send(String command) {
        try {
            port.write(command.getBytes(StandardCharsets.US_ASCII), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Writing " + command + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Sends a query and returns the answer without its closing ';', or null when the rig gives
     * none within the time-out.
     */
    private String query(String command) {
        if (!send(command)) return null;
        StringBuilder answer = new StringBuilder();
        byte[] buffer = new byte[64];
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (System.currentTimeMillis() < deadline) {
                int n = port.read(buffer, TIMEOUT_MS);
                answer.append(new String(buffer, 0, Math.max(n, 0), StandardCharsets.US_ASCII));
                int end = answer.indexOf(";");
                if (end >= 0) return answer.substring(0, end);
            }
        } catch (IOException e) {
            Log.e(TAG, "Reading the answer to " + command + ": " + e.getMessage());
        }
        return null;
    }
}
