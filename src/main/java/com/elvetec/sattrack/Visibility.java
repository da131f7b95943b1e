/*
 * Finds satellite passes over an observer by running the SGP4 propagator at chosen instants and
 * checking elevation against the horizon. search calls searchFirst again and again, each time
 * starting at the set of the last pass, and collects the rise, top and set samples. searchFirst is
 * a state machine that steps 30 seconds at a time until the satellite is up, pins the rise to the
 * second with findRise, then hands off to findTop and findSet, which step one second at a time.
 * searchState is a field, so one instance must not run two searches at once. ObjectDecayed from
 * the propagator passes straight out.
 */
package com.elvetec.sattrack;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

import norlavel.ObjectDecayed;
import norlavel.Sgp4Data;
import norlavel.Sgp4Unit;

public class Visibility {

    private enum State {unknown, findRise, findTop, findSet}

    private Instant startTime;
    private Instant endTime;
    /**
     * Orbital period in seconds. Half of it sets how far back a rise is sought and how far ahead
     * findTop and findSet scan.
     */
    private int satellitePeriod;
    private EarthPerspective earth;
    private Sgp4Unit unit;
    private State searchState;

    public Visibility(Instant start, Instant end, int period, Sgp4Unit sgp4Unit, EarthPerspective earthLocation) {
        startTime = start;
        endTime = end;
        satellitePeriod = period;
        earth = earthLocation;
        unit = sgp4Unit;
    }

    public List<OnePass> search() throws ObjectDecayed {

        Instant t = startTime;
        List<OnePass> foundSteps = new ArrayList<>();
        OnePass step;
        do {
            step = searchFirst(t, endTime);
            // A null pass ends the list, even if time remains before endTime.
            if (step == null) break;
            foundSteps.add(step);
            // The next search begins at this pass's set.
            t = step.set.getTimeStamp();
        } while (t.isBefore(endTime));
        return foundSteps;
    }

    /**
     * Find satellite dynamic data aligned with the next satellite pass
     *
     * @param start Starting date to search
     * @param end   Ending date to search
     * @return OnePass result. Null if none found
     */
    public OnePass searchFirst(Instant start, Instant end) throws ObjectDecayed {
        searchState = State.unknown;
        OnePass p = null;
        Sgp4Data rise = null;
        Sgp4Data top = null;
        Sgp4Data set;
        // t trails start and marks the last time known to be below the horizon. findRise scans
        // forward from it.
        Instant t = start.minusSeconds(1L);

        do {
            // The sample is always taken at start; t only feeds findRise.
            Sgp4Data last = unit.runSgp4(start);
            double el = earth.elevationDegrees(last);
            switch (searchState) {
                case unknown:
                    if (el >= 0.0) {
                        // Already above the horizon: look back for the rise
                        t = start.minusSeconds(satellitePeriod / 2);
                    }
                    // If the satellite is down, t stays one second before start.
                    searchState = State.findRise;
                    break;
                case findRise:
                    if (el > 0.0) {
                        // findRise scans from t up to the sample just found to be up. Example:
                        // down at 12:00:00 and up at 12:00:30 makes it test 12:00:00, 12:00:01 and
                        // so on. If the satellite was up at the very first sample with a 5400 s
                        // period, t lies 2700 s earlier.
                        rise = findRise(t, last);
                        searchState = State.findTop;
                        start = rise.getTimeStamp(); // No use in checking before rise
                        break;
                    } else {
                        // Still down: the below-horizon mark moves to start and start moves ahead
                        // 30 s, so any rise found lies within a 30 s bracket.
                        t = start;
                        start = start.plusSeconds(30L);
                        break;
                    }
                case findTop:
                    // last was taken at the rise time, so the climb to the top starts there.
                    top = findTop(last);
                    if (top == null) return null;
                    // If the top is at or after end, the loop ends and the search returns null. A
                    // top before end yields the pass even when its set falls after end.
                    start = top.getTimeStamp(); // No use in checking before top
                    searchState = State.findSet;
                    break;
                case findSet:
                    // A null set means elevation did not reach 0 within half a period after the
                    // top. The whole search then yields null.
                    set = findSet(last);
                    if (set == null) return null;
                    p = new OnePass();
                    p.rise = rise;
                    p.top = top;
                    p.set = set;
                    // Will exit loop on p != null
                    break;
                default:
                    break;
            }
            if (p != null)
                return p;
        } while (start.isBefore(end));
        return null;
    }

    /**
     * Returns the first one-second sample at or above 0 degrees, checking up to two seconds past
     * the sample known to be up; returns null if none qualifies.
     */
    private Sgp4Data findRise(Instant seek, Sgp4Data found) throws ObjectDecayed {
        while (seek.isBefore(found.getTimeStamp().plusSeconds(2L))) {
            Sgp4Data step = unit.runSgp4(seek);
            double el = earth.elevationDegrees(step);
            if (el >= 0.0) {
                return step;
            }
            seek = seek.plusSeconds(1L);
        }
        return null;
    }

    /**
     * Climbs one second at a time while the elevation does not drop and returns the last sample
     * before the first drop, which is the peak to one-second accuracy. lastEl starts at -1, so the
     * first sample, taken at the rise, is always accepted. Returns null if no drop comes within
     * half a period.
     */
    private Sgp4Data findTop(Sgp4Data seekStart) throws ObjectDecayed {
        Instant t = seekStart.getTimeStamp();
        Instant end = t.plus(satellitePeriod / 2, ChronoUnit.SECONDS);
        double lastEl = -1.0;
        Sgp4Data lastStep = null;
        while (t.isBefore(end)) {
            Sgp4Data newStep = unit.runSgp4(t);
            double newEl = earth.elevationDegrees(newStep);
            if (newEl >= lastEl) {
                lastStep = newStep;
                lastEl = newEl;
                t = t.plusSeconds(1L);
            } else
                return lastStep;
        }
        return null;
    }

    /**
     * Starts at the top and returns the first one-second sample at or below 0 degrees.
     */
    private Sgp4Data findSet(Sgp4Data seek) throws ObjectDecayed {
        Instant t = seek.getTimeStamp();
        Instant end = t.plus(satellitePeriod / 2, ChronoUnit.SECONDS);
        while (t.isBefore(end)) {
            Sgp4Data step = unit.runSgp4(t);
            double el = earth.elevationDegrees(step);
            if (el <= 0.0) {
                return step;
            } else {
                t = t.plus(1L, ChronoUnit.SECONDS);
            }
        }
        return null;
    }
}
