/*
 * Builds the screen that lists the registrations related to the product registration currently
 * held by the ProductRegistrationDetails singleton, and lets the user open one, start a new
 * related draft, associate an existing registration, remove an entry or save. Opening or creating
 * a related registration first copies the main registration into the static
 * mainProductRegistrationObj, then puts a fresh ProductRegistration into the singleton and starts
 * RegistrationRelatedActivity. Associating goes getRegistrationRecords, then the lookup activity
 * (request 1012), then onActivityResult, associateTotheParent and associationProcess, which
 * fetches the chosen registration asynchronously and appends it to the related list. Screen mode
 * is shared through static flags in RegistrationConstants and through static action-bar views on
 * the host activities. onCreateView must build the section header objects and bind the views
 * before it fills the list, sets listeners or applies branding.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationNewRelatedListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationProductDetailsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the "related" section of the registration form; it reads and changes the related
 * list of the shared ProductRegistration in place.
 */
public class RegistrationNewRelatedHomeFragment extends Fragment implements RegConstants {
    /**
     * After displayExistingRelatedList this is the same list object as
     * productRegistration.getRelatedRegistration(), so adding or removing on either changes both.
     * It stays null if no registration was present.
     */
    List<ProductRegistrationRelation> relatedList;
    ProductRegistration productRegistration;
    /**
     * Row index of the last related item tapped; -1 until a row is clicked. It is static, so it is
     * shared by every instance and is readable without a reference to the fragment.
     */
    public static int relatedItemPosition = -1;
    ListView relatedListView;
    private Button newRecord;
    private Button saveRegForm;
    private Button btn_new;
    private Button btn_associate;
    RegistrationNewRelatedListAdapter adapter;
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationHelper registrationHelper;
    private LinearLayout ll_section_header,ll_section_mainlayout;
    private RegistrationSummeryItem sectionHeader;
    private TextView ProdInfoHeaderTxt,txt_reg_section_page_indicator;
    TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4;
    /**
     * Starts as a default object so it is never null; initBrandPropertiesObject replaces it with
     * the brand manager's properties when those exist.
     */
    public  MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Search page index, reset to 1 whenever an associate search starts and passed to
     * getRegistrationRecords.
     */
    private int mPdiPageIndex;
    private int prevVisibleItem;
    /**
     * Holds the main registration while the singleton holds a related registration that is being
     * created or opened, so the main one can be restored afterwards.
     */
    public static ProductRegistration mainProductRegistrationObj;
    /**
     * Search type label; the associate button sets it to "Related".
     */
    private String mSearchType;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, so
     * defaults are set here rather than taken from arguments.
     */
    public RegistrationNewRelatedHomeFragment() {
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mSearchType = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new_related_home, container, false);
        // Both header objects come from the same "related" lookup. setUpActionBar falls back to
        // sectionHeader, so both must be set before it runs.
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("related", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("related", null);
        setUpActionBar();
        // Views must be bound before displayExistingRelatedList, rearrangeDataBasedOnFlags and the
        // click listeners below, because all of them use these fields.
        intializeViews(view);
        setUpSectionHeader(view);
        setHasOptionsMenu(true);
        // If the singleton has no registration, displayExistingRelatedList sets no adapter and
        // relatedList stays null.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayExistingRelatedList();
        rearrangeDataBasedOnFlags(view);
        saveRegForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveRegistrationForm();
            }
        });
        // The edit-mode flag IS_RELATED_EDIT_NEW_MODE is the one setUpActionBar checks to choose
        // the related-activity action bar; outside edit mode a separate new-form flag is raised
        // instead.
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RegistrationConstants.IS_IN_EDIT_MODE) {
                    RegistrationConstants.IS_RELATED_EDIT_NEW_MODE =true;
                } else {
                    RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM = true;
                }

                // The main registration is saved before the singleton is overwritten on the next
                // lines; without this step the main form's data would no longer be reachable from
                // the singleton.
                mainProductRegistrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();

                // The new related registration starts empty with status "Draft", and that status
                // is sent in the bundle as well.
                ProductRegistration relProductRegistration = new ProductRegistration();
                relProductRegistration.setStatusCode("Draft");
                ProductRegistrationDetails.getInstance().setProductRegistration(relProductRegistration);

                // An empty relatedId tells the related activity that this registration has no
                // stored ID yet; the same value is used for clicked rows whose ID is null.
                Bundle bundle = new Bundle();
                bundle.putString("relatedId", "");
                bundle.putString("relatedIdStatus", "Draft");

                Intent regRelatedInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationRelatedActivity.class);
                regRelatedInt.putExtra("regRelBundle", bundle);
                startActivity(regRelatedInt);
            }
        });
        btn_associate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging state and search type are reset on each associate tap, so every search
                // starts from page 1.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Related";
                getRegistrationRecords(mPdiPageIndex);
            }
        });
        // Branding and labels run last because they style and relabel the views bound above;
        // displayLocaleLabels can overwrite the header text set in setUpSectionHeader.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Sets the title and back arrow on whichever host activity is showing this fragment: the
     * related activity in either related-edit mode, the copy activity in copy mode, otherwise the
     * new-registration activity.
     */
    private void setUpActionBar(){
        String actionBarTitle="";
        // actionBarInfo is used only when it has at least one summary item; otherwise the title
        // comes from sectionHeader. For example, an empty summary list makes the title come from
        // sectionHeader's locale code and title.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        }else{
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        // The title is pushed to RegistrationNewActivity before the mode is checked, so it is set
        // there in every branch, and the related or copy activity is updated in addition.
        RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
        // These flags are raised by this fragment's new button (in edit mode) and by a row click,
        // so a fragment shown inside RegistrationRelatedActivity takes this branch.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
            // The back arrow in every branch replaces the content of RegistrationSpecs' container
            // with a new summary fragment; it does not pop the back stack.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });
            // Tapping the title opens the action-bar spinner by simulating a click on it.
            RegistrationRelatedActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        } else {
            if(RegistrationConstants.IS_IN_COPY_MODE){
                RegistrationCopyActivity.getInstance().setSpinnerVisibility();
                RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
                RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                    }
                });
            }else {
                RegistrationNewActivity.getInstance().setSpinnerVisibility();
                RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
                RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                    }
                });
            }
        }
    }

    /**
     * Looks up the buttons and list from the inflated layout; a missing ID would leave the field
     * null and fail at the first listener set in onCreateView.
     */
    private void intializeViews(View view) {
        btn_associate=(Button)view.findViewById(R.id.btn_associate);
        btn_new=(Button)view.findViewById(R.id.btn_new);
        saveRegForm = (Button) view.findViewById(R.id.saveRecord);
        relatedListView = (ListView) view.findViewById(R.id.relatedListView);
    }
    /**
     * Adds the shared section header (arrows, page number, title) to this layout and wires the
     * arrows to the left and right screen codes of sectionHeader. The arrows and the four dots use
     * the icon font loaded from assets.
     */
    private void setUpSectionHeader(View view){
        // Typeface.createFromAsset throws a RuntimeException if the font asset cannot be found.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        ll_section_mainlayout =(LinearLayout)view.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent, so the root's layout attributes from XML are not
        // applied; addView then gives it the LinearLayout's default layout params.
        View v1 = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(v1);

        ll_section_header =(LinearLayout)v1.findViewById(R.id.ll_section_header);
        leftArrow =(TextView)v1.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow =(TextView)v1.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        // The dots are looked up in the fragment's own layout, not in the inflated header v1,
        // unlike the arrows and texts above.
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);

        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);

        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);

        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);

        txt_reg_section_page_indicator =(TextView)v1.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt =(TextView)v1.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

        // false is passed to goToFragment for both arrows, so both make the same kind of
        // navigation call and differ only in the screen code.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
        // Clearing all four compound drawables leaves the header as text only.
        ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
    }
    /**
     * The save button is shown only when AccessControlManager grants "REGISTRATION_SAVE";
     * otherwise it is removed from the layout with GONE.
     */
    private void rearrangeDataBasedOnFlags(View view) {
        if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
            saveRegForm.setVisibility(View.VISIBLE);
        }else{
            saveRegForm.setVisibility(View.GONE);
        }
    }

    // Opens the lookup search, excluding this registration and the already related ones
    public void getRegistrationRecords(int mPdiPageIndex) {
        // The sub-container is set to the main container ID before the lookup activity starts.
        RegistrationSpecs.getInstance().setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute name = new SearchRequestAttribute();
        name.setName("search_text");
        name.setValue("");
        name.setCondition("CONTAINS");
        attributes.add(name);

        // The second attribute carries the IDs to leave out of the results. The loops read
        // relatedList, so displayExistingRelatedList must already have set it.
        SearchRequestAttribute RegistrationId = new SearchRequestAttribute();
        RegistrationId.setName("master_RegistrationId");
        // The filter is a space-separated string of IDs. With own ID 42 and related IDs 7 and 9 it
        // becomes "42 7 9"; a related entry with a null ID adds only a space, so own ID 42 with
        // related IDs 7 and null gives "42 7 ".
        String filterRecords="";
        // A registration that has its own ID puts that ID first, so the lookup cannot return the
        // registration itself.
        if(productRegistration.getId()!=null && productRegistration.getId().toString()!= null) {
            if(relatedList.size()>0) {
                filterRecords = productRegistration.getId().toString();
                for (int i = 0; i < relatedList.size(); i++) {
                    Long id = relatedList.get(i).getRelatedProductRegistration().getId();
                    if(id!=null){
                        filterRecords = filterRecords + " " + Long.toString(id);
                    }else{
                        filterRecords = filterRecords + " ";
                    }
                }
            }else{
                filterRecords = productRegistration.getId().toString();
            }
        }else{
            // Without its own ID, only related IDs are added and each one is preceded by a space,
            // so related IDs 7 and 9 give " 7 9".
            if(relatedList.size()>0) {
                for (int i = 0; i < relatedList.size(); i++) {
                    Long id = relatedList.get(i).getRelatedProductRegistration().getId();
                    if(id!=null) {
                        filterRecords = filterRecords + " " + Long.toString(id);
                    }else{
                        filterRecords = filterRecords + " ";
                    }
                }
            }
        }

        RegistrationId.setValue(filterRecords);
        RegistrationId.setCondition("NIN");
        attributes.add(RegistrationId);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductRegistration");

        Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name", "REGISTRATION");
        // The request is sent to the lookup screen as Gson JSON, together with the display and
        // help settings it reads from this bundle.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationConstants.LABEL_LOOKUP_RELATED_MODEL_JSON));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("help_text", getResources().getString(R.string.label_product_help_text));
        intent.putExtras(mBundle);
        // Request code 1012 must match the check in onActivityResult; the result is delivered to
        // this fragment because the fragment itself starts the activity.
        startActivityForResult(intent, 1012);
    }

    /**
     * Creates a new adapter over the registration's related list on every call; removeRelatedID
     * and associationProcess call this after changing the list so the ListView shows the change.
     */
    public void displayExistingRelatedList() {
        if(productRegistration!=null) {
            relatedList = productRegistration.getRelatedRegistration();
            // The fragment passes itself to the adapter along with the list.
            adapter = new RegistrationNewRelatedListAdapter(RegistrationSpecs.getInstance().getActivityInstance(), relatedList, this);
            relatedListView.setAdapter(adapter);
        }
        // The click listener is set even when no registration exists; it reads relatedList by row
        // position.
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row in the static field before the related screen is opened.
                relatedItemPosition = position;
                Bundle bundle = new Bundle();
                // A related registration that has not been stored has a null ID and is sent as an
                // empty string; a stored one is sent as its decimal ID, for example 15 becomes
                // "15".
                Long regId = relatedList.get(position).getRelatedProductRegistration().getId();
                if(regId != null) {
                    bundle.putString("relatedId", Long.toString(regId));
                }else{
                    bundle.putString("relatedId", "");
                }
                bundle.putString("relatedIdStatus",relatedList.get(position).getRelatedProductRegistration().getStatusCode());
                Intent regRelatedInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationRelatedActivity.class);
                regRelatedInt.putExtra("regRelBundle",bundle);
                // This flag makes setUpActionBar choose the related-activity branch on the next
                // screen.
                RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE =true;

                // Same save-then-replace step as the new button, except that the blank
                // registration here gets no status code; the status travels only in the bundle.
                mainProductRegistrationObj = ProductRegistrationDetails.getInstance().getProductRegistration();

                ProductRegistration relProductRegistration = new ProductRegistration();
                ProductRegistrationDetails.getInstance().setProductRegistration(relProductRegistration);
                startActivity(regRelatedInt);
            }
        });
    }
    /**
     * Registers this fragment with NavigationHandler as current before the superclass call, and in
     * edit mode relabels the new-registration activity's title.
     */
    @Override
    public void onResume() {
        NavigationHandler.getInstance().setCurrentFragment(this);
        super.onResume();
        // The localized "related" label is used when it exists; otherwise the title falls back to
        // the REGISTRATION_VIEW_RELATED string resource.
        if (RegistrationConstants.IS_IN_EDIT_MODE) {
            RegistrationNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null ?
                    LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) : RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_VIEW_RELATED));
        }
    }
    /**
     * The argument is a row index, not a registration ID: because it is an int, List.remove(int)
     * removes by position. For example, removeRelatedID(2) drops the third row. An index outside
     * the list throws IndexOutOfBoundsException.
     */
    public void removeRelatedID(int relatedID) {
        // The list is changed on the registration itself, so the removal is part of the data sent
        // by a later save or submit.
        productRegistration.getRelatedRegistration().remove(relatedID);
        displayExistingRelatedList();
    }

    /**
     * Returns true when it handles the item and false for unknown IDs; the status actions (stolen,
     * replace, transfer, reopen) also return false when there is no registration.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
        } else if (item.getItemId() == R.id.register_submit) {
            // Submit passes the registration without a null check, unlike the status actions
            // below.
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
            } else {
                return false;
            }
        }else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
            } else {
                return false;
            }
        }else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
            } else {
                return false;
            }
        }else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            } else {
                return false;
            }
        }else if(item.getItemId() == R.id.register_copy){
            if(productRegistration!=null && productRegistration.getId()!=null) {
                String id1 = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id1);
            }
        }else{
            return false;
        }
        return true;
    }
    /**
     * Shared by the save button and the save menu item, so both send the same registration object
     * to saveData.
     */
    private void saveRegistrationForm(){
        RegistrationActionHandler.getInstance().saveData(productRegistration);
    }

    /**
     * The branding object is looked up by its fully qualified class name; if the brand manager has
     * none, a default object is used so applyBranding can still run.
     */
    private void initBrandPropertiesObject(){
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if(mzRegistrationBrandProps == null){
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Only a successful result for request 1012 is handled; a cancelled lookup or another request
     * code leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (reqCode == 1012 && resCode == Activity.RESULT_OK) {
            // The lookup returns the chosen row as a JSON HomeList under "item_selected".
            HomeList homeListItem= new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            associateTotheParent(homeListItem);
        }
    }
    /**
     * Scans the chosen row's attributes for "master_Id" and passes its value to
     * associationProcess; the other attribute names are matched but not used.
     */
    public void associateTotheParent(HomeList homeListItem){
        Attributes[] items=homeListItem.getAttributes();
        String Id="";

        // If "master_Id" appears more than once, the last value wins; if it is missing, Id keeps
        // its initial value and is still passed on.
        for(int i=0;i< items.length;i++){
            String name=items[i].getName();
            String Value=items[i].getValue();
            switch (name) {
                case "master_Model":

                    break;
                case "master_Id":
                    Id = Value;
                    break;
                case "master_ProductSerialNumber":

                    break;
                default:

                    break;
            }
        }
        associationProcess(Id);
    }
    /**
     * Fetches the full registration for the given ID in the background and, once it completes,
     * appends it as a new relation to the registration shown on this screen. Only the completion
     * callback does any work.
     */
    public void associationProcess(String registratioinId) {
        AsyncTaskListener relatedListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                // A null response or null items list ends the callback without changing the list.
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    String json = null;
                    // The items are turned back into JSON so the first element can be taken; an
                    // empty array makes getJSONObject(0) throw, which is caught and ends the
                    // callback with no change.
                    try {
                        JSONArray jarr = new JSONArray(jsonString);
                        JSONObject obj = jarr.getJSONObject(0);
                        json = obj.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // This local variable hides the field of the same name, so the next lines use
                    // RegistrationNewRelatedHomeFragment.this to reach the fragment's own
                    // registration.
                    ProductRegistration productRegistration = new Gson().fromJson(json, ProductRegistration.class);
                    ProductRegistrationRelation relation = new ProductRegistrationRelation();
                    relation.setRelatedProductRegistration(productRegistration);

                    // Adding to the related list changes the shared registration in place; the
                    // refresh that follows builds a new adapter so the new row is shown.
                    RegistrationNewRelatedHomeFragment.this.productRegistration.getRelatedRegistration().add(relation);
                    RegistrationNewRelatedHomeFragment.this.displayExistingRelatedList();
                }
            }
        };

        Bundle bundle1 = new Bundle();
        bundle1.putString("REGISTRATION_ID", registratioinId);
        // executeOnExecutor with AsyncTaskManager.THREAD_POOL runs the task on that pool instead
        // of the default AsyncTask executor.
        new RegistrationProductDetailsAsyncTaskPost(RegistrationSpecs.getInstance().activityInstance, bundle1, relatedListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
    }

    /**
     * Each brand property is applied only when it is non-null and non-empty. Colors go through
     * Color.parseColor, so "#FF0000" works but a malformed string throws IllegalArgumentException.
     * Sizes go through Float.parseFloat and setTextSize in sp, so "14" gives 14sp and non-numeric
     * text throws NumberFormatException.
     */
    public void applyBranding(View v){
        if(mzRegistrationBrandProps!=null) {
            // The arrows share one size property but differ in color: the left arrow uses the
            // arrow color and the right arrow the deactive color.
            if(mzRegistrationBrandProps.getLeftArrowFontImg()!=null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor()!=null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            if(mzRegistrationBrandProps.getRightArrowFontImg()!=null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(rightArrow,mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()!=null && !mzRegistrationBrandProps.getDeactiveArrowFontImgColor().equals("")){
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            TextView registration_txt_warranty_info = (TextView)v.findViewById(R.id.registration_txt_warranty_info_header);
            if(mzRegistrationBrandProps.getNewInformationHeaderTextColor()!=null && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")){
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }

            if(mzRegistrationBrandProps.getRegButtonTextColor()!=null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")){
                btn_new.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                btn_new.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
            if(mzRegistrationBrandProps.getRegButtonTextColor()!=null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")){
                btn_associate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                btn_associate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
            if(mzRegistrationBrandProps.getRegButtonTextColor()!=null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")){
                saveRegForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                saveRegForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }


            // Dots 1 to 3 take the normal dot color and dot 4 the highlight color; all four share
            // the same glyph and size.
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }


            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }


            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }
        }
        // CXBranding button colors are applied to the three buttons even when no brand properties
        // are found.
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), saveRegForm);
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btn_associate);
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btn_new);

    }
    /**
     * Replaces the save, header, new and associate texts with localized labels, one at a time; a
     * label with no localized value keeps its current text. The header label here overrides the
     * title set in setUpSectionHeader.
     */
    public void displayLocaleLabels(View v) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            saveRegForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null) {
            ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW)) != null) {
            btn_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED_ASSOCIATE)) != null) {
            btn_associate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RELATED_ASSOCIATE)));
        }
    }
}
