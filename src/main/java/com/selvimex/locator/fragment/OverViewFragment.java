/*
 * Builds the locator overview screen. When the overview feature is on, the parent class builds the
 * view from the selected source in the arguments. Otherwise the fragment inflates its own layout
 * and wires two fixed buttons to action bar navigation. It then adds buttons read from a JSON
 * asset, lists recent locations from the locator database for eligible users, and applies
 * branding, localized labels and a background. Tapping a recent row opens a result activity. A
 * long press stores the row index in recentPosition, which confirmDelete later reads to delete
 * that database row and refresh the fragment.
 */
package com.selvimex.locator.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.common.Locator_Constants;
import com.selvimex.locator.common.Locator_OverView_Buttons;
import com.selvimex.locator.common.Locator_Overview_Options;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main class for the display of Overview.
 * Provides access to ServiceLocatorFragment and TrainingLocatorFragment objects through Buttons.
 * This file will provide additional information about the locator as well as handling button clicks.
 * This file also populates recent locations details from the locator DB and opens the location detail page if click on a recent location.
 * Provides context menu on long press option with delete.
 * On click of delete, user will be asked for delete confirmation. On success of the action then the respective entries will be deleted from DB.
 */

public class OverViewFragment extends SBOverviewFragment
    implements Locator_Constants {

    /**
     * Container for the sub-description area; only its background is changed, from the branding
     * property for the sub-description background.
     */
    LinearLayout ll_overview_subdescription;
    LinearLayout ll_orientationmain,ll_listview_buttons;
    ImageView iv_selectedpolygon;
    TextView tv_overview_desc, tv_overvirefont;
    public final String tagText = "OverViewFragment";
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which also falls
     * back to a new instance, so the branding code can read getters without a null object.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    Button btn_service_locator, btn_training_locator;
    TextView tv_sub_section_heading, tv_sub_section_heading_desc;

    TextView tv_loc_overview_recent_locations;
    /**
     * Index into recentLocationsArrayList of the row whose context menu was last opened; -1 means
     * no row has been chosen yet, and confirmDelete does nothing in that case.
     */
    public int recentPosition = -1;
    /**
     * Self reference assigned only in the non-overview branch of onCreateView; confirmDelete
     * passes it to NavigationHandler to refresh the screen after a deletion.
     */
    public OverViewFragment overViewFragment;
    /**
     * Holds the rows loaded by getRecentLocations in display order, so a row's index here equals
     * the view id and the recentPosition value used for that row.
     */
    ArrayList<RecentLocations> recentLocationsArrayList = new ArrayList<RecentLocations>();

    /**
     * Chooses between the parent overview and the locator's own layout, based on the access
     * control feature flag checked in the next line.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View overview_fragment;
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().activityInstance, "FEATURE_OVERVIEW")) {
            // The parent branch needs the "selected_smartBlox_src" argument, so getArguments()
            // must not be null when the feature is included.
            selectedSB = getArguments().getString("selected_smartBlox_src");
            overview_fragment = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            overview_fragment = inflater.inflate(R.layout.overview, container,
                    false);
            // Stores the self reference and resets the cached service and training fragments, so
            // those tabs are built again rather than reused.
            overViewFragment = this;
            LocatorSpecs.getInstance().resetTrainingFragment();
            LocatorSpecs.getInstance().resetServiceFragment();
            iv_selectedpolygon = (ImageView) overview_fragment.findViewById(R.id.iv_selectedpolygon);
            tv_overview_desc = (TextView) overview_fragment.findViewById(R.id.tv_overview_desc);
            tv_sub_section_heading = (TextView) overview_fragment.findViewById(R.id.tv_sub_section_heading);
            tv_sub_section_heading_desc = (TextView) overview_fragment.findViewById(R.id.tv_sub_section_heading_desc);
            tv_overvirefont = (TextView) overview_fragment.findViewById(R.id.tv_overvirefont);
            // The icon text views use the shared locator typeface, and bringToFront keeps them
            // drawn above sibling views in their parent.
            tv_overvirefont.setTypeface(LocatorSpecs.getInstance().typeFace);
            tv_overvirefont.bringToFront();
            ll_orientationmain = (LinearLayout) overview_fragment.findViewById(R.id.ll_orientationmain);
            ll_overview_subdescription = (LinearLayout) overview_fragment.findViewById(R.id.ll_overview_subdescription);
            ll_listview_buttons = (LinearLayout) overview_fragment.findViewById(R.id.ll_listview_buttons);
            tv_loc_overview_recent_locations = (TextView) overview_fragment.findViewById(R.id.tv_loc_overview_recent_locations);
            btn_service_locator = (Button) overview_fragment.findViewById(R.id.btn_service_locator);
            btn_training_locator = (Button) overview_fragment.findViewById(R.id.btn_training_locator);
            btn_service_locator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 1 of the action bar navigation is the service locator; the training
                    // button below uses index 2, so these numbers must match the tab order set up
                    // by the activity.
                    LocatorSpecs.getInstance().activityInstance.getActionBar().setSelectedNavigationItem(1);
                }
            });
            btn_training_locator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocatorSpecs.getInstance().activityInstance.getActionBar().setSelectedNavigationItem(2);
                }
            });
            TextView tv_service_info = (TextView) overview_fragment.findViewById(R.id.tv_service_info);
            tv_service_info.setTypeface(LocatorSpecs.getInstance().typeFace);
            tv_service_info.bringToFront();
            // Branding must be loaded before btnsBasedOnJSON, because each JSON button is styled
            // from mzLocatorBrandProperties while it is being built.
            initBrandPropertiesObject();
            btnsBasedOnJSON(overview_fragment,container);

            // Recent locations are shown to signed-in users whose business entity type code is
            // anything other than "company" (case ignored). The next check also shows them to
            // users who are not logged in.
            if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null) {
                if (!(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().toString().equalsIgnoreCase("company"))) {
                    getRecentLocations(overview_fragment);
                    tv_sub_section_heading_desc.setText(R.string.loc_ov_sub_heading_desc);
                }
            }
            if (!CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().getActivityInstance())){
                getRecentLocations(overview_fragment);
                tv_sub_section_heading_desc.setText(R.string.loc_ov_sub_heading_desc);
            }

            // Branding and localized labels run after every view is found and the dynamic buttons
            // exist, so they apply to the final view tree.
            applyBrading(overview_fragment);
            displayLocaleLabels();

            // When no background image feature is present, the main area is set to white. Because
            // this runs after applyBrading, the white colour is what remains on ll_orientationmain
            // in that case.
            if(!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),"FEATURE_BACKGROUND_IMAGE")){
                ll_orientationmain.setBackgroundColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
            }
        }
        return overview_fragment;
    }

    /**
     * Maps an action item label, compared case-insensitively, to a destination. Labels other than
     * the three listed are ignored.
     */
    @Override
    public void onActionItemClicked(String itemSrc, String actionItem) {

        if (actionItem.equalsIgnoreCase("Service Locator")) {
            // Service and training each replace the main container with a new fragment instance
            // through NavigationHandler, using the activity's fragment manager and a new
            // transaction.
            NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().mainContainer_ID, getActivity().getFragmentManager(),
                    getActivity().getFragmentManager().beginTransaction(), new ServiceLocatorFragment());
        } else if ((actionItem.equalsIgnoreCase("Training Locator"))) {
            NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().mainContainer_ID, getActivity().getFragmentManager(),
                    getActivity().getFragmentManager().beginTransaction(), new TrainingLocatorFragment());

        } else if ((actionItem.equalsIgnoreCase("Distribution Locator"))) {

            // The distribution option opens a WebViewActivity with the page address in the
            // "ACCESS_URL" extra and a localized title in "WEBVIEW_TITLE".
            Intent intent_locator_web = new Intent(LocatorSpecs.getInstance().activityInstance, WebViewActivity.class);
            intent_locator_web.putExtra("ACCESS_URL", Uri.parse("http://dealerlocator.example/").toString());
            intent_locator_web.putExtra("WEBVIEW_TITLE",LocatorSpecs.getInstance().activityInstance.getResources().getString(R.string.distribution_locations));
            startActivity(intent_locator_web);
        }

    }

    /**
     * Looks up locator branding by its fully qualified class name and casts the result. A null
     * lookup falls back to default properties, so applyBrading and the button branding always
     * receive an object.
     */
    private void initBrandPropertiesObject(){
        mzLocatorBrandProperties  = (MZLocatorBrandProperties)  LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if(mzLocatorBrandProperties==null){
            mzLocatorBrandProperties =  new MZLocatorBrandProperties();
        }
    }

    /**
     * Applies each branding property only when it is non-null and non-empty. Sizes go through
     * Float.parseFloat and colours through Color.parseColor (for example "#3366CC"). A malformed
     * value throws from here, and no handler exists on this path in onCreateView.
     */
    private void applyBrading(View overview_fragment){

        if(AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
            // For this client feature, the polygon image is swapped for a drawable resolved by
            // name at runtime. getIdentifier returns 0 when no drawable has that name, and
            // getDrawable(0) throws Resources.NotFoundException.
            iv_selectedpolygon.setImageDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier("ployon_gray","drawable",LocatorSpecs.getInstance().getActivityInstance().getPackageName())));

        }
        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getOverViewFontName()!= null
                    && !mzLocatorBrandProperties.getOverViewFontName().equals("")) {
                // The getInstance result is discarded; changeBrandIcon is called statically with
                // the icon view, the font name and the activity.
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_overvirefont,  mzLocatorBrandProperties.getOverViewFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getOverViewFontSize() != null && !mzLocatorBrandProperties.getOverViewFontSize().equals("")) {
                // TextView.setTextSize(float) reads the number as scaled pixels, so a value of
                // "24" means 24sp.
                tv_overvirefont.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getOverViewFontSize()));
            }
            if (mzLocatorBrandProperties.getOverViewFontColor() != null && !mzLocatorBrandProperties.getOverViewFontColor().equals("")) {
                tv_overvirefont.setTextColor(Color.parseColor(mzLocatorBrandProperties.getOverViewFontColor()));
            }
            if (mzLocatorBrandProperties.getOverviewDescSize() != null && !mzLocatorBrandProperties.getOverviewDescSize().equals("")) {
                tv_overview_desc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getOverviewDescSize()));
            }
            if (mzLocatorBrandProperties.getOverviewDescColor() != null && !mzLocatorBrandProperties.getOverviewDescColor().equals("")) {
                tv_overview_desc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getOverviewDescColor()));
            }

            if (mzLocatorBrandProperties.getSubSectionHeadingSize() != null && !mzLocatorBrandProperties.getSubSectionHeadingSize().equals("")) {
                tv_sub_section_heading.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSubSectionHeadingSize()));
            }
            if (mzLocatorBrandProperties.getSubSectionHeadingColor() != null && !mzLocatorBrandProperties.getSubSectionHeadingColor().equals("")) {
                tv_sub_section_heading.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSubSectionHeadingColor()));
            }
            if (mzLocatorBrandProperties.getSubSectionHeadingDescSize() != null && !mzLocatorBrandProperties.getSubSectionHeadingDescSize().equals("")) {
                tv_sub_section_heading_desc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSubSectionHeadingDescSize()));
            }
            if (mzLocatorBrandProperties.getSubSectionHeadingDescColor() != null && !mzLocatorBrandProperties.getSubSectionHeadingDescColor().equals("")) {
                tv_sub_section_heading_desc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSubSectionHeadingDescColor()));
            }

            if (mzLocatorBrandProperties.getServiceLocatorTextSize() != null && !mzLocatorBrandProperties.getServiceLocatorTextSize().equals("")) {
                btn_service_locator.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getServiceLocatorTextSize()));
            }
            if (mzLocatorBrandProperties.getServiceLocatorTextColor() != null && !mzLocatorBrandProperties.getServiceLocatorTextColor().equals("")) {
                btn_service_locator.setTextColor(Color.parseColor(mzLocatorBrandProperties.getServiceLocatorTextColor()));
            }
            if (mzLocatorBrandProperties.getTrainingLocatorTextSize() != null && !mzLocatorBrandProperties.getTrainingLocatorTextSize().equals("")) {
                btn_training_locator.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTrainingLocatorTextSize()));
            }
            if (mzLocatorBrandProperties.getTrainingLocatorTextColor() != null && !mzLocatorBrandProperties.getTrainingLocatorTextColor().equals("")) {
                btn_training_locator.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTrainingLocatorTextColor()));
            }
            if (mzLocatorBrandProperties.getRecentLocationsTextSize() != null && !mzLocatorBrandProperties.getRecentLocationsTextSize().equals("")) {
                tv_loc_overview_recent_locations.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRecentLocationsTextSize()));
            }
            if (mzLocatorBrandProperties.getRecentLocationsTextColor() != null && !mzLocatorBrandProperties.getRecentLocationsTextColor().equals("")) {
                tv_loc_overview_recent_locations.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRecentLocationsTextColor()));
            }
            // The tab description background is coloured from branding only when the background
            // image feature is absent, so an image background is not covered by a solid colour.
            if (mzLocatorBrandProperties.getTabDescBackgroundColor() != null && !mzLocatorBrandProperties.getTabDescBackgroundColor().equals("")){
             if (!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),"FEATURE_BACKGROUND_IMAGE")) {
                    ll_orientationmain.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getTabDescBackgroundColor()));
                }
            }
            // These two containers are recoloured whenever a value is present, independent of the
            // background image feature.
            if (mzLocatorBrandProperties.getTabSubDescBackgroundColor() != null && !mzLocatorBrandProperties.getTabSubDescBackgroundColor().equals("")){
                ll_overview_subdescription.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getTabSubDescBackgroundColor()));
            }
            if (mzLocatorBrandProperties.getListviewButtonsBackgroundColor() != null && !mzLocatorBrandProperties.getListviewButtonsBackgroundColor().equals("")){
                ll_listview_buttons.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getListviewButtonsBackgroundColor()));
            }
        }
    }

    /**
     * Replaces the fixed button texts with localized values. The lookup key is itself a string
     * resource, and the layout text stays when the helper returns null.
     */
    public void displayLocaleLabels() {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null) {
            btn_service_locator
                    .setText(LocalizationHelper.getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(R.string.LABEL_SERVICE_LOCATOR)));

        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null) {
            btn_training_locator
                    .setText(LocalizationHelper.getInstance()
                            .getLabelDisplayValue(
                                    getResources()
                                            .getString(R.string.LABEL_TRAINING_LOCATOR)));

        }
    }

    /**
     *
     * @param view
     * this is responsible to display the locator buttons listed in the JSON file
     */

    private void btnsBasedOnJSON(View view,ViewGroup container) {

        // Everything that builds the JSON buttons is inside one try block. Any exception, such as
        // a missing asset, bad JSON or a bad colour, is printed and stops building, leaving only
        // the buttons added so far.
        try {
            String eventjson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), "locator_overview_buttons.json");
            final Gson gson = new Gson();
            // Gson maps the asset into Locator_OverView_Buttons, and an empty or missing JSON
            // string yields null, which the following check treats as no buttons.
            Locator_OverView_Buttons locatorOverViewButtons = gson.fromJson(eventjson, Locator_OverView_Buttons.class);
            if (locatorOverViewButtons != null && locatorOverViewButtons.getLocatorOverviewOptions() != null && locatorOverViewButtons.getLocatorOverviewOptions().size() > 0) {
                final List<Locator_Overview_Options> locator_overview_options = locatorOverViewButtons.getLocatorOverviewOptions();
                // The dynamic buttons go into the ll_dynamic_buttons layout of the inflated view,
                // one RelativeLayout row per permitted option.
                final LinearLayout outerlinearLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_buttons);
                if (locator_overview_options != null && locator_overview_options.size() > 0) {


                    // The loop index matters beyond ordering: it selects both the localized label
                    // and the click action. Position 0 is the service tab, 1 the training tab, and
                    // 2 opens a web view; other positions do nothing when clicked.
                    for (int i = 0; i < locator_overview_options.size(); i++) {
                        final Locator_Overview_Options eventproperty = locator_overview_options.get(i);
                        if (eventproperty != null) {
                            // Copied into a final local so the anonymous click listener keeps this
                            // option's position after the loop moves on.
                            final int json_item_position = i;
                            String id = eventproperty.getId();
                            final String name = eventproperty.getName();
                            final String type = eventproperty.getType();
                            final String value = eventproperty.getValue();
                            final String info = eventproperty.getInfo();
                            // An option is shown when the show-without-login feature is on, or
                            // when access is allowed for its id upper-cased and trimmed. A null id
                            // throws here and ends the loop through the catch.
                            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") ||
                                    AccessControlManager.getInstance().isAccessAllowed(LocatorSpecs.getInstance().getActivityInstance(), id.toUpperCase().trim(), null, null)) {

                                // Converts 40dp to pixels for the row height; at a display density
                                // of 2.0 this gives 80 pixels. The margins below are converted the
                                // same way.
                                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

                                RelativeLayout innerRelativeLayout = new RelativeLayout(LocatorSpecs.getInstance().getActivityInstance());
                                final RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                int margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                                int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                                int margin_top_info = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                                int margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                                int margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                                innerLayoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);

                                innerRelativeLayout.setLayoutParams(innerLayoutParams);

                                TextView textView_info = new TextView(LocatorSpecs.getInstance().getActivityInstance());
                                RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                                tvlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                // The info icon gets id position + 5000 (for example 5002 for the
                                // third option), so the button in the same row can be placed
                                // LEFT_OF it. This id must be unique inside the row's
                                // RelativeLayout.
                                final int dynamic_info_id = json_item_position + 5000;
                                int margin_right_info = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                                tvlayoutParams.setMargins(0, margin_top_info, margin_right_info, 0);
                                // The text is a string resource looked up by name and used as an
                                // icon glyph in the locator typeface. If no such resource exists,
                                // the id is 0 and setText throws, which the catch handles.
                                textView_info.setText(getResources().getIdentifier("icon_info2", "string", LocatorSpecs.getInstance().getActivityInstance().getPackageName()));
                                textView_info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                                textView_info.setTypeface(LocatorSpecs.getInstance().typeFace);
                                textView_info.bringToFront();
                                textView_info.setTextColor(getResources().getColor(R.color.direction_btn_background));
                                textView_info.setBackgroundColor(getResources().getColor(R.color.white));
                                textView_info.setId(dynamic_info_id);
                                textView_info.setLayoutParams(tvlayoutParams);
                                innerRelativeLayout.addView(textView_info);

                                // Tapping the info icon shows a dialog whose message is this
                                // option's info text from the JSON.
                                textView_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFORMATION), info, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                                    }
                                });


                                Button button = new Button(LocatorSpecs.getInstance().getActivityInstance());
                                RelativeLayout.LayoutParams buttonlayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                float corner_value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                                gradientDrawable.setCornerRadius(corner_value);
                                gradientDrawable.setColor(getResources().getColor(R.color.direction_btn_background));
                                // The button fills the width to the left of the info icon. Its
                                // right margin of 10 is raw pixels, unlike the dp-converted left
                                // and top margins.
                                buttonlayoutParams.addRule(RelativeLayout.LEFT_OF, dynamic_info_id);
                                buttonlayoutParams.setMargins(margin_left, margin_top, 10, 0);
                                // The same GradientDrawable is passed to the branding method, so a
                                // branded background colour keeps the 5dp rounded corners set
                                // here.
                                button.setBackground(gradientDrawable);
                                button.setText(name);
                                button.setTextColor(getResources().getColor(R.color.white));
                                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                button.bringToFront();
                                button.setLayoutParams(buttonlayoutParams);
                                innerRelativeLayout.addView(button);

                                // Branding runs before localization, so for positions 0 and 1 the
                                // localized label can replace the JSON name just set on the
                                // button.
                                applyBrandingJsonBasedButtons(button, textView_info, gradientDrawable);
                                applyLocalizationJsonBasedButtons(json_item_position, button);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (json_item_position) {
                                            case 0:
                                                // Tab selection happens only when the option's type
                                                // is "app" (case ignored); a different type at
                                                // positions 0 or 1 makes the button inert.
                                                if (type.equalsIgnoreCase("app")) {
                                                    LocatorSpecs.getInstance().activityInstance.getActionBar().selectTab(LocatorSpecs.getInstance().serviceLocatorTab);
                                                }


                                                break;
                                            case 1:

                                                if (type.equalsIgnoreCase("app")) {
                                                    LocatorSpecs.getInstance().activityInstance.getActionBar().selectTab(LocatorSpecs.getInstance().trainingLocatorTab);
                                                }

                                                break;
                                            case 2:

                                                Intent intent_locator_web = new Intent(LocatorSpecs.getInstance().activityInstance, WebViewActivity.class);
                                                // Position 2 uses the JSON value as the address;
                                                // Uri.parse followed by toString passes it on
                                                // unchanged as text.
                                                intent_locator_web.putExtra("ACCESS_URL", Uri.parse(value).toString());
                                                intent_locator_web.putExtra("WEBVIEW_TITLE", LocatorSpecs.getInstance().activityInstance.getResources().getString(R.string.distribution_locations));
                                                startActivity(intent_locator_web);

                                                break;

                                        }
                                    }
                                });

                                // Each row is added with the same parameters created for it, so
                                // the 15dp side and 9dp vertical margins apply to the whole row.
                                outerlinearLayout.addView(innerRelativeLayout, innerLayoutParams);

                            }
                        }

                    }

                    container.addView(outerlinearLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * @param dynamic_button_id this is parameter passed to get label names from locale based on button id
     * @param button object to set labels dynamically to this button
     */

    private void applyLocalizationJsonBasedButtons(int dynamic_button_id,Button button){

        // Only positions 0 and 1 have localized labels, mirroring the click mapping; any other
        // position keeps the name from the JSON.
        switch (dynamic_button_id) {
            case 0:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null) {
                    button
                            .setText(LocalizationHelper.getInstance()
                                    .getLabelDisplayValue(
                                            getResources()
                                                    .getString(R.string.LABEL_SERVICE_LOCATOR)));

                }
                break;
            case 1:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null) {
                    button
                            .setText(LocalizationHelper.getInstance()
                                    .getLabelDisplayValue(
                                            getResources()
                                                    .getString(R.string.LABEL_TRAINING_LOCATOR)));

                }
                break;
        }
    }

    /**
     *
     * @param button object to apply branding to this button
     * @param textView_info object to apply branding to this textview
     * @param gradientDrawable object to apply branding to this button background
     */

    private void applyBrandingJsonBasedButtons(Button button,TextView textView_info,GradientDrawable gradientDrawable){

        // Every JSON button gets the same branding: the service locator text size and colour
        // properties apply to all of them, not only the service button.
        if (mzLocatorBrandProperties != null) {
            if(mzLocatorBrandProperties.getBtnBackgroundColor()!=null && !mzLocatorBrandProperties.getBtnBackgroundColor().equals("")){
                // The drawable is recoloured in place and set again as the background, so the
                // corner radius from btnsBasedOnJSON is kept.
                gradientDrawable.setColor(Color.parseColor(mzLocatorBrandProperties.getBtnBackgroundColor()));
                button.setBackground(gradientDrawable);
            }
            if (mzLocatorBrandProperties.getBtnServiceLocatorTextSize() != null && !mzLocatorBrandProperties.getBtnServiceLocatorTextSize().equals("")) {
                button.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBtnServiceLocatorTextSize()));
            }
            if (mzLocatorBrandProperties.getBtnServiceLocatorTextColor() != null && !mzLocatorBrandProperties.getBtnServiceLocatorTextColor().equals("")) {
                button.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBtnServiceLocatorTextColor()));
            }

            // The info icon font, size and colour come from the overview info properties, each
            // applied only when present and non-empty.
            if (mzLocatorBrandProperties.getOv_infoFontName() != null && !mzLocatorBrandProperties.getOv_infoFontName().equals("")) {

                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(textView_info,  mzLocatorBrandProperties.getOv_infoFontName(), LocatorSpecs.getInstance().activityInstance);
            }

            if (mzLocatorBrandProperties.getOv_infoFontSize() != null && !mzLocatorBrandProperties.getOv_infoFontSize().equals("")) {

                textView_info.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getOv_infoFontSize()));
            }
            if (mzLocatorBrandProperties.getOv_infoFontColor() != null && !mzLocatorBrandProperties.getOv_infoFontColor().equals("")) {

                textView_info.setTextColor(Color.parseColor(mzLocatorBrandProperties.getOv_infoFontColor()));
            }

        }
        // These two calls sit outside the property checks, so they run for every button and icon,
        // after the property-based styling.
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance,button);
        CXBranding.getInstance().setInfoIconTextColor(LocatorSpecs.getInstance().activityInstance,textView_info);
    }

    /**
     *
     * @param view this will display recent locations from db
     */

    private void getRecentLocations(View view) {
        // Builds one row per stored recent location inside ll_recent_loc and makes that section
        // visible even when the list is empty.
        LocatorDBManager locatorDBManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
        LinearLayout ll_recent_loc = (LinearLayout) view.findViewById(R.id.ll_recent_loc);
        ll_recent_loc.setVisibility(View.VISIBLE);

        String _temp_address = "";
        if (locatorDBManager.getRecentLocations() != null) {
            // The database call is made twice, once for the null check and once here. The cast
            // needs the returned list to actually be an ArrayList, or a ClassCastException is
            // thrown.
            recentLocationsArrayList = (ArrayList<RecentLocations>) locatorDBManager.getRecentLocations();
            if (recentLocationsArrayList.size() > 0) {
                for (int _recentloc_obj = 0; _recentloc_obj < recentLocationsArrayList.size(); _recentloc_obj++) {
                    LinearLayout ll_recent = new LinearLayout(LocatorSpecs.getInstance().getActivityInstance());
                    LinearLayout.LayoutParams ll_recentparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each row's view id is its index in recentLocationsArrayList, so the first
                    // row is 0 and the third is 2.
                    ll_recent.setId(_recentloc_obj);
                    ll_recent.setOrientation(LinearLayout.VERTICAL);

                    ll_recent.setLayoutParams(ll_recentparams);

                    LinearLayout.LayoutParams location_id_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int _padding_location = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

                    TextView location_id = new TextView(LocatorSpecs.getInstance().getActivityInstance());
                    location_id.setLayoutParams(location_id_params);
                    location_id.setPadding(_padding_location, _padding_location, _padding_location, _padding_location);
                    location_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    location_id.setTextColor(getResources().getColor(R.color.cc_blue));

                    TextView location_details = new TextView(LocatorSpecs.getInstance().getActivityInstance());
                    LinearLayout.LayoutParams location_details_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    location_details.setLayoutParams(location_details_params);
                    location_details.setPadding(_padding_location, _padding_location, _padding_location, _padding_location);
                    location_details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    location_details.setTextColor(getResources().getColor(R.color.locator_ov_compass_bg_color));


                    // The destination is stored as a JSON string and parsed into a LocationItem;
                    // when parsing yields null, the row contains only the divider.
                    final RecentLocations recentLocation = recentLocationsArrayList.get(_recentloc_obj);
                    String locationJsonString = recentLocation.getDestLocation();
                    Gson gson = new Gson();
                    LocationItem myLocationItem = gson.fromJson(locationJsonString, LocationItem.class);
                    if (myLocationItem != null) {


                        // The name is taken from the first international entry, and only when both
                        // the intl and addresses lists are non-null. An empty intl list makes
                        // get(0) throw IndexOutOfBoundsException.
                        if (myLocationItem.getIntl() != null && myLocationItem.getAddresses() != null)
                            location_id.setText(myLocationItem.getIntl().get(0).getName() != null ? myLocationItem.getIntl().get(0).getName() : "");

                        ll_recent.addView(location_id);


                        // The details text is address1 followed by ", " and the city. "Main St 1"
                        // and "Springfield" give "Main St 1, Springfield", and a null address1
                        // with that city gives ", Springfield".
                        if (myLocationItem.getAddresses() != null && myLocationItem.getAddresses().get(0).getEntityAddress() != null) {
                            if (myLocationItem.getAddresses().get(0).getEntityAddress().getAddress1() != null) {
                                _temp_address = myLocationItem.getAddresses().get(0).getEntityAddress().getAddress1();
                            } else
                                _temp_address = "";

                            if (myLocationItem.getAddresses().get(0).getEntityAddress().getCity() != null) {
                                _temp_address = _temp_address + ", " + myLocationItem.getAddresses().get(0).getEntityAddress().getCity();
                            } else
                                _temp_address = _temp_address + "";
                            location_details.setText(_temp_address);
                        }
                        // The details view is added even when no address exists, in which case it
                        // stays empty.
                        ll_recent.addView(location_details);
                    }

                    // Appends a one-pixel full-width divider below each row.
                    View _view = new View(LocatorSpecs.getInstance().getActivityInstance());
                    ViewGroup.LayoutParams _view_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    _view.setLayoutParams(_view_params);
                    _view.setBackgroundColor(getResources().getColor(R.color.hashColor));

                    ll_recent.addView(_view);

                    // Highlights the row while pressed and resets it to white on up, move or
                    // cancel. Returning false leaves the event unconsumed, so the click and
                    // long-press listeners still receive it.
                    ll_recent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ll_recent.setBackgroundColor(getResources().getColor(R.color.explandableListHeader_bg));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                ll_recent.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                            return false;
                        }
                    });
                    // Registering the row lets a long press open a context menu; the listener set
                    // next fills that menu for this row.
                    registerForContextMenu(ll_recent);
                    final int final_recentloc_obj = _recentloc_obj;
                    ll_recent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            // The row index is stored when the menu opens, because
                            // onContextItemSelected does not receive the row; confirmDelete reads
                            // it later.
                            recentPosition = final_recentloc_obj;
                            if (v.getId() == ll_recent.getId()) {
                                // Adds one item with id 1 and order 1; its label is a fixed
                                // English string, not a localized resource.
                                menu.add(Menu.NONE, 1, 1, "Delete");
                            }
                        }
                    });

                    // Tapping a row reopens the stored result. The bundle carries the source
                    // coordinates, category, locator type and destination JSON, with empty result
                    // and search text.
                    ll_recent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String locationJsonString = recentLocation.getDestLocation();
                            String srclattitude = recentLocation.getSrcLattitude();
                            String srclongitude = recentLocation.getSrcLongitude();
                            String categoryValue = recentLocation.getCategoryValue();
                            String typeOfLocator = recentLocation.getTypeOfLocator();
                            Bundle loc_details_bundle = new Bundle();
                            loc_details_bundle.putString("srcFragment", "OverViewFragment");
                            loc_details_bundle.putString("typeOfLocator", typeOfLocator);
                            loc_details_bundle.putString("resultLocations", "");
                            loc_details_bundle.putString("searched_location", "");
                            loc_details_bundle.putString("searched_lattitude", srclattitude);
                            loc_details_bundle.putString("searched_longitude", srclongitude);
                            loc_details_bundle.putString("selectedCategory", categoryValue);
                            loc_details_bundle.putString("selected_res_location", locationJsonString);

                            // Sets the sub-container id from the current container id before
                            // starting the result activity.
                            LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());

                            Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),LocationsResultActivity.class);
                            intent.putExtras(loc_details_bundle);
                            startActivity(intent);
                            Gson gson = new Gson();
                            LocationItem item = gson.fromJson(locationJsonString, LocationItem.class);
                        }
                    });
                    ll_recent_loc.addView(ll_recent);
                }
            }
        }
    }

    /**
     * Handles the menu click on recent locations list in the main page
     * by asking for delete confirmation.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any context menu selection leads to the delete confirmation, since only the delete item
        // is ever added; returning true marks the selection as handled.
        confirmDelete();
        return true;
    }

    /**
     * Gives the delete confirmation dialog upon user option.
     */
    public void confirmDelete() {
        // The dialog is not cancelable, so it closes only through its Yes or Cancel buttons.
        final AlertDialog alertDialog = new AlertDialog.Builder(LocatorSpecs.getInstance().getActivityInstance()).create();
        String strYes = LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_YES);

        String strCancel = LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCATOR_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        LocatorDBManager locatorDBManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
                        // Deletes only when the list has rows and a row was chosen; recentPosition
                        // must still be a valid index into the list.
                        if (recentLocationsArrayList != null && recentLocationsArrayList.size() > 0 && recentPosition != -1) {
                            // deleteSelRow must report more than zero rows deleted before the list
                            // and screen are changed; otherwise nothing else happens.
                            if (locatorDBManager.deleteSelRow(recentLocationsArrayList.get(recentPosition)) > 0) {
                                recentLocationsArrayList.remove(recentPosition);

                                // After removing the entry, the list is replaced by an empty one,
                                // and the refresh below redraws the screen.
                                recentLocationsArrayList=new ArrayList<RecentLocations>();
                                NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction(), overViewFragment);

                            }
                        }
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                strCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; recentPosition keeps its value until the
                        // next context menu opens.
                        alertDialog.dismiss();

                    }
                });

        alertDialog.show();
    }

}
