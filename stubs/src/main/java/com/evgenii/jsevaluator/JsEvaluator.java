// Stand-in for jsevaluator (com.evgenii.jsevaluator), not the real library: it evaluates JavaScript with
// the Rhino engine (org.mozilla:rhino) instead of a WebView.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Evaluates a script and reports the JavaScript string form of its value (as String(value) gives,
 * e.g. "5" for 2+3) or the error's message. As with the real library, the callback runs later on
 * the main thread.
 */
public class JsEvaluator {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
        this.context = context;
    }

    public void evaluate(String js) {
        evaluate(js, null);
    }

    public void evaluate(final String js, final JsCallback callback) {
        String result = null;
        String error = null;
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            Object value = cx.evaluateString(scope, js == null ? "" : js, "evaluate", 1, null);
            result = value instanceof Undefined ? "undefined" : org.mozilla.javascript.Context.toString(value);
        } catch (RhinoException e) {
            error = e.details();
        } catch (RuntimeException e) {
            error = String.valueOf(e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        if (callback == null) {
            return;
        }
        final String value = result;
        final String message = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    callback.onError(message);
                } else {
                    callback.onResult(value);
                }
            }
        });
    }

    public void destroy() {
    }
}
