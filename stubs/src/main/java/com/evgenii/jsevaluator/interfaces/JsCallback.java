// Stand-in for jsevaluator (com.evgenii.jsevaluator), not the real library: it evaluates JavaScript with
// the Rhino engine (org.mozilla:rhino) instead of a WebView.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
