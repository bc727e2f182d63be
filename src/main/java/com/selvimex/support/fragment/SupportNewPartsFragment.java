/*
 * Shows and edits the parts of the first service request of the shared ServiceEntity held by
 * SupportProductDetails. The screen is hosted by SupportNewActivity or, when
 * SupportConstants.IS_IN_COPY_MODE is set, by SupportCopyActivity. onCreateView binds the list,
 * header and footer views, picks the section header objects and wires navigation, then applies
 * branding, labels and status-based locking. Parts reach the list from the entity itself, from a
 * cart checkout call, from the parts catalog activity, or from a multi-tab lookup whose selections
 * come back through onActivityResult. New or tapped rows open SupportNewPartsInfoFragment after
 * the static partPosition is set, and the edits are written back to the entity by
 * assignValuesToGlobalReference, which runs in onPause, before save and submit, and before every
 * amount recalculation.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.PartsBottomSheetAdapter;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewPartListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Support New Parts Fragment
 */
public class SupportNewPartsFragment extends Fragment {
    /**
     * Default values for newly added parts
     */
    private final String DEFAULT_QTY = "1";
    /**
     * DEFAULT_RETURN, DEFAULT_EXT_PRICE and DEFAULT_LABOR_HOURS are the text values every lookup
     * result starts with in getPartList. Only a non-empty partLabourHrs attribute replaces the
     * labor hours there; nothing in getPartList replaces the return flag or the extended price.
     */
    private final String DEFAULT_RETURN = "N";
    private final String DEFAULT_EXT_PRICE = "0.00";
    private final String DEFAULT_LABOR_HOURS = "0.00";
    /**
     * This is the same text getPartList writes for an svcPart attribute of SERVICE PART, so a
     * looked-up part stays a service part unless an accessory attribute of Y or YES turns it into
     * an Accessory. These defaults are used only by getPartList.
     */
    private final String DEFAULT_PART_TYPE = "Service Part";
    /**
     * Parts List View
     */
    MZVerticalListView partsListView;
    /**
     * Header and option labels
     */
    TextView fragmentCount, headerTitle, leftArrowIcon, rightArrowIcon, tv_add_icon, tv_import_icon, tv_add_parts, tv_import;
    /**
     * Spinner
     */
    ActionBarSpinner tv_spinner;
    /**
     * Add Parts Button
     */
    Button addRows, createPartOrder, createPartReturn;
    /**
     * Layouts
     */
    RelativeLayout rl_add_parts, rl_import_parts;
    /**
     * ServiceEntity
     */
    ServiceEntity serviceEntity;
    /**
     * ServiceHelper object for service call
     */
    private SupportHelper supportHelper;
    /**
     * Section header object
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Action Bar Info Object
     */
    private SupportSummaryDomain actionBarInfo;
    /**
     * Brand properties
     **/
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    /**
     * Lookup search label
     */
    public String LABEL_LOOKUP_SEARCH_PARTS_JSON = "support_bomweb_service_lookup.json";
    /**
     * Read once in onCreateView from a client feature flag. It selects the section header codes,
     * whether the add action opens the BOM lookup instead of the part info screen, and which
     * status name counts as editable ('Additional Info Required' here, 'NeedInfo' otherwise). It
     * also decides whether deletions and the refresh icon trigger an amount recalculation.
     */
    boolean isTRIMBLE_Client = false;
    /**
     * Footer amount labels and values are bound in initFooterViews from the fragment layout and
     * filled by setFooterValues. A value whose source field is null keeps the text the view
     * already had.
     */
    TextView tv_parts_sub_total_txt, parts_sub_total_value, tv_reimbursement_txt, tv_reimbursement_vale, tv_accessories_sub_total_txt, tv_accessories_sub_total_value;
    TextView tv_total_part_amount_text, tv_total_part_amount_value,
            tv_discount_txt,
            tv_parts_discount_txt,
            tv_parts_discount_value,
            tv_parts_reim_rate_txt,
            tv_parts_reim_rate_value,
            tv_acce_discount,
            tv_acce_discount_value,
            tv_before_discount,
            tv_parts_acces_subtotal,
            tv_parts_acces_subtotal_value,
            txt_after_discount,
            tv_less_txt, tv_more, tv_additional_value, txtparttotalrefresh;
    /**
     * Footer containers. ll_more and ll_more_details are toggled against each other by the more
     * and less labels, so after either tap exactly one of them is shown.
     */
    LinearLayout ll_less, ll_footer_layout;
    LinearLayout ll_more_details, ll_more, ll_discount;
    LinearLayout ll_before_discount, ll_after_discount;
    /**
     * These footer rows are hidden by displayFieldsBasedOnFeaturesAndConditions for RMA entities
     * of the service work order subcategory under the client flag.
     */
    LinearLayout ll_partamt_extn_extn04, ll_requester_extn02_extn_04;
    /**
     * BottomSheetUI
     */
    final Dialog bottomSheet = new BottomSheetDialog(SupportSpecs.getInstance().getActivityInstance());
    /**
     * Bound from the bottom sheet's content by initializeBottomSheetViews after each
     * setContentView, so they always refer to the views of the latest showing.
     */
    ListView bottomSheetOptListView;
    TextView sheet_heading_label, closeIconTxt;
    /**
     * Static, so it is shared by every instance and survives navigation. It is set to -1 before
     * SupportNewPartsInfoFragment opens for a new part, and to the zero-based part index when a
     * row is tapped.
     */
    public static int partPosition = -1;
    /**
     * ll_header_buttons holds the in-fragment add and import options. It is hidden whenever the
     * add action moves to the action bar (SPRT_OPTION_ADD_PART_ONLY) or the status locks the
     * screen.
     */
    private LinearLayout ll_part_amount_details, ll_header_buttons;
    private LinearLayout ll_part_exclude_header;
    /**
     * Entries of the PartsImportTypes catalog shown in the bottom sheet. The sheet's item click
     * indexes this list by position, so it must hold exactly what the adapter was given.
     */
    ArrayList<CatalogEntryCaches> importCatalogEntryCaches;
    /**
     * Part assistance field in the footer. assignValuesToGlobalReference copies its text into the
     * entity extension's extn03Code, and setFooterValues loads it back from there.
     */
    TextView part_assistance_value_et_close_btn;
    private LinearLayout ll_part_assistance;
    TextView tv_part_assistance_field;
    EditText et_part_assistance_value;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or a process restore.
     */
    public SupportNewPartsFragment() {
    }

    /**
     * onCreate
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Parts View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the parts list, the section header (Layout_header) and the
        // footer views, and all three are bound from this one view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new_parts_fragment, container, false);

        View headerView = view.findViewById(R.id.Layout_header);
        // The client flag is read before anything else because the section header choice below and
        // most later setup branches depend on it.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        initializeViews(view);

        // serviceEntity is taken from SupportProductDetails here and is replaced only after a
        // successful amount recalculation. Imports, deletions and write-backs in this fragment all
        // go to the object this field holds.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        supportHelper = new SupportHelper();

        // Under the client flag the section header uses the parts child of the expenses section,
        // and the action bar uses the expenses section itself; otherwise both come from the parts
        // section. setUpActionBar and setUpSectionHeader read these two objects.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("expenses", "parts");
            actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("parts", null);
            actionBarInfo = supportHelper.getSectionHeaderObject("parts", null);
        }

        // The total header is added only when SPRT_REMOVE_PARTS_HEADER is off, and it is added
        // before setData sets the adapter. Every position-to-index conversion in this class (row
        // tap, long click, context menu) subtracts one exactly when this header is present.
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER")) {
            addHeaderToList();
        }
        // Despite its name, this binds footer views found in the fragment layout and adds nothing
        // to the ListView. It must run before setFooterValues and
        // displayFieldsBasedOnFeaturesAndConditions, which use those views.
        addFooterToList(view);
        // setUpActionBar only touches the host activity's static action bar views and
        // ll_header_buttons, which initializeViews has already bound.
        setUpActionBar();
        initializeHeaderViews(headerView);
        // Runs after initializeHeaderViews because it overwrites the default title and page label
        // set there. displayLocaleLabels later overwrites the title again when a localized label
        // exists.
        setUpSectionHeader(view);
        setHasOptionsMenu(true);
        // setHasOptionsMenu lets onOptionsItemSelected receive the save, submit and other menu
        // actions.
        setFooterValues();

        // addRows and rl_add_parts both open the part info screen for a new part, which is marked
        // by partPosition -1.
        addRows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                partPosition = -1;
                SupportNewPartsInfoFragment supportNewPartsInfoFragment = new SupportNewPartsInfoFragment();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                navigationHandler.navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), supportNewPartsInfoFragment);
            }

        });
        rl_add_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partPosition = -1;
                SupportNewPartsInfoFragment supportNewPartsInfoFragment = new SupportNewPartsInfoFragment();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                navigationHandler.navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), supportNewPartsInfoFragment);
            }
        });

        // Importing opens the bottom sheet of import sources. Whichever source is chosen adds its
        // parts asynchronously, through a service callback or an activity result.
        rl_import_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportPartOptionsInbottom();
            }
        });
        // Fills the list from the entity after the header exists. When there are no parts, no
        // adapter is set until a part is added.
        setData();

        // Tapping a row opens the part info screen for the tapped part.
        partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the total header when it is present, so a tap on list position 3
                // means part index 2; without the header, position 3 is part index 3.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER")) {
                    partPosition = i;
                } else {
                    partPosition = i - 1;
                }
                SupportNewPartsInfoFragment part_infoFragment = new SupportNewPartsInfoFragment();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                navigationHandler.navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), part_infoFragment);
            }
        });
        // Decides on each long press whether the delete context menu may appear. Registering and
        // then returning false lets the list go on to show the menu, while unregistering (and
        // returning true where the press is consumed) prevents it.
        partsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Under the client flag, deletion is allowed only in the Draft and Additional Info
                // Required statuses. With no entity or no status nothing changes, and whatever
                // registration is current stays in effect.
                if (isTRIMBLE_Client) {

                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                            registerForContextMenu(partsListView);
                        } else {
                            unregisterForContextMenu(partsListView);
                            // Returning true consumes the long press, so no menu and no further
                            // long-click handling follow.
                            return true;
                        }
                    }
                } else {
                    // The list position is shifted by one to a part index when the total header is
                    // present, before checking whether a part order or part return already exists
                    // for that part.
                    int partIndex = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER") ? position : position - 1;
                    // A part that already has a part order or part return is protected: the menu
                    // is withdrawn, a toast explains why, and the press is consumed.
                    if (SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(partIndex)) {
                        unregisterForContextMenu(partsListView);
                        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Can not delete, Part Submitted", Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                        int pos = partIndex;
                        // Deletion is offered only for parts without a related entity
                        if (pos <= -1 || serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().size() <= 0 || serviceEntity.getServiceRequests().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts() == null || serviceEntity.getServiceRequests().get(0).getParts().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(pos) == null || serviceEntity.getServiceRequests().get(0).getParts().get(pos).getEntityRelationList() == null || serviceEntity.getServiceRequests().get(0).getParts().get(pos).getEntityRelationList().size() <= 0 || serviceEntity.getServiceRequests().get(0).getParts().get(pos).getEntityRelationList().get(0) == null || serviceEntity.getServiceRequests().get(0).getParts().get(pos).getEntityRelationList().get(0).getEntityId() == null) {
                            // Reached when any link of the chain is missing, for example a part
                            // whose entity relation list is empty, so such a part may be deleted.
                            // A part whose first relation carries an entity id keeps the menu
                            // unregistered.
                            registerForContextMenu(partsListView);
                        } else {
                            unregisterForContextMenu(partsListView);
                        }
                    } else {

                        unregisterForContextMenu(partsListView);
                    }
                }
                // False lets the list continue to the context menu whenever it is registered.
                return false;
            }
        });

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the neighbouring screens come
                // from the section header's left and right screen codes. Otherwise the previous
                // screen is fixed to the customer info fragment and, in the handler below, the
                // next screen to the resolution info fragment.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewCustomerInfoFragment());
                }
            }

        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewResolutionInfoFragment());
                }
            }
        });

		/*
         * Apply Branding
		 * */
        initBrandPropertiesObject();
        // Branding properties are loaded just before this call. initBrandPropertiesObject falls
        // back to a default object, so applyBranding never receives a null properties object.
        applyBranding(view);
        /*
         * To set the locale labels if required
        */
        displayLocaleLabels(view);
        /*
         * Check for edit mode
         * */
        checkForEditMode(view);

        // Runs last because it hides footer rows and the refresh icon that earlier steps may have
        // shown or wired.
        displayFieldsBasedOnFeaturesAndConditions();

        return view;
    }

    /**
     * Builds and shows the import-source bottom sheet each time it is called. The dialog object is
     * always the same one, but its content view, bound views and list entries are recreated.
     */
    private void showImportPartOptionsInbottom() {
        // setContentView must come before initializeBottomSheetViews, which looks the views up
        // inside this new content.
        bottomSheet.setContentView(com.selvimex.androidutils.R.layout.mzbottomsheet_list_layout);
        initializeBottomSheetViews(bottomSheet);


        closeIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomSheet != null)
                    bottomSheet.cancel();
            }
        });

        // The list is rebuilt on every showing so that entries from an earlier showing are not
        // repeated.
        importCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> dbCatalogs = CatalogUtils.getInstance().getCatalogsFromDB("PartsImportTypes", SupportSpecs.getInstance().getActivityInstance());
        // Only the first PartsImportTypes catalog is used. When it is missing or has no entries,
        // no adapter is set and the sheet opens with an empty list.
        if (dbCatalogs != null && dbCatalogs.size() > 0 && dbCatalogs.get(0) != null && dbCatalogs.get(0).getCatalogEntryCaches() != null && dbCatalogs.get(0).getCatalogEntryCaches().size() > 0) {
            importCatalogEntryCaches.addAll(dbCatalogs.get(0).getCatalogEntryCaches());
            PartsBottomSheetAdapter partsBottomSheetAdapter = new PartsBottomSheetAdapter(SupportSpecs.getInstance().getActivityInstance(), importCatalogEntryCaches);
            bottomSheetOptListView.setAdapter(partsBottomSheetAdapter);
        }


        bottomSheet.show();
        if (bottomSheetOptListView != null) {
            bottomSheetOptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The entry code of the tapped entry chooses the source. ShoppingCart starts
                    // the cart checkout call and PartsCatalog opens the catalog activity, each
                    // closing the sheet; any other code does nothing and leaves the sheet open.
                    switch (importCatalogEntryCaches.get(position).getEntryCode()) {
                        case "ShoppingCart":
                            checkOutCart();
                            bottomSheet.cancel();
                            break;
                        case "PartsCatalog":
                            launchPartsCatalog();
                            bottomSheet.cancel();
                            break;
                        default:
                            break;

                    }

                }
            });
        }
    }

    /**
     * Calls the /cart/checkOutCart service through CartCheckoutAsyncTaskPost and appends the parts
     * built from the returned pick list to the first service request.
     */
    private void checkOutCart() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse returnResponseObject) {
                // A null response is ignored without any message.
                if (returnResponseObject != null) {
                    if (returnResponseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            // The first response item is turned back into JSON with Gson so that
                            // its listItems array can be read and parsed as PickListItem objects.
                            // Any parse error is printed and leaves the parts list unchanged.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(returnResponseObject.getItems().get(0)));
                            List<PickListItem> cartPickLIst = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());
                            // New parts are appended to the existing list, or to a new one when it
                            // is null. The list is then set back on the request before the adapter
                            // is rebuilt from it.
                            List<ServiceEntityRequestPart> curSRParts = serviceEntity.getServiceRequests().get(0).getParts();
                            if (curSRParts == null) {
                                curSRParts = new ArrayList<>();
                            }
                            curSRParts.addAll(convertPickListToParts(cartPickLIst));
                            serviceEntity.getServiceRequests().get(0).setParts(curSRParts);
                            setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // Each app message's short description is followed by a newline, so
                            // two messages A and B give 'A\nB\n' as the dialog detail. Errors
                            // while building or showing the dialog are swallowed.
                            String metaStr = "";
                            for (int i = 0; i < returnResponseObject.getMeta().getAppMessages().size(); i++) {
                                metaStr += returnResponseObject.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.import_part_alternate_error_mesg), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.MSG_INFO), metaStr, SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.MSG_OK));
                        } catch (Exception e) {

                        }
                    }

                }
            }
        };

        CartCheckoutAsyncTaskPost partsCartAsyncTask = new CartCheckoutAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, checkOurCartListener);
        // THREAD_POOL_EXECUTOR runs the call in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        partsCartAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

    }

    /**
     * Opens the parts catalog activity through an implicit intent action. Its result comes back to
     * onActivityResult under request code 31017, which expects PICK_LIST_JSON and FROM_CART
     * extras.
     */
    private void launchPartsCatalog() {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        // The entity code tells the catalog where the import goes. When there is no entity or no
        // code, the value Support is sent instead.
        mBundle.putString("importToEntityId", serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "Support");
        mBundle.putString("importToModalKey", "0");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 31017);
    }

    /**
     * Must be called after setContentView on the sheet, because findViewById searches the sheet's
     * current content. The close label gets the shared typeface from SupportSpecs.
     */
    private void initializeBottomSheetViews(Dialog bottomSheet) {
        bottomSheetOptListView = (ListView) bottomSheet.findViewById(com.selvimex.support.R.id.bottomSheetOptListView);
        sheet_heading_label = (TextView) bottomSheet.findViewById(com.selvimex.support.R.id.sheet_heading_label);
        closeIconTxt = (TextView) bottomSheet.findViewById(com.selvimex.support.R.id.closeIconTxt);
        closeIconTxt.setTypeface(SupportSpecs.getInstance().typeFace);
    }

    /**
     * Applies only under the client flag. For dealer warranty claims, the refresh icon is shown
     * only in the Draft and Additional Info Required statuses. For RMA service work orders (either
     * spelling of the subcategory), two footer rows and the refresh icon are hidden.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (isTRIMBLE_Client) {
            if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                switch (serviceEntity.getEntityCategory()) {
                    case "DealerWarrantyClaimRequest":

                        // A null status fails this test and falls to the else branch, so the
                        // refresh icon is shown.
                        if (serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                            txtparttotalrefresh.setVisibility(View.GONE);
                        } else {
                            txtparttotalrefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "RMA":

                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    ll_partamt_extn_extn04.setVisibility(View.GONE);
                                    ll_requester_extn02_extn_04.setVisibility(View.GONE);
                                    txtparttotalrefresh.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        break;
                }
            }

        }
    }

    /**
     * The adapter is set only when the first service request has at least one part.
     */
    private void setData() {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
            setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
        }
    }

    /**
     * Writes the screen's state back into serviceEntity. The first request's parts list is
     * replaced by the list from the object getSkeletonOfServiceEntity returns for this entity, or
     * by an empty list when that has none. With SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER, the
     * part assistance text is stored as the extension's extn03Code.
     */
    private void assignValuesToGlobalReference() {
        ServiceEntity tempServiceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestPart> serviceEntityRequestParts;
        if (tempServiceEntity.getServiceRequests().get(0) != null && tempServiceEntity.getServiceRequests().get(0).getParts() != null) {
            serviceEntityRequestParts = tempServiceEntity.getServiceRequests().get(0).getParts();
        } else {
            serviceEntityRequestParts = new ArrayList<>();
        }
        serviceEntity.getServiceRequests().get(0).setParts(serviceEntityRequestParts);

        EntityExtension serviceEntityExtension;
        if (serviceEntity.getExtension() != null) {
            serviceEntityExtension = serviceEntity.getExtension();
        } else {
            serviceEntityExtension = new EntityExtension();
        }

        // An extension object is set on the entity only in this branch, so without the feature an
        // entity that has no extension keeps none.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")) {
            if (et_part_assistance_value.getText() != null) {
                serviceEntityExtension.setExtn03Code(et_part_assistance_value.getText().toString());
            }
            serviceEntity.setExtension(serviceEntityExtension);
        }
    }

    /**
     * @param view views
     */
    private void initializeViews(View view) {
        // Views of the list area. The add and import icon labels get the shared typeface from
        // SupportSpecs.
        addRows = (Button) view.findViewById(R.id.btn_addRows);
        ll_header_buttons = (LinearLayout) view.findViewById(R.id.ll_header_buttons);
        rl_add_parts = (RelativeLayout) view.findViewById(R.id.rl_add_parts);
        rl_import_parts = (RelativeLayout) view.findViewById(R.id.rl_import_parts);
        tv_add_icon = (TextView) view.findViewById(R.id.tv_add_icon);
        tv_add_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_import_icon = (TextView) view.findViewById(R.id.tv_import_icon);
        tv_import_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_add_parts = (TextView) view.findViewById(R.id.tv_add_parts);
        tv_import = (TextView) view.findViewById(R.id.tv_import);
        partsListView = (MZVerticalListView) view.findViewById(R.id.partsList);
        ll_part_exclude_header = (LinearLayout) view.findViewById(R.id.ll_part_exclude_header);
    }

    /**
     * Copies amounts into the footer only when SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER is on.
     * Each value is written only when its source is non-null, so missing values keep the view's
     * current text. It runs in onCreateView and again after each successful recalculation.
     */
    private void setFooterValues() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")) {

            // Requester extension decimals feed the rate fields: extn01 the parts discount, extn02
            // the reimbursement rate, and extn03 the accessory discount.
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null) {
                if ( serviceEntity.getRequester().getExtension().getExtn01Decimal()!=null) {
                    tv_parts_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn01Decimal());
                }
                if ( serviceEntity.getRequester().getExtension().getExtn02Decimal()!=null) {
                    tv_parts_reim_rate_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal());
                }
                if ( serviceEntity.getRequester().getExtension().getExtn03Decimal()!=null) {
                    tv_acce_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn03Decimal());
                }
                // extn02Decimal is shown a second time with a percent sign appended, so a value of
                // 15 appears as 15%.
                if ( serviceEntity.getRequester().getExtension().getExtn02Decimal()!=null)
                tv_additional_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal() + "%");

            }
            // The entity's part amount extension feeds the subtotals: extn01 parts and
            // accessories, extn03 parts, extn04 reimbursement and extn05 accessories. These come
            // from the entity level, unlike the list header, which reads the first service
            // request's part amount.
            if (serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getExtension() != null) {
                if ( serviceEntity.getPartAmount().getExtension().getExtn01Decimal()!=null)
                   tv_parts_acces_subtotal_value.setText(serviceEntity.getPartAmount().getExtension().getExtn01Decimal());
                if ( serviceEntity.getPartAmount().getExtension().getExtn03Decimal()!=null) {
                    parts_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn03Decimal());
                }
                if ( serviceEntity.getPartAmount().getExtension().getExtn04Decimal()!=null) {
                    tv_reimbursement_vale.setText(serviceEntity.getPartAmount().getExtension().getExtn04Decimal());
                }
                if (serviceEntity.getPartAmount().getExtension().getExtn05Decimal() != null)
                    tv_accessories_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn05Decimal());

            }

            // Restores the part assistance text that assignValuesToGlobalReference stored in
            // extn03Code.
            if(serviceEntity.getExtension()!=null && serviceEntity.getExtension().getExtn03Code()!=null){
                et_part_assistance_value.setText(serviceEntity.getExtension().getExtn03Code());   }

            // The footer total is the entity-level total, while the list header shows the
            // request-level one.
            if (serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getTotalAmount() != null) {
                tv_total_part_amount_value.setText(serviceEntity.getPartAmount().getTotalAmount());
            }

        }
    }

    /**
     * @param footerView footerView View of parts
     */
    private void addFooterToList(View footerView) {

        // initFooterViews must run first, since every later step in this method uses the views it
        // binds.
        initFooterViews(footerView);

        // Feature flags can hide the part order and part return buttons outright. The listeners
        // below are still wired whenever the visibility checks pass.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_PO_OPTION")) {
            createPartOrder.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_RETURN_OPTION")) {
            createPartReturn.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")) {
            ll_part_amount_details.setVisibility(View.VISIBLE);
        }

        // The part assistance row is shown only for dealer warranty claim requests with
        // SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER on.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER") && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    ll_part_assistance.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The more and less labels swap the summary line and the detail block.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more_details.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
            }
        });
        tv_less_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.VISIBLE);
                ll_more_details.setVisibility(View.GONE);
            }
        });

        //Create PO option
        if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility()) {
            // A button gets a listener only when SupportActionHandler allows that option.
            // Otherwise it gets the invisible background and no listener, so a tap does nothing.
            createPartOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActionHandler.getInstance().requestGeneratePartsOrder();
                }
            });
        } else {
            createPartOrder.setBackground(getResources().getDrawable(R.drawable.support_invisible_bg_button_save));
        }
        //Create return option
        if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
            createPartReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActionHandler.getInstance().requestGeneratePartsReturn();
                }
            });
        } else {
            createPartReturn.setBackground(getResources().getDrawable(R.drawable.support_invisible_bg_button_save));
        }
        // Manual recalculation through the refresh icon is wired only under the client flag.
        if (isTRIMBLE_Client) {
            txtparttotalrefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partsRefreshCalculateAmounts();

                }
            });
        }
        // Footer locking runs last so that it acts on the part assistance field bound above.
        checkForEditModeInFooter();

    }


    /**
     * Binds every footer view from the fragment's layout and gives the icon labels the shared
     * typeface.
     */
    private void initFooterViews(View footerView) {
        createPartOrder = (Button) footerView.findViewById(R.id.su_New_CreatePO);
        createPartReturn = (Button) footerView.findViewById(R.id.su_New_CreatePR);
        ll_part_amount_details = (LinearLayout) footerView.findViewById(R.id.ll_part_amount_details);
        tv_total_part_amount_text = (TextView) footerView.findViewById(R.id.tv_total_part_amount_text);
        tv_total_part_amount_value = (TextView) footerView.findViewById(R.id.tv_total_part_amount_value);
        ll_more = (LinearLayout) footerView.findViewById(R.id.ll_more);
        tv_more = (TextView) footerView.findViewById(R.id.tv_more);
        ll_more_details = (LinearLayout) footerView.findViewById(R.id.ll_more_details);

        ll_discount = (LinearLayout) footerView.findViewById(R.id.ll_discount);
        tv_discount_txt = (TextView) footerView.findViewById(R.id.tv_discount_txt);
        tv_parts_discount_txt = (TextView) footerView.findViewById(R.id.tv_parts_discount_txt);
        tv_parts_discount_value = (TextView) footerView.findViewById(R.id.tv_parts_discount_value);
        tv_parts_reim_rate_txt = (TextView) footerView.findViewById(R.id.tv_parts_reim_rate_txt);
        tv_parts_reim_rate_value = (TextView) footerView.findViewById(R.id.tv_parts_reim_rate_value);
        tv_acce_discount = (TextView) footerView.findViewById(R.id.tv_acce_discount);
        tv_acce_discount_value = (TextView) footerView.findViewById(R.id.tv_acce_discount_value);

        ll_before_discount = (LinearLayout) footerView.findViewById(R.id.ll_before_discount);
        tv_before_discount = (TextView) footerView.findViewById(R.id.tv_before_discount);
        tv_parts_acces_subtotal = (TextView) footerView.findViewById(R.id.tv_parts_acces_subtotal);
        tv_parts_acces_subtotal_value = (TextView) footerView.findViewById(R.id.tv_parts_acces_subtotal_value);
        ll_after_discount = (LinearLayout) footerView.findViewById(R.id.ll_after_discount);
        txt_after_discount = (TextView) footerView.findViewById(R.id.txt_after_discount);

        tv_parts_sub_total_txt = (TextView) footerView.findViewById(R.id.tv_parts_sub_total_txt);
        parts_sub_total_value = (TextView) footerView.findViewById(R.id.parts_sub_total_value);
        ll_partamt_extn_extn04 = (LinearLayout) footerView.findViewById(R.id.ll_partamt_extn_extn04);
        tv_reimbursement_txt = (TextView) footerView.findViewById(R.id.tv_reimbursement_txt);
        tv_reimbursement_vale = (TextView) footerView.findViewById(R.id.tv_reimbursement_vale);
        tv_accessories_sub_total_txt = (TextView) footerView.findViewById(R.id.tv_accessories_sub_total_txt);
        tv_accessories_sub_total_value = (TextView) footerView.findViewById(R.id.tv_accessories_sub_total_value);

        ll_less = (LinearLayout) footerView.findViewById(R.id.ll_less);

        ll_footer_layout = (LinearLayout) footerView.findViewById(R.id.ll_footer_layout);
        ll_requester_extn02_extn_04 = (LinearLayout) footerView.findViewById(R.id.ll_requester_extn02_extn_04);
        tv_less_txt = (TextView) footerView.findViewById(R.id.tv_less_txt);
        tv_additional_value = (TextView) footerView.findViewById(R.id.tv_additional_value);
        // Find Button for part amount refresh
        txtparttotalrefresh = (TextView) footerView.findViewById(R.id.txtparttotalrefresh);
        txtparttotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_part_assistance = (LinearLayout) footerView.findViewById(R.id.ll_part_assistance);
        tv_part_assistance_field = (TextView) footerView.findViewById(R.id.tv_part_assistance_field);
        et_part_assistance_value = (EditText) footerView.findViewById(R.id.et_part_assistance_value);
        part_assistance_value_et_close_btn = (TextView) footerView.findViewById(R.id.part_assistance_value_et_close_btn);
        part_assistance_value_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        // Links the assistance field to its close label through EditTextClearWatcher, using the
        // same typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_part_assistance_value, part_assistance_value_et_close_btn, SupportSpecs.getInstance().typeFace);
        //Apply Branding
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), createPartOrder);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), createPartReturn);
    }

    /**
     * Adds a non-interactive text row with the request-level total as the list's first position. A
     * missing total shows as 'Total Part Amt:000'. The row is built once here, so later
     * recalculations update only the footer total.
     */
    private void addHeaderToList() {
        TextView totalPartAmt = new TextView(SupportSpecs.getInstance().getActivityInstance());
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getPartAmount() != null && serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount() != null) {
            totalPartAmt.setText("Total Part Amt:" + serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount());
        } else {
            totalPartAmt.setText("Total Part Amt:000");
        }
        totalPartAmt.setGravity(Gravity.END);
        totalPartAmt.setPadding(0, 0, 15, 20);
        // addHeaderView is called before any adapter is set (setData runs later), which older
        // ListView versions require.
        partsListView.addHeaderView(totalPartAmt);
        totalPartAmt.setClickable(false);
        totalPartAmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Binds the section header views and sets the default title and page label. setUpSectionHeader
     * and displayLocaleLabels may replace both texts.
     */
    private void initializeHeaderViews(View headerView) {
        leftArrowIcon = (TextView) headerView.findViewById(R.id.fragment_header_arrow_prev);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) headerView.findViewById(R.id.fragment_header_arrow_next);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        headerTitle = (TextView) headerView.findViewById(R.id.fragment_header_text);
        fragmentCount = (TextView) headerView.findViewById(R.id.fragment_header_fragment_count);
        tv_spinner = (ActionBarSpinner) headerView.findViewById(R.id.fragment_header_spinner_dropdown);
        headerTitle.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PARTS_TITLE));
        fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
    }

    /**
     * Method to set up action bar
     **/
    private void setUpActionBar() {

        // Configures the host activity's static action bar views, choosing the host by
        // SupportConstants.IS_IN_COPY_MODE. The four branches below differ only in the title
        // source, the back target and the host.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String actionBarTitle = "";
            // The title comes from actionBarInfo when it has summary items, otherwise from the
            // section header. getLocaleString takes a locale code and a fallback title.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);

                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                // The back arrow goes to the summary through the screen code summery.
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }

                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
                // With SPRT_OPTION_ADD_PART_ONLY, the add action moves to the action bar's
                // newoperation button and the in-fragment buttons are hidden.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                    SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
                    ll_header_buttons.setVisibility(View.GONE);
                }
                // The button's icon text differs under the client flag.
                if (isTRIMBLE_Client) {
                    SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
                } else {
                    SupportCopyActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
                }
                SupportCopyActivity.newoperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Under the client flag, a part can be added only once the first product
                        // carries an extn11Code, which searchParts uses as the service BOM id;
                        // without it an error dialog is shown and the button stays. The button is
                        // hidden once the lookup or part screen opens, and onResume shows it
                        // again.
                        if (isTRIMBLE_Client) {
                            if (isExtn11CodeAvailable()) {
                                searchParts();
                                SupportCopyActivity.newoperation.setVisibility(View.GONE);
                            } else {
                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), getString(R.string.add_part_error_msg), getString(R.string.info), getString(R.string.add_part_error_msg), getString(R.string.MSG_OK));
                            }
                        } else {
                            // Without the client flag, the button opens the part info screen for a
                            // new part.
                            partPosition = -1;
                            SupportNewPartsInfoFragment part_infoFragment = new SupportNewPartsInfoFragment();
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            navigationHandler.navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(), part_infoFragment);
                            SupportCopyActivity.newoperation.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                // The same setup for the non-copy host, SupportNewActivity.
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }

                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                    SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
                    ll_header_buttons.setVisibility(View.GONE);
                }
                if (isTRIMBLE_Client) {
                    SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
                } else {

                    SupportNewActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
                }
                SupportNewActivity.newoperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isTRIMBLE_Client) {
                            if (isExtn11CodeAvailable()) {
                                searchParts();
                                SupportNewActivity.newoperation.setVisibility(View.GONE);
                            } else {
                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), getString(R.string.add_part_error_msg), getString(R.string.info), getString(R.string.add_part_error_msg), getString(R.string.MSG_OK));
                            }
                        } else {
                            partPosition = -1;
                            SupportNewPartsInfoFragment part_infoFragment = new SupportNewPartsInfoFragment();
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            navigationHandler.navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(), part_infoFragment);
                            SupportNewActivity.newoperation.setVisibility(View.GONE);
                        }

                    }
                });
            }


        } else {
            //Displaying action bar items
            if (SupportConstants.IS_IN_COPY_MODE) {
                // Without the section header feature, the title is the fixed SUPPORT_PARTS string.
                // The back arrow opens SupportNewSummeryFragment directly instead of going through
                // a screen code.
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_PARTS));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler navigationHandler = NavigationHandler.getInstance();
                        navigationHandler.navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);

                    }

                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                    SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
                    ll_header_buttons.setVisibility(View.GONE);
                }
                if (isTRIMBLE_Client) {
                    SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
                } else {

                    SupportCopyActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
                }

                SupportCopyActivity.newoperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isTRIMBLE_Client) {
                            if (isExtn11CodeAvailable()) {
                                searchParts();
                                SupportCopyActivity.newoperation.setVisibility(View.GONE);
                            } else {
                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), getString(R.string.add_part_error_msg), getString(R.string.info), getString(R.string.add_part_error_msg), getString(R.string.MSG_OK));
                            }
                        } else {
                            partPosition = -1;
                            SupportNewPartsInfoFragment part_infoFragment = new SupportNewPartsInfoFragment();
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            navigationHandler.navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(), part_infoFragment);
                            SupportCopyActivity.newoperation.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                // The non-copy host variant of the branch above.
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PARTS));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler navigationHandler = NavigationHandler.getInstance();
                        navigationHandler.navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);

                    }

                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                    SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
                    ll_header_buttons.setVisibility(View.GONE);
                }
                if (isTRIMBLE_Client) {
                    SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
                } else {

                    SupportNewActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
                }
                SupportNewActivity.newoperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isTRIMBLE_Client) {

                            if (isExtn11CodeAvailable()) {
                                searchParts();
                                SupportNewActivity.newoperation.setVisibility(View.GONE);
                            } else {
                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), getString(R.string.add_part_error_msg), getString(R.string.info), getString(R.string.add_part_error_msg), getString(R.string.MSG_OK));
                            }
                        } else {
                            partPosition = -1;
                            SupportNewPartsInfoFragment part_infoFragment = new SupportNewPartsInfoFragment();
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            navigationHandler.navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(), part_infoFragment);
                            SupportNewActivity.newoperation.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }
    }

    /**
     * True only when the first product of the first service request has an extension whose
     * extn11Code is non-null and non-empty. A request without products gives false, and isEmpty
     * makes a zero-length code count as missing.
     */
    private boolean isExtn11CodeAvailable() {
        return serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Code() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Code().isEmpty();
    }

    /**
     * Walks the same chain as isExtn11CodeAvailable but tests extn08Code instead.
     */
    private boolean isExtn08CodeAvailable() {
        return serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().isEmpty();
    }

    /**
     * on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one with NavigationHandler each time it returns
        // to the foreground.
        NavigationHandler.getInstance().setCurrentFragment(this);

        // Restores the action bar add button that onPause hid. Under the client flag, the button
        // appears and the in-fragment buttons hide only in the Draft and Additional Info Required
        // statuses with SPRT_OPTION_ADD_PART_ONLY. Any other known status hides the button, and a
        // null status changes nothing.
        if (isTRIMBLE_Client) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                        if (SupportConstants.IS_IN_COPY_MODE) {
                            SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
                        } else {
                            SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
                        }
                        ll_header_buttons.setVisibility(View.GONE);
                    }
                } else {
                    if (SupportConstants.IS_IN_COPY_MODE) {
                        SupportCopyActivity.newoperation.setVisibility(View.GONE);
                    } else {
                        SupportNewActivity.newoperation.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Without the client flag and with SPRT_OPTION_ADD_PART_ONLY on, the button is hidden
            // only for a known status other than Draft or NeedInfo, and a missing entity or status
            // shows it. The in-fragment buttons are hidden in both cases.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                    if (SupportConstants.IS_IN_COPY_MODE) {
                        SupportCopyActivity.newoperation.setVisibility(View.GONE);
                    } else {
                        SupportNewActivity.newoperation.setVisibility(View.GONE);
                    }
                } else {
                    if (SupportConstants.IS_IN_COPY_MODE) {

                        SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
                    } else {
                        SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
                    }
                }

                ll_header_buttons.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPause() {
        // The keyboard is hidden and edits are written back before the next screen reads the
        // entity.
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
        // newoperation belongs to the host activity's action bar, so it is hidden here; otherwise
        // it would stay on the next screen.
        if (SupportConstants.IS_IN_COPY_MODE) {
            if (SupportCopyActivity.newoperation != null) {
                SupportCopyActivity.newoperation.setVisibility(View.GONE);
            }
        } else {
            if (SupportNewActivity.newoperation != null) {
                SupportNewActivity.newoperation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only when save or submit passed client-side validation. Every other item,
        // whether handled here or not, returns false.
        boolean passValidation = true;
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_save) {
            // Edits are written back before validation so that clientSideValidation and saveData
            // see the current parts and assistance text.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                passValidation = false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                passValidation = false;
            }
        } else if (item.getItemId() == R.id.support_create_so) {
            // These actions use the entity without the write-back. Copy, delete and print take the
            // entity straight from SupportProductDetails.
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            passValidation = false;
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
            passValidation = false;
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
            passValidation = false;
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
            passValidation = false;
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
            passValidation = false;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
            passValidation = false;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            passValidation = false;
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            passValidation = false;
        } else {
            passValidation = false;
        }
        return passValidation;
    }

    /**
     * Method to handle click events on section header
     **/
    private void setUpSectionHeader(View view) {
        // With the section header feature, the title and screen number come from sectionHeader,
        // and the header spinner lists actionBarInfo's summary items; choosing one navigates by
        // its code. Without summary items, the spinner and the title's drawables are removed.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            fragmentCount.setText(sectionHeader.getScreenNumber());

            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                // The position passed to the listener indexes the same summary item list the
                // adapter was built from.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Without the feature, the spinner is hidden and a tap on the title does nothing. The
            // adapter still comes from the PARTS entry of SupportActionHandler's child items map
            // when one exists.
            tv_spinner.setVisibility(View.GONE);
            headerTitle.setCompoundDrawables(null, null, null, null);
            headerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("PARTS") != null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("PARTS"));
                tv_spinner.setAdapter(adapterSpinner);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Looks the PARTS entry up again at selection time, so the map must still hold
                    // it when an item is chosen.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("PARTS").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Set the Adapter data
     */
    private void setAdapterForPartList(List partList) {
        // A new adapter is built for every change to the list, including after deletions and
        // imports.
        SupportNewPartListAdapter adapter = new SupportNewPartListAdapter(SupportSpecs.getInstance().getActivityInstance(), partList);
        partsListView.setAdapter(adapter);

    }

    private void initBrandPropertiesObject() {
        // The brand manager may have no properties registered under this class name, and the
        // fallback object spares applyBranding a null check on the object itself.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * To apply branding
     */
    private void applyBranding(View view) {

        // Color and size are applied only when non-empty. Color.parseColor accepts a value such as
        // #FF0000 and throws IllegalArgumentException on text it cannot parse, and
        // Float.parseFloat throws NumberFormatException on a malformed size.
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Only the right arrow's icon can be replaced through BrandingHelper; the left arrow takes
        // just the color and size.
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
    }

    public void displayLocaleLabels(View v) {

        // The title changes only when a localized label exists. The two option labels always go
        // through getLocaleString, with their plain strings as fallback.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO)) != null)
            headerTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO)));
        tv_import.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_sprt_import_from), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sprt_import_from)));
        tv_add_parts.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_sprt_add_part), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PARTS_ADDROWS)));
    }

    /**
     * Locks the screen in edit or submit mode. Under the client flag it locks unless the status is
     * Draft or Additional Info Required. Otherwise it locks unless the status is Draft or NeedInfo
     * and the entity is not locked by another user, so a Draft locked by someone else is locked
     * too; with no status, nothing is locked.
     */
    private void checkForEditMode(View view) {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (isTRIMBLE_Client) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

                    } else {
                        handleFieldsBasedOnStatus(view);
                    }
                } else {
                    if (!((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) && !SupportActionHandler.getInstance().lockedByOtherUser)) {
                        handleFieldsBasedOnStatus(view);
                    }
                }
            }
        }
    }

    /**
     * Locking disables the add row button, withdraws the delete menu, hides the in-fragment
     * buttons and hides the current host's action bar add button.
     */
    private void handleFieldsBasedOnStatus(View view) {
        addRows.setEnabled(false);
        unregisterForContextMenu(partsListView);
        ll_header_buttons.setVisibility(View.GONE);
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.newoperation.setVisibility(View.GONE);
        } else {
            SupportNewActivity.newoperation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu item id is the raw list position, header included.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        menu.add(0, position, 0, getString(R.string.SUPPORT_CONTEXT_DELETE));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The item is recognised by its title, so it depends on the same SUPPORT_CONTEXT_DELETE
        // string used in onCreateContextMenu. The position is turned into a part index with the
        // same header offset as a row tap.
        if (item.getTitle().equals(this.getString(R.string.SUPPORT_CONTEXT_DELETE))) {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER")) {
                displayPartsDeleteConfirmationMessage(info.position);
            } else {
                displayPartsDeleteConfirmationMessage(info.position - 1);
            }

        }
        return false;
    }

    public void displayPartsDeleteConfirmationMessage(final int tempPosition) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance());
        alertDialog.setTitle(getString(R.string.MSG_INFO));
        alertDialog.setMessage(getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
        // The part is deleted only on OK, and cancel just closes the dialog.
        alertDialog.setPositiveButton(getString(R.string.MSG_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSlectedPartId(tempPosition);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.SUPPORT_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Removes the part at the given index of the first request's list, in place. An index outside
     * 0..size-1 (such as 3 in a three-part list) or a null entry removes nothing. The adapter is
     * rebuilt either way, and under the client flag amounts are then recalculated.
     */
    public void deleteSlectedPartId(int tempPosition) {
        List<ServiceEntityRequestPart> tempPartList = serviceEntity.getServiceRequests().get(0).getParts();
        if (tempPartList != null) {
            if (tempPosition >= 0 && tempPartList.size() > tempPosition) {
                if (tempPartList.get(tempPosition) != null) {
                    tempPartList.remove(tempPosition);
                }
            }
            setAdapterForPartList(tempPartList);
            if (isTRIMBLE_Client) {
                partsRefreshCalculateAmounts();
            }
        }
    }

    /**
     * Public variant for dealer warranty claim requests. In Draft it uses the
     * SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4 page label and in other statuses
     * SUPPORT_INNER_PAGE_LABEL_NO_1_OF_3, and the title gains a down-arrow drawable. The action
     * bar title is set to the expenses string, or left empty when the status is null.
     */
    public void setUpSectionHeader() {
        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    String titleName = "";
                    if (serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                            fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
                            titleName = getString(R.string.SUPPORT_EXPENSES);

                        } else {
                            fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_3));
                            titleName = getString(R.string.SUPPORT_EXPENSES);
                        }
                        headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.support_spinner_down_arrow_grey, 0);
                    }
                    if (SupportConstants.IS_IN_COPY_MODE) {
                        SupportCopyActivity.setActionBarTitle(titleName);
                    } else {
                        SupportNewActivity.setActionBarTitle(titleName);
                    }
                    break;
            }


        }
    }

    /**
     * Opens the lookup activity with two tabs: one searches service BOM parts by the first
     * product's extn11Code, the other searches all parts by part number. Both carry a price
     * conversion factor from the requester extension's extn08Decimal, or 1.0 when that is missing.
     * Selections return to onActivityResult under request code 1029.
     */
    private void searchParts() {
        ArrayList<LookupTabItem> searchTabsList = new ArrayList<>();
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            // The BOM id is set only when extn11Code is present, which every caller checks before
            // calling.
            attribute.setName("serviceBOMID");
            if (isExtn11CodeAvailable()) {
                attribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Code());

            }
            attribute.setCondition("IN");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("partPriceConversionFactor");
            String priceConversionFactorValue = "1.0";
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null && serviceEntity.getRequester().getExtension().getExtn08Decimal() != null) {
                priceConversionFactorValue = serviceEntity.getRequester().getExtension().getExtn08Decimal();
            }
            attribute1.setValue(priceConversionFactorValue);
            attribute1.setCondition("EQ");
            attributes.add(attribute1);
            searchRequest.setAttributes(attributes);
            // Both requests get a result definition with an empty attribute list.
            searchRequest.setEntityName("RemedyPartPriceServiceBOMWebServiceLookup");
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);
        } catch (Exception e) {
            // A failure while building a request is printed, and the tab goes on with whatever had
            // been set before it.
            e.printStackTrace();
        }

        LookupTabItem curTabItem = new LookupTabItem();
        curTabItem.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SPRT_LOCALE_LABEL_SERVICE_BOM_PARTS, R.string.SPRT_SERVICE_BOM_PARTS));
        curTabItem.setTypeOfSearchFlag("lookup_search");
        curTabItem.setSearchRequest(searchRequest);
        curTabItem.setDbName("support.db");
        curTabItem.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PARTS_JSON));
        curTabItem.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        curTabItem.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
        // The BOM tab allows multi-select, hides the search box, pages by 200 and hides help; the
        // all-parts tab pages by 100 and shows both search and help.
        curTabItem.setIsMultiSelectedLookup(true);
        curTabItem.setHideSearch(true);
        curTabItem.setPageSize("200");
        curTabItem.setShowHelpText(false);
        searchTabsList.add(curTabItem);

        LookupTabItem curTabItem1 = new LookupTabItem();
        curTabItem1.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SPRT_LOCALE_LABEL_SEARCH_ALL_PARTS, R.string.SPRT_SEARCH_ALL_PARTS));
        SearchRequest searchRequest1 = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("partNumber");
            if (isExtn11CodeAvailable()) {
                attribute.setValue("");
            }
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("partPriceConversionFactor");
            String priceConversionFactorValue = "1.0";
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null && serviceEntity.getRequester().getExtension().getExtn08Decimal() != null) {
                priceConversionFactorValue = serviceEntity.getRequester().getExtension().getExtn08Decimal();
            }
            attribute1.setValue(priceConversionFactorValue);
            attribute1.setCondition("EQ");
            attributes.add(attribute1);

            searchRequest1.setAttributes(attributes);
            searchRequest1.setEntityName("RemedyProductCatalogWebServiceLookup");
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();
            meta.setAttributes(responseAttributes);
            searchRequest1.setResultDefn(meta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        curTabItem1.setTypeOfSearchFlag("lookup_search");
        curTabItem1.setSearchRequest(searchRequest1);
        curTabItem1.setDbName("support.db");
        curTabItem1.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), ("support_all_parts_lookup.json")));
        curTabItem1.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        curTabItem1.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
        curTabItem1.setIsMultiSelectedLookup(true);
        curTabItem1.setHideSearch(false);
        curTabItem1.setPageSize("100");
        curTabItem1.setShowHelpText(true);
        searchTabsList.add(curTabItem1);

        // The top-level extras describe the all-parts request and its JSON definition, while
        // LOOKUP_TAB_ITEM_LIST carries both tabs serialized with Gson and IS_MULTI_TAB_LOOKUP
        // marks the multi-tab form.
        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest1));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), ("support_all_parts_lookup.json")));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
        mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
        mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
        mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
        mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));
        mBundle.putString("changed_serial_search_attribute", "partNumber");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1029);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles two result paths: 1029 from the parts lookup and 31017 from the parts catalog.
        // Other request codes and lookup results other than RESULT_OK are ignored.
        if (requestCode == 1029) {

            if (resultCode == Activity.RESULT_OK) {

                if (isTRIMBLE_Client) {
                    // Under the client flag, item_selected is a list of JSON strings, each parsed
                    // as a HomeList; null entries are skipped.
                    ArrayList<String> resultList = data.getStringArrayListExtra("item_selected");
                    Gson gson = new Gson();
                    ArrayList<HomeList> list = new ArrayList<>();
                    if (resultList != null) {
                        for (int i = 0; i < resultList.size(); i++) {
                            if (resultList.get(i) != null) {
                                list.add(gson.fromJson(resultList.get(i), HomeList.class));
                            }
                        }
                    }
                    // getPartList appends the new parts to the current list, reusing the same list
                    // object when it already has parts, so the result holds the old and new parts
                    // together.
                    List<ServiceEntityRequestPart> resultServiceEntityRequestParts = getPartList(list);
                    // The selection is applied only when the result is non-empty and the first
                    // request already has a parts list object; a null parts list discards it.
                    if (resultServiceEntityRequestParts != null && resultServiceEntityRequestParts.size() > 0
                            && serviceEntity != null
                            && serviceEntity.getServiceRequests() != null
                            && serviceEntity.getServiceRequests().get(0).getParts() != null
                            && serviceEntity.getServiceRequests().get(0).getParts().size() >= 0) {

                        if (serviceEntity.getServiceRequests().size() > 0) {
                            serviceEntity.getServiceRequests().get(0).setParts(resultServiceEntityRequestParts);
                        }
                        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int percentage) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse returnResponseObject) {
                                try {
                                    if (returnResponseObject != null && returnResponseObject.getMeta() != null && returnResponseObject.getMeta().getStatus() != null && returnResponseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (returnResponseObject.getItems() != null) {
                                            // On success the response items are serialized and
                                            // handed to setServiceEntityObj. serviceEntity is then
                                            // re-read from SupportProductDetails, so the field
                                            // points to the recalculated entity before the footer
                                            // and list are refreshed.
                                            String serviceEntityObj = new Gson().toJson(returnResponseObject.getItems());
                                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                                            //Set Footer Values
                                            setFooterValues();
                                            setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
                                        }
                                    } else {
                                        SupportActionHandler.getInstance().handleFailureData(returnResponseObject.getMeta());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The write-back runs before the service call so the request carries the
                        // current parts and assistance text.
                        assignValuesToGlobalReference();

                        supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);

                    }
                } else {


                    // Without the client flag, a single JSON item comes back under item_selected
                    // and goes to setSelectedParts.
                    HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    setSelectedParts(homeListItem);
                }

            }
        } else if (requestCode == 31017) {
            // Got part list json data from parts catalog, so process it to update the parts list..
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                try {
                    // Both PICK_LIST_JSON and FROM_CART must be present, but only the first is
                    // read. Its listItems array is parsed and appended exactly as in checkOutCart,
                    // and any parse error is printed and leaves the list unchanged.
                    JSONObject jsonObject = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                    List<PickListItem> cartPickLIst = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                    }.getType());
                    List<ServiceEntityRequestPart> curSRParts = serviceEntity.getServiceRequests().get(0).getParts();
                    if (curSRParts == null) {
                        curSRParts = new ArrayList<>();
                    }
                    curSRParts.addAll(convertPickListToParts(cartPickLIst));
                    serviceEntity.getServiceRequests().get(0).setParts(curSRParts);
                    setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a request part for each pick list item that has a part, copying the id, code, kit
     * flag, type, localized name, quantity as plain text and requested amount. Items without a
     * part are skipped, and a null input returns null instead of a list.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<>();
            for (PickListItem curPickList : cartPickLIst) {
                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                if (curPickList.getPart() != null) {
                    if (curPickList.getPart().getId() != null) {
                        serPart.setPartId(curPickList.getPart().getId());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));
                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    // Only the first entry of getPartIntl supplies the part name.
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    serPart.setPartType(curPickList.getPart().getType());
                    list.add(serPart);
                }
            }
        }
        return list;
    }

    /**
     * Copies code, active flag, kit flag, unit of measure and type from the catalog part into a
     * new domain part. The id is set separately on the request part by the caller.
     */
    private com.selvimex.domain.part.Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        com.selvimex.domain.part.Part domPart = new com.selvimex.domain.part.Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    /**
     * Turns lookup results into request parts. It returns null when the entity has no service
     * request. Otherwise it returns the current parts list with the new parts appended, or a new
     * list holding only the new parts when the current one is null or empty.
     */
    private List<ServiceEntityRequestPart> getPartList(ArrayList<HomeList> homeList) {
        List<ServiceEntityRequestPart> partList = null;
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
            if (serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
                partList = serviceEntity.getServiceRequests().get(0).getParts();
            } else {
                partList = new ArrayList<>();
            }
            if (homeList != null && homeList.size() > 0) {
                for (int i = 0; i < homeList.size(); i++) {
                    ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    // The amount object is attached before the attribute loop because the
                    // TMPPriceChar and partLabourHrs cases write through getPartAmount.
                    part.setPartAmount(partAmount);
                    part.setIsReturn(DEFAULT_RETURN);
                    part.setPartType(DEFAULT_PART_TYPE);
                    partAmount.setRequestedQty(DEFAULT_QTY);
                    partAmount.setRequestedTotalAmount(DEFAULT_EXT_PRICE);
                    partAmount.setActualLaborHrs(DEFAULT_LABOR_HOURS);
                    // Attributes are applied in array order, so when several set the same field
                    // the last one wins. For example, accessory Y after svcPart SERVICE PART ends
                    // as Accessory, and description followed by partsDescription keeps the second
                    // name.
                    Attributes[] attributes = homeList.get(i).getAttributes();
                    for (int attIndex = 0; attIndex < attributes.length; attIndex++) {
                        String name = attributes[attIndex].getName();
                        String value = attributes[attIndex].getValue();

                        switch (name) {
                            case "partNumber":
                                part.setPartCode(value);
                                break;
                            case "description":
                            case "partsDescription":
                                part.setPartName(value);
                                break;
                            case "TMPPriceChar":
                                part.getPartAmount().setRequestedAmount(value);
                                break;
                            // An svcPart value other than SERVICE PART (in any case) leaves the
                            // type unchanged, as does an accessory value other than Y or YES.
                            case "svcPart":
                                if (value != null) {
                                    if (value.equalsIgnoreCase("SERVICE PART")) {
                                        part.setPartType("Service Part");
                                    }
                                }
                                break;
                            case "accessory":
                                if (value != null) {
                                    if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("YES")) {
                                        part.setPartType("Accessory");
                                    }
                                }
                                break;
                            // An empty labor hours value keeps the default 0.00.
                            case "partLabourHrs":
                                if (value!=null && !value.toString().isEmpty()) {
                                    part.getPartAmount().setActualLaborHrs(value);
                                }
                                break;
                        }
                    }
                    // Every result adds a part, even one with no recognised attributes, which then
                    // carries only the defaults.
                    partList.add(part);
                }
            }
        }
        return partList;
    }

    private void setSelectedParts(HomeList homeListItem) {

        if (homeListItem != null && homeListItem.getAttributes() != null) {
            Attributes[] attributes = homeListItem.getAttributes();
            if (attributes.length >= 0) {
                for (Attributes tempAttribute : attributes) {
                    String attributeName = tempAttribute.getName();
                    String attributeValue = tempAttribute.getValue();

                    switch (attributeName) {
                        case "master_Code":

                            break;
                    }

                }

            }
        }

    }


    /**
     * Recalculates amounts on the server by writing edits back and then calling
     * doCalculateAmountsServiceCall. On success the entity is replaced as in onActivityResult and
     * the footer is refreshed, but the list adapter is not rebuilt. A failure status goes to
     * handleFailureData, and any exception is printed.
     */
    private void partsRefreshCalculateAmounts() {
        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse returnResponseObject) {
                try {
                    if (returnResponseObject != null && returnResponseObject.getMeta() != null && returnResponseObject.getMeta().getStatus() != null && returnResponseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (returnResponseObject.getItems() != null) {
                            String serviceEntityObj = new Gson().toJson(returnResponseObject.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            //Set Footer Values
                            setFooterValues();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(returnResponseObject.getMeta());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        assignValuesToGlobalReference();

        supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);
    }

    /*
     * check for edit mode in Footer
     * */
    private void checkForEditModeInFooter() {
        // In edit or submit mode, with a status and SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER on,
        // the assistance field is locked unless the status is Draft or Additional Info Required.
        // This check uses those status names regardless of the client flag.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

                    } else {
                        handleFooterFieldsBasedOnStatus();
                    }
                }

            }
        }
    }

    /**
     * Footer locking consists of the part assistance field alone.
     */
    private void handleFooterFieldsBasedOnStatus() {
        nonEditablePartassistanceField();
    }

    /*
    *
    * Assist Part Value non editable field
    * */
    private void nonEditablePartassistanceField() {
        // Greys the label and value, disables editing, clears the hint and hides the clear button,
        // so the stored value can be read but not changed.
        tv_part_assistance_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_part_assistance_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_part_assistance_value.setEnabled(false);
        et_part_assistance_value.setHint("");
        part_assistance_value_et_close_btn.setVisibility(View.GONE);
    }
}
