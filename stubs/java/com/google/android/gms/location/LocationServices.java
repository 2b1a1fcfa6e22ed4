// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the entry point of its location service.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
