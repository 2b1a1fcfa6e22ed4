// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the client that binds to the service. There is no service to bind to, so connect() and
// disconnect() do nothing; the location settings check works without it.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
