/*
 * Checks pass prediction end to end. App.main's printed output is captured and read in triples of
 * rise, top and set lines. EarthPerspective.relativeVelocity is compared with a one-second
 * difference of getDistance over Sgp4Unit positions. Visibility.search's passes are checked
 * against a one-second sweep of elevation. The first test swaps System.out and restores it;
 * nothing else is shared between tests.
 */
package com.elvetec.sattrack;

import org.junit.Test;
import org.threeten.bp.Instant;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norlavel.Sgp4Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppTest {
    /**
     * Group 1 is the day.month and time, group 2 the elevation and group 3 the relative speed.
     * Distance and azimuth must be unsigned, so a negative one fails the match.
     */
    private static final Pattern LINE = Pattern.compile(
            "at: (\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d) distance: [\\d.]+ elevation: (-?[\\d.]+) azimuth: [\\d.]+ relative speed: (-?[\\d.]+)");

    @Test
    public void printsRiseTopAndSetOfIssPassesOverBoulderInTimeOrder() throws Exception {
        // The console is kept so the finally block can restore it even when main throws; otherwise
        // later tests would print into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read back.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            App.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        // \R+ splits on one or more line breaks of any kind, so blank lines between passes vanish
        // and only the pass lines stay.
        String[] lines = printed.toString("UTF-8").trim().split("\\R+");
        // At least ten passes, each printed as exactly three lines.
        assertTrue(lines.length >= 30);
        assertEquals(0, lines.length % 3);
        for (int i = 0; i < lines.length; i += 3) {
            double[] elevation = new double[3];
            for (int j = 0; j < 3; j++) {
                Matcher m = LINE.matcher(lines[i + j]);
                assertTrue(lines[i + j], m.matches());
                elevation[j] = Double.parseDouble(m.group(2));
                // At the top the distance stops shrinking, so the range rate passes through zero.
                if (j == 1) assertEquals(lines[i + 1], 0, Double.parseDouble(m.group(3)), 0.05);
            }
            // The rise sample must be on or just above the horizon, within a tenth of a degree.
            assertTrue(lines[i], elevation[0] >= 0 && elevation[0] < 0.1);
            // The set sample must be on or just below the horizon, within a tenth of a degree.
            assertTrue(lines[i + 2], elevation[2] <= 0 && elevation[2] > -0.1);
            // The top line of each triple must be higher than its rise.
            assertTrue(elevation[1] > elevation[0]);
        }
        // Times are Denver's: the first pass rises at 01:24 UTC on 5 October.
        assertTrue(lines[0], lines[0].startsWith("at: 04.10 19:24:"));
    }

    @Test
    public void relativeSpeedIsTheRateAtWhichTheDistanceShrinksForLowAndDeepSpaceOrbits() throws Exception {
        String[][] sets = {
                {"1 25544U 98067A   18281.51757136  .00016717  00000-0  10270-3 0  9002",
                 "2 25544  51.6416 173.9613 0003857 263.4035  96.6678 15.53810265 16130", "2018-10-05T00:00:00Z"},
                {"1 08195U 75081A   06176.33215444  .00000099  00000-0  11873-3 0   813",
                 "2 08195  64.1586 279.0717 6877146 264.7651  20.2257  2.00491383225656", "2006-06-25T00:00:00Z"}};
        EarthPerspective boulder = new EarthPerspective(40.0150, -105.27705, 1624.0);
        for (String[] set : sets) {
            // A fresh unit per element set, so no propagation state carries over from the other
            // set.
            Sgp4Unit unit = new Sgp4Unit();
            unit.init(set[0], set[1]);
            Instant start = Instant.parse(set[2]);
            // Steps of 613 s over one day give 141 samples per set, at t = 0, 613, ..., 85820 s.
            for (Instant t = start; t.isBefore(start.plusSeconds(86400)); t = t.plusSeconds(613)) {
                // A central difference over one second gives metres-per-second-style shrinkage:
                // positive while the satellite approaches, negative while it recedes.
                // relativeVelocity must agree in sign and scale.
                double shrinking = boulder.getDistance(unit.runSgp4(t.minusMillis(500)))
                        - boulder.getDistance(unit.runSgp4(t.plusMillis(500)));
                // substring(2, 7) takes the five characters after "1 ", e.g. "25544", so a failure
                // names the element set and time.
                assertEquals(set[0].substring(2, 7) + " at " + t, shrinking, boulder.relativeVelocity(unit.runSgp4(t)), 0.01);
            }
        }
    }

    @Test
    public void passSearchFindsTheHighestSampleBetweenRiseAndSet() throws Exception {
        App app = new App(40.0150, -105.27705, 1624.0,
                Instant.parse("2018-10-05T00:00:00Z"), Instant.parse("2018-10-06T00:00:00Z"));
        List<OnePass> passes = app.visibility.search();
        Sgp4Unit unit = new Sgp4Unit();
        unit.init("1 25544U 98067A   18281.51757136  .00016717  00000-0  10270-3 0  9002",
                "2 25544  51.6416 173.9613 0003857 263.4035  96.6678 15.53810265 16130");
        EarthPerspective boulder = new EarthPerspective(40.0150, -105.27705, 1624.0);
        // Instant.MIN lets the first pass's rise pass the isAfter check.
        Instant previousSet = Instant.MIN;
        for (OnePass pass : passes) {
            // Passes must be in time order and must not overlap: each rise comes after the
            // previous set.
            assertTrue(pass.rise.getTimeStamp().isAfter(previousSet));
            assertTrue(pass.top.getTimeStamp().isAfter(pass.rise.getTimeStamp()));
            assertTrue(pass.set.getTimeStamp().isAfter(pass.top.getTimeStamp()));
            // Every whole second from rise up to, but not including, set is propagated again.
            for (Instant t = pass.rise.getTimeStamp(); t.isBefore(pass.set.getTimeStamp()); t = t.plusSeconds(1)) {
                // No sampled elevation may exceed the reported top; 1e-9 absorbs rounding when the
                // same instant is recomputed.
                assertTrue(boulder.elevationDegrees(unit.runSgp4(t)) <= pass.top.getElevation() + 1e-9);
            }
            previousSet = pass.set.getTimeStamp();
        }
        // A day over Boulder must yield at least four passes.
        assertTrue(passes.size() >= 4);

        // A geostationary satellite high over Boulder never sets: no passes rather than a crash.
        unit.init("1 99998U 26001B   26340.50000000 -.00000100  00000-0  00000-0 0  9990",
                "2 99998   0.0500  90.0000 0001000 270.0000 150.0000  1.00270000 30009");
        Instant start = Instant.parse("2026-12-07T00:00:00Z");
        // The same unit is reused: init with the new elements replaces the previous orbit.
        assertTrue(new Visibility(start, start.plusSeconds(86400), 86164, unit, boulder).search().isEmpty());
    }
}
