package com.selvimex.pdi.agco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.pdi.InspectionJobsTest;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.HomeFragment;
import com.selvimex.pdi.fragment.LoginFragment;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.Backend;

/**
 * The inspection app: its splash opens the inspection main screen, which shows its sign-in; the
 * seed user signs in (the date formats of the user's locale come with it) and reaches the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InspectionLaunchTest.DeviceBack.class)
public class InspectionLaunchTest {

    /** A device's back (Robolectric's only finishes the activity): the screens' back stack steps back, else the activity finishes. */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        @RealObject
        Activity activity;

        @Implementation
        protected void onBackPressed() {
            if (!activity.getFragmentManager().popBackStackImmediate()) {
                activity.finish();
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void inspectionApp() throws Exception {
        Activity screen = LaunchTest.launch(AgcoSplashScreenActivity.class);
        assertEquals(AgcoCustomActivity.class, screen.getClass());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.activity_main) instanceof LoginFragment);

        assertTrue(LaunchTest.onScreen(screen, R.id.userName));
        assertTrue(LaunchTest.onScreen(screen, R.id.password));
        assertTrue(LaunchTest.onScreen(screen, R.id.signIn));
        assertEquals("User name Password Access code", ((TextView) screen.findViewById(R.id.userName)).getHint() + " "
                + ((TextView) screen.findViewById(R.id.password)).getHint() + " " + ((TextView) screen.findViewById(R.id.accessCodeEditText)).getHint());
        ((TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        screen = LaunchTest.run();
        assertEquals(HomeFragment.class, screen.getFragmentManager().findFragmentById(R.id.activity_main).getClass());

        // a stored catalog refreshed with one entry more (its server copy grew): the stored copy lists it too
        java.util.List<com.selvimex.domain.catalog.CatalogItem> catalogs = com.selvimex.common.LocalizationHelper.retrieveCatalogsFromDB(screen);
        assertTrue(catalogs.toString(), !catalogs.isEmpty());
        com.selvimex.domain.catalog.CatalogItem catalog = catalogs.get(0);
        java.util.List<com.selvimex.domain.catalog.CatalogEntryCaches> entries = new java.util.ArrayList<>(catalog.getCatalogEntryCaches());
        com.selvimex.domain.catalog.CatalogEntryCaches added = new com.selvimex.domain.catalog.CatalogEntryCaches();
        added.setEntryCode("NEW");
        added.setEntryName("New entry");
        entries.add(added);
        catalog.setCatalogEntryCaches(entries);
        com.selvimex.common.LocalizationHelper.saveLocaleCatalogsToDB(screen, new com.selvimex.domain.catalog.CatalogItem[] {catalog});
        assertEquals(entries.size(), com.selvimex.common.LocalizationHelper.retrieveCatalogsFromDB(screen).stream()
                .filter(stored -> stored.getCatalogId().equals(catalog.getCatalogId())).findFirst().get().getCatalogEntryCaches().size());

        // labels refreshed with a new label before a stored one whose text changed: each keeps its own code and text
        String type = com.selvimex.common.LocalizationHelper.LABEL;
        com.selvimex.domain.localization.Label stored = com.selvimex.common.LocalizationHelper.retrieveLocaleLabelsFromDB(screen, type).get(0);
        com.selvimex.domain.localization.Label fresh = new com.selvimex.domain.localization.Label();
        fresh.setCode(stored.getCode() + "_New");
        fresh.setName("New label");
        fresh.setLastAccessedTime("2026-12-20");
        com.selvimex.domain.localization.Label changed = new com.selvimex.domain.localization.Label();
        changed.setCode(stored.getCode());
        changed.setName(stored.getName() + " changed");
        changed.setLastAccessedTime("2026-12-20");
        com.selvimex.common.LocalizationHelper.saveLocaleLabelsToDB(screen, new com.selvimex.domain.localization.Label[] {fresh, changed}, type);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (com.selvimex.domain.localization.Label label : com.selvimex.common.LocalizationHelper.retrieveLocaleLabelsFromDB(screen, type)) {
            if (label.getCode().equals(stored.getCode()) || label.getCode().equals(fresh.getCode())) {
                texts.add(label.getCode() + "=" + label.getName());
            }
        }
        java.util.Collections.sort(texts);
        assertEquals(java.util.List.of(changed.getCode() + "=" + changed.getName(), fresh.getCode() + "=New label"), texts);

        // the splash left and resumed within its delay (a quick return from the background) opens the main screen once
        while (shadowOf(screen).getNextStartedActivity() != null) { // the starts of the sign-in before it
        }
        org.robolectric.android.controller.ActivityController<AgcoSplashScreenActivity> splash = org.robolectric.Robolectric.buildActivity(AgcoSplashScreenActivity.class).setup();
        splash.pause().stop().restart().start().resume();
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AgcoCustomActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The signed-in home's Inspection tile opens the overview. */
    static Activity overview() throws Exception {
        Activity screen = LaunchTest.launch(AgcoSplashScreenActivity.class);
        ((TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        LaunchTest.run().findViewById(R.id.imgView_Inspection).performClick();
        return LaunchTest.run();
    }

    /**
     * On the app's own session (no main-app sign-in before it), the overview's Inbox lists the saved inspection, and its row opens the form,
     * whose summary's Product information adds an item with a picked part serial.
     */
    @Test
    public void inbox() throws Exception {
        Activity screen = Screens.overview(overview(), null, "Inbox");
        ListView rows = screen.findViewById(R.id.listviewInbox);
        Screens.row(rows, "1000");
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        screen = LaunchTest.run();
        assertEquals(com.selvimex.pdi.activity.InspectionFormActivity.class, screen.getClass());
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Engine Hours"));
        com.selvimex.pdi.InspectionJobsTest.formHasTheRoom(screen);
        com.selvimex.pdi.InspectionJobsTest.addItemWithAPickedPartSerial(screen); // its summary's Product information adds an item
    }

    /**
     * The inbox row's download keeps the form in the app's own offline store; back returns to the overview, whose
     * Downloads lists it.
     */
    @Test
    public void download() throws Exception {
        Activity screen = Screens.overview(overview(), null, "Inbox");
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000); // the device's free space
        ListView rows = screen.findViewById(R.id.listviewInbox);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (LaunchTest.texts(row).contains("1000")) {
                row.findViewById(R.id.mainHomeListLayout).findViewById(R.id.inbx_download).performClick(); // the card's download icon
            }
        }
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
        screen.onBackPressed();
        screen = Screens.overview(LaunchTest.run(), null, "Downloads");
        assertTrue(LaunchTest.onScreen(screen, R.id.text_syncall) && Screens.find(screen.getWindow().getDecorView(), "Inspection").getWidth() > 0); // the bar's title beside Sync all
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).toString(), LaunchTest.texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1000", "SN-7060-01")));
    }

    /** The downloaded form, not started (no progress, no error), reads NotReady on a Downloads row of AgcoDownloadsListAdapter. */
    @Test
    public void downloadedFormNotStartedIsNotReady() throws Exception {
        download();
        Activity screen = LaunchTest.run();
        ListView list = screen.findViewById(R.id.lv_pdi);
        Object branding = com.selvimex.pdi.activity.MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");
        AgcoDownloadsListAdapter agco = new AgcoDownloadsListAdapter(screen, com.selvimex.pdi.fragment.DownloadFragment.mPdiList, null,
                branding != null ? (com.selvimex.domain.branding.MZHomeListBrandProperties) branding : new com.selvimex.domain.branding.MZHomeListBrandProperties());
        android.view.View row = java.util.stream.IntStream.range(0, agco.getCount()).mapToObj(i -> agco.getView(i, null, list)).filter(v -> LaunchTest.texts(v).contains("1000")).findFirst().get();
        assertEquals("NotReady", ((TextView) row.findViewById(R.id.tv_home_status)).getText().toString());
    }

    /** The overview's Search offers the module Inspections; a serial finds the saved inspection. */
    @Test
    public void search() throws Exception {
        Activity screen = Screens.overview(overview(), null, "Search");
        android.widget.Spinner modules = screen.findViewById(R.id.spModuleSelector);
        assertEquals("Inspections", modules.getSelectedItem());
        screen = Screens.searchFor(screen, "SN-7060-01");
        ListView rows = screen.findViewById(R.id.listViewResults);
        assertTrue(LaunchTest.texts(rows).toString(), LaunchTest.texts(rows).containsAll(java.util.List.of("1000", "SN-7060-01")));
    }

    /**
     * The New screen's customer number searched: the customer lookup asks for the result columns of
     * the customers' definition, each with its own type and label.
     */
    @Test
    public void newInspectionCustomerLookup() throws Exception {
        Activity screen = Screens.overview(overview(), null, "New");
        TextView customer = screen.findViewById(R.id.customerNumEditText);
        customer.setText("C");
        customer.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        screen = LaunchTest.run();
        android.app.Fragment lookup = screen.getFragmentManager().findFragmentById(R.id.activity_main);
        assertEquals(com.selvimex.pdi.fragment.CustomerListFragment.class, lookup.getClass());
        java.lang.reflect.Field request = com.selvimex.pdi.fragment.CustomerListFragment.class.getDeclaredField("searchRequest");
        request.setAccessible(true);
        java.util.List<String> columns = new java.util.ArrayList<>();
        for (com.selvimex.domain.SearchResponseAttribute column : ((com.selvimex.domain.SearchRequest) request.get(lookup)).getResultDefn().getAttributes()) {
            columns.add(column.getName() + " " + column.getType() + " " + column.getLabel());
        }
        assertEquals(java.util.List.of("master_Id STRING Id", "master_CustomerName STRING Customer", "master_CustomerCode STRING Code"), columns);
    }

    /**
     * The overview's New offers Inspect in the action bar; with a form it saves a new inspection
     * and opens it, and the form's Save stores what was typed.
     */
    @Test
    public void newInspection() throws Exception {
        Activity screen = Screens.overview(overview(), null, "New");
        ((android.widget.Spinner) screen.findViewById(R.id.inspectionFormSpinner)).setSelection(1);
        TextView inspect = shadowOf(screen).getOptionsMenu().findItem(R.id.inspect).getActionView().findViewById(R.id.menuButtonText);
        assertEquals("Inspect", inspect.getText().toString());
        inspect.performClick();
        LaunchTest.run();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        Activity form = LaunchTest.run();
        String number = LaunchTest.texts(form.getWindow().getDecorView()).stream().filter(t -> t.matches("Inspection # \\d+ Draft")).findFirst().get().split(" ")[2];
        for (TextView text : new TextView[] {form.getActionBar().getCustomView().findViewById(R.id.txtTitle), shadowOf(form).getOptionsMenu().findItem(R.id.saveItem).getActionView().findViewById(R.id.btn_save)}) {
            assertEquals(0xFFFFFF, text.getCurrentTextColor() & 0xFFFFFF); // the form's title and Save light on the dark bar
        }
        TextView label = (TextView) Screens.find(form.getWindow().getDecorView(), "Engine Hours");
        android.view.View card = label;
        while (!(card instanceof android.support.v7.widget.CardView)) {
            card = (android.view.View) card.getParent();
        }
        int back = ((android.support.v7.widget.CardView) card).getCardBackgroundColor().getDefaultColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), back) >= 4.5); // the label reads on its card
        InspectionJobsTest.input(form.getWindow().getDecorView(), "Engine Hours").setText("345");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        InspectionJobsTest.menu(form, R.id.saveItem);
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        LaunchTest.run();
        String stored = Screens.get("/inspectionForm?id=" + number);
        assertTrue(stored, !number.equals("1000") && stored.contains("\"value\":\"345\""));
    }
}
