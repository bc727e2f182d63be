/*
 * Shows the plan registration inbox on top of a shared inbox fragment and routes its new,
 * open-card and search actions to other screens. The user's role is resolved when the view is
 * created and then decides what launchNew does. Opening a card reads its master id, fetches the
 * record in the background, merges it into a shared meta template, and passes the results to the
 * edit screen through a data-controller singleton and intent extras. Private helpers expand
 * repeatable sections of a meta summary into one copy per array element found in the domain JSON,
 * counting elements through dotted and indexed key paths. The options menu wires the search and
 * filter icons and shows whether a global filter is applied.
 */
package com.selvimex.serviceplan.meta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.activity.PlanRegistrationEditActivity;
import com.selvimex.serviceplan.meta.activity.ServicePlanGlobalSearchActivity;
import com.selvimex.serviceplan.meta.common.PlanRegistrationMetaUtils;
import com.selvimex.serviceplan.meta.common.PlanRegistrationSpecsMeta;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an InboxFragment class, that uses inbox of SmartBlock.
 * It will display inbox list of PlanRegistration. Through this class the user can
 * launch New & Edit
 */
public class PlanRegistrationInboxFragment extends MZInboxFragment {

    /**
     * Set to the hosting activity in onCreateView.
     */
    Context context;
    /**
     * One of "customer", "dealer" or "company", set by getRoleOfUser in onCreateView and read by
     * launchNew.
     */
    String userTypeCode;
    /**
     * 1-based position of the section group being walked by updateMetaObject; reset to 0 at the
     * start of each call.
     */
    int sgInd = 0;
    /**
     * 1-based position of the section inside its group; reset for each group that has sections.
     */
    int secIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The role is resolved here, so launchNew does nothing until onCreateView has run and set
        // it.
        userTypeCode = getRoleOfUser();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This method is used to get User role Type
     *
     * @return String UserRoleType
     */
    private String getRoleOfUser() {
        String dealerRoleStr = "PlanRegistration_User_Save";
        String adminRoleStr = "PlanRegistration_Save";
        String customerRoleStr = "PlanRegistration_Customer_Save";
        // Defaults to customer, so a user holding none of the three roles is still treated as a
        // customer.
        String userGroupType = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, getActivity())) {
            userGroupType = "customer";
        }
        // The checks run in order and each match overwrites the last, so the highest role wins: a
        // user with both the dealer and admin roles gets "company".
        if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, getActivity())) {
            userGroupType = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, getActivity())) {
            userGroupType = "company";
        }
        return userGroupType;
    }

    /**
     * Left empty, so entity options requested for a card do nothing in this inbox.
     */
    @Override
    protected void showEntityOptions(HomeList homeList, int position) {

    }

    /**
     * This method is used to launch New PlanRegistrations
     */
    @Override
    protected void launchNew() {

        // A null role means onCreateView has not run yet, and nothing is launched.
        if (userTypeCode != null) {
            // Connectivity is checked once, before the role branches.
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            // Dealers get the dealer creation screen when online. When offline with offline mode
            // on for SB_SERVICE_PLAN, nothing happens and no dialog is shown. Otherwise the
            // no-internet dialog appears.
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                if (isOnline) {
                    // Launch Dealer Screen
                    ServicePlanMetaUtils servicePlanMetaUtils = new ServicePlanMetaUtils();
                    servicePlanMetaUtils.launchNewForDealer(getActivity());
                }
                // Offline enabled for the SmartBlock: no dialog
                else if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_PLAN")) {

                } else
                    showNoInternetDialog();
            } else if (userTypeCode.equalsIgnoreCase("company")) {
                if (isOnline) {
                }
            }
        }
    }

    /**
     * This method is used to get Details of the Selected PlanRegistration
     * and launch PlanRegistrationEditActivity
     *
     * @param homeList
     */
    @Override
    public void getDetails(HomeList homeList) {
        // Gives "" when the card has no master_Id attribute, so the guard below skips the request
        // for both null and empty ids.
        String id = getServicePlanId(homeList);

        if (id != null && id.length() > 0) {
            AsyncTaskListener retrieveServiceplanListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    // Nothing to do here
                }

                @Override
                public void OnTaskInProgress(int progress) {
                    // Nothing to do here
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Success needs a meta status equal to SUCCESS (any case) and at least one
                    // item. Only the first item is used.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                            && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        // The first item is turned back into JSON so it can feed the meta
                        // utilities and be parsed as a ServicePlan below.
                        String jsonString = new Gson().toJson(mizeResponse.getItems().get(0));

                        PlanRegistrationMetaUtils planRegistrationMetaUtils = new PlanRegistrationMetaUtils();
                        // Merges the record into the singleton plan registration meta summary;
                        // getUpdSGArr then supplies the updated section groups.
                        planRegistrationMetaUtils.updateMetaTemplate(jsonString, PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj);
                        // The record and section groups go to the data controller as JSON strings
                        // for the edit screen. This happens before the activity check, so the
                        // singleton is updated even if the fragment has detached.
                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(planRegistrationMetaUtils.getUpdSGArr()));
                        // The request may finish after the fragment has left its activity;
                        // navigation is then skipped.
                        if (getActivity() == null) {
                            return;
                        }

                        // Moves to Edit Screen
                        Intent intent = new Intent(getActivity(), PlanRegistrationEditActivity.class);
                        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json"));
                        // false opens the edit screen on an existing registration rather than a
                        // new one.
                        intent.putExtra("IS_NEW", false);
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "plan_registration_template.json"));
                        // The status code comes from the same record JSON, parsed as a
                        // ServicePlan.
                        intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServicePlan.class).getStatus());
                        getActivity().startActivity(intent);
                    } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        handleFailureData(new Gson().toJson(mizeResponse.getMeta()));
                    }
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("URL", "/planregistration");
            // Uses the thread-pool executor so the request runs in parallel instead of waiting in
            // AsyncTask's serial queue.
            new GetDetailsAsyncPost(getActivity(), bundle, retrieveServiceplanListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * This method is used to get PlanRegistration Id from HomeList
     *
     * @param homeList - Selected Home List Object
     * @return String - PlanRegistration Id
     */
    private String getServicePlanId(HomeList homeList) {
        if (homeList != null && homeList.getAttributes() != null) {
            // The first attribute named master_Id, in any case, wins.
            for (Attributes attr : homeList.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return "";
    }

    /**
     * This method is used to Handle the Failure Server Requests and
     * display Meta Data in a dialog
     *
     * @param jsonString Fail Response in String
     */
    private void handleFailureData(String jsonString) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(jsonString, Meta.class);

            String metaStr = "";
            // Joins each message's short description with a trailing newline, e.g. messages "A"
            // and "B" give "A\nB\n".
            for (int i = 0; meta != null && meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            // The dialog appears only when at least one message exists. A JSON parse failure is
            // only logged.
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0)
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                        metaStr, getString(R.string.MSG_OK));

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void launchGlobalSearch() {

        // A feature flag chooses between the shared search screen and the plan-specific one.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("sb_name", "ServicePlan");
            intent.putExtras(mBundle);
            // The shared search screen also reads the target smart block from this static field,
            // so it is set before the activity starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ServicePlanGlobalSearchActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", "ServicePlan");
            mBundle.putString("sb_name", "ServicePlan");
            // The plan search screen gets the current inbox card configuration as JSON.
            mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Throws UIException when the summary or its section groups are null. A section marked
     * repeatable=Y with a mapModalKey is sized from the domain JSON. A count of 0 keeps the single
     * section and labels it. A count of n replaces it with n copies whose "[index]" is replaced by
     * [0] through [n-1].
     */
    private void updateMetaObject(MZMetaSummary m_servicePlanSummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_servicePlanSummaryMetaObj == null)
            throw new UIException("meta-json cannot be null");

        if (m_servicePlanSummaryMetaObj.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        sgInd = 0;

        for (MZMetaSectionGroup curSecGroup : m_servicePlanSummaryMetaObj.getSectionGroups()) {
            sgInd++;
            // Groups without sections are skipped, so secIndex is reset only for groups that have
            // them.
            if (curSecGroup.getSections() != null)
                secIndex = 0;
            else
                continue;
            // The loop keeps walking the list it got at the start. The replacement list set below
            // is a copy, so later repeatable sections in the same group are still visited.
            for (MZMetaSection curSection : curSecGroup.getSections()) {
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")) {
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                        if (repeatCount == 0) {
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                        } else {
                            // Each copy records its position and the total count so it knows its
                            // place among the repeats.
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                            for (int in = 0; in < repeatCount; in++) {
                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(secIndex);
                                updSectionArr.add(curIndexModifiedSection);
                            }
                            // Copies the group's current list, which may already hold copies from
                            // earlier sections, and splices the new copies in at this section's
                            // position. Example: [A, R, B] with R repeating twice becomes [A, R0,
                            // R1, B].
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                            int curSecPos = groupSections.indexOf(curSection);
                            groupSections.remove(curSecPos);
                            groupSections.addAll(curSecPos, updSectionArr);
                            curSecGroup.setSections(groupSections);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the length of the array that the key path reaches in the JSON. Supported forms are a
     * direct key, "a[index].b" (summed over every element of a), "a[2].b" (one element) and "a.b"
     * (nested object). Deeper paths recurse. Any JSONException is logged and 0 is returned.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {

            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey == null)
                return 0;

            // A direct key counts only when its value is an array. Otherwise the inner exception
            // is logged and the method falls through to return 0.
            if (jsObj.has(mapModelKey)) {
                try {
                    JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                    if (jsArr != null)
                        return jsArr.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mapModelKey.contains("[index]")) {
                // Example: "items[index].parts" gives "items" and then "parts". If items have 2
                // and 3 parts, the total is 5.
                String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                android.util.Log.e("primKey", primKey);
                JSONArray primArr = jsObj.getJSONArray(primKey);
                int priArrCount = primArr.length();
                int sum = 0;
                for (int prIn = 0; prIn < priArrCount; prIn++) {
                    JSONObject secJSObj = primArr.getJSONObject(prIn);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                    android.util.Log.e("secKey", secKey);
                    sum = sum + getRepeatableCountFromDomain(secKey, secJSObj.toString());
                }
                if (sum == 0)
                    sum = 0;
                return sum;
            } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                int firstArrStartIndex = mapModelKey.indexOf("[");
                int firstArrEndIndex = mapModelKey.indexOf("]");
                String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                if (jsObj.has(primKey)) {
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    if (primArr.length() > 0) {
                        String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                        int mapModelIndex = 0;
                        try {
                            mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                            android.util.Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                        } catch (Exception ex) {
                            android.util.Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            mapModelIndex = 0;
                        }
                        // An index past the array's end throws JSONException, and the count
                        // becomes 0.
                        JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                        // If the remaining key is direct, its array length is returned. Otherwise
                        // the deeper path is resolved recursively inside that element.
                        if (curJSObj.has(secKey))
                            return curJSObj.getJSONArray(secKey).length();
                        else
                            return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                    } else
                        return 0;
                }
            } else if (mapModelKey.contains(".")) {
                // Example: "plan.coverage.items" reads object "plan" and then resolves
                // "coverage.items" inside it.
                String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                android.util.Log.e("primKey for . ", primKey);
                String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                JSONObject primaryObj = jsObj.getJSONObject(primKey);

                if (primaryObj.has(secKey)) {
                    // A key that is present but not an array counts as 0.
                    if (primaryObj.get(secKey) instanceof JSONArray)
                        return primaryObj.getJSONArray(secKey).length();
                    else
                        return 0;
                } else {
                    return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only fieldgroup fields, matched in any case, are copied through a Gson round trip with every
     * occurrence of countStr replaced by [repIn]. Other fields are returned as the same instance.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr) {
        MZMetaField field = null;
        if (curField.getType().toLowerCase().equals("fieldgroup")) {
            String jsStr = new Gson().toJson(curField);
            field = new Gson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
        } else {
            field = curField;
        }
        return field;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);
        // The Gson round trip makes an independent copy with every "[index]" in its serialized
        // form replaced. For in=1, "parts[index].qty" becomes "parts[1].qty".
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the presence of the OVERVIEW_NEW key matters, not its value. When present, the
        // new-registration flow starts as soon as the view exists.
        if (getArguments().containsKey("OVERVIEW_NEW")) {
            launchNew();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added elsewhere before inflating the inbox menu, so nothing is duplicated.
        menu.clear();
        inflater.inflate(R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
        // The search and filter icons are text glyphs drawn with the inherited typeface.
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);

        globalFilterIcon.setTypeface(typeFace);
        // The filter icon is hidden here whatever the feature flag says; its click handler is
        // still attached.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });

        GlobalFilterModel globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // With a filter applied, the filter icon takes the selected color and the search icon
        // switches to the applied glyph at 22 sp instead of 18 sp.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.icon_product_filter_applied));
            globalSearchIcon.setTextSize(22f);
        } else {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18f);
        }

        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        // Sets the inherited flag that records that menu creation has run.
        oncretealreadyCalled = true;
    }
}
