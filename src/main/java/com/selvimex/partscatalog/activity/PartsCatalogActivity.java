/*
 * Minimal activity that only shows the activity_parts_catalog layout.
 */
package com.selvimex.partscatalog.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.partscatalog.R;

public class PartsCatalogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_catalog);
    }
}
