/*
 * Opens service quote records in an editor screen, either building a new draft or loading an
 * existing one, and lets inbox rows be downloaded for offline use. onViewCreated first works out
 * the user's role group with getGroupName, then either fetches an existing quote by id or starts
 * the new-quote path. launchNew picks one of three builders by that group and by connectivity:
 * dealer or technician online, dealer or technician offline, or company. Each builder fills a
 * Draft ServiceEntity from a bundled JSON asset and hands it, with meta, branding and template
 * JSON, to ServiceQuote_template_so_activity. Existing quotes arrive through
 * ServiceQuoteDetailsAsyncPost, whose shared listener opens the same editor with IS_NEW false or
 * shows the server's messages.
 */
package com.selvimex.service.servicequote;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.activity.ServiceQuoteGlobalSearchActivity;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.Date;

/**
 * Plugs service-quote behaviour into the MZInboxFragment hooks: entity options, row downloads,
 * new-record launch, details lookup, global search and the options menu.
 */
public class ServiceQuoteInboxFragment extends MZInboxFragment {

    /**
     * Role group from getGroupName, one of "customer", "dealer", "technician" or "company". It is
     * set in onViewCreated, and launchNew starts nothing while it is still null.
     */
    String userTypeCode;
    /**
     * Read only from the arguments on the new-record branch of onViewCreated. When true, the
     * action bar title is left alone and the host activity is finished once the editor has been
     * started.
     */
    private boolean isFromOtherSB;

    /**
     * The title goes on the activity held by the ServiceQuoteSpecs singleton, not on
     * getActivity(), and is skipped when opened from another SB.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFromOtherSB) {
            ServiceQuoteSpecs.getInstance().activityInstance.getActionBar().setTitle("Service Quote");
        }
    }

    /**
     * Sets the same title on pause as well, so it is in place whichever screen resumes on that
     * activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isFromOtherSB) {
            ServiceQuoteSpecs.getInstance().activityInstance.getActionBar().setTitle("Service Quote");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before either branch below, because launchNew reads userTypeCode to choose its
        // path.
        userTypeCode = getGroupName();

        // An explicit entity id takes precedence: the existing quote is fetched and nothing new is
        // created.
        if (getArguments() != null && getArguments().getString("SELECTED_ENTITY_ID") != null) {
            getDetails(getArguments().getString("SELECTED_ENTITY_ID"));
        } else if (getArguments() != null && getArguments().containsKey("SELECTED_SB_OPT") && getArguments().getString("SELECTED_SB_OPT") != null && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW") ||
                getArguments() != null && getArguments().containsKey("OVERVIEW_NEW")) {
            // This branch runs when SELECTED_SB_OPT equals "NEW" ignoring case, or when an
            // OVERVIEW_NEW key is present. The flag is read before launchNew so the launch paths
            // know whether to finish the host.
            if (getArguments().containsKey("isFromOtherSB"))
                isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
            launchNew();
        }
    }

    @Override
    protected void showEntityOptions(final HomeList homeList, int v) {
        // Nothing happens on this hook unless offline storage is enabled for SB_SERVICE_QUOTE.
        boolean offlineEnable = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_QUOTE");
        if (offlineEnable) {
            // The no-internet dialog is also shown when homeList is null, even if the device is
            // online.
            if (homeList != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                ServiceActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        // Only the first dialog option acts. It downloads without row progress
                        // views, so hideProgress is false and the listener leaves the views
                        // untouched.
                        if (option == 0) {
                            String id = getServiceOrderId(homeList);
                            downloadRecordForOffline(id, null, null, false);
                        }
                    }
                });
            } else {
                CommonUtilities.getInstance().showDialog(getActivity(),
                        null, getString(R.string.MSG_INFO),
                        getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
            }
        }

    }

    @Override
    public void onDownloadClicked(String id, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        // The superclass handler runs first, then the download gets this row's progress bar and
        // icon with hideProgress true so the listener can toggle them.
        super.onDownloadClicked(id, downloadProgrss, downloadIcon);

        downloadRecordForOffline(id, downloadProgrss, downloadIcon, true);

    }

    /**
     * Downloads one SB_SERVICE_QUOTE record through MasterDataDownloadHandler. The listener swaps
     * the row icon and spinner while the download runs and refreshes the list once it ends.
     */
    private void downloadRecordForOffline(final String id, final ProgressBar downloadProgrss, final TextView downloadIcon, final boolean hideProgress) {
        // Resources for the icon colours and glyphs come from the activity held by
        // ServiceOrderSpecs, which the listener captures.
        final Activity activity = ServiceOrderSpecs.getInstance().activityInstance;
        // A null id skips the download. getServiceOrderId returns "" rather than null, so a row
        // without master_Id still reaches the handler with an empty id.
        if (id != null) {

            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, "SB_SERVICE_QUOTE", new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // The progress views are only passed in when hideProgress is set
                    if (hideProgress) {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                    }
                    System.out.println("SAM support record download started id :" + id);
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object obj) {
                    // hideProgress doubles as the signal that the views are non-null. On
                    // completion the spinner is hidden again and the icon shows a done or a retry
                    // glyph, each with its own colour.
                    if (hideProgress) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);

                        if (status) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));

                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));

                        }
                    }
                    // The adapter is refreshed whether or not progress views were given. The
                    // status is returned unchanged to the download handler.
                    updateAdapter();
                    return status;
                }

                @Override
                public void onDownloadProgress(Integer number) {

                }
            }, true);
        }
    }

    @Override
    protected void launchNew() {

        // A null group starts nothing, and so does the "customer" group, which no branch below
        // matches.
        if (userTypeCode != null) {
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());

            // Dealers and technicians share a path. Online they first fetch their business entity.
            // Offline they build locally, but only if offline storage is enabled for the SB, and
            // otherwise they get the no-internet dialog.
            if (userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")) {
                if (isOnline) {
                    launchNewForDealer();
                } else {
                    if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_QUOTE")) {
                        launchNewForDealerOffline();
                    } else {
                        showNoInternetDialog();
                    }
                }

            } else if (userTypeCode.equalsIgnoreCase("company")) {
                launchNewForAdmin();
            }
        }
    }

    /**
     * Builds a new draft without any network call. Provider and requester receive only the
     * session's business entity code and type code, not a name or address, because no business
     * entity is fetched here.
     */
    private void launchNewForDealerOffline() {

        // Starts from the service_order_new.json asset, the same one the online dealer path uses,
        // not the company path's service_quote_new.json.
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
        // Every new draft is forced to type ServiceQuote, status Draft and category Payment. Its
        // created date is today, formatted with the locale date format from DateFormatManager.
        serviceEntity.setEntityType("ServiceQuote");
        serviceEntity.setEntityStatus("Draft");
        String creDt = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(creDt);
        serviceEntity.setEntityCategory("Payment");

        // A provider or requester missing from the template is left null. setProvider and
        // setRequester then store that null back unchanged.
        ServiceEntityProvider provider = serviceEntity.getProvider();
        if (provider != null) {
            provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setProvider(provider);

        ServiceEntityRequester requester = serviceEntity.getRequester();
        if (requester != null) {
            requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setRequester(requester);

        final String jsonString = new Gson().toJson(serviceEntity).toString();

        Intent itent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
        itent.putExtra("DOMAIN_OBJECT", jsonString);
        OfflineDataHelper offHelper = new OfflineDataHelper();
        // The stored meta sits under the SB's meta storage name plus "_META_JSON". It is read here
        // but used only when no in-memory meta summary exists.
        String meta = offHelper.getEntityFromDB(getActivity(),
                Utils.getInstance().getMetaStorageName(getActivity(), ServiceOrderSpecs.SB_NAME) + "_META_JSON");
        // Meta comes from ServiceOrderSpecs on this offline path, while the online paths take it
        // from ServiceQuoteSpecs.
        if (ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj != null) {

            itent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
        } else {
            if (meta == null || meta.isEmpty()) {
                // With no meta in memory or storage, the dialog is shown and the method returns
                // before any activity starts or the host is finished.
                showOfflineMetaNotAvailableDialog();
                return;
            }
            itent.putExtra("META_JSON", meta);
        }
        itent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
        itent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
        itent.putExtra("sb_name", "SERVICE_QUOTE");
        itent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        itent.putExtra("IS_NEW", true);
        getActivity().startActivity(itent);
        // Runs only after startActivity succeeds. Unlike the online builders, it is not in a
        // finally block.
        if (isFromOtherSB)
            getActivity().finish();
    }

    private void launchNewForDealer() {
        // Receives the session's business entity and turns it into a new draft. Only the
        // completion callback does any work.
        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }


            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {

                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {

                            Gson gson = new Gson();
                            // Any status other than SUCCESS, or a null items list, ends the
                            // callback with no dialog and no screen.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {

                                    // The first item is converted to a BusinessEntity by
                                    // serialising it to JSON and parsing that back with Gson.
                                    String beString = gson.toJson(mizeResponse.getItems().get(0));

                                    BusinessEntity businessEntity = new Gson().fromJson(beString, BusinessEntity.class);

                                    // The chosen address is copied to both provider and requester.
                                    // If it is null, the template's addresses stay as they are.
                                    EntityAddress entityAddr = getPreferredAddr(businessEntity);
                                    String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
                                    ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
                                    serviceEntity.setEntityType("ServiceQuote");
                                    serviceEntity.setEntityStatus("Draft");
                                    String creDt = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                    serviceEntity.setCreatedDate(creDt);
                                    serviceEntity.setEntityCategory("Payment");

                                    // Provider and requester each get the session's code and type
                                    // code plus the fetched business entity's name.
                                    ServiceEntityProvider provider = serviceEntity.getProvider();
                                    if (provider != null) {
                                        if (entityAddr != null) {
                                            provider.setAddress(entityAddr);
                                        }
                                        provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                        provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                        provider.setName(businessEntity.getName());
                                    }
                                    serviceEntity.setProvider(provider);

                                    ServiceEntityRequester requester = serviceEntity.getRequester();
                                    if (requester != null) {
                                        if (entityAddr != null) {
                                            requester.setAddress(entityAddr);
                                        }
                                        requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                        requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                        requester.setName(businessEntity.getName());
                                    }
                                    serviceEntity.setRequester(requester);

                                    final String jsonString = new Gson().toJson(serviceEntity).toString();

                                    // The finally block finishes the host activity when opened
                                    // from another SB, even if building or starting the intent
                                    // throws. The outer catch then logs that exception.
                                    try {
                                        Intent itent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
                                        itent.putExtra("DOMAIN_OBJECT", jsonString);
                                        itent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
                                        itent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
                                        itent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                                        itent.putExtra("sb_name", "SERVICE_QUOTE");
                                        itent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                        itent.putExtra("IS_NEW", true);
                                        getActivity().startActivity(itent);
                                    } finally {
                                        if (isFromOtherSB)
                                            getActivity().finish();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the callback ends here and opens no screen. That includes an
                    // empty items list, where get(0) throws.
                    e.printStackTrace();
                }
            }
        };

        // The lookup request names the session's own business entity through CODE and TYPE_CODE.
        // It runs on MizeAsyncTask.THREAD_POOL, and the listener above builds the draft when it
        // completes.
        Bundle bundle = new Bundle();
        bundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        bundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        new GetBusinessEntityAsyncPost(getActivity(), bundle,
                businessEntityTaskListener).executeOnExecutor(
                MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * The company path uses the service_quote_new.json asset, fills only the provider with the
     * session code and type code, and needs no network or offline check.
     */
    private void launchNewForAdmin() {

        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_quote_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
        serviceEntity.setEntityType("ServiceQuote");
        serviceEntity.setEntityStatus("Draft");
        String creDt = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(creDt);
        serviceEntity.setEntityCategory("Payment");

        ServiceEntityProvider provider = serviceEntity.getProvider();
        if (provider != null) {
            provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setProvider(provider);

        final String jsonString = new Gson().toJson(serviceEntity).toString();

        // As on the dealer path, the finally block finishes the host when opened from another SB,
        // even if the launch throws.
        try {
            Intent itent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
            itent.putExtra("DOMAIN_OBJECT", jsonString);
            itent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
            itent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
            itent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
            itent.putExtra("sb_name", "SERVICE_QUOTE");
            itent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
            itent.putExtra("IS_NEW", true);
            getActivity().startActivity(itent);
        } finally {
            if (isFromOtherSB)
                getActivity().finish();
        }
    }

    /**
     * Takes the record id from the row's master_Id attribute. An empty result still passes the
     * null check and is sent as the id.
     */
    @Override
    public void getDetails(final HomeList homeList) {
        String id = getServiceOrderId(homeList);
        if (id != null) {
            new ServiceQuoteDetailsAsyncPost(getActivity(),
                    id,
                    new Bundle(), ServiceQuoteDetailsTaskListener).executeOnExecutor(
                    MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Used from onViewCreated with the SELECTED_ENTITY_ID argument. It shares the listener below
     * with the row-based overload.
     */
    public void getDetails(final String selectedId) {
        if (selectedId != null) {
            new ServiceQuoteDetailsAsyncPost(getActivity(),
                    selectedId,
                    new Bundle(), ServiceQuoteDetailsTaskListener).executeOnExecutor(
                    MizeAsyncTask.THREAD_POOL, new Void[0]);
        }

    }

    /**
     * Opens an existing quote in the editor when its details arrive, or shows the server's
     * messages when the status is not SUCCESS.
     */
    AsyncTaskListener ServiceQuoteDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {
        }


        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            if (mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {

                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                // The first item's JSON is passed on unchanged as DOMAIN_OBJECT.
                                // It is parsed into a ServiceEntity only to read its status code.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                Intent itent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
                                itent.putExtra("DOMAIN_OBJECT", jsonString);
                                itent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
                                itent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
                                itent.putExtra("IS_NEW", false);
                                itent.putExtra("sb_name", "SERVICE_QUOTE");
                                itent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                // App messages travel to the editor as an error map even on
                                // SUCCESS, so warnings returned with the record can still be
                                // shown.
                                itent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                itent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                                // Started from the fragment, and the host is never finished on
                                // this path.
                                startActivity(itent);
                            }
                        } else {
                            // For a non-success status the meta is serialised again and parsed by
                            // handleFailureData, which builds the dialog text.
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void launchGlobalSearch() {
        // A feature flag chooses between the generic global search, scoped to SB_SERVICE_QUOTE,
        // and the quote-specific search screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_SERVICE_QUOTE");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            // The generic search screen also reads the SB from this static field, which is set
            // before it starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_QUOTE";
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ServiceQuoteGlobalSearchActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", "ServiceQuote");
            mBundle.putString("sb_name", "Service Quote");
            // The quote-specific search gets the current inbox card object as JSON.
            mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }


    /**
     * Returns the value of the first attribute whose name matches master_Id ignoring case. For
     * attributes named Status and MASTER_ID with value Q1, it returns Q1. It returns "" when
     * attributes are null or none match.
     */
    private String getServiceOrderId(final HomeList homeList) {
        if (homeList.getAttributes() != null) {
            for (Attributes attr : homeList.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {

                    return attr.getValue();
                }
            }
        }
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the items from being added twice when the host has already
        // contributed a menu.
        menu.clear();
        inflater.inflate(R.menu.mzinbox_menu, menu);

        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();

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
        // The filter icon is hidden here in every case, so the feature check further down can only
        // hide it again. Its colour is still set so it matches the filter state.
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        GlobalFilterModel globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // When a global product filter is applied, the search icon shows the filter-applied glyph
        // at 22sp. Otherwise it shows the normal search glyph at 18sp.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.icon_product_filter_applied));
            globalSearchIcon.setTextSize(22F);
        } else {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18.0F);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        oncretealreadyCalled = true;
    }

    /**
     * Joins each app message's short description with a trailing newline. For messages A and B the
     * dialog text is "A\nB\n". One info dialog appears only when there is at least one message.
     * Only JSON syntax errors are caught here.
     */
    private void handleFailureData(String str) {
        Meta meta = null;
        Gson gson = new Gson();
        try {
            meta = gson.fromJson(str, Meta.class);
            String displayMsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                displayMsg = displayMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            if (meta != null) {
                if (meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(getActivity(),
                            null, getString(R.string.MSG_INFO),
                            displayMsg, getString(R.string.MSG_OK));
                }

            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Returns the entity address of the first entry whose isPreferred is "Y" ignoring case, or
     * else the first entry's. For flags N, Y, Y it returns the second entry. It returns null for a
     * null entity or an empty or null address list.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {

        if (businessEntity != null) {

            if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                for (BusinessEntityAddress beAddr : businessEntity.getAddresses()) {

                    if ("Y".equalsIgnoreCase(beAddr.getIsPreferred())) {
                        return beAddr.getEntityAddress();
                    }
                }
                return businessEntity.getAddresses().get(0).getEntityAddress();
            }
        }
        return null;
    }
    /**
     * Maps the user's roles to a group name and falls back to "customer" when none of the four
     * roles is present.
     */
    private String getGroupName() {

        String dealerRoleStr = "ServiceQuote_User_Save";
        String adminRoleStr = "ServiceQuote_Save";
        String customerRoleStr = "ServiceQuote_Customer_Save";
        String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";

        // Later role checks take precedence over earlier ones
        String userGroupType = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, getActivity())) {
            userGroupType = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, getActivity())) {
            userGroupType = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, getActivity())) {
            userGroupType = "technician";
        }
        // Checked last, so it wins. A user holding both ServiceQuote_User_Save and
        // ServiceQuote_Save gets "company", and launchNew takes the admin path.
        if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, getActivity())) {
            userGroupType = "company";
        }
        return userGroupType;
    }
}
