package com.selvimex.channelconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.kubota.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Signed in as the dealer's user, the home shows every tile of new_homegrid_items.json (the
 * overview home), each tile opens its part's first screen (its overview where the part has one), and each row of the left drawer opens its screen; the user goes back to
 * the home between taps (back, or the bottom bar's home button).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** What a tap opened: the activity on top, or the fragment in the home's content frame. */
    static String opened(Activity home, Activity screen) throws Exception {
        String name = screen != home ? screen.getClass().getSimpleName() : LaunchTest.shown(home).getClass().getName();
        if (screen != home) {
            screen.onBackPressed();
            LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_home_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void everyTileAndDrawerRowOpensItsScreen() throws Exception {
        Activity home = LaunchTest.home("jsmith", "service123");
        JSONArray tiles = new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets().open("new_homegrid_items.json")
                .readAllBytes())).getJSONArray("homeSmartBlock");
        assertEquals(tiles.length(), ((AdapterView<?>) home.findViewById(R.id.homegridview)).getAdapter().getCount());

        List<Object> names = new ArrayList<>();
        for (Fragment page : LaunchTest.shown(home).getChildFragmentManager().getFragments()) {
            for (List<?> item : page instanceof HomeFragment ? ((HomeFragment) page).gridItemsMap.values() : new ArrayList<List<?>>()) {
                names.add(item.get(1));
            }
        }
        Map<String, String> screens = new LinkedHashMap<>();
        for (int i = 0; i < tiles.length(); i++) {
            assertEquals(tiles.getJSONObject(i).getString("itemName"), names.get(i));
            String tile = tiles.getJSONObject(i).getString("itemSrc");
            screens.put(tile, opened(home, LaunchTest.tile(home, tile)));
        }
        assertEquals("{SB_REGISTRATION=RegistrationDashboardFragment, SB_SUPPORT=OverViewFragment, SB_PARTS_SUPPORT=OverViewFragment,"
                + " SB_INSPECTION=InspOverviewFragment, SB_SERVICE_ORDER=ServiceOverviewFragment, SB_SERVICE_QUOTE=ServiceOverviewFragment,"
                + " SB_SERVICE_PLAN=ServicePlanOverviewFragment, SB_WARRANTY=WarrantyOverviewFragment, SB_PARTS=PartsOverviewFragment,"
                + " SB_PARTS_CATALOG=PartsOverviewFragment, SB_PARTS_ORDER=PartsOrderDashboardFragment, SB_RETURNS=PartsReturnsDashboardFragment,"
                + " SB_INVENTORY=InventoryLandingFragment, SB_PRODUCTS=ProductInformationActivity, SB_KNOWLEDGE_CENTER=KnowledgeCenterHomeFragment,"
                + " SB_ENHANCED_SCHEMATICS=SchematicsGetStartedFragment, SB_LOCATOR=OverViewFragment, SB_MY_PRODUCTS=RegistrationWorkQueueFragment, SB_IOT=SNM940ActivationFragment_1}",
                screens.toString());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView list = home.findViewById(R.id.applicationList);
        drawer.openDrawer(GravityCompat.START, false);
        LaunchTest.run();
        screens.clear();
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            for (int row = 0; row < list.getExpandableListAdapter().getChildrenCount(group); row++) {
                drawer.openDrawer(GravityCompat.START, false);
                assertTrue(drawer.isDrawerOpen(GravityCompat.START));
                ExpandableListAdapter rows = list.getExpandableListAdapter();
                View view = rows.getChildView(group, row, false, null, list);
                NavMenu item = (NavMenu) rows.getChild(group, row);
                if (view.findViewById(R.id.nav_list_item).getVisibility() == View.VISIBLE && !item.getItemId().equals("SE")) {
                    list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row)), rows.getChildId(group, row));
                    Activity screen = LaunchTest.run();
                    View bar = screen.findViewById(R.id.bottom_bar_layout); // a bottom bar: as dark as the action bar (its drawable), its count light on it
                    if (bar != null) {
                        assertEquals(R.drawable.dark_blue_cx, shadowOf(bar.getBackground()).getCreatedFromResId());
                        assertEquals(0xFFFFFF, ((TextView) bar.findViewById(R.id.badge_layout_txt_number)).getCurrentTextColor() & 0xFFFFFF); // white, at the theme's text opacity
                    }
                    ListView inbox = screen.findViewById(R.id.inbox_sb_listview);
                    for (int i = 0; inbox != null && i < inbox.getAdapter().getCount(); i++) {
                        assertEquals(2, LaunchTest.texts(inbox.getAdapter().getView(i, null, inbox)).size()); // its title and icon
                    }
                    screens.put(item.getItemSrc(), opened(home, screen));
                }
            }
        }
        assertEquals("{HOUSE=CustomHomeFragment, SB_INBOX=InboxActivity, SB_PRODUCT_INFORMATION=ProductInformationSearchActivity,"
                + " SB_CUSTOMER360=Customer360Activity, SB_PARTNER360=Partner360Activity, SB_ACTIVITY=GlobalAttachmentsCommentsActivity,"
                + " SB_ATTACHMENTS_COMMENTS=GlobalAttachmentsCommentsActivity, notification_bell=PushNotificationListActivity, sb_live_support=LiveSupportActivity, SB_CART=ShowCartViewActivity, SB_DOWNLOADS=SBDownloadsFragment,"
                + " sb_offline_dwnlds=GlobalSearchResultDisplayActivity, USER_PROFILE=ProfileNewActivity,"
                + " change_password=ProfileNewActivity, refresh=CustomHomeFragment, SB_HELP=HelpOptionsFragment}", screens.toString());
    }

    @Test
    public void demoLinkSignsInAtThisMachine() throws Exception {
        Activity screen = LaunchTest.launch(com.selvimex.kubota.CXCloudSplash.class);
        assertTrue(LaunchTest.onScreen(screen, R.id.tv_try_as_demo_link));
        assertEquals("Try as demo", ((TextView) screen.findViewById(R.id.tv_try_as_demo_link)).getText().toString());
        screen.findViewById(R.id.tv_try_as_demo_link).performClick();
        screen = LaunchTest.run();
        assertEquals("CXCloudLoginFragment", LaunchTest.shown(screen).getClass().getSimpleName());
        assertTrue(LaunchTest.onScreen(screen, R.id.tv_try_demo_org_link));
        assertEquals("Sign in as demo user", ((TextView) screen.findViewById(R.id.tv_try_demo_org_link)).getText().toString());
        assertFalse(ShadowToast.showedToast("Please enter valid Organization"));
        ((TextView) screen.findViewById(R.id.et_userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("service123");
        screen.findViewById(R.id.btn_login).performClick();
        screen = LaunchTest.untilHome(LaunchTest.run());
        assertTrue(screen.findViewById(R.id.homegridview) != null);
    }

    @Test
    public void inspectionSignInKeepsTheRoles() throws Exception {
        Activity screen = LaunchTest.launch(com.selvimex.pdi.agco.AgcoSplashScreenActivity.class);
        ((TextView) screen.findViewById(R.id.userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.password)).setText("service123");
        screen.findViewById(R.id.signIn).performClick();
        screen = LaunchTest.run();
        assertTrue(screen.getSharedPreferences("USER_PREF", 0).getStringSet("ROLESET", null).contains("InspectionForm_User_Save"));
    }

    @Test
    public void productDetailsShowATabAndTakeAQuoteRequest() throws Exception {
        Activity screen = Screens.row((AdapterView<?>) LaunchTest.tile(LaunchTest.home("jsmith", "service123"), "SB_PRODUCTS").findViewById(R.id.resultListView), "Mid Tractor");
        List<String> texts = LaunchTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("M7040", "Tractor", "Mid Tractor")));
        android.view.ViewGroup cart = screen.findViewById(R.id.topCartLayout); // the bar's Cart and its count, light on it
        assertTrue(LaunchTest.texts(cart).contains("Cart"));
        for (int i = 0; i < cart.getChildCount(); i++) {
            assertEquals(0xFFFFFF, ((TextView) cart.getChildAt(i)).getCurrentTextColor() & 0xFFFFFF);
        }
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        LaunchTest.run();
        ListView specs = screen.findViewById(R.id.specificationResultList);
        assertTrue(LaunchTest.texts(specs.getAdapter().getView(0, null, specs)).containsAll(Arrays.asList("Engine", "Power", "66 hp")));
        // its Knowledge tab, with no document for the model, says so
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(5).select();
        LaunchTest.run();
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.product_viewPager);
        Fragment knowledge = ((android.support.v13.app.FragmentPagerAdapter) pager.getAdapter()).getItem(5);
        assertTrue(LaunchTest.texts(knowledge.getView()).toString(), LaunchTest.texts(knowledge.getView()).contains("No results found"));

        screen.findViewById(R.id.quoteLayout).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.firstNameVal)).setText("Ada");
        ((TextView) screen.findViewById(R.id.lastNameVal)).setText("Moreno");
        ((TextView) screen.findViewById(R.id.mobileVal)).setText("555-0142");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Valid Email is required", ((TextInputLayout) screen.findViewById(R.id.emailInputLayout)).getError().toString());
        ((TextView) screen.findViewById(R.id.emailAddressVal)).setText("ada.moreno@example.org");
        screen.findViewById(R.id.btnSubmit).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Your Quote request has been submitted successfully."));
        String stored = Screens.search("ProductSupportRequest", "entitySubCategory", "Quote");
        assertTrue(stored, stored.contains("ada.moreno@example.org") && stored.contains("Pending") && stored.contains("\"model\":\"M7040\""));
        // the Gallery's picture opens full screen
        screen.onBackPressed();
        Activity details = LaunchTest.run();
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(2).select();
        LaunchTest.run();
        ListView gallery = details.findViewById(R.id.galleryResultList);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Activity full = LaunchTest.run();
        assertTrue(full instanceof AttachmentFullScreenActivity && LaunchTest.onScreen(full, R.id.imageView));
        full.onBackPressed();
        // a test drive asked from another product's details: stored with its model
        details = LaunchTest.run();
        details.onBackPressed();
        screen = Screens.row((AdapterView<?>) LaunchTest.run().findViewById(R.id.resultListView), "L Compact Tractor");
        screen.findViewById(R.id.testDriveLayout).performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.firstNameVal)).setText("Ivo");
        ((TextView) screen.findViewById(R.id.lastNameVal)).setText("Petrak");
        ((TextView) screen.findViewById(R.id.emailAddressVal)).setText("ivo.petrak@example.net");
        ((TextView) screen.findViewById(R.id.mobileVal)).setText("555-0199");
        screen.findViewById(R.id.btnSubmit).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Your Test Drive request has been submitted successfully."));
        stored = Screens.search("ProductSupportRequest", "entitySubCategory", "TestDrive");
        assertTrue(stored, stored.contains("ivo.petrak@example.net") && stored.contains("Pending") && stored.contains("\"model\":\"L3901\""));
    }

    @Test
    public void productAddedToTheCartFromItsRow() throws Exception {
        ProductInformationActivity screen = (ProductInformationActivity) LaunchTest.tile(LaunchTest.home("jsmith", "service123"), "SB_PRODUCTS");
        ListView list = screen.findViewById(R.id.resultListView);
        assertTrue(LaunchTest.texts(list).toString(), LaunchTest.texts(list).containsAll(Arrays.asList("M7 Tractor", "L Compact Tractor", "Mid Tractor")));
        list.getAdapter().getView(1, null, list).findViewById(R.id.addCartLayout).performClick();
        for (int i = 0; i < 2; i++) { // Mid Tractor twice: its quantity 2
            list.getAdapter().getView(2, null, list).findViewById(R.id.addCartLayout).performClick();
        }
        assertEquals("2", screen.cartResultCount.getText().toString());
        for (int id : new int[] {R.id.actionBarTitle, R.id.cartIcon}) { // "Products" and its cart mark light on the dark bar (the organisation's branding)
            assertEquals(Color.WHITE, ((TextView) screen.getActionBar().getCustomView().findViewById(id)).getCurrentTextColor());
        }
        assertEquals(0xFFFFFF, screen.cartResultCount.getCurrentTextColor() & 0xFFFFFF); // its count light, at the theme's text opacity
        screen.cartLayout.performClick();
        Activity cart = LaunchTest.run();
        ListView rows = cart.findViewById(R.id.cartListView);
        assertEquals(Arrays.asList("L Compact Tractor", "−", "1", "+", "24900.00", "24900.00", "L3901", "Product", "⧫ Info", "⧫ Delete"),
                LaunchTest.texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals(Arrays.asList("L Compact Tractor", "−", "1", "+", "24900.00", "24900.00", "Mid Tractor", "−", "2", "+", "52300.00", "104600.00"), cartRows(rows));
        // + on the first row and − on the second: each row's quantity and amount
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtadd).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtremove).performClick();
        assertEquals(Arrays.asList("L Compact Tractor", "−", "2", "+", "24900.00", "49800.0", "Mid Tractor", "−", "1", "+", "52300.00", "52300.0"), cartRows(rows));
        cart.findViewById(R.id.saveBtn).performClick();
        assertTrue(ShadowToast.showedToast("Saved to cart successfully"));
        cart.onBackPressed(); // the cart opened again keeps them
        LaunchTest.run();
        screen.cartLayout.performClick();
        assertEquals(Arrays.asList("L Compact Tractor", "−", "2", "+", "24900.00", "49800.00", "Mid Tractor", "−", "1", "+", "52300.00", "52300.00"),
                cartRows(LaunchTest.run().findViewById(R.id.cartListView)));
    }

    /** Each cart row's name, −, quantity, +, unit price and amount. */
    static List<String> cartRows(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.addAll(LaunchTest.texts(rows.getAdapter().getView(i, null, rows)).subList(0, 6));
        }
        return texts;
    }
}
