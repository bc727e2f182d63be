/*
 * Adapts the shared MZInboxFragment into an inbox of channel partner records. setEntityNames picks
 * the entity type from the user's inspection group, and getDetails takes the code and id from the
 * tapped row's attributes and opens Partner360ViewActivity with them. onDownloadClicked fetches a
 * record for offline use through one of two MasterDataDownloadHandler calls chosen by client, and
 * it shows progress and the result on the row's icon. launchGlobalSearch opens global search
 * scoped to SB_PARTNER360. The options and new-record hooks are empty, so those actions do nothing
 * here.
 */
package com.selvimex.partner360.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.customer360.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partner360.activity.Partner360ViewActivity;

public class Partner360InboxFragment extends MZInboxFragment {

    /**
     * The empty body replaces the inherited behaviour, so nothing happens for this inbox.
     */
    @Override
    protected void showEntityOptions(HomeList mHomeItem, int position) {

    }

    @Override
    public void setEntityNames() {
        // Without arguments nothing is set here, and both entity name fields keep their previous
        // values.
        if(getArguments()!=null) {
            getArguments().putString("sb_name",
                    LocalizationHelper.getInstance().getLocaleString(getActivity().getResources()
                                    .getString(R.string.LOCALE_LABEL_CHANNEL_360),
                            getActivity().getResources().getString(R.string.channel360)
                    ));
            CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            // Users whose SB_INSPECTION group equals "Sales Rep" in any case get the user-scoped
            // type code, and everyone else gets the general channel partner type. Both entity name
            // fields then receive the same value.
            String typeCode = null; String inspectionGroup = CommonUtilities.getInstance().getGroupName(getActivity(),"SB_INSPECTION");
            if(inspectionGroup.equalsIgnoreCase("Sales Rep")){
                typeCode = "WQUserChannelPartnerBusinessEntity";
            }else {
                typeCode = "WQChannelPartnerBusinessEntity";
            }
            entityNameFromBundle = typeCode;
            entityNameFromMeta = typeCode;
        }
    }


    @Override
    protected void launchNew() {

    }

    /**
     * Only the master_Code and master_Id attributes are read. If one is missing its extra is sent
     * as null, and if one appears twice the last value wins. For example, attributes
     * master_Code=A1 and master_Id=42 become CUSTOMER_REF=A1 and CUSTOMER_ID=42.
     */
    @Override
    public void getDetails(HomeList mHomeItemSelected) {
        if(mHomeItemSelected != null){
            Attributes[] mAttributes = mHomeItemSelected.getAttributes();
            String custRefId = null;
            String custId = null;
            for (int i=0; i<mAttributes.length; i++) {
                String attrName = mAttributes[i].getName();
                String attrValueLabel = mAttributes[i].getValue();
                switch (attrName){
                    case "master_Code":
                        custRefId = attrValueLabel;
                        break;
                    case "master_Id":
                        custId = attrValueLabel;
                        break;
                }
            }
            Intent custInfoViewInt = new Intent(getActivity(),Partner360ViewActivity.class);
            custInfoViewInt.putExtra("CUSTOMER_REF",custRefId);
            custInfoViewInt.putExtra("CUSTOMER_ID",custId);
            startActivityForResult(custInfoViewInt,9999);

        }
    }
    /*
    * Download the download entity record while the Download icon is clicked
    * */
    @Override
    public void onDownloadClicked(final String recordId,final ProgressBar downloadProgrss,final TextView downloadIcon) {
        // A null record id does nothing: no download starts and the icon stays unchanged.
        if(recordId != null) {
            final Activity activity = getActivity();
            // The two branches differ only in the handler method they call; their listener
            // callbacks are identical.
            if(Utils.getInstance().isAClient("weber")) {
                MasterDataDownloadHandler.getInstance().downloadRelatedRecordsForWeberOffline(activity, recordId, "SB_PARTNER360", new DownloadListener() {

                    @Override
                    public void onDownloadStarted() {
                        // While the download runs, the row's icon is hidden and its progress bar
                        // shown in the same place.
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                        System.out.println("ALEX support record download started id :" + recordId);
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {
                    }

                    // Restores the icon and hides the progress bar, then shows either the done
                    // icon and colour or the retry icon and colour. It then refreshes the inbox
                    // list and returns the success flag it was given.
                    @Override
                    public boolean onDownloadCompleted(boolean success, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        if (success) {

                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                        updateAdapter();
                        return success;
                    }
                }, true);
            } else {
                MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, recordId, "SB_PARTNER360", new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                        System.out.println("ALEX support record download started id :" + recordId);
                    }

                    @Override
                    public void onDownloadProgress(Integer progress) {
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean success, Object object) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        if (success) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                        updateAdapter();
                        return success;
                    }
                }, true);
            }
        }
    }

/*
* Launch the global Search activity
* */
    @Override
    protected void launchGlobalSearch() {
        // The search scope is given both in the intent extras and in the static smartBlockToSearch
        // field, and the static field is set before the activity starts.
        Bundle mBundle = new Bundle();
        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        mBundle.putString("selectedSmartBlock", "SB_PARTNER360");
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putBoolean("IS_QUICK_SEARCH", true);
        intent.putExtras(mBundle);
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after super.onCreateOptionsMenu, so the filter icon is hidden after the base class
        // has set up the menu.
        globalFilterIcon.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The localized inbox title is set again on every resume.
        textView_inboxTitle.setText(LocalizationHelper.getInstance()
                .getLocaleString(getActivity().getResources().getString(R.string.Label_Inbox),
                        getActivity().getResources().getString(R.string.inbox)
                ));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
