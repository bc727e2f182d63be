package com.selvimex.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.kubota.R;
import com.selvimex.kubota.Screens;
import com.selvimex.registration.RegistrationJobsTest;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocatorJobsTest {

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    @Test
    public void findDealersWithinRadius() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_LOCATOR");
        RegistrationJobsTest.tap(screen, "Service locator");
        screen = LaunchTest.run();
        assertTrue(LaunchTest.onScreen(screen, R.id.txtEnterAddress));
        assertEquals("Location", ((TextView) screen.findViewById(R.id.txtEnterAddress)).getText().toString());
        assertTrue(screen.findViewById(R.id.et_category).isShown() && screen.findViewById(R.id.entityTypeSpinner).isShown());
        android.widget.Spinner types = screen.findViewById(R.id.requestTypeSpinner);
        assertEquals(List.of("Service and Parts"), LaunchTest.texts(types)); // the default request type
        assertEquals(List.of("General Inquiry"), LaunchTest.texts(types.getAdapter().getView(2, null, types)));
        types.setSelection(2); // a signed-in search sends no request type: General Inquiry finds the same dealers
        LaunchTest.run();
        ((TextView) screen.findViewById(R.id.locationEditText)).setText("Atlantis");
        screen.findViewById(R.id.btn_get_locations).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().toString(), Screens.dialogs().contains("No place named Atlantis")); // the server's own reason
        ((TextView) screen.findViewById(R.id.locationEditText)).setText("Springfield, IL");
        screen.findViewById(R.id.btn_get_locations).performClick();
        screen = LaunchTest.run();
        assertTrue(screen instanceof LocationsResultActivity);
        screen.getActionBar().getCustomView().findViewById(R.id.txt_res_option_font).performClick();
        screen = LaunchTest.run();
        List<String> list = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(list.contains("Demo Dealer") && !list.contains("Lincoln Farm Equipment"));
        screen = Screens.row(screen.findViewById(R.id.locationsList), "Demo Dealer");
        String details = String.join("|", LaunchTest.texts(screen.getWindow().getDecorView()));
        assertTrue(details, details.contains("Demo Dealer") && details.contains("100 Main Street") && details.contains("Hours"));
        assertTrue(details, details.contains("Phone|217-555-0100") && details.contains("Email|service@demodealer.example") && details.matches(".*Hours\\|\\d+ min.*"));
    }

    @Test
    public void registeredProductPickedInTheLookup() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_LOCATOR");
        RegistrationJobsTest.tap(screen, "Service locator");
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.et_serialnumber)).setText("200");
        screen.findViewById(R.id.tv_ttf_registered_products_only).performClick();
        Activity lookup = LaunchTest.run();
        Screens.row(Screens.find(lookup.getWindow().getDecorView(), ListView.class), "SN-2001");
        assertEquals("SN-2001", ((TextView) screen.findViewById(R.id.et_serialnumber)).getText().toString());
        assertEquals("M7-172", ((TextView) screen.findViewById(R.id.et_model)).getText().toString());
        assertEquals("TRACTOR", ((TextView) screen.findViewById(R.id.et_category)).getText().toString());
    }

    @Test
    public void helpShowsRegionalPhones() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_LOCATOR");
        RegistrationJobsTest.tap(screen, "Service locator");
        screen = LaunchTest.run();
        screen.findViewById(R.id.txt_help_img).performClick();
        screen = LaunchTest.run();
        ListView centers = (ListView) screen.getFragmentManager().getFragments().get(0).getView();
        assertEquals(5, centers.getAdapter().getCount());
        List<String> first = LaunchTest.texts(centers.getAdapter().getView(0, null, centers));
        assertTrue(first.contains("North America") && first.contains("+1 800 555 0100"));
    }

    @Test
    public void productLocatorListsTheDealersCarryingItsModel() throws Exception {
        Activity screen = Screens.row((AdapterView<?>) LaunchTest.tile(LaunchTest.home("jsmith", "service123"), "SB_PRODUCTS").findViewById(R.id.resultListView), "L Compact Tractor");
        screen.findViewById(R.id.locatorLayout).performClick();
        screen = LaunchTest.run();
        assertEquals("L3901", ((TextView) screen.findViewById(R.id.et_model)).getText().toString());
        List<String> shown = LaunchTest.texts(screen.getWindow().getDecorView());
        assertEquals("Service and Parts", shown.get(shown.indexOf("Request type") + 1));
        assertFalse(screen.findViewById(R.id.et_category).isShown() || screen.findViewById(R.id.entityTypeSpinner).isShown() || screen.findViewById(R.id.txt_help_img).isShown());
        List<List<String>> dealers = new java.util.ArrayList<>();
        for (String place : new String[] {"Springfield, IL", "Chicago, IL"}) {
            ((TextView) screen.findViewById(R.id.locationEditText)).setText(place);
            screen.findViewById(R.id.btn_get_locations).performClick();
            Activity result = LaunchTest.run();
            result.getActionBar().getCustomView().findViewById(R.id.txt_res_option_font).performClick();
            dealers.add(LaunchTest.texts(LaunchTest.run().findViewById(R.id.locationsList)));
            result.onBackPressed();
            LaunchTest.run();
        }
        assertTrue(dealers.toString(), dealers.get(0).isEmpty() && dealers.get(1).contains("Lakeside Tractors"));
    }

    @Test
    public void registrationsPurchaseLocationListsTheDealersUnderItsLocalizedHeader() throws Exception {
        Activity screen = Screens.overview(LaunchTest.tile(RegistrationJobsTest.home(), "SB_REGISTRATION"), null, "New");
        ((TextView) screen.findViewById(R.id.productSerialEditText)).setText("SN-3002");
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        screen = screen.findViewById(R.id.saveForm) != null ? screen : LaunchTest.run();
        android.widget.ExpandableListView sections = screen.findViewById(R.id.lvExp);
        Screens.row(sections, "Registration");
        screen = Screens.row(sections, "Registration Information");
        screen.findViewById(R.id.purchaseLocationSearch).performClick(); // the purchase location's search mark: the dealer locator
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.locationEditText)).setText("Springfield, IL");
        screen.findViewById(R.id.btn_get_locations).performClick();
        screen = LaunchTest.run(); // the dealers on the map
        screen.getActionBar().getCustomView().findViewById(R.id.txt_actionbar_maplist).performClick();
        screen = LaunchTest.run(); // and in the list, under the locator's label
        assertEquals("Service locator", ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.txt_actionbar_title)).getText().toString());
        assertTrue(LaunchTest.texts(screen.findViewById(R.id.locationsList)).contains("Demo Dealer"));
    }
}
