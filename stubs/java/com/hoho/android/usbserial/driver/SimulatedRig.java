/*
 * Stand-in for a radio (a device) behind a USB serial port. It keeps frequency, mode and CTCSS
 * tone, and answers Kenwood-style CAT commands from that state: FA<11 digits>; sets the frequency
 * in Hz and FA; asks for it, MD<n>; sets the mode (1 LSB, 2 USB, 3 CW, 4 FM) and MD; asks for it,
 * CN<nn>; picks the tone and TO<0|1>; switches it. tune() and the getters are its front panel.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SimulatedRig implements UsbSerialPort {
    private static final String[] MODES = {"", "LSB", "USB", "CW", "FM"};

    private final UsbSerialDriver driver;
    private boolean open;
    private long frequency = 145000000L;
    private int mode = 4;
    private int tone;
    private boolean toneOn;
    private final StringBuilder received = new StringBuilder();
    private final StringBuilder answers = new StringBuilder();

    SimulatedRig(UsbSerialDriver driver) {
        this.driver = driver;
    }

    @Override
    public UsbSerialDriver getDriver() {
        return driver;
    }

    @Override
    public synchronized void open(UsbDeviceConnection connection) throws IOException {
        if (open) throw new IOException("Already open");
        open = true;
        received.setLength(0);
        answers.setLength(0);
    }

    @Override
    public synchronized void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
    }

    @Override
    public synchronized void write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        received.append(new String(src, StandardCharsets.US_ASCII));
        int end;
        while ((end = received.indexOf(";")) >= 0) {
            execute(received.substring(0, end));
            received.delete(0, end + 1);
        }
        notifyAll();
    }

    @Override
    public synchronized int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (answers.length() == 0 && System.currentTimeMillis() < deadline) {
            try {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        int n = Math.min(dest.length, answers.length());
        System.arraycopy(answers.substring(0, n).getBytes(StandardCharsets.US_ASCII), 0, dest, 0, n);
        answers.delete(0, n);
        return n;
    }

    @Override
    public synchronized void close() throws IOException {
        checkOpen();
        open = false;
    }

    /** Turning the dial by hand. */
    public synchronized void tune(long hz) {
        frequency = hz;
    }

    public synchronized long getFrequency() {
        return frequency;
    }

    public synchronized String getMode() {
        return MODES[mode];
    }

    /** The CTCSS tone's position in the standard list while the tone is on, else -1. */
    public synchronized int getTone() {
        return toneOn ? tone : -1;
    }

    private void checkOpen() throws IOException {
        if (!open) throw new IOException("Port not open");
    }

    /** Runs one command; a command the rig does not know is answered with "?;", as rigs do. */
    private void execute(String command) {
        String name = command.length() < 2 ? command : command.substring(0, 2);
        String argument = command.length() < 2 ? "" : command.substring(2);
        try {
            switch (name) {
                case "FA":
                    if (argument.isEmpty()) answers.append(String.format(Locale.US, "FA%011d;", frequency));
                    else frequency = Long.parseLong(argument);
                    return;
                case "MD":
                    if (argument.isEmpty()) answers.append("MD").append(mode).append(';');
                    else if (argument.matches("[1-4]")) mode = Integer.parseInt(argument);
                    else answers.append("?;");
                    return;
                case "CN":
                    if (argument.isEmpty()) answers.append(String.format(Locale.US, "CN%02d;", tone));
                    else tone = Integer.parseInt(argument);
                    return;
                case "TO":
                    if (argument.isEmpty()) answers.append("TO").append(toneOn ? 1 : 0).append(';');
                    else toneOn = argument.equals("1");
                    return;
                default:
                    answers.append("?;");
            }
        } catch (NumberFormatException e) {
            answers.append("?;");
        }
    }
}
