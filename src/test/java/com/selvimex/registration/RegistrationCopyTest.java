package com.selvimex.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import stubs.backend.Backend;

/** The registration copy, in a JVM of its own: the copy mode it leaves on stays with the app's static state. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationCopyTest {

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    @Test
    public void copyMakesANewRegistration() throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(RegistrationJobsTest.home(), "SB_REGISTRATION"), null, "Inbox");
        screen = Screens.row(Screens.find(screen.getWindow().getDecorView(), android.widget.ListView.class), "SN-1002");
        shadowOf(screen).clickMenuItem(R.id.register_copy);
        screen = LaunchTest.run();
        assertEquals(RegistrationCopyActivity.class, screen.getClass());
        Activity copying = screen;
        shadowOf(screen).clickMenuItem(R.id.registration_save);
        screen = LaunchTest.run();
        ProductRegistration copy = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertTrue(Screens.dialogs().contains("Saved successfully"));
        assertEquals("PR-" + copy.getId(), copy.getCode());
        assertTrue(copy.getId() > 5003);
        assertEquals("SN-1002", copy.getProductSerial().getSerialNumber());
        assertTrue(Screens.search("ProductRegistration", "master_Code", copy.getCode()).contains("SN-1002"));
        copying.onBackPressed(); // Back: the screen closes, and once destroyed it is let go
        assertTrue(copying.isFinishing());
        RegistrationJobsTest.closed(copying, LaunchTest.run());
        assertNull(RegistrationCopyActivity.getInstance());
    }
}
