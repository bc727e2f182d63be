// Stand-in for duktape-android (com.squareup.duktape), not the real library: a JavaScript engine on
// Rhino (org.mozilla:rhino) with Duktape's evaluate contract.
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

/**
 * One engine with its own global scope, kept between evaluations until close(). evaluate gives a
 * number as Double, a string as String, a boolean as Boolean, and undefined or null as null.
 */
public final class Duktape implements Closeable {
    private ScriptableObject scope;

    private Duktape() {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    public synchronized Object evaluate(String script) {
        if (scope == null) {
            throw new NullPointerException("Null Duktape context - did you close your Duktape?");
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Object value = cx.evaluateString(scope, script, "?", 1, null);
            if (value == null || value instanceof Undefined) {
                return null;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof CharSequence) {
                return value.toString();
            }
            return Context.toString(value);
        } catch (RhinoException e) {
            throw new DuktapeException(e.details());
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }
}
