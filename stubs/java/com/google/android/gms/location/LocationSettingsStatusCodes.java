// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the status code of a settings check that the user can resolve.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
