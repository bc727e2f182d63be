package com.selvimex.warrantyclaims;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.warrantyclaims.R;
import com.selvimex.service.ServiceJobsTest;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    static Activity inbox() throws Exception {
        return LaunchTest.tile(ServiceJobsTest.home("jsmith", "service123"), "SB_WARRANTY");
    }

    @Test
    public void newClaimIsSaved() throws Exception {
        Activity inbox = inbox();
        inbox.findViewById(R.id.fab).performClick();
        Activity form = LaunchTest.run();
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("W-9");
        form.onBackPressed();
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_save);
        claim = LaunchTest.run();
        assertTrue(Screens.search("Claim", "entityReference", "W-9").contains("CL-"));
        assertTrue(Screens.search("WQClaim", "master_EntityStatus", "Draft").contains("CL-1000"));
    }

    @Test
    public void claimAmountsAreRecalculated() throws Exception {
        Activity inbox = inbox();
        ListView list = Screens.find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_recalculate);
        LaunchTest.run();
        ServiceJobsTest.tapDialog("Yes");
        claim = LaunchTest.run();
        assertTrue(LaunchTest.texts(claim.getWindow().getDecorView()).toString().contains("176.00"));
        assertTrue(Screens.search("Claim", "entityCode", "CL-700").contains("176.00"));
    }
}
