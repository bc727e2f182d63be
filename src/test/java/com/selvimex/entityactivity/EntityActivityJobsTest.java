package com.selvimex.entityactivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selvimex.androidutils.R;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.ServiceJobsTest;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EntityActivityJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void callIsLoggedOnAClaim() throws Exception {
        Activity inbox = LaunchTest.tile(ServiceJobsTest.home("jsmith", "service123"), "SB_WARRANTY");
        ListView list = Screens.find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(com.selvimex.warrantyclaims.R.id.mode_call);
        Activity call = LaunchTest.run();
        ((EditText) call.findViewById(R.id.edt_call_new_phone)).setText("555-0100");
        ((EditText) call.findViewById(R.id.edt_call_new_desc)).setText("Customer reports a leak");
        ((Spinner) call.findViewById(R.id.callTypeSpinner)).setSelection(1);
        ((com.selvimex.entityactivity.activity.EntityActivity) call).txt_attachment_icon.performClick();
        Activity after = LaunchTest.run();
        assertTrue(after instanceof com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity);
        assertTrue(Screens.search("Activity", "master_EntityId", "700").contains("Customer reports a leak"));
    }
}
