/*
 * Drives a service-plan inbox screen: it resolves the user's role when the view is created, and
 * that role decides what "new" does. Opening an inbox card reads its master_Id attribute and
 * fetches the plan from "/serviceplan" on a background thread. On success the plan JSON and the
 * updated section groups are stored in MZDataController, and then ServicePlanTemplateActivity
 * starts; on failure the server's app messages are shown in a dialog. The options menu wires the
 * search and filter icons, and a set of private helpers expands repeatable meta sections into one
 * copy per element of the matching domain JSON array.
 */
package com.selvimex.serviceplan.meta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.selvimex.serviceplan.meta.activity.ServicePlanGlobalSearchActivity;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlanInboxFragment extends MZInboxFragment
{

    /**
     * Role string set once in onCreateView from getRoleOfUser, so it holds "customer", "dealer" or
     * "company"; launchNew reads it and does nothing while it is still null.
     */
    String userTypeCode;
    Context context;
    /**
     * One-based positions of the current section group and section, stamped onto sections by
     * updateMetaObject; sgInd is reset at the start of each pass and secIndex for each group that
     * has sections.
     */
    int sgInd = 0, secIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        userTypeCode = getRoleOfUser();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Each later check overwrites the earlier one, so the most privileged role held wins: a user
     * with both the dealer and admin roles gets "company", and a user with none stays "customer".
     */
    private String getRoleOfUser ()
    {
        String userGroupType = "customer";
        String dealerRoleStr = "ServicePlan_User_Save";
        String adminRoleStr = "ServicePlan_Save";
        String customerRoleStr = "ServicePlan_Customer_Save";
        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, getActivity()))
        {
            userGroupType = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, getActivity()))
        {
            userGroupType = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, getActivity()))
        {
            userGroupType = "company";
        }
        return userGroupType;
    }

    @Override
    protected void showEntityOptions(HomeList homeList, int position)
    {

    }

    /**
     * Only the dealer role starts a flow here: online it opens the dealer creation path, and
     * offline it shows the no-internet dialog only when offline mode for SB_SERVICE_PLAN is off.
     */
    @Override
    protected void launchNew()
    {
        if (userTypeCode != null)
        {
            // Connectivity is read once before the role branches and is reused by both of them.
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (userTypeCode.equalsIgnoreCase("dealer"))
            {
                if (isOnline)
                {
                    ServicePlanMetaUtils servicePlanMetaUtils = new ServicePlanMetaUtils();
                    servicePlanMetaUtils.launchNewForDealer(getActivity());
                }
                else
                {
                    // When offline mode is enabled for this block, the method returns without
                    // doing anything.
                    if (!CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_PLAN"))
                    {
                        showNoInternetDialog();
                    }
                }
            }
            else if (userTypeCode.equalsIgnoreCase("company"))
            {
                if (isOnline)
                {
                }
            }
        }
    }


    @Override
    public void getDetails(HomeList homeList)
    {
        // getServicePlanId returns an empty string, not null, when no "master_Id" attribute is
        // found, so no request is sent in that case.
        String id = getServicePlanId(homeList);
        if (id != null && id.length() > 0)
        {
            AsyncTaskListener retrieveServiceplanListener = new AsyncTaskListener()
            {
                @Override
                public void OnTaskStarted()
                {
                }

                @Override
                public void OnTaskInProgress(int progress)
                {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse)
                {
                    // Success needs a non-null meta, a status equal to "SUCCESS" ignoring case,
                    // and at least one item; only the first item is used.
                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                            && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0)
                    {
                        // The first item is turned into one JSON string and used three ways: to
                        // update the shared meta template, to be kept in MZDataController, and to
                        // be parsed as a ServicePlan for its status.
                        String jsonString = new Gson().toJson(mizeResponse.getItems().get(0));
                        ServicePlanMetaUtils servicePlanMetaUtils = new ServicePlanMetaUtils();
                        // updateMetaTemplate must run before getUpdSGArr is read, because the
                        // section group array is taken from this same utils instance after the
                        // update.
                        servicePlanMetaUtils.updateMetaTemplate(jsonString, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(servicePlanMetaUtils.getUpdSGArr()));
                        // The callback can arrive after the fragment has been detached; the data
                        // controller has already been filled by then, but no activity is started.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ServicePlanTemplateActivity.class);
                        intent.putExtra("BRANDING_JSON", new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().compStyle));
                        // Marks this launch as an existing plan rather than a new one.
                        intent.putExtra("IS_NEW", false);
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_plan_template.json"));
                        intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServicePlan.class).getStatus());
                        getActivity().startActivity(intent);
                    }
                    else
                    {
                        // A null response or a null meta falls through silently, with no dialog.
                        if (mizeResponse != null && mizeResponse.getMeta() != null)
                        {
                            // The meta is serialized here and parsed back inside
                            // handleFailureData, which extracts its messages.
                            handleFailureData(new Gson().toJson(mizeResponse.getMeta()));
                        }
                    }
                }
            };
            // Request parameters handed to GetDetailsAsyncPost; the thread-pool executor lets this
            // task run alongside other AsyncTasks instead of queuing behind them on the serial
            // default.
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("URL", "/serviceplan");
            new GetDetailsAsyncPost(getActivity(), bundle, retrieveServiceplanListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns the value of the first attribute whose name matches "master_Id" ignoring case, or an
     * empty string when homeList or its attributes are null or no attribute matches.
     */
    private String getServicePlanId(HomeList homeList)
    {
        String id = "";
        if (homeList != null && homeList.getAttributes() != null)
        {
            for (Attributes attr: homeList .getAttributes())
            {
                if (attr.getName().equalsIgnoreCase("master_Id"))
                {
                    id = attr.getValue();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Joins each app message's short description with a newline after each, so two messages "A"
     * and "B" give "A\nB\n". The dialog appears only when there is at least one message, and
     * malformed JSON just prints the stack trace.
     */
    private void handleFailureData(String responseString)
    {
        try
        {
            Meta meta = new Gson().fromJson(responseString, Meta.class);
            String metaStr = "";
            for (int i = 0 ; meta != null && meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++)
            {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0)
            {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
            }
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A feature flag picks between the shared global search screen, scoped to SB_SERVICE_PLAN, and
     * the service-plan search screen, which also receives the base class's inbox card object
     * serialized to JSON.
     */
    @Override
    protected void launchGlobalSearch()
    {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB"))
            {
                Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
                mBundle.putString("type_of_search",
                        "global_search");
                mBundle.putString("sb_name", "ServicePlan");
                intent.putExtras(mBundle);
                // Static field on the activity, set in addition to the bundle extra, before the
                // activity starts.
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(getActivity(), ServicePlanGlobalSearchActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type_of_search",
                        "global_search");
                mBundle.putString("entityName", "ServicePlan");
                mBundle.putString("sb_name", "ServicePlan");
                mBundle.putString("INBOX_JSON", (new Gson()).toJson(inboxCardObject));
                intent.putExtras(mBundle);
                startActivity(intent);
            }

    }

    /**
     * Expands each section marked repeatable "Y" that has a mapModalKey into one copy per domain
     * array element. With key "parts" and 3 parts, the section becomes 3 copies with "[index]"
     * replaced by [0], [1] and [2], curInd 0 to 2 and repeatLength 3. A count of 0 keeps the
     * original section and only stamps its group name and indices. A null summary or a null
     * section group list throws UIException.
     */
    private void updateMetaObject(MZMetaSummary m_servicePlanSummaryMetaObj, String m_domObjJSonString) throws Exception
    {
        if (m_servicePlanSummaryMetaObj == null)
            throw new UIException("meta-json cannot be null");
        if (m_servicePlanSummaryMetaObj.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_servicePlanSummaryMetaObj.getSectionGroups())
        {
            // Incremented before use, so the first group gets index 1.
            sgInd++;
            // Groups without sections are skipped, and secIndex keeps its value from the previous
            // group.
            if ( curSecGroup.getSections() != null)
                secIndex = 0;
            else
                continue;
            for (MZMetaSection curSection : curSecGroup.getSections())
            {
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0){
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable")){
                        if (attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") &&  attrMap.containsKey("mapModalKey"))
                        {
                            int in = 0;
                            int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                            if (repeatCount == 0)
                            {
                                curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                                continue;
                            }
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                            for (in = 0; in < repeatCount; in++)
                            {
                                // Each copy comes from its own Gson round trip, so the copies
                                // share no objects with the original section or with one another.
                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(secIndex);
                                updSectionArr.add(curIndexModifiedSection);
                            }
                            // The copies take the place of this section in the group's section list, and the
                            // other sections stay. The for-each keeps walking the list it started with.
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
     * Counts the array elements that a key path points at in the given JSON. A key present at the
     * root gives that array's length; otherwise the path may have the shape "a[index].b", "a[n].b"
     * or "a.b" and is resolved recursively. A missing key, a non-array value or any JSONException,
     * including invalid input JSON, gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr)
    {
        int ret = 0;
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null){
                if (jsObj.has(mapModelKey)){
                    try {
                        // getJSONArray throws when the value is not an array; the inner catch
                        // keeps the result at 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null){
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // This check has to come before the bracket check, because
                    // "parts[index].serials" also contains brackets and a dot and would otherwise
                    // fail to parse "index" as a number.
                    if (mapModelKey.contains("[index]")){
                        // Sum the lengths of the nested arrays over every element of the primary array
                        int secLenSum = 0;

                        // Worked example: "parts[index].serials" over parts whose "serials" arrays
                        // hold 3 and 1 entries gives 4. An element without a "serials" array
                        // adds 0.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);

                        // A missing primary key throws here, the outer catch takes over, and the
                        // whole count becomes 0.
                        JSONArray primArr = jsObj.getJSONArray(primKey);

                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++)
                        {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);

                            // The nested key is the same on every iteration: the text after the
                            // first "[index].".
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            // Recursion handles nested paths inside each element in the same way
                            // as at the root.
                            secLenSum = secLenSum + getRepeatableCountFromDomain(secKey, secJSObj.toString());

                        }
                        ret = secLenSum;
                    }
                    else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains("."))
                    {
                        // For "parts[2].serials" the bracket positions are 5 and 7, so primKey is
                        // "parts", secKey starts at 9 and is "serials", and the index is 2.
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");

                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                        if (jsObj.has(primKey)){
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0 )
                            {
                                // Key after "]."
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                                int mapModelIndex = 0;

                                try{
                                     // A non-numeric index is logged and element 0 is used
                                     // instead.
                                     mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                }
                                catch (Exception e)
                                {
                                    Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex ).trim() + " to int");
                                }
                                // An index past the end of the array throws a JSONException, which
                                // the outer catch turns into 0.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                if (curJSObj.has(secKey)){
                                    ret = curJSObj.getJSONArray(secKey).length();
                                }
                                else ret = getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            }
                        }
                    }
                    else if (mapModelKey.contains("."))
                    {
                        // The split is at the first dot only, so "a.b.c" gives primKey "a" and
                        // secKey "b.c", and the recursion handles the remainder.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);

                        String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());

                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey))
                        {
                            // A present but non-array value leaves the count at 0.
                            if (primaryObj.get(secKey) instanceof  JSONArray)
                                ret =  primaryObj.getJSONArray(secKey).length();
                        }
                        else ret = getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only fields whose type is "fieldgroup", ignoring case, are rewritten: every occurrence of
     * countStr in their serialized JSON becomes "[repIn]" and a new object is returned. Other
     * fields come back as the same instance.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr){
        MZMetaField field = curField;

            if (curField.getType().toLowerCase().equals("fieldgroup"))
            {
                String jsStr = new Gson().toJson(curField);
                field = new Gson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
            }
        return field;

    }


    /**
     * Every literal "[index]" anywhere in the serialized section, not only in map keys, is
     * replaced with the concrete index; the result is a new object and curSection is left
     * unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString)
    {
        MZMetaSection retSec;
        String jsStr = new Gson().toJson(curSection);
        retSec = new Gson().fromJson(jsStr.replace("[index]", "["+ in +"]"), MZMetaSection.class);
        return retSec;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // An "OVERVIEW_NEW" argument starts the create flow as soon as the view exists; by then
        // onCreateView has set userTypeCode, which launchNew needs.
        if (getArguments().containsKey("OVERVIEW_NEW"))
        {
            launchNew();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first so that items added elsewhere are not duplicated alongside
        // this inflated menu.
        menu.clear();
        inflater.inflate(R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout)(menu.findItem(R.id.global_search).getActionView());
        LinearLayout badgeLayout_productfilter=(LinearLayout)(menu.findItem(R.id.search_productfilter).getActionView());
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                launchGlobalSearch();
            }
        });
        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);
        // The filter icon starts hidden, and nothing later in this method makes it visible again;
        // its colour is still set below.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),
                        GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        // Icons reflect whether a product filter is currently applied
        GlobalFilterModel globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // A null filter model counts as no filter applied; the search icon switches glyph and
        // size, 18 without a filter and 22 with one.
        if (globalFilterModelObj==null || !globalFilterModelObj.getIsFilterApplied())
        {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);
        }
        else
        {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.icon_product_filter_applied));
            globalSearchIcon.setTextSize(22);
        }
        // If the product filter feature is not enabled, hide the filter button

        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_GLOBAL_PRODUCT_FILTER"))
        {
            globalFilterIcon.setVisibility(View.GONE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        // Base-class flag recording that this menu setup has run.
        oncretealreadyCalled = true;

    }
}
