package com.selvimex.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.Backend;

/** The inspection jobs of both programs, from their launchers against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The main app's home, signed in as the dealer's user (the app data load may take a while). */
    static Activity home() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        for (int i = 0; i < 5 && LaunchTest.shown(home) == null; i++) {
            home = LaunchTest.run();
        }
        return home;
    }

    /** Taps the list's row that shows the text. */
    static void click(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchTest.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), list.getItemIdAtPosition(i + list.getFirstVisiblePosition()));
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + LaunchTest.texts(list));
    }

    /** Taps a button of the dialog on screen, if one shows (the cellular download question, ...). */
    static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + LaunchTest.texts(dialog.getWindow().getDecorView()));
            dialog.getButton(button).performClick();
        }
    }

    @Test
    public void inbox() throws Exception {
        Activity screen = LaunchTest.tile(home(), "SB_INSPECTION");
        ListView rows = screen.findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).contains("INSP-1000"));
        click(rows, "INSP-1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        System.out.println("SHOWN " + screen + " " + screen.getFragmentManager().getFragments());
    }
}
