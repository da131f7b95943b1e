/*
 * Stand-in for Google Play services location (a device service): only the members that this app
 * calls. It hands on to android.location.LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
