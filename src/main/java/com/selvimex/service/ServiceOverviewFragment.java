/*
 * Turns the action buttons of the service overview into screen launches: a new service order or
 * quote, their inboxes, global search, the PMS ticket inbox, and the technician time screens. For
 * a new record, LaunchNew first makes sure form metadata is cached, downloading it when it is not,
 * and then openNewRecord picks a path from the user group that onCreateView stores in userTypeCode
 * and from current connectivity. Each new-record path parses a Draft ServiceEntity from the
 * service_order_new.json asset, fills it from the session, and hands it to the form activity with
 * metadata, branding and template JSON, through Intent extras or MZDataController. The time
 * screens parse a bundled metadata asset, store its sections offline under the block's storage
 * name, publish section groups and an empty domain object to MZDataController, and then start
 * their activity for a result.
 */
package com.selvimex.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.activity.SOClokActivity;
import com.selvimex.service.serviceorder.activity.SOIndirectTimeActivity;
import com.selvimex.service.serviceorder.activity.SOReportTimeActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.common.SOTimeReportInboxFragment;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the action callback and onCreateView of SBOverviewFragment. It takes its host activity
 * and fragment container from the ServiceSpecs singleton instead of holding them itself.
 */
public class ServiceOverviewFragment extends SBOverviewFragment {



    /**
     * User group from getGroupName: customer, dealer, technician or company. It is set in
     * onCreateView, so openNewRecord does nothing before the view is created, because it returns
     * when this is null. The dealer callback also compares it with technician.
     */
    private String userTypeCode;


    /**
     * Matches action names without regard to case. The first if/else chain handles the generic
     * actions for any block. The tech chain below is a separate if, so it is checked after the
     * first chain on every call, and it only fires for the sb_tech_management source. An action
     * name that matches nothing is ignored.
     */
    @Override
    public void onActionItemClicked(String sbSrc, String actionItemName)
    {

        // Every source reaches LaunchNew with sbSrc unchanged, so the choice between order and
        // quote is made inside LaunchNew and the methods it calls.
        if(actionItemName.equalsIgnoreCase("New")){

            if (sbSrc.equalsIgnoreCase("Service Order")
                    || sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                LaunchNew(sbSrc);
            } else {
                LaunchNew(sbSrc);
            }
        }

        else if(actionItemName.equalsIgnoreCase("Inbox")){

            // Both the display name "Service Order" and the key SB_SERVICE_ORDER open the order
            // inbox specs. Any other source opens the quote specs. Both get the shared activity
            // and container from ServiceSpecs and null as the third argument.
            if(sbSrc.equalsIgnoreCase("Service Order") || sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")){

                ServiceOrderSpecs.getInstance().initNewServiceOrderSpecs(ServiceSpecs.getInstance().activityInstance,ServiceSpecs.getInstance().getContainerID(),null);
            }

            else{

                ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(ServiceSpecs.getInstance().activityInstance,ServiceSpecs.getInstance().getContainerID(),null);
            }
        }
        else if(actionItemName.equalsIgnoreCase("Search")){

            // The search is opened only when the global-search feature is enabled, and it is keyed
            // by the upper-cased block source.
            launchGlobalSearch(sbSrc);
        }

        else if(actionItemName.equalsIgnoreCase("PMSTickets")){

            // Opens the PMS ticket inbox through ServiceOrderSpecs, whatever the block source is.
            loadPMSTickets();
        }


        //tech's actions

        if (sbSrc.equalsIgnoreCase("sb_tech_management")) {




            // Only reached for sb_tech_management. Each time action either starts a screen that is
            // built from a bundled asset or opens a search preset to one time block.
            if (actionItemName.equalsIgnoreCase("Clock In/Clock Out")) {

                launchClkInOutScreen();
            }
            else if (actionItemName.equalsIgnoreCase("Report Time")) {

                launchNewTimeReportScreen();
            }
            else if (actionItemName.equalsIgnoreCase("Report Time Search")) {

                // The fixed key, not sbSrc, becomes the searched block name, so the search opens
                // on the time report block instead of the tech management block.
                launchTimeReportGlobalSearch("ReportTime");

            } else if (actionItemName.equalsIgnoreCase("Indirect Time Search")) {

                // Same as the report search, but launchTimeReportGlobalSearch also presets an
                // empty quick search for this key.
                launchTimeReportGlobalSearch("IndirectTime");

            } else if (actionItemName.equalsIgnoreCase("Indirect Time")) {


                launchNewIndirectTimeScreen();

            } else if (actionItemName.equalsIgnoreCase("Time Report")) {

                launchTimeReportScreen();
            }
        }



    }




    /**
     * Opens a new record as soon as metadata is available. When the cache check passes, the record
     * opens at once. Otherwise the specs download the metadata, and the listener opens the record
     * on success or shows the offline-metadata dialog on failure. Only the exact key
     * SB_SERVICE_ORDER selects the order specs, so the display name "Service Order" that arrives
     * from onActionItemClicked is checked against the quote specs.
     */
    public void LaunchNew(final String sbSrc) {



        // Only completion is acted on. Start and progress callbacks do nothing, so no progress is
        // shown from this fragment.
        DownloadListener metaDownloadListener= new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(Integer count) {

            }

            @Override
            public boolean onDownloadCompleted(boolean isSuccess, Object obj) {

                // A failed download never opens a form. The user sees the offline-metadata dialog
                // and stays on the overview.
                if(isSuccess) {

                    openNewRecord(sbSrc);
                }
                else{
                    showOfflineMetaNotAvailableDialog();
                }

                return false;
            }
        };

        boolean isMetaCached;
        if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            isMetaCached=ServiceOrderSpecs.getInstance().isCacheAvailable();
        } else {
            isMetaCached=ServiceQuoteSpecs.getInstance().isCacheAvailable();

        }

        if (isMetaCached) {

            openNewRecord(sbSrc);
        }
        else {

            // The OVERVIEW_NEW entry, with value NEW, is the only thing the bundle carries into
            // the download call.
            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW", "NEW");

            if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

                ServiceOrderSpecs.getInstance().downloadRequiredMetaData(getActivity(), bundle, metaDownloadListener);
            } else {

                ServiceQuoteSpecs.getInstance().downloadRequiredMetaData(getActivity(), bundle, metaDownloadListener);
            }


        }
    }


    /**
     * Calls the common order-specs init with the shared activity and container first, and only
     * then requests the PMS tickets inbox JSON.
     */
    private void loadPMSTickets()
   {
       ServiceOrderSpecs.getInstance().initCommonSOSpecs(ServiceSpecs.getInstance().activityInstance,ServiceSpecs.getInstance().getContainerID());
       ServiceOrderSpecs.getInstance().downloadPMSTicketsInboxJson(getActivity());
   }



   /**
    * Routing. A dealer or technician who is online goes to launchNewForDealer, which fetches the
    * business entity first. Offline, they go to launchNewForDealerOffline if offline use is
    * enabled for this block, and otherwise get the no-internet dialog. A company user who is
    * online goes to launchNewForAdmin. Every other case takes the offline draft path without
    * checking the offline flag. Example: a company user with no connection goes to
    * launchNewForDealerOffline, and so does a customer.
    */
   private void openNewRecord(String sbSrc){

       if (userTypeCode != null) {

           // Connectivity is read once and reused by both the dealer and the company tests below.
           boolean isOnline=ConnectionManager.getInstance().isInternetAvailable(getActivity());

           if (userTypeCode.equalsIgnoreCase("dealer")
                   || userTypeCode.equalsIgnoreCase("technician")){

               if(isOnline) {

                   launchNewForDealer(sbSrc);
               }
               else {
                   if(CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(),sbSrc)) {
                       launchNewForDealerOffline(sbSrc);
                   }
                   else {
                      showNoInternetDialog();
                   }
               }
           }

           else if (userTypeCode.equalsIgnoreCase("company") && isOnline) {

               launchNewForAdmin(sbSrc);
           }

           else {
               launchNewForDealerOffline(sbSrc);
           }
       }
   }




    /**
     * Builds the draft entirely from local data, with no server call. Entity type and target
     * activity follow sbSrc. Provider and requester codes come from the session's business entity.
     * The metadata lookup uses the order specs' storage name and in-memory summary whatever sbSrc
     * is. If no metadata is found, no activity starts.
     */
    private void launchNewForDealerOffline(String sbSrc) {

        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");

        ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);

        Intent intent;
        if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            serviceEntity.setEntityType("ServiceOrder");

            intent = new Intent(getActivity(), ServiceOrder_template_so.class);

        } else {

            serviceEntity.setEntityType("ServiceQuote");

            intent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
        }

        serviceEntity.setEntityStatus("Draft");

        // The created date is the current device time, in the locale-specific pattern chosen by
        // DateFormatManager.
        SimpleDateFormat sDF = DateFormatManager.getDateFormatForLocale(getActivity());
        String currentDate = sDF.format(new Date());
        serviceEntity.setCreatedDate(currentDate);

        serviceEntity.setEntityCategory("Payment");

        // The provider is filled only when the template JSON contains one. setProvider then stores
        // back the same reference, or null.
        ServiceEntityProvider serviceEntityProvider = serviceEntity.getProvider();

        if (serviceEntityProvider != null) {
            serviceEntityProvider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            serviceEntityProvider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setProvider(serviceEntityProvider);


        // Same rule as the provider: the requester keeps whatever the template gave it, except for
        // the two codes filled from the session.
        ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();

        if (serviceEntityRequester != null) {
            serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }

        serviceEntity.setRequester(serviceEntityRequester);


        // Gson.toJson already returns a String, so the toString call has no effect. The serialized
        // draft travels as the DOMAIN_OBJECT extra.
        String json_domobj = new Gson().toJson(serviceEntity).toString();

        intent.putExtra("DOMAIN_OBJECT", json_domobj);


        OfflineDataHelper metaDB=new OfflineDataHelper();
        String metaJson=null;


        // The stored metadata is read before the checks below so that it is ready as the second
        // choice.
        metaJson=metaDB.getEntityFromDB(getActivity(),Utils
                .getInstance().getMetaStorageName(getActivity(), ServiceOrderSpecs.SB_NAME)+"_META_JSON");


        // Order of preference: first the summary ServiceOrderSpecs holds in memory, re-serialized;
        // then non-empty stored metadata; otherwise the dialog is shown. The return skips
        // startActivity, so no half-built form opens.
        if(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj!=null){
            intent.putExtra("META_JSON",new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));

        }
        else if(metaJson!=null && !metaJson.isEmpty()){
            intent.putExtra("META_JSON",metaJson);

        }
        else{
            showOfflineMetaNotAvailableDialog();
            return;
        }


        // Branding is serialized from the order specs' compStyle. A null compStyle is written as
        // the JSON text null.
        intent.putExtra("BRANDING_JSON",new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));

        // The same service_order_domain.json template asset is passed for both orders and quotes.
        String jsonObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json");

        intent.putExtra("TEMPLATE_JSON_OBJ", jsonObjIns);

        intent.putExtra("IS_NEW", true);

        intent.putExtra("STATUS_CODE",serviceEntity.getEntityStatus());




        getActivity().startActivity(intent);

    }


    /**
     * Sends the session business entity's code and type code to GetBusinessEntityAsyncPost on the
     * shared thread-pool executor, and builds the draft in the callback. Nothing starts when the
     * response is null, has no meta, does not report SUCCESS, or has no items. Client- and
     * tenant-specific blocks add an extension, a reason or a default schedule before the form is
     * launched.
     */
    private void launchNewForDealer(String sbSrc) {

        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // Any exception in the callback is logged and reported to the user, who stays on
                // the overview.
                try {


                    // Each guard here only skips the launch; there is no message for these cases.
                    // Only an exception reaches the toast in the catch below.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {


                        Gson gsonBuilder = new Gson();

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (mizeResponse.getItems() != null) {

                                // Only the first item is used. Serializing it and parsing it again
                                // converts whatever object the response holds into a
                                // BusinessEntity.
                                String beString = gsonBuilder.toJson(mizeResponse.getItems().get(0));

                                BusinessEntity businessEntity = new Gson().fromJson(beString, BusinessEntity.class);

                                // May be null. In that case the provider and requester keep the
                                // address from the template.
                                EntityAddress entityAddr = getPreferredAddr(businessEntity);

                                String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");

                                ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);

                                Intent intent;

                                String metaJson;
                                String compStyle;


                                // Metadata and branding both come from the offline store, under
                                // the SERVICE_ORDER or SERVICE_QUOTE storage name. Either value
                                // may be null and is still passed through as an extra.
                                if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

                                    serviceEntity.setEntityType("ServiceOrder");

                                    metaJson=new OfflineDataHelper().getEntityFromDB(getActivity(),
                                            Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_ORDER")+"_META_JSON");

                                    compStyle=new OfflineDataHelper().getEntityFromDB(getActivity(),
                                            Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_ORDER")+"_COMP_STYLE");

                                    intent = new Intent(getActivity(), ServiceOrder_template_so.class);

                                } else {

                                    serviceEntity.setEntityType("ServiceQuote");

                                    metaJson=new OfflineDataHelper().getEntityFromDB(getActivity(),
                                            Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_QUOTE")+"_META_JSON");

                                    compStyle=new OfflineDataHelper().getEntityFromDB(getActivity(),
                                            Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_QUOTE")+"_COMP_STYLE");

                                    intent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
                                }

                                serviceEntity.setEntityStatus("Draft");

                                SimpleDateFormat sDF = DateFormatManager.getDateFormatForLocale(getActivity());
                                String currentDate = sDF.format(new Date());
                                serviceEntity.setCreatedDate(currentDate);

                                serviceEntity.setEntityCategory("Payment");

                                // Only for the client named in this check. The extension always
                                // marks the channel in Extn15Value. For session type codes SDE or
                                // SDH, extensions 13, 07 and 10 get the user's code, name, and the
                                // business entity as code, space-dash-space, name. Example: code
                                // D100 and name North give "D100 - North". The extension replaces
                                // any extension from the template.
                                if (Utils.getInstance().isAClient("Bluestar")) {

                                    EntityExtension ext = new EntityExtension();
                                    ext.setExtn15Value("mobile-android");

                                    UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

                                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {

                                        if (userSessionInfo.getTypeCode() != null) {
                                            if (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE")|| userSessionInfo.getTypeCode().equalsIgnoreCase("SDH")) {
                                                ext.setExtn13Code(userSessionInfo.getCode());
                                                ext.setExtn07Code(userSessionInfo.getName());
                                                ext.setExtn10Code(userSessionInfo.getBusinessEntity().getCode() + " - " + userSessionInfo.getBusinessEntity().getName());
                                            }
                                        }

                                    }

                                    serviceEntity.setExtension(ext);
                                }

                                // The currency comes from the session tenant, not from the fetched
                                // business entity.
                                serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());

                                ServiceEntityProvider serviceEntityProvider = serviceEntity.getProvider();

                                if (serviceEntityProvider != null) {
                                    if (entityAddr != null) {
                                        serviceEntityProvider.setAddress(entityAddr);
                                    }
                                    serviceEntityProvider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    serviceEntityProvider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    serviceEntityProvider.setName(businessEntity.getName());
                                    // The id is copied only when it is present and not blank as
                                    // text. Otherwise the template's id is kept.
                                    if(businessEntity.getId()!=null && !businessEntity.getId().toString().trim().isEmpty())
                                    {
                                        serviceEntityProvider.setId(businessEntity.getId());
                                    }
                                }

                                ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();

                                if (serviceEntityRequester != null) {
                                    if (entityAddr != null) {
                                        serviceEntityRequester.setAddress(entityAddr);
                                    }
                                    serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    serviceEntityRequester.setName(businessEntity.getName());
                                    if(businessEntity.getId()!=null && !businessEntity.getId().toString().trim().isEmpty())
                                    {
                                        serviceEntityRequester.setId(businessEntity.getId());
                                    }
                                }

                                serviceEntity.setRequester(serviceEntityRequester);


                                // Only for the tenant code matched here. The business entity's
                                // first Special-Instructions reason becomes the draft's only
                                // reason. When there is no such reason, the template's reasons
                                // stay unchanged.
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {

                                    Reason reason = getReasons(businessEntity);

                                    List<Reason> reasonList = new ArrayList<>();

                                    if (reason != null) {

                                        reasonList.add(reason);

                                        serviceEntity.setReasons(reasonList);
                                    }
                                }


                                // Only for the client named in this check, and only when
                                // userTypeCode is technician. The draft gets an Allocated schedule
                                // for the logged-in user and business entity, with one event from
                                // now for two hours.
                                if (Utils.getInstance().isAClient("mize") && userTypeCode.equalsIgnoreCase("technician")) {


                                    EntitySchedule schedule = new EntitySchedule();

                                    List<EntityScheduleEvent> scheduleEventList = new ArrayList<>();
                                    EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();

                                    Calendar calendar = Calendar.getInstance();

                                    // The timezone only changes how the times are formatted. The
                                    // session timezone is used when it is set and not empty;
                                    // otherwise the device default applies.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

                                    if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null && CommonUtilities
                                            .getInstance().getUserSessionInfo(getActivity()).getTimezone() != null &&
                                            !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone().isEmpty()) {
                                        sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()));
                                    }
                                    scheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));


                                    // schedule ends two hours after it starts
                                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                                            , calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY) + 2, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                                    // Calendar is lenient by default, so an hour past 23 rolls
                                    // into the next day. Example: a start of 22:30:00 gives an end
                                    // of 00:30:00 the following day.
                                    scheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));


                                    scheduleEventList.add(scheduleEvent);

                                    schedule.setType("Schedule");
                                    schedule.setStatus("Scheduled");
                                    schedule.setEntityType("ServiceOrder");
                                    schedule.setEntityStatus("Allocated");
                                    schedule.setHours("2");
                                    schedule.setMinutes("0");
                                    // The session id is parsed as a long. A non-numeric id throws,
                                    // and the outer catch logs it and shows the toast, so no form
                                    // opens.
                                    schedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));
                                    schedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));
                                    schedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    schedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());


                                    schedule.setScheduleEvents(scheduleEventList);


                                    // The schedule is appended to the template's schedules, or a
                                    // new list is created first when the template has none.
                                    if (serviceEntity.getSchedules() != null) {

                                        serviceEntity.getSchedules().add(schedule);
                                    } else {
                                        serviceEntity.setSchedules(new ArrayList<EntitySchedule>());

                                        serviceEntity.getSchedules().add(schedule);
                                    }
                                }


                                String json_domobj = new Gson().toJson(serviceEntity).toString();

                                // A failure in this inner block is only printed. It does not reach
                                // the outer handler, so no toast is shown for it.
                                try {

                                    intent.putExtra("DOMAIN_OBJECT", json_domobj);

                                    intent.putExtra("META_JSON", metaJson);

                                    intent.putExtra("BRANDING_JSON", compStyle);

                                    String jsonObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json");

                                    intent.putExtra("TEMPLATE_JSON_OBJ", jsonObjIns);

                                    intent.putExtra("IS_NEW", true);
                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ServiceOverviewFragment", "Unable to open the new record", e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Unable to open the new record.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        };


        // Request parameters are the session business entity's CODE and TYPE_CODE. A URL entry
        // pointing at basicDetails is added only for the tenant code matched below; for any other
        // tenant no URL key is set.
        Bundle beBundle = new Bundle();

        beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());


        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {

            beBundle.putString("URL", "/businessentity/basicDetails");
        }

        (new GetBusinessEntityAsyncPost(getActivity(), beBundle, businessEntityTaskListener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


    }


    /**
     * Does nothing unless the ENABLE_GLOBAL_SEARCH_IN_SB feature is included. The block name is
     * upper-cased both in the bundle and in the static smartBlockToSearch field, which is assigned
     * before the activity starts.
     */
    private void launchGlobalSearch(String sbSrc) {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();

            mBundle.putString("selectedSmartBlock", sbSrc.toUpperCase());

            mBundle.putString("type_of_search", "global_search");

            intent.putExtras(mBundle);

            GlobalSearchResultDisplayActivity.smartBlockToSearch = sbSrc.toUpperCase();
            startActivity(intent);

        }

    }

    /**
     * Same as launchGlobalSearch, but with block selection disabled. For IndirectTime it also
     * passes an empty search text and the quick-search flag. Example: the key ReportTime is
     * searched as REPORTTIME.
     */
    private void launchTimeReportGlobalSearch(String sbSrc) {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();

            mBundle.putString("selectedSmartBlock", sbSrc.toUpperCase());

            mBundle.putString("type_of_search", "global_search");

            mBundle.putBoolean("IS_SB_SELECTION_DISABLED", true);

            if (sbSrc.equalsIgnoreCase("IndirectTime")) {

                mBundle.putString("search_text", "");
                mBundle.putBoolean("IS_QUICK_SEARCH", true);
            }

            intent.putExtras(mBundle);

            GlobalSearchResultDisplayActivity.smartBlockToSearch = sbSrc.toUpperCase();
            startActivity(intent);

        }

    }



    /**
     * getArguments must be non-null, because the selected block is read from it. userTypeCode is
     * set before the base class builds the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        selectedSB = getArguments().getString("selected_smartBlox_src");

        userTypeCode = getGroupName();

        return super.onCreateView(inflater, container, savedInstanceState);

    }



    /**
     * Checks four roles in a fixed order, and each later match overwrites the earlier one, so the
     * last role found wins: customer, then dealer, then technician, then company. Example: a user
     * with dealer and technician roles is technician; any user holding the company role is
     * company; a user with none of these roles is customer.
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




    /**
     * Returns the first address flagged "Y" as preferred; otherwise the first address; null when
     * the list is missing or empty.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {



        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {

            for (BusinessEntityAddress beAddr : businessEntity.getAddresses()) {

                // The constant is the receiver, so an address with a null preferred flag is
                // skipped instead of throwing.
                if ("Y".equalsIgnoreCase(beAddr.getIsPreferred())) {

                    return beAddr.getEntityAddress();
                }
            }

            return businessEntity.getAddresses().get(0).getEntityAddress();
        }
        return null;
    }


    /**
     * Returns the first reason whose type is Special-Instructions, ignoring case, or null when
     * there is none or the list is missing or empty. The reason type is the receiver, so each
     * reason must have a type.
     */
    private Reason getReasons(BusinessEntity businessEntity) {

        if (businessEntity != null && businessEntity.getReasons() != null && businessEntity.getReasons().size() > 0) {

            for (Reason reason : businessEntity.getReasons()) {

                if (reason.getReasonType().equalsIgnoreCase("Special-Instructions")) {

                    return reason;
                }
            }

        }
        return null;
    }




    /**
     * Builds the draft for company users without fetching a business entity, so provider and
     * requester stay as the template gave them. Unlike the other two paths, it hands the domain
     * JSON to MZDataController instead of the DOMAIN_OBJECT extra. Metadata and branding are read
     * from the offline store.
     */
    private void launchNewForAdmin(String sbSrc) {

        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");

        ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);

        String metaJson;
        String compStyle;
        Intent intent;

        if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            serviceEntity.setEntityType("ServiceOrder");
        } else {
            serviceEntity.setEntityType("ServiceQuote");
        }

        // The storage name follows sbSrc: SERVICE_ORDER only for SB_SERVICE_ORDER, SERVICE_QUOTE
        // for any other source.
        if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            serviceEntity.setEntityType("ServiceOrder");

             metaJson=new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_ORDER")+"_META_JSON");

             compStyle=new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_ORDER")+"_COMP_STYLE");

            intent = new Intent(getActivity(), ServiceOrder_template_so.class);

        } else {
            serviceEntity.setEntityType("ServiceQuote");

            metaJson=new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_QUOTE")+"_META_JSON");

            compStyle=new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(),"SERVICE_QUOTE")+"_COMP_STYLE");

            intent = new Intent(getActivity(), ServiceQuote_template_so_activity.class);
        }

        serviceEntity.setEntityStatus("Draft");



        SimpleDateFormat sDF = DateFormatManager.getDateFormatForLocale(getActivity());
        String currentDate = sDF.format(new Date());
        serviceEntity.setCreatedDate(currentDate);

        serviceEntity.setEntityCategory("Payment");

        // Same client-specific extension as in the dealer path: the channel marker always, plus
        // the code, name and business-entity fields only for SDE or SDH users.
        if (Utils.getInstance().isAClient("Bluestar")) {

            EntityExtension ext = new EntityExtension();
            ext.setExtn15Value("mobile-android");

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {

                if (userSessionInfo.getTypeCode() != null) {
                    if (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE")|| userSessionInfo.getTypeCode().equalsIgnoreCase("SDH")) {
                        ext.setExtn13Code(userSessionInfo.getCode());
                        ext.setExtn07Code(userSessionInfo.getName());
                        ext.setExtn10Code(userSessionInfo.getBusinessEntity().getCode() + " - " + userSessionInfo.getBusinessEntity()
                                .getName());
                    }
                }

            }

            serviceEntity.setExtension(ext);
        }

        serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());

        String json_domobj = new Gson().toJson(serviceEntity).toString();

        try {
            // The domain is stored in the controller before the intent is filled. If anything in
            // this block throws, the exception is printed and no activity starts.
            MZDataController.getInstance().setServiceOrderDomain(json_domobj);

            intent.putExtra("META_JSON",metaJson);

            intent.putExtra("BRANDING_JSON",compStyle);

            String jsonObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json");
            intent.putExtra("TEMPLATE_JSON_OBJ",jsonObjIns);

            intent.putExtra("IS_NEW", true);

            intent.putExtra("STATUS_CODE",serviceEntity.getEntityStatus());

            getActivity().startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * Loads bundled report-time metadata instead of calling a server. Technicians get
     * report_time_meta.json and all other groups the dealer asset, with the group recomputed from
     * roles instead of read from userTypeCode. The asset has the shape of a search response:
     * hits.total and hits.hits[0]._source. Each section present there is stored offline under the
     * ReportTime storage name with its own suffix. Any exception is printed, and no screen opens.
     */
    private void launchNewTimeReportScreen() {

        String TIME_REPORT_SBNAME = "ReportTime";


        String server_response;

        ResourceActivity resAct = new ResourceActivity();

        resAct.setEntityType("ServiceOrder");

        if (getGroupName().equalsIgnoreCase("technician")) {

            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_meta.json");

        } else {

            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_meta_delaer.json");

        }
        Log.v("From JSON-SERVER", server_response);

        MZMetaSummary resourceMetaObj = null;
        try {
            JSONObject jsObj = new JSONObject(server_response);
            JSONObject hitsJSObj = jsObj.getJSONObject("hits");
            // optInt with a default of -1 treats a missing total the same as zero. Then nothing is
            // stored, and resourceMetaObj stays null.
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                // Only the first hit is read. Any further hits in the asset are ignored.
                JSONObject firstObj = hitsArr.getJSONObject(0);
                JSONObject sourceJSObj = firstObj.getJSONObject("_source");
                // Each optional section is saved independently. A missing section leaves its
                // stored value untouched instead of clearing it.
                if (sourceJSObj.has("meta-json")) {
                    resourceMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_META_JSON",sourceJSObj.getJSONObject("meta-json").toString());

                }
                if (sourceJSObj.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_CATALOG_DEFN",sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_LOOKUP_DEFN",sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_MULTI_LOOKUP_DEFN",sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            // Publishes the section groups, and an empty ResourceActivity whose only field is its
            // ServiceOrder type, for the report activity to build its form from.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resAct));

            Intent intent = new Intent(getActivity(), SOReportTimeActivity.class);
            String catlogStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");
            String headerStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_new.json");
            // Branding comes from the shipment branding asset and the header from
            // report_time_new.json. The block name and MODE 5 are passed along.
            intent.putExtra("BRANDING_JSON", catlogStr);
            intent.putExtra("TEMPLATE_JSON_OBJ", headerStr);
            intent.putExtra("IS_NEW", true);
            intent.putExtra("sb_name", TIME_REPORT_SBNAME);
            intent.putExtra("MODE", 5);
            startActivityForResult(intent, 11133);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Mirrors launchNewTimeReportScreen, with the IndirectTime storage name and an empty
     * ResourceTimeOff as the domain object. Both group branches load indirect_time_meta.json, so
     * the role check does not change the asset.
     */
    private void launchNewIndirectTimeScreen() {

        String TIME_REPORT_SBNAME = "IndirectTime";


        String server_response;


        ResourceTimeOff resourceTimeOff = new ResourceTimeOff();


        if (getGroupName().equalsIgnoreCase("technician")) {

            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_meta.json");

        } else {

            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_meta.json");

        }
        Log.v("From JSON-SERVER", server_response);

        MZMetaSummary resourceMetaObj = null;
        try {
            JSONObject jsObj = new JSONObject(server_response);
            JSONObject hitsJSObj = jsObj.getJSONObject("hits");
            // The same search-response layout as the report-time asset: only the first hit's
            // _source sections are stored, and only when total is above zero.
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject firstObj = hitsArr.getJSONObject(0);
                JSONObject sourceJSObj = firstObj.getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    resourceMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_META_JSON",sourceJSObj.getJSONObject("meta-json").toString());
                }
                if (sourceJSObj.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_CATALOG_DEFN",sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_LOOKUP_DEFN",sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),TIME_REPORT_SBNAME)+"_MULTI_LOOKUP_DEFN",sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            // The section groups and the empty time-off object are placed in MZDataController
            // before SOIndirectTimeActivity starts.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));

            Intent intent = new Intent(getActivity(), SOIndirectTimeActivity.class);
            String catlogStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");
            String headerStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_new.json");
            intent.putExtra("BRANDING_JSON", catlogStr);
            intent.putExtra("TEMPLATE_JSON_OBJ", headerStr);
            intent.putExtra("IS_NEW", true);
            intent.putExtra("sb_name", TIME_REPORT_SBNAME);
            intent.putExtra("MODE", 5);
            startActivityForResult(intent, 11133);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Same flow for clock in and out, using so_clk_meta.json for every user group and the
     * SB_SO_CLK storage name. The catch block is empty, so any failure leaves the user on the
     * overview without a message or a log entry.
     */
    private void launchClkInOutScreen() {

        String SO_CLK = "SB_SO_CLK";

        String server_response;

        ResourceActivity resAct = new ResourceActivity();


        resAct.setEntityType("ServiceOrder");

        server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "so_clk_meta.json");

        Log.v("From JSON-SERVER", server_response);

        MZMetaSummary resourceMetaObj = null;
        try {
            JSONObject jsObj = new JSONObject(server_response);
            JSONObject hitsJSObj = jsObj.getJSONObject("hits");
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject firstObj = hitsArr.getJSONObject(0);
                JSONObject sourceJSObj = firstObj.getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    resourceMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),SO_CLK)+"_META_JSON",sourceJSObj.getJSONObject("meta-json").toString());
                }
                if (sourceJSObj.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),SO_CLK)+"_CATALOG_DEFN",sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),SO_CLK)+"_LOOKUP_DEFN",sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),
                            Utils.getInstance().getMetaStorageName(getActivity(),SO_CLK)+"_MULTI_LOOKUP_DEFN",sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }
            // The ResourceActivity published here carries only its ServiceOrder type. The template
            // comes from so_clk_template.json.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resAct));
            Intent intent = new Intent(getActivity(), SOClokActivity.class);
            String catlogStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");
            String headerStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "so_clk_template.json");
            intent.putExtra("BRANDING_JSON", catlogStr);
            intent.putExtra("TEMPLATE_JSON_OBJ", headerStr);
            intent.putExtra("IS_NEW", true);
            intent.putExtra("sb_name", SO_CLK);
            intent.putExtra("MODE", 5);
            startActivityForResult(intent, 11133);

        } catch (Exception ex) {

        }

    }


    /**
     * Opens the time report inbox in the overview's frame, with the entity name and block name passed
     * in the bundle.
     */
    private void launchTimeReportScreen() {

        String TIME_REPORT_SBNAME = "SOTimeReport";

        Bundle bundle = new Bundle();

        // Must run before the bundle is filled, because it sets timeReportInboxURL, which is read
        // below.
        initElasticURLS(getActivity());

        bundle.putString("entityName", "ResourceActivity");

        bundle.putString("sb_name", TIME_REPORT_SBNAME);

        bundle.putString("URL", timeReportInboxURL);

        // Replaces the shared container's content, taken from ServiceSpecs, with a new inbox
        // fragment through NavigationHandler.
        NavigationHandler.getInstance().navigateToFragment(ServiceSpecs.getInstance().getContainerID(),getFragmentManager(),
                getFragmentManager().beginTransaction(), new SOTimeReportInboxFragment(),
                bundle);

    }

    /** The time report inbox's metadata search, from the elastic_meta_urls.properties setting. */
    private String timeReportInboxURL;

    /**
     * Builds the time report inbox URL from the properties asset: the trimmed base followed by the
     * trimmed inbox path. In the inbox path, %IC% becomes the installation code, %TID% the session
     * tenant id and %SBN% SOTimeReport. The replace calls bind to the path before the
     * concatenation, so placeholders in the base are left as they are. Example: a path
     * /in/%IC%/%TID%/%SBN% with code IC1 and tenant 7 becomes /in/IC1/7/SOTimeReport. Only
     * IOException is caught, and in that case the field keeps its previous value, null on the
     * first call.
     */
    private void initElasticURLS(Activity context) {

        Properties TIME_REPORT_META_PROPERTIES = new Properties();

        InputStream urlInputStream;
        try {
            urlInputStream = context.getAssets().open("elastic_meta_urls.properties");
            TIME_REPORT_META_PROPERTIES.load(urlInputStream);
            timeReportInboxURL = TIME_REPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL").trim()
                    + TIME_REPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL").trim()
                    .replace("%IC%", Utils.geteInstallationCode(context))
                    .replace("%TID%", String.valueOf(CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId()))
                    .replace("%SBN%", "SOTimeReport");
            TIME_REPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            TIME_REPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            urlInputStream.close();
        } catch (IOException e) {
            TIME_REPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
        }


    }


}
