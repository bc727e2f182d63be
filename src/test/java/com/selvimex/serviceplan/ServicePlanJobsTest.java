package com.selvimex.serviceplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.ServiceJobsTest;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServicePlanJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    static Activity overview(String action) throws Exception {
        return Screens.overview(LaunchTest.tile(ServiceJobsTest.home("jsmith", "service123"), "SB_SERVICE_PLAN"), null, action);
    }

    @Test
    public void newPlanIsSavedAndSubmitted() throws Exception {
        Activity plan = overview("New");
        Screens.find(plan.getWindow().getDecorView(), EditText.class).setText("PLAN-9");
        shadowOf(plan).clickMenuItem(R.id.meta_sp_save);
        plan = LaunchTest.run();
        assertTrue(Screens.search("ServicePlan", "reference", "PLAN-9").contains("SP-"));
        shadowOf(plan).clickMenuItem(R.id.meta_sp_submit);
        plan = LaunchTest.run();
        assertTrue(Screens.search("ServicePlan", "reference", "PLAN-9").contains("Pending"));
        // turned, the submitted plan does not show the submit's message again
        String shown = Screens.dialogs().toString();
        plan.recreate();
        LaunchTest.run();
        assertEquals(shown, Screens.dialogs().toString());
        // the overview's Search finds it by its reference, and its row opens it
        String number = Screens.number("ServicePlan", "reference", "PLAN-9", "SP-");
        plan.finish();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), null, "Search"), "PLAN-9");
        plan = Screens.row(found.findViewById(com.selvimex.kubota.R.id.listViewResults), number);
        assertEquals(ServicePlanTemplateActivity.class, plan.getClass());
        assertTrue(LaunchTest.texts(plan.getWindow().getDecorView()).toString(), LaunchTest.texts(plan.getWindow().getDecorView()).contains("PLAN-9"));
    }

    @Test
    public void planPrintsItsPdfAndIsCopied() throws Exception {
        Activity inbox = overview("Inbox");
        ListView list = Screens.find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity plan = LaunchTest.run();
        assertEquals(ServicePlanTemplateActivity.class, plan.getClass());
        assertTrue(LaunchTest.texts(plan.getWindow().getDecorView()).contains("SP-600"));
        shadowOf(plan).clickMenuItem(R.id.meta_sp_print_pdf);
        LaunchTest.run();
        java.io.File[] pdf = plan.getFilesDir().listFiles((dir, name) -> name.startsWith("SP-600") && name.endsWith(".pdf"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf[0].toPath()), "ISO-8859-1").contains("Reference: PLAN-1"));
        shadowOf(plan).clickMenuItem(R.id.meta_sp_copy);
        Activity copy = LaunchTest.run();
        assertTrue(LaunchTest.texts(copy.getWindow().getDecorView()).contains("New"));
        assertTrue(LaunchTest.texts(copy.getWindow().getDecorView()).contains("PLAN-1"));
    }
}
