package com.selvimex.channelconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.kubota.CXCloudSplash;
import com.selvimex.kubota.LaunchTest;

import stubs.backend.Backend;
import stubs.backend.FrameRoutes;

/** The frame's jobs, each from the launcher through the screens a user taps. */
@RunWith(RobolectricTestRunner.class)
public class FrameJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Taps the drawer row whose itemSrc is given, as a user taps it, and lets the app run. */
    static Activity row(String itemSrc) throws Exception {
        ((ChannelConnectActivity) ChannelConnectActivity.getInstance()).txtActionBarImage.performClick();
        for (int frame = 0; frame < 30; frame++) {
            // the frames a display draws: the drawer slides open
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            NavigationMenuHelper.getInstance().mDrawerLayout.computeScroll();
        }
        LaunchTest.run();
        ExpandableListView list = NavigationMenuHelper.getInstance().applicationList;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (itemSrc.equals(((NavMenu) adapter.getChild(group, child)).getItemSrc())) {
                    View view = adapter.getChildView(group, child, false, null, list);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    list.performItemClick(view, flat, adapter.getChildId(group, child));
                    return LaunchTest.run();
                }
            }
        }
        throw new AssertionError("No drawer row " + itemSrc);
    }

    /** The texts of the dialog shown last. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return LaunchTest.texts(dialog.getWindow().getDecorView());
    }

    /** Taps the OK (positive) button of the dialog shown last. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Activity signIn(Activity screen, String loginId, String password) throws Exception {
        ((TextView) screen.findViewById(R.id.et_userName)).setText(loginId);
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return LaunchTest.run();
    }

    @Test
    public void signOut() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        assertTrue(FrameRoutes.signedIn("jsmith"));
        NavigationMenuHelper.getInstance().Logout.performClick();
        Activity screen = LaunchTest.run();
        assertFalse(FrameRoutes.signedIn("jsmith"));
        assertEquals("com.selvimex.kubota.fragment.CXCloudLoginFragment", LaunchTest.shown(screen).getClass().getName());
    }

    @Test
    public void forgottenPassword() throws Exception {
        Activity screen = LaunchTest.launch(CXCloudSplash.class);
        ((TextView) screen.findViewById(R.id.edt_organization)).setText("DEMO");
        screen.findViewById(R.id.btn_organization_continue).performClick();
        screen = LaunchTest.run();
        screen.findViewById(R.id.tv_forgotpwd_link).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("nobody@example.com");
        screen.findViewById(R.id.btn_send_mail).performClick();
        LaunchTest.run();
        assertTrue(dialog().toString(), dialog().contains("Error !"));
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("jsmith@example.com");
        screen.findViewById(R.id.btn_send_mail).performClick();
        LaunchTest.run();
        assertTrue(dialog().toString(), dialog().contains("Email Sent!"));
    }

    @Test
    public void changePassword() throws Exception {
        LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        Activity profile = row("change_password");
        assertEquals(ProfileNewActivity.class, profile.getClass());
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.errMsgCurrentPasswordTextView).getVisibility());
        ((TextView) profile.findViewById(R.id.currentPasswordEditText)).setText("wrong");
        ((TextView) profile.findViewById(R.id.newPasswordEditText)).setText("Tech2026!");
        ((TextView) profile.findViewById(R.id.confirmNewPasswordEditText)).setText("Tech2026!");
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        LaunchTest.run();
        assertEquals("Current password is wrong", ((TextView) profile.findViewById(R.id.errMsgCurrentPasswordTextView)).getText().toString());
        ((TextView) profile.findViewById(R.id.currentPasswordEditText)).setText("DEMO_PASSWORD_PLACEHOLDER");
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        LaunchTest.run();
        assertTrue(dialog().toString(), dialog().contains(profile.getString(R.string.Password_Success)));
        ok();
        LaunchTest.run();
        NavigationMenuHelper.getInstance().Logout.performClick();
        Activity screen = signIn(LaunchTest.run(), "demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        assertEquals("com.selvimex.kubota.fragment.CXCloudLoginFragment", LaunchTest.shown(screen).getClass().getName());
        screen = signIn(screen, "demotechnician", "Tech2026!");
        assertTrue(FrameRoutes.signedIn("demotechnician"));
    }
}
