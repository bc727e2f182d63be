package com.selvimex.warrantyclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.warrantyclaims.R;
import com.selvimex.service.ServiceJobsTest;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The claims' overview (the SB_WARRANTY tile), its action of that name tapped. */
    static Activity overview(String action) throws Exception {
        return Screens.overview(LaunchTest.tile(ServiceJobsTest.home("jsmith", "service123"), "SB_WARRANTY"), null, action);
    }

    @Test
    public void newClaimIsSaved() throws Exception {
        Activity form = overview("New");
        for (int bar : new int[] {R.id.edit_so_toolbar, R.id.section_header_layout}) { // its bar and its page's header as dark as the action bar, their texts light
            assertEquals(R.drawable.dark_blue_cx, shadowOf(form.findViewById(bar).getBackground()).getCreatedFromResId());
        }
        for (int text : new int[] {R.id.txtrecordid, R.id.entity_id_text, R.id.entity_status_text, R.id.titleTextView}) {
            assertEquals(0xFFFFFF, ((android.widget.TextView) form.findViewById(text)).getCurrentTextColor() & 0xFFFFFF);
        }
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("W-9");
        Screens.find((android.view.View) Screens.find(form.getWindow().getDecorView(), "Serial Number").getParent(), EditText.class).setText("WAR-HUB-6612");
        form.onBackPressed();
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_save);
        claim = LaunchTest.run();
        android.widget.TextView status = claim.findViewById(R.id.tv_template_status); // dark on its white row
        assertEquals("Draft", status.getText().toString());
        assertEquals(0, status.getCurrentTextColor() & 0xFFFFFF);
        assertTrue(Screens.search("Claim", "entityReference", "W-9").contains("CL-"));
        assertTrue(Screens.search("WQClaim", "master_EntityStatus", "Draft").contains("CL-1000"));
        // the overview's Search finds it by its reference, and its row opens it
        String number = Screens.number("Claim", "entityReference", "W-9", "CL-");
        claim.finish();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), null, "Search"), "W-9");
        assertTrue(LaunchTest.texts(found.findViewById(com.selvimex.kubota.R.id.listViewResults)).containsAll(java.util.List.of("Serial Number", "WAR-HUB-6612", "Customer", "Demo Dealer", "Draft")));
        claim = Screens.row(found.findViewById(com.selvimex.kubota.R.id.listViewResults), number);
        assertEquals(WarrantyClaims_template_activity.class, claim.getClass());
        // its number at the top, then its status and total in the window, and the parts, labour and others of its request drawn under them
        assertEquals(number, ((android.widget.TextView) claim.findViewById(R.id.tv_template_record_id)).getText().toString());
        assertTrue(LaunchTest.onScreen(claim, R.id.tv_template_record_id) && LaunchTest.onScreen(claim, R.id.tv_template_status) && LaunchTest.onScreen(claim, R.id.customerNameTxt));
        assertTrue(claim.findViewById(R.id.partsAmountText).isShown() && claim.findViewById(R.id.partsAmountText).getHeight() > 0);
        assertTrue(claim.getIntent().getStringExtra("DOMAIN_OBJECT").contains("\"entityReference\":\"W-9\""));
        // the day it was made beside Created Date
        assertEquals("Created Date", ((android.widget.TextView) claim.findViewById(R.id.totalAmtTxt)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yy").format(new java.util.Date()), ((android.widget.TextView) claim.findViewById(R.id.totalAmountValueText)).getText().toString());
    }

    /** A dealer whose business has no address on file taps New: the new claim's form opens. */
    @Test
    public void newClaimOpensForADealerWithoutAnAddress() throws Exception {
        Activity home = ServiceJobsTest.home("jsmith", "service123");
        com.selvimex.domain.businessentity.BusinessEntity dealer = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(home).getBusinessEntity();
        java.util.List<com.selvimex.domain.businessentity.BusinessEntityAddress> addresses = dealer.getAddresses();
        dealer.setAddresses(new java.util.ArrayList<>());
        try {
            Activity form = Screens.overview(LaunchTest.tile(home, "SB_WARRANTY"), null, "New");
            assertEquals(com.selvimex.warrantyclaims.activity.WarrantyClaimsEditActivity.class, form.getClass());
        } finally {
            dealer.setAddresses(addresses);
        }
    }

    @Test
    public void claimAmountsAreRecalculatedThenMoreInfoIsAskedWithAReason() throws Exception {
        Activity inbox = overview("Inbox");
        ListView list = Screens.find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_recalculate);
        LaunchTest.run();
        ServiceJobsTest.tapDialog("Yes");
        claim = LaunchTest.run();
        assertTrue(LaunchTest.texts(claim.getWindow().getDecorView()).toString().contains("176.00"));
        assertTrue(Screens.search("Claim", "entityCode", "CL-700").contains("176.00"));
        // then Need info, with a reason given on its form
        shadowOf(claim).clickMenuItem(R.id.mode_needInfo);
        Activity reason = LaunchTest.run();
        Screens.find(reason.getWindow().getDecorView(), EditText.class).setText("Photo of the failed part");
        Screens.find(reason.getWindow().getDecorView(), "Save").performClick();
        claim = LaunchTest.run();
        assertTrue(LaunchTest.texts(claim.getWindow().getDecorView()).contains("NeedInfo"));
        String stored = Screens.search("Claim", "entityCode", "CL-700");
        assertTrue(stored, stored.contains("\"reasonCode\":\"Photo of the failed part\"") && stored.contains("\"entityStatus\",\"value\":\"NeedInfo\""));
    }

    @Test
    public void newClaimFromAProductTakesItsProductInfo() throws Exception {
        ServiceJobsTest.home("jsmith", "service123").findViewById(com.selvimex.kubota.R.id.btm_bar_product360_icon).performClick();
        Activity search = LaunchTest.run();
        ((android.widget.Spinner) search.findViewById(com.selvimex.kubota.R.id.prod_info_brandSpinner)).setSelection(1);
        search.findViewById(com.selvimex.kubota.R.id.prod_info_productSerialSearch).performClick();
        assertEquals("Search", ((android.widget.Button) search.findViewById(com.selvimex.kubota.R.id.button_expndble_lstvw)).getText().toString());
        assertEquals("Scan Barcode", ((android.widget.Button) search.findViewById(com.selvimex.kubota.R.id.text_scan_barcode_prod_info)).getText().toString());
        search = Screens.row(Screens.find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "M7040-0001");
        search.findViewById(com.selvimex.kubota.R.id.button_expndble_lstvw).performClick();
        Activity product = LaunchTest.run();
        android.view.View cell = (android.view.View) Screens.find(product.getWindow().getDecorView(), "Warranty Claims").getParent();
        cell.findViewById(com.selvimex.kubota.R.id.addCircllarButton).performClick();
        Activity form = com.selvimex.service.CalendarJobsTest.resolved(product);
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText("W-10");
        form.onBackPressed();
        Activity claim = LaunchTest.run();
        assertEquals(WarrantyClaims_template_activity.class, claim.getClass());
        assertTrue(LaunchTest.texts(claim.getWindow().getDecorView()).containsAll(java.util.List.of("M7040", "M7040-0001")));
        shadowOf(claim).clickMenuItem(R.id.mode_save);
        LaunchTest.run();
        assertTrue(Screens.search("Claim", "entityReference", "W-10").contains("\"productSerialId\":3101"));
    }

    @Test
    public void claimMakesAPartsOrderOfItsParts() throws Exception {
        Activity claim = Screens.row(Screens.find(overview("Inbox").getWindow().getDecorView(), ListView.class), "CL-700");
        shadowOf(claim).clickMenuItem(R.id.mode_edit);
        shadowOf(LaunchTest.run()).clickMenuItem(R.id.menu_create_warranty_po);
        LaunchTest.run();
        String number = Screens.number("Claim", "entityCode", "CL-700", "\"Order\",\"entityCode\":\"PO-").replaceAll(".*\"", ""); // related to the order made
        String made = Screens.search("PurchaseOrder", "number", number); // a Draft parts order of the claim's part, related to it
        assertTrue(made, made.contains("\"P-100\"") && made.contains("\"Draft\"") && made.contains("CL-700"));
    }

    /** A new claim's form with its reference (and serial, where given); its Parts section's Import Parts sheet's row of that type tapped. */
    static Activity importInto(String reference, String serial, String type) throws Exception {
        Activity form = overview("New");
        Screens.find(form.getWindow().getDecorView(), EditText.class).setText(reference);
        if (serial != null) {
            Screens.find((android.view.View) Screens.find(form.getWindow().getDecorView(), "Serial Number").getParent(), EditText.class).setText(serial);
        }
        for (int page = 0; page < 2; page++) { // Next section to Parts, where the import is
            Screens.find(form.getWindow().getDecorView(), "Next section").performClick();
            LaunchTest.run();
        }
        ((android.view.View) Screens.find(form.getWindow().getDecorView(), "Import Parts").getParent()).performClick();
        return Screens.row(Screens.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), type);
    }

    @Test
    public void pickListPartsAreImportedIntoANewClaim() throws Exception {
        Activity lookup = importInto("W-11", null, "Pick List");
        ListView lists = Screens.find(lookup.getWindow().getDecorView(), ListView.class);
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        Activity form = LaunchTest.run();
        assertEquals(com.selvimex.warrantyclaims.activity.WarrantyClaimsEditActivity.class, form.getClass());
        form.onBackPressed();
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_save);
        Activity savedClaim = LaunchTest.run();
        assertTrue(LaunchTest.texts(savedClaim.getWindow().getDecorView()).toString().contains("19.00"));
        assertEquals("$19.00", ((android.widget.TextView) savedClaim.findViewById(com.selvimex.androidutils.R.id.partsAmountText)).getText().toString());
        String saved = Screens.search("Claim", "entityReference", "W-11");
        assertTrue(saved, saved.contains("P-201") && saved.contains("\"requestedTotalAmount\":\"19.00\""));
    }

    @Test
    public void orderItemsAreImportedIntoANewClaimAndPriced() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a user's taps: no row preselected in the lists
        Activity lookup = importInto("W-12", null, "Order");
        Screens.row(Screens.find(lookup.getWindow().getDecorView(), ListView.class), "900");
        ListView items = Screens.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Screens.find(items.getAdapter().getView(i, null, items), android.widget.CheckBox.class).setChecked(true);
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.closeIconTxt).performClick();
        lookup.findViewById(R.id.text_add_requests).performClick();
        String shown = String.join("|", LaunchTest.texts(LaunchTest.run().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("P-100|Qty : 2 Amount : 25.00") && shown.contains("P-200|Qty : 1 Amount : 240.00"));
    }

    /** A new claim's serial typed on its Details page, two parts imported from a CSV file: both stored, the serial shown in its Search row. */
    @Test
    public void csvFilePartsAreImportedIntoANewClaimAndStoredWithItsSerial() throws Exception {
        Activity form = importInto("W-13", "KX-77B-40215", "CSV File");
        java.io.File csv = new java.io.File(form.getCacheDir(), "parts.csv");
        java.nio.file.Files.writeString(csv.toPath(), "Part,Quantity\nP-100,4\nP-200,1\n");
        assertTrue(LaunchTest.texts(form.getWindow().getDecorView()).contains("No parts"));
        // the chooser's answer: the file the user picked
        shadowOf(form).receiveResult(com.selvimex.androidutils.attachments.AttachmentManager.getInstance().getExcelCSSVChooserIntent(),
                Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(csv)));
        form = LaunchTest.run();
        String shown = String.join("|", LaunchTest.texts(form.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("P-100|Qty : 4 Amount : 50.00") && shown.contains("P-200|Qty : 1 Amount : 240.00") && !shown.contains("No parts"));
        assertTrue(!((android.view.View) Screens.find(form.getWindow().getDecorView(), "P-100").getParent()).findViewById(R.id.groupErrIconLayout).isShown()); // no band of empty error counts under its row
        // the multi-select bar only after a row's long press: its marks and count; Close hides it again
        assertTrue(shown, !shown.contains("Selected none"));
        form.findViewById(R.id.repeat_fg_main_layout).performLongClick();
        assertTrue(LaunchTest.texts(form.getWindow().getDecorView()).containsAll(java.util.List.of("Selected none", "⧫ Delete", "⧫ Close")));
        form.findViewById(R.id.selAllFG).performClick();
        assertTrue(LaunchTest.texts(form.getWindow().getDecorView()).contains("Selected 2") && LaunchTest.onScreen(form, R.id.selectedNumText) && LaunchTest.onScreen(form, R.id.close_multi_options_icon));
        form.findViewById(R.id.close_multi_options_icon).performClick();
        assertTrue(!LaunchTest.texts(form.getWindow().getDecorView()).contains("Selected none"));
        form.onBackPressed();
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(R.id.mode_save);
        claim = LaunchTest.run();
        assertEquals("$290.00", ((android.widget.TextView) claim.findViewById(com.selvimex.androidutils.R.id.partsAmountText)).getText().toString());
        String saved = Screens.search("Claim", "entityReference", "W-13");
        assertTrue(saved, saved.contains("\"serialNumber\":\"KX-77B-40215\"") && saved.contains("P-100") && saved.contains("P-200"));
        claim.finish();
        Activity found = Screens.searchFor(Screens.overview(LaunchTest.run(), null, "Search"), "W-13");
        java.util.List<String> row = LaunchTest.texts(found.findViewById(com.selvimex.kubota.R.id.listViewResults));
        assertEquals(row.toString(), "KX-77B-40215", row.get(row.indexOf("Serial Number") + 1));
    }
}
