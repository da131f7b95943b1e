package com.elvetec.sattrack.models;

/**
 * A kind of radio a satellite can carry, such as "FM transponder". The id is given by the
 * database on insert.
 */
public class RadioCapability {
    private String name;

    private int priority;

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public RadioCapability(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
