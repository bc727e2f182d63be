/*
 * Shows the records related to the current support entity in a list and wires this screen into the
 * support activity's action bar, section header and options menu. onCreateView reads the entity
 * from the SupportProductDetails singleton and builds two header objects for the "related"
 * section. It binds the views, configures the header, then starts an asynchronous fetch. The fetch
 * callback stores the parsed relations in entityRelationHelperObj and fills the list adapter, and
 * list clicks later read that same field to open the tapped record. Arrow and spinner navigation
 * is set up or acted on only when the feature "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is
 * included.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EntityRelationsAdapter;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportViewRelatedFragment extends Fragment {
    private ListView related_list;

    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    private SupportSummaryDomain actionBarInfo;
    private SupportSummaryDomain sectionHeader;
    private TextView related_headerTitle,related_section_number;
    private ActionBarSpinner tv_spinner;
    public ActionBarSpinner ea_activity_spinner_dropdown;
    private TextView leftArrowIcon, rightArrowIcon;
    /**
     * Null until a successful fetch completes, so list taps before then find no relations and do
     * nothing; its relations list is also the list given to the adapter, which keeps click
     * positions aligned with rows.
     */
    EntityRelationHelper entityRelationHelperObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.supportrelated, container, false);
        View headerView = view.findViewById(R.id.support_related_header);

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Two calls with the same arguments: actionBarInfo's summary items decide the title source
        // and feed the header spinner, while sectionHeader supplies the header title, screen
        // number and arrow target codes.
        actionBarInfo = supportHelper.getSectionHeaderObject("related",null);
        sectionHeader = supportHelper.getSectionHeaderObject("related",null);
        // Views must be bound before the setup calls and the listeners below, because those
        // dereference the view fields directly.
        initializeViews(view);
        initializeHeaderViews(headerView);

        setUpActionBar();
        setUpSectionHeader();

        setHasOptionsMenu(true);
        // Returns at once; the list stays empty until the callback sets an adapter.
        retrieveRelatedEntityDetails();

        // navigate to the specific screen when user clicks on Section Header Left Icon
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feature check runs at click time, so the arrows do nothing while the feature
                // is not included.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            }
        });

        // navigate to the specific screen when user clicks on Section Header Right Icon
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }
            }
        });

        related_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entityRelationHelperObj's relations list, the same list
                // backing the adapter.
                moveToRespectedSmartBlock(position);
            }
        });
        return view;
    }



    /**
     * Maps the trimmed entity type of the tapped relation to a target code and opens it; for
     * example " Order " trims to "Order" and opens "PURCHASE_ORDER" with the relation's entity
     * code. "SupportRequest", "Return" and unknown types do nothing. Any exception, such as a
     * position outside the relations list, is printed and swallowed.
     */
    private void moveToRespectedSmartBlock(int position) {
        try {
            // Requires a loaded, non-empty relations list and a non-null type and code on the
            // tapped relation before switching.
            if(entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0 && entityRelationHelperObj.getRelations().get(position).getEntityType() != null && entityRelationHelperObj.getRelations().get(position).getEntityCode() != null) {
                switch ((entityRelationHelperObj.getRelations().get(position).getEntityType()).trim()) {
                    case "ServiceOrder":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "SERVICE_ORDER", entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "SupportRequest":
                        break;
                    case "InspectionForm":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "SB_INSPECTION", entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "Order":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(), "PURCHASE_ORDER", entityRelationHelperObj.getRelations().get(position).getEntityCode(),3,null);
                        break;
                    case "Return":
                        break;
                    default:
                        break;
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from the current entity and runs the retrieval task, whose listener
     * turns a successful response into list rows.
     */
    private void retrieveRelatedEntityDetails() {
        AsyncTaskListener retrieveRelatedEntityListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Only a status matching "SUCCESS" ignoring case, with non-null items,
                    // proceeds; other responses leave the list unchanged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        // The items are serialized back to JSON and re-parsed so the first element
                        // can be deserialized into EntityRelationHelper; with items [A, B] only A
                        // is used and B is ignored.
                        String entityRelObj = new Gson().toJson(mizeResponse.getItems());
                        if (entityRelObj != null) {
                            JSONArray jsonArray = new JSONArray(entityRelObj);
                            if(jsonArray.length() > 0) {
                                JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                if(entityRelatedObj != null){
                                    entityRelationHelperObj = new Gson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                    // The adapter is set only when relations are non-empty, so an
                                    // empty result leaves the list without rows.
                                    if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null && entityRelationHelperObj.getRelations().size() > 0) {
                                        EntityRelationsAdapter adapter = new EntityRelationsAdapter(SupportSpecs.getInstance().getActivityInstance(), entityRelationHelperObj.getRelations());
                                        related_list.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // No request is sent unless the entity has both a code and a type; the list then stays
        // empty.
        if (serviceEntity != null && serviceEntity.getEntityCode() != null &&serviceEntity.getEntityType() != null  ){
            Bundle bundle = new Bundle();
            try {
                JSONObject mainObj = new JSONObject();
                // The body becomes {"sourceEntityId": code, "sourceEntityType": type}, passed to
                // the task as a string under "ENTITY_RELATION_STRING".
                mainObj.put("sourceEntityId", serviceEntity.getEntityCode());
                mainObj.put("sourceEntityType", serviceEntity.getEntityType() );
                String jsonObj = mainObj.toString();
                bundle.putString("ENTITY_RELATION_STRING", jsonObj);
                // Runs on AsyncTaskManager.THREAD_POOL rather than the default serial executor.
                new RetrieveEntityRelationsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, retrieveRelatedEntityListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void initializeViews(View view) {
        related_list = (ListView) view.findViewById(R.id.related_list);
    }

    /**
     * Both arrow labels get the shared typeface from SupportSpecs.
     */
    public void initializeHeaderViews(View headerView) {
        leftArrowIcon = (TextView) headerView.findViewById(R.id.fragment_header_arrow_prev);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) headerView.findViewById(R.id.fragment_header_arrow_next);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        related_headerTitle = (TextView) headerView.findViewById(R.id.fragment_header_text);
        tv_spinner = (ActionBarSpinner) headerView.findViewById(R.id.fragment_header_spinner_dropdown);
        related_section_number =(TextView) headerView.findViewById(R.id.fragment_header_fragment_count);
    }

    /**
     * The title comes from actionBarInfo when it has summary items, otherwise from sectionHeader;
     * each is localized by its locale code with the raw title as fallback. The calls below write
     * to static views on SupportViewActivity, so that activity's views must already exist.
     */
    public void setUpActionBar() {

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String s = actionBarInfo.getSummeryItems() !=null && actionBarInfo.getSummeryItems().size()>0? LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()) : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(s);
        }

        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

        // navigate to support view fragment when user clicks back arrow in the action bar
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                SupportViewFragment supportViewFragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), supportViewFragment);
            }
        });

        // Tapping the title area opens the action bar dropdown by simulating a click on it.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * Fills the section header only when the navigation feature is included; otherwise the header
     * views keep their layout defaults.
     */
    public void setUpSectionHeader() {

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            related_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            related_section_number.setText(sectionHeader.getScreenNumber());

            // add spinner dropdown if page summery items are available

            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                related_headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the header title opens the spinner, acting as its visible
                        // trigger.
                        tv_spinner.performClick();

                    }
                });
                // The listener fires even when the same item is chosen again, so reselecting the
                // current entry still navigates; the position indexes the same summary items given
                // to the spinner adapter.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // With no summary items, the spinner is hidden and the title's compound drawables
                // are cleared.
                tv_spinner.setVisibility(View.GONE);
                related_headerTitle.setCompoundDrawables(null,null,null,null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored; the menu ids below decide the return value.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_edit) {
            // The global edit flag is set before moving, with "related" passed as the originating
            // section.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("related");
            return true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (item.getItemId() == R.id.support_delete) {
            // Delete and print fall through to return false even after being handled.
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

        }else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

}
