/*
 * Reuses PartRltdPartSerialNewEditActivity under its own activity class; onCreate only delegates
 * to it.
 */
package com.selvimex.partinformation.activity;

import android.os.Bundle;

public class PartRelatedCopySerialActivity extends PartRltdPartSerialNewEditActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
