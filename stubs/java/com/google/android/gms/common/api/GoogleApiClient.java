// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the client that binds to the service. With no service to bind to, it only keeps its APIs.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> m_apis;
    private boolean m_connected;

    private GoogleApiClient(List<Api> apis) {
        m_apis = apis;
    }

    public void connect() {
        m_connected = !m_apis.isEmpty();
    }

    public static class Builder {
        private final List<Api> m_apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            m_apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(m_apis);
        }
    }
}
