package com.selvimex.pdi.agco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.pdi.InspectionJobsTest;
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

    /** The signed-in home's Inspection tile opens the overview. */
    static Activity overview() throws Exception {
        Activity screen = LaunchTest.launch(AgcoSplashScreenActivity.class);
        ((TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        LaunchTest.run().findViewById(R.id.imgView_Inspection).performClick();
        return LaunchTest.run();
    }

    /** On the app's own session (no main-app sign-in before it), the overview's Inbox lists the saved inspection, and its row opens the form. */
    @Test
    public void inbox() throws Exception {
        Activity screen = Screens.overview(overview(), null, "Inbox");
        ListView rows = screen.findViewById(R.id.listviewInbox);
        Screens.row(rows, "INSP-1000");
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals(com.selvimex.pdi.activity.InspectionFormActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Engine Hours"));
        com.selvimex.pdi.InspectionJobsTest.formHasTheRoom(screen);
    }

    /**
     * The overview's New offers Inspect in the action bar; with a form it saves a new inspection
     * and opens it, and the form's Save stores what was typed.
     */
    @Test
    public void newInspection() throws Exception {
        Activity screen = Screens.overview(overview(), null, "New");
        ((android.widget.Spinner) screen.findViewById(R.id.inspectionFormSpinner)).setSelection(1);
        TextView inspect = shadowOf(screen).getOptionsMenu().findItem(R.id.inspect).getActionView().findViewById(R.id.menuButtonText);
        assertEquals("Inspect", inspect.getText().toString());
        inspect.performClick();
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        Activity form = LaunchTest.run();
        String number = LaunchTest.texts(form.getWindow().getDecorView()).stream().filter(t -> t.matches("Inspection # INSP-\\d+ Draft")).findFirst().get().split(" ")[2];
        InspectionJobsTest.input(form.getWindow().getDecorView(), "Engine Hours").setText("345");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        InspectionJobsTest.menu(form, R.id.saveItem);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        String stored = Screens.get("/inspectionForm?id=" + number.substring(5));
        assertTrue(stored, !number.equals("INSP-1000") && stored.contains("\"value\":\"345\""));
    }
}
