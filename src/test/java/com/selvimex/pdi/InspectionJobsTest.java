package com.selvimex.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.kubota.Screens.answer;
import static com.selvimex.kubota.Screens.find;
import static com.selvimex.kubota.Screens.get;
import static com.selvimex.kubota.Screens.row;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** The inspection jobs of both programs, from their launchers against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The main app's home, signed in as the dealer's user (the app data load may take a while). */
    static Activity home() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        for (int i = 0; i < 10 && (LaunchTest.shown(home) == null || home.findViewById(com.selvimex.kubota.R.id.homegridview) == null); i++) {
            home = LaunchTest.run();
        }
        return home;
    }

    /** The main app's Inspections tile opens the overview; its Inbox lists the inspections. */
    static Activity openInbox() throws Exception {
        return com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "Inbox");
    }

    /** The bottom bar's home, whose Inspections tile opens the overview again: its action. */
    static Activity again(Activity screen, String action) throws Exception {
        screen.findViewById(com.selvimex.kubota.R.id.btm_bar_home_icon).performClick();
        return com.selvimex.kubota.Screens.overview(LaunchTest.tile(LaunchTest.run(), "SB_INSPECTION"), null, action);
    }

    /** The bottom bar's home, whose tile of that module opens its overview: the inbox of that section. */
    static Activity open(Activity screen, String tile, String section) throws Exception {
        screen.findViewById(com.selvimex.kubota.R.id.btm_bar_home_icon).performClick();
        return com.selvimex.kubota.Screens.overview(LaunchTest.tile(LaunchTest.run(), tile), section, "Inbox");
    }

    /** The inbox lists the seeded inspection, and its row opens the form. */
    static Activity openFromInbox(String number) throws Exception {
        ListView rows = openInbox().findViewById(R.id.listviewInbox);
        row(rows, number);
        answer(AlertDialog.BUTTON_POSITIVE);
        return LaunchTest.run();
    }

    /** The input views under a view, in screen order. */
    static List<EditText> inputs(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(inputs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The input of the form field whose label is shown. */
    public static EditText input(View root, String label) {
        View labelView = find(root, label);
        for (View group = labelView; group != null; group = (View) group.getParent()) {
            List<EditText> inputs = inputs(group);
            if (!inputs.isEmpty()) {
                return inputs.get(0);
            }
        }
        throw new AssertionError("No input for " + label);
    }

    /** Taps an item of the screen's options menu: its action view's button, else the item. */
    public static void menu(Activity screen, int id) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        MenuItem item = menu.findItem(id);
        View button = item.getActionView() != null ? item.getActionView().findViewById(R.id.btn_save) : null;
        if (button != null && button.hasOnClickListeners()) {
            button.performClick();
        } else {
            shadowOf(screen).clickMenuItem(id);
        }
    }

    /** Opens a form from the inbox, fills it, saves it (the values reach the stored form), ticks Yes and saves again (the PDF prints it) and submits it. */
    @Test
    public void fillSaveAndSubmit() throws Exception {
        Activity form = openFromInbox("1000");
        input(form.getWindow().getDecorView(), "Engine Hours").setText("120");
        input(form.getWindow().getDecorView(), "Tire Condition").setText("Good");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        menu(form, R.id.saveItem);
        answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"value\":\"120\""));
        assertTrue(stored, stored.contains("\"value\":\"Good\""));
        android.widget.RadioButton yes = (android.widget.RadioButton) find(form.getWindow().getDecorView(), "Yes");
        yes.setChecked(true);
        ((android.widget.RadioGroup) yes.getParent()).clearCheck(); // the selection cleared, as the radio group's setValue does for a value no option has
        ((android.widget.RadioButton) find(form.getWindow().getDecorView(), "Yes")).setChecked(true); // ticked after the first save: the second keeps it
        menu(form, R.id.saveItem);
        answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"value\":\"Y\",\"fieldList\""));
        String text = pdf(form);
        assertTrue(text, text.contains("(Passed: Yes)"));

        menu(form, R.id.submit);
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"inspectionStatus\":\"Pending\""));
    }

    @Test
    public void inbox() throws Exception {
        Activity screen = openFromInbox("1000");
        assertEquals(InspectionFormActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Engine Hours"));
        formHasTheRoom(screen);
    }

    /** A dynamic section group whose alias has a word after its underscore opens its page when tapped. */
    @Test
    public void dynamicSectionGroupNamedByAWordOpens() throws Exception {
        Activity inbox = openInbox();
        com.google.gson.JsonObject form = com.google.gson.JsonParser.parseString(get("/inspectionForm?id=1000")).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        form.remove("id");
        form.remove("inspectionEquipments"); // no serial: the search's cases find the seeded one alone
        form.addProperty("createdByUser", "jsmith");
        form.getAsJsonObject("formInstance").getAsJsonObject("formDefinition").getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("fields").add(com.google.gson.JsonParser.parseString("{\"id\":17,\"alias\":\"grp_engine\",\"type\":\"sectiongroup\","
                + "\"label\":{\"intl\":[{\"name\":\"Engine group\",\"locale\":{\"languageCode\":\"en\",\"countryCode\":\"US\"}}]},\"attrs\":[{\"name\":\"isdynamic\",\"value\":\"Y\"}]}"));
        String number = com.google.gson.JsonParser.parseString(com.selvimex.kubota.Screens.post("/inspectionForm", form.toString())).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("inspectionCode").getAsString();
        row(again(inbox, "Inbox").findViewById(R.id.listviewInbox), number);
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity screen = LaunchTest.run();
        View group = find(screen.getWindow().getDecorView(), "Engine group");
        while (!group.hasOnClickListeners()) {
            group = (View) group.getParent();
        }
        group.performClick();
        assertEquals(com.selvimex.pdi.activity.FormNestedFieldGroupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The form page takes the window below the action bar, its page navigation (the section's title) at its top. */
    public static void formHasTheRoom(Activity form) {
        assertTrue(LaunchTest.onScreen(form, R.id.mainFormLayout));
        assertTrue(LaunchTest.onScreen(form, R.id.textTitle));
        assertEquals(form.findViewById(android.R.id.content).getHeight(), form.findViewById(R.id.content_frame_form).getHeight());
    }

    /** The overview's Search (the global search, its module Inspections): a keyword finds the seeded inspection, and its row opens it. */
    @Test
    public void search() throws Exception {
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "Search");
        android.widget.Spinner modules = screen.findViewById(R.id.spModuleSelector);
        for (int i = 0; i < modules.getCount(); i++) {
            if ("Inspections".equals(modules.getItemAtPosition(i))) {
                modules.setSelection(i);
            }
        }
        LaunchTest.run();
        assertEquals("Inspections", modules.getSelectedItem());
        EditText keyword = screen.getActionBar().getCustomView().findViewById(R.id.searchfield);
        keyword.setText("SN-7060");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        screen = LaunchTest.run();
        ListView rows = screen.findViewById(R.id.listViewResults);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).containsAll(List.of("1000", "Serial", "SN-7060-01", "Form", "Tractor PDI")));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (LaunchTest.texts(rows.getAdapter().getView(i, null, rows)).contains("1000")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
            }
        }
        android.content.Intent form = shadowOf(screen).peekNextStartedActivity(); // the form's action, which the manifest gives InspectionFormActivity
        assertEquals("com.selvimex.kubota.action.InspectionFormActivity", form.getAction());
        assertEquals(InspectionFormActivity.class.getName(), screen.getPackageManager().resolveActivity(form, 0).activityInfo.name);
        assertEquals("1000", form.getStringExtra("product_id"));
    }

    /** The form's Copy (INSP_COPY) opens the copy as a new draft; its information section's Save stores it: the screen it returns to. */
    static Activity savedCopy() throws Exception {
        Activity form = openFromInbox("1000");
        assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.copy).isVisible());
        menu(form, R.id.copy);
        Activity copy = LaunchTest.run();
        assertEquals(com.selvimex.pdi.activity.InspectionCopyActivity.class, copy.getClass());
        copy = row(find(copy.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Inspection info");
        copy.findViewById(R.id.btnSave).performClick();
        return LaunchTest.run();
    }

    /** The copy's save makes a new inspection with a new number, a draft. */
    @Test
    public void copy() throws Exception {
        Activity copy = savedCopy();
        String id = ((android.widget.TextView) copy.findViewById(R.id.insp_text_Record_id)).getText().toString();
        String stored = get("/inspectionForm?id=" + id);
        assertTrue(id, !id.equals("1000") && stored.contains("\"inspectionCode\":\"" + id + "\"") && stored.contains("\"inspectionStatus\":\"Draft\""));
    }

    /**
     * A saved inspection's information (edit mode) offers Create Quote, Create SO and Create Claim: the stand-in makes each
     * from it, its summary's Related entities lists them, and the service order (counting the
     * inspection among its related records) and the claim open from their inboxes.
     */
    @Test
    public void quoteOrderAndClaimFromInspection() throws Exception {
        Activity info = savedCopy();
        String code = ((android.widget.TextView) info.findViewById(R.id.insp_text_Record_id)).getText().toString();
        int[] items = {R.id.createQuote, R.id.createSO, R.id.createClaim};
        String[] toasts = {"Service quote created", "Service order created", "Claim created"};
        String[] records = {"ServiceQuote", "ServiceOrder", "Claim"};
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            assertTrue(toasts[i], shadowOf(info).getOptionsMenu().findItem(items[i]).isVisible());
            shadowOf(info).clickMenuItem(items[i]);
            LaunchTest.run();
            assertEquals(toasts[i], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            numbers.add(com.selvimex.kubota.Screens.search(records[i], "entityReference", code).replaceAll("(?s).*\"([A-Z]{2}-\\d+)\".*", "$1"));
        }
        // its summary's Related entities: the quote and the order made from it among its related records, each type by its name
        row(find(info.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Related entities");
        List<String> related = LaunchTest.texts(info.getWindow().getDecorView());
        assertTrue(related.toString(), related.containsAll(List.of("Related entities", numbers.get(0), numbers.get(1), "Service Quote # ", "Service Order # ")));
        info.finish(); // back to the form, and back to the inbox, whose bottom bar's home opens the orders' and claims' inboxes
        LaunchTest.run().finish();
        Activity order = row(find(open(LaunchTest.run(), "SB_SERVICE_ORDER", "Service Order").getWindow().getDecorView(), ListView.class), numbers.get(1));
        assertEquals(com.selvimex.service.serviceorder.activity.ServiceOrder_template_so.class, order.getClass());
        List<String> card = LaunchTest.texts(order.getWindow().getDecorView());
        assertTrue(card.contains("SN-7060-01"));
        assertEquals("1", card.get(card.indexOf("Related Records") - 1)); // the inspection
        order.finish();
        Activity claim = row(find(open(LaunchTest.run(), "SB_WARRANTY", null).getWindow().getDecorView(), ListView.class), numbers.get(2));
        assertEquals(com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity.class, claim.getClass());
        assertTrue(LaunchTest.texts(claim.getWindow().getDecorView()).contains("SN-7060-01"));
    }

    /**
     * The overview's New opens the new inspection form; Inspect without a form is refused, with one (the Tractor Service
     * Inspection) it saves a new inspection and opens its form, whose fields are filled and saved.
     */
    @Test
    public void newInspection() throws Exception {
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "New");
        android.widget.Spinner forms = screen.findViewById(R.id.inspectionFormSpinner);
        List<String> shown = LaunchTest.texts(screen.getWindow().getDecorView()); // its inspection date among them
        forms.setSelection(0);
        find(screen.getWindow().getDecorView(), "Inspect").performClick();
        LaunchTest.run();
        assertTrue(com.selvimex.kubota.Screens.dialogs().toString(), com.selvimex.kubota.Screens.dialogs().contains("Please complete the form."));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tractor Service Inspection", forms.getItemAtPosition(2));
        forms.setSelection(2);
        find(screen.getWindow().getDecorView(), "Inspect").performClick();
        screen = LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertEquals(InspectionFormActivity.class, screen.getClass());
        String number = texts.stream().filter(t -> t.matches("Inspection # \\d+ Draft")).findFirst().get().split(" ")[2];
        assertTrue(texts.toString(), texts.contains("Service Hours") && !number.equals("1000"));
        input(screen.getWindow().getDecorView(), "Service Hours").setText("345");
        input(screen.getWindow().getDecorView(), "Oil Level").setText("Low, topped up");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        menu(screen, R.id.saveItem);
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        String stored = get("/inspectionForm?id=" + number);
        assertTrue(stored, stored.contains("\"formCode\":\"SI-TRACTOR\"") && stored.contains("\"value\":\"345\"") && stored.contains("\"value\":\"Low, topped up\""));
        String row = com.selvimex.kubota.Screens.search("WQInspectionForm", "master_InspectionCode", number); // its inbox row: the date the form showed
        assertTrue(row + shown, shown.contains(row.replaceAll(".*\"master_InspectionDate\",\"value\":\"([^\"]*)\".*", "$1")));
    }

    /** A new inspection (New, Tractor PDI, Inspect): its summary's Create SO makes an order from it, which its Related entities lists. */
    @Test
    public void newInspectionListsItsOrderInRelatedEntities() throws Exception {
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "New");
        android.widget.Spinner forms = screen.findViewById(R.id.inspectionFormSpinner);
        forms.setSelection(1);
        assertEquals("Tractor PDI", forms.getSelectedItem());
        find(screen.getWindow().getDecorView(), "Inspect").performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        openSummary(LaunchTest.run());
        Activity summary = LaunchTest.run();
        String number = ((android.widget.TextView) summary.findViewById(R.id.insp_text_Record_id)).getText().toString();
        shadowOf(summary).clickMenuItem(R.id.createSO);
        LaunchTest.run();
        assertEquals("Service order created", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String order = com.selvimex.kubota.Screens.search("ServiceOrder", "entityReference", number).replaceAll("(?s).*\"(SO-\\d+)\".*", "$1");
        row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Related entities");
        assertTrue(order, LaunchTest.texts(summary.getWindow().getDecorView()).contains(order));
    }

    /** A new inspection lists the dealer's locations, the first one chosen, and no empty alert covers it. */
    @Test
    public void newInspectionListsTheDealersLocations() throws Exception {
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "New");
        assertTrue(com.selvimex.kubota.Screens.dialogs().toString(), com.selvimex.kubota.Screens.dialogs().isEmpty());
        android.widget.Spinner locations = screen.findViewById(R.id.inspectionLocationNumberSpinner);
        assertEquals(3, locations.getCount()); // its blank, then each location
        assertEquals("D100-N", locations.getSelectedItem());
    }

    /** The form's Print PDF downloads the PDF that the stand-in makes from the stored form and saves it as <id>.pdf: its text. */
    static String pdf(Activity form) throws Exception {
        assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.printPdf).isVisible());
        clearProviderRoots(); // the PDF opens through the app's file provider
        menu(form, R.id.printPdf);
        LaunchTest.run();
        java.io.File pdf = new java.io.File(form.getFilesDir(), "1000.pdf");
        assertTrue(pdf.exists());
        return new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Drops the file provider's roots, which stay cached from an earlier test's device (its own data folders). */
    public static void clearProviderRoots() throws Exception {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The seeded form's PDF prints its number and its fields. */
    @Test
    public void pdf() throws Exception {
        String text = pdf(openFromInbox("1000"));
        assertTrue(text, text.startsWith("%PDF-") && text.contains("(Inspection 1000 - ") && text.contains("(Engine Hours: "));
    }

    /** The form's photos field takes a picture NAME from the gallery (the gallery's answer), and the app runs. */
    static void attachPicture(Activity form, String name) throws Exception {
        java.io.File picture = new java.io.File(form.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the device's shared storage, where the camera records (the app's file provider names it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        clearProviderRoots();
        com.selvimex.pdi.form.FormFragment.imgViewAttach.get("photos").performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        LaunchTest.run();
    }

    /** A picture (the gallery's answer) and a signature drawn on the pad are uploaded, saved with the form, and come back on reopening it. */
    @Test
    public void attachmentsAndSignature() throws Exception {
        Activity form = openFromInbox("1000");
        attachPicture(form, "tractor.png");
        form.findViewById(R.id.txt_edit_signature).performClick();
        Activity pad = LaunchTest.run();
        View stroke = find(pad.getWindow().getDecorView(), com.selvimex.androidutils.imageannotations.SignatureImageView.class);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            stroke.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10 + action * 20, 10 + action * 5, 0));
        }
        find(pad.getWindow().getDecorView(), "Save").performClick();
        form = LaunchTest.run();
        menu(form, R.id.saveItem);
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.matches(".*\"attachments\":\\[\\{\"url\":\"\\d+_tractor\\.png\".*\"attachments\":\\[\\{\"url\":\"\\d+_attch_sign\\.jpg\",\"name\":\"attch_sign\\.jpg\",\"type\":\"16_Signature\".*"));

        form.finish(); // back to the inbox; home, the tile's inbox again, and its row opens the form again
        row(again(LaunchTest.run(), "Inbox").findViewById(R.id.listviewInbox), "1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        assertTrue(((android.widget.ImageView) form.findViewById(R.id.img_voc_signaure)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(com.selvimex.pdi.form.FormFragment.imagesLayout.values().stream().anyMatch(row -> row.getChildCount() > 0));
        String text = pdf(form); // the PDF names the picture and the signature
        assertTrue(text, text.matches("(?s).*\\(Photos: [^)]*tractor\\.png\\).*\\(Dealer Signature: attch_sign\\.jpg\\).*"));
    }

    /** A picture NAME in the device's cache: a real PNG, 12 by 9 pixels of one colour. */
    static android.net.Uri png(Activity screen, String name, java.awt.Color colour) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(12, 9, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(colour);
        paint.fillRect(0, 0, 12, 9);
        java.io.File picture = new java.io.File(screen.getCacheDir(), name);
        javax.imageio.ImageIO.write(image, "png", picture);
        return android.net.Uri.fromFile(picture);
    }

    /** The summary's Attachments page: its Add (Yes on mobile data) picks a picture NAME from the gallery (the gallery's answer), which is uploaded. */
    static void pickPicture(Activity summary, String name, java.awt.Color colour) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        clearProviderRoots(); // the chooser's camera file, as in attachPicture
        summary.findViewById(R.id.uploadIcon).performClick();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().setData(png(summary, name, colour)));
        LaunchTest.run();
    }

    /** The Attachments page's tiles: each one's picture. */
    static List<android.widget.ImageView> tiles(Activity summary) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) summary.findViewById(R.id.hrScrollView)).getChildAt(0);
        List<android.widget.ImageView> found = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            found.add((android.widget.ImageView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0));
        }
        return found;
    }

    /**
     * A new inspection's summary, its Attachments: two pictures picked from the device are uploaded and shown as two tiles,
     * Upload Attachment and Save store them as the inspection's attachments; reopened, the page shows both again, and a
     * tile opens its picture in the device's viewer.
     */
    @Test
    public void newInspectionAttachmentsShownAsTiles() throws Exception {
        Activity form = com.selvimex.kubota.Screens.overview(LaunchTest.tile(home(), "SB_INSPECTION"), null, "New");
        ((android.widget.Spinner) form.findViewById(R.id.inspectionFormSpinner)).setSelection(1); // Tractor PDI
        find(form.getWindow().getDecorView(), "Inspect").performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        form = LaunchTest.run();
        String number = LaunchTest.texts(form.getWindow().getDecorView()).stream().filter(t -> t.matches("Inspection # \\d+ Draft")).findFirst().get().split(" ")[2];
        openSummary(form);
        Activity summary = LaunchTest.run();
        row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Attachments");
        pickPicture(summary, "hitch.png", java.awt.Color.GREEN);
        pickPicture(summary, "cab.png", java.awt.Color.YELLOW);
        assertEquals(2, tiles(summary).size());
        assertTrue(tiles(summary).stream().allMatch(tile -> tile.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        find(summary.getWindow().getDecorView(), "Upload Attachment").performClick();
        LaunchTest.run();
        assertTrue(com.selvimex.kubota.Screens.dialogs().toString(), com.selvimex.kubota.Screens.dialogs().contains("Attachment Saved"));
        answer(AlertDialog.BUTTON_POSITIVE);
        menu(summary, R.id.saveItem);
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // saved
        String stored = get("/inspectionForm?id=" + number);
        assertTrue(stored, stored.matches(".*\"attachments\":\\[\\{\"url\":\"\\d+_hitch\\.png\".*\\{\"url\":\"\\d+_cab\\.png\".*") && stored.contains("\"name\":\"hitch.png\""));

        InspectionNewActivity.getInstance().backArrowIcon.performClick(); // back to the summary, and its Attachments again
        LaunchTest.run();
        row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Attachments");
        assertEquals(2, tiles(summary).size());
        clearProviderRoots(); // the viewer reads the picture through the app's file provider
        tiles(summary).get(0).performClick();
        android.content.Intent view = shadowOf(summary).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        java.awt.image.BufferedImage shown = javax.imageio.ImageIO.read(summary.getContentResolver().openInputStream(view.getData()));
        assertEquals(12, shown.getWidth()); // the picture picked
    }

    /** The texts of an expandable list's sections, each followed by its entries, as its adapter shows them. */
    static List<String> sections(android.widget.ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts.addAll(LaunchTest.texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                texts.addAll(LaunchTest.texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)));
            }
        }
        return texts;
    }

    /** The form's menu button opens its left drawer (its header, the sections and their status, in the window), whose header opens the summary. */
    public static void openSummary(Activity form) throws Exception {
        form.findViewById(R.id.drawableImg).performClick();
        LaunchTest.run();
        com.selvimex.kubota.Screens.frame(form); // the device's next frame: the drawer has slid in
        assertTrue(LaunchTest.onScreen(form, R.id.headerLayout) && LaunchTest.onScreen(form, R.id.expandableListView1));
        List<String> drawer = LaunchTest.texts(form.findViewById(R.id.leftNavigationDrawer));
        assertTrue(drawer.toString(), drawer.containsAll(java.util.Arrays.asList("Inspection information", "General")) && drawer.stream().anyMatch(t -> t.matches("\\d+/\\d+")));
        form.findViewById(R.id.headerLayout).performClick();
    }

    /**
     * The form's header, in its left drawer, opens its summary, on the form opened second in the session too: the sections in page order, the
     * stored inspection's values under theirs; its Location info shows the stored location, and one picked in its lookup with its name; its
     * Comments saves a comment on the record; its Save stores the inspection, the picked location with its name.
     */
    @Test
    public void summary() throws Exception {
        openSummary(openFromInbox("1000"));
        LaunchTest.run().finish(); // the summary, back to the form, and back to the inbox; its row opens the form again
        LaunchTest.run().finish();
        row(again(LaunchTest.run(), "Inbox").findViewById(R.id.listviewInbox), "1000");
        answer(AlertDialog.BUTTON_POSITIVE);
        openSummary(LaunchTest.run());
        Activity summary = LaunchTest.run();
        assertEquals(InspectionNewActivity.class, summary.getClass());
        // the record's number in the action bar, under the section spinner
        assertTrue(LaunchTest.onScreen(summary, R.id.insp_text_Record_id));
        assertEquals("1000", ((android.widget.TextView) summary.findViewById(R.id.insp_text_Record_id)).getText().toString());
        List<String> texts = sections(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class));
        assertEquals(java.util.Arrays.asList("Location info", "Inspection info", "PDI", "2026-12-01", "jsmith", "Product information",
                "Selvimex", "M7060", "SN-7060-01", "Customer info", "Form name", "PDI-TRACTOR", "Related entities", "Related inspection",
                "Comments", "Attachments"), texts);

        // its Location info: the stored location with its name, no red line; another one picked in its lookup, shown with its name
        Activity location = row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Location info");
        assertEquals("D100-N", ((EditText) location.findViewById(R.id.locRefEditTxt)).getText().toString());
        assertEquals("Demo Dealer North Yard", ((android.widget.TextView) location.findViewById(R.id.requestorNameValue)).getText().toString());
        assertTrue(!location.findViewById(R.id.locationNoValidation).isShown());
        location.findViewById(R.id.loc_ref_et_close_btn).performClick(); // cleared: the lookup lists every location
        location.findViewById(R.id.locNoSearchIcon).performClick();
        row(find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "D100-S");
        assertEquals("Demo Dealer South Yard", ((android.widget.TextView) location.findViewById(R.id.requestorNameValue)).getText().toString());
        assertTrue(!location.findViewById(R.id.locationNoValidation).isShown());
        InspectionNewActivity.getInstance().backArrowIcon.performClick();
        LaunchTest.run();

        // its Comments: a comment typed and saved on the record, then back to the summary
        Activity comments = row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Comments");
        ((EditText) comments.findViewById(R.id.commentEditTxt)).setText("Hydraulic hose replaced");
        comments.findViewById(R.id.btnSave).performClick();
        LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("{\"comments\":\"Hydraulic hose replaced\",\"commentType\":\"External\"}"));
        ((EditText) comments.findViewById(R.id.commentEditTxt)).setText("Left mirror loose");
        find(comments.getWindow().getDecorView(), "Save Comment").performClick(); // saved as the record's activity and listed
        LaunchTest.run();
        assertTrue(com.selvimex.kubota.Screens.dialogs().toString(), com.selvimex.kubota.Screens.dialogs().contains("Comment Saved Successfully"));
        answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        row(comments.findViewById(R.id.commentsListView), "JOHN SMITH"); // its row (author, date) opens it
                assertTrue(LaunchTest.texts(comments.getWindow().getDecorView()).toString(), LaunchTest.texts(comments.getWindow().getDecorView()).contains("Left mirror loose"));
        InspectionNewActivity.getInstance().backArrowIcon.performClick();
        LaunchTest.run();

        String before = get("/inspectionForm?id=1000");
        Thread.sleep(1100); // the stand-in's dates count seconds
        assertTrue(shadowOf(summary).getOptionsMenu().findItem(R.id.saveItem).isVisible());
        menu(summary, R.id.saveItem);
        LaunchTest.run();
        String after = get("/inspectionForm?id=1000");
        assertTrue(after, after.contains("\"code\":\"D100-S\",\"requestorContact\":{},\"name\":\"Demo Dealer South Yard\"")); // the picked location, with its name
        assertTrue(after, after.contains("\"inspectionCode\":\"1000\"") && !after.replaceAll(".*\"updatedDate\":\"([^\"]*)\".*", "$1").equals(before.replaceAll(".*\"updatedDate\":\"([^\"]*)\".*", "$1")));
    }

    /** The summary's Product information, its Add item: a part's serial picked in its lookup, the item added and saved on the record. */
    @Test
    public void productInformationAddsAnItemWithAPickedPartSerial() throws Exception {
        addItemWithAPickedPartSerial(openFromInbox("1000"));
    }

    /** Inspection 1000's form: its summary's Product information (its brand among the user's), Add item, a part's serial picked in its lookup and a unit; the item added and saved on the record. */
    public static void addItemWithAPickedPartSerial(Activity form) throws Exception {
        openSummary(form);
        Activity summary = LaunchTest.run();
        View bar = summary.getActionBar().getCustomView(); // its bar's page drop-down, number and Save light on it
        for (View text : new View[] {bar.findViewById(R.id.text_spinner_item), bar.findViewById(R.id.insp_text_Record_id), shadowOf(summary).getOptionsMenu().findItem(R.id.saveItem).getActionView().findViewById(R.id.btn_save)}) {
            assertEquals(0xFFFFFF, ((android.widget.TextView) text).getCurrentTextColor() & 0xFFFFFF);
        }
        Activity screen = row(find(summary.getWindow().getDecorView(), android.widget.ExpandableListView.class), "Product information");
        assertEquals("Selvimex", ((android.widget.Spinner) screen.findViewById(R.id.inspBrandSpinner)).getSelectedItem()); // the inspection's brand, among the user's
        android.widget.Spinner uom = screen.findViewById(R.id.inspUomSpinner);
        assertEquals("[Hours]", LaunchTest.texts(uom.getAdapter().getView(1, null, uom)).toString()); // the page's units
        screen.findViewById(R.id.rl_add_items).performClick();
        screen = LaunchTest.run();
        android.widget.Spinner type = screen.findViewById(R.id.equipmentType_value_Spinner);
        assertEquals("[Part]", LaunchTest.texts(type.getAdapter().getView(1, null, type)).toString());
        type.setSelection(1);
        screen = LaunchTest.run();
        ((android.widget.TextView) screen.findViewById(R.id.equipmentSerial_value_et)).setText("70");
        screen.findViewById(R.id.equipmentSerial_value_SearchIcon).performClick();
        screen = row(find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "OF70-0101");
        assertEquals("Oil Filter", ((android.widget.TextView) screen.findViewById(R.id.equipmentName_value_et)).getText().toString());
        uom = screen.findViewById(R.id.usage_uomAdapterSpinner);
        assertEquals("[Miles]", LaunchTest.texts(uom.getAdapter().getView(2, null, uom)).toString());
        uom.setSelection(2); // the item's unit picked
        screen.findViewById(R.id.btnAddItem).performClick();
        screen = LaunchTest.run();
        ListView items = screen.findViewById(R.id.itemList);
        assertEquals("[Part, P-100, OF70-0101, Miles]", LaunchTest.texts(items.getAdapter().getView(1, null, items)).toString());
        assertEquals("[M7060, SN-7060-01]", LaunchTest.texts(items.getAdapter().getView(0, items.getAdapter().getView(1, null, items), items)).toString()); // the product on the part's row view, as the list reuses it: no type or unit left from the part
        // the item opened again, another part's serial picked in its lookup, and closed without Add: the item is unchanged
        screen = row(items, "OF70-0101");
        ((android.widget.TextView) screen.findViewById(R.id.equipmentCode_value_et)).setText("");
        ((android.widget.TextView) screen.findViewById(R.id.equipmentSerial_value_et)).setText("70");
        screen.findViewById(R.id.equipmentSerial_value_SearchIcon).performClick();
        screen = row(find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "HP70-0031");
        InspectionNewActivity.getInstance().backArrowIcon.performClick();
        screen = LaunchTest.run();
        items = screen.findViewById(R.id.itemList);
        assertEquals("[Part, P-100, OF70-0101, Miles]", LaunchTest.texts(items.getAdapter().getView(1, null, items)).toString());
        screen.findViewById(R.id.btnSave).performClick();
        LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"equipmentSerial\":\"OF70-0101\"") && stored.contains("\"equipmentName\":\"Oil Filter\"") && stored.contains("\"usageUOM1\":\"MI\""));
    }
}
