// Stand-in for Google Play services (com.google.android.gms), not the real library: plain classes that
// let the code run without Play services.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
