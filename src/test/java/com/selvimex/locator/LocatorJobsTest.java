package com.selvimex.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.registration.RegistrationJobsTest;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocatorJobsTest {

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    @Test
    public void helpShowsRegionalPhones() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_LOCATOR");
        RegistrationJobsTest.tap(screen, "Service locator");
        screen = LaunchTest.run();
        screen.findViewById(R.id.txt_help_img).performClick();
        screen = LaunchTest.run();
        ListView centers = (ListView) screen.getFragmentManager().getFragments().get(0).getView();
        assertEquals(5, centers.getAdapter().getCount());
        List<String> first = LaunchTest.texts(centers.getAdapter().getView(0, null, centers));
        assertTrue(first.contains("T Serv Centers Reg 1") && first.contains("T Serv Centers Cont 1"));
    }
}
