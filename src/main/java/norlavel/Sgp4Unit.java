/*
 * Turns a two-line element set into satellite states at chosen instants. init checks and parses
 * the fixed columns into mean elements. sgp4init then derives the gravity and drag coefficients
 * once and, for long periods, calls deepSpaceInit for sun, moon and resonance coefficients. A
 * trial run at epoch rejects sets that give no valid orbit. runSgp4 only reads those fields. It
 * applies secular drift and, in deep space, the resonance integration and lunar–solar periodics.
 * It then solves Kepler's equation and adds short-period terms to build an Sgp4Data. init must
 * succeed before runSgp4 is called, because epoch and every coefficient are set only there.
 */
package norlavel;

import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * SGP4 / SDP4 propagator for one two-line element set, with the WGS-72 constants. Orbits with a
 * period of 225 minutes or more get the deep-space (SDP4) lunar, solar and resonance terms.
 * init parses and prepares the elements; runSgp4 gives the state at any instant. A unit holds no
 * state that runSgp4 changes, so one unit may serve several threads.
 */
public class Sgp4Unit {

	/**
	 * Earth radius in km. Lengths in the formulas are in Earth radii, so kilometre thresholds are
	 * divided by this.
	 */
	private static final double RADIUS_EARTH_KM = 6378.135;
	private static final double MU = 398600.8;
	/**
	 * The square root of MU in Earth radii and minutes: 60 divided by sqrt(R³/MU) seconds, which
	 * is about 806.8, gives about 0.0743669 per minute. A mean motion n in radians per minute
	 * gives a semi-major axis of (XKE/n)^(2/3).
	 */
	private static final double XKE = 60.0 / Math.sqrt(RADIUS_EARTH_KM * RADIUS_EARTH_KM * RADIUS_EARTH_KM / MU);
	private static final double J2 = 0.001082616;
	private static final double J3 = -0.00000253881;
	private static final double J4 = -0.00000165597;
	/**
	 * The ratio is used by the J3 long-period terms aycof and xlcof.
	 */
	private static final double J3OJ2 = J3 / J2;
	private static final double TWOPI = 2.0 * Math.PI;
	private static final double X2O3 = 2.0 / 3.0;
	private static final double DEG2RAD = Math.PI / 180.0;
	private static final double MINUTES_PER_DAY = 1440.0;
	// Julian date of 1950 January 0.0, the origin of the deep-space day count.
	private static final double JD_1950 = 2433281.5;

	// Mean elements at epoch: radians, radians per minute, and bstar in inverse Earth radii.
	private Instant epoch;
	/**
	 * Days from JD_1950 to the epoch. gstime and the deep-space sun and moon angles both take it.
	 */
	private double epoch1950;
	private double ecco, inclo, nodeo, argpo, mo, noKozai, bstar;

	// Values that sgp4init derives once.
	private boolean simple, deepSpace;
	/**
	 * noUnkozai is the mean motion after sgp4init removes the J2 part. gsto is the sidereal angle
	 * at epoch in radians, in [0, 2π).
	 */
	private double noUnkozai, gsto;
	/**
	 * Drag and gravity coefficients. cc1 and d2–d4 shrink tempa, whose square scales the
	 * semi-major axis in runSgp4, and mdot, argpdot and nodedot are secular rates per minute.
	 */
	private double aycof, con41, cc1, cc4, cc5, d2, d3, d4, delmo, eta, argpdot, omgcof, sinmao;
	private double t2cof, t3cof, t4cof, t5cof, x1mth2, x7thm1, mdot, nodedot, xlcof, xmcof, nodecf;

	// Deep-space coefficients.
	private int irez;
	/**
	 * Half-day resonance coefficients. They are set only when irez is 2 and stay 0 otherwise.
	 */
	private double d2201, d2211, d3210, d3222, d4410, d4422, d5220, d5232, d5421, d5433;
	/**
	 * del1–del3 are one-day resonance coefficients. dedt, didt, dmdt, dnodt and domdt are secular
	 * rates per minute from the sun and moon.
	 */
	private double dedt, del1, del2, del3, didt, dmdt, dnodt, domdt;
	/**
	 * Periodic amplitudes for lunarSolarPeriodics: the s-prefixed ones are solar, and the
	 * x-prefixed ones with ee2 and e3 are lunar. xlamo and xfact start the resonance integrator,
	 * and zmos and zmol are the solar and lunar phases at epoch.
	 */
	private double e3, ee2, se2, se3, sgh2, sgh3, sgh4, sh2, sh3, si2, si3, sl2, sl3, sl4;
	private double xfact, xgh2, xgh3, xgh4, xh2, xh3, xi2, xi3, xl2, xl3, xl4, xlamo, zmol, zmos;

	/**
	 * Reads the element set by its fixed columns and prepares the propagation.
	 */
	public void init(String line1, String line2) throws SatElsetException {
		if (line1 == null || line2 == null || line1.length() < 63 || line2.length() < 63
				|| !line1.startsWith("1 ") || !line2.startsWith("2 ")) {
			throw new SatElsetException("Not a two-line element set: " + line1 + " / " + line2);
		}
		double epochDays, revPerDay;
		int year;
		try {
			// Substring indices are zero-based: the year is columns 19–20 and the day of year with
			// its fraction is columns 21–32.
			year = Integer.parseInt(line1.substring(18, 20).trim());
			epochDays = Double.parseDouble(line1.substring(20, 32).trim());
			bstar = impliedDecimal(line1.substring(53, 61));
			inclo = Double.parseDouble(line2.substring(8, 16).trim()) * DEG2RAD;
			nodeo = Double.parseDouble(line2.substring(17, 25).trim()) * DEG2RAD;
			// The eccentricity column has an assumed leading decimal point, so "0001234" becomes
			// 0.0001234.
			ecco = Double.parseDouble("0." + line2.substring(26, 33).trim());
			argpo = Double.parseDouble(line2.substring(34, 42).trim()) * DEG2RAD;
			mo = Double.parseDouble(line2.substring(43, 51).trim()) * DEG2RAD;
			revPerDay = Double.parseDouble(line2.substring(52, 63).trim());
		} catch (NumberFormatException e) {
			throw new SatElsetException("Unreadable element set: " + e.getMessage());
		}
		// Two-digit years below 57 fall in the 2000s and the rest in the 1900s.
		year += year < 57 ? 2000 : 1900;
		// Day 1.0 starts January 1. The bound of 367 lets a leap year's day 366 with its fraction
		// through.
		if (epochDays < 1.0 || epochDays >= 367.0) {
			throw new SatElsetException("Epoch day out of range: " + epochDays);
		}
		epoch = JulianDate.toInstant(year, epochDays);
		epoch1950 = JulianDate.daysSince1950(epoch);
		// Revolutions per day become radians per minute: 15.5 × 2π / 1440 ≈ 0.0676.
		noKozai = revPerDay * TWOPI / MINUTES_PER_DAY;
		// A negative base raised to 2/3 in sgp4init gives NaN, so the sign is checked before
		// sgp4init runs.
		if (noKozai <= 0.0) {
			throw new SatElsetException("Mean motion must be positive: " + revPerDay);
		}
		// Must follow the parsing above, since sgp4init reads every element and epoch1950.
		sgp4init();
		try {
			// This trial propagation at t = 0 rejects elements whose state is already degenerate.
			// The ObjectDecayed is rewrapped with an epoch message.
			runSgp4(epoch);
		} catch (ObjectDecayed e) {
			throw new SatElsetException("No valid orbit at epoch: " + e.getMessage());
		}
	}

	/**
	 * Columns such as " 12345-4" hold a mantissa with an assumed leading decimal point and a
	 * power of ten: 0.12345e-4.
	 */
	private static double impliedDecimal(String field) {
		String f = field.trim();
		// A blank field means zero.
		if (f.isEmpty()) return 0.0;
		// The exponent sign is the last '-' or '+'. One at index 0 is the mantissa's own sign, so
		// expAt <= 0 means the field has no exponent.
		int expAt = Math.max(f.lastIndexOf('-'), f.lastIndexOf('+'));
		// No exponent: "+12345" becomes 0.12345.
		if (expAt <= 0) return Double.parseDouble("0." + f.replace("+", ""));
		String mantissa = f.substring(0, expAt);
		// Example: "-11606-4" gives expAt 6 and mantissa "-11606". The sign is kept apart, so the
		// result is parsed from "-0.11606e-4".
		String sign = mantissa.startsWith("-") ? "-" : "";
		mantissa = mantissa.replace("-", "").replace("+", "");
		// Example: "12345-4" gives expAt 5, so "0.12345e-4" is parsed.
		return Double.parseDouble(sign + "0." + mantissa + "e" + f.substring(expAt));
	}

	/**
	 * Greenwich mean sidereal angle in radians for a Julian date, from a cubic in centuries whose
	 * result is in seconds of time.
	 */
	private static double gstime(double jdut1) {
		// Julian centuries from 2451545.0, the J2000 epoch.
		double tut1 = (jdut1 - 2451545.0) / 36525.0;
		double temp = -6.2e-6 * tut1 * tut1 * tut1 + 0.093104 * tut1 * tut1
				+ (876600.0 * 3600.0 + 8640184.812866) * tut1 + 67310.54841;
		// One second of time is 1/240 of a degree. Java's % keeps the sign of the dividend, so a
		// negative remainder is lifted by 2π on the next line.
		temp = (temp * DEG2RAD / 240.0) % TWOPI;
		return temp < 0.0 ? temp + TWOPI : temp;
	}

	/**
	 * Derives every value runSgp4 needs that depends only on the elements. Only fields named in
	 * the declarations above survive, and the rest are locals.
	 */
	private void sgp4init() {
		// Recover the original mean motion and semi-major axis from the Kozai mean motion.
		double eccsq = ecco * ecco;
		double omeosq = 1.0 - eccsq;
		double rteosq = Math.sqrt(omeosq);
		double cosio = Math.cos(inclo);
		double cosio2 = cosio * cosio;
		// Kepler's third law with the uncorrected motion. For n = 0.0676, XKE/n ≈ 1.100, so ak ≈
		// 1.066 Earth radii.
		double ak = Math.pow(XKE / noKozai, X2O3);
		double d1 = 0.75 * J2 * (3.0 * cosio2 - 1.0) / (rteosq * omeosq);
		double del = d1 / (ak * ak);
		double adel = ak * (1.0 - del * del - del * (1.0 / 3.0 + 134.0 * del * del / 81.0));
		// del is computed twice, first against ak and then against the refined adel, before the J2
		// part is divided out of the mean motion.
		del = d1 / (adel * adel);
		noUnkozai = noKozai / (1.0 + del);
		double ao = Math.pow(XKE / noUnkozai, X2O3);
		double sinio = Math.sin(inclo);
		double po = ao * omeosq;
		double con42 = 1.0 - 5.0 * cosio2;
		// Equals 3cos²i − 1.
		con41 = -con42 - cosio2 - cosio2;
		double posq = po * po;
		double rp = ao * (1.0 - ecco);
		// gstime takes a full Julian date, so the 1950 origin is added back.
		gsto = gstime(epoch1950 + JD_1950);

		// A perigee below 220 km, meaning rp below 1 + 220/R Earth radii, skips the higher-order
		// drag terms d2–d4 and t3cof–t5cof.
		simple = rp < 220.0 / RADIUS_EARTH_KM + 1.0;
		double sfour = 78.0 / RADIUS_EARTH_KM + 1.0;
		double qzms24 = Math.pow((120.0 - 78.0) / RADIUS_EARTH_KM, 4);
		double perige = (rp - 1.0) * RADIUS_EARTH_KM;
		// A perigee under 156 km lowers the density reference sfour. At 130 km, sfour is 52 km, so
		// qzms24 uses (120 − 52)/R. Below 98 km, sfour is fixed at 20 km.
		if (perige < 156.0) {
			sfour = perige < 98.0 ? 20.0 : perige - 78.0;
			qzms24 = Math.pow((120.0 - sfour) / RADIUS_EARTH_KM, 4);
			sfour = sfour / RADIUS_EARTH_KM + 1.0;
		}
		double pinvsq = 1.0 / posq;
		double tsi = 1.0 / (ao - sfour);
		eta = ao * ecco * tsi;
		double etasq = eta * eta;
		double eeta = ecco * eta;
		// The abs keeps psisq positive for the power of 3.5 below.
		double psisq = Math.abs(1.0 - etasq);
		double coef = qzms24 * Math.pow(tsi, 4);
		double coef1 = coef / Math.pow(psisq, 3.5);
		double cc2 = coef1 * noUnkozai * (ao * (1.0 + 1.5 * etasq + eeta * (4.0 + etasq))
				+ 0.375 * J2 * tsi / psisq * con41 * (8.0 + 3.0 * etasq * (8.0 + etasq)));
		cc1 = bstar * cc2;
		// For near-circular orbits (e <= 1e-4), cc3 and xmcof are 0, which avoids dividing by ecco
		// and eeta.
		double cc3 = ecco > 1.0e-4 ? -2.0 * coef * tsi * J3OJ2 * noUnkozai * sinio / ecco : 0.0;
		x1mth2 = 1.0 - cosio2;
		cc4 = 2.0 * noUnkozai * coef1 * ao * omeosq * (eta * (2.0 + 0.5 * etasq) + ecco * (0.5 + 2.0 * etasq)
				- J2 * tsi / (ao * psisq) * (-3.0 * con41 * (1.0 - 2.0 * eeta + etasq * (1.5 - 0.5 * eeta))
				+ 0.75 * x1mth2 * (2.0 * etasq - eeta * (1.0 + etasq)) * Math.cos(2.0 * argpo)));
		cc5 = 2.0 * coef1 * ao * omeosq * (1.0 + 2.75 * (etasq + eeta) + eeta * etasq);
		double cosio4 = cosio2 * cosio2;
		double temp1 = 1.5 * J2 * pinvsq * noUnkozai;
		double temp2 = 0.5 * temp1 * J2 * pinvsq;
		double temp3 = -0.46875 * J4 * pinvsq * pinvsq * noUnkozai;
		// These secular rates of mean anomaly, perigee argument and node include J2² and J4 terms.
		mdot = noUnkozai + 0.5 * temp1 * rteosq * con41 + 0.0625 * temp2 * rteosq * (13.0 - 78.0 * cosio2 + 137.0 * cosio4);
		argpdot = -0.5 * temp1 * con42 + 0.0625 * temp2 * (7.0 - 114.0 * cosio2 + 395.0 * cosio4)
				+ temp3 * (3.0 - 36.0 * cosio2 + 49.0 * cosio4);
		double xhdot1 = -temp1 * cosio;
		nodedot = xhdot1 + (0.5 * temp2 * (4.0 - 19.0 * cosio2) + 2.0 * temp3 * (3.0 - 7.0 * cosio2)) * cosio;
		double xpidot = argpdot + nodedot;
		omgcof = bstar * cc3 * Math.cos(argpo);
		xmcof = ecco > 1.0e-4 ? -X2O3 * coef * bstar / eeta : 0.0;
		nodecf = 3.5 * omeosq * xhdot1 * cc1;
		t2cof = 1.5 * cc1;
		// The max keeps the divisor off zero near 180° inclination, where 1 + cos i vanishes.
		xlcof = -0.25 * J3OJ2 * sinio * (3.0 + 5.0 * cosio) / Math.max(Math.abs(1.0 + cosio), 1.5e-12);
		aycof = -0.5 * J3OJ2 * sinio;
		// The epoch value of (1 + eta·cos M)³. runSgp4 subtracts it so that delm is zero at t = 0.
		delmo = Math.pow(1.0 + eta * Math.cos(mo), 3);
		sinmao = Math.sin(mo);
		x7thm1 = 7.0 * cosio2 - 1.0;

		// A period of at least 225 minutes means noUnkozai <= 2π/225 ≈ 0.02793 rad/min, about 6.4
		// revolutions a day. Forcing simple leaves d2–d4 and t3cof–t5cof at zero for deep-space
		// orbits.
		if (TWOPI / noUnkozai >= 225.0) {
			deepSpace = true;
			simple = true;
			deepSpaceInit(eccsq, xpidot);
		}
		if (!simple) {
			double cc1sq = cc1 * cc1;
			d2 = 4.0 * ao * tsi * cc1sq;
			double temp = d2 * tsi * cc1 / 3.0;
			d3 = (17.0 * ao + sfour) * temp;
			d4 = 0.5 * temp * ao * tsi * (221.0 * ao + 31.0 * sfour) * cc1;
			t3cof = d2 + 2.0 * cc1sq;
			t4cof = 0.25 * (3.0 * d3 + cc1 * (12.0 * d2 + 10.0 * cc1sq));
			t5cof = 0.2 * (3.0 * d4 + 12.0 * cc1 * d3 + 6.0 * d2 * d2 + 15.0 * cc1sq * (2.0 * d2 + cc1sq));
		}
	}

	/**
	 * Lunar and solar coefficients at epoch (the dscom and dsinit steps of SDP4), and the
	 * resonance terms for 12 hour and one day orbits.
	 */
	private void deepSpaceInit(double eccsq, double xpidot) {
		final double zes = 0.01675, zel = 0.05490, c1ss = 2.9864797e-6, c1l = 4.7968065e-7;
		final double zsinis = 0.39785416, zcosis = 0.91744867, zcosgs = 0.1945905, zsings = -0.98088458;
		final double zns = 1.19459e-5, znl = 1.5835218e-4;

		double nm = noUnkozai, em = ecco;
		double snodm = Math.sin(nodeo), cnodm = Math.cos(nodeo);
		double sinomm = Math.sin(argpo), cosomm = Math.cos(argpo);
		double sinim = Math.sin(inclo), cosim = Math.cos(inclo);
		double emsq = em * em;
		double betasq = 1.0 - emsq;
		double rtemsq = Math.sqrt(betasq);

		double day = epoch1950 + 18261.5;
		// Java's % may leave a negative angle here. Only its sine and cosine are used.
		double xnodce = (4.5236020 - 9.2422029e-4 * day) % TWOPI;
		double stem = Math.sin(xnodce), ctem = Math.cos(xnodce);
		double zcosil = 0.91375164 - 0.03568096 * ctem;
		// The positive root is taken, so zsinil is never negative.
		double zsinil = Math.sqrt(1.0 - zcosil * zcosil);
		double zsinhl = 0.089683511 * stem / zsinil;
		double zcoshl = Math.sqrt(1.0 - zsinhl * zsinhl);
		double gam = 5.8351514 + 0.0019443680 * day;
		double zx = 0.39785416 * stem / zsinil;
		double zy = zcoshl * ctem + 0.91744867 * zsinhl * stem;
		zx = gam + Math.atan2(zx, zy) - xnodce;
		double zcosgl = Math.cos(zx), zsingl = Math.sin(zx);

		// Pass 1 takes the sun's terms, pass 2 the moon's.
		double zcosg = zcosgs, zsing = zsings, zcosi = zcosis, zsini = zsinis;
		// The solar orientation comes first, and cc is scaled by 1/nm. The same formulas serve
		// both bodies, and only these inputs change between passes.
		double zcosh = cnodm, zsinh = snodm, cc = c1ss, xnoi = 1.0 / nm;
		// s uses slots 1–7 like z's numbered slots. Slot 0 and the gaps in z stay unused.
		double[] s = new double[8], ss = new double[8];
		double[] z = new double[34], sz = new double[34];
		for (int pass = 1; pass <= 2; pass++) {
			// a1–a10 combine the body's orbit orientation with the satellite's node and
			// inclination. x1–x8 then rotate them by the perigee argument.
			double a1 = zcosg * zcosh + zsing * zcosi * zsinh;
			double a3 = -zsing * zcosh + zcosg * zcosi * zsinh;
			double a7 = -zcosg * zsinh + zsing * zcosi * zcosh;
			double a8 = zsing * zsini;
			double a9 = zsing * zsinh + zcosg * zcosi * zcosh;
			double a10 = zcosg * zsini;
			double a2 = cosim * a7 + sinim * a8;
			double a4 = cosim * a9 + sinim * a10;
			double a5 = -sinim * a7 + cosim * a8;
			double a6 = -sinim * a9 + cosim * a10;

			double x1 = a1 * cosomm + a2 * sinomm;
			double x2 = a3 * cosomm + a4 * sinomm;
			double x3 = -a1 * sinomm + a2 * cosomm;
			double x4 = -a3 * sinomm + a4 * cosomm;
			double x5 = a5 * sinomm;
			double x6 = a6 * sinomm;
			double x7 = a5 * cosomm;
			double x8 = a6 * cosomm;

			// z[ij] holds the coefficient zij of the published algorithm.
			z[31] = 12.0 * x1 * x1 - 3.0 * x3 * x3;
			z[32] = 24.0 * x1 * x2 - 6.0 * x3 * x4;
			z[33] = 12.0 * x2 * x2 - 3.0 * x4 * x4;
			z[1] = 3.0 * (a1 * a1 + a2 * a2) + z[31] * emsq;
			z[2] = 6.0 * (a1 * a3 + a2 * a4) + z[32] * emsq;
			z[3] = 3.0 * (a3 * a3 + a4 * a4) + z[33] * emsq;
			z[11] = -6.0 * a1 * a5 + emsq * (-24.0 * x1 * x7 - 6.0 * x3 * x5);
			z[12] = -6.0 * (a1 * a6 + a3 * a5) + emsq * (-24.0 * (x2 * x7 + x1 * x8) - 6.0 * (x3 * x6 + x4 * x5));
			z[13] = -6.0 * a3 * a6 + emsq * (-24.0 * x2 * x8 - 6.0 * x4 * x6);
			z[21] = 6.0 * a2 * a5 + emsq * (24.0 * x1 * x5 - 6.0 * x3 * x7);
			z[22] = 6.0 * (a4 * a5 + a2 * a6) + emsq * (24.0 * (x2 * x5 + x1 * x6) - 6.0 * (x4 * x7 + x3 * x8));
			z[23] = 6.0 * a4 * a6 + emsq * (24.0 * x2 * x6 - 6.0 * x4 * x8);
			// z[1]–z[3] get their e² part first and are only then doubled with the β² part. Both
			// steps read z[31]–z[33], which must already hold this pass's values.
			z[1] = z[1] + z[1] + betasq * z[31];
			z[2] = z[2] + z[2] + betasq * z[32];
			z[3] = z[3] + z[3] + betasq * z[33];
			s[3] = cc * xnoi;
			s[2] = -0.5 * s[3] / rtemsq;
			s[4] = s[3] * rtemsq;
			s[1] = -15.0 * em * s[4];
			s[5] = x1 * x3 + x2 * x4;
			s[6] = x2 * x3 + x1 * x4;
			s[7] = x2 * x4 - x1 * x3;

			if (pass == 1) {
				// Pass 2 overwrites s and z, so the solar results are saved first. Afterwards ss
				// and sz hold the sun's values and s and z the moon's.
				System.arraycopy(s, 0, ss, 0, s.length);
				System.arraycopy(z, 0, sz, 0, z.length);
				zcosg = zcosgl;
				zsing = zsingl;
				zcosi = zcosil;
				zsini = zsinil;
				zcosh = zcoshl * cnodm + zsinhl * snodm;
				zsinh = snodm * zcoshl - cnodm * zsinhl;
				cc = c1l;
			}
		}
		zmol = (4.7199672 + 0.22997150 * day - gam) % TWOPI;
		zmos = (6.2565837 + 0.017201977 * day) % TWOPI;

		// Solar periodic amplitudes come from the saved pass-1 arrays, and the lunar ones below
		// come from the pass-2 arrays.
		se2 = 2.0 * ss[1] * ss[6];
		se3 = 2.0 * ss[1] * ss[7];
		si2 = 2.0 * ss[2] * sz[12];
		si3 = 2.0 * ss[2] * (sz[13] - sz[11]);
		sl2 = -2.0 * ss[3] * sz[2];
		sl3 = -2.0 * ss[3] * (sz[3] - sz[1]);
		sl4 = -2.0 * ss[3] * (-21.0 - 9.0 * emsq) * zes;
		sgh2 = 2.0 * ss[4] * sz[32];
		sgh3 = 2.0 * ss[4] * (sz[33] - sz[31]);
		sgh4 = -18.0 * ss[4] * zes;
		sh2 = -2.0 * ss[2] * sz[22];
		sh3 = -2.0 * ss[2] * (sz[23] - sz[21]);
		ee2 = 2.0 * s[1] * s[6];
		e3 = 2.0 * s[1] * s[7];
		xi2 = 2.0 * s[2] * z[12];
		xi3 = 2.0 * s[2] * (z[13] - z[11]);
		xl2 = -2.0 * s[3] * z[2];
		xl3 = -2.0 * s[3] * (z[3] - z[1]);
		xl4 = -2.0 * s[3] * (-21.0 - 9.0 * emsq) * zel;
		xgh2 = 2.0 * s[4] * z[32];
		xgh3 = 2.0 * s[4] * (z[33] - z[31]);
		xgh4 = -18.0 * s[4] * zel;
		xh2 = -2.0 * s[2] * z[22];
		xh3 = -2.0 * s[2] * (z[23] - z[21]);

		// Secular rates from the sun and the moon.
		irez = 0;
		// nm between 0.0034906585 and 0.0052359877 rad/min is a period of 1800 down to 1200
		// minutes.
		if (nm < 0.0052359877 && nm > 0.0034906585) irez = 1;
		// nm from 8.26e-3 to 9.24e-3 rad/min is a period of about 761 down to 680 minutes. The two
		// bands do not overlap, so irez ends up 0, 1 or 2.
		if (nm >= 8.26e-3 && nm <= 9.24e-3 && em >= 0.5) irez = 2;
		// Within 5.2359877e-2 rad, which is 3°, of 0 or π.
		boolean equatorial = inclo < 5.2359877e-2 || inclo > Math.PI - 5.2359877e-2;
		double ses = ss[1] * zns * ss[5];
		double sis = ss[2] * zns * (sz[11] + sz[13]);
		double sls = -zns * ss[3] * (sz[1] + sz[3] - 14.0 - 6.0 * emsq);
		double sghs = ss[4] * zns * (sz[31] + sz[33] - 6.0);
		// Near-equatorial orbits get no node terms, since these are divided by sin i next.
		double shs = equatorial ? 0.0 : -zns * ss[2] * (sz[21] + sz[23]);
		if (sinim != 0.0) shs = shs / sinim;
		double sgs = sghs - cosim * shs;
		dedt = ses + s[1] * znl * s[5];
		didt = sis + s[2] * znl * (z[11] + z[13]);
		dmdt = sls - znl * s[3] * (z[1] + z[3] - 14.0 - 6.0 * emsq);
		double sghl = s[4] * znl * (z[31] + z[33] - 6.0);
		double shll = equatorial ? 0.0 : -znl * s[2] * (z[21] + z[23]);
		domdt = sgs + sghl;
		dnodt = shs;
		// The lunar node term is folded in only when sin i is nonzero. The solar one was already
		// divided above.
		if (sinim != 0.0) {
			domdt = domdt - cosim / sinim * shll;
			dnodt = dnodt + shll / sinim;
		}
		// Without resonance, the coefficients below and xlamo and xfact stay at zero.
		if (irez == 0) return;

		final double rptim = 4.37526908801129966e-3;
		double theta = gsto % TWOPI;
		// aonv is (n/XKE)^(2/3), which is 1/a in Earth radii.
		double aonv = Math.pow(nm / XKE, X2O3);
		if (irez == 2) {
			// Geopotential resonance of 12 hour orbits.
			double cosisq = cosim * cosim;
			double eoc = em * emsq;
			double g201 = -0.306 - (em - 0.64) * 0.440;
			double g211, g310, g322, g410, g422, g520, g521, g532, g533;
			// Polynomial fits in e, chosen by ranges: the main set splits at 0.65, g520 again at
			// 0.715, and g533, g521 and g532 at 0.7.
			if (em <= 0.65) {
				g211 = 3.616 - 13.2470 * em + 16.2900 * emsq;
				g310 = -19.302 + 117.3900 * em - 228.4190 * emsq + 156.5910 * eoc;
				g322 = -18.9068 + 109.7927 * em - 214.6334 * emsq + 146.5816 * eoc;
				g410 = -41.122 + 242.6940 * em - 471.0940 * emsq + 313.9530 * eoc;
				g422 = -146.407 + 841.8800 * em - 1629.014 * emsq + 1083.4350 * eoc;
				g520 = -532.114 + 3017.977 * em - 5740.032 * emsq + 3708.2760 * eoc;
			} else {
				g211 = -72.099 + 331.819 * em - 508.738 * emsq + 266.724 * eoc;
				g310 = -346.844 + 1582.851 * em - 2415.925 * emsq + 1246.113 * eoc;
				g322 = -342.585 + 1554.908 * em - 2366.899 * emsq + 1215.972 * eoc;
				g410 = -1052.797 + 4758.686 * em - 7193.992 * emsq + 3651.957 * eoc;
				g422 = -3581.690 + 16178.110 * em - 24462.770 * emsq + 12422.520 * eoc;
				g520 = em > 0.715 ? -5149.66 + 29936.92 * em - 54087.36 * emsq + 31324.56 * eoc
						: 1464.74 - 4664.75 * em + 3763.64 * emsq;
			}
			if (em < 0.7) {
				g533 = -919.22770 + 4988.6100 * em - 9064.7700 * emsq + 5542.21 * eoc;
				g521 = -822.71072 + 4568.6173 * em - 8491.4146 * emsq + 5337.524 * eoc;
				g532 = -853.66600 + 4690.2500 * em - 8624.7700 * emsq + 5341.4 * eoc;
			} else {
				g533 = -37995.780 + 161616.52 * em - 229838.20 * emsq + 109377.94 * eoc;
				g521 = -51752.104 + 218913.95 * em - 309468.16 * emsq + 146349.42 * eoc;
				g532 = -40023.880 + 170470.89 * em - 242699.48 * emsq + 115605.82 * eoc;
			}
			double sini2 = sinim * sinim;
			double f220 = 0.75 * (1.0 + 2.0 * cosim + cosisq);
			double f221 = 1.5 * sini2;
			double f321 = 1.875 * sinim * (1.0 - 2.0 * cosim - 3.0 * cosisq);
			double f322 = -1.875 * sinim * (1.0 + 2.0 * cosim - 3.0 * cosisq);
			double f441 = 35.0 * sini2 * f220;
			double f442 = 39.3750 * sini2 * sini2;
			double f522 = 9.84375 * sinim * (sini2 * (1.0 - 2.0 * cosim - 5.0 * cosisq)
					+ 0.33333333 * (-2.0 + 4.0 * cosim + 6.0 * cosisq));
			double f523 = sinim * (4.92187512 * sini2 * (-2.0 - 4.0 * cosim + 10.0 * cosisq)
					+ 6.56250012 * (1.0 + 2.0 * cosim - 3.0 * cosisq));
			double f542 = 29.53125 * sinim * (2.0 - 8.0 * cosim + cosisq * (-12.0 + 8.0 * cosim + 10.0 * cosisq));
			double f543 = 29.53125 * sinim * (-2.0 - 8.0 * cosim + cosisq * (12.0 + 8.0 * cosim - 10.0 * cosisq));
			// temp1 gains one more factor of aonv at each harmonic degree, from 3n²/a² up to
			// 3n²/a⁵.
			double temp1 = 3.0 * nm * nm * aonv * aonv;
			double temp = temp1 * 1.7891679e-6;
			d2201 = temp * f220 * g201;
			d2211 = temp * f221 * g211;
			temp1 = temp1 * aonv;
			temp = temp1 * 3.7393792e-7;
			d3210 = temp * f321 * g310;
			d3222 = temp * f322 * g322;
			temp1 = temp1 * aonv;
			temp = 2.0 * temp1 * 7.3636953e-9;
			d4410 = temp * f441 * g410;
			d4422 = temp * f442 * g422;
			temp1 = temp1 * aonv;
			temp = temp1 * 1.1428639e-7;
			d5220 = temp * f522 * g520;
			d5232 = temp * f523 * g532;
			temp = 2.0 * temp1 * 2.1765803e-9;
			d5421 = temp * f542 * g521;
			d5433 = temp * f543 * g533;
			// The resonance angle for half-day orbits is M + 2Ω − 2θ.
			xlamo = (mo + nodeo + nodeo - theta - theta) % TWOPI;
			// The rate of xlamo minus the mean motion, so that xldot in the integrator is xni +
			// xfact.
			xfact = mdot + dmdt + 2.0 * (nodedot + dnodt - rptim) - noUnkozai;
		} else {
			// Synchronous resonance of one day orbits.
			double g200 = 1.0 + emsq * (-2.5 + 0.8125 * emsq);
			double g310 = 1.0 + 2.0 * emsq;
			double g300 = 1.0 + emsq * (-6.0 + 6.60937 * emsq);
			double f220 = 0.75 * (1.0 + cosim) * (1.0 + cosim);
			double f311 = 0.9375 * sinim * sinim * (1.0 + 3.0 * cosim) - 0.75 * (1.0 + cosim);
			double f330 = 1.0 + cosim;
			f330 = 1.875 * f330 * f330 * f330;
			// del1 first holds the shared base 3n²/a². del2 and del3 read it before it is
			// overwritten below.
			del1 = 3.0 * nm * nm * aonv * aonv;
			del2 = 2.0 * del1 * f220 * g200 * 1.7891679e-6;
			del3 = 3.0 * del1 * f330 * g300 * 2.2123015e-7 * aonv;
			del1 = del1 * f311 * g310 * 2.1460748e-6 * aonv;
			xlamo = (mo + nodeo + argpo - theta) % TWOPI;
			xfact = mdot + xpidot - rptim + dmdt + domdt + dnodt - noUnkozai;
		}
	}

	/**
	 * Propagates to the given instant. Throws ObjectDecayed when the orbit has degenerated by
	 * then: eccentricity out of range, negative mean motion or semi-latus rectum, or a radius
	 * below one Earth radius.
	 */
	public Sgp4Data runSgp4(Instant instant) throws ObjectDecayed {
		// Minutes since epoch: 90 s after epoch gives 1.5, and instants before epoch give negative
		// t.
		double t = epoch.until(instant, ChronoUnit.NANOS) / 6.0e10; // minutes since epoch

		// Secular gravity and atmospheric drag.
		double xmdf = mo + mdot * t;
		double argpdf = argpo + argpdot * t;
		double nodedf = nodeo + nodedot * t;
		double argpm = argpdf;
		double mm = xmdf;
		double t2 = t * t;
		double nodem = nodedf + nodecf * t2;
		double tempa = 1.0 - cc1 * t;
		double tempe = bstar * cc4 * t;
		double templ = t2cof * t2;
		// This branch runs only for a perigee of at least 220 km that is not deep space. It adds
		// perigee-dependent drag and the t³ to t⁵ terms.
		if (!simple) {
			double delomg = omgcof * t;
			double delm = xmcof * (Math.pow(1.0 + eta * Math.cos(xmdf), 3) - delmo);
			double temp = delomg + delm;
			mm = xmdf + temp;
			argpm = argpdf - temp;
			double t3 = t2 * t;
			double t4 = t3 * t;
			tempa = tempa - d2 * t2 - d3 * t3 - d4 * t4;
			tempe = tempe + bstar * cc5 * (Math.sin(mm) - sinmao);
			templ = templ + t3cof * t3 + t4 * (t4cof + t * t5cof);
		}
		double nm = noUnkozai;
		double em = ecco;
		double inclm = inclo;
		if (deepSpace) {
			final double rptim = 4.37526908801129966e-3;
			// The sidereal angle at t, advanced from gsto at the constant rate rptim.
			double theta = (gsto + t * rptim) % TWOPI;
			em = em + dedt * t;
			inclm = inclm + didt * t;
			argpm = argpm + domdt * t;
			nodem = nodem + dnodt * t;
			mm = mm + dmdt * t;
			if (irez != 0) {
				double[] nl = integrateResonance(t);
				nm = nl[0];
				// The integrated resonance angle is turned back into a mean anomaly: node, perigee
				// argument and θ are taken once for irez 1, and twice node and θ for irez 2.
				mm = irez == 1 ? nl[1] - nodem - argpm + theta : nl[1] - 2.0 * nodem + 2.0 * theta;
			}
		}
		// Checked before the power below, which would give NaN for a negative mean motion.
		if (nm <= 0.0) throw new ObjectDecayed("Mean motion not positive at " + instant);
		double am = Math.pow(XKE / nm, X2O3) * tempa * tempa;
		// The mean motion is recomputed from the drag-reduced semi-major axis am, and the
		// short-period terms use it.
		nm = XKE / Math.pow(am, 1.5);
		em = em - tempe;
		if (em >= 1.0 || em < -0.001) throw new ObjectDecayed("Eccentricity out of range at " + instant);
		// A floor of 1e-6 keeps later divisions and the atan2 well defined for circular orbits.
		if (em < 1.0e-6) em = 1.0e-6;
		mm = mm + noUnkozai * templ;
		double xlm = mm + argpm + nodem;
		nodem = nodem % TWOPI;
		argpm = argpm % TWOPI;
		xlm = xlm % TWOPI;
		// The mean anomaly is rebuilt from the reduced mean longitude so that all three angles
		// stay consistent.
		mm = (xlm - argpm - nodem) % TWOPI;

		// Lunar and solar periodics.
		double ep = em, xincp = inclm, argpp = argpm, nodep = nodem, mp = mm;
		double sinip = Math.sin(inclm), cosip = Math.cos(inclm);
		double axlcof = xlcof, aaycof = aycof, acon41 = con41, ax1mth2 = x1mth2, ax7thm1 = x7thm1;
		if (deepSpace) {
			double[] p = lunarSolarPeriodics(t);
			ep += p[0];
			xincp += p[1];
			double pl = p[2], pgh = p[3], ph = p[4], pinc = p[1];
			sinip = Math.sin(xincp);
			cosip = Math.cos(xincp);
			// 0.2 rad is about 11.5°. Below it, dividing ph by sin i would grow too large, so the
			// Lyddane form is used.
			if (xincp >= 0.2) {
				ph = ph / sinip;
				pgh = pgh - cosip * ph;
				argpp += pgh;
				nodep += ph;
				mp += pl;
			} else {
				// Lyddane's modification for low inclinations.
				double sinop = Math.sin(nodep), cosop = Math.cos(nodep);
				double alfdp = sinip * sinop + ph * cosop + pinc * cosip * sinop;
				double betdp = sinip * cosop - ph * sinop + pinc * cosip * cosop;
				nodep = nodep % TWOPI;
				double xls = mp + argpp + cosip * nodep + pl + pgh - pinc * nodep * sinip;
				double xnoh = nodep;
				nodep = Math.atan2(alfdp, betdp);
				// Keeps the new node within π of the old one, so a wrap of atan2 adds no jump of
				// 2π.
				if (Math.abs(xnoh - nodep) > Math.PI) {
					nodep += nodep < xnoh ? TWOPI : -TWOPI;
				}
				mp += pl;
				argpp = xls - mp - cosip * nodep;
			}
			// A negative inclination is flipped, and node and perigee turn by π to describe the
			// same orbit.
			if (xincp < 0.0) {
				xincp = -xincp;
				nodep += Math.PI;
				argpp -= Math.PI;
			}
			if (ep < 0.0 || ep > 1.0) throw new ObjectDecayed("Eccentricity out of range at " + instant);
			sinip = Math.sin(xincp);
			cosip = Math.cos(xincp);
			// The perturbed inclination changes these coefficients, so they are recomputed from
			// xincp.
			aaycof = -0.5 * J3OJ2 * sinip;
			axlcof = -0.25 * J3OJ2 * sinip * (3.0 + 5.0 * cosip) / Math.max(Math.abs(1.0 + cosip), 1.5e-12);
			double cosisq = cosip * cosip;
			acon41 = 3.0 * cosisq - 1.0;
			ax1mth2 = 1.0 - cosisq;
			ax7thm1 = 7.0 * cosisq - 1.0;
		}

		// Long period periodics.
		double axnl = ep * Math.cos(argpp);
		double temp = 1.0 / (am * (1.0 - ep * ep));
		double aynl = ep * Math.sin(argpp) + temp * aaycof;
		double xl = mp + argpp + nodep + temp * axlcof * axnl;

		// Kepler's equation.
		double u = (xl - nodep) % TWOPI;
		double eo1 = u, sineo1 = 0.0, coseo1 = 0.0;
		double tem5 = 9999.9;
		// Ends at a step below 1e-12 or after 10 iterations. Hitting the limit throws nothing.
		for (int ktr = 1; Math.abs(tem5) >= 1.0e-12 && ktr <= 10; ktr++) {
			sineo1 = Math.sin(eo1);
			coseo1 = Math.cos(eo1);
			tem5 = (u - aynl * coseo1 + axnl * sineo1 - eo1) / (1.0 - coseo1 * axnl - sineo1 * aynl);
			// Each step is held within ±0.95 rad so that a poor start cannot send eo1 far off.
			tem5 = Math.max(-0.95, Math.min(0.95, tem5));
			eo1 += tem5;
		}

		// Short period periodics.
		double ecose = axnl * coseo1 + aynl * sineo1;
		double esine = axnl * sineo1 - aynl * coseo1;
		double el2 = axnl * axnl + aynl * aynl;
		double pl = am * (1.0 - el2);
		// A negative pl would make the sqrt calls below NaN.
		if (pl < 0.0) throw new ObjectDecayed("Semi-latus rectum negative at " + instant);
		double rl = am * (1.0 - ecose);
		double rdotl = Math.sqrt(am) * esine / rl;
		double rvdotl = Math.sqrt(pl) / rl;
		double betal = Math.sqrt(1.0 - el2);
		temp = esine / (1.0 + betal);
		double sinu = am / rl * (sineo1 - aynl - axnl * temp);
		double cosu = am / rl * (coseo1 - axnl + aynl * temp);
		double su = Math.atan2(sinu, cosu);
		double sin2u = (cosu + cosu) * sinu;
		double cos2u = 1.0 - 2.0 * sinu * sinu;
		temp = 1.0 / pl;
		double temp1 = 0.5 * J2 * temp;
		double temp2 = temp1 * temp;

		// Radius in Earth radii with the J2 short-period corrections. It is checked against 1.0
		// before returning.
		double mrt = rl * (1.0 - 1.5 * temp2 * betal * acon41) + 0.5 * temp1 * ax1mth2 * cos2u;
		su = su - 0.25 * temp2 * ax7thm1 * sin2u;
		double xnode = nodep + 1.5 * temp2 * cosip * sin2u;
		double xinc = xincp + 1.5 * temp2 * cosip * sinip * cos2u;
		// nm divided by XKE puts the J2 corrections in the same time unit as rdotl and rvdotl.
		double mvt = rdotl - nm * temp1 * ax1mth2 * sin2u / XKE;
		double rvdot = rvdotl + nm * temp1 * (ax1mth2 * cos2u + 1.5 * acon41) / XKE;

		// Orientation vectors.
		double sinsu = Math.sin(su), cossu = Math.cos(su);
		double snod = Math.sin(xnode), cnod = Math.cos(xnode);
		double sini = Math.sin(xinc), cosi = Math.cos(xinc);
		double xmx = -snod * cosi;
		double xmy = cnod * cosi;
		double ux = xmx * sinsu + cnod * cossu;
		double uy = xmy * sinsu + snod * cossu;
		double uz = sini * sinsu;
		double vx = xmx * cossu - cnod * sinsu;
		double vy = xmy * cossu - snod * sinsu;
		double vz = sini * cossu;
		if (mrt < 1.0) throw new ObjectDecayed("Decayed before " + instant);
		// Position is the radius along u. Velocity is the radial rate along u plus the transverse
		// rate along v.
		return new Sgp4Data(instant, mrt * ux, mrt * uy, mrt * uz,
				mvt * ux + rvdot * vx, mvt * uy + rvdot * vy, mvt * uz + rvdot * vz);
	}

	/**
	 * Integrates the resonance terms from epoch in steps of 720 minutes. Returns the mean motion
	 * and the mean longitude at t.
	 */
	private double[] integrateResonance(double t) {
		final double fasx2 = 0.13130908, fasx4 = 2.8843198, fasx6 = 0.37448087;
		final double g22 = 5.7686396, g32 = 0.95240898, g44 = 1.8014998, g52 = 1.0508330, g54 = 4.4108898;
		final double stepp = 720.0, step2 = 259200.0;
		// The step follows the sign of t. At t = 0 the loop exits at once with ft = 0.
		double delt = t > 0.0 ? stepp : -stepp;
		// Each call restarts from epoch, so the cost grows with |t|/720. For t = 2000, two full
		// steps reach 1440 and the last 560 minutes go into ft.
		double atime = 0.0, xli = xlamo, xni = noUnkozai;
		double xndt, xldot, xnddt, ft;
		while (true) {
			if (irez != 2) {
				xndt = del1 * Math.sin(xli - fasx2) + del2 * Math.sin(2.0 * (xli - fasx4))
						+ del3 * Math.sin(3.0 * (xli - fasx6));
				xldot = xni + xfact;
				xnddt = del1 * Math.cos(xli - fasx2) + 2.0 * del2 * Math.cos(2.0 * (xli - fasx4))
						+ 3.0 * del3 * Math.cos(3.0 * (xli - fasx6));
			} else {
				double xomi = argpo + argpdot * atime;
				double x2omi = xomi + xomi;
				double x2li = xli + xli;
				xndt = d2201 * Math.sin(x2omi + xli - g22) + d2211 * Math.sin(xli - g22)
						+ d3210 * Math.sin(xomi + xli - g32) + d3222 * Math.sin(-xomi + xli - g32)
						+ d4410 * Math.sin(x2omi + x2li - g44) + d4422 * Math.sin(x2li - g44)
						+ d5220 * Math.sin(xomi + xli - g52) + d5232 * Math.sin(-xomi + xli - g52)
						+ d5421 * Math.sin(xomi + x2li - g54) + d5433 * Math.sin(-xomi + x2li - g54);
				xldot = xni + xfact;
				xnddt = d2201 * Math.cos(x2omi + xli - g22) + d2211 * Math.cos(xli - g22)
						+ d3210 * Math.cos(xomi + xli - g32) + d3222 * Math.cos(-xomi + xli - g32)
						+ d5220 * Math.cos(xomi + xli - g52) + d5232 * Math.cos(-xomi + xli - g52)
						+ 2.0 * (d4410 * Math.cos(x2omi + x2li - g44) + d4422 * Math.cos(x2li - g44)
						+ d5421 * Math.cos(xomi + x2li - g54) + d5433 * Math.cos(-xomi + x2li - g54));
			}
			// The chain rule: the second derivative is the derivative with respect to the angle
			// times xldot.
			xnddt = xnddt * xldot;
			// Stops once the remaining time is less than one step.
			if (Math.abs(t - atime) < stepp) {
				ft = t - atime;
				break;
			}
			// A second-order Taylor step. step2 is 720²/2 = 259200.
			xli = xli + xldot * delt + xndt * step2;
			xni = xni + xndt * delt + xnddt * step2;
			atime = atime + delt;
		}
		// The same Taylor form over the final partial interval ft gives n and the resonance
		// longitude at t.
		return new double[] {
				xni + xndt * ft + xnddt * ft * ft * 0.5,
				xli + xldot * ft + xndt * ft * ft * 0.5 };
	}

	/**
	 * Lunar and solar periodic changes at t: eccentricity, inclination, mean anomaly, argument
	 * of perigee and node, in that order (before the division by sin(i) of the last two).
	 */
	private double[] lunarSolarPeriodics(double t) {
		final double zns = 1.19459e-5, zes = 0.01675, znl = 1.5835218e-4, zel = 0.05490;
		// Solar phase at t. The 2e·sin M term gives the true anomaly to first order in e.
		double zm = zmos + zns * t;
		double zf = zm + 2.0 * zes * Math.sin(zm);
		double sinzf = Math.sin(zf);
		// f2 and f3 are the sin² and sin·cos terms that scale each amplitude.
		double f2 = 0.5 * sinzf * sinzf - 0.25;
		double f3 = -0.5 * sinzf * Math.cos(zf);
		double ses = se2 * f2 + se3 * f3;
		double sis = si2 * f2 + si3 * f3;
		double sls = sl2 * f2 + sl3 * f3 + sl4 * sinzf;
		double sghs = sgh2 * f2 + sgh3 * f3 + sgh4 * sinzf;
		double shs = sh2 * f2 + sh3 * f3;
		// The same steps with the lunar phase, rate and eccentricity.
		zm = zmol + znl * t;
		zf = zm + 2.0 * zel * Math.sin(zm);
		sinzf = Math.sin(zf);
		f2 = 0.5 * sinzf * sinzf - 0.25;
		f3 = -0.5 * sinzf * Math.cos(zf);
		double sel = ee2 * f2 + e3 * f3;
		double sil = xi2 * f2 + xi3 * f3;
		double sll = xl2 * f2 + xl3 * f3 + xl4 * sinzf;
		double sghl = xgh2 * f2 + xgh3 * f3 + xgh4 * sinzf;
		double shll = xh2 * f2 + xh3 * f3;
		// Solar and lunar parts are summed for each element.
		return new double[] { ses + sel, sis + sil, sls + sll, sghs + sghl, shs + shll };
	}
}
