// Stand-in for Google Play services, a host program on the phone that these machines lack:
// what accuracy and update rate a caller wants from location.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int m_priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        m_priority = priority;
        return this;
    }

    /** Update rates matter to location updates, not to the settings check. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    int getPriority() {
        return m_priority;
    }
}
