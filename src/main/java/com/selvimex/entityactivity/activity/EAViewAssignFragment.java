/*
 * Shows the read-only assignment details of one entity activity: assignee type, number, priority,
 * description, subtype and organization. onCreateView loads three catalogs from the local
 * database, hides the type row for dealer users, and reads the activity id from the
 * "activityTypeId" argument. It then retitles the EntityActivity action bar to "Assign" and asks
 * EntityActivityHandler for the details. The listener built in retrieveAssigneeDetails fills the
 * text views and turns coded fields into display names through getSelectedString and the catalog
 * lists. For that reason the catalogs must be loaded before the request is sent.
 */
package com.selvimex.entityactivity.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.entityactivity.EntityActivityHandler;

import java.util.ArrayList;
import java.util.List;

public class EAViewAssignFragment extends Fragment {
    /**
     * These display-only targets are bound by initViews and filled by the listener once the
     * details arrive.
     */
    TextView type,assignee_type,assignee_no,assignee_priority,assignee_desp;
    private String entityId;
    /**
     * These catalog entry lists translate codes returned by the server into display names; each
     * one is rebuilt on every view creation.
     */
    private ArrayList<CatalogEntryCaches> assigneeCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> priorityCatalogEntryCaches;
    private ArrayList<CatalogEntryCaches> orgaztionCatalogEntryCaches;
    TextView ea_assignee_orgztn_value;
    private LinearLayout ll_assignee_orgnzn_view;
    private LinearLayout ll_view_type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_assign_view,  container, false);

        // initViews must run before handleTypeSpinnerViews, which hides ll_view_type, and before
        // any listener callback writes to the text views.
        initViews(view);
        //set priority catalog values
        setPriorityCatalogValues();
        setAssigneeTypeCatalog();
        handleTypeSpinnerViews();
        //set organization type catalog values
        setOrganizationTypeCatalogValues();
        // Without an "activityTypeId" argument entityId stays null, and retrieveAssigneeDetails
        // shows an "Invalid Text Id" toast instead of calling the server.
        if (getArguments() != null && getArguments().getString("activityTypeId") != null) {
            entityId = getArguments().getString("activityTypeId");
        }
        initViews(view);
        EntityActivity.getInstance().text_actionbar_title.setText("Assign");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });
        retrieveAssigneeDetails(entityId);
        return  view;
    }
    /***
     * check the user type is Dealer or not
     */
    private void handleTypeSpinnerViews() {
        String userGroupName = CommonUtilities.getInstance().getGroupName(getActivity());
        // The comparison ignores case, so "Dealer" and "DEALER" both hide the type row.
        if(userGroupName.equalsIgnoreCase("dealer")){
            ll_view_type.setVisibility(View.GONE);
        }
    }
    private void setPriorityCatalogValues() {
        priorityCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        // Only the first catalog item's entries are used. When the database returns nothing, the
        // list is still empty when it reaches addEmptyValues, and its returned list replaces the
        // field.
        List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", getActivity());
        if (catalogItemList != null && catalogItemList.size() != 0) {
            priorityCatalogEntryCaches.addAll(catalogItemList.get(0).getCatalogEntryCaches());
        }
        priorityCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCaches);
    }
    private void initViews(View view) {
        assignee_type=(TextView)view.findViewById(R.id.ea_assignee_type_value);
        assignee_no=(TextView)view.findViewById(R.id.ea_assignee_no_value);
        type=(TextView)view.findViewById(R.id.ea_type_value);
        assignee_priority=(TextView)view.findViewById(R.id.ea_assignee_priority_value);
        assignee_desp=(TextView)view.findViewById(R.id.ea_assignee_dscp_value);
        ea_assignee_orgztn_value=(TextView)view.findViewById(R.id.ea_assignee_orgztn_value);
        ll_assignee_orgnzn_view= (LinearLayout) view.findViewById(R.id.ll_assignee_orgnzn_view);
        ll_view_type=(LinearLayout)view.findViewById(R.id.ll_view_type);
    }
    /***
     * Retriever the details from server by sending the
     * task Text Id.
     * @param id - text id
     */
    private void retrieveAssigneeDetails(String id) {
        AsyncTaskListener lisner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() { }
            @Override
            public void OnTaskInProgress(int progress) { }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // The items are serialized back to JSON and reparsed as an EntityActivity array so
                // their fields can be read through typed getters; only the first element is
                // displayed, and an empty array shows nothing.
                Gson gson = new Gson();
                String resData = null;
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    resData = gson.toJson(mizeResponse.getItems());
                    com.selvimex.domain.common.EntityActivity[] activities = gson.fromJson(resData,
                            com.selvimex.domain.common.EntityActivity[].class);
                    com.selvimex.domain.common.EntityActivity entityActivity =
                            (activities != null && activities.length > 0) ? activities[0] : null;
                    if(entityActivity != null){
                        // Each field is written only when the server supplied it, so a missing
                        // value leaves the layout's default text in place.
                        if(entityActivity.getAssigneeCode() != null){
                            assignee_no.setText(entityActivity.getAssigneeCode());
                        }
                        if(entityActivity.getAssigneeType() != null){
                            // The server sends assignee type and priority as catalog codes, which
                            // are mapped to names here, while the description and subtype are
                            // shown exactly as received.
                            assignee_type.setText(getSelectedString(assigneeCatalogEntryCaches, entityActivity.getAssigneeType()));
                        }
                        if(entityActivity.getPriority() != null){
                            assignee_priority.setText(getSelectedString(priorityCatalogEntryCaches, entityActivity.getPriority()));
                        }
                        if(entityActivity.getDescription() != null){
                            assignee_desp.setText(entityActivity.getDescription());
                        }
                        if(entityActivity.getSubType() != null){
                            type.setText(entityActivity.getSubType());
                        }

                        // assignee organization details
                        if(entityActivity.getAssigneeSubType() != null && !entityActivity.getAssigneeSubType().equalsIgnoreCase("")){
                            // The organization row is made visible only for a non-empty assignee
                            // subtype; otherwise it keeps the visibility set in the layout.
                            ll_assignee_orgnzn_view.setVisibility(View.VISIBLE);
                            ea_assignee_orgztn_value.setText(getSelectedString(orgaztionCatalogEntryCaches, entityActivity.getAssigneeSubType()));
                        }
                    }
                } else {
                    // A null response, or one without items, is treated as a connection failure,
                    // and the dialog's ok button backs out through EntityActivity.
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "info",
                            "cannot connect to server", "ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EntityActivity.getInstance().onBackPressed();
                                }
                            });
                }
            }
        };
        if (id != null && !id.isEmpty()) {
            // The final false is passed through to EntityActivityHandler along with the listener,
            // which runs when the lookup finishes.
            EntityActivityHandler.getInstance().retrieveDetailsFromId(getActivity(), id, lisner, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Text Id", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Assignee Type Catalog*
     */
    private void setAssigneeTypeCatalog() {
        assigneeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        // This follows the same pattern as the priority catalog, using the WorkQueueAssigneeType
        // catalog.
        List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("WorkQueueAssigneeType", getActivity());
        if (catalogItemList != null && catalogItemList.size() != 0) {
            assigneeCatalogEntryCaches.addAll(catalogItemList.get(0).getCatalogEntryCaches());
        }
        assigneeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(assigneeCatalogEntryCaches);
    }
    /***
     * assignee Organization type calalog
     */
    private void setOrganizationTypeCatalogValues() {
        orgaztionCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
        // This follows the same pattern again, using the WQBusinessEntityType catalog, which feeds
        // the organization row.
        List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("WQBusinessEntityType", getActivity());
        if (catalogItemList != null && catalogItemList.size() != 0) {
            orgaztionCatalogEntryCaches.addAll(catalogItemList.get(0).getCatalogEntryCaches());
        }
        orgaztionCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(orgaztionCatalogEntryCaches);
    }
    /***
     * Returns the catalog entry name for the given entry code,
     * or an empty string if none matches
     */
    private String getSelectedString(ArrayList<CatalogEntryCaches> catalogEntryCaches, String calatogValue) {
        // The scan is linear and ignores case on the entry code, and the first match wins. For
        // example, an entry with code "HIGH" and name "High" turns the value "high" into "High". A
        // null list or an unmatched value returns "", which blanks the field.
        if (catalogEntryCaches != null) {
            for (int i = 0; i < catalogEntryCaches.size(); i++) {
                CatalogEntryCaches catalogEntryCache = catalogEntryCaches.get(i);
                if (catalogEntryCache.getEntryCode().equalsIgnoreCase(calatogValue)) {
                    return catalogEntryCache.getEntryName();
                }
            }
        }
        return "";
    }

}
