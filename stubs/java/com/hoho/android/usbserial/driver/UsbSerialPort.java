/*
 * Stand-in for usb-serial-for-android, which no registry serves: only the members that this app
 * calls. The ports that UsbSerialProber finds are SimulatedRig instances.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;

    /**
     * Returns the number of bytes read, 0 when none arrived within the time-out.
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void close() throws IOException;
}
