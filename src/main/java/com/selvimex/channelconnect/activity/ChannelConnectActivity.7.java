package com.selvimex.channelconnect.activity;
import android.app.Activity;
import android.os.Bundle;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

/**
 * Hosts each feature screen in R.id.content_frame and hands that screen the shared drawer layout
 * and left list from NavigationMenuHelper.
 */
public class ChannelConnectActivity  extends Activity implements Constants, PushNotificationConstants {
    /**
     * Static, so it is shared by every instance. The code here only ever sets it to false, in the
     * Registration branch of the two-argument method.
     */
    public static boolean isFrmQV = false;


    private void updateLeftNavDrawerAdapter() {



    }

    /**
     * Keys are matched without regard to case. A null selectedItem throws, and a key with no
     * branch changes nothing. Only Registration keeps the caller's selectedSB as the item name;
     * the other branches use fixed English names.
     */
    public void launchInboxForSelectedSB(String selectedItem, String selectedSB, String selectedTabName) {
        if (selectedItem.equalsIgnoreCase("SB_REGISTRATION")) {
            RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX",
                    ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = selectedSB;
            updateLeftNavDrawerAdapter();

            // setSelectedItem reads mSelectedItemName back, so the name has to be assigned before
            // this call. Every branch in both methods keeps that order: open the screen, set the
            // name, refresh the drawer, then mark the item.
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", NavigationMenuHelper.getInstance().mSelectedItemName);
        }else if(selectedItem.equalsIgnoreCase("SB_SUPPORT")){
            SupportSpecs.getInstance().initSupportSpecs("INBOX",
                    ChannelConnectActivity.getInstance(),
                    R.id.content_frame , NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList,selectedTabName);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";

            updateLeftNavDrawerAdapter();

            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if(selectedItem.equalsIgnoreCase("SB_SERVICE_PLAN")){
            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs("INBOX",
                    this,
                    R.id.content_frame , NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Plan";

            updateLeftNavDrawerAdapter();

            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if(selectedItem.equalsIgnoreCase("SB_INSPECTION")){
            // Inspection and Forms call the same initInspectionSpecs in "SEARCH" mode. Only the
            // last argument, the matched key, tells them apart.
            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                    this, R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, selectedTabName,
                    selectedItem);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Inspection";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if(selectedItem.equalsIgnoreCase("SB_FORMS")){

            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",
                    this, R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, selectedTabName,
                    selectedItem);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Forms";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
    }

    /**
     * Records the chosen key and title as the selected NavMenu and raises isFromGlobalInbox before
     * any key is matched. Both stay set even when no branch matches, or when the branch for the
     * key does nothing. A null selecteditem throws only after this state has already changed.
     */
    public void launchInboxForSelectedSB(String selecteditem, String fromSBTitle) {
        NavMenu navMenu = new NavMenu();
        navMenu.setItemName(fromSBTitle);
        navMenu.setItemSrc(selecteditem);
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(navMenu);
        CommonUtilities.getInstance().isFromGlobalInbox = true;
        if (selecteditem.equalsIgnoreCase("SB_REGISTRATION")) {
            isFrmQV=false;
            // The feature key decides whether the meta or the plain registration screen opens. It
            // is passed exactly as written, so it must match the key the access control uses.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "REGISTARTION_WITH_META")) {
                RegistrationSpecsMeta.getInstance().initRegistrationSpecs(0,
                        ChannelConnectActivity.getInstance(), R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList);
            } else {
                RegistrationSpecs.getInstance().initRegistrationSpecs(0,
                        ChannelConnectActivity.getInstance(), R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList);
            }
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;

            updateLeftNavDrawerAdapter();
            // Registration, Inspection and Service Order pass their label through
            // LocalizationHelper with the title as the second argument. The other branches pass
            // the raw title.
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_REGISTRATION), NavigationMenuHelper.getInstance().mSelectedItemName));
        } else if (selecteditem.equalsIgnoreCase("SB_SUPPORT")) {

            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META"))
                SupportSpecs.getInstance().initSupportSpecs("INBOX",
                        this, R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        0,"inbox");
            else
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        0,"inbox");
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            // isRedirectedFromSB is set only for Support, Parts Order, Service Order, Service
            // Quote, Warranty and Returns, and never cleared here. Registration, Service Plan,
            // Forms and Inspection leave whatever value it already held.
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (selecteditem.equalsIgnoreCase("SB_SERVICE")) {
        } else if (selecteditem.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this,
                    R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList,"inbox");
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;

            updateLeftNavDrawerAdapter();

            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);
        } else if (selecteditem.equalsIgnoreCase("SB_FORMS")) {
            // Forms opens through initInspectionSpecs and Inspection through
            // initInspectionSpecsInbox. Both pass a null mode, an empty Bundle and their own key.
            InspectionSpecs.getInstance().initInspectionSpecs(null,
                    ChannelConnectActivity.getInstance(), R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, new Bundle(),
                    "SB_FORMS");
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (selecteditem.equalsIgnoreCase("SB_INSPECTION")) {
            InspectionSpecs.getInstance().initInspectionSpecsInbox(null,ChannelConnectActivity.getInstance(), R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,new Bundle(),"SB_INSPECTION");
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inspection), NavigationMenuHelper.getInstance().mSelectedItemName));

        } else if (selecteditem.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            // This matches the SB_SUPPORT branch except that it passes 1 where that branch passes
            // 0. The same SUPPORT_WITH_META check picks between the plain and meta screens.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META"))
                SupportSpecs.getInstance().initSupportSpecs("INBOX",
                        this, R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        1,"inbox");
            else
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        1,"inbox");
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (selecteditem.equalsIgnoreCase("SB_PARTS_ORDER")) {
            PartsSpecs.getInstance().initPartsSpecs(this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", null);
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
        }else if (selecteditem.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            // The call to open the screen and the mSelectedItemName assignment share this line.
            // Keep the assignment after the call when editing, to match the order of the other
            // branches.
            ServiceOrderSpecs.getInstance().initServiceOrderSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_ORDER), NavigationMenuHelper.getInstance().mSelectedItemName));
        } else if (selecteditem.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(ChannelConnectActivity.getInstance(),
                    R.id.content_frame,
                    NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList);            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_QUOTE", NavigationMenuHelper.getInstance().mSelectedItemName);
        }else if (selecteditem.equalsIgnoreCase("SB_WARRANTY")) {
            WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList,null);
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY", NavigationMenuHelper.getInstance().mSelectedItemName);
        }else if (selecteditem.equalsIgnoreCase("SB_RETURNS")) {
            // Returns reuses the parts screen under the "Returns" name. It differs from Parts
            // Order only by this bundle, which holds "INBOX" = "sb_inbox"; Parts Order passes null
            // instead.
            Bundle bundle = new Bundle();
            bundle.putString("INBOX", "sb_inbox");
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                    NavigationMenuHelper.getInstance().mLeftDrawerList,"Returns",bundle);
            NavigationMenuHelper.getInstance().mSelectedItemName = fromSBTitle;
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_RETURNS", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
    }
}
