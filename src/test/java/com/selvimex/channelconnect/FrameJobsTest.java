package com.selvimex.channelconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.InboxActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.activity.PushNotificationListActivity;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.iot.common.AppGlobals;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.kubota.CXCloudSplash;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import stubs.backend.Backend;
import stubs.backend.FrameRoutes;

/** The frame's jobs, each from the launcher through the screens a user taps. */
@RunWith(RobolectricTestRunner.class)
public class FrameJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Opens the drawer as a user does: a tap on the action bar's menu icon. */
    static void openDrawer() throws Exception {
        NavigationMenuHelper menu = NavigationMenuHelper.getInstance();
        for (int tap = 0; tap < 3 && !menu.mDrawerLayout.isDrawerOpen(menu.leftNavView); tap++) {
            ChannelConnectActivity.getInstance().txtActionBarImage.performClick();
            for (int frame = 0; frame < 60 && !menu.mDrawerLayout.isDrawerOpen(menu.leftNavView); frame++) {
                // the frames a display draws: the drawer slides open
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                menu.mDrawerLayout.computeScroll();
            }
        }
        LaunchTest.run();
    }

    /** Taps the drawer's grid tile whose itemSrc is given and lets the app run. */
    public static Activity gridTile(String itemSrc) throws Exception {
        openDrawer();
        GridView grid = NavigationMenuHelper.getInstance().sbGrid;
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            View view = grid.getAdapter().getView(position, null, grid);
            if (itemSrc.equals(((Map<Integer, List>) view.getTag(R.id.homeItemName)).get(position).get(0))) {
                grid.performItemClick(view, position, grid.getAdapter().getItemId(position));
                return LaunchTest.run();
            }
        }
        throw new AssertionError("No drawer tile " + itemSrc);
    }

    /** Taps the drawer row whose itemSrc is given, as a user taps it, and lets the app run. */
    public static Activity row(String itemSrc) throws Exception {
        openDrawer();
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

    /** The view with that id in the action bar's menu (not the screen's own), or null. */
    static View action(View view, int id, boolean inMenu) {
        inMenu |= view instanceof android.widget.ActionMenuView;
        if (inMenu && view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = action(((ViewGroup) view).getChildAt(i), id, inMenu);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ProgressDialog latestProgress() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ProgressDialog) {
                return (ProgressDialog) shown.get(i);
            }
        }
        throw new AssertionError("No progress dialog");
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
        assertTrue(LaunchTest.onScreen(screen, R.id.tv_forgotpwd_link));
        assertEquals("Forgot password?", ((TextView) screen.findViewById(R.id.tv_forgotpwd_link)).getText().toString());
        screen.findViewById(R.id.tv_forgotpwd_link).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("nobody@example.com");
        screen.findViewById(R.id.btn_send_mail).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Error !"));
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("jsmith@example.com");
        screen.findViewById(R.id.btn_send_mail).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().containsAll(List.of("Email Sent!", "We have sent you an e-mail to reset your password.")));
    }

    @Test
    public void changePassword() throws Exception {
        LaunchTest.home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        Activity profile = row("change_password");
        assertEquals(ProfileNewActivity.class, profile.getClass());
        TextView save = (TextView) action(profile.getWindow().getDecorView(), R.id.btn_save, false);
        assertEquals(profile.getString(R.string.Save), save.getText().toString());
        save.performClick();
        assertTrue(LaunchTest.onScreen(profile, R.id.errMsgCurrentPasswordTextView));
        assertEquals(profile.getString(R.string.Required_Current_Password), ((TextView) profile.findViewById(R.id.errMsgCurrentPasswordTextView)).getText().toString());
        ((TextView) profile.findViewById(R.id.currentPasswordEditText)).setText("wrong");
        ((TextView) profile.findViewById(R.id.newPasswordEditText)).setText("Tech2026!");
        ((TextView) profile.findViewById(R.id.confirmNewPasswordEditText)).setText("Tech2026!");
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        LaunchTest.run();
        assertEquals("Current password is wrong", ((TextView) profile.findViewById(R.id.errMsgCurrentPasswordTextView)).getText().toString());
        ((TextView) profile.findViewById(R.id.currentPasswordEditText)).setText("DEMO_PASSWORD_PLACEHOLDER");
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains(profile.getString(R.string.Password_Success)));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        NavigationMenuHelper.getInstance().Logout.performClick();
        Activity screen = signIn(LaunchTest.run(), "demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
        assertEquals("com.selvimex.kubota.fragment.CXCloudLoginFragment", LaunchTest.shown(screen).getClass().getName());
        screen = signIn(screen, "demotechnician", "Tech2026!");
        assertTrue(FrameRoutes.signedIn("demotechnician"));
    }

    @Test
    public void profileAndLanguage() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity profile = row("USER_PROFILE");
        assertEquals(ProfileNewActivity.class, profile.getClass());
        assertTrue(LaunchTest.texts(profile.getWindow().getDecorView()).contains("jsmith"));
        // the user name field belongs to a feature this installation leaves out
        assertFalse(profile.findViewById(R.id.txtNameTitle).isShown() || profile.findViewById(R.id.etNameValue).isShown());
        Spinner locale = profile.findViewById(R.id.spinnerLocale);
        locale.setSelection(1);
        LaunchTest.run();
        shadowOf(profile).clickMenuItem(R.id.saveItem);
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved Successfully"));
        assertTrue(Screens.get("/user?id=1002").contains("Español (MX)"));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        profile.onBackPressed();
        LaunchTest.run();
        profile = row("USER_PROFILE");
        assertEquals("Español (MX)", ((Spinner) profile.findViewById(R.id.spinnerLocale)).getSelectedItem());
    }

    @Test
    public void inbox() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity inbox = row("SB_INBOX");
        assertEquals(InboxActivity.class, inbox.getClass());
        ListView rows = inbox.findViewById(R.id.inbox_sb_listview);
        System.out.println("Inbox: " + LaunchTest.texts(rows));
        assertTrue(rows.getAdapter().getCount() > 0);
        assertEquals("0", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.inbox_item_sb_count)).getText().toString());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity screen = LaunchTest.run();
        assertEquals("RegistrationInboxFragmentMeta", LaunchTest.shown(screen).getClass().getSimpleName());
    }

    @Test
    public void oneTimePassword() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        // the installation asks a registration's customer to confirm it (enableOTPForSOSchedule)
        Activity bulk = Screens.overview(LaunchTest.tile(home, "SB_REGISTRATION"), null, "Bulk Registration");
        assertEquals(Arrays.asList("Purchase Date", "*"), LaunchTest.texts((View) Screens.find(bulk.getWindow().getDecorView(), "Purchase Date").getParent())); // its required mark beside it
        // the products come from a CSV file that the user picks: a tap on Import Products
        assertTrue(LaunchTest.texts(bulk.findViewById(R.id.importFromParentLayout)).contains("Import Products"));
        bulk.findViewById(R.id.importFromParentLayout).performClick();
        Screens.row(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "CSV File");
        java.io.File csv = new java.io.File(bulk.getCacheDir(), "products.csv");
        java.nio.file.Files.writeString(csv.toPath(), "Serial Number,Model\nSN-3002,L3901\nSN-3999,L3901\nSN-3001,M7-172\n");
        shadowOf(bulk).receiveResult(com.selvimex.androidutils.attachments.AttachmentManager.getInstance().getExcelCSSVChooserIntent(),
                Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(csv)));
        LaunchTest.run();
        // Register with SN-3999, a wrong serial, still listed: the check refuses it under its error title
        shadowOf(bulk).clickMenuItem(R.id.menu_register);
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Error..!") && String.join(" ", Screens.dialogs()).contains("Unknown serial number SN-3999"));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // SN-3999, a wrong serial: its row's More offers Delete, and the row goes before Register
        ((View) Screens.find(bulk.getWindow().getDecorView(), "SN-3999").getParent()).findViewById(R.id.options_icon_txt).performClick();
        LaunchTest.run();
        Screens.click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Delete");
        LaunchTest.run();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LaunchTest.texts(bulk.getWindow().getDecorView()).contains("SN-3999"));
        shadowOf(bulk).clickMenuItem(R.id.menu_register);
        Activity otp = LaunchTest.run();
        assertEquals(OTPNewActivity.class, otp.getClass());
        assertTrue(LaunchTest.onScreen(otp, R.id.TitleTxt));
        TextView title = otp.findViewById(R.id.TitleTxt);
        assertEquals("OTP verification", title.getText().toString());
        assertTrue(title.getHeight() >= title.getLineHeight()); // the whole line, beside Close
        // the record has no customer phone: the user gives one
        ((TextView) otp.findViewById(R.id.altPhCountryCode)).setText("1");
        ((TextView) otp.findViewById(R.id.altPhNumText)).setText("5557654321");
        otp.findViewById(R.id.requestOTPButton).performClick();
        LaunchTest.run();
        String code = FrameRoutes.otpSentTo("+15557654321");
        ((TextView) otp.findViewById(R.id.otpText)).setText(code.equals("123456") ? "654321" : "123456");
        otp.findViewById(R.id.verifyOTPButton).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("The one-time password is wrong"));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        ((TextView) otp.findViewById(R.id.otpText)).setText(code);
        otp.findViewById(R.id.verifyOTPButton).performClick();
        Activity after = LaunchTest.run();
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertTrue(shadowOf(otp).getResultIntent().getBooleanExtra("IS_OTP_VERIFIED", false));
        // verified: the registration goes on to the customer's feedback
        assertEquals(bulk, after);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().containsAll(Arrays.asList("Thank You", "Rating", "Signature", "Proceed to Registration")));
        android.widget.RatingBar rating = Screens.find(feedback.getWindow().getDecorView(), android.widget.RatingBar.class);
        rating.setRating(3.5f); // a touch between the third and fourth star takes a whole star
        assertEquals(4f, rating.getRating(), 0f);
        feedback.findViewById(R.id.txtEditSignature + 13).performClick(); // the form numbers the view by its place
        Activity pad = LaunchTest.run();
        View stroke = Screens.find(pad.getWindow().getDecorView(), com.selvimex.androidutils.imageannotations.SignatureImageView.class);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            stroke.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10 + action * 20, 10 + action * 5, 0));
        }
        Screens.find(pad.getWindow().getDecorView(), "Save").performClick();
        LaunchTest.run();
        Screens.find(feedback.getWindow().getDecorView(), "Proceed to Registration").performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Product(s) Registered Successfully"));
        // both products registered, each with the customer's signature
        for (String serial : new String[] {"SN-3001", "SN-3002"}) {
            String saved = Screens.get("/product/registration?id=" + Screens.number("ProductRegistration", "master_ProductSerialNumber", serial, "PR-").substring(3));
            assertTrue(saved, saved.contains("\"statusCode\":\"Registered\"") && saved.contains("\"type\":\"CustomerSignature\""));
            assertTrue(saved, saved.contains("\"extn01Long\":4")); // the rating as shown
        }
    }

    @Test
    public void globalSearch() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        View icon = action(home.getWindow().getDecorView(), R.id.text_search_icon, false);
        for (int i = 0; icon == null && i < 3; i++) {
            // the action bar builds its menu on a later frame
            home.invalidateOptionsMenu();
            LaunchTest.run();
            icon = action(home.getWindow().getDecorView(), R.id.text_search_icon, false);
        }
        icon.performClick();
        Activity search = LaunchTest.run();
        assertEquals(GlobalSearchResultDisplayActivity.class, search.getClass());
        Spinner modules = search.findViewById(R.id.spModuleSelector);
        assertEquals("Product Registration", modules.getSelectedItem());
        EditText field = search.getActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText("SN-1001");
        assertTrue(LaunchTest.onScreen(search, R.id.searchfield)); // the typed text shows in the action bar
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LaunchTest.run();
        ListView rows = search.findViewById(R.id.listViewResults);
        assertEquals(1, rows.getAdapter().getCount());
        // the action bar's last button ends inside the window
        assertTrue(LaunchTest.onScreen(search, R.id.button_favourite));
        View favourite = search.findViewById(R.id.button_favourite);
        int[] at = new int[2];
        favourite.getLocationInWindow(at);
        assertTrue(at[0] + favourite.getWidth() <= search.getWindow().getDecorView().getWidth());
        assertTrue(LaunchTest.texts(rows.getAdapter().getView(0, null, rows)).contains("SN-1001"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(search).peekNextStartedActivity();
        System.out.println("Record: " + record + " " + (record == null ? null : record.getExtras()));
        assertEquals("5001", record.getBundleExtra("regViewBundle").getString("productNumber"));
        // a second search, then the delete on the first history row, bound before the second, removes that row
        for (String key : new String[] {"SN-1002", null}) {
            search.getActionBar().getCustomView().findViewById(R.id.button_clear_txt).performClick();
            LaunchTest.run();
            if (key != null) {
                field = search.getActionBar().getCustomView().findViewById(R.id.searchfield);
                field.setText(key);
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                LaunchTest.run();
            }
        }
        ListView history = search.findViewById(R.id.list_history);
        View first = history.getAdapter().getView(0, null, history);
        history.getAdapter().getView(1, null, history);
        first.findViewById(R.id.button_delete).performClick();
        LaunchTest.run();
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(LaunchTest.texts(history.getAdapter().getView(0, null, history)).contains("SN-1002"));
    }

    @Test
    public void notifications() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        TextView bell = home.findViewById(R.id.btm_bar_notification_icon).findViewById(R.id.badge_layout_txt_number);
        assertEquals("2", bell.getText().toString());
        // a notification is pushed: the server holds it, and the device receives its message
        Screens.post("/elastic/notifications/push", "{\"master_Id\":\"9003\",\"entityId\":\"5003\",\"entityType\":\"ProductRegistration\","
                + "\"status\":\"UnRead\",\"message\":\"Registration 5003 for SN-2001 is approved\",\"loginId\":\"jsmith\"}");
        Screens.post("/elastic/notifications/push", "{\"master_Id\":\"9004\",\"entityId\":\"4410\",\"entityType\":\"PartsOrder\","
                + "\"status\":\"UnRead\",\"message\":\"Parts order PO-4410 shipped\",\"loginId\":\"partsdealer\"}");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(home.getPackageName());
        push.putExtra("com.urbanairship.push.ALERT", "Registration 5003 for SN-2001 is approved");
        home.sendBroadcast(push.putExtra("entityType", "ProductRegistration").putExtra("entityId", "5003"));
        LaunchTest.run();
        assertEquals("3", bell.getText().toString());
        Activity list = row("notification_bell");
        assertEquals(PushNotificationListActivity.class, list.getClass());
        ListView rows = list.findViewById(R.id.list_view_notifications);
        assertTrue(LaunchTest.onScreen(list, R.id.list_view_notifications));
        assertTrue(LaunchTest.onScreen(list, R.id.btm_bar_home_icon));
        TextView listBell = list.findViewById(R.id.common_btm_bar_notification_icon).findViewById(R.id.badge_layout_txt_icon);
        assertEquals(((TextView) list.findViewById(R.id.btm_bar_home_icon)).getCurrentTextColor(), listBell.getCurrentTextColor()); // the bar's bell as light as its home
        assertFalse(LaunchTest.onScreen(list, R.id.txt_no_of_notifications)); // no stray count above the bottom bar
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(LaunchTest.texts(rows.getAdapter().getView(2, null, rows)).stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"))); // the pushed one's time, as the others'
        assertEquals("3", PushNotificationHandler.notificationsCount);
        assertTrue(LaunchTest.texts(rows.getAdapter().getView(0, null, rows)).contains("Registration 5001 for SN-1001 is approved"));
        // the second is deleted
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.text_cross_img).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(null, FrameRoutes.notificationStatus("9002"));
        // the first, tapped, is read and its record opens (the registration part's screen, not run here)
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent record = null;
        for (int i = 0; record == null && i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            record = shadowOf(list).getNextStartedActivity();
        }
        assertEquals("com.selvimex.registration.activity.RegistrationViewActivity", record.getComponent().getClassName());
        assertEquals("Read", FrameRoutes.notificationStatus("9001"));
        // a notice of no record (no entityId) is deleted as well: it leaves the list
        Screens.post("/elastic/notifications/push", "{\"master_Id\":\"9005\",\"entityTypeName\":\"Notice\",\"status\":\"UnRead\","
                + "\"message\":\"The portal is closed on Sunday\",\"loginId\":\"jsmith\"}");
        rows = row("notification_bell").findViewById(R.id.list_view_notifications);
        int notice = 0;
        while (!LaunchTest.texts(rows.getAdapter().getView(notice, null, rows)).contains("The portal is closed on Sunday")) {
            notice++;
        }
        rows.getAdapter().getView(notice, null, rows).findViewById(R.id.text_cross_img).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, FrameRoutes.notificationStatus("9005"));
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void myProducts() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity home = gridTile("SB_MY_PRODUCTS");
        assertEquals("MyProductInfoFragment", LaunchTest.shown(home).getClass().getSimpleName());
        ListView rows = home.findViewById(R.id.resultListView);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(LaunchTest.texts(rows.getAdapter().getView(1, null, rows)).toString(), LaunchTest.texts(rows.getAdapter().getView(1, null, rows)).contains("SN-2001"));
        // the home's tile lists the registered products (with those that another job registered)
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        LaunchTest.run();
        home = LaunchTest.tile(home, "SB_MY_PRODUCTS");
        rows = home.findViewById(R.id.listViewRegistration);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.addAll(LaunchTest.texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertTrue(shown.toString(), shown.contains("SN-2001") && shown.contains("SN-1001"));
        // the list is on screen, and a row opens that product's registration
        assertTrue(LaunchTest.onScreen(home, R.id.listViewRegistration));
        Activity record = Screens.row(rows, "SN-2001");
        assertEquals("5003", ((TextView) record.findViewById(R.id.text_Record_id)).getText().toString());
    }

    @Test
    public void myProductOpened() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity home = gridTile("SB_MY_PRODUCTS");
        // a product tapped opens with its registration (5003), its serial in the cards and its status under Registration information
        Activity product = Screens.row((ListView) home.findViewById(R.id.resultListView), "SN-2001");
        assertEquals("com.selvimex.productinformation.activity.ProductInformationViewActivity", product.getClass().getName());
        assertTrue(LaunchTest.texts(product.findViewById(R.id.cardListView)).contains("SN-2001"));
        assertTrue(LaunchTest.onScreen(product, R.id.text_prod_info_cross2_Image));
        // its Registrations list its registration (5003), and the results offer Refine
        Activity registrations = Screens.row((GridView) product.findViewById(R.id.countsGridView), "Registrations");
        assertTrue(LaunchTest.texts(registrations.getWindow().getDecorView()).contains("5003"));
        assertEquals(View.VISIBLE, registrations.findViewById(R.id.txt_refine_search_icon).getVisibility());
        registrations.finish();
        product = LaunchTest.run();
        ExpandableListView sections = product.findViewById(R.id.prod_info_lv_exp);
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        product = LaunchTest.run();
        assertEquals("Registered", ((TextView) product.findViewById(R.id.registrationStatusValue)).getText().toString());
        List<String> info = LaunchTest.texts(product.getWindow().getDecorView());
        assertEquals("03/05/2026", info.get(info.indexOf("Purchase date") + 1)); // each value beside its label
    }

    @Test
    public void refresh() throws Exception {
        LaunchTest.home("jsmith", "service123");
        ChannelConnectActivity home = ChannelConnectActivity.getInstance();
        home.isLocalLabelsLoaded = false;
        row("refresh");
        assertTrue(home.isLocalLabelsLoaded);
        assertFalse(latestProgress().isShowing());
    }

    @Test
    public void contactUsWritesToTheSupportAddress() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        Activity help = row("SB_HELP");
        assertTrue(LaunchTest.onScreen(help, R.id.layout_contact_us));
        help.findViewById(R.id.layout_contact_us).performClick();
        Intent mail = null;
        for (int i = 0; mail == null && i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            mail = shadowOf(home).getNextStartedActivity();
        }
        // the mail goes through the chooser that the help screen titles
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(help.getString(R.string.contactUs_send_mail_title), mail.getStringExtra(Intent.EXTRA_TITLE));
        mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("[support@example.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void liveSupport() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        // the device's front camera
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity live = row("sb_live_support");
        assertEquals(LiveSupportActivity.class, live.getClass());
        ((TextView) live.findViewById(R.id.edittext_stream_name)).setText("SR-1001");
        live.findViewById(R.id.start_broadcast).performClick();
        LaunchTest.run();
        // streaming started: the chat sends
        ((TextView) live.findViewById(R.id.et_message)).setText("Can you see the pump?");
        live.findViewById(R.id.send_msg).performClick();
        ListView chat = live.findViewById(R.id.pub_chat_list);
        assertEquals(1, chat.getAdapter().getCount());
        assertEquals("Can you see the pump?", chat.getAdapter().getItem(0));
        live.findViewById(R.id.stream_hangup).performClick();
        assertEquals(home, LaunchTest.run());
    }

    /** A call broadcast, hung up, then joined by its number: the user's voice goes to the call, and the app runs on. */
    @Test
    public void liveSupportJoinedAfterABroadcastRunsOn() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity live = row("sb_live_support");
        ((TextView) live.findViewById(R.id.edittext_stream_name)).setText("SR-1001");
        live.findViewById(R.id.start_broadcast).performClick();
        LaunchTest.run();
        live.findViewById(R.id.stream_hangup).performClick();
        assertEquals(home, LaunchTest.run());
        // on a device, an exception that no thread of the app catches ends the app
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            live = row("sb_live_support");
            ((TextView) live.findViewById(R.id.edittext_stream_name)).setText("SR-1001");
            live.findViewById(R.id.start_subscription).performClick();
            LaunchTest.run();
            LaunchTest.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        assertEquals("[]", crashes.toString());
    }

    /** A call joined, another participant's voice subscribed: a status event of its stream (play started) leaves it playing. */
    @Test
    public void liveSupportKeepsAParticipantsVoiceOnAStatusEvent() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity live = row("sb_live_support");
        ((TextView) live.findViewById(R.id.edittext_stream_name)).setText("SR-1001");
        live.findViewById(R.id.start_broadcast).performClick();
        LaunchTest.run();
        live.findViewById(R.id.stream_hangup).performClick();
        LaunchTest.run();
        live = row("sb_live_support");
        ((TextView) live.findViewById(R.id.edittext_stream_name)).setText("SR-1001");
        live.findViewById(R.id.start_subscription).performClick();
        LaunchTest.run();
        // another participant announces the voice it publishes, and the call subscribes to it
        Object call = live.getFragmentManager().findFragmentById(com.selvimex.livesupport.R.id.content_frame_live_support);
        ((com.selvimex.livesupport.fragments.SubscribeStreamFragment) call).messageTransmit(new org.json.JSONObject("{action: audioPublish, subStreamName: ProductSupport_SR-1001_sub_7}"));
        LaunchTest.run();
        Map<String, com.veldano.streaming.R5Stream> voices = ReflectionHelpers.getField(call, "streamHashMap");
        com.veldano.streaming.R5Stream voice = voices.get("ProductSupport_SR-1001_sub_7");
        assertTrue(voice.getNetworkIsReady());
        ReflectionHelpers.callInstanceMethod(voice, "onConfigurationStatus", ReflectionHelpers.ClassParameter.from(int.class, com.veldano.streaming.event.R5ConnectionEvent.NET_STATUS.value()),
                ReflectionHelpers.ClassParameter.from(String.class, "NetStream.Play.Start"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.getNetworkIsReady());
    }

    /** From the IoT tile, through the activation type and the device found, to the phone joined to its Wi-Fi. */
    static Activity activate(String type) throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        // the SNM940's Wi-Fi is in range of the phone
        WifiManager wifi = (WifiManager) home.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Trimble SNM940 5123456789", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        gridTile("SB_IOT");
        // the phone's Wi-Fi scan finds the device
        Screens.row(home.findViewById(R.id.listView1), type);
        assertEquals("1 result", ((TextView) home.findViewById(R.id.textView_results)).getText().toString());
        Screens.row(home.findViewById(R.id.listView1), "SNM940 Not Connected");
        // the phone joins the device's Wi-Fi, and the device answers
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Trimble SNM940 5123456789");
        shadowOf(wifi).setConnectionInfo(joined);
        return LaunchTest.run();
    }

    @Test
    public void iotActivation() throws Exception {
        Activity home = activate("SNM940 VisionLink Activation");
        assertEquals("connected", ((TextView) home.findViewById(R.id.TextView04)).getText().toString());
        assertEquals("5123456789", ((TextView) home.findViewById(R.id.TextView03)).getText().toString());
    }

    @Test
    public void iotControlBox() throws Exception {
        Activity home = activate("Control Box TCC Activation");
        assertEquals("attached", ((TextView) home.findViewById(R.id.TextView02)).getText().toString());
        assertEquals("CB4711", ((TextView) home.findViewById(R.id.textView1)).getText().toString());
        // the store's page for the control box, opened with a service ticket
        home.findViewById(R.id.control_box_field_2).performClick();
        LaunchTest.run();
        WebView store = Screens.find(home.findViewById(R.id.content_frame), WebView.class);
        String url = shadowOf(store).getLastLoadedUrl();
        String page = Screens.get(url.substring(url.indexOf("/iot/")));
        // the store page's Done, and what its script then does: the inputs' values handed back to the app
        action(home.getWindow().getDecorView(), R.id.btn_done, false).performClick();
        JSONArray inputs = new JSONArray();
        for (Matcher value = Pattern.compile("value='([^']*)'").matcher(page); value.find(); ) {
            inputs.put(value.group(1));
        }
        ((JavaScriptInterface) shadowOf(store).getJavascriptInterface("mobile")).submit_option_keys(inputs.toString());
        LaunchTest.run();
        // no USB drive on the phone: its USB try says so and offers the choice again, nothing left waiting for a drive
        ShadowDialog.getLatestDialog().findViewById(R.id.usb_button).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("No USB attachment detected, or this feature is not supported by this device"));
        assertFalse(shadowOf(home.getApplication()).hasReceiverForIntent(new Intent("com.selvimex.USB_PERMISSION")));
        // the option keys go to the control box over its Wi-Fi
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_button).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Control Box Activation Complete!"));
        assertEquals(2, FrameRoutes.controlBoxKeys().size());
        assertEquals(AppGlobals.option_keys_array_list, FrameRoutes.controlBoxKeys());
    }

    /** The offline list's rows found for the text. */
    static ListView offlineSearch(String text) throws Exception {
        Activity search = row("sb_offline_dwnlds");
        assertEquals(GlobalSearchResultDisplayActivity.class, search.getClass());
        EditText field = search.getActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = LaunchTest.run();
        return Screens.find(results.getWindow().getDecorView(), ListView.class);
    }

    /**
     * The offline store's database on the CouchDB server, where it is made at the first sign-in of
     * the app's process (a later user's is not: the app keeps its flag and the session it read).
     */
    static String couchDatabase() throws Exception {
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(CouchbaseHandler.getInstance().getCouchDBSyncURL()).openConnection();
        put.setRequestMethod("PUT");
        assertTrue(put.getResponseCode() == 201 || put.getResponseCode() == 412);
        return "/couchdb/" + CouchbaseHandler.getInstance().getCouchDatabase().getName();
    }

    @Test
    public void offlineDownloads() throws Exception {
        LaunchTest.home("jsmith", "service123");
        String db = couchDatabase();
        ListView rows = offlineSearch("Acme");
        System.out.println("Offline rows: " + LaunchTest.texts(rows));
        // showing a row does not make the list show all its rows again
        int[] rebinds = {0};
        rows.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                rebinds[0]++;
            }
        });
        View acme = rows.getAdapter().getView(0, null, rows);
        assertEquals(0, rebinds[0]);
        assertTrue(LaunchTest.texts(acme).toString(), LaunchTest.texts(acme).contains("Customer : Acme Farms"));
        acme.findViewById(R.id.txt_download).performClick();
        LaunchTest.run();
        // the record is kept for offline use: its row shows it downloaded, and the sync took it to the server
        acme = rows.getAdapter().getView(0, null, rows);
        assertEquals(rows.getContext().getString(R.string.ICON_DOWNLOAD_DONE), ((TextView) acme.findViewById(R.id.txt_download)).getText().toString());
        assertTrue(Screens.get(db + "/_changes?include_docs=true").contains("\"id\":\"7301_BusinessEntity\""));
    }

    @Test
    public void offlineSync() throws Exception {
        LaunchTest.home("jsmith", "service123");
        // the user kept Brook Valley Dairy offline on another device: the server holds it, and the sync brings it here
        Screens.post(couchDatabase() + "/_bulk_docs", "{\"docs\":[{\"_id\":\"7302_BusinessEntity\",\"id\":\"7302\",\"type\":\"BusinessEntity\"}]}");
        ListView rows = offlineSearch("Brook");
        View brook = rows.getAdapter().getView(0, null, rows);
        assertTrue(LaunchTest.texts(brook).toString(), LaunchTest.texts(brook).contains("Customer : Brook Valley Dairy"));
        assertEquals(rows.getContext().getString(R.string.ICON_DOWNLOAD_DONE), ((TextView) brook.findViewById(R.id.txt_download)).getText().toString());
    }

    @Test
    public void downloads() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity home = row("SB_DOWNLOADS");
        assertEquals("SBDownloadsFragment", LaunchTest.shown(home).getClass().getSimpleName());
        // the modules kept offline, each with its count of records
        ListView modules = home.findViewById(R.id.sb_listview);
        assertEquals(2, modules.getAdapter().getCount());
        List<String> inspections = LaunchTest.texts(modules.getAdapter().getView(0, null, modules));
        assertTrue(inspections.toString(), inspections.contains("Inspection") && inspections.contains("0"));
    }

    @Test
    public void passwordNotRememberedIsNotKept() throws Exception {
        Activity screen = LaunchTest.launch(CXCloudSplash.class);
        // a tenant that offers "remember password" on its sign-in screen
        Map<String, List<String>> features = AccessControlManager.getInstance().getListOfFeatures(screen);
        List<String> shipped = features.get("INCLUDED_FEATURES");
        List<String> remember = new ArrayList<>(shipped);
        remember.add("FEATURE_LOGIN_REMEMBER_PWD");
        features.put("INCLUDED_FEATURES", remember);
        try {
            ((TextView) screen.findViewById(R.id.edt_organization)).setText("DEMO");
            screen.findViewById(R.id.btn_organization_continue).performClick();
            screen = LaunchTest.run();
            assertTrue(LaunchTest.onScreen(screen, R.id.remember_pwd_checkbox));
            assertFalse(((CheckBox) screen.findViewById(R.id.remember_pwd_checkbox)).isChecked());
            // the user signs in and leaves the box unticked: the password is not kept on the device
            signIn(screen, "jsmith", "service123");
            assertTrue(FrameRoutes.signedIn("jsmith"));
            assertEquals("jsmith", screen.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("USER_NAME", null));
            assertFalse(screen.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).contains("PASSWORD"));
        } finally {
            features.put("INCLUDED_FEATURES", shipped);
        }
    }

    @Test
    public void helpPdfOpensInTheViewerWithoutFreezing() throws Exception {
        LaunchTest.home("jsmith", "service123");
        Activity help = row("SB_HELP");
        help.findViewById(R.id.layout_help).performClick();
        Activity page = LaunchTest.run();
        assertEquals(ProfileNewActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.helpView);
        // the help page loads a PDF: the WebView tells the screen's client of the resource
        long start = System.nanoTime();
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://help.example/docs/guide.pdf");
        assertTrue(System.nanoTime() - start < 500_000_000L);
        LaunchTest.run();
        assertEquals("https://docs.google.com/viewer?url=https://help.example/docs/guide.pdf", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpLinkTappedLoadsOnce() throws Exception {
        LaunchTest.home("jsmith", "service123");
        row("SB_HELP").findViewById(R.id.layout_help).performClick();
        WebView web = LaunchTest.run().findViewById(R.id.helpView);
        // a tapped link is loaded by the screen's client, so the WebView must not load it again
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.example/docs/page2.htm"));
        assertEquals("https://help.example/docs/page2.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void oneTimePasswordAskedAgainAfterTheScreenTurns() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        Activity bulk = Screens.overview(LaunchTest.tile(home, "SB_REGISTRATION"), null, "Bulk Registration");
        bulk.findViewById(R.id.importFromParentLayout).performClick();
        Screens.row(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "CSV File");
        java.io.File csv = new java.io.File(bulk.getCacheDir(), "products.csv");
        java.nio.file.Files.writeString(csv.toPath(), "Serial Number,Model\nSN-3002,L3901\n");
        shadowOf(bulk).receiveResult(com.selvimex.androidutils.attachments.AttachmentManager.getInstance().getExcelCSSVChooserIntent(),
                Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(csv)));
        LaunchTest.run();
        shadowOf(bulk).clickMenuItem(R.id.menu_register);
        Activity otp = LaunchTest.run();
        assertEquals(OTPNewActivity.class, otp.getClass());
        ((TextView) otp.findViewById(R.id.altPhCountryCode)).setText("1");
        ((TextView) otp.findViewById(R.id.altPhNumText)).setText("5557654321");
        otp.findViewById(R.id.requestOTPButton).performClick();
        LaunchTest.run();
        assertTrue(otp.findViewById(R.id.otpText) != null);
        // the device turned: the screen made again still asks for the code that was sent
        otp.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity turned = ((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getField(shadowOf(otp), "controller")).get();
        assertTrue(turned != otp);
        assertTrue(LaunchTest.texts(turned.getWindow().getDecorView()).toString(), turned.findViewById(R.id.otpText) != null);
    }
}
