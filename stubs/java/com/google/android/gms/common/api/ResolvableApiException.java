// Stand-in for Google Play services, a host program on the phone that these machines lack:
// a failure the user can resolve on a screen that the exception opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    private final Intent m_resolution;

    public ResolvableApiException(int statusCode, String message, Intent resolution) {
        super(statusCode, message);
        m_resolution = resolution;
    }

    /** Opens the resolution screen; its result comes back to the activity with requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(m_resolution, requestCode);
    }
}
