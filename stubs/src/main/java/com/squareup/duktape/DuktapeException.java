// Stand-in for duktape-android (com.squareup.duktape), not the real library: a JavaScript engine on
// Rhino (org.mozilla:rhino) with Duktape's evaluate contract.
package com.squareup.duktape;

public class DuktapeException extends RuntimeException {
    public DuktapeException(String message) {
        super(message);
    }
}
