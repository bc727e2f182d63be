package com.selvimex.channelconnect.fragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.common.EndUserPolicyDialogFrgment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This Fragment is used to build the application home screen. The navigation
 * options of the application are represented here with a Grid View.
 */
public class HomeFragment extends Fragment implements PushNotificationConstants,
        GCMRegistrationListener, ServerRegistrationListener,
        Access_Control_Key_Constants,
        AdapterView.OnItemClickListener, Constants, NotificationsCountTaskListener {

    /**
     * LinkedHashMap of Object to contain all the objects of Home Screen
     * Navigation.
     */
    public LinkedHashMap<Integer, List> gridItemsMap;
    private boolean bluestar;
    public final NavigationHandler navigationHandler = NavigationHandler.getInstance();

    private ConsentDefinition[] consentDefinitionList;

    /**
     * Handed to the policy dialog as its result channel.
     */
    ResultReceiver resultReceiver;

    /**
     * Fetches the consent policies with a GET and, when the response holds at least one
     * definition, shows the policy dialog. Nothing is shown for a null response, a non-SUCCESS
     * status or an empty definition list.
     */
    private void acceptUserPolicyAndLogin() {
        String serviceURL = "/consent/policies";
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                String policyJSon = "";
                try {
                    if (response == null)
                        return;
                    Gson gson = new Gson();
                    // Status is compared ignoring case. Any other status leaves the screen without
                    // a policy dialog.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        policyJSon = gson.toJson(response.getItems().get(0));
                        if (response.getItems().size() > 0) {
                            // The first item is turned back into JSON and parsed as an array of
                            // ConsentDefinition. The same JSON string, not the parsed array, is
                            // what the dialog receives.
                            consentDefinitionList = gson.fromJson(policyJSon, new TypeToken<ConsentDefinition[]>() {
                            }.getType());
                        }

                        // The dialog opens only if parsing gave a non-empty array. The check reads
                        // the field, so it also sees any value kept from an earlier call.
                        if (consentDefinitionList != null && consentDefinitionList.length > 0) {
                            handlePolices(policyJSon);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the response is only logged. No dialog is shown
                    // and the request is not retried.
                    e.printStackTrace();
                }

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", serviceURL);
        bundle.putString("REQUEST_TYPE", "GET");
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(getActivity(), bundle,
                null, listener, false);
        // Runs on AsyncTaskManager.THREAD_POOL rather than the default serial AsyncTask executor,
        // so it does not queue behind other serial tasks.
        genericAsyncTask.executeOnExecutor(
                AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    private void handlePolices(String policies) {
        EndUserPolicyDialogFrgment mizePolicyDialog = new EndUserPolicyDialogFrgment();
        Bundle args = new Bundle();
        args.putBoolean("notAlertDialog", true);
        args.putString("consentDefinitionList", policies);
        // The dialog gets this receiver under "dialogReceiver" so it can report its outcome back
        // to this fragment.
        args.putParcelable("dialogReceiver", resultReceiver);
        mizePolicyDialog.setArguments(args);

        // Initialization of FragmentTransaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mizePolicyDialog.show(ft, "dialog");
        // The user must act on the policy dialog, since back presses and outside taps cannot
        // dismiss it.
        mizePolicyDialog.setCancelable(false);
    }


    /**
     * Non-technicians always get swipe-to-refresh on the home grid. Technicians get it only when
     * bluestar is set.
     */
    private void initSwipeToRefresh() {
        if (!isTechnician()) {
            swipeToRefreshHomeGrid();
        }
        if (bluestar) {
            swipeToRefreshHomeGrid();
        }
    }


    /**
     * Opens the module that belongs to the selected home grid item.
     */
    private void moveToSB(String strSBName, int position) {

        // A null name throws NullPointerException, because that is how Java switches on a String.
        // An unknown name does nothing. Each module case inits its specs into R.id.content_frame,
        // commits pending fragment transactions and then marks the drawer item, in that order.
        switch (strSBName) {
            case "SB_SERVICE":
                // The position must be a key in gridItemsMap, or get returns null and this throws.
                // Service reads element 0 of the item's list, while parts order, inventory and
                // returns read element 1.
                ServiceSpecs.getInstance().initServiceSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(0).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_SERVICE",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.LABEL_SERVICE), NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_PARTS_ORDER":
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_PARTS_ORDER",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_Parts_Order),
                                NavigationMenuHelper.mSelectedItemName));

                break;
            case "SB_INVENTORY":
                // Inventory uses the same PartsSpecs entry as parts order. Only element 1 of the
                // grid item and the drawer key differ.
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString());
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_INVENTORY",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_Inventory),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_SUPPORT_MAIN":
                // Support takes a fixed 0 and does not read gridItemsMap, so its position needs no
                // entry.
                SupportSpecsMeta.getInstance().initSupportSpecs(
                        ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper
                                .getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,
                        0);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance().getFragmentManager()
                        .beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_SUPPORT_MAIN",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.LABEL_SUPPORT_MAIN),
                                NavigationMenuHelper.mSelectedItemName));
                break;

            case "SB_REGISTRATION":
                // The feature key is matched exactly as written. When the feature is included, the
                // meta-driven registration flow is used instead.
                if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                    RegistrationSpecs.getInstance()
                            .initRegistrationSpecs(ChannelConnectActivity.getInstance(),
                                    R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                                    NavigationMenuHelper.getInstance().mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                            .getFragmentManager(), ChannelConnectActivity.getInstance()
                            .getFragmentManager().beginTransaction());
                    NavigationMenuHelper.getInstance().setSelectedItem(
                            "SB_REGISTRATION",
                            LocalizationHelper.getInstance().getLocaleString(
                                    ChannelConnectActivity.getInstance().getString(
                                            R.string.LABEL_REGISTRATION),
                                    NavigationMenuHelper.mSelectedItemName));
                }else{
                    RegistrationSpecsMeta.getInstance().initRegistrationSpecs(ChannelConnectActivity.getInstance(),
                            R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                            NavigationMenuHelper.getInstance().mLeftDrawerList);
                    navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                            .getFragmentManager(), ChannelConnectActivity.getInstance()
                            .getFragmentManager().beginTransaction());
                    NavigationMenuHelper.getInstance().setSelectedItem(
                            "SB_REGISTRATION",
                            LocalizationHelper.getInstance().getLocaleString(
                                    ChannelConnectActivity.getInstance().getString(
                                            R.string.LABEL_REGISTRATION),
                                    NavigationMenuHelper.mSelectedItemName));
                }
                // The right navigation button is hidden for registration in both branches, and in
                // no other case here.
                ChannelConnectActivity.getInstance().rightNavbtn
                        .setVisibility(View.GONE);

                break;
            case "SB_PLAN":
                ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(ChannelConnectActivity.getInstance(),
                        R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_PLAN",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance().getString(
                                        R.string.Label_plan),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_WARRANTY":
                WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_WARRANTY",
                        LocalizationHelper.getInstance().getLocaleString(
                                ChannelConnectActivity.getInstance()
                                        .getString(R.string.LABEL_WARRANTY),
                                NavigationMenuHelper.mSelectedItemName));
                break;
            case "SB_RETURNS":
                // The six-argument overload is called with a null bundle, so no extra arguments
                // are passed.
                Bundle bundlePR = null;
                PartsSpecs.getInstance().initPartsSpecs(
                        ChannelConnectActivity.getInstance(),
                        R.id.content_frame,
                        NavigationMenuHelper.getInstance().mDrawerLayout,
                        NavigationMenuHelper.getInstance().mLeftDrawerList,
                        gridItemsMap.get(position).get(1).toString(), bundlePR);
                navigationHandler.commitAndExecutePendingTrans(ChannelConnectActivity.getInstance()
                        .getFragmentManager(), ChannelConnectActivity.getInstance()
                        .getFragmentManager().beginTransaction());
                // Unlike the other cases, the drawer label here is the current mSelectedItemName,
                // with no localized string looked up.
                NavigationMenuHelper.getInstance().setSelectedItem(
                        "SB_RETURNS",
                        NavigationMenuHelper.mSelectedItemName);

                break;

            default:
                break;
        }
    }

}
