package com.selvimex.components.phone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvimex.androidutils.R;

/**
 * This component is for phone layout
 * 
 */
public class PhoneLayout {
    /**
     * Create unique global instance of this singleton class
     */
    private static PhoneLayout phoneLayout = new PhoneLayout();

    /**
     * private constructor
     */
    private PhoneLayout() {
    }

    /**
     * Create phone layout instance
     * 
     * @return phone layout instance
     */
    public static PhoneLayout getInstance() {
        // Eagerly created single instance that holds no state, so sharing it is harmless.
        return phoneLayout;
    }

    /**
     * This method is responsible for creating phone layout
     * 
     * @param rootContext
     * @param mainLayout
     * @return
     */
    public View getPhoneView(Context rootContext, LinearLayout mainLayout) {
        // The parent is passed only so the root's layout params resolve against it. Attaching is
        // left to the caller, and the root must be a LinearLayout for the cast.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(rootContext)
                .inflate(R.layout.phone_layout, mainLayout, false);
        return layout;
    }

    /**
     * This method is responsible for creating phone layout
     * 
     * @param activity
     * @return
     */
    public View getPhoneView(Activity activity) {
        // With no parent, layout params declared on the XML root are not applied.
        return activity.getLayoutInflater().inflate(R.layout.phone_layout, null);
    }
}
