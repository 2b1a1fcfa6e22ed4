// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the answer of a location settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
