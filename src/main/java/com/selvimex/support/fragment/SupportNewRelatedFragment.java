/*
 * Shows the entities related to the current support entity in a list, fetches them in the
 * background and opens a tapped entry in its own screen. The header title and number, the arrows,
 * the header spinner and the action bar are driven by section objects that SupportHelper builds
 * for "related". All of that navigation is active only when the feature
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE is included. The action bar belongs to
 * SupportCopyActivity in copy mode and to SupportNewActivity otherwise. onResume registers this
 * fragment as the current one and points navigation at the sub container. The options menu sends
 * save, submit, create, copy, delete and print requests to SupportActionHandler.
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
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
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

public class SupportNewRelatedFragment extends Fragment {

    private ListView related_list;
    /**
     * Supplies the header title, screen number and the left and right screen codes used by the
     * arrows.
     */
    private SupportSummaryDomain sectionHeader;//holds single section header info
    /**
     * Supplies the summary items for the header spinner and the action bar title when those items
     * exist.
     */
    private SupportSummaryDomain actionBarInfo; //holds summary actionbar info
    ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    EntityRelationHelper entityRelationHelperObj;
    private TextView leftArrowIcon;
    private TextView rightArrowIcon;
    private TextView related_headerTitle;
    private TextView related_section_number;
    private ActionBarSpinner tv_spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.supportrelated, container, false);
        View headerView = v.findViewById(R.id.support_related_header);
        // Read once when the view is created; a null entity or a missing code or type means no
        // relations are requested.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both objects come from identical calls, but they are kept as separate instances, one for
        // the action bar and one for the section header.
        actionBarInfo = supportHelper.getSectionHeaderObject("related", null);
        sectionHeader = supportHelper.getSectionHeaderObject("related", null);

        // initializeHeaderViews must run before setUpSectionHeader, which uses tv_spinner, the
        // header title and the number views assigned there.
        initializeViews(v);
        initializeHeaderViews(headerView);
        setUpActionBar();
        setUpSectionHeader(v);
        setHasOptionsMenu(true);
        // Only starts the request; the list stays empty until the response arrives and an adapter
        // is set in the listener.
        retrieveRelatedEntityDetails();

        // LeftRight Navigation
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the feature the arrows do nothing; with it, the screen code comes from
                // the section header object.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }
            }
        });

        related_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position matches an index in the relations list, because the adapter
                // is built from that same list.
                moveToRespectedSmartBlock(position);
            }
        });
        return v;
    }

    /**
     * Acts only when the relations list is loaded and non-empty and the entry at the position has
     * both a type and a code; an exception, such as a bad index, is printed and ignored.
     */
    private void moveToRespectedSmartBlock(int position) {
        try {
            if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null &&
                    entityRelationHelperObj.getRelations().size() > 0 &&
                    entityRelationHelperObj.getRelations().get(position).getEntityType() != null &&
                    entityRelationHelperObj.getRelations().get(position).getEntityCode() != null) {
                // The type is trimmed first. For example " Order " becomes "Order" and opens a
                // purchase order, "ServiceOrder" opens a service order and "InspectionForm" opens
                // an inspection. SupportRequest, Return and any unlisted type do nothing.
                switch (entityRelationHelperObj.getRelations().get(position).getEntityType().trim()) {
                    case "ServiceOrder":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),
                                "SERVICE_ORDER", entityRelationHelperObj.getRelations().get(position).getEntityCode(),
                                3, null);
                        break;
                    case "Order":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),
                                "PURCHASE_ORDER", entityRelationHelperObj.getRelations().get(position).getEntityCode(),
                                3, null);
                        break;
                    case "InspectionForm":
                        new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),
                                "SB_INSPECTION", entityRelationHelperObj.getRelations().get(position).getEntityCode(),
                                3, null);
                        break;
                    case "SupportRequest":
                        break;
                    case "Return":
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the response listener first, but the request is only sent when the entity has both a
     * code and a type.
     */
    private void retrieveRelatedEntityDetails() {
        AsyncTaskListener retrieveRelatedEntityListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Data is used only when the status matches "SUCCESS" case-insensitively and
                    // the items are non-null; any other response leaves the list unchanged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
                            mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        // The items are turned back into JSON with Gson and parsed as an array.
                        // Only the first element is converted to EntityRelationHelper: with two
                        // items, index 0 is used and index 1 is ignored.
                        String entityRelObj = new Gson().toJson(mizeResponse.getItems());
                        if (entityRelObj != null) {
                            JSONArray jsonArray = new JSONArray(entityRelObj);
                            if (jsonArray.length() > 0) {
                                JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                if (entityRelatedObj != null) {
                                    // Stored in the field that moveToRespectedSmartBlock reads,
                                    // even if its relations turn out to be empty.
                                    entityRelationHelperObj = new Gson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                    // An adapter is set only for a non-empty relations list, so an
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

        if (serviceEntity != null && serviceEntity.getEntityCode() != null
                && serviceEntity.getEntityType() != null) {
            // Request payload example: an entity with code C1 and type T becomes
            // {"sourceEntityId":"C1","sourceEntityType":"T"}, stored under ENTITY_RELATION_STRING.
            Bundle _args = new Bundle();
            try {
                JSONObject mainObj = new JSONObject();
                mainObj.put("sourceEntityId", serviceEntity.getEntityCode());
                mainObj.put("sourceEntityType", serviceEntity.getEntityType());
                String jsonObj = mainObj.toString();
                _args.putString("ENTITY_RELATION_STRING", jsonObj);
                // Runs on the shared AsyncTaskManager pool rather than the default serial
                // executor; the listener is called with the response.
                new RetrieveEntityRelationsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), _args, retrieveRelatedEntityListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Without the feature the header keeps its layout text and the spinner keeps its layout
     * visibility.
     */
    private void setUpSectionHeader(View view) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            related_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            related_section_number.setText(sectionHeader.getScreenNumber());
            // With summary items, the spinner is shown and picking an entry navigates to that
            // item's code. Without them, the spinner is hidden and all compound drawables are
            // removed from the title.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                related_headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });
                // Fires even when the same entry is picked again, so the selected index always
                // leads to a goToFragment call.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(pos).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                related_headerTitle.setCompoundDrawables(null, null, null, null);
            }

        }
    }

    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionBarTitle;
            // The action bar uses the summary title when summary items exist and falls back to the
            // section header title otherwise.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            // Both branches wire the same behaviour, a back arrow to "summery" and a title tap
            // that opens the spinner, on whichever activity hosts the flow.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Go to summary fragment
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Go to summary fragment
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    private void initializeHeaderViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.fragment_header_arrow_prev);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.fragment_header_arrow_next);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        related_headerTitle = (TextView) view.findViewById(R.id.fragment_header_text);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.fragment_header_spinner_dropdown);
        related_section_number = (TextView) view.findViewById(R.id.fragment_header_fragment_count);
    }

    private void initializeViews(View view) {
        related_list = (ListView) view.findViewById(R.id.related_list);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here, rather than at creation, makes this fragment current again each time
        // it comes back to the foreground.
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Later navigation targets the sub container of the sub activity instead of the main one.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
    }


    /**
     * Returns true only for a validated save and for submit; the create, copy, delete and print
     * items still run their actions but return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            boolean saveResult = SupportActionHandler.getInstance().clientSideValidation();

            if (saveResult == true) {
                status = true;
                // The refresh flag is set before the save call so that it is in place when the
                // save runs.
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity); // Send for save
            }
        } else if (item.getItemId() == R.id.support_submit) {
            // Submit is sent without running client-side validation here.
            status = true;
            SupportActionHandler.getInstance().submitData(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_copy) {
            // The current entity must be stored as the temporary entity before copy mode opens.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity()); // Set the current entity as temp service entity
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return status;
    }
}
