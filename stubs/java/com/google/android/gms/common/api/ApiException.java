// Stand-in for Google Play services, a host program on the phone that these machines lack:
// a failed call to the service, with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int m_statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        m_statusCode = statusCode;
    }

    public int getStatusCode() {
        return m_statusCode;
    }
}
