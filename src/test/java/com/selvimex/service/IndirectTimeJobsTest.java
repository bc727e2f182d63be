package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.serviceorder.activity.SOIndirectTimeActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** The technician's indirect time (time off work) from the service overview's Time card. */
@RunWith(RobolectricTestRunner.class)
public class IndirectTimeJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Taps the date of the field labelled so, picks the day in the date picker and lets the app run. */
    static void pick(Activity form, String label, int year, int month, int day) throws Exception {
        View date = ((ViewGroup) Screens.find(form.getWindow().getDecorView(), label).getParent()).getChildAt(4);
        LaunchTest.onScreen(form, R.id.content_frag_pager); // lays the window out as the device does
        date.requestRectangleOnScreen(new android.graphics.Rect(0, 0, date.getWidth(), date.getHeight()), true); // scrolls to it
        LaunchTest.onScreen(form, R.id.content_frag_pager);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(label, date.isShown() && date.getGlobalVisibleRect(shown) && shown.top < form.getWindow().getDecorView().getHeight());
        date.performClick();
        LaunchTest.run();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchTest.run();
    }

    /**
     * The bottom bar's overview, its Indirect Time: the technician's new time off (his resource
     * from /resourceDefinitionbyUser) with its start and end is saved through
     * /technicianTimeOff/save; the screen keeps the saved record (its id and status) and a change
     * saves the same record again.
     */
    @Test
    public void technicianSavesAnIndirectTimeThatStaysOpenForChanges() throws Exception {
        Activity form = Screens.overview(TimeReportJobsTest.overview(), null, "Indirect Time");
        assertEquals(SOIndirectTimeActivity.class, form.getClass());
        pick(form, "Start", 2026, 11, 14);
        pick(form, "End", 2026, 11, 15);
        shadowOf(form).clickMenuItem(R.id.menu_item_save);
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved Successfully"));
        String stored = Screens.search("TechnicianTimeOff", "startDt", "12/14/2026");
        assertTrue(stored, stored.contains("{\"name\":\"resource\",\"value\":{\"code\":\"T1\",\"id\":\"501\"}}"));
        assertTrue(ServiceJobsTest.texts(form).containsAll(java.util.List.of("1000", "Requested")));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().isEmpty());

        pick(form, "End", 2026, 11, 16);
        shadowOf(form).clickMenuItem(R.id.menu_item_save);
        LaunchTest.run();
        stored = Screens.search("TechnicianTimeOff", "startDt", "12/14/2026");
        assertTrue(stored, stored.contains("\"totalRecords\":1,") && stored.contains("{\"name\":\"endDt\",\"value\":\"12/16/2026\"}"));

        // found again: the overview's Indirect Time Search lists it, and its row opens it
        form.finish();
        Activity found = Screens.overview(LaunchTest.run(), null, "Indirect Time Search");
        assertTrue(ServiceJobsTest.texts(found).toString(), ServiceJobsTest.texts(found).containsAll(java.util.List.of("Records 1", "1000", "12/14/2026", "12/16/2026")));
        Screens.click(found.findViewById(R.id.listViewResults), "1000");
        Activity opened = CalendarJobsTest.resolved(found);
        assertEquals(SOIndirectTimeActivity.class, opened.getClass());
        assertTrue(ServiceJobsTest.texts(opened).toString(), ServiceJobsTest.texts(opened).containsAll(java.util.List.of("1000", "Requested")));
    }
}
