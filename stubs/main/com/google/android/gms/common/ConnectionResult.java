// Stand-in for Google Play services (com.google.android.gms), which needs the Play services app on
// the phone: only what SetUp calls. The client hands on to the platform's LocationManager.
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
