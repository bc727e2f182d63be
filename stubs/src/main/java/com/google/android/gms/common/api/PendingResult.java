// Stand-in for Google Play services (com.google.android.gms), not the real library: plain classes that
// let the code run without Play services.
package com.google.android.gms.common.api;

/** A result that is already known; the callback gets it at once. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
