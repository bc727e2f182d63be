/*
 * Creates a TimePicker for an activity with an optional numeric id, disabling it on request; a
 * null activity gives null.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TimePicker;

public class MZTimePicker {

    private static MZTimePicker instance = null;

    /**
     * Returns null until a constructor runs, and the latest instance replaces earlier ones.
     */
    public static MZTimePicker getInstance() {
        return instance;
    }

    public MZTimePicker() {

        instance = this;
    }

    public View getTimePicker(Activity context, String Id, boolean isEnabled){

        TimePicker timePicker = null;

        if(context != null){//Create TimePicker

            timePicker = new TimePicker(context);

            if(Id != null){//Is id exits

                // Id must be a decimal integer string, or parseInt throws.
                timePicker.setId(Integer.parseInt(Id));
            }

            if(isEnabled == false){//Is disabled

                timePicker.setEnabled(false);
            }
        }return timePicker;
    }
}
