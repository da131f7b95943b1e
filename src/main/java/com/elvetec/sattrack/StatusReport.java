package com.elvetec.sattrack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

enum StatusReport {
    HEARD("Heard"), NOT_HEARD("Not Heard"), TELEMETRY_ONLY("Telemetry Only"), CREW_ACTIVE("Crew Active");
    private String phrase;
    /**
     * Maps each display phrase back to its constant. get() ignores case and returns null for any
     * phrase not listed.
     */
    private static final Map<String, StatusReport> lookup = new HashMap<>();
    static {
        for (StatusReport s : StatusReport.values()) lookup.put(s.getPhrase().toLowerCase(Locale.ROOT), s);
    }
    StatusReport(String phrase) { this.phrase = phrase; }
    String getPhrase() {return phrase;}
    public static StatusReport get(String phrase) {return lookup.get(phrase.toLowerCase(Locale.ROOT));}
}
