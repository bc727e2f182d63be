/*
 * Turns a push-notification payload, given as a JSON string, into navigation: it parses the
 * payload into an Extra, reads the entity type, id, status and code, and opens the screen for that
 * record. Both public methods follow the same path: with a type and an id they cancel the
 * notification posted under that id and open the existing record, and with a type but no id they
 * open a blank new-record screen prefilled with serial number, model and brand code. openRecord
 * also sets the screen title and, for registration and support records, first builds the inbox or
 * overview list through the Specs singletons; openRecordWithOutInbox skips both and uses the held
 * activity as the context for most calls. Between them the methods read feature and access flags
 * from AccessControlManager and write shared state: NavigationMenuHelper's selected item name,
 * SmartBloxManager's selected source and the static SupportConstants.IS_IN_EDIT_MODE flag.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

public class SmartBlockHandler implements Constants, PushNotificationConstants {
    /**
     * Activity given to the constructor; both methods use it to reach NotificationManager and to
     * call startActivity, so it must be non-null and still alive whenever a method runs.
     */
    Activity activity = null;

    public SmartBlockHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the record a notification refers to inside the main ChannelConnectActivity, whose
     * getInstance() result serves as the context for access checks, title changes and Specs calls,
     * so that instance must already be available. Types handled with an id: productregistration,
     * productsupport (also reached from supportrequest), partssupport, claim, servicequote,
     * inspection, order, partsorder and serviceorder.
     */
    public void openRecord(String str_notification) {

        // Gson returns null for a null JSON string, in which case the getter on the next line
        // throws NullPointerException; missing JSON fields simply leave the Extra getters
        // returning null.
        Extra extraNotificationData = new Gson().fromJson(str_notification, Extra.class);
        String smartBlockName = extraNotificationData.getEntityType();
        String recordId = extraNotificationData.getEntityId();
        String recordStatus=extraNotificationData.getEntityStatus();
        // A payload without a status is treated as a draft; this value only reaches the bundles of
        // the registration and support view screens.
        if(recordStatus==null){
            recordStatus="Draft";
        }
        String entityCode=extraNotificationData.getEntityCode();

        // For clients with this feature, a payload carrying no type is handled as a support
        // request, so {"entityId":"4521"} still opens support record 4521 instead of doing
        // nothing.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")) {
            if(smartBlockName==null)
                smartBlockName="supportrequest";
        }


        // Three outcomes: type and id present opens the existing record, a type alone opens a
        // new-record screen, and no type at all does nothing.
        if (smartBlockName != null && recordId != null) {

            // toLowerCase makes the match case-insensitive in effect, so "SupportRequest" and
            // "productSupport" both land here and are renamed to productsupport, letting the
            // switch below handle both with one case.
            if (smartBlockName.toLowerCase().equalsIgnoreCase("productsupport")|| smartBlockName.toLowerCase().equalsIgnoreCase("supportrequest")) {

                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    // Both branches map to productsupport; the feature only changes the title
                    // shown, "Support & Service" instead of "Support".
                    NavigationMenuHelper.getInstance().mSelectedItemName = "Support & Service";
                    smartBlockName = "productsupport";
                }
                else {

                    NavigationMenuHelper.getInstance().mSelectedItemName = "Support";
                    smartBlockName = "productsupport";
                }

            }

            else if(smartBlockName.toLowerCase().equalsIgnoreCase("productregistration")){
                // Only the drawer item name is set here; the type name already matches its switch
                // case.
                NavigationMenuHelper.getInstance().mSelectedItemName = "Registration";
            }

            else if (smartBlockName.toLowerCase().equalsIgnoreCase("partssupport")) {

                NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Support";
            }


            // the notification was posted with the record id as its id
            int notificationID_int=Integer.parseInt(recordId);

            // The id was parsed with Integer.parseInt just above, so a non-numeric id or one
            // beyond the int range throws NumberFormatException before anything is cancelled or
            // opened; an id of "4521" cancels notification 4521.
            NotificationManager mNotification = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification.cancel(notificationID_int);

            // Uses the menu name chosen above; types with no branch above, such as claim, keep
            // whatever value mSelectedItemName already held.
            ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.getInstance().mSelectedItemName);

            // One bundle shared by the cases below; each case fills only the keys its target
            // screen reads.
            Bundle bundle = new Bundle();

            switch (smartBlockName.toLowerCase()) {

                case "productregistration":


                    // Guarded because ll_dots may be null on the main activity; hidden before the
                    // registration screen opens.
                    if (ChannelConnectActivity.getInstance().ll_dots != null) {
                        ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                    }

                    // With registration metadata enabled the generic SBNavUtils route opens the
                    // record and the list and intent path below is skipped entirely.
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                        new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_REGISTRATION", String.valueOf(recordId), 3, null);
                    }
                    else {
                        // Builds the registration list into R.id.content_frame before the view
                        // activity starts: the inbox when REGISTRATION_INBOX access is allowed,
                        // otherwise the overview.
                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null))
                            RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                        else
                            RegistrationSpecs.getInstance().initRegistrationSpecs("OVERVIEW", ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);


                        // RegistrationViewActivity receives these keys nested under
                        // "regViewBundle"; tabIndex is fixed at 1 for records opened from a
                        // notification.
                        bundle.putString("productNumber", recordId);
                        bundle.putString("recordStatus", recordStatus);

                        bundle.putInt("tabIndex", 1);
                        Intent regViewInt = new Intent(ChannelConnectActivity.getInstance(), RegistrationViewActivity.class);
                        regViewInt.putExtra("regViewBundle", bundle);
                        activity.startActivity(regViewInt);

                        // Set after the view is launched, marking registration as the current
                        // source in SmartBloxManager.
                        SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_registration");

                    }
                    break;



                case "productsupport":

                    if (ChannelConnectActivity.getInstance().ll_dots != null) {
                        ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                    }

                    // With support metadata enabled the record opens through SBNavUtils and none
                    // of the edit-mode or entity-code handling below runs.
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                        new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT", String.valueOf(recordId), 3, null);
                    }else {
                        // Forced edit mode: builds the support list (inbox with SUPPORT_WORK_QUEUE
                        // access, else overview, last argument 0 for this type) and then opens the
                        // record for editing.
                        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {

                        if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)) {
                            SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                    0);
                        } else {
                            SupportSpecs.getInstance().initSupportSpecs("OVERVIEW", ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                    0);

                        }
                            // Static flag shared with the support screens; it is set before
                            // openInRequiredMode runs, and this class only ever sets it to true.
                            SupportConstants.IS_IN_EDIT_MODE = true;
                        Bundle sb_bundle=new Bundle();
                        // Tab and section come straight from the payload and may be null, in which
                        // case the keys are stored with null values.
                        sb_bundle.putString("tab", extraNotificationData.getTab());
                        sb_bundle.putString("section", extraNotificationData.getSection());
                        // Long.valueOf cannot fail here because the same id already passed
                        // Integer.parseInt above.
                        SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(recordId), "Edit",sb_bundle);

                        SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_support");

                        // Logs the view in the offline recents store under the normalized name
                        // productsupport.
                        new OfflineDataHelper().saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), recordId + "", smartBlockName, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), null, null, null);
                        }
                     else {
                            // Without an entity code nothing is opened; the notification has still
                            // been cancelled and the title changed.
                            if(entityCode!=null) {

                                SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(),
                                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                        0);
                                // SupportViewActivity reads these under "supViewBundle";
                                // master_EntityCode carries the payload's entity code and tabIndex
                                // is fixed at 1.
                                bundle.putString("supportNumber", recordId);
                                bundle.putString("master_EntityCode", entityCode);
                                bundle.putString("recordStatus", recordStatus);

                                bundle.putInt("tabIndex", 1);
                                Intent supportViewIntent = new Intent(ChannelConnectActivity.getInstance(), SupportViewActivity.class);
                                supportViewIntent.putExtra("supViewBundle", bundle);
                                activity.startActivity(supportViewIntent);

                                SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_support");
                            }
                        }

                    }
                    break;

                // Claim, service quote and service order all open through
                // SBNavUtils.openItemFromSB with the same mode argument 3, differing only in the
                // key passed.
                case "claim":
                    new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_WARRANTY", String.valueOf(recordId), 3, null);
                    break;

                case "servicequote":
                    new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_QUOTE", String.valueOf(recordId), 3, null);

                    break;

                // The record id travels as INSPECTION_ID in a search screen built by
                // InspectionSpecs, flagged with IS_IT_FROM_SERVICE_SB; the drawer is then pointed
                // at SB_INSPECTION.
                case "inspection":

                    NavigationMenuHelper.getInstance().mSelectedItemName = "INSPECTION";
                    bundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                    bundle.putString("INSPECTION_ID", String.valueOf(recordId));

                    InspectionSpecs.getInstance().initInspectionSpecs("SEARCH", ChannelConnectActivity.getInstance(),
                            R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                            bundle, "SB_INSPECTION");

                    NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
                    break;

                // Both order type names open the parts module, which receives the id as
                // SELECTED_ENTITY_ID.
                case "order":
                case "partsorder":

                    NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Order";
                    bundle.putString("SELECTED_ENTITY_ID", String.valueOf(recordId));
                    PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout,
                            NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", bundle);
                    break;

                case "serviceorder":

                    new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_ORDER", String.valueOf(recordId), 3, null);
                    break;

                // Mirrors productsupport with three differences: the Specs calls pass 1 instead of
                // 0, openInRequiredMode gets no tab or section bundle, and the selected source is
                // sb_parts_support.
                case "partssupport":

                    if (ChannelConnectActivity.getInstance().ll_dots != null) {
                        ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                        new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT", String.valueOf(recordId), 3, null);
                    }
                    else {

                      // Same inbox-or-overview choice as support, keyed on the SUPPORT_WORK_QUEUE
                      // access check.
                      if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {


                          if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)) {
                              SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(),
                                      R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                      1);
                          } else {
                              SupportSpecs.getInstance().initSupportSpecs("OVERVIEW", ChannelConnectActivity.getInstance(),
                                      R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                      1);

                          }
                          SupportConstants.IS_IN_EDIT_MODE = true;
                          SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(recordId), "Edit");

                          SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_parts_support");

                          new OfflineDataHelper().saveOrUpdateToRecents(ChannelConnectActivity.getInstance(), recordId + "", smartBlockName, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), null, null, null);

                      }
                       else {
                          // As with support, a missing entity code leaves this case with nothing
                          // opened.
                          if(entityCode!=null) {

                              SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(),
                                      R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                                      1);
                              bundle.putString("supportNumber", recordId);
                              bundle.putString("master_EntityCode", entityCode);
                              bundle.putString("recordStatus", recordStatus);

                              bundle.putInt("tabIndex", 1);
                              Intent supportViewIntent = new Intent(ChannelConnectActivity.getInstance(), SupportViewActivity.class);
                              supportViewIntent.putExtra("supViewBundle", bundle);
                              activity.startActivity(supportViewIntent);
                              SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_parts_support");
                          }
                      }

                    }
                    break;


                // Unknown types end here after the notification was cancelled and the title set.
                default:
                    break;
            }

        } else if (smartBlockName != null) {

            // Any of these may be null in the payload; they are stored in the bundle unchanged.
            String serialNumber = extraNotificationData.getSerialNumber();
            String model = extraNotificationData.getModel();
            String brandCode = extraNotificationData.getBrandCode();
            // Same renaming as in the id branch, so supportrequest reaches the productsupport
            // case; both branches give the same name.
            if (smartBlockName.toLowerCase().equalsIgnoreCase("productsupport")||smartBlockName.toLowerCase().equalsIgnoreCase("supportrequest")) {

                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    smartBlockName = "productsupport";
                }
                else {

                    smartBlockName = "productsupport";
                }

            }
            // Every new-record screen below gets the same prefill bundle with status fixed to
            // Draft.
            Bundle bundle = new Bundle();
            bundle.putString("recordStatus","Draft");

            bundle.putString("SERIAL_NUMBER",serialNumber);
            bundle.putString("MODEL",model);
            bundle.putString("BRAND_CODE",brandCode);



            // Unmatched types fall to the default and open nothing.
            switch (smartBlockName.toLowerCase()) {
                case "claim":
                    new SBNavUtils().openNewActivity(activity,"SB_WARRANTY",bundle);
                    break;

                // Registration also receives the serial number a second time under
                // SELECTED_SERIAL_NUM, plus FROM_NAV_UTILS.
                case "productregistration":
                    bundle.putBoolean("FROM_NAV_UTILS",true);
                    bundle.putString("SELECTED_SERIAL_NUM",serialNumber);
                    new SBNavUtils().openNewActivity(activity,"SB_REGISTRATION",bundle);
                    break;



                case "productsupport":
                    new SBNavUtils().openNewActivity(activity,"SB_SUPPORT",bundle);
                    break;

                case "partssupport":
                    new SBNavUtils().openNewActivity(activity,"SB_PARTS_SUPPORT",bundle);
                    break;

                case "serviceorder":
                    new SBNavUtils().openNewActivity(activity,"SB_SERVICE_ORDER",bundle);
                    break;

                case "servicequote":
                    new SBNavUtils().openNewActivity(activity,"SB_SERVICE_QUOTE",bundle);
                    break;

                // Both order type names open the purchase order screen.
                case "order":
                case "partsorder":
                    new SBNavUtils().openNewActivity(activity,"PURCHASE_ORDER",bundle);
                    break;

                case "inspection":
                    new SBNavUtils().openNewActivity(activity,"SB_INSPECTION",bundle);
                    // falls through: the forms screen is opened as well
                case "pdi":
                    new SBNavUtils().openNewActivity(activity,"SB_FORMS",bundle);
                    break;


                default:
                    break;

            }

        }


    }

    /**
     * Opens the record without building any inbox or overview list first and without changing the
     * title; the held activity is the context for most calls. Compared with openRecord it also
     * handles return, returnrequest, inspectionform and serviceplan, and routes support records
     * through openSupportRecord.
     */
    public void openRecordWithOutInbox(String str_notification) {

        // Same parsing and defaults as openRecord: a null payload string leaves the Extra null and
        // the getters throw.
        Extra extraNotificationData = new Gson().fromJson(str_notification, Extra.class);
        String smartBlockName = extraNotificationData.getEntityType();
        String recordId = extraNotificationData.getEntityId();
        String recordStatus=extraNotificationData.getEntityStatus();
        if(recordStatus==null){
            recordStatus="Draft";
        }

        String entityCode=extraNotificationData.getEntityCode();


        // The feature check here uses the held activity as context, unlike openRecord which uses
        // the main activity instance.
        if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_TRIMBLE_CLIENT")) {
            if(smartBlockName==null)
                smartBlockName="supportrequest";
        }


        // Same three outcomes as openRecord; supportrequest is not renamed in this branch, so the
        // switch lists it as its own case label.
        if (smartBlockName != null && recordId != null) {

            // the notification was posted with the record id as its id
            int notificationID_int=Integer.parseInt(recordId);

            // The id must parse as an int, as above, before the notification with that id can be
            // cancelled; a non-numeric id throws here.
            NotificationManager mNotification = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification.cancel(notificationID_int);



            // FROM_NAV_UTILS, tab and section are added before the switch, so every case that
            // passes this bundle on carries them too.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FROM_NAV_UTILS", true);
            bundle.putString("tab", extraNotificationData.getTab());
            bundle.putString("section", extraNotificationData.getSection());

            switch (smartBlockName.toLowerCase()) {

                case "productregistration":

                    // For the tenant code matched here, RegistrationNewActivity is started and
                    // the case ends there, so the feature check below does not run.
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") ) {
                        bundle.putString("productNumber", recordId);
                        bundle.putString("recordStatus", recordStatus);

                        bundle.putInt("tabIndex", 1);
                        bundle.putBoolean("FROM_NAV_UTILS", true);
                        Intent regViewInt = new Intent(activity, RegistrationNewActivity.class);
                        regViewInt.putExtra("regViewBundle", bundle);
                        activity.startActivity(regViewInt);
                        break;

                    }
                    // Reached only when the tenant check above did not match; metadata routing
                    // goes through SBNavUtils, otherwise the view screen opens directly with no
                    // list behind it.
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                        new SBNavUtils().openItemFromSB(activity, "SB_REGISTRATION", String.valueOf(recordId), 3, null);
                    }
                    else {
                        // The view screen reads productNumber, recordStatus and tabIndex from the
                        // nested "regViewBundle".
                        bundle.putString("productNumber", recordId);
                        bundle.putString("recordStatus", recordStatus);
                        bundle.putInt("tabIndex", 1);
                        Intent regViewInt = new Intent(activity, RegistrationViewActivity.class);
                        regViewInt.putExtra("regViewBundle", bundle);
                        activity.startActivity(regViewInt);
                    }
                    break;



                case "supportrequest":
                case "productsupport":

                   // supportrequest and productsupport both open with the SB_SUPPORT type.
                   String sbName="SB_SUPPORT";

                    // Recents are saved before any routing, so the view is logged on every support
                    // path, under the type name as the payload gave it.
                    new OfflineDataHelper().saveOrUpdateToRecents(activity, recordId + "", smartBlockName, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), null, null, null);
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META"))
                        new SBNavUtils().openItemFromSB(activity, sbName, String.valueOf(recordId), 3, null);
                    else {
                        // The feature only decides whether openSupportRecord starts the edit
                        // screen or the view screen.
                        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE"))
                            openSupportRecord(bundle,sbName,recordId,recordId,recordStatus,true);
                        else
                            openSupportRecord(bundle,sbName,recordId,recordId,recordStatus,false);
                    }
                    break;

                case "claim":
                    new SBNavUtils().openItemFromSB(activity, "SB_WARRANTY", String.valueOf(recordId), 3, null);
                    break;

                // Both return type names open the returns module through SBNavUtils.
                case "returnrequest":
                case "return":
                    {

                        new SBNavUtils().openItemFromSB(activity, "SB_RETURNS", String.valueOf(recordId), 3, null);
                    }

                    break;


                case "servicequote":
                    new SBNavUtils().openItemFromSB(activity, "SERVICE_QUOTE", String.valueOf(recordId), 3, null);

                    break;

                case "inspection":
                case "inspectionform":

                    // With the summary feature the inspection opens through SBNavUtils; otherwise
                    // InspectionFormActivity starts with a PDI list screen.
                    if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_INSP_LAUNCH_SUMMARY")) {
                        new SBNavUtils().openItemFromSB(activity, "SB_INSPECTION", String.valueOf(recordId), 3, null);
                    }
                    else {
                        // Unlike the other screens, these keys are passed flat with putExtras
                        // rather than nested under a bundle key, so InspectionFormActivity reads
                        // them directly from the intent.
                        bundle.putString("product_id", recordId);
                        bundle.putString("screenName", "PDI_LIST");
                        bundle.putBoolean("isCompleted_required", false);
                        bundle.putBoolean("FROM_NAV_UTILS",true);

                        bundle.putString("SELECTED_SRC","SB_INSPECTION");

                        Intent intent = new Intent(activity, InspectionFormActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    break;

                // Still uses PartsSpecs with the drawer from NavigationMenuHelper, so this case
                // needs the drawer fields set up, like openRecord.
                case "order":
                case "partsorder":

                    NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Order";
                    bundle.putString("SELECTED_ENTITY_ID", String.valueOf(recordId));
                    PartsSpecs.getInstance().initPartsSpecs(activity, R.id.content_frame,
                            NavigationMenuHelper.getInstance().mDrawerLayout,
                            NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", bundle);
                    break;

                case "serviceorder":

                    new SBNavUtils().openItemFromSB(activity, "SERVICE_ORDER", String.valueOf(recordId), 3, null);
                    break;

                case "partssupport":

                    // Recents are saved first, as for support records.
                    new OfflineDataHelper().saveOrUpdateToRecents(activity, recordId + "", smartBlockName, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), null, null, null);
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META"))
                        new SBNavUtils().openItemFromSB(activity, "SB_PARTS_SUPPORT", String.valueOf(recordId), 3, null);
                    else {
                        // The edit flag is set here and again inside openSupportRecord when the
                        // last argument is true.
                        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                            SupportConstants.IS_IN_EDIT_MODE = true;
                            openSupportRecord(bundle,"SB_PARTS_SUPPORT",recordId,recordId,recordStatus,true);
                        }
                        else
                            openSupportRecord(bundle,"SB_PARTS_SUPPORT",recordId,recordId,recordStatus,false);
                    }

                    break;

                // Service plans open through SBNavUtils under SERVICE_PLAN.
                case "serviceplan":

                    new SBNavUtils().openItemFromSB(activity, "SERVICE_PLAN", String.valueOf(recordId), 3, null);
                    break;

                // Unknown types open nothing, though the notification has been cancelled.
                default:
                    break;
            }

        } else if (smartBlockName != null) {

            // Serial number, model and brand code prefill the new record and may be null.
            String serialNumber = extraNotificationData.getSerialNumber();
            String model = extraNotificationData.getModel();
            String brandCode = extraNotificationData.getBrandCode();
            if (smartBlockName.toLowerCase().equalsIgnoreCase("productsupport")||smartBlockName.toLowerCase().equalsIgnoreCase("supportrequest")) {

                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    smartBlockName = "productsupport";
                }
                else {

                    smartBlockName = "productsupport";
                }

            }

            // Status is fixed to Draft for every new-record screen below.
            Bundle bundle = new Bundle();
            bundle.putString("recordStatus","Draft");
            bundle.putString("SERIAL_NUMBER",serialNumber);
            bundle.putString("MODEL",model);
            bundle.putString("BRAND_CODE",brandCode);



            // Besides the types in openRecord this switch opens new service plans; return and
            // returnrequest are not listed and fall to the default.
            switch (smartBlockName.toLowerCase()) {


                case "productsupport":
                    new SBNavUtils().openNewActivity(activity,"SB_SUPPORT",bundle);
                    break;

                case "partssupport":
                    new SBNavUtils().openNewActivity(activity,"SB_PARTS_SUPPORT",bundle);
                    break;

                case "serviceplan":
                    new SBNavUtils().openNewActivity(activity,"SERVICE_PLAN",bundle);
                    break;

                case "serviceorder":
                    new SBNavUtils().openNewActivity(activity,"SB_SERVICE_ORDER",bundle);
                    break;

                case "servicequote":
                    new SBNavUtils().openNewActivity(activity,"SB_SERVICE_QUOTE",bundle);
                    break;

                case "order":
                case "partsorder":
                    new SBNavUtils().openNewActivity(activity,"PURCHASE_ORDER",bundle);
                    break;

                case "inspection":
                    new SBNavUtils().openNewActivity(activity,"SB_INSPECTION",bundle);
                    // falls through: the forms screen is opened as well
                case "pdi":
                    new SBNavUtils().openNewActivity(activity,"SB_FORMS",bundle);
                    break;


                case "productregistration":
                    bundle.putBoolean("FROM_NAV_UTILS",true);
                    bundle.putString("SELECTED_SERIAL_NUM",serialNumber);
                    new SBNavUtils().openNewActivity(activity,"SB_REGISTRATION",bundle);
                    break;



                case "claim":
                    new SBNavUtils().openNewActivity(activity,"SB_WARRANTY",bundle);
                    break;

                default:
                    break;

            }

        }


    }

    /**
     * Fills the caller's bundle in place, so keys already in it (FROM_NAV_UTILS, tab, section)
     * travel along, then starts either the edit screen or the view screen for a support record of
     * type sbName.
     */
    private void openSupportRecord(Bundle bundle,String sbName, String recordId, String entityCode, String recordStatus, boolean isForceEditMode) {
        // supportNumber and master_EntityCode take the two id arguments as given; SUPPORT_TYPE
        // tells the target screen whether it is SB_SUPPORT or SB_PARTS_SUPPORT.
        bundle.putString("supportNumber", recordId);
        bundle.putString("master_EntityCode", entityCode);
        bundle.putString("recordStatus", recordStatus);

        bundle.putString("SUPPORT_TYPE",sbName);
        bundle.putInt("tabIndex", 1);
        Intent supViewInt;
        // Forced edit mode sets the static flag and starts SupportNewActivity; otherwise the
        // read-only SupportViewActivity starts and the flag is left unchanged.
        if (isForceEditMode) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            supViewInt = new Intent(activity, SupportNewActivity.class);
        }
        else
            supViewInt = new Intent(activity, SupportViewActivity.class);

        // Both screens read the bundle under "supViewBundle"; Edit_page_Number 0 is sent on both
        // paths.
        supViewInt.putExtra("supViewBundle", bundle);
        supViewInt.putExtra("Edit_page_Number", 0);
        activity.startActivity(supViewInt);
    }

}
