// Stand-in for Google Play services, a host program on the phone that these machines lack:
// the handle of one service API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
