/*
 * Shows the registrations related to the current product registration as a list, under a section
 * header and inside an action bar that belongs to whichever registration activity hosts the
 * fragment. onCreateView loads the registration from the ProductRegistrationDetails singleton,
 * builds the section header, applies branding and fills the list. Tapping a row saves the current
 * registration and launches RegistrationRelatedActivity with the chosen related id. State is
 * shared through static fields: the host activities' action bar views and the
 * RegistrationConstants mode flags, which must be set before this fragment reads them.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationViewRelatedListAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * Can be hosted by either RegistrationViewActivity or RegistrationRelatedActivity; every action
 * bar view it touches is a static field of one of those two classes, and each method picks the
 * class again for each call.
 */
public class RegistrationViewRelatedFragment extends Fragment implements RegConstants {
    private RegistrationViewRelatedListAdapter adapter;
    private ListView relatedListView;
    ProductRegistration mainProductRegistrationObj;
    private RegistrationHelper registrationHelper;
    //SectionHeader specific variables
    private RegistrationSummeryItem sectionHeader, actionBarInfo;
    private LinearLayout ll_section_header, ll_header_reg_view_related_home;
    private TextView
            rightArrow, leftArrow, circle_Indicator1,
            circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5,
            relatedInfoHeaderTxt, txt_reg_section_page_indicator;
    private ActionBarSpinner tv_spinner;
    /**
     * Read from the ProductRegistrationDetails singleton in onCreateView; when it is null or has
     * no id, the menu actions below do nothing and the list gets no adapter.
     */
    ProductRegistration productRegistration;

    /**
     * Starts as default properties so it is non-null before initBrandPropertiesObject replaces it
     * with the configured branding.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.registration_view_related_home, container, false);
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("related", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("related", null);
        // Order matters: setUpActionBar only touches the host activity's static views, so it can
        // run first; setUpSectionHeader adds to ll_header_reg_view_related_home, found by
        // initializeViews; applyBranding styles the arrows and header text that setUpSectionHeader
        // creates.
        setUpActionBar();
        initializeViews(view);
        setUpSectionHeader();
        // Must be loaded before displayRealtedList, which builds the adapter from this
        // registration's related list.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        initBrandPropertiesObject();
        applyBranding();
        displayRealtedList();
        // Without this call, the menu items handled in onOptionsItemSelected are not delivered to
        // this fragment.
        setHasOptionsMenu(true);
        displayLocaleLabels();
        return view;
    }
    private void displayLocaleLabels(){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Delete, edit and copy report the item as handled even when no registration or id is
        // present; transfer reports it as handled only when it actually forwards the registration.
        boolean result = false;
        // The return value of super is ignored; only the four ids below decide the result.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.register_delete) {
            result = true;
            if (productRegistration != null) {
                if (productRegistration.getId() != null) {
                    // The numeric id becomes its decimal string, for example 42 becomes "42".
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().confirmDelete(id);
                }
            }
        } else if (item.getItemId() == R.id.register_edit) {
            result = true;
            if (productRegistration != null) {
                if (productRegistration.getId() != null) {
                    // The static edit flag is set before openInEditMode, so code reached from that
                    // call already sees edit mode.
                    RegistrationConstants.IS_IN_EDIT_MODE = true;
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().openInEditMode(id, 9);
                }
            }
        } else if (item.getItemId() == R.id.register_copy) {
            result = true;
            if (productRegistration != null) {
                if (productRegistration.getId() != null) {
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().openInCopyMode(id);
                }
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                if (productRegistration.getId() != null) {
                    result = true;
                    // Transfer passes the whole registration object rather than its id string.
                    RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 9);
                }
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // The host is chosen by instanceof. The title uses the localized
        // REGISTRATION_LABEL_RELATED value when LocalizationHelper returns one, and otherwise
        // REGISTRATION_VIEW_RELATED from the resources of the RegistrationSpecs activity. The
        // record id shows relatedId in the related host and productNumber in the view host.
        super.onResume();
        // This relies on the static views of RegistrationViewActivity already being set, or on
        // those of RegistrationRelatedActivity when that hosts this fragment (not the related view
        // mode flag: the view resumes under a closing related screen before its onDestroy clears it).
        boolean related = getActivity() instanceof RegistrationRelatedActivity;
        (related ? RegistrationRelatedActivity.layout_spinner : RegistrationViewActivity.layout_spinner).setVisibility(View.VISIBLE);
        (related ? RegistrationRelatedActivity.text_actionbar_title : RegistrationViewActivity.text_actionbar_title).setText(
                LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null ?
                        LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) :
                        RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_VIEW_RELATED));
        (related ? RegistrationRelatedActivity.layout_up_spinner : RegistrationViewActivity.layout_up_spinner).setVisibility(View.VISIBLE);
        // The launching intent must carry the "regViewBundle" extra ("regRelBundle" in related
        // view mode). getBundleExtra returns null otherwise, and the chained getString throws.
        (related ? RegistrationRelatedActivity.text_actionbar_Record_id : RegistrationViewActivity.text_actionbar_Record_id).setText(related
                ? getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId") : getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
    }

    /**
     * Binds the adapter and sets a row click listener. The listener is set even when no
     * registration is loaded. The try only covers this setup; code inside onItemClick runs later,
     * outside it, so its exceptions are not caught here.
     */
    public void displayRealtedList() {
        try {
            // Without a registration the list keeps no adapter and so shows no rows to click.
            if (productRegistration != null) {
                adapter = new RegistrationViewRelatedListAdapter(getActivity(), productRegistration.getRelatedRegistration());
                relatedListView.setAdapter(adapter);
            }

            relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Set before the related screen starts, because setUpActionBar, when this
                    // fragment is shown there, reads this flag to choose
                    // RegistrationRelatedActivity's views.
                    RegistrationConstants.IS_RELATED_VIEW_MODE = true;
                    // The related screen puts its registration in ProductRegistrationDetails; its onDestroy puts this one back from here.
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj = productRegistration;
                    // The intent's context comes from the RegistrationSpecs activity instance, not
                    // from getActivity().
                    Intent regViewInt = new Intent(RegistrationSpecs.
                            getInstance().getActivityInstance(), RegistrationRelatedActivity.class);
                    Bundle bundle = new Bundle();
                    // Position indexes the same list the adapter was built from, so rows map one
                    // to one; tapping the third row reads getRelatedRegistration().get(2).
                    Long regId = productRegistration.getRelatedRegistration().get(position).getRelatedProductRegistration().getId();
                    if (regId != null) {
                        bundle.putString("relatedId", Long.toString(regId));
                    } else {
                        // A null id is stored as an empty string, so the extra exists and readers
                        // get "" rather than null.
                        bundle.putString("relatedId", "");
                    }
                    bundle.putString("relatedIdStatus",
                            productRegistration.getRelatedRegistration().get(position).getRelatedProductRegistration().getStatusCode());
                    // The regRelBundle key and its relatedId entry are exactly what onResume and
                    // setUpActionBar read in related mode.
                    regViewInt.putExtra("regRelBundle", bundle);
                    startActivity(regViewInt);

                }
            });
        } catch (Exception e) {
            // A failure during setup is only printed; the fragment stays on screen without a
            // working list.
            e.printStackTrace();
        }
    }

    /**
     * Looks up branding by the properties class's fully qualified name from RegistrationSpecs'
     * brandManager and casts the result to that class; applyBranding reads the field set here.
     */
    private void initBrandPropertiesObject() {
        //load the configured branding, falling back to the defaults when none is present
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Both ids must exist in registration_view_related_home; setUpSectionHeader later adds its
     * header to the second view.
     */
    private void initializeViews(View view) {
        relatedListView = (ListView) view.findViewById(R.id.relatedList);
        ll_header_reg_view_related_home = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_related_home);
    }

    /**
     * Each branding value is applied only when it is non-null and non-empty, so unset properties
     * keep the look from the layout. It must run after setUpSectionHeader, because leftArrow,
     * rightArrow and relatedInfoHeaderTxt are null before that.
     */
    public void applyBranding() {
        //Branding Related code
        if (mzRegistrationBrandProps != null) {
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                // Colour strings must be in a form Color.parseColor accepts, such as "#FF0000";
                // any other value throws IllegalArgumentException, and nothing in this method
                // catches it.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                // The size is parsed with Float.parseFloat, so "18" becomes 18f;
                // setTextSize(float) treats it as sp. Non-numeric text throws
                // NumberFormatException.
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if (mzRegistrationBrandProps.getDeactiveArrowFontImgColor() != null && !mzRegistrationBrandProps.getDeactiveArrowFontImgColor().equals("")) {
                // The right arrow takes the deactive arrow colour, while the left arrow takes the
                // normal one; both arrows use the same getArrowFontImgSize value.
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")) {
                // The header text colour comes from the NewInformationHeaderTextColor property,
                // while its size comes from InformationHeaderTextSize.
                relatedInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                relatedInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }
        }
        //End of Branding

    }

    /**
     * Fills the host activity's action bar: the record id, the dropdown indicator, the title tap
     * and the back arrow. Unlike onResume, it picks the host from IS_RELATED_VIEW_MODE, which
     * displayRealtedList sets before opening the related screen.
     */
    private void setUpActionBar() {
        // actionBarInfo is used only when it has at least one summary item; otherwise
        // sectionHeader is used.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        // The flag is captured once as final, so both click listeners below act on the same host's
        // views even if the static flag changes later. As in onResume, the matching bundle extra
        // must be present on the launching intent, or the chained getString throws.
        final boolean related = RegistrationConstants.IS_RELATED_VIEW_MODE;
        (related ? RegistrationRelatedActivity.text_actionbar_Record_id : RegistrationViewActivity.text_actionbar_Record_id).setText(related
                ? getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId") : getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
        (related ? RegistrationRelatedActivity.text_up_spinner_img : RegistrationViewActivity.text_up_spinner_img).setVisibility(View.VISIBLE);
        (related ? RegistrationRelatedActivity.titleLayout : RegistrationViewActivity.titleLayout).setOnClickListener(new View.OnClickListener() {
            // Tapping the title forwards to the dropdown spinner's performClick, so the whole
            // title area opens the dropdown.
            @Override
            public void onClick(View view) {
                (related ? RegistrationRelatedActivity.spinnerDropdownActionbar : RegistrationViewActivity.spinnerDropdownActionbar).performClick();
            }
        });
        (related ? RegistrationRelatedActivity.text_back_arrow_img : RegistrationViewActivity.text_back_arrow_img).setText(R.string.icon_left_arrow);
        (related ? RegistrationRelatedActivity.text_back_arrow_img : RegistrationViewActivity.text_back_arrow_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back arrow replaces this fragment with a new RegistrationViewFragment,
                // placed in the container id that RegistrationSpecs provides, through
                // NavigationHandler using a fresh transaction.
                RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        registrationViewFragment);
            }
        });

    }

    /**
     * Builds the section header from registration_section_layout and appends it to
     * ll_header_reg_view_related_home, so initializeViews must already have run. It also creates
     * the arrow and header views that applyBranding styles afterwards.
     */
    private void setUpSectionHeader() {
        // The arrows and the five indicator dots below are all given this asset font.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Inflated with no parent, so the root's layout_ attributes are dropped; addView at the
        // end gives the header the container's default layout params.
        View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater()
                .inflate(R.layout.registration_section_layout, null);

        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left arrow navigates to the screen code stored in sectionHeader; the boolean
                // is passed to goToFragment as it stands.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        relatedInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_reg_section_header);
        // The header title is localized from the same locale code and title that setUpActionBar
        // falls back to.
        relatedInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        ll_section_header = (LinearLayout) section_header_view.findViewById(R.id.ll_section_header);
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // Removes any compound drawables from the header text, so only the text shows.
        relatedInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        // The header background comes from the register_header_color resource, read through the
        // RegistrationSpecs activity's resources.
        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance()
                .getResources().getColor(R.color.register_header_color));
         // Attaching the header is the last step, after all of its child views are configured.
         ll_header_reg_view_related_home.addView(section_header_view);
    }

}
