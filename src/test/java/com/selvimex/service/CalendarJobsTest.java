package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Taps the drawer row whose itemSrc is given, as a user taps it, and lets the app run. */
    public static Activity drawer(String itemSrc) throws Exception {
        NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
        for (int tap = 0; tap < 3 && !menu.mDrawerLayout.isDrawerOpen(menu.leftNavView); tap++) {
            ((ChannelConnectActivity) ChannelConnectActivity.getInstance()).txtActionBarImage.performClick();
            for (int frame = 0; frame < 60 && !menu.mDrawerLayout.isDrawerOpen(menu.leftNavView); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                menu.mDrawerLayout.computeScroll();
            }
        }
        ExpandableListView list = menu.applicationList;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (itemSrc.equals(((NavMenu) adapter.getChild(group, child)).getItemSrc())) {
                    View view = adapter.getChildView(group, child, false, null, list);
                    list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), adapter.getChildId(group, child));
                    return LaunchTest.run();
                }
            }
        }
        throw new AssertionError("No drawer row " + itemSrc);
    }

    /**
     * Waits for the screen that {@code from} starts by an action (an implicit intent) and starts the
     * activity that the manifest's intent filters resolve it to, as a device does; lets the app run.
     */
    static Activity resolved(Activity from) throws Exception {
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
        assertEquals(CalendarActivity.class, drawer("calendar").getClass());
        CalendarActivity.getInstance().onBackPressed();
        LaunchTest.run();
        ((ChannelConnectActivity) home).bottom_bar_calendar_icon.performClick();
        Activity calendar = LaunchTest.run();
        ListView week = calendar.findViewById(R.id.serviceOrderListView);
        assertEquals(1, week.getAdapter().getCount());
        String today = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
        assertTrue(LaunchTest.texts(week).containsAll(List.of("SO # SO-900", "Date: " + today, "Allocated")));
        week.performItemClick(week.getAdapter().getView(0, null, week), 0, 0);
        Activity order = resolved(calendar);
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(LaunchTest.texts(order.getWindow().getDecorView()).contains("SN-4711"));
    }

    @Test
    public void todaysJobsOnTheTechniciansHome() throws Exception {
        Activity home = LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        ListView jobs = home.findViewById(R.id.techJobsHomeListView);
        assertTrue(jobs.isShown());
        assertTrue(LaunchTest.texts(home.getWindow().getDecorView()).contains("Today You Have 1 Jobs"));
        assertEquals(1, jobs.getAdapter().getCount());
        assertTrue(LaunchTest.texts(jobs.getAdapter().getView(0, null, jobs)).toString().contains("SO-900"));
        jobs.performItemClick(jobs.getAdapter().getView(0, null, jobs), 0, 0);
        Activity order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(LaunchTest.texts(order.getWindow().getDecorView()).contains("SN-4711"));
    }
}
