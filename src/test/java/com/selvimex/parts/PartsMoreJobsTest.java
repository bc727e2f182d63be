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
import com.selvimex.partinformation.activity.PartInformationActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PartsMoreJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void partInformationFromACatalogRow() throws Exception {
        Activity screen = LaunchTest.tile(PartsJobsTest.home(), "SB_PARTS_CATALOG");
        ((TextView) screen.findViewById(R.id.edt_product_sl_number)).setText("M7040");
        screen.findViewById(R.id.btn_get_started).performClick();
        screen = LaunchTest.run();
        ListView rows = PartsJobsTest.list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = PartsJobsTest.tap(LaunchTest.run(), 0, "Oil Filter");
        screen = PartsJobsTest.tap(screen, R.id.txt_info_icon, null);
        assertEquals(PartInformationActivity.class, screen.getClass());
        List<String> texts = PartsJobsTest.texts(screen);
        assertTrue(texts.containsAll(List.of("Partprice", "Partkit")));
        assertEquals("2", texts.get(texts.indexOf("Partserial") + 1));
        assertEquals("1", texts.get(texts.indexOf("Partsubstitute") + 1));
        assertEquals("1", texts.get(texts.indexOf("Partstockitem") + 1));
    }
    /** The customer's view (search by name), its details tab open. */
    static Activity customer(Activity home) throws Exception {
        home.findViewById(R.id.btm_bar_customer360_icon).performClick();
        Activity screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.cust_name_edit_txt)).setText("Green Acres Farm");
        screen.findViewById(R.id.button_expndble_lstvw).performClick();
        screen = LaunchTest.run();
        screen.findViewById(R.id.btn_details).performClick();
        return LaunchTest.run();
    }

    @Test
    public void customerNewContactShowsOnTheCustomer() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = customer(home);
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals("0", texts.get(texts.indexOf("Contacts") + 1));
        View add = null;
        for (View v : PartsJobsTest.all(screen.getWindow().getDecorView())) {
            add = v.getId() == R.id.addCircularButton && v.isShown() ? v : add;
        }
        add.performClick();
        screen = LaunchTest.run();
        ((TextView) screen.findViewById(R.id.emailEditTxt)).setText("ann@greenacres.test");
        ((TextView) screen.findViewById(R.id.lastNameEditTxt)).setText("Miller");
        screen.findViewById(R.id.btnSave).performClick();
        screen = LaunchTest.run();
        assertEquals("First Name is required\n", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        ((TextView) screen.findViewById(R.id.firstNameEditTxt)).setText("Ann");
        screen.findViewById(R.id.btnSave).performClick();
        screen = LaunchTest.run();
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        texts = PartsJobsTest.texts(customer(home));
        assertEquals("1", texts.get(texts.indexOf("Contacts") + 1));
    }
    @Test
    public void cartCheckOut() throws Exception {
        Activity home = PartsJobsTest.home();
        Activity screen = LaunchTest.tile(home, "SB_PARTS_CATALOG");
        ((TextView) screen.findViewById(R.id.edt_product_sl_number)).setText("M7040");
        screen.findViewById(R.id.btn_get_started).performClick();
        screen = LaunchTest.run();
        ListView rows = PartsJobsTest.list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = PartsJobsTest.tap(LaunchTest.run(), 0, "Oil Filter");
        screen = PartsJobsTest.tap(screen, R.id.txt_cart_img, null);
        android.app.Dialog quantity = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            quantity = d.findViewById(R.id.editadd) != null ? d : quantity;
        }
        ((TextView) quantity.findViewById(R.id.editadd)).setText("2");
        quantity.findViewById(R.id.txtaddbtn).performClick();
        screen = LaunchTest.run();
        while (screen != home) {
            screen.finish();
            screen = LaunchTest.run();
        }
        home.findViewById(R.id.btm_bar_cart_icon).performClick();
        screen = LaunchTest.run();
        List<String> texts = PartsJobsTest.texts(screen);
        assertEquals(com.selvimex.androidutils.cart.ShowCartViewActivity.class, screen.getClass());
        assertEquals("P-100", texts.get(texts.indexOf("Oil Filter") + 3));
        assertEquals("2", texts.get(texts.indexOf("Oil Filter") + 2));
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
    }
}
