package com.selvimex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selvimex.kubota.CxCloudActivity;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.fragment.SupportInboxFragmentMeta;

import stubs.backend.Backend;

/** The support requests' jobs, each from the home tile through the screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** jsmith's home, as LaunchTest.home signs in, each screen waited for while the machine is slow. */
    static Activity home() throws Exception {
        com.selvimex.support.common.SupportConstants.IS_IN_COPY_MODE = false; // a fresh app process: an earlier test's copy mode is gone
        Activity screen = until(LaunchTest.launch(com.selvimex.kubota.CXCloudSplash.class), R.id.edt_organization);
        ((TextView) screen.findViewById(R.id.edt_organization)).setText("DEMO");
        screen.findViewById(R.id.btn_organization_continue).performClick();
        screen = until(LaunchTest.run(), R.id.et_userName);
        ((TextView) screen.findViewById(R.id.et_userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("service123");
        screen.findViewById(R.id.btn_login).performClick();
        screen = LaunchTest.run();
        for (int i = 0; i < 4 && !atHome(screen); i++) {
            screen = LaunchTest.run();
        }
        return screen;
    }

    static Activity until(Activity screen, int id) throws Exception {
        for (int i = 0; i < 4 && screen.findViewById(id) == null; i++) {
            screen = LaunchTest.run();
        }
        return screen;
    }

    static boolean atHome(Activity screen) {
        if (!(screen instanceof CxCloudActivity) || LaunchTest.shown(screen) == null) {
            return false;
        }
        for (android.app.Fragment page : LaunchTest.shown(screen).getChildFragmentManager().getFragments()) {
            if (page instanceof com.selvimex.channelconnect.fragment.HomeFragment) {
                return true;
            }
        }
        return false;
    }

    /** The support screen from the home tile, through its overview's action (Inbox, New) in the tile's section. */
    static Activity support(String tile, String action) throws Exception {
        return Screens.overview(LaunchTest.tile(home(), tile), "SB_PARTS_SUPPORT".equals(tile) ? "Parts Support" : "Support Requests", action);
    }

    static List<String> texts(Activity screen) {
        return LaunchTest.texts(screen.getWindow().getDecorView());
    }

    static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** Taps the row (a group of an expandable list too) of the first list shown that holds the text. */
    static Activity tap(Activity screen, String text) throws Exception {
        return Screens.row(Screens.find(screen.getWindow().getDecorView(), ListView.class), text);
    }

    /** Chooses the screen's menu item, as a user does from the action bar. */
    static Activity menu(Activity screen, int item) throws Exception {
        shadowOf(screen).clickMenuItem(item);
        return LaunchTest.run();
    }

    /** The request of that number, opened from the inbox. */
    static Activity view(String number) throws Exception {
        Activity screen = support("SB_SUPPORT", "Inbox");
        assertTrue(LaunchTest.shown(screen) instanceof SupportInboxFragmentMeta);
        return tap(screen, number);
    }

    /** New, a serial looked up and picked, Apply: the new request's screen. */
    static Activity newRequest(String tile, String serial) throws Exception {
        Activity screen = support(tile, "New");
        ((TextView) screen.findViewById(R.id.productSerialEditText)).setText(serial);
        screen.findViewById(R.id.productSerialSearch).performClick();
        screen = tap(LaunchTest.run(), serial);
        assertEquals(serial, ((TextView) screen.findViewById(R.id.productSerialEditText)).getText().toString());
        screen.findViewById(R.id.btn_apply).performClick();
        return LaunchTest.run();
    }

    /** The stand-in's records of a collection whose field equals the value, through its search. */
    static List<Map<String, String>> stored(String collection, String field, String value) throws Exception {
        List<Map<String, String>> records = new ArrayList<>();
        for (JsonElement row : JsonParser.parseString(Screens.search(collection, field, value)).getAsJsonObject().getAsJsonArray("items")) {
            Map<String, String> record = new HashMap<>();
            for (JsonElement a : row.getAsJsonObject().getAsJsonArray("attributes")) {
                JsonElement v = a.getAsJsonObject().get("value");
                record.put(a.getAsJsonObject().get("name").getAsString(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            records.add(record);
        }
        return records;
    }

    @Test
    public void inboxListsRequestsAndARowOpensIt() throws Exception {
        Activity screen = view("SR-900");
        assertEquals(SupportViewActivity.class, screen.getClass());
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("SR-900", "Pending", "Product & Complaint")));
    }

    @Test
    public void resolvedRequestShowsItsResolution() throws Exception {
        Activity screen = tap(tap(view("SR-904"), "Resolution"), "Resolution Information");
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("12/03/2026", "Repaired", "Replaced the boom hose and bled the circuit", "John Smith")));
        assertEquals("John Smith", texts.get(texts.indexOf("Resolved by") + 1)); // each value beside its label
        assertTrue(offered(screen, R.id.support_print_pdf)); // a resolved request still offers its PDF
    }

    @Test
    public void newRequestNeedsAComplaintThenSavesAndSubmits() throws Exception {
        Activity screen = newRequest("SB_SUPPORT", "L3901-30003");
        assertEquals(SupportNewActivity.class, screen.getClass());
        screen = tap(tap(screen, "Request"), "Servicer"); // its type, its number looked up and picked
        assertEquals("[Dealer]", LaunchTest.texts(((android.widget.Spinner) screen.findViewById(R.id.servicerTypeSpinner)).getSelectedView()).toString());
        ((TextView) screen.findViewById(R.id.et_provider_code)).setText("North");
        screen.findViewById(R.id.txt_provider_code_search).performClick();
        screen = tap(LaunchTest.run(), "Demo Dealer North Yard");
        screen.findViewById(R.id.text_support_cross_Image).performClick(); // the bar's back mark: the sections
        screen = LaunchTest.run();
        screen.findViewById(R.id.btn_save).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().toString().contains("Complaint Description is required"));
        assertEquals(Collections.emptyList(), stored("ServiceRequest", "master_ProductSerialNumber", "L3901-30003"));

        screen = tap(tap(screen, "Product & Complaint"), "Complaint");
        ((TextView) screen.findViewById(R.id.complaintDescEditTxt)).setText("Cab heater blows cold air");
        screen = menu(screen, R.id.support_save);
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved successfully"));
        List<Map<String, String>> saved = stored("ServiceRequest", "master_ProductSerialNumber", "L3901-30003");
        assertEquals(saved.toString(), 1, saved.size());
        String number = saved.get(0).get("master_EntityCode");
        assertEquals("Draft", saved.get(0).get("master_EntityStatus"));
        String provider = stored("supportRequests", "entityCode", number).get(0).get("provider");
        assertTrue(provider, provider.contains("\"code\":\"D100-N\",\"typeCode\":\"DEALER\",\"name\":\"Demo Dealer North Yard\""));

        screen = menu(screen, R.id.support_submit);
        assertEquals("Pending", stored("ServiceRequest", "master_EntityCode", number).get(0).get("master_EntityStatus"));
        screen.finish();
        LaunchTest.run().findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_SUPPORT"), "Support Requests", "Inbox");
        ListView inbox = Screens.find(screen.getWindow().getDecorView(), ListView.class);
        inbox.setSelection(inbox.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(LaunchTest.texts(inbox).toString(), LaunchTest.texts(inbox).contains(number));
    }

    @Test
    public void serialLookupNamesTheSupportModuleAndHintsAtAProduct() throws Exception {
        Activity screen = support("SB_SUPPORT", "New");
        screen.findViewById(R.id.btn_apply).performClick(); // Apply without a serial: the request's screen opens once
        Activity opened = LaunchTest.run();
        assertEquals(SupportNewActivity.class, opened.getClass());
        opened.finish();
        assertEquals(screen, LaunchTest.run()); // closed, New is back, not a second request screen
        android.net.ConnectivityManager connectivity = screen.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null); // offline too, Apply without a serial opens the request's screen once
        screen.findViewById(R.id.btn_apply).performClick();
        opened = LaunchTest.run();
        assertEquals(SupportNewActivity.class, opened.getClass());
        opened.finish();
        assertEquals(screen, LaunchTest.run());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((TextView) screen.findViewById(R.id.productSerialEditText)).setText("L3901");
        screen.findViewById(R.id.productSerialSearch).performClick();
        screen = LaunchTest.run();
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Search for a product by serial number or model.", "L3901-30003", "Support")));
    }

    @Test
    public void searchFindsARequestByKeyword() throws Exception {
        Activity screen = support("SB_SUPPORT", "Inbox");
        screen.invalidateOptionsMenu();
        screen = LaunchTest.run();
        for (View icon : views(screen.getWindow().getDecorView(), R.id.text_search_icon)) {
            if (shadowOf(icon).getOnClickListener() != null && shadowOf(icon).getOnClickListener().getClass().getName().startsWith(SupportInboxFragmentMeta.class.getName())) {
                icon.performClick();
            }
        }
        screen = LaunchTest.run();
        assertEquals(com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class, screen.getClass());
        screen = Screens.searchFor(screen, "Track tension");
        assertTrue(texts(screen).toString(), texts(screen).contains("SR-901"));
        assertTrue(texts(screen).toString(), !texts(screen).contains("SR-900"));
        Screens.click(screen.findViewById(R.id.listViewResults), "SR-901");
        screen = com.selvimex.service.CalendarJobsTest.resolved(screen);
        assertEquals(SupportViewActivity.class, screen.getClass());
    }

    @Test
    public void copyMakesANewRequestWithANewNumber() throws Exception {
        Activity screen = menu(view("SR-901"), R.id.support_copy);
        assertEquals(SupportCopyActivity.class, screen.getClass());
        System.out.println("COPY " + texts(screen));
        screen.findViewById(R.id.btn_save).performClick();
        screen = LaunchTest.run();
        List<Map<String, String>> copies = stored("ServiceRequest", "master_ProductSerialNumber", "KX040-50011");
        assertEquals(copies.toString(), 2, copies.size());
        String number = copies.get(1).get("master_EntityCode");
        assertTrue(number, number.matches("SR-1\\d{3}"));
        assertTrue(texts(screen).toString(), texts(screen).contains(number));
    }

    @Test
    public void deleteTakesARequestOffTheInbox() throws Exception {
        menu(view("SR-903"), R.id.support_delete);
        Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), stored("ServiceRequest", "master_EntityCode", "SR-903"));
        assertEquals("Deleted", stored("supportRequests", "entityCode", "SR-903").get(0).get("entityStatus"));
    }

    /** Whether the screen's menu, as the screen makes it now, offers the item. */
    static boolean offered(Activity screen, int item) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(screen);
        screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(item).isVisible();
    }

    /** The number of the record that the message on screen names as made ("NAME NUMBER created"), the message answered. */
    static String made(String name) throws Exception {
        java.util.regex.Matcher made = java.util.regex.Pattern.compile(name + " ([A-Z]+-\\d+) created").matcher(Screens.dialogs().toString());
        assertTrue(Screens.dialogs().toString(), made.find());
        Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        return made.group(1);
    }

    /** Back from the screen to the home, then the inbox of that home tile. */
    static Activity inbox(Activity screen, String tile, String section) throws Exception {
        for (int i = 0; i < 5 && !(screen instanceof CxCloudActivity); i++) {
            screen.onBackPressed();
            screen = LaunchTest.run();
        }
        screen.findViewById(R.id.btm_bar_home_icon).performClick();
        return Screens.overview(LaunchTest.tile(LaunchTest.run(), tile), section, "Inbox");
    }

    @Test
    public void serviceOrderQuoteAndClaimAreMadeFromTheRequest() throws Exception {
        Activity screen = menu(view("SR-902"), R.id.support_edit);
        assertTrue(offered(screen, R.id.support_create_so) && offered(screen, R.id.support_create_claim));
        menu(screen, R.id.support_create_so);
        String order = made("Service order");
        assertTrue(!offered(screen, R.id.support_create_so) && !offered(screen, R.id.support_create_claim)); // once an order is made
        menu(screen, R.id.support_create_sq);
        String quote = made("Service quote");
        assertTrue(!offered(screen, R.id.support_create_sq));
        screen = menu(tap(inbox(screen, "SB_SUPPORT", "Support Requests"), "SR-901"), R.id.support_edit);
        menu(screen, R.id.support_create_claim);
        String claim = made("Claim");
        assertTrue(!offered(screen, R.id.support_create_so) && !offered(screen, R.id.support_create_claim)); // once a claim is made
        // each a Draft in its inbox, opened with the request's product and parts
        screen = tap(inbox(screen, "SB_SERVICE_ORDER", "Service Order"), order);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("SO#" + order, "Draft", "M7060-70002", "Loader valve leaks under load")));
        screen.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout).performClick();
        screen = LaunchTest.run();
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("P-100", "Qty : 2 Amount : 25.00 ")));
        screen = tap(inbox(screen, "SB_SERVICE_QUOTE", "Service Quote"), quote);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList(quote, "Draft", "M7060-70002")));
        screen = tap(inbox(screen, "SB_WARRANTY", null), claim);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList(claim, "Draft", "KX040-50011", "Track tension warning light stays on", "$240.00")));
    }

    @Test
    public void servicerSectionOpensOnAnEditedRequest() throws Exception {
        Activity screen = menu(view("SR-902"), R.id.support_edit);
        TextView count = screen.findViewById(R.id.knowle_obj_badge_number); // the bar's knowledge count light on its dark blue
        assertTrue(count.isShown() && (count.getCurrentTextColor() & 0xFFFFFF) == 0xFFFFFF);
        screen = tap(tap(screen, "Request"), "Servicer");
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.content_frame_new_support) instanceof com.selvimex.support.fragment.SupportNewServicerInfoFragment);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(java.util.List.of("Servicer type", "Servicer number", "Name", "Contact")));
    }

    @Test
    public void partsOrderAndReturnTakeTheRequestsSelectedPartsThatHaveNone() throws Exception {
        Activity screen = menu(view("SR-902"), R.id.support_edit); // its servicer a dealer
        assertTrue(offered(screen, R.id.support_create_po) && offered(screen, R.id.support_create_return));
        screen = tap(tap(screen, "Expenses"), "Parts"); // a part added beside P-100
        screen.findViewById(R.id.rl_add_parts).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.et_qty_value)).setText("4");
        ((TextView) screen.findViewById(R.id.et_partNo_value)).setText("fuel");
        screen.findViewById(R.id.partNo__searchIcon).performClick();
        screen = tap(LaunchTest.run(), "P-200");
        screen.findViewById(R.id.btnAdd).performClick();
        screen = LaunchTest.run();
        menu(screen, R.id.support_create_po); // none ON: no order
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().toString().contains("No part of the request without its parts order or return is selected"));
        Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        android.widget.ToggleButton p100 = (android.widget.ToggleButton) views(((ListView) screen.findViewById(R.id.partsList)).getChildAt(1), R.id.partToggle).get(0);
        p100.performClick(); // P-100 ON: the order takes it alone
        assertTrue(p100.isChecked());
        menu(screen, R.id.support_create_po);
        String order = made("Parts order");
        ListView parts = screen.findViewById(R.id.partsList);
        android.widget.ToggleButton p200 = (android.widget.ToggleButton) views(parts.getChildAt(2), R.id.partToggle).get(0);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, false), Arrays.asList(views(parts.getChildAt(1), R.id.partToggle).get(0).getVisibility(),
                p200.getVisibility(), p200.isChecked())); // P-100's row has its order, P-200's a toggle, OFF
        p200.performClick(); // P-200 ON: the return takes it
        menu(screen, R.id.support_create_return);
        String returned = made("Parts return");
        String relations = stored("supportRequests", "entityCode", "SR-902").get(0).get("entityRelationList");
        assertTrue(relations, relations.contains(order) && relations.contains(returned));
        // each a Draft in its inbox, opened with its parts priced, related to the request
        screen = Screens.row(inbox(screen, "SB_PARTS_ORDER", null).findViewById(R.id.listviewInbox), order);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList(order, "Draft", "P-100", "25.00", "$25.00")) && !texts(screen).contains("P-200"));
        assertTrue(Screens.search("PurchaseOrder", "number", order).contains("SR-902"));
        screen = tap(inbox(screen, "SB_RETURNS", null), returned);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList(returned, "Draft", "P-200", "960.00", "$960.00")) && !texts(screen).contains("P-100"));
        assertTrue(Screens.search("OrderReturn", "number", returned).contains("SR-902"));
    }

    @Test
    public void printMakesAPdfOfTheRequest() throws Exception {
        menu(view("SR-900"), R.id.support_print_pdf);
        java.io.File[] pdfs = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith("SR-900-") && name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String pdf = new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Serial Number: KX040-50001") && pdf.contains("Hydraulic leak"));
    }

    @Test
    public void partsSupportListsItsInbox() throws Exception {
        Activity screen = support("SB_PARTS_SUPPORT", "Inbox");
        assertTrue(LaunchTest.shown(screen) instanceof SupportInboxFragmentMeta);
        assertEquals("PartsSupport", com.selvimex.support.common.SupportSpecs.getInstance().getSupportType());
        assertTrue(texts(screen).toString(), texts(screen).contains("SR-900"));
    }

    @Test
    public void customerSectionListsCountriesAndStatesAndLooksUpTheCustomerNumber() throws Exception {
        Activity screen = tap(newRequest("SB_SUPPORT", "L3901-30003"), "Customer");
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.content_frame_new_support) instanceof com.selvimex.support.fragment.SupportNewCustomerInfoFragment);
        android.widget.Spinner country = screen.findViewById(R.id.countrySpinner);
        android.widget.Spinner state = screen.findViewById(R.id.stateSpinner);
        assertEquals(4, country.getCount());
        assertEquals("United States", country.getAdapter().getItem(1));
        country.setSelection(2);
        LaunchTest.run();
        assertEquals(3, state.getCount());
        assertEquals("Manitoba", state.getAdapter().getItem(2));
        TextView customer = screen.findViewById(R.id.et_customer_id_criteria);
        type(customer, "C200");
        assertEquals("Green Acres Farm", ((TextView) screen.findViewById(R.id.custmrNameValue)).getText().toString());
        type(customer, "C999");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customerIdValidation).getVisibility());
        customer.setText("C20"); // the lookup's rows name each customer with its number and address
        screen.findViewById(R.id.txt_custmerid_search).performClick();
        Activity lookup = LaunchTest.run();
        assertTrue(texts(lookup).toString(), texts(lookup).containsAll(java.util.List.of("Green Acres Farm", "12 Farm Road", "C200, Decatur, IL, 62521", "Records 3")));
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "Riverbend Orchards");
        assertEquals("C202", customer.getText().toString());
    }

    /** Types into a field as a user does, then lets the app run once the user has stopped typing (its watchers wait a second of real time). */
    static Activity type(TextView field, String text) throws Exception {
        field.setText(text);
        Thread.sleep(1100);
        return LaunchTest.run();
    }

    @Test
    public void requestorSectionListsTheDealersLocationsAndShowsTheChosenOne() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "L3901-30003"), "Request"), "Requestor");
        android.widget.Spinner type = screen.findViewById(R.id.requestorTypeSpinner);
        android.widget.Spinner number = screen.findViewById(R.id.requestorNoSpinner);
        assertEquals("[Customer]", LaunchTest.texts(type.getSelectedView()).toString());
        assertEquals(4, number.getCount());
        assertEquals("C200", number.getAdapter().getItem(1));
        number.setSelection(1);
        screen = LaunchTest.run();
        assertEquals("Green Acres Farm", ((TextView) screen.findViewById(R.id.nameValue)).getText().toString());
        String address = ((TextView) screen.findViewById(R.id.addressValue)).getText().toString();
        assertTrue(address, address.contains("12 Farm Road"));
    }

    @Test
    public void productSectionLooksUpTheSerialTypedOrPicked() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "L3901-30003"), "Product & Complaint"), "Product Information");
        android.widget.Spinner brand = screen.findViewById(R.id.brandSpinner);
        TextView serial = screen.findViewById(R.id.productSerialEditTxt);
        TextView model = screen.findViewById(R.id.modelEditTxt);
        assertEquals("Demo Brand", brand.getSelectedItem());
        type(serial, "M7060-70002");
        assertEquals("M7060", model.getText().toString());
        assertEquals("Utility Tractor", ((TextView) screen.findViewById(R.id.productNameValue)).getText().toString());
        type(serial, "ZZ-404");
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().toString().contains("No product with serial number ZZ-404"));
        Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        model.setText("");
        serial.setText("KX040");
        screen.findViewById(R.id.productSerialSearchIcon).performClick();
        Activity lookup = LaunchTest.run();
        assertTrue(texts(lookup).toString(), texts(lookup).contains("Search for a product by serial number or model.")); // a product lookup's hint
        screen = tap(lookup, "KX040-50001");
        assertEquals("KX040-4", model.getText().toString());
        assertEquals("Compact Excavator", ((TextView) screen.findViewById(R.id.productNameValue)).getText().toString());
        TextView salesOrder = screen.findViewById(R.id.et_sales_orderValue);
        salesOrder.setText("SO-4711"); // its clear mark shown and emptying it
        assertTrue(screen.findViewById(R.id.sales_order_et_close_btn).isShown() && screen.findViewById(R.id.sales_order_et_close_btn).performClick());
        assertEquals("", salesOrder.getText().toString());
    }

    @Test
    public void causalPartLookupsListRowsAndAPickFillsTheFields() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "L3901-30003"), "Product & Complaint"), "Causal Part");
        ((TextView) screen.findViewById(R.id.positionCodeEditTxt)).setText("L");
        screen.findViewById(R.id.positionCode_searchIcon).performClick();
        screen = tap(LaunchTest.run(), "Left front");
        assertEquals("LF", ((TextView) screen.findViewById(R.id.positionCodeEditTxt)).getText().toString());
        screen.findViewById(R.id.casualPart_searchIcon).performClick();
        screen = tap(LaunchTest.run(), "HV-2210"); // the product's configuration
        assertEquals("HV-2210", ((TextView) screen.findViewById(R.id.casualPartEditTxt)).getText().toString());
        assertEquals("HV70-0012", ((TextView) screen.findViewById(R.id.partSerialEditTxt)).getText().toString());
        assertEquals("HYD", ((TextView) screen.findViewById(R.id.su_new_componentCodeEditTxt)).getText().toString());
        screen.findViewById(R.id.su_new_componentCode_searchIcon).performClick();
        screen = LaunchTest.run();
        for (String tab : new String[] {"Product config", "Part component"}) { // these search the causal part: its component, not the pump's
            Screens.find(screen.getWindow().getDecorView(), tab).performClick();
            screen = LaunchTest.run();
            assertTrue(texts(screen).toString(), texts(screen).contains("HV-2210") && !texts(screen).contains("HP-7040"));
        }
        Screens.find(screen.getWindow().getDecorView(), "All").performClick(); // the component codes' tab searches the code
        screen = tap(LaunchTest.run(), "Hydraulic pump");
        assertEquals("HYD-P", ((TextView) screen.findViewById(R.id.su_new_componentCodeEditTxt)).getText().toString());
    }

    @Test
    public void partRequestTypeIssueTakesAReturnsPartPickedInItsLookupAndTheSavedRequestTotalsItsParts() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "M7060-70002"), "Expenses"), "Parts");
        screen.findViewById(R.id.rl_add_parts).performClick();
        screen = LaunchTest.run();
        android.widget.Spinner type = screen.findViewById(R.id.requestSpinner);
        assertEquals("[Issue]", LaunchTest.texts(type.getAdapter().getView(1, null, type)).toString());
        type.setSelection(1);
        screen = LaunchTest.run();
        assertTrue(screen.findViewById(R.id.et_returnRef_value).isEnabled());
        screen.findViewById(R.id.returnRefSearchIcon).performClick();
        screen = tap(tap(LaunchTest.run(), "950"), "P-100"); // the return, then its item
        assertEquals("950", ((TextView) screen.findViewById(R.id.et_returnRef_value)).getText().toString());
        assertEquals("Oil Filter", ((TextView) screen.findViewById(R.id.et_partName_value)).getText().toString());
        assertEquals("12.50", ((TextView) screen.findViewById(R.id.et_unitPrice_value)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_qty_value)).setText("3");
        screen.findViewById(R.id.btnAdd).performClick();
        screen = LaunchTest.run();
        assertTrue(LaunchTest.onScreen(screen, R.id.partsList)); // the parts list has room in the window
        ListView parts = screen.findViewById(R.id.partsList);
        List<String> row = LaunchTest.texts(parts.getChildAt(parts.getHeaderViewsCount())); // the added part's row
        assertTrue(row.toString(), row.containsAll(Arrays.asList("P-100", "Quantity : 3", "Part unit price : 12.50")));
        // its customer picked in the customer lookup, 4.5 labor hours priced at its servicer's (D100's) rate, 85.00; saved, and reopened: its view's
        // Customer and Expenses Summary; before Save, its parts list headed by the parts' total, 3 x 12.50
        screen.findViewById(R.id.text_support_cross_Image).performClick(); // the bar's back mark: the sections
        screen = tap(LaunchTest.run(), "Customer");
        ((TextView) screen.findViewById(R.id.et_customer_id_criteria)).setText("C201");
        screen.findViewById(R.id.txt_custmerid_search).performClick();
        screen = Screens.row(LaunchTest.run().findViewById(R.id.listViewProductSerial), "Hillside Dairy");
        screen.findViewById(R.id.text_support_cross_Image).performClick();
        screen = tap(tap(LaunchTest.run(), "Product & Complaint"), "Complaint");
        ((TextView) screen.findViewById(R.id.complaintDescEditTxt)).setText("Oil filter housing cracked");
        screen.findViewById(R.id.text_support_cross_Image).performClick();
        screen = tap(tap(LaunchTest.run(), "Expenses"), "Labor");
        ((TextView) screen.findViewById(R.id.reqLaborHoursValue)).setText("4.5");
        Thread.sleep(1100); // the page recalculates once typing has paused for a second of the device's clock (EditTextWatcher)
        assertEquals("382.50", ((TextView) LaunchTest.run().findViewById(R.id.totalLaborAmountValue)).getText().toString());
        screen.findViewById(R.id.text_support_cross_Image).performClick(); // back to the sections: Other's total, and the parts' total before Save
        screen = tap(tap(LaunchTest.run(), "Expenses"), "Other");
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.tv_other_totalamount)).getText().toString());
        screen.findViewById(R.id.text_support_cross_Image).performClick();
        screen = tap(tap(LaunchTest.run(), "Expenses"), "Parts");
        parts = screen.findViewById(R.id.partsList);
        assertEquals("Total Part Amt:37.50", ((TextView) parts.getChildAt(0)).getText().toString());
        String number = ((TextView) menu(screen, R.id.support_save).findViewById(R.id.text_Record_id)).getText().toString();
        screen.finish();
        LaunchTest.run().findViewById(R.id.btm_bar_home_icon).performClick();
        screen = tap(Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_SUPPORT"), "Support Requests", "Inbox"), number);
        List<String> texts = texts(tap(screen, "Customer"));
        assertEquals(texts.toString(), "Hillside Dairy", texts.get(texts.indexOf("Name") + 1)); // the picked customer's name beside its label
        screen.findViewById(R.id.text_support_cross2_Image).performClick(); // the bar's back mark: the sections
        texts = texts(tap(tap(LaunchTest.run(), "Case Activity"), "Expenses Summary"));
        assertEquals(texts.toString(), "37.50", texts.get(texts.indexOf("Parts total amount") + 1)); // the request's part total beside its label
        assertEquals(texts.toString(), "382.50", texts.get(texts.indexOf("Total labor amount") + 1));
        assertEquals(texts.toString(), "420.00", texts.get(texts.indexOf("Total amount") + 1)); // its total amount (parts, labor, other) beside its label
    }

    @Test
    public void partPickedInThePartLookupFillsAndPricesThePart() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "L3901-30003"), "Expenses"), "Parts");
        screen.findViewById(R.id.rl_add_parts).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.et_qty_value)).setText("2");
        ((TextView) screen.findViewById(R.id.et_partNo_value)).setText("fuel");
        screen.findViewById(R.id.partNo__searchIcon).performClick();
        screen = tap(LaunchTest.run(), "P-200"); // the part lookup lists the parts of the type chosen
        assertEquals("P-200", ((TextView) screen.findViewById(R.id.et_partNo_value)).getText().toString());
        assertEquals("Fuel Pump", ((TextView) screen.findViewById(R.id.et_partName_value)).getText().toString());
        assertEquals("240.00", ((TextView) screen.findViewById(R.id.et_unitPrice_value)).getText().toString());
        assertEquals("480.00", ((TextView) screen.findViewById(R.id.tv_partAmount_value)).getText().toString()); // 2 x 240.00
    }

    @Test
    public void relatedSectionListsTheOrderMadeFromTheRequestAndItsRowOpensIt() throws Exception {
        Activity screen = tap(tap(newRequest("SB_SUPPORT", "KX040-50001"), "Product & Complaint"), "Complaint");
        ((TextView) screen.findViewById(R.id.complaintDescEditTxt)).setText("Starter clicks but the engine does not turn");
        screen = menu(menu(screen, R.id.support_save), R.id.support_create_so);
        String request = stored("ServiceRequest", "service_ComplaintDesc", "Starter clicks but the engine does not turn").get(0).get("master_EntityCode");
        JsonArray made = JsonParser.parseString(stored("supportRequests", "entityCode", request).get(0).get("entityRelationList")).getAsJsonArray();
        String number = made.get(made.size() - 1).getAsJsonObject().get("entityCode").getAsString();
        screen = tap(screen, "Related");
        Screens.click(screen.findViewById(R.id.related_list), number);
        Activity order = com.selvimex.service.CalendarJobsTest.resolved(screen);
        assertEquals(com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class, order.getClass());
        assertEquals(number, ((com.selvimex.service.serviceorder.activity.ServiceOrder_template_so) order).serviceOrder.getEntityCode());
    }
}
