/*
 * Checks Sgp4Unit's propagation against reference states and its handling of unusable element
 * sets. For each reference set, the test calls init with the two element lines, then runSgp4 at
 * each listed instant. It converts the returned position and velocity to km and km/s before
 * comparing them. A second test expects SatElsetException from malformed lines and ObjectDecayed
 * once heavy drag has brought the orbit down.
 */
package norlavel;

import org.junit.Test;
import org.threeten.bp.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class Sgp4UnitTest {
    /**
     * Sgp4Data positions times this factor give km, so 1.0 is one Earth radius.
     */
    private static final double KM_PER_RADIUS = 6378.135;
    /**
     * Sgp4Data velocities times this factor give km/s, so a velocity of 1.0 comes to about 7.905
     * km/s.
     */
    private static final double KMPS_PER_UNIT = 6378.135 * 0.07436691613317341 / 60.0;

    /**
     * Element sets, then instant, position (km) and velocity (km/s) in TEME as Debian's
     * python3-sgp4 (WGS-72) gives them: near earth, 12 h resonant, one day resonant, and a
     * deep-space orbit of low inclination.
     */
    private static final String[][] REFERENCE = {
        {"1 25544U 98067A   18281.51757136  .00016717  00000-0  10270-3 0  9002",
         "2 25544  51.6416 173.9613 0003857 263.4035  96.6678 15.53810265 16130",
         "2018-10-05T00:00:00Z 3166.922481 -3365.071931 4960.575596 6.674610671 3.097996920 -2.156950770",
         "2018-10-06T12:34:56Z -6748.413510 -658.208432 250.067292 0.686517128 -4.715129669 6.007383993",
         "2018-10-08T00:00:00Z -6401.375749 1623.909962 -1559.071729 -2.515083177 -4.403289906 5.749584101"},
        {"1 08195U 75081A   06176.33215444  .00000099  00000-0  11873-3 0   813",
         "2 08195  64.1586 279.0717 6877146 264.7651  20.2257  2.00491383225656",
         "2006-06-25T12:00:00Z 19776.518855 -8442.404440 37622.248287 0.228226781 1.550370329 0.967622689",
         "2006-07-05T06:30:00Z -3652.409523 6552.859186 -5598.401693 -0.869617104 -7.369895798 -3.884984991"},
        {"1 28129U 03058A   06175.57071136 -.00000104  00000-0  10000-3 0   459",
         "2 28129  54.7298 324.8098 0048506 266.2640  93.1663  2.00562768 18445",
         "2006-06-30T00:00:00Z 10866.642469 -19773.712467 -13874.688514 3.034124780 -0.053694999 2.425132486"},
        {"1 23333U 94071A   94305.49999999 -.00172956  26967-3  10000-3 0    15",
         "2 23333   7.0011 126.4440 9651556 232.4226  10.3260  0.39500000    51",
         "1994-11-05T00:00:00Z -149888.033434 5954.770011 14535.299802 -0.345938945 -0.293690316 0.053083332"},
    };

    @Test
    public void matchesReferenceStatesNearEarthAndInDeepSpace() throws Exception {
        for (String[] set : REFERENCE) {
            // A new unit for each set, so every set is propagated only from its own init.
            Sgp4Unit unit = new Sgp4Unit();
            unit.init(set[0], set[1]);
            // Entries from index 2 on are expected states; entries 0 and 1 are the element lines.
            for (int i = 2; i < set.length; i++) {
                // The fields are separated by single spaces: instant, then x, y and z in km, then
                // the three velocity components in km/s.
                String[] f = set[i].split(" ");
                Sgp4Data data = unit.runSgp4(Instant.parse(f[0]));
                // Characters 2 to 6 of line one are the catalogue number, for example 25544, which
                // labels any failing assertion.
                String at = set[0].substring(2, 7) + " at " + f[0];
                // Positions must agree within 1 km and velocities within 0.001 km/s, that is 1
                // m/s.
                assertEquals(at, Double.parseDouble(f[1]), data.getX() * KM_PER_RADIUS, 1.0);
                assertEquals(at, Double.parseDouble(f[2]), data.getY() * KM_PER_RADIUS, 1.0);
                assertEquals(at, Double.parseDouble(f[3]), data.getZ() * KM_PER_RADIUS, 1.0);
                assertEquals(at, Double.parseDouble(f[4]), data.getXdot() * KMPS_PER_UNIT, 0.001);
                assertEquals(at, Double.parseDouble(f[5]), data.getYdot() * KMPS_PER_UNIT, 0.001);
                assertEquals(at, Double.parseDouble(f[6]), data.getZdot() * KMPS_PER_UNIT, 0.001);
            }
        }
    }

    @Test
    public void refusesUnusableElementSetsAndReportsDecay() throws Exception {
        String line2 = "2 25544  51.6416 173.9613 0003857 263.4035  96.6678 15.53810265 16130";
        assertThrows(SatElsetException.class, () -> new Sgp4Unit().init("not an element set", line2));
        // Only the mean anomaly field is broken here, by a letter among its digits.
        assertThrows(SatElsetException.class, () -> new Sgp4Unit().init(
                "1 25544U 98067A   18281.51757136  .00016717  00000-0  10270-3 0  9002",
                "2 25544  51.6416 173.9613 0003857 263.4035  96.66x8 15.53810265 16130"));

        // A drag term this large brings the orbit down within ten days.
        Sgp4Unit dragged = new Sgp4Unit();
        dragged.init("1 25544U 98067A   18281.51757136  .00016717  00000-0  50000-1 0  9002", line2);
        // This propagation must still succeed, so the throw below comes from decay and not from a
        // set that init would refuse.
        dragged.runSgp4(Instant.parse("2018-10-09T12:00:00Z"));
        assertThrows(ObjectDecayed.class, () -> dragged.runSgp4(Instant.parse("2018-10-18T12:00:00Z")));
    }
}
