/*
 * Drives the service-order inbox: it reads the fragment arguments to open an existing order's
 * details, to start a new order, or to do neither. New orders are built from the bundled
 * "service_order_new.json" asset and marked Draft, then stored in MZDataController and opened in
 * ServiceOrder_template_so together with meta and branding JSON from ServiceOrderSpecs. Existing
 * orders are fetched by ServiceOrderDetailsAsyncPost, and the shared
 * ServiceOrderDetailsTaskListener opens the same screen. userTypeCode must be set from the user's
 * roles before launchNew runs, because launchNew picks the dealer, admin or offline path from it.
 * Records can also be downloaded for offline use through MasterDataDownloadHandler.
 */
package com.selvimex.service.serviceorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.service.serviceorder.activity.ServiceOrderGlobalSearchActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ServiceOrderInboxFragment extends MZInboxFragment {
    /**
     * Holds "customer", "dealer", "technician" or "company", as returned by getGroupName. While it
     * is null, launchNew does nothing.
     */
    String userTypeCode;
    /**
     * Copied from the IS_FROM_CALENDER argument. ServiceOrderDetailsTaskListener forwards it to
     * the details screen.
     */
    boolean isFromCalender = false;
    /**
     * When true, launchNewForDealer and launchNewForAdmin finish the host activity after they try
     * to start the new-order screen. The offline builder does not finish it.
     */
    private boolean isFromOtherSB;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the argument handling below, because launchNew branches on this value.
        userTypeCode = getGroupName();

        if(getArguments() != null && getArguments().containsKey("IS_FROM_CALENDER"))
            isFromCalender = getArguments().getBoolean("IS_FROM_CALENDER", false);

        if(getArguments() != null && getArguments().containsKey("isFromOtherSB"))
            isFromOtherSB = getArguments().getBoolean("isFromOtherSB", false);

        // The branches are checked in order, so an argument with SELECTED_ENTITY_ID always wins
        // over a request for a new order. Both getDetails overloads post an empty Bundle. The
        // calendar case differs only through the isFromCalender field that was read just above.
        if(getArguments() != null && getArguments().getString("SELECTED_ENTITY_ID") != null
                && getArguments().containsKey("IS_FROM_CALENDER")){
            getDetails(getArguments().getString("SELECTED_ENTITY_ID"), getArguments().getBoolean("IS_FROM_CALENDER", false));

        }else if(getArguments() != null && getArguments().getString("SELECTED_ENTITY_ID") != null
                && !getArguments().containsKey("IS_FROM_CALENDER")){
            getDetails(getArguments().getString("SELECTED_ENTITY_ID"));

        }else if(getArguments() != null && getArguments().containsKey("SELECTED_SB_OPT")
                && getArguments().getString("SELECTED_SB_OPT") != null
                && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")
                || getArguments() != null && getArguments().containsKey("OVERVIEW_NEW")){
            // Java binds && tighter than ||, so the OVERVIEW_NEW key on its own is enough to start
            // a new order. Otherwise SELECTED_SB_OPT must equal "NEW", ignoring case.
            launchNew();
        }
        // Runs after every argument branch above, whichever one fired. For the "bluestar" client
        // it marks the inbox for update and resets the inherited page index to 1.
        if (Utils.getInstance().isAClient("bluestar"))
        {
            isInboxUpdateRequired = true;
            mPdiPageIndex = 1;
        }
    }


    @Override
    protected void showEntityOptions(final HomeList homeList, final int position) {
        // Does nothing unless offline support is enabled for SB_SERVICE_ORDER. A null homeList,
        // like a missing connection, leads to the no-internet dialog instead of the options
        // dialog.
        boolean isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_ORDER");
        if (isOfflineEnabled){
            if (homeList != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())){
                ServiceActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first option in the dialog acts. It downloads the record
                        // without progress views, so the completion callback only refreshes the
                        // adapter.
                        if (which==0){
                            // getServiceOrderId returns "" when there is no master_Id attribute,
                            // and downloadRecordForOffline only skips a null id, so an empty id is
                            // still passed to downloadSBRecord.
                            String id = getServiceOrderId(homeList);
                            downloadRecordForOffline(id, null, null, false);
                        }
                    }
                });
            }else{
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                        getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
            }
        }
    }



    @Override
    public void launchNew() {
        // Routing by role and connectivity. A dealer or technician goes to the online builder when
        // online, to the offline builder when the offline SB is enabled, and otherwise to a
        // dialog. A company user online goes to the admin builder. Every other case goes to the
        // offline builder without checking whether offline is enabled, for example a customer who
        // is online or a company user who is offline.
        if(userTypeCode != null){
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if(userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")){
                if(isOnline){
                    launchNewForDealer();
                }else if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_ORDER")){
                    launchNewForDealerOffline();
                }else{
                    showNoInternetDialog();
                }
            } else if (userTypeCode.equalsIgnoreCase("company") && isOnline){
                launchNewForAdmin();
            }else{
                launchNewForDealerOffline();

            }
        }
    }

    /**
     * for offline dealer.
     */
    private void launchNewForDealerOffline() {
        // Builds the Draft without any network call. Provider and requester each get only the
        // session business entity's code and type code, with no name, address or id, unlike
        // launchNewForDealer.
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
        serviceEntity.setEntityType("ServiceOrder");
        serviceEntity.setEntityStatus("Draft");

        // The creation date is formatted at build time with the locale date format from
        // DateFormatManager.
        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(dateString);
        serviceEntity.setEntityCategory("Payment");
        serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());

        ServiceEntityProvider serviceEntityProvider = serviceEntity.getProvider();
        if (serviceEntityProvider != null) {
            serviceEntityProvider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            serviceEntityProvider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setProvider(serviceEntityProvider);

        ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
        if (serviceEntityRequester != null) {
            serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setRequester(serviceEntityRequester);
        String jsonString = new Gson().toJson(serviceEntity).toString();

        Intent intent = new Intent(getActivity(), ServiceOrder_template_so.class);
        // The domain JSON is handed over through the MZDataController singleton and not as an
        // extra. It is stored even when the meta check below returns early.
        MZDataController.getInstance().setServiceOrderDomain(jsonString);
        OfflineDataHelper dataHelper = new OfflineDataHelper();
        // Meta is looked up in order: first the in-memory serviceOrderMetaSummeryObj, then the
        // stored record under the SB's meta storage name plus "_META_JSON". If neither is found, a
        // dialog is shown and no screen starts.
        String metaJson = dataHelper.getEntityFromDB(getActivity(),
                Utils.getInstance().getMetaStorageName(getActivity(), ServiceOrderSpecs.getInstance().SB_NAME) + "_META_JSON");
        if (ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj != null){
            intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
        }else if (metaJson != null && !metaJson.isEmpty()){
            intent.putExtra("META_JSON", metaJson);
        }else{
            showOfflineMetaNotAvailableDialog();
            return;
        }

        // TEMPLATE_JSON_OBJ is the raw "service_order_domain.json" asset, which is separate from
        // the "service_order_new.json" asset used to seed the entity.
        intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        getActivity().startActivity(intent);
    }

    @Override
    public void getDetails(HomeList homeList) {
        // getServiceOrderId returns "" when no master_Id attribute exists, which passes this null
        // check. Only a null attribute value stops the request.
        String SERVICE_ORDER_ID = getServiceOrderId(homeList);
        if (SERVICE_ORDER_ID != null) {
            // THREAD_POOL_EXECUTOR lets this post run alongside other AsyncTasks instead of
            // queuing on the serial default executor. The result arrives in
            // ServiceOrderDetailsTaskListener.
            new ServiceOrderDetailsAsyncPost(getActivity(), SERVICE_ORDER_ID, new Bundle(), ServiceOrderDetailsTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void downloadRecordForOffline(final String id, final ProgressBar downloadProgrss, final TextView downloadIcon, boolean hideProgress){
        // Uses the activity stored in ServiceOrderSpecs, not getActivity(), both for the download
        // and for the resources read in the completion callback. The progress views are optional.
        // They are touched only when downloadIcon is non-null, and downloadProgrss is then
        // expected to be non-null as well.
        final Activity activity= ServiceOrderSpecs.getInstance().activityInstance;
        if (id != null){
            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, "SB_SERVICE_ORDER", new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // While the download runs, the icon is hidden and the progress bar takes its
                    // place.
                    if (downloadIcon != null){
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                    }
                    System.out.println("JONAS support record download started id :"+id);


                }
                @Override
                public void onDownloadProgress(Integer progress) {

                }
                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    // On completion the icon comes back with the done or retry glyph and colour,
                    // depending on status. updateAdapter runs whether or not views were given, and
                    // status is returned to the handler.
                    if (downloadIcon != null){
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        if (status){
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        }else{
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }
                    updateAdapter();
                    return status;
                }
            }, hideProgress);
        }
    }


    /**
     * Same request as the HomeList overload, but for an id that is already known, such as the
     * SELECTED_ENTITY_ID argument.
     */
    public void getDetails(String selId) {
        if (selId != null) {
            new ServiceOrderDetailsAsyncPost(getActivity(), selId, new Bundle(), ServiceOrderDetailsTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Posts the same empty Bundle as the one-argument overload. The IS_FROM_CALENDER extra on the
     * details screen is taken from the isFromCalender field in the shared listener.
     */
    public void getDetails(String selId, boolean isFromCalender) {
        if (selId != null) {
            Bundle bundle = new Bundle();
            new ServiceOrderDetailsAsyncPost(getActivity(), selId, bundle, ServiceOrderDetailsTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * For global search.
     */
    @Override
    protected void launchGlobalSearch() {
        // The feature flag chooses between the generic global search activity for SB_SERVICE_ORDER
        // and the service-order search activity, which receives the serialized inbox card
        // configuration.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_SERVICE_ORDER");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            // The target block is passed both as an extra and through this static field, and the
            // field is set before the activity starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_ORDER";
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), ServiceOrderGlobalSearchActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", "ServiceOrder");
            mBundle.putString("sb_name",getActivity().getString(R.string.sb_name));
            mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Returns the value of the first attribute whose name equals "master_Id", ignoring case. It
     * returns "" when homeList or its attributes are null or when nothing matches.
     */
    private String getServiceOrderId(HomeList homeList) {
        if (homeList != null) {
            if (homeList.getAttributes() != null) {
                for (Attributes attr : homeList.getAttributes()) {
                    if (attr.getName().equalsIgnoreCase("master_Id")) {
                        return attr.getValue();
                    }

                }
            }
        }
        return "";
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared CommonUtilities calendar flag each time the fragment resumes. This is
        // separate from this fragment's own isFromCalender field.
        CommonUtilities.getInstance().isFromCalendar = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items already added to the menu with the entries of
        // mzinbox_menu. Both items must have LinearLayout action views, or the casts below fail.
        menu.clear();
        inflater.inflate(R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();

        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGlobalSearch();
            }
        });
        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        // With a global filter applied, the filter icon takes the selected colour, and the search
        // icon switches to the filter-applied glyph at size 22. Otherwise the unselected colour is
        // used with the normal search glyph at size 18.
        GlobalFilterModel globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.icon_product_filter_applied));
            globalSearchIcon.setTextSize(22);
        } else {
            globalFilterIcon.setTextColor(getActivity().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(getActivity().getResources().getText(R.string.GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);
        }

        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }

        //this is to set the back arrow ui for branding
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        oncretealreadyCalled = true;
    }

    /**
     * Shared completion handler for all three getDetails overloads. Only OnTaskCompleted does any
     * work.
     */
    ProgressAsyncTaskListener ServiceOrderDetailsTaskListener = new ProgressAsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int values) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response, ProgressDialog mPrgDialog) {
            Log.e("DONE", String.valueOf(response));
            // A dialog that was passed in but not showing is shown here. It is dismissed after the
            // try block, so it closes whether the handling succeeds, fails or throws.
            if (mPrgDialog != null && !mPrgDialog.isShowing()) {
                mPrgDialog.show();
            }
            try {
                // Only the first item is used. It is stored as JSON in MZDataController and parsed
                // again as a ServiceEntity for its status. An empty items list, or a null status,
                // throws inside the try block, so the exception is printed and no screen opens.
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS")) {
                        if (response.getItems() != null) {
                            String jsonString = gson.toJson(response.getItems().get(0));
                            Intent serviceOrderViewintent = new Intent(getActivity(), ServiceOrder_template_so.class);
                            MZDataController.getInstance().setServiceOrderDomain(jsonString);
                            serviceOrderViewintent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                            serviceOrderViewintent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
                            serviceOrderViewintent.putExtra("IS_NEW", false);
                            serviceOrderViewintent.putExtra("IS_FROM_CALENDER", isFromCalender);
                            serviceOrderViewintent.putExtra("TEMPLATE_JSON_OBJ", (CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json")));

                            ServiceEntity myData = new Gson().fromJson(
                                    jsonString, ServiceEntity.class);
                            // ERR_MAP carries the inherited createErrorMsgMap result, built from
                            // the app messages of this response's meta.
                            serviceOrderViewintent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
                            serviceOrderViewintent.putExtra("STATUS_CODE", myData.getEntityStatus());
                            getActivity().startActivity(serviceOrderViewintent);
                        }
                    } else {
                        // The meta is serialized here and parsed back to a Meta in
                        // handleFailureData. Exceptions thrown there, other than JSON syntax
                        // errors, reach this method's catch.
                        handleFailureData(gson.toJson(response.getMeta()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(mPrgDialog!=null && mPrgDialog.isShowing()){
                mPrgDialog.dismiss();
            }

        }

    };


    /**
     * To show the error message.
     *
     * @param jsonString
     */
    private void handleFailureData(String jsonString) {
        try {
            // Joins each message's short description with a trailing newline, so messages "A" and
            // "B" give "A\nB\n". The dialog appears only when at least one message exists. A null
            // message list throws a NullPointerException, which is not caught here.
            Meta myData = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < myData.getAppMessages().size(); i++) {
                metaStr = metaStr + myData.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (myData != null && myData.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(
                        getActivity(), null,
                        getString(R.string.MSG_INFO), metaStr,
                        getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the session user's business entity first. The new Draft is built only after a
     * SUCCESS response with items, and it uses the entity's preferred address, name and id. Any
     * exception in the callback is printed, and no screen opens.
     */
    private void launchNewForDealer() {
        // The whole callback body is wrapped in a try block, so any failure while building the
        // Draft is printed and nothing opens.
        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int values) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {


                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase(
                                "SUCCESS")) {
                            if (response.getItems() != null) {

                                // The first returned item is read as the session user's
                                // BusinessEntity. Its name, id, addresses and reasons feed the
                                // Draft below.
                                String jsonResponse = gson.toJson(response.getItems().get(0));
                                BusinessEntity businessEntity = null;
                                businessEntity = new Gson().fromJson(jsonResponse, BusinessEntity.class);

                                // May be null when the entity has no addresses. In that case the
                                // template addresses of provider and requester are kept.
                                EntityAddress preferredAddr = getPreferredAddr(businessEntity);
                                String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
                                ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
                                serviceEntity.setEntityType("ServiceOrder");
                                serviceEntity.setEntityStatus("Draft");

                                String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                serviceEntity.setCreatedDate(dateString);
                                serviceEntity.setEntityCategory("Payment");
                                serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());

                                // The provider gets the preferred address if one exists, the
                                // session code and type code, and the fetched name. The id is set
                                // only when its string form is not blank.
                                ServiceEntityProvider serviceEntityProvider = serviceEntity.getProvider();
                                if (serviceEntityProvider != null) {
                                    if (preferredAddr != null) {
                                        serviceEntityProvider.setAddress(preferredAddr);
                                    }
                                    serviceEntityProvider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    serviceEntityProvider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    serviceEntityProvider.setName(businessEntity.getName());
                                    if (businessEntity.getId() != null && !businessEntity.getId().toString().trim().isEmpty()) {
                                        serviceEntityProvider.setId(businessEntity.getId());
                                    }
                                }


                                ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
                                if (serviceEntityRequester != null) {
                                    // avoid cc (customer)
                                    if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                                        // For the "csmd" tenant only the type code is changed.
                                        // Address, code, name and id stay as they are in the
                                        // template.
                                        serviceEntityRequester.setTypeCode("customer");
                                    }else {

                                        if (preferredAddr != null) {
                                            serviceEntityRequester.setAddress(preferredAddr);
                                        }
                                        serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                        serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                        serviceEntityRequester.setName(businessEntity.getName());

                                        if (businessEntity.getId() != null && !businessEntity.getId().toString().trim().isEmpty()) {
                                            serviceEntityRequester.setId(businessEntity.getId());
                                        }
                                    }

                                }
                                serviceEntity.setRequester(serviceEntityRequester);


                                // For the "edax" tenant, the entity's Special-Instructions reason
                                // becomes the order's only reason. When there is none, the
                                // template reasons are kept.
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource()
                                        .getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                                        .equalsIgnoreCase("edax")) {
                                    //get business entity reason and add it to SO reason.
                                    Reason reason=getReasons(businessEntity);
                                    List<Reason> reasons=new ArrayList<>();
                                    if (reason !=null){
                                        reasons.add(reason);
                                        serviceEntity.setReasons(reasons);
                                    }
                                }

                                // For the "mize" client and a technician, a two-hour schedule
                                // starting now is added, assigned to the session user and business
                                // entity.
                                if (Utils.getInstance().isAClient("mize")
                                        && userTypeCode.equalsIgnoreCase("technician"))
                                {
                                    EntitySchedule entitySchedule = new EntitySchedule();
                                    List<EntityScheduleEvent> entityScheduleEvents = new ArrayList<EntityScheduleEvent>();
                                    EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();

                                    Calendar calendar = Calendar.getInstance();
                                    // Times are formatted in the session timezone when it is
                                    // present and non-empty. Otherwise the device default timezone
                                    // is used.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                                    if(CommonUtilities.getInstance().getUserSessionInfo(getActivity())!=null
                                            && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()!=null
                                            && !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone().isEmpty())
                                    {
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()));
                                    }
                                    entityScheduleEvent.setScheduledStartDate(simpleDateFormat.format(calendar.getTime()));
                                    // Adds two hours through a lenient Calendar set. 14:30:00
                                    // becomes 16:30:00, and 23:15 rolls over to 01:15 on the next
                                    // day.
                                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                            calendar.get(Calendar.DAY_OF_MONTH),
                                            calendar.get(Calendar.HOUR_OF_DAY) + 2,
                                            calendar.get(Calendar.MINUTE),
                                            calendar.get(Calendar.SECOND));
                                    entityScheduleEvent.setScheduledEndDate(simpleDateFormat.format(calendar.getTime()));
                                    entityScheduleEvents.add(entityScheduleEvent);

                                    // These fields describe the same two-hour slot as the event: 2
                                    // hours and 0 minutes.
                                    entitySchedule.setType("Schedule");
                                    entitySchedule.setStatus("Scheduled");
                                    entitySchedule.setEntityType("ServiceOrder");
                                    entitySchedule.setEntityStatus("Allocated");
                                    entitySchedule.setHours("2");
                                    entitySchedule.setMinutes("0");
                                    // The session user id must be numeric. A NumberFormatException
                                    // here is printed by the outer catch, and then no new-order
                                    // screen opens.
                                    entitySchedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));
                                    // Parses the same session id again, with the same
                                    // NumberFormatException rule as the line above.
                                    entitySchedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));

                                    entitySchedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    entitySchedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    entitySchedule.setScheduleEvents(entityScheduleEvents);


                                    // The schedule is appended to any schedules that come from the
                                    // template. A new list is created only when there are none.
                                    if (serviceEntity.getSchedules()!=null)
                                    {
                                        serviceEntity.getSchedules().add(entitySchedule);
                                    }
                                    else
                                    {
                                        serviceEntity.setSchedules(new ArrayList<EntitySchedule>());
                                        serviceEntity.getSchedules().add(entitySchedule);
                                    }


                                }
                                String jsonString = new Gson().toJson(serviceEntity).toString();
                                // The finally block finishes the host activity when isFromOtherSB
                                // is set, even if starting the screen throws. The exception then
                                // reaches the outer catch.
                                try {
                                    Intent intent = new Intent(getActivity(), ServiceOrder_template_so.class);
                                    MZDataController.getInstance().setServiceOrderDomain(jsonString);
                                    intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                                    intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
                                    intent.putExtra("TEMPLATE_JSON_OBJ", (CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json")));
                                    intent.putExtra("IS_NEW", true);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    getActivity().startActivity(intent);
                                } finally {
                                    if (isFromOtherSB)
                                        getActivity().finish();
                                }


                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        };
        // The request names the session user's business entity. Only for the "edax" tenant is a
        // URL entry added to the Bundle.
        Bundle beBundle = new Bundle();
        beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());

        if (CXBranding.getInstance().getCxCloudConfigSource() !=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
            beBundle.putString("URL", "/businessentity/basicDetails");
        }

        new GetBusinessEntityAsyncPost(getActivity(),
                beBundle, businessEntityTaskListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns the first address whose isPreferred is "Y", ignoring case, and otherwise the first
     * address. For flags [N, Y, Y] it returns the second address. It returns null when the entity
     * or its address list is null or empty.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {
        if (businessEntity != null) {
            if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                for (BusinessEntityAddress beAddr : businessEntity.getAddresses()) {
                    if ("Y".equalsIgnoreCase(beAddr.getIsPreferred()))
                        return beAddr.getEntityAddress();
                }
                return businessEntity.getAddresses().get(0).getEntityAddress();
            }
        }
        return null;
    }


    /**
     * Returns the first reason of type "Special-Instructions", ignoring case, or null. A reason
     * with a null type throws, and the caller's try block catches it.
     */
    private Reason getReasons(BusinessEntity businessEntity) {
        if (businessEntity != null) {
            if (businessEntity.getReasons() != null && businessEntity.getReasons().size() > 0) {
                for (Reason reason : businessEntity.getReasons()) {
                    if (reason.getReasonType().equalsIgnoreCase("Special-Instructions"))
                        return reason;
                }
            }
        }
        return null;
    }


    @Override
    public void onDownloadClicked(String id, ProgressBar downloadProgrss, TextView downloadIcon) {
        // The superclass handler runs first. The download then uses the row's progress views, with
        // hideProgress set to true.
        super.onDownloadClicked(id, downloadProgrss, downloadIcon);
        downloadRecordForOffline(id, downloadProgrss,downloadIcon, true);
    }

    /**
     * This is for creating the Service Order by the admin
     */
    private void launchNewForAdmin() {
        // The admin Draft gets only status, date, category and currency. Provider and requester
        // stay exactly as they are in the template.
        String soeJsonObjStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(soeJsonObjStr, ServiceEntity.class);
        serviceEntity.setEntityType("ServiceOrder");
        serviceEntity.setEntityStatus("Draft");
        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(dateString);
        serviceEntity.setEntityCategory("Payment");
        serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());

        String serviceOrderJsonStr = new Gson().toJson(serviceEntity).toString();

        try {
            Intent serviceOrderNewIntent = new Intent(getActivity(), ServiceOrder_template_so.class);
            MZDataController.getInstance().setServiceOrderDomain(serviceOrderJsonStr);
            serviceOrderNewIntent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
            serviceOrderNewIntent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
            serviceOrderNewIntent.putExtra("TEMPLATE_JSON_OBJ", (CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json")));
            serviceOrderNewIntent.putExtra("IS_NEW", true);
            serviceOrderNewIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
            getActivity().startActivity(serviceOrderNewIntent);
        } finally {
            if (isFromOtherSB)
                getActivity().finish();
        }

    }

    /**
     * Checks the roles in order, and a later match overwrites an earlier one. The precedence is
     * therefore company, then technician, then dealer, then customer, and customer is also the
     * default. A user with both the dealer and the technician role gets "technician".
     */
    private String getGroupName() {
        String dealerRoleStr = "ServiceOrder_User_Save";
        String adminRoleStr = "ServiceOrder_Save";
        String customerRoleStr = "ServiceOrder_Customer_Save";
        String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";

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
        if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, getActivity())) {
            userGroupType = "company";
        }

        return userGroupType;
    }
}
