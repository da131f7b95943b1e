/*
 * Stand-in for usb-serial-for-android, which no registry serves: only the members that this app
 * calls. Every USB device that the UsbManager lists is taken for a serial adapter with one rig
 * behind it, a SimulatedRig. The same device always gives the same rig, so a rig keeps its state
 * from one probe to the next, as a real one would.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();
    private final Map<String, UsbSerialDriver> drivers = new HashMap<>();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public synchronized List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> found = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = drivers.get(device.getDeviceName());
            if (driver == null) {
                driver = new RigAdapter(device);
                drivers.put(device.getDeviceName(), driver);
            }
            found.add(driver);
        }
        return found;
    }

    private static class RigAdapter implements UsbSerialDriver {
        private final UsbDevice device;
        private final List<UsbSerialPort> ports;

        RigAdapter(UsbDevice device) {
            this.device = device;
            this.ports = Collections.singletonList(new SimulatedRig(this));
        }

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        @Override
        public List<UsbSerialPort> getPorts() {
            return ports;
        }
    }
}
