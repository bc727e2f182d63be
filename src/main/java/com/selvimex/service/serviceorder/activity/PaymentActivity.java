/*
 * Hosts a payment screen. onCreate first stores the activity in the static `instance` field. It
 * then applies a branded theme, sets the layout and loads an asset typeface. Next it builds a
 * branded custom action bar and places a `PaymentResultsFragment` into the content container. The
 * options menu shows only the submit item, relabelled "Save". Every way out goes through the
 * overridden `finish`, which clears the service order held in the shared `MZDataController`
 * singleton: the close icon, and a back press while the results fragment is visible.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.PaymentResultsFragment;

public class PaymentActivity extends Activity {

    /**
     * Holds the most recently created instance, assigned in onCreate. It is null until the first
     * onCreate, and is cleared again when that instance is destroyed.
     */
    public static PaymentActivity instance;
    /**
     * Views of the custom action bar, looked up in createActionBar, so they are null until
     * onCreate has reached that call.
     */
    public TextView text_actionbar_title, text_actionbar_Record_id, text_back_arrow_img;
    /**
     * Loaded in onCreate and applied to the close icon, so it has to exist before createActionBar
     * runs.
     */
    Typeface typeFace;

    public PaymentActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before any setup so that getInstance returns this activity while the theme,
        // layout and fragment are still being prepared.
        instance = this;
        // The theme is applied before setContentView, because an Android theme has to be set
        // before the views are inflated for it to affect them.
        setAppTheme();
        setContentView(R.layout.activity_payment_layout);
        // Loading the typeface before createActionBar matters, since that method applies this
        // typeface to the close icon.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        // Runs after setContentView, because the `R.id.content_payment` container it fills lives
        // in that layout.
        moveToFragment();
    }

    public static PaymentActivity getInstance(){
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this activity, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    /**
     * Turns off the default home, title and up displays and replaces them with the shared
     * `common_action_bar` layout, which is titled "Payment" and coloured by CXBranding, then
     * returns the configured bar.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.common_action_bar, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_common_actionbar_title);
        // A null family with BOLD gives the bold style of the default typeface.
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Payment");

        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.common_close_icon);
        text_back_arrow_img.setTypeface(typeFace);

        //setting color to action bar back arrow, title and background color
        CXBranding.getInstance().setActionBarBackArrowColor(PaymentActivity.this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(PaymentActivity.this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(PaymentActivity.this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        /**
         * Action bar navigation listener
         */
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then calls this class's own finish, which also releases
                // the shared service order.
                CommonUtilities.getInstance().hideSoftKeyboard(PaymentActivity.this);
                PaymentActivity.this.finish();
            }
        });

        return actionBar;
    }

    private void moveToFragment() {
        // Hands the container id, the fragment manager, a freshly begun transaction and a new
        // `PaymentResultsFragment` to NavigationHandler; onBackPressed later looks for a fragment
        // tagged with that fragment class's full name.
        NavigationHandler.getInstance().navigateToFragment(R.id.content_payment, getFragmentManager(),
                getFragmentManager().beginTransaction(), new PaymentResultsFragment());
    }

    private void setAppTheme() {
        int themeId = R.style.BlueActionBarTheme2;
        CXBranding.getInstance().setAppTheme(this, themeId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the shared template menu and hides every item except `mode_submit`, which is
        // relabelled "Save"; `mode_save` itself stays hidden.
        inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);
        menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(true);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setTitle("Save");
        menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
        // Returning true makes Android display the menu.
        return true;
    }

    /** The order handed over by the order screen is given back: a later record screen takes its own record. */
    @Override
    public void finish() {
        MZDataController.getInstance().setServiceOrderDomain(null);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        //Close this screen when back is pressed on the payment results fragment
        if((getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.PaymentResultsFragment")!=null)
            &&(getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.PaymentResultsFragment").isVisible())) {
            PaymentActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }
}
