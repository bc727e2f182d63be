/*
 * Builds the "Related" step of the new-registration flow. It inflates the layout, changes the
 * shared action bar views held statically by RegistrationNewActivity, shows a fixed 50% progress
 * bar and fills an expandable list whose group and child items come from
 * RegistrationActionHandler. A tap on a group or child passes that item's code to
 * RegistrationActionHandler.goToFragment, and the cross icon returns to
 * NewRegistrationSummeryFragment. After the views are found, branding is loaded, then applied to
 * the associate button, then the button's localized label is set. That order matters because the
 * later steps read btnAsoociate and the brand object set by the earlier ones.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.widget.TextProgressBar;

public class RegistrationNewRelatedInfoFragment extends Fragment {
    private Button btnAsoociate;
    TextView textIconBesideStatus;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    final int PARENT_POSITION_REGISTRATION_INFO = 0;
    final int PARENT_POSITION_WARRANTY_INFO = 1;
    ProductRegistration registrationFormObj = new ProductRegistration();
    ProductRegistration productRegistration = null;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registration_new_related_info, container, false);
        // These are static views owned by the activity, so the changes stay in place for later
        // screens until something resets them.
        RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);
        // The back-arrow view displays text, so its icon is swapped by setting a different string
        // resource.
        RegistrationNewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        RegistrationNewActivity.text_actionbar_title.setText("Related");

        //On back text click
        RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
            }
        });

        // The status icon text is drawn with the ccmize.ttf font loaded from the app's assets
        // folder.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "ccmize.ttf");
        textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(typeFace);

        btnAsoociate = (Button) view.findViewById(R.id.button_new_reg_related_associate);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);

        TextProgressBar text_progress_bar = (TextProgressBar) view.findViewById(R.id.text_progresssbar);
        // The label text and the numeric progress are set separately, and both are fixed at 50 for
        // this step.
        text_progress_bar.setText("50%");
        text_progress_bar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarlargepercentage));
        text_progress_bar.setProgress(50);
        // preparing list data
        listAdapter = new ExpandableListAdapter(RegistrationSpecs.getInstance().getMainActivityInstance(),
                RegistrationActionHandler.getInstance().prepareRegistrationGroupItems(), RegistrationActionHandler.getInstance().prepareRegistrationChildItems());

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // The group list is fetched again here instead of being read from the adapter.
                // groupPosition maps correctly only if the same items come back in the same order.
                // Returning false lets the list still expand or collapse the group.
                RegistrationActionHandler.getInstance().goToFragment(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode(), false);
                return false;
            }
        });

        // Listview child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The child is found by the tapped group's code and then by childPosition. For
                // example, child 1 under group 0 opens the second entry listed under group 0's
                // code.
                RegistrationActionHandler.getInstance().goToFragment(RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode()).get(childPosition).getCode(), false);
                return false;
            }
        });
        setHasOptionsMenu(true);
        //Getting registration properties object from the BrandingProperties
        initBrandPropertiesObject();
        //Applying registration branding
        applyBranding(view);
        //Displaying registration locale labels
        displayLocaleLabels(view);

        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Returning false reports the item as unhandled here, so normal menu processing continues.
        return false;
    }

    /**
     * Initializing of registration branding object
     */
    private void initBrandPropertiesObject() {
        //Getting registration props from the brandManager
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        // Falls back to a default brand object when the manager has none, so the later branding
        // steps always have an object to read.
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }
    /**
     * To apply registration branding
     */
    public void applyBranding(View v) {
        if (mzRegistrationBrandProps != null) {
            // A property is applied only when it is present and non-empty. The color must be a
            // string Color.parseColor accepts, such as "#FF0000"; otherwise it throws
            // IllegalArgumentException.
            if ((mzRegistrationBrandProps.getRegButtonTextColor() != null) && ((!mzRegistrationBrandProps.getRegButtonTextColor().equals("")))) {
                btnAsoociate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if ((mzRegistrationBrandProps.getRegButtonTextSize() != null) && ((!mzRegistrationBrandProps.getRegButtonTextSize().equals("")))) {
                // The string is parsed as a float and passed to setTextSize(float), which uses
                // scaled pixels, so "16" gives 16sp. A non-numeric string throws
                // NumberFormatException.
                btnAsoociate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
        }
    }
    /**
     * To display localized label texts
     */
    public void displayLocaleLabels(View v) {
        // The resource string is a lookup key, not display text. If the localization helper has no
        // value for it, the button keeps its layout text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE)) != null) {
            btnAsoociate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE)));
        }
    }
}
