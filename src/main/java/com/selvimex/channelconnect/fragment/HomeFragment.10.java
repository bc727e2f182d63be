package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.clientmeta.ClientMetaAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.ServerRegistration;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.syncengine.SyncHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements GCMRegistrationListener,ServerRegistrationListener,PushNotificationConstants,Constants,Access_Control_Key_Constants,NotificationsCountTaskListener,AdapterView.OnItemClickListener {

    /**
     * When true, the count handler leaves the badge text alone but still updates the shared count.
     */
    public boolean IS_FROM_PUSH_NOTIFICATION;

    /**
     * Must be assigned before onItemClick runs, because it is called without a null check.
     */
    OnTechJobMenuClickLisetner onMenuClickLisetner;

    /**
     * Returns the localized label for the known home menu item names, or the name itself otherwise.
     */
    private String getLocalizedString(String itemName) {
        if (itemName.equalsIgnoreCase("REGISTRATION")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.LABEL_REGISTRATION), itemName);
        } else if (itemName.equalsIgnoreCase("Service Order")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.LABEL_SERVICE_ORDER), itemName);
        } else if (itemName.equalsIgnoreCase("Inspection")) {
            itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(com.selvimex.channelconnect.R.string.Label_Inspection), itemName);
        }
        return itemName;
    }

    @Override
    public void OnGCMRegistrationTaskStarted() {

    }

    @Override
    public void OnGCMRegistrationTaskRunning() {

    }

    @Override
    public void OnGCMRegistrationTaskSuccess(String registrationID) {
        if (registrationID != null) {
            PushNotificationHandler.getInstance().saveGCMRegisteredID(ChannelConnectActivity.getInstance(), registrationID);
            new ServerRegistration(HomeFragment.this).registerTokenWithServer(ChannelConnectActivity.getInstance(), registrationID, CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()), "android");
        } else {
            // No token yet: retry later with the saved channel id
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The saved channel id is read when the runnable runs, 4000 ms (4 s) later. A
                    // value saved in that window is used both for the local save and for the
                    // server call.
                    PushNotificationHandler
                            .getInstance()
                            .saveGCMRegisteredID(ChannelConnectActivity
                                    .getInstance(), PushNotificationHandler.getInstance().getSavedUAChannelID());

                    new ServerRegistration(HomeFragment.this).registerTokenWithServer(ChannelConnectActivity
                                    .getInstance(), PushNotificationHandler
                                    .getInstance()
                                    .getSavedUAChannelID(),
                            CommonUtilities.getDeviceUID(ChannelConnectActivity
                                    .getInstance()), "android");
                }
            }, 4000);

        }
    }

    @Override
    public void OnGCMRegistrationTaskFailure(String message) {

    }

    @Override
    public void onServerRegistrationStarted() {

    }

    @Override
    public void onServerRegistrationInProgress() {

    }

    @Override
    public void onServerRegistrationCompleted(MizeResponse mizeResponse) {
        // Only a status of "SUCCESS", in any case, marks the channel as registered. Any other
        // outcome leaves the preference unchanged.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            System.out.println("#Alex onServerRegistrationCompleted  mizeResponse.getMeta().getStatus()" + mizeResponse.getMeta().getStatus());
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "IS_CHANNEL_ID_REGISTERED", true);

        }
    }


    @Override
    public void onNotificationsCountTaskStarted() {
        // The activity has either the top badge views or the bottom-bar ones. Only the first
        // non-null view of each pair is touched. While loading, the spinner is shown and the count
        // is hidden.
        if (ChannelConnectActivity.getInstance().notifications_badge_progress != null) {
            ChannelConnectActivity.getInstance().notifications_badge_progress.setVisibility(View.VISIBLE);
        } else if (ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress != null) {
            ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress.setVisibility(View.VISIBLE);
        }
        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
            ChannelConnectActivity.getInstance().txt_notification_badge.setVisibility(View.INVISIBLE);
        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
            ChannelConnectActivity.getInstance().badge_layout_txt_number.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNotificationsCountTaskProgress() {

    }

    @Override
    public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {

        // Runs before the status check, so the spinner is hidden and the count view shown even
        // when the request fails.
        if (ChannelConnectActivity.getInstance().notifications_badge_progress != null) {
            ChannelConnectActivity.getInstance().notifications_badge_progress.setVisibility(View.INVISIBLE);
        } else if (ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress != null) {
            ChannelConnectActivity.getInstance().bottomBar_notification_badge_progress.setVisibility(View.INVISIBLE);
        }
        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
            ChannelConnectActivity.getInstance().txt_notification_badge.setVisibility(View.VISIBLE);
        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
            ChannelConnectActivity.getInstance().badge_layout_txt_number.setVisibility(View.VISIBLE);
        }
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            // A count of zero is still written, so the badge reads "0". A null or negative count
            // leaves both the badge and the shared count unchanged.
            if (mizeResponse.getMeta().getTotalRecords() != null && mizeResponse.getMeta().getTotalRecords() >= 0) {
                if (!IS_FROM_PUSH_NOTIFICATION) {
                    if (CommonUtilities.getInstance().isAlertsEnabled(ChannelConnectActivity.getInstance())) {
                        if (ChannelConnectActivity.getInstance().txt_notification_badge != null) {
                            ChannelConnectActivity.getInstance().txt_notification_badge.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                        } else if (ChannelConnectActivity.getInstance().badge_layout_txt_number != null) {
                            ChannelConnectActivity.getInstance().badge_layout_txt_number.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                        }
                    }
                    IS_FROM_PUSH_NOTIFICATION = false;
                }

                PushNotificationHandler.getInstance();
                // The shared count is updated even when the badge text is not, so the floating
                // menu still shows it after a push-notification launch.
                PushNotificationHandler.notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
                NavigationMenuHelper.getInstance();
                if (NavigationMenuHelper.mFloatingMenuAdapter != null) {
                    NavigationMenuHelper.getInstance();
                    NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();
                }
            }
        } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
            handleServiceFailure(mizeResponse.getMeta());

        }
    }

    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            // Each message with a non-null code opens its own dialog. The info dialog text holds
            // the descriptions of every message up to and including this one, so with three coded
            // messages the third dialog lists all three. A message with a null code opens nothing,
            // but its text appears in later dialogs.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                if (meta.getAppMessages().get(i).getCode() != null) {
                    if (meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        // A DEVICE_BLOCKED message gets the block alert with fixed text plus only
                        // this message's description, not the accumulated list.
                        String blockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." + "\n" + meta.getAppMessages().get(i).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(getActivity(), blockMsg, "Device Deactivated!", blockMsg, "OK");
                    } else {
                        CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), com.selvimex.channelconnect.R.string.Label_INFO,com.selvimex.channelconnect.R.string.info), metaStr, LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), com.selvimex.channelconnect.R.string.Label_OK,com.selvimex.channelconnect.R.string.Label_OK));
                    }
                }
            }
        }
    }

    // AdapterView.OnItemClickListener

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long l) {

        if (listView != null) {
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            if (cursor != null) {
                // Java evaluates these arguments left to right, so getSelectedSONumber moves the
                // cursor to the row first and getSelectedAddress, which never moves it, reads that
                // same row.
                onMenuClickLisetner.onMenuClick(getSelectedSONumber(cursor, position),getSelectedAddress(cursor,position),getSelectedPhoneNumber(cursor,position),position);
            }

        }

    }

    /**
     * The cursor is shared, so the moved position stays in effect after this returns.
     */
    private String getSelectedSONumber(Cursor cursor,int position) {
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        return tempCursor.getString(tempCursor.getColumnIndex("master_id"));
    }
    private String getSelectedPhoneNumber(Cursor cursor,int position) {
        Cursor tempCursor = cursor;
        tempCursor.moveToPosition(position);
        return tempCursor.getString(tempCursor.getColumnIndex("customer_phone1"));
    }
    /**
     * Joins the non-empty parts with ", " from the cursor's current row. For example, address1 "12
     * Main St", an empty address3, city "Springfield" and zip "12345" give "12 Main St,
     * Springfield, 12345". A row with no usable parts gives "".
     */
    private String getSelectedAddress(Cursor cursor,int position) {
        StringBuilder address = new StringBuilder();
        address.append("");
        // Address lines that contain "Address" (case-sensitive) are skipped. When address1 is
        // skipped, the result starts with ", ".
        if(cursor.getString(cursor.getColumnIndex("customer_address1"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty()&&!cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address")){
            address.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
        }

        if(cursor.getString(cursor.getColumnIndex("customer_address3"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty()&&!cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address")){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_address3")));
        }
        if(cursor.getString(cursor.getColumnIndex("customer_city"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_city")));
        }
        // The state is included only when the client is "csmd".
        if(Utils.getInstance().isAClient("csmd")&&cursor.getString(cursor.getColumnIndex("customer_state"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_state")));
        }
        if(cursor.getString(cursor.getColumnIndex("customer_zip"))!=null&&!cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty()){
            address.append(", " + cursor.getString(cursor.getColumnIndex("customer_zip")));
        }
        return address.toString();
    }
    /**
     * Parses a Meta from JSON and shows all of its message descriptions in one info dialog.
     * Invalid JSON is only printed. A null meta, null messages or an empty list shows nothing.
     */
    private void handleFailureData(String message) {
        Meta meta;
        try {
            meta = new Gson().fromJson(message, Meta.class);
            if (meta == null || meta.getAppMessages() == null) {
                return;
            }
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(com.selvimex.service.R.string.MSG_INFO), metaStr, getString(com.selvimex.service.R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    private String getEnableAlerts(JSONObject object) {
        try {
            // In org.json, a missing clientProperties or enableAlerts key throws rather than
            // returning null, so both cases end in the catch and return null.
            if (object.getJSONObject("clientProperties") != null && object.getJSONObject("clientProperties").getString("enableAlerts") != null) {
                String enableAlerts = object.getJSONObject("clientProperties").getString("enableAlerts");
                return enableAlerts;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private void getClientMetaForNewTag() {
        // The ResultReceiver posts to a Handler made on the calling thread, so that thread needs a
        // Looper, and onReceiveResult runs on it.
        SyncHandler.getInstance().syncClientMeta(ChannelConnectActivity.getInstance(), 4, "Mobile", false, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    try {
                        if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                            String clinetMetaMenuString = resultData.getString("intent_service_result");
                            MizeResponse mizeMenuResponse = new Gson().fromJson(clinetMetaMenuString, MizeResponse.class);
                            if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeMenuResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeMenuResponse.getItems() != null) {
                                    // The items are written back to JSON and parsed again so that
                                    // they are read as ClientMeta[].
                                    ClientMeta[] clientMeta = new Gson().fromJson(gson.toJson((mizeMenuResponse.getItems())), ClientMeta[].class);
                                    CommonUtilities.getInstance().setClientMeta(clientMeta);
                                    // The banner map and client meta are both set before the grid
                                    // is refreshed.
                                    prepareBannerMap(clientMeta);
                                    updateHomeGrid();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * To prepare BannerMap Object
     *
     * @param clientMeta
     */
    private void prepareBannerMap(ClientMeta[] clientMeta) {
        Map<String, Boolean> bannerMap = new HashMap<>();
        if (clientMeta != null && clientMeta.length > 0) {
            for (int i = 0; i < clientMeta.length; i++) {
                if (clientMeta[i] != null && clientMeta[i].getAttributes() != null) {
                    List<ClientMetaAttribute> attributeList = clientMeta[i].getAttributes();
                    if (attributeList != null && attributeList.size() > 0) {
                        for (int j = 0; j < attributeList.size(); j++) {
                            if (attributeList.get(j) != null && attributeList.get(j).getCode() != null && attributeList.get(j).getCode().equalsIgnoreCase("isMobileEnabled") && attributeList.get(j).getIsActive()!=null && attributeList.get(j).getIsActive().equalsIgnoreCase("Y")) {
                                if (attributeList.get(j).getValue() != null && attributeList.get(j).getValue().equalsIgnoreCase("true")) {
                                    bannerMap.put(clientMeta[i].getLabelCode(), true);
                                    break;
                                } else {
                                    bannerMap.put(clientMeta[i].getLabelCode(), false);
                                }

                            }

                        }
                    }

                }
            }

            // The map is stored only when clientMeta has entries, so a null or empty array leaves
            // the previous banner map in place.
            CommonUtilities.getInstance().setBannerMap(bannerMap);
        }
    }


    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // Asks whether the device settings allow balanced-power updates every 10000 ms (10 s), at
        // most every 5000 ms (5 s).
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Keeps the system settings dialog from offering a "never" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog from the activity. Its result returns to
                            // that activity under request code 111, not to this fragment.
                            status.startResolutionForResult(ChannelConnectActivity.getInstance(), 111);
                            break;
                        } catch (IntentSender.SendIntentException e) {
                            // A failure to send the resolution intent is dropped, and other status
                            // codes also need no action here.
                            break;
                        }
                    default:
                        break;
                }
            }
        });
    }

}
