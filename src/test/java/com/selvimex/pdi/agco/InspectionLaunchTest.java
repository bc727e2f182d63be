package com.selvimex.pdi.agco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.HomeFragment;
import com.selvimex.pdi.fragment.LoginFragment;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/**
 * The inspection app: its splash opens the inspection main screen, which shows its sign-in; the
 * seed user signs in (the date formats of the user's locale come with it) and reaches the home.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionLaunchTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void inspectionApp() throws Exception {
        Activity screen = LaunchTest.launch(AgcoSplashScreenActivity.class);
        assertEquals(AgcoCustomActivity.class, screen.getClass());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.activity_main) instanceof LoginFragment);

        assertTrue(LaunchTest.onScreen(screen, R.id.userName));
        assertTrue(LaunchTest.onScreen(screen, R.id.password));
        assertTrue(LaunchTest.onScreen(screen, R.id.signIn));
        ((TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        screen = LaunchTest.run();
        assertEquals(HomeFragment.class, screen.getFragmentManager().findFragmentById(R.id.activity_main).getClass());
    }
}
