package norlavel;

import java.io.Serializable;

import org.threeten.bp.Instant;

/**
 * The state of an object at one instant, as Sgp4Unit gives it: position in Earth radii and
 * velocity in Earth radii per time unit (1 / xke minutes), both in the TEME frame. Elevation and
 * azimuth start above 90 and 360, which marks them as not computed yet.
 */
public class Sgp4Data implements Serializable {
	static final long serialVersionUID = 0L;

	private final Instant timeStamp;
	private final double x, y, z;
	private final double xdot, ydot, zdot;
	private double elevation = 100.0;
	private double azimuth = 400.0;

	Sgp4Data(Instant timeStamp, double x, double y, double z, double xdot, double ydot, double zdot) {
		this.timeStamp = timeStamp;
		this.x = x;
		this.y = y;
		this.z = z;
		this.xdot = xdot;
		this.ydot = ydot;
		this.zdot = zdot;
	}

	public Instant getTimeStamp() { return timeStamp; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public double getXdot() { return xdot; }
	public double getYdot() { return ydot; }
	public double getZdot() { return zdot; }
	public double getElevation() { return elevation; }
	public void setElevation(double elevation) { this.elevation = elevation; }
	public double getAzimuth() { return azimuth; }
	public void setAzimuth(double azimuth) { this.azimuth = azimuth; }
}
