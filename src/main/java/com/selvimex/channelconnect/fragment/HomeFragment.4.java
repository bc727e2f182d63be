package com.selvimex.channelconnect.fragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.calendar.CalendarActivity;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.myproducts.common.MyProductsSpecs;
import com.selvimex.partner360.activity.Partner360Activity;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Home screen fragment whose grid tiles open each module, either as an in-place fragment in
 * content_frame, as a separate activity, or after a metadata download finishes.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,Constants,PushNotificationConstants,GCMRegistrationListener,ServerRegistrationListener,Access_Control_Key_Constants,NotificationsCountTaskListener{


    /**
     * Inside navigateTosmartBlock this field is shadowed from the SB_KNOWLEDGE_CENTER case onward.
     */
    private Bundle bundle;
    public final NavigationHandler navigationHandler =NavigationHandler.getInstance();
    /**
     * Grid position maps to a list whose index 0 is the tile source and index 1 is the tile name,
     * as read by navigateTosmartBlock.
     */
    public LinkedHashMap<Integer,List> gridItemsMap;


    /**
     * Handles a tap on a home grid tile by switching on the upper-cased tag of v. gridItemsMap
     * must hold an entry for position whose list has at least two elements. A missing key throws
     * NullPointerException, and a shorter list throws IndexOutOfBoundsException. A tag that
     * matches no case gets only the shared setup done before the switch.
     */
    private void navigateTosmartBlock(View v,final int position,final long id) {
        NavigationMenuHelper navseMenuHandler = null;
        // This runs for every tile before dispatch, whatever the tag.
        MainActivity.getMainActivityInstance().disableInspectionMenuOptions();
        navseMenuHandler = NavigationMenuHelper.getInstance();

        // The tapped tile's name (list index 1) and source (index 0) are stored in the shared
        // offline holder before the switch. This happens for every tag, including those that only
        // start another activity. Both casts throw ClassCastException if those entries are not
        // strings.
        NavMenu temNev = new NavMenu();
        temNev.setItemName((String) gridItemsMap.get(position).get(1));
        temNev.setItemSrc((String) gridItemsMap.get(position).get(0));
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(temNev);

        // A tile named "Service" or "PartsOrder", in any case, leaves mSelectedItemName at its
        // previous value. Every other tile records its own name here. The setSelectedItem calls
        // and the "item_name" bundle entries below read this static.
        if (!gridItemsMap.get(position).get(1).toString().equalsIgnoreCase("Service")) {
            if(!gridItemsMap.get(position).get(1).toString().equalsIgnoreCase("PartsOrder"))
            {
                NavigationMenuHelper.mSelectedItemName = gridItemsMap.get(position).get(1).toString();
            }

        }

        final ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getActivity()
                .getResources()
                .getString(R.string.COMMON_TXT_LOADING_PLS_WAIT));
        // The dialog cannot be cancelled, so the spinner goes away only when the receiver sees a
        // zero waiting count. Only the download cases call show(); every other case builds the
        // dialog and never displays it.
        progressDialog.setCancelable(false);

        final NavigationMenuHelper finalNavseMenuHandler = navseMenuHandler;
        // The Handler binds to the looper of the thread calling this method, so onReceiveResult,
        // the dialog calls and moveToSB all run there. That thread must have a looper, or the
        // Handler constructor throws.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // A null result is ignored entirely, and the non-cancelable dialog stays on
                // screen.
                if(resultData != null) {
                    if(resultData.containsKey("REQUEST_NAME")) {
                        if(resultData.getString("REQUEST_NAME") != null) {
                            // Each result that carries a non-null REQUEST_NAME replaces the
                            // spinner text with that name.
                            progressDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                        }
                    }

                    // Bundle.getInt returns 0 for a missing key, so a non-null result without
                    // "waitingIntentCount" also dismisses the dialog and navigates. SB_SERVICE and
                    // SB_SUPPORT_MAIN start two downloads on this one receiver, and they move on
                    // only when a result reports zero waiting requests.
                    if (resultData.getInt("waitingIntentCount") == 0) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The tag is read from v again when the result is delivered, not taken
                        // from sbType. moveToSB receives the same upper-cased form the switch
                        // below compares.
                        moveToSB(v.getTag().toString().toUpperCase(),position);
                    }
                }
            }
        };

        // Upper-casing lets tags in any case match the labels. A view without a tag throws
        // NullPointerException here, before any case runs.
        String sbType = v.getTag().toString().toUpperCase();
        switch (sbType) {
            case "SB_REGISTRATION":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                // Users who hold the ProductRegistration_Customer_Save role, and users who are not
                // logged in, open registration at once. Other logged-in users first wait for the
                // registration meta download and reach the screen through the receiver.
                if (CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Customer_Save", ChannelConnectActivity.getInstance()) || !CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                    RegistrationSpecsMeta.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_REGISTRATION", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_REGISTRATION), NavigationMenuHelper.mSelectedItemName));
                } else {
                    // isFrmQV is cleared only on this download path, not when registration opens
                    // directly.
                    ChannelConnectActivity.isFrmQV = false;
                    progressDialog.show();
                    boolean isRequiredInSLPlan = false;

                    CacheHandler.getInstance().downloadCompletePRDREG_Meta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                }
                break;
            case "SB_LOCATOR":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                // Every in-place screen follows the same order: init the specs against
                // content_frame and the drawer, run the pending fragment transactions, then set
                // the drawer selection.
                LocatorSpecs.getInstance().initLocatorSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_LOCATOR", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_LOCATOR), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_MY_PRODUCTS":
                MyProductsSpecs.getInstance().initMyProductsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_MY_PRODUCTS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Myproducts), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCTS":
                Intent prodInfoIntent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationActivity.class);
                ChannelConnectActivity.getInstance().startActivity(prodInfoIntent);
                break;
            case "SB_MARKETING":
            case "SB_SALES":

                break;
            case "SB_COMPAIGN":

                Intent newIntent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                String baseURL1 = CommonUtilities.getInstance().getBaseURL(ChannelConnectActivity.getInstance());

                Bundle data1 = new Bundle();
                data1.putString("ACCESS_URL", "");
                data1.putString("BASE_URL", baseURL1);
                data1.putString("WEBVIEW_TITLE", "Compaign");
                newIntent.putExtras(data1);
                startActivity(newIntent);
                break;
            case "SB_LIVE_SUPPORT":
                Intent liveIntent = new Intent(getActivity(), LiveSupportActivity.class);
                startActivity(liveIntent);
                break;
            case "SB_PARTS":
            case "SB_PARTS_CATALOG":
            case "SB_INVENTORY":
                // This group passes the tile name (list index 1) to initPartsSpecs. The service
                // order and quote cases pass the tile source (index 0) instead.
                PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                // All three tags share one init call; only the drawer key and label differ.
                if (sbType.equalsIgnoreCase("SB_PARTS")){
                    finalNavseMenuHandler.setSelectedItem("SB_PARTS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PARTS), NavigationMenuHelper.mSelectedItemName));
                }
                else if (sbType.equalsIgnoreCase("SB_PARTS_CATALOG"))
                {
                    finalNavseMenuHandler.setSelectedItem("SB_PARTS_CATALOG", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Parts_catalog), NavigationMenuHelper.mSelectedItemName));
                }
                else if (sbType.equalsIgnoreCase("SB_INVENTORY")){
                    finalNavseMenuHandler.setSelectedItem("SB_INVENTORY", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inventory), NavigationMenuHelper.mSelectedItemName));
                }
                break;
            case "SB_RETURNS":
                progressDialog.show();
                // This declaration stays in scope for every later case in the switch. A jump
                // straight to one of those cases skips this initializer, so each later case
                // assigns isRequiredInSLPlan again before passing it. Deleting this declaration
                // would leave those assignments with nothing to bind to, and they would not
                // compile.
                boolean isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteORMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_PARTS_ORDER":

                progressDialog.show();
                isRequiredInSLPlan = false;

                CacheHandler.getInstance().downloadCompletePOMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_PARTS_SUPPORT":

                SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 1);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_PARTS_SUPPORT", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE":
                progressDialog.show();
                isRequiredInSLPlan = false;

                // Both downloads report to the same receiver. Navigation happens on the result
                // that carries a zero waiting count, not after each download.
                CacheHandler.getInstance().downloadCompleteSOMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);

                CacheHandler.getInstance().downloadCompleteSQMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_WARRANTY":
                progressDialog.show();
                isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteClaimMeta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);
                break;
            case "SB_SERVICE_ORDER":

                ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_ORDER), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_QUOTE":
                ServiceSpecs.getInstance().initServiceSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_QUOTE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SERVICE_QUOTE), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCT_INFORMATION":

                Intent inbIntent = new Intent(ChannelConnectActivity.getInstance(), ProductInformationSearchActivity.class);
                inbIntent.putExtra("CURRENT_SB_NAME", "");
                inbIntent.putExtra("CURRENT_SB_SRC", "");
                inbIntent.putExtra("IS_FROM_PROD_INFO", false);

                // Activity.startActivityForResult sends the result to the activity's
                // onActivityResult under request code 3456, not to this fragment.
                ChannelConnectActivity.getInstance().startActivityForResult(inbIntent, 3456);

                break;
            case "SB_PLAN":
                progressDialog.show();
                isRequiredInSLPlan = false;
                CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(ChannelConnectActivity.getInstance(), isRequiredInSLPlan, resultReceiver);

                break;
            case "CALENDAR":
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), CalendarActivity.class);
                ChannelConnectActivity.getInstance().startActivity(intent);

                break;
            case "SB_CUSTOMER360":
                Intent intCust = new Intent(getActivity(), Customer360Activity.class);
                intCust.putExtra("CURRENT_SB_NAME", "");
                intCust.putExtra("CURRENT_SB_SRC", "");
                // Customer 360 and Partner 360 both use request code 9999. The activity's result
                // handler cannot tell them apart by the code alone.
                getActivity().startActivityForResult(intCust, 9999);
                break;
            case "SB_PARTNER360":

                Intent intChanel = new Intent(getActivity(), Partner360Activity.class);
                getActivity().startActivityForResult(intChanel, 9999);
                break;
            case "SB_KNOWLEDGE_CENTER":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                // This local shadows the bundle field and stays in scope for all the cases written
                // below it. Their "bundle = new Bundle()" lines therefore write to this local, not
                // to the field. Removing this declaration, or moving this case below them, would
                // quietly switch those cases over to the field.
                Bundle bundle =new Bundle();
                // Each knowledge-center style tab passes the tile source as "item_src" and the
                // current mSelectedItemName as "item_name". Only the drawer key and label resource
                // change from case to case.
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                NavigationMenuHelper.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_KNOWLEDGE_CENTER", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SUPPORT_MAIN":
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META"))
                {
                    progressDialog.show();
                    boolean isSWraw = false;
                    CacheHandler.getInstance().downloadCompletePRDSPMeta(ChannelConnectActivity.getInstance(), isSWraw, resultReceiver);
                    CacheHandler.getInstance().downloadCompletePRTSPMeta(ChannelConnectActivity.getInstance(), isSWraw, resultReceiver);
                }
                else
                {SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 0);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_SUPPORT_MAIN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT_MAIN), NavigationMenuHelper.mSelectedItemName));

                }
                break;

            case "SB_IOT":
                IOTSpecs.getInstance().initIOTSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                // Unlike the other cases, this one selects the drawer item using the raw tag and
                // the unlocalized tile name.
                finalNavseMenuHandler.setSelectedItem(sbType, NavigationMenuHelper.mSelectedItemName);
                break;

                case "SB_SUPPORT":
                SupportSpecs.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, 0);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SUPPORT", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_SUPPORT), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_ENERGY_GUIDES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_ENERGY_GUIDES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_ENERGY_GUIDES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_NEWS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                finalNavseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_NEWS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_NEWS), NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_SERVICE_FLASH":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);
                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_FLASH", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_FLASH), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_TIPS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_TIPS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_TIPS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_INTERNAL_SERVICE_FLASHES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_INTERNAL_SERVICE_FLASHES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_VIDEOS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_VIDEOS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_VIDEOS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_WIRE_DIAGRAMS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_WIRE_DIAGRAMS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_WIRE_DIAGRAMS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_TRAINING":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_TRAINING", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TRAINING), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SERVICE_MANUALS":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_MANUALS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_SERVICE_MANUALS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_USER_INTERFACE_INSTRUCTIONS":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_USER_INTERFACE_INSTRUCTIONS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_USER_INTERFACE_GUIDES":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_USER_INTERFACE_GUIDES", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_PRODUCT_SPECIFICATION_SHEETS":

                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_PRODUCT_SPECIFICATION_SHEETS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_TECH_DATA_SHEET":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_TECH_DATA_SHEET", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_TECH_DATA_SHEET), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_OWNER_GUIDE":
                ChannelConnectActivity.button_login.setVisibility(View.GONE);

                bundle =new Bundle();
                bundle.putString("item_src", gridItemsMap.get(position).get(0).toString());;
                navseMenuHandler.getInstance();
                bundle.putString("item_name",NavigationMenuHelper.mSelectedItemName);

                KnowledgeCenterSpecs.getInstance().initKnowledgeCenterSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList,bundle);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_OWNER_GUIDE", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.KC_LABEL_OWNER_GUIDE), NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_ENHANCED_SCHEMATICS":
                SchematicsSpecs.getInstance().initSchematicsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_ENHANCED_SCHEMATICS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_enhancedSchematics), NavigationMenuHelper.mSelectedItemName));                 break;
            case "SB_INSPECTION_MAIN":
            case "SB_INSPECTION":
                // With this feature included, the inspection tile toggles the activity's bottom
                // sheet. Any state other than expanded (collapsed, hidden, dragging, settling)
                // expands it, and a tap while expanded collapses it. No screen is committed and no
                // drawer item is selected on this path.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_WEBER_CLIENT")) {

                    BottomSheetBehavior bottomSheetBehavior = ChannelConnectActivity.getInstance().sheetBehavior;

                    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                } else {
                    Bundle bundleInsp = new Bundle();
                    // Both inspection tags open the screen as "SB_INSPECTION" and select
                    // "SB_INSPECTION_MAIN" in the drawer. The right nav button is hidden only
                    // after the transaction has run.
                    InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, bundleInsp, "SB_INSPECTION");

                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                    finalNavseMenuHandler.setSelectedItem("SB_INSPECTION_MAIN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Inspection), NavigationMenuHelper.mSelectedItemName));
                    ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
                }
                break;
            case "SB_SERVICE_PLAN":

                ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_SERVICE_PLAN", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.Label_Serviceplan), NavigationMenuHelper.mSelectedItemName));break;
            case "SB_FORMS":

                Bundle bundlePDI = new Bundle();
                // Forms reuses InspectionSpecs with the "SB_FORMS" tag and the LABEL_PDI string,
                // and hides the right nav button the same way.
                InspectionSpecs.getInstance().initInspectionSpecs(null, ChannelConnectActivity.getInstance(), R.id.content_frame, finalNavseMenuHandler.mDrawerLayout, finalNavseMenuHandler.mLeftDrawerList, bundlePDI, "SB_FORMS");

                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance().getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager().beginTransaction());
                finalNavseMenuHandler.setSelectedItem("SB_FORMS", LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getString(R.string.LABEL_PDI), NavigationMenuHelper.mSelectedItemName));

                ChannelConnectActivity.getInstance().rightNavbtn.setVisibility(View.GONE);
                break;

        }
    }




}
