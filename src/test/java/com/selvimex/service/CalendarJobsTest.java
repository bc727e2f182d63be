package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.FrameJobsTest;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * The technician's calendar (today's scheduled orders on the week view, one opens by its code) and
 * the technician's jobs of today on the home.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Waits for the screen that {@code from} starts by an action (an implicit intent) and starts the
     * activity that the manifest's intent filters resolve it to, as a device does; lets the app run.
     */
    public static Activity resolved(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 300 && (next == null || next.getComponent() != null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        ResolveInfo target = from.getPackageManager().resolveActivity(next, 0);
        from.startActivity(new Intent(next).setClassName(target.activityInfo.packageName, target.activityInfo.name));
        return LaunchTest.run();
    }

    @Test
    public void todaysOrderOpensFromTheWeekView() throws Exception {
        Activity home = LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        assertEquals(CalendarActivity.class, FrameJobsTest.row("calendar").getClass());
        CalendarActivity.getInstance().onBackPressed();
        LaunchTest.run();
        ((ChannelConnectActivity) home).bottom_bar_calendar_icon.performClick();
        Activity calendar = LaunchTest.run();
        ListView week = calendar.findViewById(R.id.serviceOrderListView);
        assertTrue(LaunchTest.onScreen(calendar, R.id.date_range_icon) && LaunchTest.texts(calendar.getActionBar().getCustomView()).contains("⧫ Dates")); // the date range's button, in words
        assertEquals(2, week.getAdapter().getCount());
        String today = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
        assertTrue(LaunchTest.texts(week).containsAll(List.of("SO # SO-900", "Date: " + today, "Allocated")));
        // a reminder on the order In Work (long press, Reminder, today, the user's own time): kept for that order
        int row = LaunchTest.texts(week.getChildAt(0)).contains("SO # 902") ? 0 : 1;
        week.getChildAt(row).performLongClick();
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "Reminder");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar at = Calendar.getInstance();
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 7, 45, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(at.getTimeInMillis()), new OfflineDataHelper().getReminderString(calendar, "serviceorder", "902"));
        Screens.click(week, "SO # SO-900");
        Activity order = resolved(calendar);
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(LaunchTest.texts(order.getWindow().getDecorView()).contains("SN-4711"));
        // the screen turns while the date range's start date picker is open: the calendar comes back with the picker
        calendar.getActionBar().getCustomView().findViewById(R.id.date_range_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startDateIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(calendar, state);
        Activity turned = Robolectric.buildActivity(CalendarActivity.class, calendar.getIntent()).setup(state).get();
        assertTrue(((DialogFragment) turned.getFragmentManager().findFragmentByTag("datePicker")).getDialog().isShowing());
    }

    @Test
    public void todaysJobsOnTheTechniciansHome() throws Exception {
        Activity home = LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        ListView jobs = home.findViewById(R.id.techJobsHomeListView);
        assertTrue(LaunchTest.onScreen(home, R.id.techJobsHomeListView));
        assertTrue(LaunchTest.texts(home.getWindow().getDecorView()).contains("Today You Have 1 Jobs"));
        assertEquals(1, jobs.getAdapter().getCount());
        List<String> row = LaunchTest.texts(jobs.getAdapter().getView(0, null, jobs));
        String today = new SimpleDateFormat("dd MMMM yyyy").format(new Date());
        assertTrue(row.toString(), row.contains("SO # SO-900") && row.containsAll(List.of(today + " 09:00 AM", today + " 11:30 AM")));
        jobs.performItemClick(jobs.getAdapter().getView(0, null, jobs), 0, 0);
        Activity order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(LaunchTest.texts(order.getWindow().getDecorView()).contains("SN-4711"));
    }

    @Test
    public void theTechniciansReportedLocationShowsOnTheMap() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8781);
        here.setLongitude(-87.6298);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        assertTrue(Screens.get("/elastic/location-tracking/history/_search?q=techID:demotechnician").contains("41.8781,-87.6298"));
        Activity track = FrameJobsTest.row("location_tracking");
        assertEquals(TechnicianLocationTrackActivity.class, track.getClass());
        Spinner names = track.findViewById(R.id.sp_select_technician);
        assertTrue(LaunchTest.texts(names).toString(), LaunchTest.texts(names).contains("All Technicians"));
        assertEquals(3, names.getAdapter().getCount());
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) track.getFragmentManager().findFragmentById(R.id.tech_service_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertTrue(markers.toString(), markers.containsAll(List.of("Demo Technician 41.8781,-87.6298", "Field Technician Two 39.7817,-89.6501")));
    }
}
