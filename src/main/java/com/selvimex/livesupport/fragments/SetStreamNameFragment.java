/*
 * Collects a support request number and uses it either to join an existing live stream or to start
 * a new broadcast, depending on which button is pressed and which access-control features the
 * tenant has. The join path can subscribe directly, or first fetch the live stream list through
 * getLiveStreams and look for a stream named after the number. The broadcast path can go straight
 * to startBroadCast, or first search for the support request in checkSupportRequest: if it is
 * found, getLiveStreams offers to join a matching live stream or falls back to broadcasting; if it
 * is not found, createNewSupportRequest saves a draft and then broadcasts under the code the
 * server returns. Every step reads the typed number again from etStreamName, shares a single
 * progressDialog, and hands the stream name and publish/subscribe mode to the next fragment
 * through the StreamConfig singleton.
 */
package com.selvimex.livesupport.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.OfflineSyncIntentService;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetStreamNameFragment extends Fragment {
    /**
     * Prefix used both when building broadcast stream names and when matching live stream names,
     * and also sent as the new request's entity category, so all of these must stay in step.
     */
    public static final String PRODUCT_SUPPORT = "ProductSupport";
    /**
     * Created lazily the first time a request is made, then reused and dismissed by whichever
     * server callback arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the draft sent by createNewSupportRequest, and is replaced by the saved entity parsed
     * from the server's reply.
     */
    ServiceEntity serviceEntity;
    /**
     * Kept so later handlers can pass its window token when hiding the soft keyboard.
     */
    View view;
    private EditText etStreamName;
    private Button btnStart;
    private Button btnStartBroadcast;
    public TextView text_back_arrow_img;
    private TextView txtStreamName;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it; the container supplies only layout
        // parameters, and the fragment manager attaches the returned view.
        view           = inflater.inflate(R.layout.subscribe_stream_list, container, false);
        txtStreamName = (TextView) view.findViewById(R.id.textView4);
        etStreamName = (EditText) view.findViewById(R.id.edittext_stream_name);
        // The hint comes from the localization helper, with the resource's default text used when
        // no localized value exists.
        etStreamName.setHint(LocalizationHelper.getInstance()
                .getLocaleString(LiveSupportActivity.getInstance().getString( R.string.MSG_PLS_ENTRY_FILE_NUMBER),
                LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER)));
        btnStart = (Button) view.findViewById(R.id.start_subscription);
        btnStartBroadcast = (Button) view.findViewById(R.id.start_broadcast);
        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(), btnStart);
        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(),btnStartBroadcast);
        // setBackgroundTintList exists only from API 21, so older devices keep the default edit
        // text background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            etStreamName.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.edittext_tint));
        }

        /**
         * label the input as a support request number and keep the edit text visible
         */

        txtStreamName.setText("Support Request#");
        etStreamName.setVisibility(View.VISIBLE);

        // For one specific tenant, matched case-insensitively by name, the field starts with a
        // fixed prefix that the user completes.
        if(CommonUtilities.getInstance().getUserSessionInfo(LiveSupportActivity.getInstance()).getTenant().getName().equalsIgnoreCase("CSM Direct"))
            etStreamName.setText("CSMD");

        /**
         * hide the button if Live Conference feature included
         */
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_LIVE_VIDEO_CONFERENCE"))
        {
            btnStart.setVisibility(View.GONE);
            btnStartBroadcast.setText("Join Conference");
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The input is trimmed, so an entry of only spaces counts as empty and produces a
                // toast instead of a navigation.
                if (!etStreamName.getText().toString().trim().isEmpty()) {
                    // With support-request handling enabled, the stream list is queried first, and
                    // isSubscribe=true means a missing stream produces a toast rather than a
                    // broadcast.
                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")) {
                        getLiveStreams(true, null);
                    }
                    else {
                        // Without that feature, the typed number is passed to the subscriber
                        // screen as its title without checking whether a matching stream exists.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Subscribing and publishing are set as a pair so the next fragment sees
                        // one consistent mode.
                        StreamConfig.getInstance().setSubscribing(true);
                        StreamConfig.getInstance().setPublishing(false);

                        Bundle bundle = new Bundle();
                        bundle.putString("title", etStreamName.getText().toString().trim());
                        SubscribeStreamFragment streamFragment = new SubscribeStreamFragment();
                        streamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(streamFragment);

                    }

                }

                else
                    Toast.makeText(LiveSupportActivity.getInstance(),
                            LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(),R.string.MSG_PLS_ENTRY_FILE_NUMBER,
                                    R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();

            }
        });

        btnStartBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!etStreamName.getText().toString().trim().isEmpty()) {

                    // With the feature, the number is looked up as an existing support request
                    // before anything is broadcast; without it, broadcasting starts at once under
                    // the typed number.
                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST"))
                    {
                        checkSupportRequest(etStreamName.getText().toString().trim());
                    }
                    else {
                        startBroadCast(etStreamName.getText().toString().trim(), null);
                    }
                } else {
                    // Both branches report the same empty input, but only the feature path uses
                    // the localized message.
                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")) {
                        Toast.makeText(LiveSupportActivity.getInstance(),LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(),
                                R.string.MSG_PLS_ENTRY_FILE_NUMBER, R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(LiveSupportActivity.getInstance(), "Please enter support request number", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The back arrow lives in the activity's custom action bar view, so it finishes the whole
        // activity instead of popping this fragment.
        text_back_arrow_img = (TextView) LiveSupportActivity.getInstance().getActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // displayLocalization runs after the conference check, so the broadcast button label set
        // there is replaced by the localized broadcast label.
        LiveSupportActivity.getInstance().text_actionbar_title.setText(getString(R.string.livesupport));
        displayLocalization();
        return view;
    }

    /**
     * Picks a stream name, switches StreamConfig to publishing, hides the keyboard and navigates
     * to either the conference or the publish screen. bundleData is null on the direct path, or
     * holds the entity fields from the search or creation path.
     */
    private void startBroadCast(String title, Bundle bundleData){

        String stream;
        // In conference mode the stream name combines the conference id with the user's login id
        // with spaces removed, e.g. title "1234" and login "ab c" give "1234_abc".
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_LIVE_VIDEO_CONFERENCE"))
        {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            stream = title +"_"+userSessionInfo.getLoginId().replaceAll(" ","");
            StreamConfig.getInstance().setStreamName(stream);
            StreamConfig.getInstance().setConferenceId(title);
        }
        else {


            // Whole seconds since the epoch are appended so each broadcast on the same request
            // gets a distinct name, e.g. title "1234" at 1000 s gives "ProductSupport_1234_1000";
            // getStreamName later matches the part before the last underscore.
            Long tsLong        = System.currentTimeMillis()/1000;
            String current_ts  = tsLong.toString();
            System.out.print("#alex current timestamp "+current_ts);
            stream             = PRODUCT_SUPPORT+"_"+title+"_"+current_ts;
            StreamConfig.getInstance().setStreamName(stream);
        }
        // Setting these before navigation ensures the target fragment starts in publish mode.
        StreamConfig.getInstance().setSubscribing(false);
        StreamConfig.getInstance().setPublishing(true);

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The conference screen gets only the recording flag; its conference id and stream name
        // reach it through StreamConfig.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_LIVE_VIDEO_CONFERENCE"))
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRecording", false);
            ConferenceFragment mediaTwoWayStreamFragment = new ConferenceFragment();
            mediaTwoWayStreamFragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(mediaTwoWayStreamFragment);
        }
        else
        {
            PublishStreamFragment streamFragment = new PublishStreamFragment();
            // A bundle passed in is reused so its entityCode, entityStatus, entityType and
            // entityId travel to the publish screen together with the title and recording flag.
            if(bundleData != null) {
                bundleData.putBoolean("isRecording", false);
                bundleData.putString("title", title);
                streamFragment.setArguments(bundleData);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRecording", false);
                bundle.putString("title", title);
                streamFragment.setArguments(bundle);
            }
            LiveSupportActivity.getInstance().moveToFragment(streamFragment);
            // The field is cleared after navigation, so a later return to this screen starts
            // empty; the conference path does not clear it.
            etStreamName.setText("");

        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; Join subscribes to the found stream
     * along with any sub-streams, and Cancel just closes it.
     */
    private void showJoinCallDialog(String name, List<String> streamList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(
                LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString( R.string.MSG_ALREDY_LIVE),
                        LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_ALREDY_LIVE)))
                .setCancelable(false)
                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        joinTheCall(name,streamList);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a draft support request, posts it to the SUPPORT_SAVE service, and on success starts
     * a broadcast titled with the entity code the server returns.
     */
    private void createNewSupportRequest(String enityCode) {

        try {

            serviceEntity = new ServiceEntity();
            // The skeleton step makes sure the entity carries a one-element service request list
            // before it is serialized.
            serviceEntity = getSkeletonOfServiceEntity(serviceEntity);

            serviceEntity.setEntityType("SupportRequest");
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityCategory(PRODUCT_SUPPORT);
            serviceEntity.setEntitySubCategory("Support");

            // The typed number becomes the entity code only when it is non-empty.
            if(enityCode!= null && !enityCode.isEmpty())
                serviceEntity.setEntityCode(enityCode);

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            // The shared loading message falls back to a fixed English text when no localized
            // value exists.
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.show();

            // A Handler created without a looper binds to the calling thread's looper, so the
            // result is delivered on the thread that started the request, which here is the UI
            // thread handling the click.
            ResultReceiver intentServiceListener = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // The dialog is dismissed before parsing, so it closes even when the reply is
                    // null or unusable.
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String response = resultData.getString("intent_service_result");
                        if (response != null) {
                            // convert json to object
                            Gson gson = new Gson();
                            JSONParser<ServiceEntity> serviceEntityJSONParser = new JSONParser<ServiceEntity>();
                            MizeResponse<ServiceEntity> serviceEntityMizeResponse = serviceEntityJSONParser.covertJsonToDomain(response);
                            // Replies without meta or status are dropped without any message; a
                            // status other than SUCCESS (compared case-insensitively) shows the
                            // server's messages instead.
                            if (serviceEntityMizeResponse != null && serviceEntityMizeResponse.getMeta() != null && serviceEntityMizeResponse.getMeta().getStatus() != null) {
                                if (serviceEntityMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (serviceEntityMizeResponse.getItems() != null) {
                                        // The untyped items are serialized back to JSON and read
                                        // again as a ServiceEntity array to get typed objects.
                                        String mizeResponse = gson.toJson(serviceEntityMizeResponse.getItems());
                                        ServiceEntity[] serviceEntityList = gson.fromJson(mizeResponse, ServiceEntity[].class);
                                        serviceEntity = serviceEntityList[0];

                                        // Broadcasting starts only when the saved entity has a
                                        // non-empty code, and that code, not the typed text,
                                        // becomes the broadcast title.
                                        if(serviceEntity != null && serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("entityCode", serviceEntity.getEntityCode());
                                            bundle.putString("entityStatus", serviceEntity.getEntityStatus());
                                            // The entity category, ProductSupport on this path, is
                                            // stored under the entityType key to match what
                                            // getSupportRequestBundle produces.
                                            bundle.putString("entityType", serviceEntity.getEntityCategory());
                                            bundle.putString("entityId",serviceEntity.getId().toString());
                                            startBroadCast(serviceEntity.getEntityCode(), bundle);
                                        }

                                    }
                                } else {
                                    showErrorDialog(serviceEntityMizeResponse.getMeta());
                                }
                            }


                        }
                    }

                }
            };

            // The request is sent only when the properties file defines SUPPORT_SAVE; the intent
            // service posts the JSON body and returns the raw reply through the parcelled
            // receiver.
            Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            if (serviceProperties != null && serviceProperties.get("SUPPORT_SAVE") != null) {
                Intent serviceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", serviceProperties.get("SUPPORT_SAVE").toString());
                bundle.putString("ServiceRequestType", "POST");
                bundle.putString("postString", new Gson().toJson(serviceEntity));
                // Asks the service not to store this reply locally, since it is needed only for
                // this callback.
                bundle.putBoolean("save_to_realm", false);
                bundle.putParcelable("intent_service_listener", intentServiceListener);
                serviceIntent.putExtras(bundle);
                getActivity().startService(serviceIntent);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, each followed by a newline, e.g. "A" and
     * "B" give "A\nB\n", and shows the result in one info dialog; nothing is shown when the list
     * is missing or empty.
     */
    private void showErrorDialog(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int appMsgIndex = 0; appMsgIndex < responseMeta.getAppMessages().size(); appMsgIndex++) {
                    metaStr = metaStr + responseMeta.getAppMessages().get(appMsgIndex).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr,  getActivity().getString(R.string.ok));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Disables the button and paints it as a solid rectangle with corner value 10 in the disabled
     * color; enableButton reverses both.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView( 10,getActivity().getResources().getColor(R.color.stream_disable_button_bg_color) , "rectangle", 0, getActivity().getResources().getColor(R.color.stream_disable_button_bg_color));
        button.setBackground(drawable);
    }
    private void enableButton(Button button) {
        button.setEnabled(true);
        GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView( 10,getActivity().getResources().getColor(R.color.stream_button_bg_color) , "rectangle", 0, getActivity().getResources().getColor(R.color.stream_button_bg_color));
        button.setBackground(drawable);
    }


    /**
     * Makes sure the entity's service request list exists and has a non-null request at index 0,
     * keeping an existing first request and creating one otherwise. A null entity is returned
     * unchanged.
     */
    public ServiceEntity getSkeletonOfServiceEntity(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> serviceEntityRequestList;
            if (serviceEntity.getServiceRequests() != null) {
                serviceEntityRequestList = serviceEntity.getServiceRequests();
            } else {
                serviceEntityRequestList = new ArrayList<ServiceEntityRequest>();
            }

            ServiceEntityRequest serviceEntityRequest;
            if (serviceEntityRequestList.size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            } else {
                serviceEntityRequest = new ServiceEntityRequest();
            }

            // Replacing index 0 in place keeps the list the same length; an empty list gets the
            // new request appended.
            if (serviceEntityRequestList.size() > 0) {
                serviceEntityRequestList.set(0, serviceEntityRequest);
            } else {
                serviceEntityRequestList.add(serviceEntityRequest);
            }


            serviceEntity.setServiceRequests(serviceEntityRequestList);
        }
        return serviceEntity;
    }


    /**
     * Searches the ProductSupport_AuditTrail entity for a record whose master_EntityCode matches
     * the number, then either continues to the live stream check or creates a new request.
     */
    private void checkSupportRequest(String supportRequestNumber) {

        try {

            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchAttributes = new ArrayList<>();
            SearchRequestAttribute searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("master_EntityCode");
            searchAttribute.setValue(supportRequestNumber);
            // The IN condition is given a single value, so the search behaves as an equality match
            // on the code.
            searchAttribute.setCondition("IN");
            searchAttribute.setType("STRING");
            searchAttributes.add(searchAttribute);
            searchRequest.setAttributes(searchAttributes);
            searchRequest.setEntityName("ProductSupport_AuditTrail");

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingmessage);
            }
            progressDialog.show();


            ResultReceiver intentServiceListener = new ResultReceiver(new Handler()) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    progressDialog.dismiss();
                    if (resultData != null) {
                        String response = resultData.getString("intent_service_result");
                        if (response != null) {
                            // convert json to object
                            Gson gson = new Gson();
                            JSONParser<ServiceEntity> homeListJSONParser = new JSONParser<ServiceEntity>();
                            MizeResponse<ServiceEntity> mizeResponse = homeListJSONParser.covertJsonToDomain(response);
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                // A non-success status is treated as "not found" and leads to
                                // creating a request; a success reply with null items does nothing
                                // beyond closing the dialog.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        String homeListStr = gson.toJson(mizeResponse.getItems());
                                        HomeList[] homeListArray = gson.fromJson(homeListStr, HomeList[].class);

                                        // The match is confirmed against the current input; the
                                        // support request bundle is built from the first result,
                                        // and getLiveStreams with isSubscribe=false broadcasts
                                        // when no live stream is found.
                                        if(isSupportRequestAvailable(homeListArray))
                                            getLiveStreams(false, getSupportRequestBundle(homeListArray[0]));
                                        else
                                            createNewSupportRequest(supportRequestNumber);

                                    }
                                } else {
                                    createNewSupportRequest(supportRequestNumber);
                                }
                            }
                        }

                    }
                }
            };

            Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            // The search runs only when GENERIC_SEARCH_RESULTS is configured, and it uses the same
            // intent service and receiver protocol as the save request.
            if (serviceProperties != null && serviceProperties.get("GENERIC_SEARCH_RESULTS") != null) {
                Intent serviceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", serviceProperties.get("GENERIC_SEARCH_RESULTS").toString());
                bundle.putString("ServiceRequestType", "POST");
                bundle.putString("postString", new Gson().toJson(searchRequest));
                bundle.putBoolean("save_to_realm", false);
                bundle.putParcelable("intent_service_listener", intentServiceListener);
                serviceIntent.putExtras(bundle);
                getActivity().startService(serviceIntent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first result whose master_EntityCode attribute equals the trimmed input,
     * ignoring case; null or empty input arrays, and results without attributes, give false.
     */
    private boolean isSupportRequestAvailable(HomeList  homeListArray[]){

        boolean isAvailable = false;


        if(homeListArray != null && homeListArray.length > 0){


            for (HomeList homeList : homeListArray) {
                if(homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0){
                    for(int i = 0; i < homeList.getAttributes().length ; i++){
                        if(homeList.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")
                                && homeList.getAttributes()[i].getValue().equalsIgnoreCase(etStreamName.getText().toString().trim()))
                            return true;

                    }
                }
            }
        }

        return isAvailable;
    }


    /**
     * Copies the code, status and id attributes of one search result into a bundle under the keys
     * startBroadCast's publish screen expects. A result without attributes yields an empty bundle
     * with no entityType.
     */
    private  Bundle getSupportRequestBundle(HomeList  homeList){

        Bundle bundleData = new Bundle();


        if(homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0){

                for(int i = 0; i < homeList.getAttributes().length ; i++){
                    if(homeList.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode"))
                        bundleData.putString("entityCode",homeList.getAttributes()[i].getValue());

                    else if(homeList.getAttributes()[i].getName().equalsIgnoreCase("master_EntityStatus"))
                        bundleData.putString("entityStatus",homeList.getAttributes()[i].getValue());

                    else  if(homeList.getAttributes()[i].getName().equalsIgnoreCase("master_Id"))
                        bundleData.putString("entityId",homeList.getAttributes()[i].getValue());
                }

            bundleData.putString("entityType", "ProductSupport");
        }

        return bundleData;

    }

    /**
     * Fetch the live streams, then join a matching one or fall back to broadcasting
     */
    private void getLiveStreams(boolean isSubscribe, Bundle bundleData) {

        // GenericAsyncTask reads the HTTP method from REQUEST_TYPE and the relative path from URL
        // in this bundle.
        Bundle bundle = new Bundle();

        String url = "/video/livestreams";
        bundle.putString("REQUEST_TYPE", "GET");
        bundle.putString("URL", url);

        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject responseObject = null;
                        try {
                            // The first item's "response" field holds the stream list as a JSON
                            // string, so it is parsed a second time to reach its "data" array.
                            responseObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            JSONObject resObj = new JSONObject(responseObject.getString("response"));
                            if (resObj != null && resObj.has("data")) {
                                JSONArray resArray =  resObj.getJSONArray("data");
                                if (resArray != null ) {
                                    String streamTitle = getStreamName(resArray);
                                    List<String> activeSubStreamList=null;

                                    // Sub-streams are collected only when support-request handling
                                    // is enabled; otherwise the list stays null and is not passed
                                    // on.
                                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST"))
                                     activeSubStreamList  = getSubStreamList(resArray);

                                    if(streamTitle != null && !streamTitle.isEmpty()) {

                                        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST"))
                                        {
                                            // From the join button the call is joined at once;
                                            // from the broadcast path the user is asked first,
                                            // because cancelling there leaves them free to
                                            // broadcast.
                                            if(isSubscribe) {
                                                joinTheCall(streamTitle,activeSubStreamList);

                                            }
                                            else
                                                showJoinCallDialog(streamTitle,activeSubStreamList);

                                        }
                                        else
                                            joinTheCall(streamTitle);
                                    }
                                   else {
                                        handleLiveStreamFailure(isSubscribe, bundleData);
                                    }


                                }
                                else {
                                    handleLiveStreamFailure(isSubscribe, bundleData);
                                }

                            }
                            else {
                                handleLiveStreamFailure(isSubscribe, bundleData);
                            }

                        } catch (Exception e) {
                            // Any parsing failure, such as missing items or a malformed response
                            // string, takes the same path as "no matching stream".
                            handleLiveStreamFailure(isSubscribe, bundleData);

                        }

                    } else {
                        handleLiveStreamFailure(isSubscribe, bundleData);
                    }

                } else {
                    handleLiveStreamFailure(isSubscribe, bundleData);
                }


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(getActivity(), bundle, taskListener, false);
        genericAsyncTask.execute();
    }

    /**
     * In subscribe mode a missing stream only shows a toast; in broadcast mode it starts a
     * broadcast under the current input, carrying along any entity bundle.
     */
    private void handleLiveStreamFailure(boolean isSubscribe,Bundle bundledata){
        if (isSubscribe)
            Toast.makeText(getActivity(),
                    LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_NO_LIVESTREAMS),
                            LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_NO_LIVESTREAMS)), Toast.LENGTH_LONG).show();
        else {
            startBroadCast(etStreamName.getText().toString().trim(), bundledata);
        }
    }



    private String getStreamName(JSONArray streamArray){

        try {


            // Matches names made as prefix_number_suffix by dropping the text after the last
            // underscore, e.g. "ProductSupport_1234_1000" becomes "ProductSupport_1234" and
            // matches the input "1234", ignoring case.
            String strmChk = PRODUCT_SUPPORT+"_"+etStreamName.getText().toString().trim();
            for(int i=0; i < streamArray.length() ; i++) {
                if (streamArray.get(i) != null) {

                    int first = streamArray.get(i).toString().indexOf('_');
                    int last =  streamArray.get(i).toString().lastIndexOf('_');
                    // Entries without any underscore cannot follow the naming pattern and are
                    // skipped.
                    if (last < 0) continue;
                    String strm =  streamArray.get(i).toString().substring(0,last);
                    if (strm.equalsIgnoreCase(strmChk)) {
                        return streamArray.get(i).toString();

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string, not null, signals that nothing matched, and the caller checks for both.
        return "";
    }


    /**
     * Sets the found stream as the one to subscribe to, while the title passed on is still the
     * typed number, so the input must be read before the field is cleared at the end.
     */
    private void joinTheCall(String title) {

        if (title != null && !title.isEmpty()) {

            StreamConfig.getInstance().setStreamName(title);
            // Hiding the key board
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Switch to subscriber mode
            StreamConfig.getInstance().setSubscribing(true);
            StreamConfig.getInstance().setPublishing(false);

            Bundle bundle = new Bundle();
            bundle.putString("title", etStreamName.getText().toString().trim());
            SubscribeStreamFragment streamFragment = new SubscribeStreamFragment();
            streamFragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(streamFragment);
            etStreamName.setText("");
        }

    }

    /**
     * Same as the single-argument join, but also hands on the matching sub-stream names.
     */
    private void joinTheCall(String title,List<String> activeSubStreamList) {

        if (title != null && !title.isEmpty()) {

            StreamConfig.getInstance().setStreamName(title);
            // Hiding the key board
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Switch to subscriber mode
            StreamConfig.getInstance().setSubscribing(true);
            StreamConfig.getInstance().setPublishing(false);

            Bundle bundle = new Bundle();
            bundle.putString("title", etStreamName.getText().toString().trim());
            // The list is sent as a JSON array string, e.g. ["ProductSupport_1234_sub_7"], and an
            // empty list is still sent.
            if(activeSubStreamList != null)
                bundle.putString("SUB_STREAM_LIST", new Gson().toJson(activeSubStreamList));

            SubscribeStreamFragment streamFragment = new SubscribeStreamFragment();
            streamFragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(streamFragment);
            etStreamName.setText("");
        }

    }


    /**
     * Uses the same last-underscore rule as getStreamName with a "_sub" suffix, so
     * "ProductSupport_1234_sub_7" is collected for input "1234", while getStreamName does not
     * match it. It returns an empty list, never null.
     */
    private List<String> getSubStreamList(JSONArray streamArray){

        List<String> activeSubStreamList = new ArrayList<String>();

        try {


            String strmChk = PRODUCT_SUPPORT+"_"+etStreamName.getText().toString().trim()+"_sub";
            for(int i=0; i < streamArray.length() ; i++) {
                if (streamArray.get(i) != null) {

                    int first = streamArray.get(i).toString().indexOf('_');
                    int last =  streamArray.get(i).toString().lastIndexOf('_');
                    if (last < 0) continue;
                    String strm =  streamArray.get(i).toString().substring(0,last);
                    if (strm.equalsIgnoreCase(strmChk)) {
                        activeSubStreamList.add(streamArray.get(i).toString());

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activeSubStreamList;
    }

    /**
     * Replaces both button labels with localized text, using the default resources when no
     * localized value exists.
     */
    private void displayLocalization() {
       btnStart.setText(LocalizationHelper.getInstance()
                .getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_JOIN),
                        LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_JOIN)));
        btnStartBroadcast.setText(LocalizationHelper.getInstance()
                .getLocaleString(LiveSupportActivity.getInstance().getString( R.string.LOCALE_LABEL_START_BROADCAST),
                        LiveSupportActivity.getInstance().getString(R.string.LABEL_START_BROADCAST)));
    }

}
