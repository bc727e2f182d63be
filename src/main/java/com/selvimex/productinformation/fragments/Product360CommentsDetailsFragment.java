/*
 * Displays a product's comments, split into an external list and an internal list, as one section
 * of a multi-section product information screen. onCreateView first sets up the host activity's
 * action bar, then binds views and fonts. It reads the current registration and serial from
 * ProductInformationViewActivity's productInformationUtils, sorts their comments into the two
 * lists, and hides the internal list unless AccessControlManager grants the privilege. The arrows
 * and the tapped rows hand navigation to ProductInformationViewFragment and NavigationHandler
 * singletons. Much state lives in static fields of the host activities, so those activities must
 * have set their action bar views and data before this fragment is created.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.productinformation.common.ProductInformationCommentsListAdapter;
import com.selvimex.productinformation.common.ProductInformationInternalCommentsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Product360CommentsDetailsFragment extends Fragment {
    /**
     * Spinner positions for the six sections in normal mode; goToChildFragments switches on them.
     * Related mode offers only four sections, so its positions differ beyond 1.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;
    final int CHILD_POSITION_ATTACHMENTS = 5;
    /**
     * Container of the external comment list; it is found but its visibility is never changed
     * here, so external comments always show.
     */
    LinearLayout layoutExternal;
    /**
     * Filled by displayCommnetDetails from the chosen source's comments. Each list is handed to an
     * adapter and also read by index in the row click handlers, so the two must stay the same
     * object.
     */
    List<EntityComment> internalList;
    List<EntityComment> externalList;
    /**
     * Starts as an empty ProductRegistration and is not reassigned in this class. Whatever it
     * holds is serialized to JSON under "registration_form" for each child fragment opened from
     * the spinner.
     */
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Set only in the related-mode branch of setUpActionBarData. In normal mode it stays null.
     */
    String[] dropDownItems;
    TextView tv_cc_home_section_name;
    /**
     * Spinner entries copied from dropDownItems; cleared before each refill so repeated setup does
     * not duplicate entries.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    private TextView leftArrow;
    /**
     * Five dot indicators next to the section counter; onCreateView gives each the icon font from
     * assets.
     */
    private TextView rightArrow, circle_Indicator1, circle_Indicator2,
            circle_Indicator3, circle_Indicator4, circle_Indicator5;
    /**
     * Wraps the internal comment list. checkPrivilegeToShowComments toggles it between VISIBLE and
     * GONE.
     */
    LinearLayout layoutInternal;
    private ProductInformationCommentsListAdapter commentsExternalAdapter;
    private ProductInformationInternalCommentsListAdapter commentsInternalAdapter;
    private ListView listViewExternal, listViewInternal;
    private boolean showInwebView = true;
    /**
     * Taken from the activity's productInformationUtils in onCreateView. It is the comment source
     * when the feature checked in displayCommnetDetails is included.
     */
    private ProductRegistration productRegistration;
    private ActionbarSpinner tv_spinner;
    private TextView registrationInfoHeaderTxt;
    /**
     * Comment source when that feature is not included.
     */
    private ProductSerial productSerial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.product_360_view_commetns_detail, container, false);

        // Fresh lists on every view creation, so returning to this fragment does not append
        // comments a second time. displayCommnetDetails adds without clearing.
        internalList = new ArrayList<EntityComment>();
        externalList = new ArrayList<EntityComment>();
        // Runs before the views are bound because it touches only the host activity's static
        // action bar views, not this layout.
        setUpActionBarData();
        // Must precede the setTypeface calls below, which would fail on null fields otherwise.
        initializeViews(view);
        // The arrows and dots are text glyphs drawn from this asset font, so they need it to show
        // as icons.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1 = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4 = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5 = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);

        // Builds the "n of m" counter. For example, if getCurrentFragPosition returns 5 for the
        // comments section and listDataHeader holds 6 sections, the text is "5 of 6".
        tv_cc_home_section_name.setText(ProductInformationViewFragment
                .getInstance().getCurrentFragPosition(
                        ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS))
                + " of "
                + ProductInformationViewFragment.getInstance().listDataHeader
                .size());

        // Both sources are read before displayCommnetDetails, which picks one of them by feature
        // flag.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils
                .getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils
                .getProductSerial();
        displayCommnetDetails();
        // The arrows pass the comments section's label so ProductInformationViewFragment can find
        // this section among its headers and step to the neighbour.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewFragment
                        .getInstance()
                        .moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductInformationViewFragment
                        .getInstance()
                        .moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
            }
        });

        // Without this the fragment's onOptionsItemSelected is not called for the report menu
        // items.
        setHasOptionsMenu(true);
        displayLocaleLabels(view);
        // Runs after initializeViews because it needs layoutInternal.
        checkPrivilegeToShowComments();

        return view;

    }

    /**
     * The internal list is filled whether or not access is allowed; only visibility hides it. GONE
     * also frees its space in the layout.
     */
    private void checkPrivilegeToShowComments() {
        if (AccessControlManager.getInstance().isAccessAllowed(getActivity(),
                "REGISTRATION_INTERNAL_COMMENTS", null, null))
            layoutInternal.setVisibility(View.VISIBLE);
        else
            layoutInternal.setVisibility(View.GONE);
    }

    private void setUpActionBarData() {

        // Related mode drives ProductInformationRelatedActivity's static action bar views; normal
        // mode drives ProductInformationViewActivity's.
        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            ProductInformationRelatedActivity.layout_spinner
                    .setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title
                    .setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_Record_id
                    .setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title
                    .setText(R.string.title_activity_registration);
            ProductInformationRelatedActivity.text_up_spinner_img
                    .setVisibility(View.VISIBLE);
            // The record id comes from the "relatedId" string in the intent's "regRelBundle"
            // extra, so that extra must be present in related mode.
            ProductInformationRelatedActivity.text_actionbar_Record_id
                    .setText(getActivity().getIntent()
                            .getBundleExtra("regRelBundle")
                            .getString("relatedId"));
            ProductInformationRelatedActivity.text_back_arrow_img
                    .setText(R.string.icon_left_arrow);
            // Back in either mode creates a new ProductInformationViewFragment and has
            // NavigationHandler place it in the product information content frame.
            ProductInformationRelatedActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductInformationViewFragment ProductInformationViewFragment1 = new ProductInformationViewFragment();
                            NavigationHandler
                                    .getInstance()
                                    .navigateToFragment(
                                            R.id.content_frame_product_information,
                                            getFragmentManager(),
                                            getFragmentManager()
                                                    .beginTransaction(),
                                            ProductInformationViewFragment1);
                        }
                    });
            // Tapping anywhere on the title area opens the activity's drop-down spinner.
            ProductInformationRelatedActivity.titleLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductInformationRelatedActivity.spinnerDropdownActionbar
                                    .performClick();
                        }
                    });

            // These four labels define the related-mode order that goToRelatedChildFragments
            // relies on: index 2 is comments and index 3 is attachments.
            dropDownItems = new String[]{"PRODUCT Information",
                    "Registration Information", "Comments", "Attachments"};

        } else {
            // In normal mode the title is set through the activity's displayLocaleLabels with the
            // product 360 label key, and no drop-down items are defined.
            ProductInformationViewActivity.text_actionbar_title
                    .setVisibility(View.VISIBLE);
            ProductInformationViewActivity.displayLocaleLabels(getResources()
                    .getString(R.string.product_360_loc_label));
            ProductInformationViewActivity.text_actionbar_Record_id
                    .setVisibility(View.VISIBLE);
            ProductInformationViewActivity.text_back_arrow_img
                    .setText(R.string.icon_left_arrow);
            ProductInformationViewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductInformationViewFragment ProductInformationViewFragment1 = new ProductInformationViewFragment();
                            NavigationHandler
                                    .getInstance()
                                    .navigateToFragment(
                                            R.id.content_frame_product_information,
                                            getFragmentManager(),
                                            getFragmentManager()
                                                    .beginTransaction(),
                                            ProductInformationViewFragment1);
                        }
                    });

        }
    }

    /**
     * Precondition: dropDownItems must be non-null, which only the related-mode branch of
     * setUpActionBarData ensures.
     */
    private void addingRegistrationChildSpinner(View view) {

        // Clearing first keeps the list equal to dropDownItems even if this runs more than once.
        filteredData.clear();
        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {

            filteredData.add(dropDownItems[spinnerItemPosition]);

        }
        registrationInfoHeaderTxt = (TextView) view
                .findViewById(R.id.prod_info_txt_reg_info_header);
        tv_spinner = (ActionbarSpinner) view
                .findViewById(R.id.spinner_prod_info_dropdown);
        // The header text acts as a larger tap target that opens the spinner.
        registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // The adapter wraps filteredData itself, so later changes to that list change what the
        // spinner offers.
        ProductInformationActionBarChildSpinnerAdapter adapterSpinner = new ProductInformationActionBarChildSpinnerAdapter(
                getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);

        // Registered through ActionbarSpinner's own listener method rather than
        // setOnItemSelectedListener. Either way, a selection replaces this fragment with the
        // chosen section.
        tv_spinner
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        // The same spinner position means different sections in the two modes, so
                        // the mode picks the matching switch.
                        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
                            goToRelatedChildFragments(position);

                        } else {
                            goToChildFragments(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

    }

    // Related mode only offers product, registration, comments and attachments, in that order
    private void goToRelatedChildFragments(int childPosition) {
        Bundle bundle = new Bundle();
        // Positions 0 and 1 share the normal-mode constants. Positions 2 and 3 are literals
        // because related mode has no additional-info or purchase-location entries.
        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ProductInformationProductDetailsFragment productInfo = new ProductInformationProductDetailsFragment();

                // Each case builds a new Gson to serialize registrationFormObj. The bundle is both
                // set as arguments and passed to navigateToFragment.
                String regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                productInfo.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), productInfo,
                        bundle);
                break;

            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                registrationInfo.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        registrationInfo, bundle);
                break;
            // Picking comments again opens a new instance of this fragment, which reloads the
            // comments from the activity.
            case 2:
                Product360CommentsDetailsFragment commentFragment = new Product360CommentsDetailsFragment();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                commentFragment.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        commentFragment, bundle);
                break;

            case 3:
                ProductInformationAttachmentDetails attachmentFragment = new ProductInformationAttachmentDetails();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                attachmentFragment.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        attachmentFragment, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Maps the six normal-mode positions to their fragments. Positions outside 0–5 do nothing.
     */
    private void goToChildFragments(int childPosition) {

        Bundle bundle = new Bundle();
        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ProductInformationProductDetailsFragment productInfo = new ProductInformationProductDetailsFragment();

                String regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                productInfo.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), productInfo,
                        bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                registrationInfo.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        registrationInfo, bundle);
                break;

            case CHILD_POSITION_ADDITIONALINFORMATION:

                ProductInformationAdditionalInfoFragment additional_info_view = new ProductInformationAdditionalInfoFragment();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                additional_info_view.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        additional_info_view, bundle);

                break;
            // This is the only case that builds no bundle and uses the navigateToFragment overload
            // without one.
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        purchaseLocationContactFragment);

                break;

            case CHILD_POSITION_COMMENTS:
                Product360CommentsDetailsFragment commentFragment = new Product360CommentsDetailsFragment();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                commentFragment.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        commentFragment, bundle);
                break;

            case CHILD_POSITION_ATTACHMENTS:
                ProductInformationAttachmentDetails attachmentFragment = new ProductInformationAttachmentDetails();

                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                attachmentFragment.setArguments(bundle);

                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        attachmentFragment, bundle);
                break;

            default:
                break;
        }
    }

    /*
     * This method used to describe a comment details
     */
    private void displayCommnetDetails() {

        try {
            // When the flag is included, comments come from productRegistration; otherwise they
            // come from productSerial. The two branches are otherwise alike.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ProductInformationViewActivity.getInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {

                // If the source is null or has no comments, no adapters or click listeners are
                // set, and both lists stay empty.
                if (productRegistration != null
                        && productRegistration.getComments().size() > 0) {
                    System.out.println("Comments:::"
                            + productRegistration.getComments());

                    // The comment type is compared case-insensitively, so "EXTERNAL" and
                    // "external" both match. A comment of any other type goes into neither list. A
                    // null type throws, and the outer catch prints it, leaving the adapters unset.
                    for (int i = 0; i < productRegistration.getComments()
                            .size(); i++) {
                        if (productRegistration.getComments().get(i)
                                .getCommentType()
                                .equalsIgnoreCase("External"))
                            externalList.add(productRegistration.getComments()
                                    .get(i));
                        if (productRegistration.getComments().get(i)
                                .getCommentType()
                                .equalsIgnoreCase("Internal"))
                            internalList.add(productRegistration.getComments()
                                    .get(i));
                    }
                    // Prints the sizes in the order internal first, then external.
                    System.out.println("Internal and External List size :::"
                            + internalList.size() + "External List"
                            + externalList.size());
                    // Adapters are created only after the loop finishes, so they start with the
                    // full lists.
                    commentsExternalAdapter = new ProductInformationCommentsListAdapter(
                            getActivity(), externalList);
                    commentsInternalAdapter = new ProductInformationInternalCommentsListAdapter(
                            getActivity(), internalList);
                    listViewInternal.setAdapter(commentsInternalAdapter);
                    listViewExternal.setAdapter(commentsExternalAdapter);
                    // The tapped position indexes straight into externalList, the list this list
                    // view's adapter was built from.
                    listViewExternal
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parentView,
                                        View childView, int position, long id) {

                                    try {
                                        Bundle bundle = new Bundle();
                                        // Copies the comment's id, text, created date and updating
                                        // user into a bundle under these exact keys, spelled as
                                        // shown, for the description fragment.
                                        bundle.putString("Id",
                                                externalList.get(position)
                                                        .getId());
                                        bundle.putString("commentDesc",
                                                externalList.get(position)
                                                        .getComments());
                                        bundle.putString("commentDate",
                                                externalList.get(position)
                                                        .getCreatedDate());
                                        bundle.putString("commentBy",
                                                externalList.get(position)
                                                        .getUpdatedByUser());
                                        // The row index is passed along under the key
                                        // "selectedPOsition".
                                        bundle.putInt("selectedPOsition",
                                                position);
                                        ProductInformationCommentDescriptionFragment registrationCOmmentDesc = new ProductInformationCommentDescriptionFragment();
                                        NavigationHandler
                                                .getInstance()
                                                .navigateToFragment(
                                                        R.id.content_frame_product_information,
                                                        getFragmentManager(),
                                                        getFragmentManager()
                                                                .beginTransaction(),
                                                        registrationCOmmentDesc,
                                                        bundle);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Same as the external handler, but it reads from internalList.
                    listViewInternal
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parentView,
                                        View childView, int position, long id) {

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Id",
                                                internalList.get(position)
                                                        .getId());
                                        bundle.putString("commentDesc",
                                                internalList.get(position)
                                                        .getComments());
                                        bundle.putString("commentDate",
                                                internalList.get(position)
                                                        .getCreatedDate());
                                        bundle.putString("commentBy",
                                                internalList.get(position)
                                                        .getUpdatedByUser());
                                        bundle.putInt("selectedPOsition",
                                                position);
                                        ProductInformationCommentDescriptionFragment registrationCOmmentDesc = new ProductInformationCommentDescriptionFragment();
                                        NavigationHandler
                                                .getInstance()
                                                .navigateToFragment(
                                                        R.id.content_frame_product_information,
                                                        getFragmentManager(),
                                                        getFragmentManager()
                                                                .beginTransaction(),
                                                        registrationCOmmentDesc,
                                                        bundle);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            } else {
                // Serial-based path for when the feature is not included; it uses the same
                // empty-list and type-matching rules as the registration path.
                if (productSerial != null
                        && productSerial.getComments().size() > 0) {
                    System.out.println("Comments:::"
                            + productSerial.getComments());

                    // Sorts the serial's comments by type, just as the registration loop does.
                    for (int i = 0; i < productSerial.getComments().size(); i++) {
                        if (productSerial.getComments().get(i).getCommentType()
                                .equalsIgnoreCase("External"))
                            externalList.add(productSerial.getComments().get(i));
                        if (productSerial.getComments().get(i).getCommentType()
                                .equalsIgnoreCase("Internal"))
                            internalList.add(productSerial.getComments().get(i));
                    }
                    System.out.println("Internal and External List size :::"
                            + internalList.size() + "External List"
                            + externalList.size());
                    // Adapters are built once the lists are complete, as in the registration path.
                    commentsExternalAdapter = new ProductInformationCommentsListAdapter(
                            getActivity(), externalList);
                    commentsInternalAdapter = new ProductInformationInternalCommentsListAdapter(
                            getActivity(), internalList);
                    listViewInternal.setAdapter(commentsInternalAdapter);
                    listViewExternal.setAdapter(commentsExternalAdapter);
                    // Opens the description fragment for the tapped external comment, with the
                    // same bundle keys as the registration path.
                    listViewExternal
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parentView,
                                        View childView, int position, long id) {

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Id",
                                                externalList.get(position)
                                                        .getId());
                                        bundle.putString("commentDesc",
                                                externalList.get(position)
                                                        .getComments());
                                        bundle.putString("commentDate",
                                                externalList.get(position)
                                                        .getCreatedDate());
                                        bundle.putString("commentBy",
                                                externalList.get(position)
                                                        .getUpdatedByUser());
                                        bundle.putInt("selectedPOsition",
                                                position);
                                        ProductInformationCommentDescriptionFragment registrationCOmmentDesc = new ProductInformationCommentDescriptionFragment();
                                        NavigationHandler
                                                .getInstance()
                                                .navigateToFragment(
                                                        R.id.content_frame_product_information,
                                                        getFragmentManager(),
                                                        getFragmentManager()
                                                                .beginTransaction(),
                                                        registrationCOmmentDesc,
                                                        bundle);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Internal counterpart, reading from internalList.
                    listViewInternal
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parentView,
                                        View childView, int position, long id) {

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Id",
                                                internalList.get(position)
                                                        .getId());
                                        bundle.putString("commentDesc",
                                                internalList.get(position)
                                                        .getComments());
                                        bundle.putString("commentDate",
                                                internalList.get(position)
                                                        .getCreatedDate());
                                        bundle.putString("commentBy",
                                                internalList.get(position)
                                                        .getUpdatedByUser());
                                        bundle.putInt("selectedPOsition",
                                                position);
                                        ProductInformationCommentDescriptionFragment registrationCOmmentDesc = new ProductInformationCommentDescriptionFragment();
                                        NavigationHandler
                                                .getInstance()
                                                .navigateToFragment(
                                                        R.id.content_frame_product_information,
                                                        getFragmentManager(),
                                                        getFragmentManager()
                                                                .beginTransaction(),
                                                        registrationCOmmentDesc,
                                                        bundle);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Catches any failure while sorting or binding, so the fragment still shows even if
            // the comments do not.
            e.printStackTrace();
        }

    }

    /**
     * Binds only the views that other methods use as fields. The dot indicators are bound in
     * onCreateView.
     */
    private void initializeViews(View view) {

        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);

        listViewExternal = (ListView) view.findViewById(R.id.listViewExternal);
        listViewInternal = (ListView) view.findViewById(R.id.listViewInternal);
        layoutInternal = (LinearLayout) view.findViewById(R.id.layoutInternal);
        layoutExternal = (LinearLayout) view.findViewById(R.id.layoutExternal);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

    }

    /**
     * Replaces the header and external labels with localized text. If LocalizationHelper returns
     * null for a key, the layout's own text stays.
     */
    public void displayLocaleLabels(View v) {
        // This local variable hides the field of the same name; the field is only set by
        // addingRegistrationChildSpinner.
        TextView registrationInfoHeaderTxt = (TextView) v
                .findViewById(R.id.prod_info_txt_reg_info_header);
        TextView txtExternalTxt = (TextView) v
                .findViewById(R.id.txtExternal);
        // Each label is looked up twice: once to test for null and once to read the value.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
            registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_COMMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)) != null) {
            txtExternalTxt.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(
                                    R.string.REGISTRATION_LABEL_EXTERNAL)));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume the action bar record id shows the localized product 360 label, or the
        // plain product_360_label resource when no localization exists. This writes to
        // ProductInformationViewActivity's view in both modes.
        if (LocalizationHelper
                .getInstance()
                .getLabelDisplayValue(
                        getResources().getString(R.string.product_360_loc_label)) != null) {
            ProductInformationViewActivity.text_actionbar_Record_id
                    .setText(LocalizationHelper
                            .getInstance()
                            .getLabelDisplayValue(
                                    getResources().getString(
                                            R.string.product_360_loc_label)));
        } else {
            ProductInformationViewActivity.text_actionbar_Record_id
                    .setText(getResources().getString(
                            R.string.product_360_label));

        }

        // Tells NavigationHandler that this fragment is now the current one.
        NavigationHandler.getInstance().setCurrentFragment(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The report actions are delegated to the activity's confirmation methods.
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returning false marks the item as not consumed, so normal menu handling continues after
        // these calls.
        return false;
    }
}
