package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.service.serviceorder.activity.ServiceOrderEditActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** The first view of that class under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the inbox row that shows that text, as a user taps it, and lets the app run. */
    public static Activity tapRow(Activity inbox, String text) throws Exception {
        ListView list = find(inbox.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (LaunchTest.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return LaunchTest.run();
            }
        }
        throw new AssertionError("No row " + text);
    }

    /** Taps the button of the dialog on top whose text is that (ignoring case), as a user taps it. */
    public static void tapDialog(String text) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = findText(dialog.getWindow().getDecorView(), text);
        if (button == null && dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        }
        button.performClick();
    }

    /** The visible text view showing that text (ignoring case), or null. */
    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The service order inbox of the dealer, from the home tile. */
    static Activity orderInbox() throws Exception {
        return LaunchTest.tile(home("jsmith", "service123"), "SB_SERVICE_ORDER");
    }

    static List<String> texts(Activity screen) {
        return LaunchTest.texts(screen.getWindow().getDecorView());
    }

    /** Rows of a search of the stand-in's store, as the inbox asks for them. */
    public static String search(String entityName, String name, String value) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/api/generic/searchResults").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"entityName\":\"" + entityName + "\",\"pageSize\":0,\"attributes\":[{\"name\":\"" + name
                + "\",\"value\":\"" + value + "\",\"condition\":\"EQ\"}]}").getBytes("UTF-8"));
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    /** From the inbox: the new button, the form's Reference, save: the stand-in gives the id and the number. */
    static Activity newOrder(Activity inbox, String reference) throws Exception {
        inbox.findViewById(R.id.fab).performClick();
        Activity form = LaunchTest.run();
        find(form.getWindow().getDecorView(), EditText.class).setText(reference);
        shadowOf(form).clickMenuItem(R.id.mode_save);
        return LaunchTest.run();
    }

    @Test
    public void serviceOrderNewIsSavedNumberedAndListed() throws Exception {
        Activity inbox = orderInbox();
        ListView list = find(inbox.getWindow().getDecorView(), ListView.class);
        assertTrue(list.getAdapter().getCount() > 0);

        newOrder(inbox, "PO-1234");
        tapDialog("ok");
        Activity saved = LaunchTest.run();
        assertEquals(ServiceOrderEditActivity.class, saved.getClass());
        String number = null;
        for (String text : texts(saved)) {
            number = text.matches("SO#SO-\\d+") ? text.substring(3) : number;
        }
        assertTrue(texts(saved).contains("PO-1234"));
        assertTrue(search("WQService", "master_EntityCode", number).contains("\"master_Id\",\"value\":\"" + number.substring(3) + "\""));
    }

    @Test
    public void serviceOrderWithoutReferenceIsRefused() throws Exception {
        Activity form = newOrder(orderInbox(), "");
        assertEquals(ServiceOrderEditActivity.class, form.getClass());
        assertTrue(texts(form).contains("SO#New"));
        assertTrue(!search("ServiceOrder", "entityReference", "").contains("\"entityReference\",\"value\":\"\""));
    }

    @Test
    public void serviceOrderOpensFromItsRowAndIsDeleted() throws Exception {
        Activity inbox = orderInbox();
        Activity order = tapRow(inbox, "SO-901");
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        assertTrue(texts(order).contains("SN-4712"));
        shadowOf(order).clickMenuItem(R.id.menu_delete);
        LaunchTest.run();
        tapDialog("Yes");
        Activity after = LaunchTest.run();
        assertTrue(texts(after).contains("Deleted"));
        assertTrue(search("ServiceOrder", "entityCode", "SO-901").contains("Deleted"));
        assertTrue(!search("WQService", "master_EntityCode", "SO-901").contains("SO-901"));
    }

    @Test
    public void serviceQuoteNewIsSaved() throws Exception {
        Activity inbox = LaunchTest.tile(home("jsmith", "service123"), "SB_SERVICE_QUOTE");
        inbox.findViewById(R.id.fab).performClick();
        Activity form = LaunchTest.run();
        find(form.getWindow().getDecorView(), EditText.class).setText("Q-9");
        form.onBackPressed();
        Activity quote = LaunchTest.run();
        shadowOf(quote).clickMenuItem(R.id.mode_save);
        quote = LaunchTest.run();
        assertTrue(search("ServiceQuote", "entityReference", "Q-9").contains("SQ-"));
    }

    @Test
    public void approvedServiceQuoteBecomesAnOrder() throws Exception {
        Activity inbox = LaunchTest.tile(home("jsmith", "service123"), "SB_SERVICE_QUOTE");
        ListView list = find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity quote = LaunchTest.run();
        shadowOf(quote).clickMenuItem(R.id.menu_create_so);
        quote = LaunchTest.run();
        assertTrue(search("ServiceOrder", "entityReference", "Q-55").contains("SQ-800"));
        assertTrue(search("ServiceQuote", "entityCode", "SQ-800").contains("ServiceOrder"));
    }

    @Test
    public void serviceOrderMakesAClaim() throws Exception {
        Activity inbox = orderInbox();
        Activity order = tapRow(inbox, "SO-900");
        shadowOf(order).clickMenuItem(R.id.menu_claim);
        order = LaunchTest.run();
        assertEquals(ServiceOrder_template_so.class, order.getClass());
        String claim = search("Claim", "entityReference", "PO-77");
        assertTrue(claim.contains("SO-900"));
        assertTrue(search("ServiceOrder", "entityCode", "SO-900").contains("\"entityType\":\"Claim\""));
    }

    @Test
    public void technicianAcceptsAnAllocatedOrder() throws Exception {
        Activity inbox = LaunchTest.tile(home("demotechnician", "DEMO_PASSWORD_PLACEHOLDER"), "SB_SERVICE_ORDER");
        ServiceOrder_template_so order = (ServiceOrder_template_so) tapRow(inbox, "SO-902");
        order.accept_so_btn.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.selvimex.androidutils.R.id.confirmButton).performClick();
        Activity accepted = LaunchTest.run();
        assertTrue(texts(accepted).toString(), texts(accepted).contains("Accepted"));
        assertTrue(search("ServiceOrder", "entityCode", "SO-902").contains("Accepted"));
    }
}
