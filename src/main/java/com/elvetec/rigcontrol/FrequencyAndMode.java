package com.elvetec.rigcontrol;

/**
 * What a rig reported: its frequency in Hz (-1 when it did not answer) and its mode, such as
 * "FM" or "USB" (null when unknown).
 */
public class FrequencyAndMode {
    private final long frequency;
    private final String mode;

    FrequencyAndMode(long frequency, String mode) {
        this.frequency = frequency;
        this.mode = mode;
    }

    public long getFrequency() {
        return frequency;
    }

    public String getMode() {
        return mode;
    }
}
