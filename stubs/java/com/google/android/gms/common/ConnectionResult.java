// Stand-in for Google Play services (not served here): the result codes ATrack GPS reads.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
