package com.selvimex.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.kubota.CxCloudActivity;
import com.selvimex.kubota.R;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.fragments.PartsReturnsInboxFragment;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.fragments.PartsOrderInboxFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.os.Bundle;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PartsJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The field under the label (a meta-built form row: the label and its EditText share a parent). */
    static EditText field(View root, String label) {
        for (View v : all(root)) {
            if (v.getId() == R.id.mzedittxt_lable_text && label.equals(((TextView) v).getText().toString().trim())) {
                for (View sibling : all((View) v.getParent())) {
                    if (sibling instanceof EditText) {
                        return (EditText) sibling;
                    }
                }
            }
        }
        throw new AssertionError("No field " + label);
    }

    static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    static List<String> texts(Activity screen) {
        return LaunchTest.texts(screen.getWindow().getDecorView());
    }

    /** Taps the menu item as a user does (it must be offered), and answers the info dialog with OK. */
    static Activity menu(Activity screen, int item, String message) throws Exception {
        assertTrue(((android.support.v7.widget.Toolbar) screen.findViewById(R.id.edit_so_toolbar)).getMenu().findItem(item).isVisible());
        shadowOf(screen).clickMenuItem(item);
        screen = LaunchTest.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return LaunchTest.run();
    }

    /** The parts dealer at the home (on a busy machine the app data may take more than one run to load). */
    static Activity home() throws Exception {
        // a fresh app process: the session cache of an earlier sign-in (another test class) is gone
        com.selvimex.CommonUtilities.userSessionInfo = null;
        Activity home = LaunchTest.home("partsdealer", "parts123");
        for (int i = 0; i < 5 && !(home instanceof CxCloudActivity && texts(home).contains("Btm bar home icon")); i++) {
            home = LaunchTest.run();
        }
        return home;
    }

    /** Pulls the inbox list down to refresh it, as a user does. */
    static Activity refresh(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return LaunchTest.run();
    }

    @Test
    public void partsOrderNewSavePlaceAndOpen() throws Exception {
        Activity home = home();
        Activity screen = LaunchTest.tile(home, "SB_PARTS_ORDER");
        assertEquals(PartsOrderInboxFragment.class, LaunchTest.shown(screen).getClass());

        screen.findViewById(R.id.fab).performClick();
        screen = LaunchTest.run();
        assertTrue(texts(screen).contains("Demo Dealer"));
        field(screen.getWindow().getDecorView(), "Model").setText("M7040");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        String number = ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString();
        assertTrue(number, number.startsWith("PO-"));
        assertEquals("M7040", field(screen.getWindow().getDecorView(), "Model").getText().toString());

        screen = menu(screen, R.id.mode_submit, "Saved successfully");
        assertTrue(texts(screen).contains("In_Process"));

        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        screen = refresh(screen);
        assertTrue(texts(screen).contains(number));
        assertTrue(texts(screen).contains("In_Process"));

        ListView rows = screen.findViewById(R.id.listviewInbox);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertEquals(PartsOrder_template_so.class, screen.getClass());
        assertTrue(texts(screen).contains("In_Process"));
    }

    @Test
    public void partReturnNewSaveEditAndOpen() throws Exception {
        Activity home = home();
        Activity screen = LaunchTest.tile(home, "SB_RETURNS");
        assertEquals(PartsReturnsInboxFragment.class, LaunchTest.shown(screen).getClass());

        screen.findViewById(R.id.fab).performClick();
        screen = LaunchTest.run();
        field(screen.getWindow().getDecorView(), "Model").setText("L3901");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        String number = ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString();
        assertTrue(number, number.startsWith("RMA-"));

        field(screen.getWindow().getDecorView(), "Product Serial").setText("SN-42");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        assertEquals(number, ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString());
        assertEquals("SN-42", field(screen.getWindow().getDecorView(), "Product Serial").getText().toString());

        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        screen = refresh(screen);
        assertTrue(texts(screen).contains(number));
        ListView rows = screen.findViewById(R.id.listviewInbox);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertEquals(PartsReturns_template_so.class, screen.getClass());
        assertTrue(texts(screen).contains("Demo Dealer"));
    }

    @Test
    public void inventoryCheckOutChangesTheQuantity() throws Exception {
        Activity home = home();
        Activity screen = LaunchTest.tile(home, "SB_INVENTORY");
        screen.findViewById(R.id.inventory_checkout).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.edt_inv_check_in_part_number)).setText("P-200");
        screen.findViewById(R.id.txt_inv_check_in_part_search).performClick();
        screen = LaunchTest.run();
        ListView rows = list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertTrue(texts(screen).contains("Fuel Pump"));

        ((TextView) screen.findViewById(R.id.txt_inv_confrm_arts_count)).setText("5");
        screen.findViewById(R.id.txt_confrm_check_in_done).performClick();
        screen = LaunchTest.run();
        assertEquals("Please Select Valid Quantity", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.txt_inv_confrm_arts_count)).setText("2");
        screen.findViewById(R.id.txt_confrm_check_in_done).performClick();
        screen = LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        screen.findViewById(R.id.inventory).performClick();
        screen = LaunchTest.run();
        List<String> list = texts(screen);
        assertEquals("1", list.get(list.indexOf("P-200") + 3));
        assertEquals("12", list.get(list.indexOf("P-100") + 3));
    }

    /** The shown list of the screen (the last one in the view tree). */
    static ListView list(Activity screen) {
        ListView rows = null;
        for (View v : all(screen.getWindow().getDecorView())) {
            rows = v instanceof ListView && v.isShown() ? (ListView) v : rows;
        }
        return rows;
    }

    /** Taps the view that answers a tap: the one with that id and a listener, or the row holding that text. */
    static Activity tap(Activity screen, int id, String text) throws Exception {
        View tapped = null;
        for (View v : all(screen.getWindow().getDecorView())) {
            if (id != 0 ? v.getId() == id && v.hasOnClickListeners() : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                tapped = v;
            }
        }
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        return LaunchTest.run();
    }

    @Test
    public void catalogSearchContentsPartAndAddToCart() throws Exception {
        Activity home = home();
        Activity screen = LaunchTest.tile(home, "SB_PARTS_CATALOG");
        ((TextView) screen.findViewById(R.id.edt_product_sl_number)).setText("M7040");
        screen.findViewById(R.id.btn_get_started).performClick();
        screen = LaunchTest.run();
        assertTrue(texts(screen).contains("Results 1"));
        ListView rows = list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertTrue(texts(screen).containsAll(List.of("Engine", "Cabin", "EPC-M7040")));
        // the sections also in the expandable list (the first one's parts under it)
        android.widget.ExpandableListAdapter sections = ((android.widget.ExpandableListView) screen.findViewById(R.id.expandable_list_view)).getExpandableListAdapter();
        assertEquals("Cabin", sections.getGroup(sections.getGroupCount() - 1));

        screen = tap(screen, 0, "Oil Filter");
        assertTrue(texts(screen).contains("P-100"));
        assertEquals("0", ((TextView) screen.findViewById(R.id.badge_layout_txt_number)).getText().toString());
        screen = tap(screen, R.id.txt_cart_img, null);
        android.app.Dialog quantity = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            quantity = d.findViewById(R.id.editadd) != null ? d : quantity;
        }
        ((TextView) quantity.findViewById(R.id.editadd)).setText("2");
        quantity.findViewById(R.id.txtaddbtn).performClick();
        screen = LaunchTest.run();
        assertEquals("Added Part to cart Successfully", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.badge_layout_txt_number)).getText().toString());
    }

    @Test
    public void customerSearchAndView() throws Exception {
        Activity home = home();
        home.findViewById(R.id.btm_bar_customer360_icon).performClick();
        Activity screen = LaunchTest.run();
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        assertEquals("Customer# or Customer Name is required", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).setText("Green Acres Farm");
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        assertEquals(Customer360ViewActivity.class, screen.getClass());
        List<String> view = texts(screen);
        assertEquals("C-4001", view.get(view.indexOf("Customer Number") + 1));
        assertEquals("customer", view.get(view.indexOf("Customer Type") + 1));
    }
}
