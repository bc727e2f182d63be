package com.selvimex.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        for (int i = 0; i < 10 && (LaunchTest.shown(home) == null || home.findViewById(com.selvimex.kubota.R.id.homegridview) == null); i++) {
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

    /** The main app's Inspections tile: the inbox lists the seeded inspection, and its row opens the form. */
    static Activity openFromInbox(String number) throws Exception {
        Activity screen = LaunchTest.tile(home(), "SB_INSPECTION");
        ListView rows = screen.findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).contains(number));
        click(rows, number);
        answer(AlertDialog.BUTTON_POSITIVE);
        return LaunchTest.run();
    }

    /** The input views under a view, in screen order. */
    static List<EditText> inputs(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(inputs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The input of the form field whose label is shown. */
    static EditText input(View root, String label) {
        View labelView = find(root, label);
        for (View group = labelView; group != null; group = (View) group.getParent()) {
            List<EditText> inputs = inputs(group);
            if (!inputs.isEmpty()) {
                return inputs.get(0);
            }
        }
        throw new AssertionError("No input for " + label);
    }

    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps an item of the screen's options menu: its action view's button, else the item. */
    static void menu(Activity screen, int id) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        MenuItem item = menu.findItem(id);
        View button = item.getActionView() != null ? item.getActionView().findViewById(R.id.btn_save) : null;
        if (button != null && button.hasOnClickListeners()) {
            button.performClick();
        } else {
            shadowOf(screen).clickMenuItem(id);
        }
    }

    /** The stand-in's answer to a GET under base.url. */
    static String get(String path) throws Exception {
        java.util.Properties base = new java.util.Properties();
        base.load(RuntimeEnvironment.getApplication().getAssets().open("baseurl.properties"));
        try (java.io.InputStream in = new java.net.URL(base.getProperty("base.url") + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Opens a form from the inbox, fills it, saves it (the values reach the stored form) and submits it. */
    @Test
    public void fillSaveAndSubmit() throws Exception {
        Activity form = openFromInbox("INSP-1000");
        input(form.getWindow().getDecorView(), "Engine Hours").setText("120");
        input(form.getWindow().getDecorView(), "Tire Condition").setText("Good");
        ((android.widget.RadioButton) find(form.getWindow().getDecorView(), "Yes")).setChecked(true);
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        menu(form, R.id.saveItem);
        answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"value\":\"120\""));
        assertTrue(stored, stored.contains("\"value\":\"Good\""));
        assertTrue(stored, stored.contains("\"value\":\"Y\",\"fieldList\""));

        menu(form, R.id.submit);
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"inspectionStatus\":\"Pending\""));
    }

    @Test
    public void inbox() throws Exception {
        Activity screen = LaunchTest.tile(home(), "SB_INSPECTION");
        ListView rows = screen.findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).contains("INSP-1000"));
        click(rows, "INSP-1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals(InspectionFormActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Engine Hours"));
    }

    /** The Search tab: a keyword finds the seeded inspection, and its row opens it. */
    @Test
    public void search() throws Exception {
        Activity screen = LaunchTest.tile(home(), "SB_INSPECTION");
        screen.getActionBar().getTabAt(1).select();
        screen = LaunchTest.run();
        EditText keyword = screen.findViewById(R.id.et_searchview);
        keyword.setText("SN-7060");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        screen = LaunchTest.run();
        ListView rows = screen.findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).contains("INSP-1000"));
        click(rows, "INSP-1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals(InspectionFormActivity.class, screen.getClass());
    }

    /** The inspection app: its sign-in, its home's Inspection tile opens the inbox, which lists the inspection. */
    @Test
    public void inspectionAppInbox() throws Exception {
        Activity screen = LaunchTest.launch(com.selvimex.pdi.agco.AgcoSplashScreenActivity.class);
        ((android.widget.TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((android.widget.TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        screen = LaunchTest.run();
        screen.findViewById(R.id.imgView_Inspection).performClick();
        screen = LaunchTest.run();
        ListView rows = screen.findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).contains("INSP-1000"));
        click(rows, "INSP-1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals(InspectionFormActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Engine Hours"));
    }

    /** The form's Print PDF downloads the PDF that the stand-in makes from the stored form and saves it as <id>.pdf. */
    @Test
    public void pdf() throws Exception {
        Activity form = openFromInbox("INSP-1000");
        assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.printPdf).isVisible());
        menu(form, R.id.printPdf);
        LaunchTest.run();
        java.io.File pdf = new java.io.File(form.getFilesDir(), "1000.pdf");
        assertTrue(pdf.exists());
        String text = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF-") && text.contains("(Inspection INSP-1000 - ") && text.contains("(Engine Hours: "));
    }
}
