package com.selvimex.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.kubota.Screens;
import com.selvimex.inventory.fragments.InventoryAllPartsFragment;
import com.selvimex.inventory.fragments.InventoryCheckInOutFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSubstituteCommentsViewFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSubstituteViewSummaryFragment;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the form's sizes as drawn
public class PartsMoreJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void inventoryOptionsShowTheirWordsAndOpenTheirScreens() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = LaunchTest.tile(home, "SB_INVENTORY");
        int[] options = {R.id.inventory, R.id.inventory_model_search_cart, R.id.inventory_check_in_from_order, R.id.inventory_checkin, R.id.inventory_checkout};
        for (int option : options) {
            assertTrue(LaunchTest.onScreen(screen, option));
        }
        assertTrue(PartsJobsTest.texts(screen).containsAll(List.of("Inventory", "Check in", "Check out")));
        screen.findViewById(R.id.inventory_checkin).performClick();
        Activity checkIn = LaunchTest.run();
        assertEquals(InventoryCheckInOutFragment.class, checkIn.getFragmentManager().findFragmentById(R.id.content_frame_inventory).getClass());
        assertTrue(LaunchTest.onScreen(checkIn, R.id.edt_inv_check_in_part_number));
        checkIn.finish();
        LaunchTest.run().findViewById(R.id.inventory).performClick();
        Activity all = LaunchTest.run();
        assertEquals(InventoryAllPartsFragment.class, all.getFragmentManager().findFragmentById(R.id.content_frame_inventory).getClass());
        // the stock's value: 12 x 12.50 + 3 x 240.00
        assertEquals("$ 870.0", ((TextView) all.findViewById(R.id.txt_inv_all_parts_truck_value)).getText().toString());
    }

    @Test
    public void inventoryCheckInDoneThroughItsLabelledScreens() throws Exception {
        Activity screen = LaunchTest.tile(PartsJobsTest.home(), "SB_INVENTORY");
        screen.findViewById(R.id.inventory_checkin).performClick();
        screen = LaunchTest.run();
        TextView title = screen.findViewById(R.id.txt_actionbar_title);
        assertEquals("Check-In", title.getText().toString().trim());
        assertTrue(LaunchTest.onScreen(screen, R.id.txt_actionbar_title) && title.getLeft() >= screen.findViewById(R.id.back_arrow).getRight()); // beside Back
        assertTrue(PartsJobsTest.texts(screen).containsAll(List.of("From location", "Location type", "Dealer", "⧫ Choose", "Location code", "⧫ Search", "Location name", "Part number", "⧫ Scan"))); // Dealer: the type's default
        ((TextView) screen.findViewById(R.id.edt_inv_check_in_loc_code)).setText("D100");
        screen.findViewById(R.id.txt_inv_check_in_location_search).performClick();
        screen = Screens.row(PartsJobsTest.list(LaunchTest.run()), "D100"); // the dealer, where the part is stocked
        ((TextView) screen.findViewById(R.id.edt_inv_check_in_part_number)).setText("P-100");
        screen.findViewById(R.id.txt_inv_check_in_part_search).performClick();
        ListView rows = PartsJobsTest.list(LaunchTest.run());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = LaunchTest.run();
        List<String> confirm = PartsJobsTest.texts(screen);
        assertTrue(confirm.toString(), confirm.containsAll(List.of("Confirm Check-In", "Oil Filter", "Bin location", "Quantity", "⧫ Less", "⧫ More")));
        assertEquals("D100", confirm.get(confirm.indexOf("Location code") + 1));
        ((TextView) screen.findViewById(R.id.txt_inv_confrm_arts_count)).setText("."); // a stray point for the quantity: refused
        Screens.find(screen.getWindow().getDecorView(), "⧫ Done").performClick();
        assertEquals("Please Select Valid Quantity", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.txt_inv_confrm_add_parts).performClick();
        assertTrue(LaunchTest.onScreen(screen, R.id.txt_confrm_check_in_done));
        Screens.find(screen.getWindow().getDecorView(), "⧫ Done").performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Check-In Successful"));
        assertTrue(Screens.search("StockItem", "master_ItemCode", "P-100").contains("{\"name\":\"master_AvailableQty\",\"value\":\"14\"}")); // 12 and the 2 checked in
        assertTrue(Screens.search("StockMovement", "fromLocationCd", "D100").contains("P-100")); // the movement from the picked location
        Screens.post("/stockTransaction/save", "{\"itemCode\":\"P-100\",\"stockQty\":\"2\",\"stockType\":\"Reduced\"}"); // the seeds' stock again, as the stock value test reads it
    }

    @Test
    public void partInformationFromACatalogRow() throws Exception {
        Activity screen = PartsJobsTest.tap(PartsJobsTest.catalogRow(PartsJobsTest.home()), 0, "Oil Filter");
        screen = PartsJobsTest.tap(screen, R.id.txt_info_icon, null);
        assertEquals(PartInformationActivity.class, screen.getClass());
        List<String> texts = PartsJobsTest.texts(screen);
        assertTrue(texts.containsAll(List.of("Part price", "Part kit")));
        assertEquals("2", texts.get(texts.indexOf("Part serial") + 1));
        assertEquals("1", texts.get(texts.indexOf("Part substitute") + 1));
        assertEquals("1", texts.get(texts.indexOf("Part stock item") + 1));
        texts = PartsJobsTest.texts(Screens.row(PartsJobsTest.list(screen), "Part price")); // P-100's price
        assertEquals("12.50", texts.get(texts.indexOf("Net price") + 1));
        screen.findViewById(R.id.txtcrossimg).performClick();
        screen = LaunchTest.run();
        for (String[] related : new String[][] {{"Part kit", "K-10"}, {"Part substitute", "P-101"}, {"Part component", "FE-1"}}) {
            screen = Screens.row(PartsJobsTest.list(screen), related[0]); // the related list: delete its one record
            screen = Screens.row(screen.findViewById(R.id.listpart), related[1]);
            if (related[0].equals("Part substitute")) { // its view: its code, and Next opening its comments
                texts = PartsJobsTest.texts(Screens.row(screen.findViewById(R.id.list_partsubstitute), "Part substitute"));
                assertEquals("S", texts.get(texts.indexOf("Substitute code") + 1));
                screen.findViewById(R.id.txtcrossimg).performClick(); // the bar's back mark: the summary
                LaunchTest.run();
                assertEquals(PartRltdPartSubstituteViewSummaryFragment.class, screen.getFragmentManager().findFragmentById(R.id.container_subsframe).getClass());
                Screens.row(screen.findViewById(R.id.list_partsubstitute), "Part substitute");
                screen.findViewById(R.id.txt_reg_section_rightarrow).performClick();
                LaunchTest.run();
                assertEquals(PartRltdPartSubstituteCommentsViewFragment.class, screen.getFragmentManager().findFragmentById(R.id.container_subsframe).getClass());
                screen.findViewById(R.id.txtcrossimg).performClick(); // the comments' back mark: the summary
                LaunchTest.run();
                assertEquals(PartRltdPartSubstituteViewSummaryFragment.class, screen.getFragmentManager().findFragmentById(R.id.container_subsframe).getClass());
                screen.onBackPressed(); // device Back: the substitutes' list again
                screen = Screens.row(LaunchTest.run().findViewById(R.id.listpart), related[1]);
            }
            shadowOf(screen).clickMenuItem(R.id.delete);
            LaunchTest.run();
            Screens.answer(AlertDialog.BUTTON_POSITIVE);
            screen = LaunchTest.run();
            screen.findViewById(R.id.txtcrossimg).performClick();
            texts = PartsJobsTest.texts(screen = LaunchTest.run());
            assertEquals(related[0], "0", texts.get(texts.indexOf(related[0]) + 1));
        }
        screen = Screens.row(PartsJobsTest.list(screen), "Part stock item"); // its stock items: the inventory's row of P-100 alone
        texts = LaunchTest.texts(screen.findViewById(R.id.listpart));
        assertTrue(texts.toString(), texts.containsAll(List.of("Part number", "P-100", "Description", "Oil Filter")) && !texts.contains("P-200"));
        // after that Info, the Fuel Pump picked in the Sections list: the list marks it, the parts drawer shows it, and its Info opens it (its stock items the inventory's row of P-200)
        screen.finish();
        android.support.v4.widget.DrawerLayout drawers = (screen = LaunchTest.run()).findViewById(R.id.utildrawer_layout);
        drawers.openDrawer(android.view.Gravity.START, false); // the Sections list, its slide done
        LaunchTest.run();
        ((View) Screens.find(drawers, "Engine").getParent()).findViewById(R.id.txtindicator).performClick();
        screen = PartsJobsTest.tap(screen, 0, "Fuel Pump");
        drawers.openDrawer(android.view.Gravity.START, false);
        LaunchTest.run();
        assertEquals(screen.getColor(R.color.itemselectioncolor), ((TextView) Screens.find(drawers, "Fuel Pump")).getCurrentTextColor());
        drawers.openDrawer(android.view.Gravity.END, false);
        LaunchTest.run();
        assertTrue(LaunchTest.texts(PartsJobsTest.list(screen)).containsAll(List.of("Fuel Pump", "P-200")));
        texts = PartsJobsTest.texts(screen = PartsJobsTest.tap(screen, R.id.txt_info_icon, null));
        assertEquals("1", texts.get(texts.indexOf("Part stock item") + 1));
        screen = Screens.row(PartsJobsTest.list(screen), "Part");
        assertTrue(PartsJobsTest.texts(screen).containsAll(List.of("P-200", "Fuel Pump")));
        texts = PartsJobsTest.texts(PartsJobsTest.tap(screen, R.id.txt_reg_section_rightarrow, null)); // its Next: its price
        assertEquals("240.00", texts.get(texts.indexOf("Net price") + 1));
    }
    /** The Part section's title opens its sections' list: the part stays shown until a section is chosen, and Part price chosen shows the price. */
    @Test
    public void partInformationSectionsListShowsTheChosenSection() throws Exception {
        Activity screen = PartsJobsTest.tap(PartsJobsTest.tap(PartsJobsTest.catalogRow(PartsJobsTest.home()), 0, "Oil Filter"), R.id.txt_info_icon, null);
        screen = Screens.row(PartsJobsTest.list(screen), "Part");
        screen.findViewById(R.id.txt_section_header).performClick(); // its sections' list, open
        LaunchTest.run();
        assertEquals(com.selvimex.partinformation.fragments.PartInfoFragment.class, screen.getFragmentManager().findFragmentById(R.id.container_frame).getClass());
        ((android.widget.Spinner) screen.findViewById(R.id.spinner_reg_section_dropdown)).setSelection(1); // Part price chosen, as the list's row does
        LaunchTest.run();
        assertEquals(com.selvimex.partinformation.fragments.PartPriceFragment.class, screen.getFragmentManager().findFragmentById(R.id.container_frame).getClass());
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals("12.50", texts.get(texts.indexOf("Net price") + 1));
    }

    /** The customer's view (search by name), its details tab open. */
    static Activity customer(Activity home) throws Exception {
        PartsJobsTest.customer(home, "C-4001", "Green Acres Farm").findViewById(R.id.btn_details).performClick();
        return LaunchTest.run();
    }

    /** The 360 screen's name header stands on top, inside the window, and its Address block shows once. */
    static void headerOnTop(Activity screen, String name) {
        assertTrue(LaunchTest.onScreen(screen, R.id.CustomerNoTxt));
        assertEquals(name, ((TextView) screen.findViewById(R.id.CustomerNoTxt)).getText().toString());
        int[] header = new int[2], content = new int[2];
        screen.findViewById(R.id.CustomerNoTxt).getLocationInWindow(header);
        screen.findViewById(android.R.id.content).getLocationInWindow(content);
        assertEquals(content[1], header[1]);
        int addresses = 0;
        for (View v : PartsJobsTest.all(screen.getWindow().getDecorView())) {
            addresses += v instanceof TextView && v.isShown() && "Address".contentEquals(((TextView) v).getText()) ? 1 : 0;
        }
        assertEquals(1, addresses);
    }

    @Test
    public void customerNewContactShowsOnTheCustomer() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = customer(home);
        headerOnTop(screen, "Green Acres Farm");
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals("0", texts.get(texts.indexOf("Contacts") + 1));
        View add = null;
        for (View v : PartsJobsTest.all(screen.getWindow().getDecorView())) {
            add = v.getId() == R.id.addCircularButton && v.isShown() ? v : add;
        }
        assertEquals("⧫ Add", ((TextView) add).getText().toString()); // Contacts' add mark, as a user sees it
        add.performClick();
        screen = LaunchTest.run();
        // the form as a user sees it: the first name's field in the window, Save once scrolled down
        assertTrue(LaunchTest.onScreen(screen, R.id.firstNameEditTxt));
        ((TextView) screen.findViewById(R.id.emailEditTxt)).setText("ann@greenacres.test");
        ((TextView) screen.findViewById(R.id.lastNameEditTxt)).setText("Miller");
        screen.findViewById(R.id.btnSave).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().contains("First Name is required\n"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);

        ((TextView) screen.findViewById(R.id.firstNameEditTxt)).setText("Ann");
        ((TextView) screen.findViewById(R.id.phoneEditTxt)).setText("555-0101");
        View form = (View) screen.findViewById(R.id.btnSave).getParent();
        ((View) form.getParent()).scrollTo(0, form.getHeight()); // swiped to the form's end
        assertTrue(LaunchTest.onScreen(screen, R.id.btnSave));
        screen.findViewById(R.id.btnSave).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        headerOnTop(screen, "Green Acres Farm"); // back on the customer, its new contact under Contacts
        texts = PartsJobsTest.texts(screen);
        assertEquals("1", texts.get(texts.indexOf("Contacts") + 1));
        screen = Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Contacts");
        texts = PartsJobsTest.texts(screen);
        assertEquals("Ann", texts.get(texts.indexOf("First name") + 1)); // beside its label
        texts = PartsJobsTest.texts(Screens.row(screen.findViewById(R.id.contactList), "Ann")); // its details
        assertEquals(texts.toString(), "555-0101", texts.get(texts.indexOf("Phone") + 1));
    }
    /** The quantity typed into the cart's dialog (the tapped part's), added, and its message answered. */
    static void addToCart(String quantity) throws Exception {
        android.app.Dialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d.findViewById(R.id.editadd) != null ? d : dialog;
        }
        ((TextView) dialog.findViewById(R.id.editadd)).setText(quantity);
        dialog.findViewById(R.id.txtaddbtn).performClick();
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void cartCheckOut() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = PartsJobsTest.tap(PartsJobsTest.tap(PartsJobsTest.catalogRow(home), 0, "Fuel Pump"), R.id.txt_cart_img, null);
        addToCart("3");
        // a second part: Engine opened in the left drawer, its Oil Filter tapped
        android.support.v4.widget.DrawerLayout drawers = screen.findViewById(R.id.utildrawer_layout);
        screen.findViewById(R.id.txt_left_nav_icon).performClick();
        drawers.openDrawer(android.view.Gravity.START, false); // its slide done
        ((View) Screens.find(screen.getWindow().getDecorView(), "Engine").getParent()).findViewById(R.id.txtindicator).performClick();
        screen = PartsJobsTest.tap(screen, 0, "Oil Filter");
        screen.findViewById(R.id.txt_right_nav_icon).performClick();
        drawers.openDrawer(android.view.Gravity.END, false);
        assertTrue(PartsJobsTest.texts(LaunchTest.run()).containsAll(List.of("Oil Filter", "P-100")));
        screen = PartsJobsTest.tap(screen, R.id.txt_cart_img, null);
        addToCart("2");
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_cart_icon).performClick();
        screen = LaunchTest.run();
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals(com.selvimex.androidutils.cart.ShowCartViewActivity.class, screen.getClass());
        assertTrue(texts.containsAll(List.of("⁌ Back", "Cart", "Quantity", "Unit price", "Amount", "Total", "−", "+", "⧫ Delete"))); // the bar, the columns' labels, the rows' marks
        ListView items = screen.findViewById(R.id.listcart);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            texts.addAll(LaunchTest.texts(items.getAdapter().getView(i, null, items))); // its rows, also those further down
        }
        assertTrue(texts.containsAll(List.of("P-200", "720.00", "P-100", "25.00", "745.00"))); // 3 at 240.00, 2 at 12.50, and the cart's total
        assertEquals("2", texts.get(texts.indexOf("Oil Filter") + 2));
        // the second row's quantity and amount above the total, all in the window
        android.graphics.Rect amount = new android.graphics.Rect(), total = new android.graphics.Rect();
        assertTrue(LaunchTest.onScreen(screen, R.id.txttotlamt) && items.getChildAt(1).findViewById(R.id.txtlextamt).getGlobalVisibleRect(amount)
                && screen.findViewById(R.id.txttotlamt).getGlobalVisibleRect(total) && amount.bottom <= total.top);
        shadowOf(screen).clickMenuItem(R.id.cart_save_2_picklist);
        android.app.Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.btn_pklist_save).performClick();
        assertEquals("Valid Pick List # is required", ((TextView) save.findViewById(R.id.txt_error_pklist_save)).getText().toString());
        ((TextView) save.findViewById(R.id.et_pklist_save)).setText("PL-7");
        save.findViewById(R.id.btn_pklist_save).performClick();
        screen = LaunchTest.run();
        assertEquals("PickList Saved Successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_checkout).performClick();
        screen = LaunchTest.run();
        assertEquals(com.selvimex.channelconnect.fragment.CartCheckoutFragment.class, LaunchTest.shown(screen).getClass());
        // its rows: Purchase (the default) without dates, its Order # above its lookup; Rental with its dates, each under its label
        View form = LaunchTest.shown(screen).getView();
        android.widget.Spinner type = screen.findViewById(R.id.cart_type_spinner);
        assertTrue(LaunchTest.onScreen(screen, R.id.cart_btn_new) && !LaunchTest.onScreen(screen, R.id.et_cartStartDate) && !LaunchTest.onScreen(screen, R.id.cart_txt_sr_no));
        assertEquals(List.of("Purchase", "Order #", "⧫ Look up", "New"), LaunchTest.texts(form));
        type.setSelection(3);
        LaunchTest.run();
        assertTrue(LaunchTest.onScreen(screen, R.id.et_cartStartDate) && LaunchTest.onScreen(screen, R.id.et_cartEndDate) && LaunchTest.onScreen(screen, R.id.cart_btn_new));
        assertEquals(List.of("Rental", "Start Date", "⧫ Calendar", "End Date", "⧫ Calendar", "Order #", "⧫ Look up", "New"), LaunchTest.texts(form));
        assertEquals("03/01/2027", PartsJobsTest.pick(screen, R.id.cartStartDateCalanderIcon, R.id.et_cartStartDate, 2027, 2, 1)); // a date picked through its mark
        // Purchase, New: a new parts order of the cart's items
        type.setSelection(1);
        LaunchTest.run().findViewById(R.id.cart_btn_new).performClick();
        screen = PartsJobsTest.menu(LaunchTest.run(), R.id.mode_save, "Saved successfully");
        String number = ((TextView) screen.findViewById(R.id.txtrecordid)).getText().toString();
        screen.onBackPressed();
        screen = LaunchTest.run();
        texts = PartsJobsTest.texts(screen); // the order's screen: the saved order, its amounts
        assertTrue(texts.containsAll(List.of("P-100", "2 of 2", "25.00", "720.00")));
        assertEquals("$745.00", texts.get(texts.indexOf("Total Amt.") - 1));
        assertEquals(List.of("Purchase", "Demo Dealer"), List.of(texts.get(texts.indexOf("Order Type") + 1), texts.get(texts.indexOf("Location Name") + 1)));
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        screen = Screens.row(Screens.overview(LaunchTest.tile(home, "SB_PARTS_ORDER"), null, "Inbox").findViewById(R.id.listviewInbox), number);
        texts = PartsJobsTest.texts(screen);
        assertTrue(texts.toString(), texts.get(texts.indexOf("Total Amt.") - 1).endsWith("745.00")); // the order's total: its items' amounts
        // Add Items: the order's items page; the cart, checked out into the order, is empty now
        screen.findViewById(R.id.textRoundActionIcon1).performClick();
        LaunchTest.run().findViewById(R.id.importFromParentLayout).performClick();
        texts = PartsJobsTest.texts(Screens.row(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "Shopping Cart"));
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("The cart is empty\n"));
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "P-100"));
        // into an existing order: a part in the cart again, Checkout, Purchase; its lookup lists the orders neither a Draft
        // nor NeedInfo nor of the checkout's type (PO-900 and the Draft just made left out), each with its number and status
        ShadowDialog.getLatestDialog().dismiss();
        screen = checkout(screen, home, "1");
        ListView rows = orderLookup(screen, number); // a mistake: the Draft's number finds no order
        assertEquals(List.of("PO-901", "Additional Info Required"), LaunchTest.texts(rows));
        screen = Screens.row(rows, "PO-901");
        assertEquals("PO-901", ((TextView) screen.findViewById(R.id.cart_lookup)).getText().toString());
        // Save: the order opens with the cart's part to add; saved, it holds it, priced
        screen.findViewById(R.id.cart_btn_new).performClick();
        screen = com.selvimex.service.CalendarJobsTest.resolved(home); // the order's screen, by its action
        texts = PartsJobsTest.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("PO-901", "Rental", "P-100", "P-200", "2 of 2")));
        screen = PartsJobsTest.recordMenu(screen, R.id.mode_save);
        texts = PartsJobsTest.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("$290.00", "50.00", "240.00"))); // 4 at 12.50 and the cart's 1 at 240.00
        String stored = Screens.get("/orderNew/retrieve?id=PO-901");
        assertTrue(stored, stored.contains("\"number\":\"P-200\",\"requestedQuantity\":\"1\"") && stored.contains("\"totalAmount\":\"290.00\""));
        screen.onBackPressed();
        // a Rental checkout's lookup: PO-900 (a Purchase, Shipped) picked; it opens with its parts and the cart's, priced, and
        // read-only as the app keeps a Shipped order (no Save)
        screen = checkout(LaunchTest.run(), home, "4");
        ((android.widget.Spinner) screen.findViewById(R.id.cart_type_spinner)).setSelection(3);
        LaunchTest.run();
        rows = orderLookup(screen, "PO-901"); // a mistake: a Rental, the checkout's own type, is not offered
        assertEquals(List.of("PO-900", "Shipped"), LaunchTest.texts(rows));
        Screens.row(rows, "PO-900").findViewById(R.id.cart_btn_new).performClick();
        screen = com.selvimex.service.CalendarJobsTest.resolved(home);
        texts = PartsJobsTest.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("PO-900", "$265.00", "P-100", "25.00", "P-200", "240.00", "1 of 3"))); // 2 at 12.50, 1 at 240.00
        assertTrue(!((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.mode_save).isVisible());
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.sr_card_pager)).setCurrentItem(2, false);
        LaunchTest.run();
        texts = PartsJobsTest.texts(screen);
        assertEquals(List.of("P-200", "4"), List.of(texts.get(texts.indexOf("3 of 3") - 5), texts.get(texts.indexOf("3 of 3") - 2))); // the cart's part
        // and opened from the parts orders' search
        screen.onBackPressed();
        screen = LaunchTest.run();
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.tile(home, "SB_PARTS_ORDER"), null, "Search"), "PO-900");
        Screens.row(PartsJobsTest.list(found), "PO-900");
        texts = PartsJobsTest.texts(com.selvimex.service.CalendarJobsTest.resolved(found));
        assertTrue(texts.toString(), texts.containsAll(List.of("PO-900", "Shipped", "$265.00", "P-100", "25.00", "1 of 2")));
    }

    /** From the screen given back to the home, the catalog's Fuel Pump put in the cart (the quantity given) and the cart checked out: the checkout screen. */
    static Activity checkout(Activity screen, Activity home, String quantity) throws Exception {
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        LaunchTest.run();
        screen = PartsJobsTest.tap(PartsJobsTest.tap(PartsJobsTest.catalogRow(home), 0, "Fuel Pump"), R.id.txt_cart_img, null);
        addToCart(quantity);
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_cart_icon).performClick();
        LaunchTest.run().findViewById(R.id.btn_checkout).performClick();
        return LaunchTest.run();
    }

    /** The checkout's order lookup: the mistaken number given finds no order; emptied, it lists its orders (their rows). */
    static ListView orderLookup(Activity checkout, String mistake) throws Exception {
        TextView order = checkout.findViewById(R.id.cart_lookup);
        order.setText(mistake);
        checkout.findViewById(R.id.cart_search).performClick();
        ListView rows = PartsJobsTest.list(LaunchTest.run());
        assertEquals(List.of(), LaunchTest.texts(rows));
        ((Activity) rows.getContext()).onBackPressed();
        LaunchTest.run();
        order.setText("");
        checkout.findViewById(R.id.cart_search).performClick();
        return PartsJobsTest.list(LaunchTest.run());
    }

    /** The product information search (the bottom bar's product icon), the user's brand chosen. */
    static Activity productSearch() throws Exception {
        PartsJobsTest.home().findViewById(R.id.btm_bar_product360_icon).performClick();
        Activity screen = LaunchTest.run();
        android.widget.Spinner brand = screen.findViewById(R.id.prod_info_brandSpinner);
        assertEquals("Demo Brand", brand.getAdapter().getItem(1));
        brand.setSelection(1);
        return screen;
    }

    @Test
    public void productInformationByBrandAndSerial() throws Exception {
        Activity screen = productSearch();
        assertTrue(PartsJobsTest.texts(screen).containsAll(List.of("Brand", "Category", "Model", "Serial Number", "⧫ Look up")));
        assertTrue(LaunchTest.onScreen(screen, R.id.text_scan_barcode_prod_info) && LaunchTest.onScreen(screen, R.id.button_expndble_lstvw));
        screen.findViewById(R.id.prod_info_productSerialSearch).performClick();
        screen = Screens.row(PartsJobsTest.list(LaunchTest.run()), "M7040-0001");
        assertEquals("M7040", ((TextView) screen.findViewById(R.id.prod_info_modelEditText)).getText().toString());
        assertEquals("TRACTOR", ((TextView) screen.findViewById(R.id.prod_info_categoryEditText)).getText().toString());
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        assertEquals(ProductInformationViewActivity.class, screen.getClass());
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals("M7040-0001", texts.get(texts.indexOf("Serial Number") + 1));
        assertEquals("M7040", texts.get(texts.indexOf("Model") + 1));
        assertEquals("Demo Brand", texts.get(texts.indexOf("Brand") + 1));
        assertEquals("M7040 Mid Tractor", texts.get(texts.indexOf("Product") + 1));
        assertEquals("Green Acres Farm", texts.get(texts.indexOf("Customer") + 1));
        assertEquals("0", texts.get(texts.indexOf("Service Orders") + 1));
        screen.onBackPressed(); // a second serial that the lookup lists
        Activity search = LaunchTest.run();
        for (int field : new int[] {R.id.prod_info_productSerialEditText, R.id.prod_info_modelEditText, R.id.prod_info_categoryEditText}) {
            ((TextView) search.findViewById(field)).setText(""); // M7040-0001's filled in
        }
        search.findViewById(R.id.prod_info_productSerialSearch).performClick();
        Screens.row(PartsJobsTest.list(LaunchTest.run()), "M7060-70002").findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        assertEquals(ProductInformationViewActivity.class, screen.getClass());
        texts = PartsJobsTest.texts(screen);
        assertEquals(List.of("M7060-70002", "M7060", "Demo Brand", "Hillside Dairy"), List.of(texts.get(texts.indexOf("Serial Number") + 1), texts.get(texts.indexOf("Model") + 1), texts.get(texts.indexOf("Brand") + 1), texts.get(texts.indexOf("Customer") + 1)));
        View customer = Screens.find(screen.findViewById(R.id.cardListView), "Hillside Dairy"); // the card's customer, scrolled to as a user does
        customer.requestRectangleOnScreen(new android.graphics.Rect(0, 0, customer.getWidth(), customer.getHeight()), true);
        assertTrue(customer.getGlobalVisibleRect(new android.graphics.Rect()));
        texts = PartsJobsTest.texts(Screens.row((android.widget.ExpandableListView) screen.findViewById(R.id.prod_info_lv_exp), "Customer information"));
        assertEquals(List.of("3 of 6", "C201", "Hillside Dairy"), List.of(texts.get(texts.indexOf("Customer information") - 2), texts.get(texts.indexOf("Purchase customer number") + 1), texts.get(texts.indexOf("Customer name") + 1))); // the customer that its lookup row names
        assertEquals("9 Dairy Lane", texts.get(texts.indexOf("Address") + 1).trim()); // its preferred address, after one without the flag
    }

    @Test
    public void productInformationFindByBarcode() throws Exception {
        Activity screen = productSearch();
        ((TextView) screen.findViewById(R.id.prod_info_productSerialEditText)).setText("X-1");
        ((TextView) screen.findViewById(R.id.prod_info_modelEditText)).setText("M7040");
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("No product with serial X-1\n"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);

        screen.findViewById(R.id.layout_how_do_find_barcode).performClick();
        LaunchTest.run().findViewById(R.id.ll_scan_barcode).performClick();
        LaunchTest.run().findViewById(R.id.btn_pause).performClick();
        screen = LaunchTest.run();
        assertEquals("M7040-0001", ((TextView) screen.findViewById(R.id.prod_info_productSerialEditText)).getText().toString());
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        assertEquals(ProductInformationViewActivity.class, LaunchTest.run().getClass());
    }

    @Test
    public void productFilterNarrowsTheCatalogSearchWithFacets() throws Exception {
        Activity start = Screens.overview(LaunchTest.tile(PartsJobsTest.home(), "SB_PARTS_CATALOG"), null, "Parts Catalog");
        start.findViewById(R.id.txt_product_filter_icon).performClick();
        Activity filter = LaunchTest.run();
        android.view.ViewGroup levels = filter.findViewById(R.id.main_layout);
        levels.getChildAt(0).findViewById(R.id.search_icon).performClick();
        assertEquals(filter, Screens.row(PartsJobsTest.list(LaunchTest.run()), "Demo Brand"));
        levels.getChildAt(1).findViewById(R.id.search_icon).performClick();
        ListView categories = PartsJobsTest.list(LaunchTest.run());
        assertEquals(2, categories.getAdapter().getCount()); // the brand's categories only
        Screens.row(categories, "Tractors").findViewById(R.id.btn_save_filter).performClick();
        assertEquals(start, LaunchTest.run());
        start.findViewById(R.id.btn_get_started).performClick();
        Activity screen = LaunchTest.run();
        assertEquals(3, PartsJobsTest.list(screen).getAdapter().getCount()); // Demo Brand tractors, not the mower
        assertTrue(LaunchTest.texts(PartsJobsTest.list(screen).getChildAt(0)).toString().contains("EPC-")); // the result card: the catalog's name and code
        screen = PartsJobsTest.tap(screen, R.id.txt_refine_search_icon, null);
        assertEquals(com.selvimex.productfilter.activity.FilterResultsActivity.class, screen.getClass());
        ListView values = screen.findViewById(R.id.facetResultsListView); // the first facet's values and their counts
        List<String> counts = new java.util.ArrayList<>();
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            counts.addAll(LaunchTest.texts(values.getAdapter().getView(i, null, values)));
        }
        assertTrue(counts.toString(), counts.containsAll(List.of("M7040 - 1", "M5091 - 2")));
        screen.onBackPressed(); // a category picked, then the brand again, and applied: the brand's whole catalog
        LaunchTest.run().onBackPressed();
        assertEquals(start, LaunchTest.run());
        start.findViewById(R.id.txt_product_filter_icon).performClick();
        levels = LaunchTest.run().findViewById(R.id.main_layout);
        levels.getChildAt(1).findViewById(R.id.search_icon).performClick();
        Screens.row(PartsJobsTest.list(LaunchTest.run()), "Tractors");
        levels.getChildAt(0).findViewById(R.id.search_icon).performClick();
        Screens.row(PartsJobsTest.list(LaunchTest.run()), "Demo Brand").findViewById(R.id.btn_save_filter).performClick();
        assertEquals(start, LaunchTest.run());
        start.findViewById(R.id.btn_get_started).performClick();
        assertEquals(4, PartsJobsTest.list(LaunchTest.run()).getAdapter().getCount());
    }

    @Test
    public void partnerInboxViewAndNewContact() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = com.selvimex.channelconnect.FrameJobsTest.row("SB_PARTNER360");
        assertTrue(PartsJobsTest.texts(screen).containsAll(List.of("CP-4101", "Valley Equipment")));
        screen = Screens.row(screen.findViewById(R.id.listviewInbox), "CP-4101");
        headerOnTop(screen, "Valley Equipment");
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals("channelpartner", texts.get(texts.indexOf("Customer Type") + 1));
        assertEquals("Valley Equipment", texts.get(texts.indexOf("Customer Name") + 1)); // its name, under the number
        assertEquals("Valley Equipment", ((TextView) screen.findViewById(R.id.CustomerNoTxt)).getText().toString()); // the header
        assertTrue(texts.contains("5 Main Street"));
        assertEquals("0", texts.get(texts.indexOf("Contacts") + 1));
        View add = null;
        for (View v : PartsJobsTest.all(screen.getWindow().getDecorView())) {
            add = v.getId() == R.id.lv_item_add && v.isShown() && LaunchTest.texts((View) v.getParent()).contains("Contacts") ? v : add;
        }
        add.performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.firstNameEditTxt)).setText("Bo");
        ((TextView) screen.findViewById(R.id.lastNameEditTxt)).setText("Reyes");
        ((TextView) screen.findViewById(R.id.emailEditTxt)).setText("bo@valley.test");
        screen.findViewById(R.id.btnSave).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        headerOnTop(screen, "Valley Equipment"); // back on the partner, its new contact under Contacts
        texts = PartsJobsTest.texts(screen);
        assertTrue(texts.contains("Bo Reyes"));
        assertEquals("1", texts.get(texts.indexOf("Contacts") + 1));
        texts = PartsJobsTest.texts(Screens.row(screen.findViewById(R.id.cust_info_lv_exp), "Activity")); // its Activity row: its own activities
        assertTrue(texts.toString(), texts.contains("Asked for the spring parts price list") && LaunchTest.onScreen(screen, R.id.list_ea_result));
    }
}
