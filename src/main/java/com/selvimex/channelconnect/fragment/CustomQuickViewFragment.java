/*
 * Lists recent offline records gathered from every service source the parent quick-view fragment
 * holds, newest first, and lets the user open or delete one. onCreateView turns sbListMap into
 * labels with getSBNames, then getRecentsFromAllSB pulls up to MAX_NO_OF_RESULTS records per label
 * through OfflineDataHelper and merges and sorts them for the list adapter. checkRecentsCount
 * toggles an empty-state layout from the same query. A tap opens a record straight away; a long
 * press offers Open or Delete, and Delete goes through confirmDelete, which removes the record and
 * then re-queries to refresh the adapter and the empty state. Two feature flags decide whether the
 * activity's pager indicator is shown.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CustomQVRecentsAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
This  Class deals with Rendering Custom made Quick View Option.
 */
public class CustomQuickViewFragment extends QuickViewFragment {

    /**
     * Set in onCreateView, so getInstance returns null before any view has been created.
     */
    public static CustomQuickViewFragment customQuickViewFragment;

    ListView recentsLists;
    LinearLayout ll_no_recents;
    CustomQVRecentsAdapter recentsAdapter;
    /**
     * This is a cap per source, not a total: with three sources, up to 30 records can be listed.
     */
    public final int MAX_NO_OF_RESULTS = 10;


    public static CustomQuickViewFragment getInstance() {
        return customQuickViewFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on ChannelConnectActivity.getInstance() being non-null when the activity is
        // created.
        ChannelConnectActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ChannelConnectActivity.getInstance().getActionBar().show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent's onCreateView is called and its returned view is discarded; the layout
        // inflated below is the one returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View v;
        v = inflater.inflate(R.layout.custom_quick_view, container, false);
        customQuickViewFragment = this;
        recentsLists = (ListView) v.findViewById(R.id.custom_qv_recents_listview);
        ll_no_recents = (LinearLayout) v.findViewById(R.id.ll_no_recents);
        // checkRecentsCount runs its own full query before the adapter's query on the next line,
        // so the recents are read twice while the view is built.
        checkRecentsCount();
        recentsAdapter = new CustomQVRecentsAdapter(ChannelConnectActivity.getInstance(), getRecentsFromAllSB(getSBNames()));
        recentsLists.setAdapter(recentsAdapter);

        // The indicator and dots show only when neither FEATURE_DISABLE_HOME_PAGER nor
        // FEATURE_ELECTROLUX_CLIENT is included; either flag alone hides both.
        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_DISABLE_HOME_PAGER") &&
                !AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ELECTROLUX_CLIENT")) {
            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.VISIBLE);
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.VISIBLE);
        } else {
            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);

        recentsLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read back from the row's name TextView and the record from the row
                // tag under R.id.custom_qv_sb_image, so the adapter has to set both on every row
                // view.
                String selectedServName = ((TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getText().toString();

                // Hides the pager indicator and deselects the home icon before switching away from
                // the home screen.
                ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().bottom_bar_homeIcon.setSelected(false);
                ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
                handleQVOptionSelectionWithoutInbox(selectedServName, null, (OfflineDataModel) view.getTag(R.id.custom_qv_sb_image));
            }
        });

        recentsLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // On the name view, the tag holds the entity name used for deletion and the text
                // holds the display label; the txn-number view's text serves as the entity id.
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                String selectedSBEntity = ((TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getTag().toString();
                String selectedSBName = ((TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getText().toString();
                String selectedEntityId = ((TextView) view.findViewById(R.id.custom_qv_txt_txn_no)).getText().toString();
                showOptionsDialog(position, selectedSBName, view, selectedSBEntity, selectedEntityId);
                return true;
            }
        });

        return v;
    }

    /**
     * Queries every source again on each call, then shows the empty-state layout when the merged
     * list has no entries and hides it otherwise.
     */
    private void checkRecentsCount() {
        int count = getRecentsFromAllSB(getSBNames()).size();
        if (count == 0) {
            ll_no_recents.setVisibility(View.VISIBLE);
        } else {
            ll_no_recents.setVisibility(View.GONE);
        }
    }

    /**
     * Choice 0 opens the record just as a tap does, and choice 1 asks for confirmation before
     * deleting. The dialog can be dismissed by a tap outside it or by back.
     */
    public void showOptionsDialog(int position, String selectedSBName, View selectedView, String selectedSBEntityName, String selectedEntityId) {
        final String[] temp = {"Open", "Delete"};
        final String sbname = selectedSBName;
        final View viewSelected = selectedView;
        final String entityId = selectedEntityId;
        final String sb_entity = selectedSBEntityName;
        final int pos = position;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        builder
                .setTitle("Pick an Action")
                .setItems(temp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Unlike the tap handler, this path handles the selection before it
                            // hides the indicator and updates the navigation state.
                            handleQVOptionSelectionWithoutInbox(sbname, null, (OfflineDataModel) viewSelected.getTag(R.id.custom_qv_sb_image));
                            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
                            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                            ChannelConnectActivity.getInstance().bottom_bar_homeIcon.setSelected(false);
                            ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
                        } else {
                            confirmDelete(pos, sb_entity, entityId);
                        }
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Walks indices 0 to size()-1 of sbListMap and skips any entry that is null or whose first
     * element is null. Each remaining first element is mapped to a label through
     * getServiceLabelForQV, so the result can be shorter than the map, and it is empty when the
     * map is null or empty.
     */
    private ArrayList<String> getSBNames() {
        ArrayList<String> temp = new ArrayList<String>();
        if (sbListMap != null) {
            if (sbListMap.size() > 0) {
                for (int pos = 0; pos < sbListMap.size(); pos++) {
                    if (sbListMap.get(pos) != null && sbListMap.get(pos).get(0) != null) {
                        String SB_name = sbListMap.get(pos).get(0);
                        String s = sbListMap.get(pos).get(1);
                        temp.add(getServiceLabelForQV(SB_name));
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Concatenates the results for each label, so a label listed twice contributes its records
     * twice. An empty label list yields an empty result.
     */
    private List<OfflineDataModel> getRecentsFromAllSB(ArrayList<String> sbNameList) {

        ArrayList<OfflineDataModel> temp = new ArrayList<OfflineDataModel>();

        for (String selSbSrc : sbNameList) {

            temp.addAll(new OfflineDataHelper().getRecentsForSB(ChannelConnectActivity.getInstance(),
                    selSbSrc, MAX_NO_OF_RESULTS));
        }

        // Newest first
        Collections.sort(temp, new Comparator<OfflineDataModel>() {
            @Override
            public int compare(OfflineDataModel lhs, OfflineDataModel rhs) {
                // Comparing rhs to lhs reverses the natural order: when lhs has the later
                // timestamp, the result is negative and lhs is placed first.
                return rhs.getActionTimeStamp().compareTo(lhs.getActionTimeStamp());
            }
        });

        return temp;
    }

    /**
     * Yes removes the record by entity id and entity name, then rebuilds the whole list by
     * re-querying every source instead of dropping a single row. Cancel only dismisses the dialog.
     */
    public void confirmDelete(final int position, final String sb_name, final String entityId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
        String strYes = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
        String strCancel = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setMessage(ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(), entityId, sb_name);
                recentsAdapter.updateRecentsList(getRecentsFromAllSB(getSBNames()));
                // Rechecked after deletion so that removing the last record reveals the
                // empty-state layout.
                checkRecentsCount();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
