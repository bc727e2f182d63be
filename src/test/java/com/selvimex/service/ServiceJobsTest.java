package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.serviceorder.activity.ServiceOrderEditActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The home of that user, letting the app data load finish where it takes longer. */
    public static Activity home(String loginId, String password) throws Exception {
        // As a fresh start of the app: no session kept from an earlier sign-in in this process, no
        // progress dialog of the claims module left on a screen of an earlier run.
        com.selvimex.CommonUtilities.userSessionInfo = null;
        org.robolectric.util.ReflectionHelpers.setField(com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs.getInstance(), "prDialog", null);
        Activity screen = LaunchTest.home(loginId, password);
        for (int i = 0; i < 3 && (LaunchTest.shown(screen) == null || !LaunchTest.shown(screen).getClass().getName().endsWith("HomeFragment")); i++) {
            screen = LaunchTest.run();
        }
        return screen;
    }

    /** The home of the technician whom the sign-in's demo button signs in (the organisation screen's demo link: installation cctest). */
    public static Activity demoHome() throws Exception {
        com.selvimex.CommonUtilities.userSessionInfo = null;
        org.robolectric.util.ReflectionHelpers.setField(com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs.getInstance(), "prDialog", null);
        Activity screen = LaunchTest.launch(com.selvimex.kubota.CXCloudSplash.class);
        screen.findViewById(R.id.tv_try_as_demo_link).performClick();
        LaunchTest.run().findViewById(R.id.tv_try_demo_org_link).performClick();
        return LaunchTest.untilHome(LaunchTest.run());
    }

    /** The first list on that screen. */
    static ListView list(Activity screen) {
        return Screens.find(screen.getWindow().getDecorView(), ListView.class);
    }

    /** Taps the inbox row that shows that text, as a user taps it, and lets the app run. */
    public static Activity tapRow(Activity inbox, String text) throws Exception {
        return Screens.row(list(inbox), text);
    }

    /** Taps the button of the dialog on top whose text is that (ignoring case), as a user taps it. */
    public static void tapDialog(String text) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = Screens.find(dialog.getWindow().getDecorView(), text);
        if (button == null && dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        }
        button.performClick();
    }

    /** The dealer's service overview from the home tile: that section's action (Service Order or Service Quote). */
    static Activity overview(String tile, String section, String action) throws Exception {
        return Screens.overview(LaunchTest.tile(home("jsmith", "service123"), tile), section, action);
    }

    /** The service order inbox of the dealer, from the home tile's overview. */
    static Activity orderInbox() throws Exception {
        return overview("SB_SERVICE_ORDER", "Service Order", "Inbox");
    }

    /**
     * The technician's home (signed in with the demo button) shows his jobs in place of the tiles: his orders open from the
     * drawer's tiles, through the overview's action (Inbox, New).
     */
    static Activity technicianOrders(String action) throws Exception {
        demoHome();
        return Screens.overview(com.selvimex.channelconnect.FrameJobsTest.gridTile("SB_SERVICE_ORDER"), "Service Order", action);
    }

    static Activity technicianOrders() throws Exception {
        return technicianOrders("Inbox");
    }

    static List<String> texts(Activity screen) {
        return LaunchTest.texts(screen.getWindow().getDecorView());
    }

    /** From the overview: New, the form's Reference, save: the stand-in gives the id and the number. */
    static Activity newOrder(String reference) throws Exception {
        Activity form = overview("SB_SERVICE_ORDER", "Service Order", "New");
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText(reference);
        shadowOf(form).clickMenuItem(R.id.mode_save);
        return LaunchTest.run();
    }

    /** Saved with Reference empty: refused; OK, the form again, the reference typed, saved, numbered and listed. */
    @Test
    public void serviceOrderWithoutReferenceIsRefusedThenCorrectedAndSaved() throws Exception {
        Activity form = newOrder("");
        assertEquals(ServiceOrderEditActivity.class, form.getClass());
        assertTrue(texts(form).contains("SO#New"));
        assertTrue(!Screens.search("ServiceOrder", "entityReference", "").contains("\"entityReference\",\"value\":\"\""));
        tapDialog("ok");
        form = LaunchTest.run();
        form.findViewById(R.id.txt_left_nav_icon).performClick(); // the sections drawer slides open (a frame drawn): the section's error count on its badge
        LaunchTest.run();
        ((android.support.v4.widget.DrawerLayout) form.findViewById(R.id.drawer_layout)).computeScroll();
        android.widget.TextView count = form.findViewById(R.id.expListChildErrCountTxt);
        View badge = (View) count.getParent();
        assertTrue(count.isShown() && "1".equals(count.getText().toString()) && badge.getId() == R.id.expListChildErrCountBkg && badge.getBackground() != null);
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("PO-1234");
        shadowOf(form).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        tapDialog("ok");
        Activity saved = LaunchTest.run();
        assertEquals(ServiceOrderEditActivity.class, saved.getClass());
        String number = null;
        for (String text : texts(saved)) {
            number = text.matches("SO#SO-\\d+") ? text.substring(3) : number;
        }
        assertTrue(texts(saved).contains("PO-1234"));
        // the edit bar at the top reads that number, as the section's heading under it does
        assertEquals("SO#" + number, ((android.widget.TextView) saved.findViewById(R.id.txtrecordid)).getText().toString());
        assertEquals("SO#" + number, ((android.widget.TextView) saved.findViewById(R.id.entity_id_text)).getText().toString());
        assertTrue(LaunchTest.onScreen(saved, R.id.txtrecordid) && LaunchTest.onScreen(saved, R.id.titleTextView));
        int[] bar = new int[2], heading = new int[2];
        saved.findViewById(R.id.txtrecordid).getLocationOnScreen(bar);
        saved.findViewById(R.id.section_header_layout).getLocationOnScreen(heading);
        assertTrue(bar[1] < heading[1]);
        assertTrue(Screens.search("WQService", "master_EntityCode", number).contains("\"master_Id\",\"value\":\"" + number.substring(3) + "\""));
        // the overview's Search finds it by its reference, and its row opens it
        saved.onBackPressed(); // its Close: the order screen takes the saved order
        LaunchTest.run().finish();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), "Service Order", "Search"), "PO-1234");
        Screens.click(found.findViewById(R.id.listViewResults), number);
        Activity order = CalendarJobsTest.resolved(found);
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(texts(order).contains("Draft"));
        assertEquals(number, ((ServiceOrder_template_so) order).serviceOrder.getEntityCode());
    }

    /** A saved order's Reason: saved empty, refused with the code's message; the reason typed alone, kept with the order. */
    @Test
    public void orderReasonIsRefusedEmptyThenKeptTypedAlone() throws Exception {
        newOrder("PO-56");
        tapDialog("ok");
        LaunchTest.run().onBackPressed();
        shadowOf(LaunchTest.run()).clickMenuItem(R.id.menu_reason);
        Activity reason = LaunchTest.run();
        reason.findViewById(R.id.options_save).performClick();
        assertTrue(Screens.dialogs().contains("Valid Reason is required"));
        tapDialog("ok");
        Screens.find(reason.getWindow().getDecorView(), EditText.class).setText("Tractor sold before repair");
        reason.findViewById(R.id.options_save).performClick();
        LaunchTest.run();
        assertTrue(Screens.search("ServiceOrder", "entityReference", "PO-56").contains("\"reasonCode\":\"Tractor sold before repair\""));
    }

    @Test
    public void serviceOrderOpensFromItsRowAndIsDeleted() throws Exception {
        Activity inbox = orderInbox();
        Activity order = tapRow(inbox, "SO-901");
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(texts(order).contains("SN-4712"));
        // the toolbar at the top with the order's number, then its status, customer and total in the window; no technician's start or stop for the dealer
        assertEquals("SO#SO-901", ((android.widget.TextView) order.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(LaunchTest.onScreen(order, R.id.tv_template_record_id) && LaunchTest.onScreen(order, R.id.tv_template_status) && LaunchTest.onScreen(order, R.id.customerNameTxt) && LaunchTest.onScreen(order, R.id.totalAmountValueText));
        assertTrue(!order.findViewById(R.id.startbtn).isShown() && !order.findViewById(R.id.stop_btn).isShown() && !order.findViewById(R.id.accept_so_btn).isShown());
        shadowOf(order).clickMenuItem(R.id.menu_delete);
        LaunchTest.run();
        tapDialog("Yes");
        Activity after = LaunchTest.run();
        assertTrue(texts(after).contains("Deleted"));
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-901").contains("Deleted"));
        assertTrue(!Screens.search("WQService", "master_EntityCode", "SO-901").contains("SO-901"));
    }

    /** A new quote after an order's payments were opened in the same process (the app relaunched) and an order was saved: it opens once, starts empty and gets its own number. */
    @Test
    public void serviceQuoteNewIsSaved() throws Exception {
        ((ServiceOrder_template_so) tapRow(orderInbox(), "SO-901")).paymentCard.performClick();
        LaunchTest.run().onBackPressed();
        // the app relaunched, an order saved, then back at the home: Service Quote, New
        Activity home = LaunchTest.launch(com.selvimex.kubota.CXCloudSplash.class);
        Activity order = Screens.overview(LaunchTest.tile(home, "SB_SERVICE_ORDER"), "Service Order", "New");
        Screens.find(order.getWindow().getDecorView(), EditText.class).setText("PO-2468");
        shadowOf(order).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        tapDialog("ok");
        assertTrue(Screens.search("ServiceOrder", "entityReference", "PO-2468").contains("SO-"));
        for (order = LaunchTest.run(); order != home; order = LaunchTest.run()) {
            order.onBackPressed(); // the edit screen's Close, then the order screen's back
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        LaunchTest.run();
        Activity form = Screens.overview(LaunchTest.tile(home, "SB_SERVICE_QUOTE"), "Service Quote", "New");
        assertTrue(!texts(form).contains("PO-78"));
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("Q-9");
        form.onBackPressed();
        Activity quote = LaunchTest.run();
        shadowOf(quote).clickMenuItem(R.id.mode_save);
        quote = LaunchTest.run();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("SQ-\\d+ saved succesfully"));
        assertTrue(Screens.search("ServiceQuote", "entityReference", "Q-9").contains("SQ-"));
        String number = Screens.number("ServiceQuote", "entityReference", "Q-9", "SQ-");
        // the saved quote's number is its title
        assertEquals(number, ((android.widget.TextView) quote.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(LaunchTest.onScreen(quote, R.id.tv_template_record_id) && !texts(quote).contains("CX Cloud"));
        // the overview's Search finds it by its reference
        quote.finish();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), "Service Quote", "Search"), "Q-9");
        assertTrue(texts(found).toString(), texts(found).contains("Records 1") && texts(found).contains(number));
    }

    /**
     * On a saved order, the request card's add mark of Parts opens its section: + Part, the part looked up (fuel:
     * P-200) and two of it; saved, priced by the stand-in; closed, the order's card shows its amount. Then a labor
     * line through the Labor row, the same way; the card and the Total Amount card's dialog show both and the total.
     */
    @Test
    public void partAndLaborArePutOnAnOrderThroughItsCardAndTotalled() throws Exception {
        Activity order = tapRow(orderInbox(), "SO-900");
        order.findViewById(com.selvimex.androidutils.R.id.addPartsLayout).performClick();
        Activity form = LaunchTest.run();
        ((View) Screens.find(form.getWindow().getDecorView(), " + Part").getParent()).performClick();
        LaunchTest.run();
        View part = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.find(part, EditText.class).setText("fuel");
        Screens.find(part, "⧫ Search").performClick();
        tapRow(LaunchTest.run(), "P-200");
        Screens.find((View) Screens.find(part, "Qty").getParent(), EditText.class).setText("2");
        assertTrue(LaunchTest.texts(part).containsAll(List.of("P-200", "Fuel Pump")));
        Screens.find(part, "⧫ Close").performClick();
        LaunchTest.run();
        shadowOf(form).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        tapDialog("ok");
        Activity saved = LaunchTest.run();
        assertTrue(texts(saved).toString(), texts(saved).contains("Qty : 2 Amount : 480.00 "));
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-900").contains("\"partAmount\":{\"requestedTotalAmount\":\"480.00\",\"adjustedTotalAmount\":\"480.00\",\"totalAmount\":\"480.00\"}"));
        Screens.find(saved.getWindow().getDecorView(), "⧫ Close").performClick();
        order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(texts(order).toString(), texts(order).contains("$480.00"));
        // 1.5 hours at 80.00
        order.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout).performClick();
        form = LaunchTest.run();
        ((View) Screens.find(form.getWindow().getDecorView(), " + Labor").getParent()).performClick();
        LaunchTest.run();
        View labor = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.find((View) Screens.find(labor, "Labor code").getParent(), EditText.class).setText("L-10");
        Screens.find((View) Screens.find(labor, "Hours").getParent(), EditText.class).setText("1.5");
        Screens.find((View) Screens.find(labor, "Rate").getParent(), EditText.class).setText("80");
        Screens.find(labor, "⧫ Close").performClick();
        LaunchTest.run();
        shadowOf(form).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        tapDialog("ok");
        Screens.find(LaunchTest.run().getWindow().getDecorView(), "⧫ Close").performClick();
        order = LaunchTest.run();
        assertTrue(texts(order).toString(), texts(order).containsAll(List.of("$480.00", "$120.00", "$600.00")));
        ((ServiceOrder_template_so) order).totalAmountCard.performClick();
        android.app.Dialog total = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(total.isShowing() && LaunchTest.texts(total.getWindow().getDecorView()).containsAll(List.of("Service Request 1", "$480.00", "$120.00", "$600.00")));
    }

    /**
     * A new quote, saved, gets two parts through its card's Parts add: + Part, the part looked up and picked, its
     * quantity, the dialog's Save (the quote saved and its screen reopened, the line priced). Closed, the quote's card
     * and its Total Amount dialog show the parts' sum, stored with the quote.
     */
    @Test
    public void partsArePutOnANewQuoteThroughItsCardStoredAndPriced() throws Exception {
        Activity form = Screens.overview(LaunchTest.tile(home("jsmith", "service123"), "SB_SERVICE_QUOTE"), "Service Quote", "New");
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("QT-LATHE-31");
        form.onBackPressed();
        shadowOf(LaunchTest.run()).clickMenuItem(R.id.mode_save);
        LaunchTest.run().findViewById(com.selvimex.androidutils.R.id.addPartsLayout).performClick();
        form = LaunchTest.run();
        // 3 oil filters at 12.50 and a fuel pump at 240.00
        for (String[] line : new String[][] {{"oil", "P-100", "3"}, {"fuel", "P-200", "1"}}) {
            ((View) Screens.find(form.getWindow().getDecorView(), " + Part").getParent()).performClick();
            LaunchTest.run();
            View part = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Screens.find(part, EditText.class).setText(line[0]);
            Screens.find(part, "⧫ Search").performClick();
            tapRow(LaunchTest.run(), line[1]);
            Screens.find((View) Screens.find(part, "Qty").getParent(), EditText.class).setText(line[2]);
            Screens.find(part, "Save").performClick();
            Activity saved = LaunchTest.run();
            // the dialog's screen closed, reopened on the saved quote
            assertTrue(form.isFinishing() && saved instanceof com.selvimex.service.servicequote.activity.ServiceQuoteEditActivity && saved != form);
            form = saved;
        }
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("Qty : 3 Amount : 37.50 ", "Qty : 1 Amount : 240.00 ")));
        String stored = Screens.search("ServiceQuote", "entityReference", "QT-LATHE-31");
        assertTrue(stored, stored.contains("\"partCode\":\"P-100\"") && stored.contains("\"partCode\":\"P-200\"")
                && stored.contains("\"partAmount\":{\"adjustedTotalAmount\":\"277.50\",\"requestedTotalAmount\":\"277.50\",\"totalAmount\":\"277.50\"}"));
        form.onBackPressed();
        Activity quote = LaunchTest.run();
        assertTrue(texts(quote).toString(), texts(quote).contains("$277.50"));
        ((com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity) quote).totalAmountCard.performClick();
        android.app.Dialog total = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(LaunchTest.texts(total.getWindow().getDecorView()).containsAll(List.of("Service Request 1", "Parts", "$277.50")));
        assertEquals("$277.50", ((android.widget.TextView) total.findViewById(R.id.totalCostValue)).getText().toString());
    }

    @Test
    public void approvedServiceQuoteBecomesAnOrder() throws Exception {
        Activity home = home("jsmith", "service123");
        Activity inbox = Screens.overview(LaunchTest.tile(home, "SB_SERVICE_QUOTE"), "Service Quote", "Inbox");
        ListView list = list(inbox);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity quote = LaunchTest.run();
        assertTrue(texts(quote).contains("Demo Dealer"));
        assertEquals("$137.50", ((android.widget.TextView) quote.findViewById(R.id.totalAmountValueText)).getText().toString()); // the card's Total before any edit: its part's
        ((com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity) quote).totalAmountCard.performClick(); // its Total Amount dialog's grand total
        assertEquals("$137.50", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.totalCostValue)).getText().toString());
        shadowOf(quote).clickMenuItem(R.id.menu_approve_sq); // SQ-800 is Pending
        quote = LaunchTest.run();
        shadowOf(quote).clickMenuItem(R.id.menu_create_so);
        quote = LaunchTest.run();
        String number = Screens.number("ServiceOrder", "entityReference", "Q-55", "SO-");
        assertTrue(Screens.search("ServiceOrder", "entityReference", "Q-55").contains("SQ-800"));
        assertTrue(Screens.search("ServiceQuote", "entityCode", "SQ-800").contains(number));
        // the order made, a Draft in the Service Order inbox, opens with the quote's part (P-100 x 11) and amount
        while (quote != home) {
            quote.finish();
            quote = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        list = list(Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_SERVICE_ORDER"), "Service Order", "Inbox"));
        assertEquals(List.of(number, "Serial Number", "Customer", "Demo Dealer", "⧫", "Draft"), LaunchTest.texts(list.getAdapter().getView(list.getCount() - 1, null, list)));
        Activity order = Screens.row(list, number);
        assertTrue(texts(order).toString(), texts(order).containsAll(List.of("SO#" + number, "Draft", "$137.50")));
        order.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout).performClick();
        Activity parts = LaunchTest.run();
        assertTrue(texts(parts).toString(), texts(parts).containsAll(List.of("P-100", "Qty : 11 Amount : 137.50 ")));
        parts.onBackPressed();
        assertEquals(order, LaunchTest.run());
    }

    @Test
    public void serviceOrderMakesAClaim() throws Exception {
        Activity inbox = orderInbox();
        Activity order = tapRow(inbox, "SO-900");
        shadowOf(order).clickMenuItem(R.id.menu_claim);
        order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        String claim = Screens.search("Claim", "entityReference", "PO-77");
        assertTrue(claim.contains("SO-900"));
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-900").contains("\"entityType\":\"Claim\""));
    }

    /** The demo technician's New opens the order form with its fields; leaving it shows the new order's page. */
    @Test
    public void technicianOpensANewOrder() throws Exception {
        Activity form = technicianOrders("New");
        assertEquals(ServiceOrderEditActivity.class, form.getClass());
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("Reference", "Serial Number")));
        assertTrue(Screens.find(form.getWindow().getDecorView(), EditText.class).isShown());
        form.onBackPressed();
        Activity order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(texts(order).toString(), texts(order).contains("Draft"));
    }

    /** Live video from the technician's order SO-900, the screen turned while it looks up the stream's host: asked once whether to record. */
    @Test
    public void liveVideoTurnedWhileStartingAsksOnceToRecord() throws Exception {
        Activity order = tapRow(technicianOrders(), "SO-900");
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(order);
        order.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).isVisible());
        // the host's lookup is still running when the device turns
        List<Runnable> lookups = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        Activity live;
        try {
            shadowOf(order).clickMenuItem(com.selvimex.androidutils.R.id.menu_on_video);
            live = org.robolectric.Robolectric.buildActivity(com.selvimex.livesupport.activity.LiveSupportActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
            live.recreate();
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
        for (Runnable lookup : lookups) {
            lookup.run();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> asked = new java.util.ArrayList<>(Screens.dialogs());
        asked.retainAll(java.util.Arrays.asList("Would you like to record this video call?"));
        assertEquals(1, asked.size());
        // answered, and the call hung up
        Screens.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        Activity turned = ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(live), "controller")).get();
        turned.findViewById(com.selvimex.livesupport.R.id.stream_hangup).performClick();
        assertTrue(turned.isFinishing());
    }

    /** The technician's Attendance report on his order SO-900, submitted: stored with the order, the technician and the order's dealer. */
    @Test
    public void technicianSubmitsAnAttendanceReport() throws Exception {
        Activity order = tapRow(technicianOrders(), "SO-900");
        shadowOf(order).clickMenuItem(com.selvimex.androidutils.R.id.menu_attendance_report);
        Activity form = LaunchTest.run();
        android.widget.TextView title = form.getActionBar().getCustomView().findViewById(com.selvimex.androidutils.R.id.txtrecordid);
        assertEquals("Attendance Report # Draft", title.getText().toString());
        assertEquals(0xFFFFFF, title.getCurrentTextColor() & 0xFFFFFF); // light on the dark bar
        assertEquals("⧫ Choose", ((android.widget.Button) form.findViewById(com.selvimex.androidutils.R.id.fieldGroupSpinnerArrow)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.mode_submit);
        assertEquals(order, LaunchTest.run());
        String report = Screens.search("VocForm", "type", "Attendance Report");
        for (String stored : new String[] {"\"entityId\",\"value\":\"900\"", "\"userId\",\"value\":\"1001\"", "\"loginId\",\"value\":\"1001\"", "\"orgCode\",\"value\":\"D100\""}) {
            assertTrue(report, report.contains(stored));
        }
    }

    @Test
    public void technicianAcceptsAnAllocatedOrder() throws Exception {
        Activity inbox = technicianOrders();
        ServiceOrder_template_so order = (ServiceOrder_template_so) tapRow(inbox, "SO-902");
        assertTrue(LaunchTest.onScreen(order, R.id.accept_so_btn) && !order.findViewById(R.id.startbtn).isShown());
        order.accept_so_btn.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.selvimex.androidutils.R.id.confirmButton).performClick();
        Activity accepted = LaunchTest.run();
        assertTrue(texts(accepted).toString(), texts(accepted).contains("Accepted"));
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-902").contains("Accepted"));
    }

    @Test
    public void paymentIsMadeOnAnOrder() throws Exception {
        ServiceOrder_template_so order = (ServiceOrder_template_so) tapRow(orderInbox(), "SO-900");
        order.paymentCard.performClick();
        Activity payments = LaunchTest.run();
        assertEquals(com.selvimex.service.serviceorder.activity.PaymentActivity.class, payments.getClass());
        payments.findViewById(R.id.fab).performClick();
        Activity form = LaunchTest.run();
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("Paid date", "⧫ Calendar", "Amount", "Payment method", "⧫ Choose", "Reference")));
        assertTrue(LaunchTest.onScreen(form, R.id.paidDateIcon) && LaunchTest.onScreen(form, R.id.paymentRefValue));
        ((EditText) form.findViewById(R.id.paidAmtValue)).setText("120.50");
        ((EditText) form.findViewById(R.id.paymentRefValue)).setText("PAY-1");
        ((android.widget.Spinner) form.findViewById(R.id.paymentMehodSpinner)).setSelection(1);
        shadowOf(form).clickMenuItem(R.id.mode_submit);
        payments = LaunchTest.run();
        assertTrue(texts(payments).toString(), texts(payments).contains("PAY-1"));
        assertTrue(texts(payments).contains("120.50"));
        assertEquals("PAY-1", texts(payments).get(texts(payments).indexOf("Reference") + 1)); // each value beside its label
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-900").contains("PAY-1"));
    }

    @Test
    public void technicianEditsATimeReportOfHisSchedule() throws Exception {
        Activity order = tapRow(technicianOrders(), "SO-902");
        order.findViewById(R.id.txt_left_nav_icon).performClick(); // the sections, in the left drawer
        LaunchTest.run();
        Screens.frame(order); // the device's next frame: the drawer has slid in, its Close and its sections in the window
        assertTrue(LaunchTest.onScreen(order, R.id.txt_left_nav_icon_opened) && LaunchTest.onScreen(order, R.id.left_nav_view));
        android.widget.ExpandableListView sections = Screens.find(order.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        Activity details = Screens.row(sections, "Time Reported"); // the section that holds the order's schedules
        details.findViewById(R.id.time_report_icon_txt).performClick();
        Activity times = LaunchTest.run();
        assertEquals(com.selvimex.service.serviceorder.activity.ServiceOrderTimeGSActivity.class, times.getClass());
        list(times).performItemClick(null, 0, 0);
        Activity report = LaunchTest.run();
        shadowOf(report).clickMenuItem(R.id.mode_edit);
        report = LaunchTest.run();
        Screens.find(report.getWindow().getDecorView(), EditText.class).setText("Travel");
        shadowOf(report).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(Screens.get("/resourceActivity?id=3001").contains("\"type\":\"Travel\""));
    }

    @Test
    public void orderMakesItsPdfPartsOrderReturnAndInspection() throws Exception {
        Activity home = home("jsmith", "service123");
        Activity order = tapRow(Screens.overview(LaunchTest.tile(home, "SB_SERVICE_ORDER"), "Service Order", "Inbox"), "SO-900");
        shadowOf(order).clickMenuItem(R.id.mode_print_pdf);
        LaunchTest.run();
        java.io.File[] pdf = order.getFilesDir().listFiles((dir, name) -> name.startsWith("SO-900") && name.endsWith(".pdf"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf[0].toPath()), "ISO-8859-1").contains("Reference: PO-77"));
        shadowOf(order).clickMenuItem(R.id.menu_create_po);
        LaunchTest.run();
        String number = ShadowToast.getTextOfLatestToast().replaceAll(".* (PO-\\d+) .*", "$1"); // "Parts order PO-n created"
        shadowOf(order).clickMenuItem(R.id.menu_create_return);
        LaunchTest.run();
        shadowOf(order).clickMenuItem(R.id.menu_create_insp);
        LaunchTest.run();
        String stored = Screens.search("ServiceOrder", "entityCode", "SO-900"); // related to each record made, as the related lists read them
        for (String made : new String[] {"\"Order\",\"entityCode\":\"" + number, "\"Return\",\"entityCode\":\"RMA-", "\"InspectionForm\""}) {
            assertTrue(stored, stored.contains("\"entityType\":" + made));
        }
        assertTrue(Screens.search("inspectionForms", "inspectionReference", "SO-900").contains("\"formCode\":\"SI-TRACTOR\""));
        // the parts order made, a Draft in the Parts Order inbox, opens on its screen
        while (order != home) {
            order.finish();
            order = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        Activity inbox = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_PARTS_ORDER"), null, "Inbox");
        assertTrue(texts(inbox).toString(), texts(inbox).containsAll(List.of(number, "Draft")));
        Activity made = Screens.row(inbox.findViewById(R.id.listviewInbox), number);
        assertEquals(com.selvimex.partsorder.activity.PartsOrder_template_so.class, made.getClass());
        assertEquals(List.of(number, "Draft"), List.of(((android.widget.TextView) made.findViewById(R.id.tv_template_record_id)).getText().toString(),
                ((android.widget.TextView) made.findViewById(R.id.tv_template_status)).getText().toString()));
    }

    @Test
    public void technicianDispatchesHisScheduleToAnotherTechnician() throws Exception {
        Activity order = tapRow(technicianOrders(), "SO-902");
        order.findViewById(R.id.txt_left_nav_icon).performClick(); // the sections, in the left drawer
        LaunchTest.run();
        Screens.frame(order);
        android.widget.ExpandableListView sections = Screens.find(order.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        Screens.row(sections, "Time Reported").findViewById(R.id.options_icon_edit).performClick(); // the section that holds the order's schedules
        Activity dispatch = LaunchTest.run();
        assertEquals(com.selvimex.service.serviceorder.activity.ServiceOrderDispatchActivity.class, dispatch.getClass());
        EditText technician = Screens.find(dispatch.getWindow().getDecorView(), EditText.class);
        technician.setText("");
        dispatch.findViewById(R.id.mzbtn).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Enter valid technician"));
        technician.setText("T2");
        dispatch.findViewById(R.id.mzbtn).performClick();
        LaunchTest.run();
        assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-902").contains("\"resourceCode\":\"T2\""));
    }

    /** For a client with the review step (FEATURE_HP_CLIENT), the technician's Submit of his allocated order SO-902 on its form stores it InReview. */
    @Test
    public void technicianSubmitsHisOrderForReview() throws Exception {
        Activity order = tapRow(technicianOrders(), "SO-902");
        java.util.Map<String, List<String>> features = com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().getListOfFeatures(order);
        List<String> shipped = features.get("INCLUDED_FEATURES");
        List<String> review = new java.util.ArrayList<>(shipped);
        review.add("FEATURE_HP_CLIENT");
        features.put("INCLUDED_FEATURES", review);
        try {
            order.findViewById(R.id.txt_left_nav_icon).performClick();
            LaunchTest.run();
            Screens.frame(order);
            Activity form = Screens.row(Screens.find(order.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Time Reported");
            android.view.Menu menu = new org.robolectric.fakes.RoboMenu(form);
            form.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
            assertTrue(menu.findItem(R.id.menu_completed).isVisible() && "Submit".contentEquals(menu.findItem(R.id.menu_completed).getTitle()));
            shadowOf(form).clickMenuItem(R.id.menu_completed);
            LaunchTest.run();
            assertTrue(Screens.search("ServiceOrder", "entityCode", "SO-902").contains("\"entityStatus\",\"value\":\"InReview\""));
        } finally {
            features.put("INCLUDED_FEATURES", shipped);
        }
    }
}
