package norlavel;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Class of utility calculation <br>
 */
public class JulianDate {

	private static int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Calculates if a given year is a leap year
	 * 
	 * @param year
	 *            : year to test
	 * @return true if it is a leap year else false
	 */
	private static boolean isLeapYear(int year) {
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	/**
	 * Gets the number of processed days since the year
	 * 
	 * @return a double value
	 */
	public static double toJulianDayOfYear(Instant instant) {

		LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.of("UTC"));

		// Day count starts at 1.0 at 0h on 1 January. 8.64E13 is nanoseconds per day.
		return (dateTime.getDayOfYear()) + (dateTime.getHour() / 24.0) + (dateTime.getMinute() / 1440.0)
				+ (dateTime.getSecond() / 86400.0) + (dateTime.getNano() / 8.64E13);
	}

	/**
	 * Calculates the number of elapsed seconds since previous midnight <br>
	 */
	public static double secondsSinceLastMidnight(Instant instant) {

		LocalDateTime dateTime = LocalDateTime
				.ofInstant(instant, ZoneId.of("UTC"));

		return (dateTime.getHour() * 3600) + (dateTime.getMinute() * 60.0) + (dateTime.getSecond())
				+ (dateTime.getNano() / 1e9);

	}

	/**
	 * Gets the Julian ephemeris date for the first day of the year <br>
	 * 
	 * @param year
	 * @return the Julian ephemeris date for the first day of the year in argument
	 */
	private static double julianDateOfYear(int year) {
		int previousYear = year - 1;
		// Gregorian century correction; a and b come from the previous year because January counts
		// as month 13.
		long a = floorDiv(previousYear, 100L);
		long b = 2L - a + floorDiv(a, 4L);
		// Julian date of 0h on the day before 1 January, which the 1-based dayOfYear makes up for,
		// with January taken as month 13 of the previous year (floor(30.6001*14) = 428). For 2000:
		// 730134 + 428 + 1720994.5 - 13 = 2451543.5.
		return Math.floor(previousYear * 365.25) + Math.floor(30.6001 * 14) + 1720994.5 + b;

	}

	/**
	 * Calculates the integer part of a division, rounded towards negative infinity <br>
	 */
	private static long floorDiv(long x, long y) {
		// Floors rather than truncates, so negative years round down: -1/100 gives -1, not 0.
		return (long) Math.floor(x * 1.0 / y);
	}

	/**
	 * Calculates the number of elapsed days since the year
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return the number of elapsed days since the year
	 */
	private static int dayOfYear(int year, int month, int day) {
		int sum = 0;
		for (int i = 0; i < month - 1; i++) {
			sum += JulianDate.daysPerMonth[i];
		}
		sum += day;
		// The leap day counts only from March onward.
		if (JulianDate.isLeapYear(year) && (month > 2)) {
			sum += 1;
		}
		return sum;
	}

	/**
	 * Calculates the Julian date of the given instant <br>
	 */
	public static double julianValue(final Instant instant) {

		int year;
		int month;
		int day;
		int hour;
		int min;
		int sec;
		int nano;
		LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.of("UTC"));

		year = dateTime.getYear();
		month = dateTime.getMonthValue();
		day = dateTime.getDayOfMonth();
		hour = dateTime.getHour();
		min = dateTime.getMinute();
		sec = dateTime.getSecond();
		nano = dateTime.getNano();

		return JulianDate.julianDateOfYear(year) + JulianDate.dayOfYear(year, month, day)
				+ (hour / 24.0 + (min / 1440.0) + (sec / 86400.0) + (nano / 8.64E13));
	}

	/**
	 * Calculates the number of elapsed days since January 1st, 2000 <br>
	 */
	public static double julianDaysSince2000(final Instant instant) {

		int year;
		int month;
		int day;
		LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.of("UTC"));

		year = dateTime.getYear();
		month = dateTime.getMonthValue();
		day = dateTime.getDayOfMonth();

		// No time of day is added, so 1 January 2000 gives -0.5, since this reference instant
		// falls at noon.
		return JulianDate.julianDateOfYear(year) + JulianDate.dayOfYear(year, month, day) - 2451545.0;

	}

	/**
	 * Calculates the number of days since January 1st, 1950 <br>
	 */
	public static double daysSince1950(final Instant instant) {
		Instant epoch = Instant.parse("1950-01-01T00:00:00Z");
		// Adds 1.0 so that 1950-01-01T00:00Z gives 1.0.
		return epoch.until(instant, ChronoUnit.NANOS) / 8.64E13 + 1.0;
	}

	/**
	 * Retrieves date and time from year and Julian date <br>
	 * 
	 * @param year
	 * @param jDay
	 * @return the corresponding Instant
	 */
	public static Instant toInstant(int year, double jDay) {

		int jDayInt, day, month, hour, min, sec, nano;
		double jDayDec;

		// jDay uses the same 1-based count as toJulianDayOfYear. In 2024, 60.5 gives 29 February
		// 12:00.
		jDayInt = (int) jDay;
		day = jDayInt;

		month = 0;
		for (int i = 0; i < JulianDate.daysPerMonth.length; i++) {
			int monthDays;
			if (JulianDate.isLeapYear(year) && (i == 1)) {
				monthDays = daysPerMonth[i] + 1;
			}
			else {
				monthDays = daysPerMonth[i];
			}
			if (day <= monthDays) {
				break;
			}
			day -= monthDays;
			month += 1;
		}
		month += 1;
		jDayDec = jDay - jDayInt;

		// Each time unit is truncated and then taken off the remaining fraction.
		hour = (int) (jDayDec * 24);
		jDayDec -= hour / 24.;
		min = (int) (jDayDec * 1440);
		jDayDec -= min / 1440.;
		sec = (int) (jDayDec * 86400);
		jDayDec -= sec / 86400.;
		nano = (int) (jDayDec * 86400e9);

		return LocalDateTime.of(year, month, day, hour, min, sec, nano).atZone(ZoneId.of("UTC")).toInstant();

	}

}
