package com.selvimex.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
        return home("partsdealer", "parts123");
    }

    static Activity home(String user, String password) throws Exception {
        // a fresh app process: the session cache of an earlier sign-in (another test class) is gone
        com.selvimex.CommonUtilities.userSessionInfo = null;
        com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null; // and its roles
        Activity home = LaunchTest.home(user, password);
        for (int i = 0; i < 5 && !(home instanceof CxCloudActivity && texts(home).contains("Home")); i++) {
            home = LaunchTest.run();
        }
        return home;
    }

    @Test
    public void partsOrderOverviewCoversTheHome() throws Exception {
        // the demo sign-in (organisation screen's "Try as demo", then "Sign in as demo user"): the technician's home
        com.selvimex.privileges.cc_privileges.AccessControlManager.rolePreferences = null;
        Activity home = com.selvimex.service.ServiceJobsTest.demoHome();
        assertTrue(texts(home).containsAll(java.util.List.of("Demo Dealer", "SO # SO-900")));
        // Parts Order's tile: its overview takes the window, the home's job card is gone from it
        Activity screen = com.selvimex.channelconnect.FrameJobsTest.gridTile("SB_PARTS_ORDER");
        assertTrue(LaunchTest.onScreen(screen, R.id.ov_listview) && texts(screen).containsAll(java.util.List.of("Inbox", "New", "Search")));
        assertTrue(texts(screen).toString(), !texts(screen).contains("SO # SO-900") && !texts(screen).contains("Demo Dealer"));
    }

    @Test
    public void partsOrderNewSavePlaceAndOpen() throws Exception {
        Activity home = home();
        Activity screen = Screens.overview(LaunchTest.tile(home, "SB_PARTS_ORDER"), null, "New");
        assertTrue(texts(screen).contains("Demo Dealer"));
        field(screen.getWindow().getDecorView(), "Model").setText("M7040");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        String number = ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString();
        assertTrue(number, number.startsWith("PO-"));
        assertEquals("M7040", field(screen.getWindow().getDecorView(), "Model").getText().toString());

        screen = menu(screen, R.id.mode_submit, "Saved successfully");
        assertTrue(texts(screen).contains("In_Process"));
        // back on the order's screen: its number in the toolbar, its status
        screen.onBackPressed();
        screen = LaunchTest.run();
        assertEquals(PartsOrder_template_so.class, screen.getClass());
        assertEquals(number, ((TextView) screen.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(texts(screen).contains("In_Process") && LaunchTest.onScreen(screen, R.id.tv_template_record_id));

        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        Activity found = Screens.searchFor(Screens.overview(screen, null, "Search"), "M7040");
        assertTrue(texts(found).toString(), texts(found).contains("Records 1") && texts(found).contains(number));
        found.finish();
        screen = Screens.overview(LaunchTest.run(), null, "Inbox");
        assertEquals(PartsOrderInboxFragment.class, LaunchTest.shown(screen).getClass());
        assertTrue(texts(screen).contains(number));
        assertTrue(texts(screen).containsAll(List.of("In_Process", "Requester", "Demo Dealer")));

        ListView rows = screen.findViewById(R.id.listviewInbox);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertEquals(PartsOrder_template_so.class, screen.getClass());
        assertTrue(texts(screen).containsAll(List.of("In_Process", new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date())))); // its date: today
        assertEquals(number, ((TextView) screen.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(LaunchTest.onScreen(screen, R.id.tv_template_record_id) && LaunchTest.onScreen(screen, R.id.tv_template_status) && LaunchTest.onScreen(screen, R.id.customerNameTxt));
        android.view.Menu items = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar1)).getMenu();
        assertTrue(!items.findItem(R.id.mode_edit).isVisible() && !items.findItem(R.id.mode_view).isVisible()); // no Edit or View, which the order's screen does not act on
        String pdf = pdf(screen, number); // Print summary: the order's PDF
        assertTrue(pdf, pdf.contains("(OrderNew " + number + ")") && pdf.contains("(Status: In_Process)"));
    }

    @Test
    public void partReturnNewSaveEditAndOpen() throws Exception {
        Activity home = home();
        Activity screen = tap(tap(catalogRow(home), 0, "Fuel Pump"), R.id.txt_cart_img, null); // a part in the cart, for the return's items
        PartsMoreJobsTest.addToCart("3");
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_RETURNS"), null, "New");
        // Add Items, Shopping Cart: the cart's part joins the return's items
        screen.findViewById(R.id.importFromParentLayout).performClick();
        screen = Screens.row(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "Shopping Cart");
        assertTrue(texts(screen).containsAll(List.of("P-200", "Qty : 3 ")));
        field(screen.getWindow().getDecorView(), "Model").setText("L3901");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        String number = ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString();
        assertTrue(number, number.startsWith("RMA-"));

        field(screen.getWindow().getDecorView(), "Product Serial").setText("SN-42");
        screen = menu(screen, R.id.mode_save, "Saved successfully");
        assertEquals(number, ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString());
        assertEquals("SN-42", field(screen.getWindow().getDecorView(), "Product Serial").getText().toString());
        // back on the return's screen: its number, total and item
        screen.onBackPressed();
        screen = LaunchTest.run();
        assertEquals(PartsReturns_template_so.class, screen.getClass());
        assertEquals(number, ((TextView) screen.findViewById(R.id.tv_template_record_id)).getText().toString());
        List<String> back = texts(screen);
        assertEquals("$720.00", back.get(back.indexOf("Total Amt.") - 1));
        assertTrue(back.contains("P-200"));

        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        Activity found = Screens.searchFor(Screens.overview(screen, null, "Search"), "L3901");
        assertTrue(texts(found).toString(), texts(found).contains("Records 1") && texts(found).contains(number));
        found.finish();
        screen = Screens.overview(LaunchTest.run(), null, "Inbox");
        assertEquals(PartsReturnsInboxFragment.class, LaunchTest.shown(screen).getClass());
        assertTrue(texts(screen).contains(number));
        ListView rows = screen.findViewById(R.id.listviewInbox);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        assertEquals(PartsReturns_template_so.class, screen.getClass());
        assertTrue(texts(screen).contains("Demo Dealer"));
        assertEquals(number, ((TextView) screen.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(LaunchTest.onScreen(screen, R.id.tv_template_record_id) && LaunchTest.onScreen(screen, R.id.tv_template_status) && LaunchTest.onScreen(screen, R.id.customerNameTxt));
        List<String> view = texts(screen);
        assertTrue(view.toString(), view.contains(new java.text.SimpleDateFormat("MM/dd/yy").format(new java.util.Date()))); // its date: today
        assertEquals("$720.00", view.get(view.indexOf("Total Amt.") - 1)); // the return's total: its item's amount, 3 at 240.00
        List<String> card = view.subList(view.indexOf("P-200"), view.size()); // its item's card: each value beside its label
        assertEquals("720.00", card.get(card.indexOf("Amount") + 1));
        assertEquals("Return", view.get(view.indexOf("Order Type") + 1)); // the order's information under its labels
        assertEquals("Demo Dealer", view.get(view.indexOf("Location Name") + 1));
        // submitted: its summary PDF; Cancel, with its reason given on the reasons screen, kept with the return
        screen = recordMenu(screen, R.id.mode_submit);
        String pdf = pdf(screen, number);
        assertTrue(pdf, pdf.contains("(ReturnOrder " + number + ")") && pdf.contains("(Status: Pending)"));
        Activity reasons = recordMenu(screen, R.id.menu_cancel);
        field(reasons.getWindow().getDecorView(), "Reason").setText("Wrong part");
        assertTrue(LaunchTest.onScreen(reasons, R.id.options_save));
        reasons.findViewById(R.id.options_save).performClick(); // Save
        screen = LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals("Cancelled", ((TextView) screen.findViewById(R.id.tv_template_status)).getText().toString());
        assertTrue(Screens.get("/returnOrderNew/retrieve?id=" + number.substring(4)).contains("\"entityStatus\":\"Cancelled\",\"entityType\":\"Return\",\"reasonType\":\"\",\"reasonCode\":\"Wrong part\""));
        // Create inspection: an inspection of its part, the return under inspection
        screen = recordMenu(screen, R.id.menu_create_inspection);
        assertEquals("UnderInspection", ((TextView) screen.findViewById(R.id.tv_template_status)).getText().toString());
        assertTrue(Screens.search("inspectionForms", "inspectionReference", number).contains("\"equipmentCode\":\"P-200\",\"equipmentName\":\"Fuel Pump\""));
        List<String> related = texts(screen);
        assertEquals("1", related.get(related.indexOf("Related Records") - 1)); // the inspection, its related record
        String inspection = Screens.number("inspectionForms", "inspectionReference", number, "\"inspectionCode\",\"value\":\"").replaceAll("\\D", "");
        // Add Items: the return's items page (the meta's group 1), its items group and import
        screen.findViewById(R.id.textRoundActionIcon1).performClick();
        screen = LaunchTest.run();
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.content_frag_pager)).getCurrentItem());
        assertTrue(texts(screen).containsAll(List.of("Items", "Add Items", "Items Details")));
        // the inspection opened from the Inspections inbox: its form, filled and saved with the return's part, then submitted
        screen.onBackPressed();
        screen = LaunchTest.run();
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_INSPECTION"), null, "Inbox");
        Activity form = Screens.row(screen.findViewById(R.id.listviewInbox), inspection);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        assertTrue(texts(form).containsAll(List.of("Returned Part", "Part Condition", "Reusable", "Inspection # " + inspection + " Draft")));
        com.selvimex.pdi.InspectionJobsTest.input(form.getWindow().getDecorView(), "Part Condition").setText("Worn seal");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        com.selvimex.pdi.InspectionJobsTest.menu(form, R.id.saveItem);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        String stored = Screens.get("/inspectionForm?id=" + inspection);
        assertTrue(stored, stored.contains("\"value\":\"Worn seal\"") && stored.contains("\"equipmentCode\":\"P-200\""));
        assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.submit).isVisible());
        com.selvimex.pdi.InspectionJobsTest.menu(form, R.id.submit);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Screens.get("/inspectionForm?id=" + inspection).contains("\"inspectionStatus\":\"Pending\""));
    }

    /** Taps the record screen's menu item (it must be offered) and lets the app run. */
    static Activity recordMenu(Activity screen, int item) throws Exception {
        assertTrue(((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar1)).getMenu().findItem(item).isVisible());
        shadowOf(screen).clickMenuItem(item);
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        return LaunchTest.run();
    }

    /** The record's Print summary: the text of the PDF that the app saved under its number. */
    static String pdf(Activity screen, String number) throws Exception {
        com.selvimex.pdi.InspectionJobsTest.clearProviderRoots(); // the PDF opens through the app's file provider
        recordMenu(screen, R.id.menu_print_summary);
        java.io.File[] pdf = screen.getFilesDir().listFiles((dir, name) -> name.startsWith(number + "-") && name.endsWith(".pdf"));
        return new String(java.nio.file.Files.readAllBytes(pdf[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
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
        assertTrue(LaunchTest.texts(rows.getChildAt(0)).containsAll(List.of("P-200", "Fuel Pump", "3"))); // the stock row's part, description and quantity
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

    /** The parts catalog's search for M7040 (the parts overview's Search) and its first row opened (its table of contents). */
    static Activity catalogRow(Activity home) throws Exception {
        Activity screen = Screens.searchFor(Screens.overview(LaunchTest.tile(home, "SB_PARTS_CATALOG"), null, "Search"), "M7040");
        assertTrue(texts(screen).toString(), texts(screen).contains("Results 1"));
        assertTrue(LaunchTest.onScreen(screen, R.id.button_favourite)); // the action bar's buttons in one row
        ListView rows = list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return LaunchTest.run();
    }

    @Test
    public void catalogSearchContentsPartAndAddToCart() throws Exception {
        Activity home = home();
        Activity screen = catalogRow(home);
        assertTrue(texts(screen).containsAll(List.of("Engine", "Cabin", "EPC-M7040")));
        assertTrue(LaunchTest.onScreen(screen, R.id.ll_sub_layout)); // the contents list in the window, listed once
        assertTrue(LaunchTest.onScreen(screen, R.id.txt_actionbar_title)); // the catalog's title in the action bar
        assertEquals(1, java.util.Collections.frequency(texts(screen), "Engine"));
        // Engine's indicator shows its parts under it (its first item, Hardware, has no code and so no row: the rows after it still open their own parts)
        ((View) Screens.find(screen.getWindow().getDecorView(), "Engine").getParent()).findViewById(R.id.txtindicator).performClick();
        assertTrue(texts(screen).containsAll(List.of("Oil Filter", "Fuel Pump")) && !texts(screen).contains("Hardware"));

        screen = tap(tap(screen, 0, "Oil Filter"), R.id.txt_right_nav_icon, null); // the part in the right drawer
        ((android.support.v4.widget.DrawerLayout) screen.findViewById(R.id.utildrawer_layout)).openDrawer(android.view.Gravity.END, false); // its slide done
        LaunchTest.run();
        List<String> partRow = LaunchTest.texts(list(screen).getChildAt(0)); // the drawer's part row: its number, and its type beside Type
        assertTrue(partRow.toString(), partRow.contains("P-100"));
        assertEquals("Part", partRow.get(partRow.indexOf("Type") + 1));
        int parts = Integer.parseInt(((TextView) screen.findViewById(R.id.badge_layout_txt_number)).getText().toString()); // the cart's parts so far
        screen = tap(screen, R.id.txt_cart_img, null);
        android.app.Dialog quantity = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            quantity = d.findViewById(R.id.editadd) != null ? d : quantity;
        }
        ((TextView) quantity.findViewById(R.id.editadd)).setText("2");
        quantity.findViewById(R.id.txtaddbtn).performClick();
        screen = LaunchTest.run();
        assertEquals("Added Part to cart Successfully", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(String.valueOf(parts + 1), ((TextView) screen.findViewById(R.id.badge_layout_txt_number)).getText().toString());
        // the cart: the row's + gives 3 at its unit price 12.50; saved and reopened, the cart totals its rows
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_cart_icon).performClick();
        screen = LaunchTest.run();
        ListView items = screen.findViewById(R.id.listcart);
        View row = items.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            row = LaunchTest.texts(items.getChildAt(i)).contains("P-100") ? items.getChildAt(i) : row;
        }
        row.findViewById(R.id.txtadd).performClick();
        LaunchTest.run();
        for (int i = 0; i < items.getChildCount(); i++) {
            row = LaunchTest.texts(items.getChildAt(i)).contains("P-100") ? items.getChildAt(i) : row;
        }
        assertEquals(List.of("3", "12.50", "37.5"), List.of(((TextView) row.findViewById(R.id.editvalue)).getText().toString(),
                ((TextView) row.findViewById(R.id.txtunitprice)).getText().toString(), ((TextView) row.findViewById(R.id.txtlextamt)).getText().toString()));
        screen.findViewById(R.id.btn_save).performClick();
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        items = screen.findViewById(R.id.listcart);
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            total = total.add(new java.math.BigDecimal(((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.txtlextamt)).getText().toString()));
        }
        assertEquals(total.toPlainString(), ((TextView) screen.findViewById(R.id.txttotlamt)).getText().toString());
        // a quantity typed too long for a whole number (a slip), then its +: the field keeps what was typed
        row = items.getAdapter().getView(0, null, items);
        ((TextView) row.findViewById(R.id.editvalue)).setText("12345678901");
        row.findViewById(R.id.txtadd).performClick();
        LaunchTest.run();
        assertEquals("12345678901", ((TextView) row.findViewById(R.id.editvalue)).getText().toString());
        // each row deleted (its Delete, Yes, then OK reopens the cart): the catalog opened again counts 0 in its cart
        for (int left = items.getAdapter().getCount(); left > 0; left--) {
            items.getAdapter().getView(0, null, items).findViewById(R.id.txtdelete).performClick();
            Screens.answer(AlertDialog.BUTTON_POSITIVE); // Yes
            Screens.answer(AlertDialog.BUTTON_POSITIVE); // OK
            screen = LaunchTest.run();
            items = screen.findViewById(R.id.listcart);
        }
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        LaunchTest.run();
        assertEquals("0", ((TextView) catalogRow(home).findViewById(R.id.badge_layout_txt_number)).getText().toString());
    }

    /** The customer search (the bottom bar's customer icon) for the number and name: the customer's view, or the search when none is found. */
    static Activity customer(Activity home, String number, String name) throws Exception {
        home.findViewById(R.id.btm_bar_customer360_icon).performClick();
        Activity screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.customer_no_edit_txt)).setText(number);
        ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).setText(name);
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        return LaunchTest.run();
    }

    @Test
    public void customerSearchAndView() throws Exception {
        Activity home = home();
        customer(home, "", "").finish();
        assertEquals("Customer# or Customer Name is required", ShadowToast.getTextOfLatestToast());

        Activity screen = customer(home, "C-4001", "Green Acres Farm");
        assertEquals(Customer360ViewActivity.class, screen.getClass());
        List<String> view = texts(screen);
        assertEquals("C-4001", view.get(view.indexOf("Customer Number") + 1));
        assertEquals("Green Acres Farm", view.get(view.indexOf("Customer Name") + 1));
        assertEquals("customer", view.get(view.indexOf("Customer Type") + 1));
        assertEquals("Green Acres Farm", ((TextView) screen.findViewById(R.id.CustomerNoTxt)).getText().toString()); // the header: its name
        assertEquals("Customer 360", Customer360ViewActivity.text_actionbar_title.getText().toString());
        screen.findViewById(R.id.btn_details).performClick();
        view = texts(LaunchTest.run());
        assertEquals("1", view.get(view.indexOf("Products") + 1));
        Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Address");
        View address = ((ListView) screen.findViewById(R.id.addressList)).getChildAt(0);
        TextView label = address.findViewById(R.id.txt_adrs);
        int[] at = new int[2], value = new int[2];
        label.getLocationInWindow(at);
        address.findViewById(R.id.txt_adrs_value).getLocationInWindow(value);
        assertEquals("Address", label.getText().toString());
        assertEquals(at[1], value[1]); // the address beside its label, on its line
        ListView addresses = screen.findViewById(R.id.addressList); // its second address has no first line: the rest shows
        assertEquals("Peoria\n61615", ((TextView) addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.txt_adrs_value)).getText().toString());
        assertTrue(texts(Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Activity")).contains("Asked for a quote on the M7040 service"));
        assertTrue(texts(Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Related Entities")).contains("CP-4101"));
        Screens.row(screen.findViewById(R.id.relatedEntityList), "CP-4101"); // its row opens its description
        assertTrue(LaunchTest.onScreen(screen, R.id.txtEntityNameValue));
        assertEquals("Valley Equipment", ((TextView) screen.findViewById(R.id.txtEntityNameValue)).getText().toString());
    }

    @Test
    public void customerPickedInTheLookup() throws Exception {
        Activity screen = home();
        screen.findViewById(R.id.btm_bar_customer360_icon).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).setText("acres");
        screen.findViewById(R.id.search_img_icon).performClick();
        Activity lookup = LaunchTest.run();
        assertTrue(texts(lookup).toString(), texts(lookup).containsAll(List.of("Green Acres Farm", "Peoria, C-4001", "Decatur, C200", "Records 2")));
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "Peoria, C-4001");
        assertEquals("C-4001", ((TextView) screen.findViewById(R.id.customer_no_edit_txt)).getText().toString());
        assertEquals("Green Acres Farm", ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).getText().toString());

        ((TextView) screen.findViewById(R.id.customer_no_edit_txt)).setText(""); // another customer of the lookup opens its view
        ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).setText("hillside");
        screen.findViewById(R.id.search_img_icon).performClick();
        Screens.row(LaunchTest.run().findViewById(R.id.listViewProductSerial), "Dubuque, C201");
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        List<String> view = texts(LaunchTest.run());
        assertEquals(view.toString(), "C201", view.get(view.indexOf("Customer Number") + 1));
    }

    /** Taps the add button of the part information's section row (shown for a user with the role ActivityAdmin). */
    static Activity add(Activity info, String section) throws Exception {
        for (View v : all(info.getWindow().getDecorView())) {
            if (v.getId() == R.id.layoutadd && v.isShown() && LaunchTest.texts((View) v.getParent()).contains(section)) {
                v.performClick();
            }
        }
        return LaunchTest.run();
    }

    /** Fills the fields: each view id with its text, or a spinner with its position. */
    static void type(Activity screen, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            View field = screen.findViewById((Integer) fields[i]);
            if (field instanceof android.widget.Spinner) {
                ((android.widget.Spinner) field).setSelection((Integer) fields[i + 1]);
            } else {
                ((TextView) field).setText((String) fields[i + 1]);
            }
        }
    }

    /** Taps the calendar mark and picks the date (its month from 0): the text it fills into the field. */
    public static String pick(Activity screen, int mark, int field, int year, int month, int day) throws Exception {
        screen.findViewById(mark).performClick();
        LaunchTest.run();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.app.DatePickerDialog && d.isShowing()).reduce((a, b) -> b).get(); // the open picker, above any other dialog
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchTest.run();
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /** The save's message answered, and the screen closed. */
    static void saved(Activity screen) throws Exception {
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen.finish();
        LaunchTest.run();
    }

    @Test
    public void partInformationAddsAKitSubstituteSerialAndComponent() throws Exception {
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(list(add(info, "Part kit")), "Part kit");
        type(screen, R.id.editpartcode, "K-20", R.id.spinnerpartkittype, 2, R.id.spinnerpricemethod, 1);
        assertTrue(LaunchTest.onScreen(screen, R.id.spinnerpartkittype)); // the form from the window's top; its dates picked through their calendar marks
        assertEquals("01/01/2027", pick(screen, R.id.txtstartdateIcon, R.id.edtstartdateValue, 2027, 0, 1));
        assertEquals("12/31/2027", pick(screen, R.id.txtenddateIcon, R.id.enddateValue, 2027, 11, 31));
        screen = tap(tap(screen, R.id.txt_reg_section_rightarrow, null), R.id.layoutadd, null); // the kit's items: the part, twice
        type(screen, R.id.editpartcode, "P-100", R.id.editqty, "2");
        screen = tap(screen, R.id.btn_add, null);
        screen = tap(screen, R.id.txt_reg_section_rightarrow, null); // its comments: one typed and sent is listed
        screen.findViewById(R.id.txt_view_all_external_comments).performClick();
        android.app.Dialog comments = ShadowDialog.getLatestDialog();
        ((TextView) comments.findViewById(R.id.edt_comment_send)).setText("For the spring service");
        comments.findViewById(R.id.txt_send).performClick();
        assertEquals(1, ((ListView) comments.findViewById(R.id.list_view_comments)).getAdapter().getCount());
        comments.dismiss();
        shadowOf(screen).clickMenuItem(R.id.save);
        saved(LaunchTest.run());

        screen = Screens.row(list(add(info, "Part substitute")), "Part substitute");
        type(screen, R.id.editoldpart, "P-100", R.id.editnewpart, "P-102", R.id.editfamilycodeval, "F1", R.id.spinnersubstcode, 1, R.id.editsequencenum, "2");
        assertEquals("01/01/2027", pick(screen, R.id.txtsubstdateIcon, R.id.edtsubstdate, 2027, 0, 1));
        saved(tap(screen, R.id.btn_save, null));
        screen = add(info, "Part serial");
        type(screen, R.id.spinnerparttype, 1, R.id.editpartcode, "P-100", R.id.edtserialnumber, "SN-9003");
        saved(tap(screen, R.id.btn_save, null));
        screen = Screens.row(list(add(info, "Part component")), "Part component");
        type(screen, R.id.editcomponentcode, "FE-2", R.id.editpartcode, "P-100");
        saved(tap(screen, R.id.btn_save, null));

        List<String> texts = texts(info); // back on the part's screen: the sections' counts with what was added
        for (String[] count : new String[][] {{"Part kit", "2"}, {"Part substitute", "2"}, {"Part serial", "3"}, {"Part component", "2"}}) {
            assertEquals(count[0], count[1], texts.get(texts.indexOf(count[0]) + 1));
        }
        screen = Screens.row(list(info), "Part kit"); // the kit list, read again
        assertTrue(texts(screen).contains("K-20"));
        screen.findViewById(R.id.txtcrossimg).performClick();
        assertTrue(texts(Screens.row(list(LaunchTest.run()), "Part serial")).contains("SN-9003")); // the serial list, read again
        info.findViewById(R.id.txtcrossimg).performClick(); // a serial saved through the bar's menu: the form's values go with it
        screen = add(LaunchTest.run(), "Part serial");
        type(screen, R.id.spinnerparttype, 1, R.id.editpartcode, "P-100", R.id.edtserialnumber, "SN-9004");
        shadowOf(screen).clickMenuItem(R.id.save);
        saved(LaunchTest.run());
        assertTrue(Screens.search("PartSerial", "serialNumber", "SN-9004").contains("P-100"));
    }

    @Test
    public void partComponentCodeIsPickedInItsLookup() throws Exception {
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(list(add(info, "Part component")), "Part component");
        type(screen, R.id.editcomponentcode, "F");
        screen.findViewById(R.id.txtcomponentcodesearchImg).performClick();
        Activity lookup = Screens.searchFor(LaunchTest.run(), "FE"); // the lookup's own search field
        screen = Screens.row(Screens.find(lookup.getWindow().getDecorView(), android.widget.ListView.class), "FE-1");
        assertEquals("FE-1", ((TextView) screen.findViewById(R.id.editcomponentcode)).getText().toString());
        assertEquals("Filter Element", ((TextView) screen.findViewById(R.id.txtnameValue)).getText().toString());
        type(screen, R.id.editpartcode, "P-100"); // saved, then its Delete removes the saved record and closes
        tap(screen, R.id.btn_save, null);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        shadowOf(screen).clickMenuItem(R.id.delete);
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Screens.dialogs().toString(), screen.isFinishing());
    }

    /** A customer's address with two phones opens its description with each phone beside its type. */
    @Test
    public void customerAddressShowsEachOfItsPhones() throws Exception {
        Activity screen = customer(home(), "C-4001", "Green Acres Farm");
        screen.findViewById(R.id.btn_details).performClick();
        LaunchTest.run();
        Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Address");
        Activity address = Screens.row(screen.findViewById(R.id.addressList), "Peoria\n61615");
        assertEquals("Office: 309-555-0100\nMobile: 309-555-0199 X 12\n", ((TextView) address.findViewById(R.id.txt_phone_info_value)).getText().toString());
    }

    /** The parts catalog's Get Started (the Parts overview's Parts Catalog): its recents, none of theirs left once they are removed while another screen is over it. */
    @Test
    public void catalogRecentsRemovedElsewhereLeaveNoRowToTap() throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(home(), "SB_PARTS"), null, "Parts Catalog");
        ListView recents = screen.findViewById(R.id.recents_listview);
        type(screen, R.id.edt_product_sl_number, "M7040");
        Activity results = tap(screen, R.id.btn_get_started, null);
        list(results).performItemClick(list(results).getChildAt(0), 0, 0); // its catalog opened: a recent
        LaunchTest.run();
        results.finish();
        LaunchTest.run();
        LaunchTest.shown(screen).onResume(); // back on it, as a device resumes it (the host resumes no screen under another)
        assertEquals(1, recents.getAdapter().getCount());
        // Get Started again; while its results are over the screen, the catalog's recents are removed (as another screen's Delete does)
        results = tap(screen, R.id.btn_get_started, null);
        com.selvimex.offlinedataapi.OfflineDataHelper stored = new com.selvimex.offlinedataapi.OfflineDataHelper();
        stored.removeSelRecent(results, stored.getRecentsForSB(results, "PARTSCATALOG").get(0).getEntityId(), "PARTSCATALOG");
        results.finish();
        LaunchTest.run();
        LaunchTest.shown(screen).onResume();
        for (int row = 0; recents.getAdapter() != null && row < recents.getAdapter().getCount(); row++) { // each row still shown, tapped
            recents.performItemClick(recents.getAdapter().getView(row, null, recents), row, row);
            LaunchTest.run();
        }
        assertTrue(recents.getAdapter() == null || recents.getAdapter().getCount() == 0);
    }

    /** A kit's item opened, changed so that its Add is refused, and closed: the kit keeps the item as it was. */
    @Test
    public void partKitItemEditRefusedLeavesTheItemAsItWas() throws Exception {
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(list(add(info, "Part kit")), "Part kit");
        screen = tap(tap(screen, R.id.txt_reg_section_rightarrow, null), R.id.layoutadd, null); // the kit's items: two of the part
        type(screen, R.id.editpartcode, "P-100", R.id.editqty, "2");
        screen = tap(screen, R.id.btn_add, null);
        ListView items = screen.findViewById(R.id.listpartkititems);
        Activity item = Screens.row(items, "P-100"); // its item opened, another part typed and the quantity emptied: refused
        type(item, R.id.editpartcode, "P-200", R.id.editqty, "");
        item.findViewById(R.id.btn_add).performClick();
        assertTrue(item.findViewById(R.id.txterrqty).isShown());
        item.findViewById(R.id.txtcross).performClick(); // closed: the kit's item as it was
        screen = LaunchTest.run();
        List<String> row = LaunchTest.texts(items.getAdapter().getView(0, null, items));
        assertTrue(row.toString(), row.containsAll(List.of("P-100", "2")) && !row.contains("P-200"));
        screen.finish();
        LaunchTest.run();
    }

    /** K-10's item, a part without names: listed on the kit's items and opened from its edit form. */
    @Test
    public void partKitItemWithoutNamesOpensForEdit() throws Exception {
        com.selvimex.partinformation.common.PartInfoConstants.IS_NEW_MODE = false; // a fresh app process: no mode left by an earlier test's screen
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(Screens.row(list(info), "Part kit").findViewById(R.id.listpart), "K-10");
        Screens.row(screen.findViewById(R.id.list_partserial), "Part kit items");
        shadowOf(screen).clickMenuItem(R.id.edit);
        Activity item = Screens.row(LaunchTest.run().findViewById(R.id.listpartkititems), "P-101");
        assertEquals("P-101", ((TextView) item.findViewById(R.id.editpartcode)).getText().toString());
        item.finish();
        LaunchTest.run().finish();
        LaunchTest.run();
    }

    /** A substitute's new-part lookup left without a pick, then the old part's: the part picked goes to the old part. */
    @Test
    public void partSubstituteOldPartLookupAfterALeftNewPartLookup() throws Exception {
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(list(add(info, "Part substitute")), "Part substitute");
        type(screen, R.id.editoldpart, "P-2", R.id.editnewpart, "P-1");
        screen.findViewById(R.id.txtnewpartsearchimg).performClick();
        LaunchTest.run().onBackPressed(); // the new part's lookup left
        LaunchTest.run();
        screen.findViewById(R.id.txtoldpartsearchimg).performClick();
        Screens.row(Screens.find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "P-200");
        assertEquals("P-200", ((TextView) screen.findViewById(R.id.editoldpart)).getText().toString());
        assertEquals("P-1", ((TextView) screen.findViewById(R.id.editnewpart)).getText().toString());
        screen.finish();
        LaunchTest.run();
    }

    /** Each related record's new form, made again as the device turns, stays a new record's form. */
    @Test
    public void partInformationNewFormsKeepTheirModeWhenTheScreenTurns() throws Exception {
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        for (String section : new String[] {"Part serial", "Part substitute", "Part kit", "Part component"}) {
            Activity screen = add(info, section);
            screen.recreate(); // the device turned while the new record is typed
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Activity turned = ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(screen), "controller")).get();
            assertTrue(turned != screen);
            android.view.Menu menu = shadowOf(turned).getOptionsMenu(); // still a new record's: Save, without Copy and Delete
            assertTrue(section, menu.findItem(R.id.save).isVisible() && !menu.findItem(R.id.copy).isVisible() && !menu.findItem(R.id.delete).isVisible());
            turned.finish();
            screen.finish();
            LaunchTest.run();
        }
    }

    /** A substitute opened for editing on a device that holds no substitute codes: its form, with the blank code. */
    @Test
    public void partSubstituteEditedWithoutItsCodesCatalog() throws Exception {
        com.selvimex.partinformation.common.PartInfoConstants.IS_NEW_MODE = false; // a fresh app process: no mode left by an earlier test's screen
        Activity info = tap(tap(catalogRow(home("partsadmin", "parts123")), 0, "Oil Filter"), R.id.txt_info_icon, null);
        Activity screen = Screens.row(Screens.row(list(info), "Part substitute").findViewById(R.id.listpart), "P-101");
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(screen.getDatabasePath("users.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        db.delete("refreshcatalogs", "catalog_name = ?", new String[] {"SubstituteCodeType"}); // the device's catalogs without it
        db.close();
        screen = Screens.row(screen.findViewById(R.id.list_partsubstitute), "Part substitute"); // its view, edited
        shadowOf(screen).clickMenuItem(R.id.edit);
        screen = LaunchTest.run();
        assertEquals("P-100", ((TextView) screen.findViewById(R.id.editoldpart)).getText().toString());
        assertEquals(1, ((android.widget.Spinner) screen.findViewById(R.id.spinnersubstcode)).getAdapter().getCount());
        screen.finish();
        LaunchTest.run();
    }
}
