// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the location requests whose settings are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    final List<LocationRequest> m_requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        m_requests = requests;
    }

    public static final class Builder {
        private final List<LocationRequest> m_requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            m_requests.add(request);
            return this;
        }

        /** The stand-in's resolution always opens the location settings screen. */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(m_requests));
        }
    }
}
