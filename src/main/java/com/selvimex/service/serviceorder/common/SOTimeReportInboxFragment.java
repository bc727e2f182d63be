package com.selvimex.service.serviceorder.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.activity.TimeReportActivity;
import com.selvimex.uimodel.MZMetaSummary;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Inbox of the technicians' time reports (ResourceActivity records of the SOTimeReport block).
 * A selected report is fetched from /resourceActivity and opened read-only in TimeReportActivity
 * with the time report form meta of the bundled assets; a new one opens there from the bundled
 * new time report, and the search is the global search of the ReportTime block.
 */
public class SOTimeReportInboxFragment extends MZInboxFragment {

    private static final String TIME_REPORT = "TIME_REPORT";

    @Override
    public void onResume() {
        super.onResume();
        textView_inboxTitle.setText("Time Reports");
    }

    /** A long press opens the report, as a tap does. */
    @Override
    protected void showEntityOptions(HomeList homeList, int position) {
        getDetails(homeList);
    }

    /** A new report of the signed-in user, from the bundled new time report, in the report form. */
    @Override
    protected void launchNew() {
        ResourceActivity report = new Gson().fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "time_report_new.json"), ResourceActivity.class);
        report.setEmail(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getEmail());
        report.setComments(new ArrayList<>());
        openTimeReport(new Gson().toJson(report), true);
    }

    /** The global search of the ReportTime block (with ENABLE_GLOBAL_SEARCH_IN_SB, as the overview's search). */
    @Override
    protected void launchGlobalSearch() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock", "REPORTTIME");
            bundle.putString("type_of_search", "global_search");
            bundle.putBoolean("IS_SB_SELECTION_DISABLED", true);
            intent.putExtras(bundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "REPORTTIME";
            startActivity(intent);
        }
    }

    @Override
    public void getDetails(HomeList homeList) {
        String reportId = getReportId(homeList);
        if (reportId == null || reportId.trim().isEmpty()) {
            return;
        }
        AsyncTaskListener detailsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (getActivity() == null || mizeResponse == null || mizeResponse.getMeta() == null) {
                    return;
                }
                if ("SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())
                        && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                    openTimeReport(new Gson().toJson(mizeResponse.getItems().get(0)), false);
                } else if (mizeResponse.getMeta().getAppMessages() != null
                        && mizeResponse.getMeta().getAppMessages().size() > 0) {
                    StringBuilder messages = new StringBuilder();
                    for (Object appMessage : mizeResponse.getMeta().getAppMessages()) {
                        messages.append(new Gson().fromJson(new Gson().toJson(appMessage), AppMessage.class).getShortDesc()).append("\n");
                    }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                            messages.toString(), getString(R.string.MSG_OK));
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("id", reportId);
        bundle.putString("URL", "/resourceActivity");
        new GetDetailsAsyncPost(getActivity(), bundle, detailsListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The last non-null master_Id of the row, or null.
     */
    private String getReportId(HomeList homeList) {
        String reportId = null;
        if (homeList != null && homeList.getAttributes() != null) {
            for (Attributes attribute : homeList.getAttributes()) {
                if (attribute.getName() != null && attribute.getName().equalsIgnoreCase("master_Id")
                        && attribute.getValue() != null) {
                    reportId = attribute.getValue();
                }
            }
        }
        return reportId;
    }

    /**
     * Reads the form meta (technicians and dealers have their own asset), stores its catalog definitions
     * (the date-time fields' Hours and Minutes) as the other meta loaders do, hands meta and record to
     * the time report screen through MZDataController and opens it: a new one in MODE 5, a saved one
     * read-only (MODE 3).
     */
    private void openTimeReport(String resourceDomainJson, boolean isNew) {
        boolean isTechnician = "technician".equalsIgnoreCase(Utils.getInstance().getGroupName(getActivity(), "ServiceOrder"));
        String metaAsset = isTechnician ? "timereport_meta.json" : "timereport_meta_dealer.json";
        try {
            JSONObject hits = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), metaAsset))
                    .getJSONObject("hits");
            if (hits.optInt("total", -1) <= 0) {
                return;
            }
            JSONObject source = hits.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
            if (!source.has("meta-json")) {
                return;
            }
            if (source.has("catalog-defn"))
                new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), TIME_REPORT) + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
            MZMetaSummary metaSummary = new Gson().fromJson(source.getJSONObject("meta-json").toString(), MZMetaSummary.class);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(resourceDomainJson);

            Intent intent = new Intent(getActivity(), TimeReportActivity.class);
            intent.putExtra("DOMAIN_OBJECT", resourceDomainJson);
            intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "timereport_template.json"));
            intent.putExtra("IS_NEW", isNew);
            intent.putExtra("sb_name", TIME_REPORT);
            intent.putExtra("MODE", isNew ? 5 : 3);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
