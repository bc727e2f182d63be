package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.serviceorder.activity.SOClokActivity;
import com.selvimex.service.serviceorder.activity.SOReportTimeActivity;
import com.selvimex.service.serviceorder.activity.TimeReportActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * The technician's time from the bottom bar's service overview (card Time): clock in and out on an
 * order (signed in with the sign-in's demo button), and a time report of a schedule, saved and
 * listed in the overview's Time Report inbox; a dealer's new time report and reported time.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeReportJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The technician's home, its bottom bar's service button: the service overview. */
    static Activity overview() throws Exception {
        return overview("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
    }

    /** The service overview (the bottom bar's time icon) of that user. */
    static Activity overview(String user, String password) throws Exception {
        Activity home = ServiceJobsTest.home(user, password);
        ((ChannelConnectActivity) home).btm_bar_indirect_time_icon.performClick();
        return LaunchTest.run();
    }

    /** The service overview of the technician whom the sign-in's demo button signs in (installation cctest). */
    static Activity demoOverview() throws Exception {
        ((ChannelConnectActivity) ServiceJobsTest.demoHome()).btm_bar_indirect_time_icon.performClick();
        return LaunchTest.run();
    }

    /** The form's text fields, in their order on the form. */
    static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Whether the time report inbox on screen has a row that shows all those texts. */
    static boolean listed(Activity inbox, String... texts) {
        ListView list = ServiceJobsTest.list(inbox);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (LaunchTest.texts(list.getAdapter().getView(i, null, list)).containsAll(List.of(texts))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void technicianClocksInAndOutOnAnOrder() throws Exception {
        Activity clock = Screens.overview(demoOverview(), "Time", "Clock In/Clock Out");
        assertEquals(SOClokActivity.class, clock.getClass());
        View clockIn = Screens.find(clock.getWindow().getDecorView(), "Clock In");
        View clockOut = Screens.find(clock.getWindow().getDecorView(), "Clock Out");
        List<EditText> fields = fields(clock.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("900");
        fields.get(1).setText("Clock In");
        fields.get(2).setText("Belt changed"); // the note
        clockIn.performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        ServiceJobsTest.tapDialog("ok");
        clockOut.performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        String saved = Screens.search("ResourceActivity", "entityId", "900");
        assertTrue(saved, saved.contains("\"value\":\"Clock In\"") && saved.contains("\"value\":\"Clock Out\"") && saved.contains("Belt changed"));
        ServiceJobsTest.tapDialog("ok");
        clock.onBackPressed();
        Activity inbox = Screens.overview(LaunchTest.run(), "Time", "Time Report");
        assertTrue(LaunchTest.onScreen(inbox, R.id.listviewInbox));
        assertTrue(LaunchTest.onScreen(inbox, R.id.card_status));
        assertTrue(listed(inbox, "SO-900", "Type", "Clock Out", "Date"));
        String today = new java.text.SimpleDateFormat("dd MMM yy ").format(new java.util.Date());
        ListView rows = ServiceJobsTest.list(inbox);
        assertTrue(java.util.stream.IntStream.range(0, rows.getAdapter().getCount()).anyMatch(i -> LaunchTest.texts(rows.getAdapter().getView(i, null, rows)).toString().contains(", " + today))); // when: today
    }

    @Test
    public void technicianReportsTimeOfASchedule() throws Exception {
        Activity report = Screens.overview(overview(), "Time", "Report Time");
        assertEquals(SOReportTimeActivity.class, report.getClass());
        List<EditText> fields = fields(report.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("SO-902");
        fields.get(1).setText("SCH-77");
        fields.get(2).setText("Travel");
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        assertTrue(Screens.search("ResourceActivity", "type", "Travel").contains("\"userId\",\"value\":\"1001\""));
        ServiceJobsTest.tapDialog("ok");
        report.onBackPressed();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), "Time", "Report Time Search"), "Travel");
        assertTrue(ServiceJobsTest.texts(found).toString(), ServiceJobsTest.texts(found).containsAll(List.of("Records 1", "SO-902", "Type", "Travel")));
        Screens.click(found.findViewById(R.id.listViewResults), "Travel");
        Activity opened = CalendarJobsTest.resolved(found);
        assertEquals(SOReportTimeActivity.class, opened.getClass());
        assertTrue(ServiceJobsTest.texts(opened).toString(), ServiceJobsTest.texts(opened).contains("Travel"));
        opened.finish();
        LaunchTest.run().finish();
        found = Screens.searchFor(Screens.overview(LaunchTest.run(), "Time", "Report Time Search"), "Clock In");
        Screens.click(found.findViewById(R.id.listViewResults), "SO-902");
        opened = CalendarJobsTest.resolved(found); // a report of its order's request 1 opens with that request
        String domain = ((com.selvimex.dywidgets.MZBaseDyActivity) opened).domObjJSonString;
        assertTrue(domain, domain.contains("\"requestCode\":\"1\""));
        opened.finish();
        LaunchTest.run().finish();
        Activity inbox = Screens.overview(LaunchTest.run(), "Time", "Time Report");
        assertTrue(listed(inbox, "SO-902", "Travel"));
        Activity read = ServiceJobsTest.tapRow(inbox, "Travel");
        assertEquals(TimeReportActivity.class, read.getClass());
        assertTrue(LaunchTest.texts(read.getWindow().getDecorView()).contains("Travel"));
    }

    @Test
    public void dealerOpensATimeReportRow() throws Exception {
        Activity read = ServiceJobsTest.tapRow(Screens.overview(overview("jsmith", "service123"), "Time", "Time Report"), "Clock In");
        assertEquals(TimeReportActivity.class, read.getClass());
        List<String> texts = LaunchTest.texts(read.getWindow().getDecorView());
        assertEquals("12/14/2026 09:00", texts.get(texts.indexOf("Start") + 1));
    }

    @Test
    public void technicianPicksTheHoursAndMinutesOfAReport() throws Exception {
        Activity report = Screens.overview(overview(), "Time", "Report Time");
        List<EditText> fields = fields(report.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("SO-902");
        fields.get(1).setText("SCH-77");
        fields.get(2).setText("Bench test");
        assertTrue(time(report, "Start", 8, 30).containsAll(List.of("12/14/2026", "08", "30")));
        assertTrue(time(report, "End", 11, 45).containsAll(List.of("12/14/2026", "11", "45")));
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        String saved = Screens.search("ResourceActivity", "type", "Bench test");
        assertTrue(saved, saved.contains("\"12/14/2026 8:30:00\"") && saved.contains("\"12/14/2026 11:45:00\""));
    }

    @Test
    public void dealerReportsTimeWithItsOwnStartAndEnd() throws Exception {
        Screens.overview(overview("jsmith", "service123"), "Time", "Time Report").findViewById(R.id.fab).performClick();
        Activity report = LaunchTest.run();
        assertEquals(TimeReportActivity.class, report.getClass());
        fields(report.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("Yard check");
        assertTrue(time(report, "Start", 7, 15).containsAll(List.of("12/14/2026", "07", "15")));
        assertTrue(time(report, "End", 9, 40).containsAll(List.of("12/14/2026", "09", "40")));
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        String saved = Screens.search("ResourceActivity", "type", "Yard check");
        assertTrue(saved, saved.contains("\"12/14/2026 7:15:00\"") && saved.contains("\"12/14/2026 9:40:00\""));
    }

    @Test
    public void dealerReportsTimeOfATechnician() throws Exception {
        Activity report = Screens.overview(overview("jsmith", "service123"), "Time", "Report Time");
        List<EditText> fields = fields(report.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("SO-902");
        fields.get(1).setText("SCH-77");
        fields.get(2).setText("TECH-7"); // the technician
        fields.get(3).setText("Harvest prep");
        time(report, "Start", 13, 25);
        time(report, "End", 16, 20);
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        String saved = Screens.search("ResourceActivity", "type", "Harvest prep");
        assertTrue(saved, saved.contains("\"TECH-7\"") && saved.contains("\"12/14/2026 13:25:00\"") && saved.contains("\"12/14/2026 16:20:00\""));
    }

    /** Picks the day of the date-time field labelled so, then its hour and minute in their lists (after a blank row), as a user does; the texts the field shows. */
    static List<String> time(Activity form, String label, int hour, int minute) throws Exception {
        IndirectTimeJobsTest.pick(form, label, 2026, 11, 14);
        ViewGroup field = (ViewGroup) Screens.find(form.getWindow().getDecorView(), label).getParent();
        List<android.widget.Spinner> lists = new ArrayList<>(); // the hour's, the minute's
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof android.widget.Spinner) {
                lists.add((android.widget.Spinner) field.getChildAt(i));
            }
        }
        for (int at : new int[] {0, 1}) {
            lists.get(at).setSelection((at == 0 ? hour : minute) + 1);
            LaunchTest.onScreen(form, R.id.content_frag_pager); // laid out: the list reports the pick
            LaunchTest.run();
        }
        return LaunchTest.texts(field);
    }

    @Test
    public void timeReportWithoutItsOrderIsRefused() throws Exception {
        Activity report = Screens.overview(overview(), "Time", "Report Time");
        List<EditText> fields = fields(report.getWindow().getDecorView(), new ArrayList<>());
        fields.get(1).setText("SCH-77");
        fields.get(2).setText("Parts Run");
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Service order is required."));
        assertTrue(!Screens.search("ResourceActivity", "type", "Parts Run").contains("Parts Run"));
    }
}
