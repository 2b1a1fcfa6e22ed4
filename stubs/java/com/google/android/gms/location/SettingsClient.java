// Stand-in for Google Play services, a host program on the phone that these machines lack:
// checks the device's own location settings against a request. High accuracy needs the GPS
// provider; a failure can be resolved on the system's location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Context m_context;

    SettingsClient(Context context) {
        m_context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsNeeded = false;
        for (LocationRequest locationRequest : request.m_requests) {
            gpsNeeded |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean satisfied = gpsNeeded
                ? manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                : manager.isLocationEnabled();
        if (satisfied) {
            return Task.forResult(new LocationSettingsResponse());
        }
        return Task.forException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "location settings not satisfied", new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
