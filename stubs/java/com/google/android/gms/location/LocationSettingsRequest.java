// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the location requests whose settings are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    final List<LocationRequest> m_requests;
    final boolean m_alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        m_requests = requests;
        m_alwaysShow = alwaysShow;
    }

    public static final class Builder {
        private final List<LocationRequest> m_requests = new ArrayList<>();
        private boolean m_alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            m_requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            m_alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(m_requests), m_alwaysShow);
        }
    }
}
