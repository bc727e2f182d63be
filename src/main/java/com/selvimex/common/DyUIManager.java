/*
 * Keeps the Activity it is built with; metaProperties starts out null.
 */
package com.selvimex.common;

import android.app.Activity;

import java.util.Properties;

public class DyUIManager {

    Activity context;
    Properties metaProperties;

    public DyUIManager(Activity context) {
        this.context = context;
    }




}
