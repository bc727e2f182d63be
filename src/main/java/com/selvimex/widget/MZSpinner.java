/*
 * Creates a plain Spinner for an activity with an optional numeric id, disabling it on request; a
 * null activity gives null.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

public class MZSpinner {

    private static MZSpinner instance = null;

    /**
     * Null until a constructor runs, and each new instance replaces the shared one.
     */
    public static MZSpinner getInstance() {
        return instance;
    }

    public MZSpinner() {

        instance = this;

    }

    public View getSpinner(Activity context, String Id, boolean isEnabled){

        Spinner spinner = null;

        if (context != null){//Create Spinner

            spinner = new Spinner(context);

            if (Id != null){//Is id exits

                // Id must be a decimal integer string, otherwise parseInt throws
                // NumberFormatException.
                spinner.setId(Integer.parseInt(Id));
            }

            if (isEnabled == false){//Is disabled

                spinner.setEnabled(false);
            }
        }
        return spinner;
    }
}
