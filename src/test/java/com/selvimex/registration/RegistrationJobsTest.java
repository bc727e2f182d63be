package com.selvimex.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.fragment.RegistrationInboxFragmentMeta;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /** A spinner reports a selection as a device does, only when it changes (Robolectric's own reports each setSelection, and the purchase location type's listener, which selects its type again, then never rests). */
    @org.junit.BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Backend.stop();
    }

    @Test
    public void inbox() throws Exception {
        Activity home = home();
        Activity screen = Screens.overview(LaunchTest.tile(home, "SB_REGISTRATION"), null, "Inbox");
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertEquals(RegistrationInboxFragmentMeta.class, LaunchTest.shown(screen).getClass());
        assertTrue(texts.toString(), texts.contains("SN-1001"));
        // as many as the stand-in holds (other tests of this class may have saved some)
        String all = Screens.post("/generic/searchResults", "{\"entityName\":\"ProductRegistration\",\"pageSize\":0,\"attributes\":[]}");
        assertTrue(texts.toString(), texts.contains("Records - " + new org.json.JSONObject(all).getJSONObject("meta").getInt("totalRecords")));
    }

    @Test
    public void newSaveSubmit() throws Exception {
        Activity screen = newRegistration("SN-3001");
        assertTrue(LaunchTest.onScreen(screen, R.id.text_registration_cross2_Image)); // the back mark in the bar
        screen.findViewById(R.id.saveForm).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved successfully"));
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().stream().anyMatch("OK"::equalsIgnoreCase)); // the dialog's button
        ProductRegistration saved = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertEquals("PR-" + saved.getId(), saved.getCode());
        assertEquals("Draft", saved.getStatusCode());
        assertEquals("M7-172", saved.getProductSerial().getModel());
        // a comment typed on 4/9 and saved there; the submit (a save too) stores no other, nor does 4/9 list one
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        screen = Screens.row(sections, "Comments");
        ((TextView) screen.findViewById(R.id.commentValue)).setText("Delivered with the front loader fitted");
        screen.findViewById(R.id.saveForm).performClick();
        LaunchTest.run();

        shadowOf(screen).clickMenuItem(R.id.register_submit);
        LaunchTest.run();
        org.json.JSONArray comments = new org.json.JSONObject(Screens.get("/product/registration?id=" + saved.getId())).getJSONArray("items").getJSONObject(0).getJSONArray("comments");
        assertTrue(comments.toString(), comments.length() == 1 && "Delivered with the front loader fitted".equals(comments.getJSONObject(0).getString("comments")));
        assertEquals(1, ((android.widget.ListView) screen.findViewById(R.id.commentsListView)).getCount());
        screen.getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image).performClick(); // back to its sections
        LaunchTest.run();
        saved = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertEquals("PR-" + saved.getId(), saved.getCode());
        assertTrue(saved.getStatusCode().matches("Pending|Registered"));
        // the screen's status follows the record
        String status = ((TextView) screen.findViewById(R.id.text_status_registration_as_name)).getText().toString();
        assertTrue(status, status.toLowerCase().endsWith(saved.getStatusCode().toLowerCase()));
        List<String> bar = LaunchTest.texts(screen.getActionBar().getCustomView()); // the bar reads the record's number
        assertTrue(bar.toString(), bar.contains(String.valueOf(saved.getId())) && !bar.contains("New registration"));
    }

    @Test
    public void customerOnReopening() throws Exception {
        // a user's taps: no drop-down takes the focus (and scrolls the form) when its choices arrive
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity screen = newRegistration("SN-3001");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        screen = LaunchTest.run();
        assertFalse("no name to type before a lookup", screen.findViewById(R.id.customerName).isShown());
        // each drop-down under its label
        assertTrue(LaunchTest.onScreen(screen, R.id.registration_text_customer_type));
        assertEquals("Customer type", ((TextView) screen.findViewById(R.id.registration_text_customer_type)).getText().toString());
        ((Spinner) screen.findViewById(R.id.registration_spinner_customer_type)).setSelection(1);
        ((TextView) screen.findViewById(R.id.registration_edittxt_customer_no)).setText("C201");
        Thread.sleep(1100); // the user stops typing: the number is looked up
        LaunchTest.run();
        assertEquals("Hillside Dairy", ((TextView) screen.findViewById(R.id.customerName)).getText().toString());
        assertTrue(screen.findViewById(R.id.customerName).isShown());
        ((TextView) screen.findViewById(R.id.customerEmail)).setText("milk@hillside.example"); // typed, stored with the registration
        screen.findViewById(R.id.button_new_reg_customer_info_save).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved successfully"));
        String code = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
        assertTrue(Screens.get("/product/registration?id=" + ProductRegistrationDetails.getInstance().getProductRegistration().getId()).contains("milk@hillside.example"));
        // opened again from the inbox: its customer section
        screen.onBackPressed();
        screen = LaunchTest.run();
        screen.findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_REGISTRATION"), null, "Inbox");
        screen = Screens.row(Screens.find(screen.getWindow().getDecorView(), android.widget.ListView.class), code);
        sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        screen = LaunchTest.run();
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("C201", "Hillside Dairy")));
        texts = LaunchTest.texts((View) screen.findViewById(R.id.customerFullAddressValue).getParent()); // its address beside its label
        assertEquals(texts.toString(), "Address: 48 Creamery Lane\nDubuque, Iowa, 52001\nUnited States", String.join(": ", texts).trim());
    }

    @Test
    public void customerDropDowns() throws Exception {
        Activity screen = newRegistration("SN-3002");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        screen = LaunchTest.run();
        Spinner language = screen.findViewById(R.id.registration_spinner_locale);
        Spinner country = screen.findViewById(R.id.registration_spinner_country);
        Spinner state = screen.findViewById(R.id.registration_spinner_state);
        // each offers the stand-in's choices after its blank
        assertEquals("Español (MX)", language.getItemAtPosition(2));
        assertEquals(3, ((Spinner) screen.findViewById(R.id.registration_spinner_address_type)).getCount());
        assertEquals("Canada", country.getItemAtPosition(2));
        country.setSelection(2);
        LaunchTest.run();
        assertEquals("Manitoba", state.getItemAtPosition(2)); // the chosen country's states
        // a customer looked up by number: its address's country and state, its language
        ((Spinner) screen.findViewById(R.id.registration_spinner_customer_type)).setSelection(1);
        ((TextView) screen.findViewById(R.id.registration_edittxt_customer_no)).setText("C201");
        Thread.sleep(1100); // the user stops typing: the number is looked up
        LaunchTest.run();
        assertEquals("United States", country.getSelectedItem());
        assertEquals("Iowa", state.getSelectedItem());
        assertEquals("Español (MX)", language.getSelectedItem());
    }

    @Test
    public void serialPickedInTheLookup() throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(home(), "SB_REGISTRATION"), null, "New");
        ((TextView) screen.findViewById(R.id.productSerialEditText)).setText("3001");
        screen.findViewById(R.id.productSerialSearch).performClick();
        Activity lookup = LaunchTest.run();
        List<String> texts = LaunchTest.texts(lookup.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Search for a product by serial number or model.", "SN-3001", "M7-172, M7 Tractor", "Records 1")));
        // its search history: M7 searched too, then "m" typed keeps only M7's row, and that row fills the field
        View keywords = lookup.getActionBar().getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        keywords.performClick();
        Screens.searchFor(LaunchTest.run(), "M7");
        keywords.performClick();
        TextView field = LaunchTest.run().getActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText("m");
        LaunchTest.run();
        Screens.click(lookup.findViewById(R.id.list_history), "M7");
        assertEquals("M7", field.getText().toString());
        Screens.searchFor(lookup, "3001");
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "SN-3001");
        assertEquals("SN-3001", ((TextView) screen.findViewById(R.id.productSerialEditText)).getText().toString());
    }

    @Test
    public void salesRepPickedInTheLookup() throws Exception {
        ExpandableListView sections = newRegistration("SN-3002").findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        Activity screen = Screens.row(sections, "Registration Information");
        ((TextView) screen.findViewById(R.id.registration_edittxt_sales_rep)).setText("Mill");
        screen.findViewById(R.id.txt_sales_rep_search_icon).performClick();
        Activity lookup = LaunchTest.run();
        List<String> texts = LaunchTest.texts(lookup.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Pat Miller", "217-555-0142, pat.miller@example.com", "Records 1")));
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "Pat Miller");
        assertEquals("SR-100", ((TextView) screen.findViewById(R.id.registration_edittxt_sales_rep)).getText().toString());
    }

    @Test
    public void customerC200FillsItsCountryAndState() throws Exception {
        Activity screen = newRegistration("SN-3002");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        screen = LaunchTest.run();
        ((Spinner) screen.findViewById(R.id.registration_spinner_customer_type)).setSelection(1);
        ((TextView) screen.findViewById(R.id.registration_edittxt_customer_no)).setText("C200");
        Thread.sleep(1100); // the user stops typing: the number is looked up
        LaunchTest.run();
        assertEquals("Green Acres Farm", ((TextView) screen.findViewById(R.id.customerName)).getText().toString());
        assertEquals("United States", ((Spinner) screen.findViewById(R.id.registration_spinner_country)).getSelectedItem());
        assertEquals("Illinois", ((Spinner) screen.findViewById(R.id.registration_spinner_state)).getSelectedItem());
    }

    @Test
    public void requiredSerialLeftEmpty() throws Exception {
        Activity screen = newRegistration("SN-3002");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        sections.expandGroup(0);
        LaunchTest.run();
        sections.performItemClick(null, 1, 0);
        screen = LaunchTest.run();
        ((TextView) Screens.find(screen.getWindow().getDecorView(), "SN-3002")).setText("");
        RegistrationNewActivity.text_back_arrow_img.performClick();
        screen = LaunchTest.run();
        screen.findViewById(R.id.saveForm).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), String.join(" ", Screens.dialogs()).contains("Please fill in all required fields.\nSerial number"));
        assertNull(ProductRegistrationDetails.getInstance().getProductRegistration().getId());
    }

    @Test
    public void view() throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(home(), "SB_REGISTRATION"), null, "Inbox");
        screen = Screens.row(Screens.find(screen.getWindow().getDecorView(), android.widget.ListView.class), "SN-1001");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        assertEquals("Registration", LaunchTest.texts(sections.getExpandableListAdapter().getGroupView(0, true, null, sections)).get(0));
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("5001"));
        sections.expandGroup(0);
        LaunchTest.run();
        sections.performItemClick(null, 1, 0);
        screen = LaunchTest.run();
        java.util.List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("SN-1001", "M7-172", "Demo Brand")));
        assertEquals(texts.toString(), "Tractor", texts.get(texts.indexOf("Category") + 1));
    }

    @Test
    public void searchFindsTheSavedWithItsRelatedProduct() throws Exception {
        ExpandableListView form = newRegistration("SN-3002").findViewById(R.id.lvExp);
        Activity screen = Screens.row(form, "Customer Information"); // its own customer, C202
        ((Spinner) screen.findViewById(R.id.registration_spinner_customer_type)).setSelection(1);
        ((TextView) screen.findViewById(R.id.registration_edittxt_customer_no)).setText("C202");
        Thread.sleep(1100); // the user stops typing: the number is looked up
        LaunchTest.run();
        screen = Screens.row(form, "Related");
        screen.findViewById(R.id.btn_associate).performClick(); // a related product: 5002 (L3901), picked in the lookup
        Activity lookup = LaunchTest.run();
        List<String> rows = LaunchTest.texts(lookup.getWindow().getDecorView()); // the two M7-172 told apart by their serials
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Search for a product by serial number or model.", "SN-1001", "SN-2001")));
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "L3901");
        screen.findViewById(R.id.saveRecord).performClick();
        LaunchTest.run();
        String id = String.valueOf(ProductRegistrationDetails.getInstance().getProductRegistration().getId());
        // its row opens 5002 on a screen of its own (its Customer Information); once that is closed as a device closes it, the form is its own registration again:
        // the bar's back mark to its sections, its number and its customer on its Customer Information, saved there with its related product
        screen = Screens.row(screen.findViewById(R.id.lvExp), "Related");
        Activity related = Screens.row(Screens.row(screen.findViewById(R.id.relatedListView), "5002").findViewById(R.id.lvExp), "Customer Information");
        assertTrue(LaunchTest.texts(related.getActionBar().getCustomView()).contains("5002"));
        related.onBackPressed();
        LaunchTest.run();
        closed(related, screen);
        assertNull(com.selvimex.registration.activity.RegistrationRelatedActivity.getInstance()); // the closed screen is let go
        List<String> texts = LaunchTest.texts(screen.getActionBar().getCustomView()); // the form's bar on its Related page: its own title and number
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Related", id)) && !texts.contains("5002"));
        screen.getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image).performClick();
        screen = Screens.row(LaunchTest.run().findViewById(R.id.lvExp), "Customer Information");
        texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("7/9", id, "C202", "Riverbend Orchards")) && !texts.contains("5002"));
        screen.findViewById(R.id.button_new_reg_customer_info_save).performClick();
        LaunchTest.run();
        screen.onBackPressed();
        screen = LaunchTest.run();
        menu(screen).findItem(R.id.global_search).getActionView().findViewById(R.id.text_search_icon).performClick();
        screen = LaunchTest.run();
        screen = Screens.searchFor(screen, "SN-3002");
        texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Records 1") && texts.contains(id) && texts.contains("L3901"));
        Screens.click(screen.findViewById(R.id.listViewResults), id);
        screen = com.selvimex.service.CalendarJobsTest.resolved(screen);
        assertEquals(RegistrationViewActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains(id));
        // its view lists the related product, and Previous walks from Related to Warranty Information and its own Customer Information, Next back to Related
        screen = Screens.row(screen.findViewById(R.id.lvExp), "Related");
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("5002"));
        int page = 9;
        for (char move : "--++".toCharArray()) {
            screen.findViewById(move == '-' ? R.id.txt_reg_section_leftarrow : R.id.txt_reg_section_rightarrow).performClick();
            page += move == '-' ? -1 : 1;
            texts = LaunchTest.texts(LaunchTest.run().getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(page + "/9") && texts.contains(new String[] {"Customer Information", "Warranty Information", "Related"}[page - 7]) && texts.contains(id));
        }
        // its row opens that registration: its Registration Information shows its own status and purchase date
        ExpandableListView sections = Screens.row(screen.findViewById(R.id.relatedList), "5002").findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        related = Screens.row(sections, "Registration Information");
        assertEquals(java.util.Arrays.asList("Status", "Draft"), LaunchTest.texts(related.findViewById(R.id.regRelstatus)));
        texts = LaunchTest.texts(related.getWindow().getDecorView());
        assertEquals(texts.toString(), "02/10/2026", texts.get(texts.indexOf("Purchase date") + 1));
        // Previous to its first page, Next to its last (once more there: it stays) and Previous back: each page numbered as it is walked, each the related record's (its Customer Information its customer)
        page = 2;
        for (char move : "-+++++++++--------".toCharArray()) {
            related.findViewById(move == '-' ? R.id.txt_reg_section_leftarrow : R.id.txt_reg_section_rightarrow).performClick();
            related = LaunchTest.run();
            page = Math.min(9, page + (move == '-' ? -1 : 1));
            texts = LaunchTest.texts(related.getWindow().getDecorView());
            assertTrue(page + " " + texts, texts.contains(page + "/9") && texts.contains("5002") && (page != 7 || texts.contains("Hill Top Ranch") && texts.stream().anyMatch(t -> t.startsWith("9 Ridge Road\nAmes, Iowa"))));
        }
        related.onBackPressed();
        LaunchTest.run();
        closed(related, screen);
        for (int back = 0; back < 2; back++) { // the view's pages its own registration's again: Previous to its Customer Information, its own customer
            screen.findViewById(R.id.txt_reg_section_leftarrow).performClick();
            texts = LaunchTest.texts(LaunchTest.run().getWindow().getDecorView());
        }
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("7/9", id, "C202", "Riverbend Orchards")));
    }

    @Test
    public void registrationDateBesideItsLabel() throws Exception {
        ExpandableListView sections = newRegistration("KB-M7040-2611").findViewById(R.id.lvExp); // a serial of its own: 1/9's model looked up, M7040 picked with its category
        Screens.row(sections, "Registration");
        Activity screen = Screens.row(sections, "Product Information");
        View model = Screens.find(screen.getWindow().getDecorView(), "Model");
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) model.getParent()).getChildAt(((android.view.ViewGroup) model.getParent()).indexOfChild(model) + 1);
        ((TextView) row.getChildAt(0)).setText("M70");
        row.getChildAt(1).performClick();
        Screens.row(LaunchTest.run().findViewById(R.id.listViewRegistration), "M7040");
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("TRACTOR", "M7040", "Demo Brand")));
        screen.findViewById(R.id.txt_reg_section_rightarrow).performClick(); // Next: 2/9
        screen = LaunchTest.run();
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()), texts.get(texts.indexOf("Registration date") + 1));
        LaunchTest.onScreen(screen, R.id.registrationDateEditText); // laid out
        int[] label = new int[2];
        int[] field = new int[2];
        screen.findViewById(R.id.registration_txt_register_date).getLocationInWindow(label);
        screen.findViewById(R.id.registrationDateEditText).getLocationInWindow(field);
        assertTrue(label[1] + "/" + field[1], field[1] > label[1] && field[1] - label[1] < 60); // right under its label
        ((TextView) screen.findViewById(R.id.purchaseDateEditText)).setText(""); // its purchase date emptied: refused, the message naming it
        screen.findViewById(R.id.button_new_reg_info_save).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), String.join(" ", Screens.dialogs()).contains("Please fill in all required fields.\nPurchase date") && !String.join(" ", Screens.dialogs()).contains("Invoice dealer"));
        Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        // each date through its calendar mark: a date picked fills it
        int[][] picks = {{R.id.regDateCalanderIcon, R.id.registrationDateEditText, 1, 27}, {R.id.purchaseDateCalanderIcon, R.id.purchaseDateEditText, 0, 9},
                {R.id.customerDeliveryDateIcon, R.id.customerDeliveryDateValue, 1, 3}};
        for (int[] pick : picks) {
            assertEquals(String.format("%02d/%02d/2026", pick[2] + 1, pick[3]), com.selvimex.parts.PartsJobsTest.pick(screen, pick[0], pick[1], 2026, pick[2], pick[3]));
        }
        Spinner registrationType = screen.findViewById(R.id.registrationTypesSpinner); // its types listed, New selected
        assertTrue(String.valueOf(registrationType.getSelectedItem()), registrationType.getCount() == 3 && "New".equals(registrationType.getSelectedItem()));
        Spinner type = screen.findViewById(R.id.purchaseLocationTypesSpinner); // the purchase location's types by their names
        assertTrue(String.valueOf(type.getSelectedItem()), type.getCount() > 1 && "Dealer".equals(type.getSelectedItem()));
        screen.findViewById(R.id.button_new_reg_info_save).performClick(); // saved: the stored record holds the dates
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved successfully"));
        String code = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
        sections = screen.findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        screen = Screens.row(sections, "Additional Information"); // 3/9 under its header, the Application label right above its drop-down
        assertTrue(LaunchTest.onScreen(screen, R.id.applicationTypesSpinner));
        int[] header = new int[2];
        screen.findViewById(R.id.txt_reg_section_header).getLocationInWindow(header);
        screen.findViewById(R.id.registration_txt_application).getLocationInWindow(label);
        screen.findViewById(R.id.applicationTypesSpinner).getLocationInWindow(field);
        assertTrue(header[1] + "/" + label[1] + "/" + field[1], header[1] < label[1] && field[1] > label[1] && field[1] - label[1] < 60);
        // its Application, Industry and Used as: each Choose (Used as: its drop-down) lists its catalog's entries after its blank; one of each picked, saved on 3/9
        int[] choices = {R.id.registrationTpyesSpinnerIcon, R.id.industryTypesSpinnerIcon, R.id.used_as_TypesSpinner};
        for (int c = 0; c < 3; c++) {
            screen.findViewById(choices[c]).performClick();
            android.widget.ListView list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
            assertEquals(4, list.getCount());
            list.performItemClick(list.getChildAt(c + 1), c + 1, c + 1);
            LaunchTest.run();
        }
        screen.findViewById(R.id.button_new_reg_additional_info_save).performClick();
        LaunchTest.run();
        for (int page = 0; page < 2; page++) { // Previous twice: 1/9 under its header too
            screen.findViewById(R.id.txt_reg_section_leftarrow).performClick();
            LaunchTest.run();
        }
        assertEquals("1/9", ((TextView) screen.findViewById(R.id.txt_reg_section_page_indicator)).getText().toString());
        String stored = Screens.get("/product/registration?id=" + ProductRegistrationDetails.getInstance().getProductRegistration().getId());
        assertTrue(stored, stored.contains("\"registrationDate\":\"02/27/2026\"") && stored.contains("\"purchaseDate\":\"01/09/2026\"")
                && stored.contains("\"customerDeliveryDate\":\"02/03/2026\"") && stored.contains("\"registrationType\":\"New\"")
                && stored.contains("\"registrationApplication\":\"AGRI\"") && stored.contains("\"industry\":\"LANDSCAPE\"") && stored.contains("\"usedAs\":\"RENTAL\""));
        // its view, from the inbox: the dates on its Registration Information
        screen.onBackPressed();
        screen = LaunchTest.run();
        screen.findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_REGISTRATION"), null, "Inbox");
        sections = Screens.row(Screens.find(screen.getWindow().getDecorView(), android.widget.ListView.class), code).findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        screen = Screens.row(sections, "Registration Information");
        texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("02/27/2026", "01/09/2026", "02/03/2026", "Dealer")));
        assertEquals(texts.toString(), "New", texts.get(texts.indexOf("Registration type") + 1)); // each value beside its label, in its row
        assertEquals(java.util.Arrays.asList("Registration date", "02/27/2026"), LaunchTest.texts(screen.findViewById(R.id.layout_regDate)));
        screen.findViewById(R.id.txt_reg_section_rightarrow).performClick(); // Next: its 3/9, each pick by its name
        screen = LaunchTest.run();
        texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("3/9", "Agriculture", "Landscaping", "Rental fleet")));
        assertEquals("Used as", ((TextView) screen.findViewById(R.id.used_as)).getText().toString());
        // 3/9, then Previous twice, 1/9: under its header (above the first label), Used as and Model each beside their value or right above it
        for (int[] page : new int[][] {{R.id.application, R.id.used_as, R.id.used_as_value}, {R.id.brand, R.id.model, R.id.modelValue}}) {
            if (page[0] == R.id.brand) {
                for (int back = 0; back < 2; back++) {
                    screen.findViewById(R.id.txt_reg_section_leftarrow).performClick();
                    screen = LaunchTest.run();
                }
                assertEquals("1/9", ((TextView) screen.findViewById(R.id.txt_reg_section_page_indicator)).getText().toString());
            }
            assertTrue(LaunchTest.onScreen(screen, page[2])); // laid out
            int[][] at = new int[4][2];
            int[] ids = {R.id.txt_reg_section_header, page[0], page[1], page[2]};
            for (int i = 0; i < 4; i++) {
                screen.findViewById(ids[i]).getLocationOnScreen(at[i]);
            }
            String where = java.util.Arrays.deepToString(at);
            assertTrue(where, at[0][1] < at[1][1] && at[3][1] >= at[2][1] && at[3][1] - at[2][1] < 60 && (at[3][1] > at[2][1] || at[3][0] > at[2][0]));
        }
        texts = LaunchTest.texts(screen.getWindow().getDecorView()); // 1/9: the picked model's category by its name
        assertEquals(texts.toString(), "Tractor", texts.get(texts.indexOf("Category") + 1));
    }

    @Test
    public void policyAdded() throws Exception {
        Activity screen = newRegistration("SN-3002");
        ExpandableListView sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        LaunchTest.run().findViewById(R.id.newRecord).performClick(); // Warranty Information, New
        screen = LaunchTest.run();
        screen.findViewById(R.id.apply).performClick(); // no policy type: refused, nothing saved
        LaunchTest.run();
        assertEquals("Required fields", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(ProductRegistrationDetails.getInstance().getProductRegistration().getId());
        assertTrue(LaunchTest.onScreen(screen, R.id.registration_spinner_policy_type)); // laid out
        for (int[] pair : new int[][] {{R.id.registration_txt_policy_type, R.id.registration_spinner_policy_type}, {R.id.registration_txt_status, R.id.registration_edittext_status},
                {R.id.registration_txt_start_date, R.id.registration_edittxt_startdate}}) { // each label with its field, beside or right above it
            int[] label = new int[2];
            int[] field = new int[2];
            screen.findViewById(pair[0]).getLocationInWindow(label);
            screen.findViewById(pair[1]).getLocationInWindow(field);
            assertTrue(label[1] + "/" + field[1], field[1] - label[1] > -30 && field[1] - label[1] < 60);
        }
        ((Spinner) screen.findViewById(R.id.registration_spinner_policy_type)).setSelection(2); // Extended Warranty
        LaunchTest.run();
        ((Spinner) screen.findViewById(R.id.registration_spinner_coverage_type)).setSelection(1); // its coverage: Full Machine
        screen.findViewById(R.id.registration_text_policy_no).performClick(); // the policy number's Search: WP-200 picked
        Activity lookup = LaunchTest.run();
        Screens.row(lookup.findViewById(R.id.listViewProductSerial), "WP-200");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(lookup); // the closed lookup pauses, as on a device
        assertEquals("WP-200", ((TextView) screen.findViewById(R.id.registration_edittext_policy_no)).getText().toString());
        assertEquals("COV-201", ((TextView) screen.findViewById(R.id.registration_edittxt_coverage_no)).getText().toString());
        screen.findViewById(R.id.registration_text_start_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2026, 2, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchTest.run();
        ((TextView) screen.findViewById(R.id.registration_edittxt_usage_to)).setText("2000");
        ((Spinner) screen.findViewById(R.id.registration_spinner_uom)).setSelection(2); // Miles
        screen.findViewById(R.id.apply).performClick();
        screen = LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("Saved successfully"));
        ProductRegistration saved = ProductRegistrationDetails.getInstance().getProductRegistration();
        String stored = Screens.get("/product/registration?id=" + saved.getId()); // the stand-in's record
        assertTrue(stored, stored.contains("\"policyType\":\"EXT\"") && stored.contains("\"policyCode\":\"WP-200\"") && stored.contains("\"termType\":\"FULL\"") && stored.contains("\"startDate\":\"03/15/2026\"")
                && stored.contains("\"usageToValue1\":\"2000\"") && stored.contains("\"usageUOM1\":\"MI\""));
        sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        screen = LaunchTest.run();
        android.widget.ListView list = screen.findViewById(R.id.warrantyListView); // listed on its Warranty Information
        assertTrue(LaunchTest.texts(list.getAdapter().getView(0, null, list)).contains("FULL ,03/15/2026"));
        // its view, from the inbox: the policy's row opened, its type's name beside Policy type
        screen.onBackPressed();
        screen = LaunchTest.run();
        screen.findViewById(R.id.btm_bar_home_icon).performClick();
        screen = Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_REGISTRATION"), null, "Inbox");
        screen = Screens.row(Screens.find(screen.getWindow().getDecorView(), android.widget.ListView.class), saved.getCode());
        sections = screen.findViewById(R.id.lvExp);
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        screen = Screens.row(LaunchTest.run().findViewById(R.id.warrantyList), "FULL ,03/15/2026");
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertEquals(texts.toString(), "Extended Warranty", texts.get(texts.indexOf("Policy type") + 1));
    }

    /** Ends a finished screen as a device does: the one under it resumes, then it is stopped and destroyed. */
    static void closed(Activity finished, Activity under) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(finished);
        system.callActivityOnResume(under);
        system.callActivityOnStop(finished);
        system.callActivityOnDestroy(finished);
    }

    /** The new registration's screen for that serial, from the overview's New. */
    static Activity newRegistration(String serial) throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(home(), "SB_REGISTRATION"), null, "New");
        ((TextView) screen.findViewById(R.id.productSerialEditText)).setText(serial);
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        return screen.findViewById(R.id.saveForm) != null ? screen : LaunchTest.run();
    }

    /** The home, signed in as the dealer's user (a cold start may take more than one run). */
    public static Activity home() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        for (int i = 0; i < 3 && !(LaunchTest.shown(home) instanceof HomeFragment); i++) {
            home = LaunchTest.run();
        }
        return home;
    }

    /** The screen's options menu as the action bar shows it. */
    public static android.view.Menu menu(Activity screen) {
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        if (menu == null) {
            menu = new org.robolectric.fakes.RoboMenu(screen);
            screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        }
        return menu;
    }

    /** Taps the view that shows that text (or the clickable view holding it), as a user does. */
    public static void tap(Activity screen, String text) {
        View view = Screens.find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
