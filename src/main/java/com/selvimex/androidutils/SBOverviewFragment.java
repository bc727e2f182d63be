/*
 * Builds an expandable list for one entry read from the bundled sb_overview.json asset. Each row
 * is one of the entry's sub-entries, and its header toggles a child section of action items. A row
 * or action item is shown when its function keys include "Allow" or pass the access-control role
 * check; an item keyed "Inbox" may pass an inbox check instead. selectedSB must be set before the
 * view is created, because onCreateView builds the adapter from it and onResume sets the activity
 * title from the same lookup. A tap on an action item is debounced, passed to the subclass through
 * onActionItemClicked, and stored as the selected entry in the offline data holder.
 */
package com.selvimex.androidutils;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.ActionItem;
import com.selvimex.common.OverviewItems;
import com.selvimex.common.SbItem;
import com.selvimex.common.SubSmartblox;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply onActionItemClicked to act on a tapped action item.
 */
public abstract class SBOverviewFragment extends Fragment {


    /**
     * Holds one row per sub-entry of the selected entry.
     */
    ListView listView;
    /**
     * Source key of the entry to show, matched case-insensitively against each entry's source in
     * the JSON; if it is null or empty, no adapter is set and the list stays blank.
     */
    public String selectedSB;

    /**
     * Filled in onCreateView with an empty string and "0.00"; it is protected, so subclasses can
     * read it.
     */
    protected List<String> removeKeys;
    /**
     * Icon font loaded in onCreateView and used by both the header arrows and the item icons.
     */
    private Typeface typeFace;
    /**
     * Time in milliseconds of the last accepted item click; it starts at zero, so the first click
     * is always accepted.
     */
    private long onRecentPressedTime;

    /**
     * Backing field for getGson; it stays null until the first call.
     */
    private Gson globalGson;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.common_overview, container, false);
        // Loaded before the adapter is attached, because rows read typeFace when they are drawn.
        typeFace=Typeface.createFromAsset(
                getActivity().getAssets(),
                "fonts/ccmize.ttf");

        listView = (ListView) view.findViewById(R.id.ov_listview);

        if (selectedSB != null && !selectedSB.isEmpty()) {
            setUpOverview(selectedSB);
        }

        // Rebuilt on each view creation, so any earlier contents are dropped.
        removeKeys = new ArrayList<>();
        removeKeys.add("");
        removeKeys.add("0.00");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads and re-parses the asset on every resume; a null result leaves the current title
        // unchanged.
        SbItem sbDetls = getSelectedSBDetails(selectedSB);
        // The title is only set when both the locale code and the default string are present. The
        // default string is the value passed to the lookup.
        if (null != sbDetls  && null != sbDetls.getLocaleCode() && null != sbDetls.getDefaultString()) {
            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(sbDetls.getLocaleCode(), sbDetls.getDefaultString()));
        }
    }


    /**
     * Returns the first entry whose source equals selectedSBSrc ignoring case, so "Sales" matches
     * "SALES". Returns null when the asset parses to nothing, has no entries, or has no match.
     */
    private SbItem getSelectedSBDetails(String selectedSBSrc) {
        String data = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "sb_overview.json");
        Gson gson = new Gson();
        OverviewItems overviewItems = gson.fromJson(data, OverviewItems.class);

        if (overviewItems != null && overviewItems.getSbItems() != null && overviewItems.getSbItems().size() > 0) {
            for (SbItem sbItem : overviewItems.getSbItems()) {
                System.out.println("arun overview smartblox : " + sbItem.getSbName());
                if (sbItem.getSbSrc().equalsIgnoreCase(selectedSBSrc)) {
                    return sbItem;
                }
            }
        }
        return null;
    }

    private void setUpOverview(String selectedSbSrc) {
        // The matched entry may be null, in which case getCount returns 0 and the list is empty.
        OverviewAdapter adapter = new OverviewAdapter(getActivity(), getSelectedSBDetails(selectedSbSrc));
        listView.setAdapter(adapter);
    }

    /**
     * The ArrayAdapter's own item list is never filled; the count and rows come from selectedSb's
     * sub-entry list, so a position is an index into that list.
     */
    private class OverviewAdapter extends ArrayAdapter<SbItem> {

        SbItem selectedSb;

        public OverviewAdapter(Activity activity, SbItem selectedSBDetails) {
            super(activity, R.layout.overview_item);
            selectedSb = selectedSBDetails;
        }


        @Override
        public int getCount() {
            if (selectedSb == null || selectedSb.getSubSmartblox() == null) {
                return 0;
            }
            return selectedSb.getSubSmartblox().size();
        }

        @Override
        public int getViewTypeCount() {
            // Never below 1, as ListView needs at least one view type; five sub-entries give 5 and
            // none give 1.
            return Math.max(1, getCount());
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            final SbItem selectedItem = selectedSb;


            // A fresh row is inflated on every call and convertView is not reused, so each row
            // starts with a visible card and an empty child section.
            View view=getActivity().getLayoutInflater().inflate(R.layout.overview_item,parent,false);

            if (selectedItem != null) {

                CardView main = (CardView) view.findViewById(R.id.ov_parent_main);

                final LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.ov_ll_child);
                final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.ov_ll_parent);
                final View line = view.findViewById(R.id.ov_line_view);
                TextView parentTitle = (TextView) view.findViewById(R.id.ov_parent_txt);
                final TextView arrow = (TextView) view.findViewById(R.id.ov_parent_arrow);


                // When the child section is visible the divider line is hidden, otherwise it is
                // shown; the utility then collapses or expands the child section.
                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {   //toggle the child section
                        if(childLayout.getVisibility()== View.VISIBLE)
                        {
                            line.setVisibility(View.GONE);
                            arrow.setText(getActivity().getResources().getString(R.string.DOWN_CIRCLE_ARROW));
                        }
                        else
                        {
                            line.setVisibility(View.VISIBLE);
                            arrow.setText(getActivity().getResources().getString(R.string.DOWN_CIRCLE_ARROW));
                        }
                        Utils.getInstance().collapseOrExpandView(parentLayout,childLayout);
                    }
                });
                arrow.setTypeface(typeFace);
                List<SubSmartblox> sbDetails = selectedItem.getSubSmartblox();

                if (sbDetails != null) {
                    // The position is in range because getCount returns this list's size.
                    SubSmartblox subSB = sbDetails.get(position);

                    // A sub-entry with no function keys, or one whose keys fail the check, has its
                    // card hidden, but the row still takes up its position.
                    if(subSB != null && subSB.getFunctions() != null && subSB.getFunctions().length > 0) {
                        if(isUserFunctionsExists(subSB.getFunctions())) {

                            // The locale code and the default string are trimmed before lookup, so
                            // both must be non-null here.
                            String sbName = LocalizationHelper.getInstance().getLocaleString(subSB.getLocaleCode().trim(), subSB.getDefaultString().trim());
                            parentTitle.setText(sbName);

                            //children
                            View v = getActionItemsLayout(subSB);
                            // Null when the sub-entry has no action items, which leaves only the
                            // header.
                            if (v != null) {
                                childLayout.addView(v);
                            }
                        } else {
                            main.setVisibility(View.GONE);
                            System.out.println("arun Overview SB : " + subSB.getSbName() + " dont have required privilage/funtion");
                        }
                    } else {
                        main.setVisibility(View.GONE);
                        System.out.println("arun Overview SB : " + subSB.getSbName() + " dont have required privilage/funtion");
                    }
                }
            }
            return view;
        }

        @Nullable
        private View getActionItemsLayout(final SubSmartblox subSB) {
            List<ActionItem> actionItems = subSB.getActionItems();
            if (actionItems != null && actionItems.size() > 0) {

                // A vertical container that holds one child view per action item that passes the
                // filters.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(param);


                for (ActionItem item : actionItems) {
                    // Null or disabled items are skipped entirely and never inflated.
                    if (item != null && item.getIsEnable()) {

                        final View childView = getChildView();

                        final TextView icon = (TextView) childView.findViewById(R.id.ov_child_icon);
                        TextView name = (TextView) childView.findViewById(R.id.ov_child_name);

                    // Switches between the header color and the selection color; it is applied to
                    // the name now and to the icon on each tap.
                    final ColorStateList selector= MZSelector.getInstance().textSelector
                            (getActivity().getResources().getColor(R.color.expListGroupHdrColor),getActivity().getResources().getColor(R.color.on_seletion_color));
                    name.setTextColor(selector);
                        icon.setTypeface(typeFace);
                        icon.setText(item.getItemIcon());


                        name.setText(LocalizationHelper.getInstance().getLocaleString(item.getLocaleCode(), item.getDefaultString()));
                        // The item key is stored as a tag on the name view, so the click handler
                        // can read it back from the clicked view.
                        name.setTag(R.id.ov_child_name, item.getItem());
                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                icon.setTextColor(selector);
                                // A click within the debounce window only recolors the icon and
                                // does nothing else.
                                if(!isAlreadyClicked()) {


                                    // The subclass receives the trimmed source of the sub-entry
                                    // and the trimmed item key.
                                    onActionItemClicked(subSB.getSbSrc().trim(), view.getTag(R.id.ov_child_name).toString().trim());


                                    // Stores the untrimmed source with the localized name, then
                                    // shows that same name as the activity title.
                                    setSelectedSB (subSB.getSbSrc(), LocalizationHelper.getInstance().getLocaleString(subSB.getLocaleCode().trim(), subSB.getDefaultString().trim()));
                                    getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(subSB.getLocaleCode().trim(), subSB.getDefaultString().trim()));
                                }
                            }
                        });

                        // An item with no function keys is never added, even when it is enabled.
                        if(item.getFunctions() != null && item.getFunctions().length > 0) {
                            // An item keyed "Inbox" (ignoring case) that passes the inbox check is
                            // added without the general check; if it fails, it falls through to
                            // the general check.
                            if (item.getItem() != null && item.getItem().equalsIgnoreCase("Inbox")
                                    && checkInboxPrivilage(item.getFunctions())) {
                                layout.addView(childView);
                                continue;
                                }
                            if (isUserFunctionsExists(item.getFunctions())){
                                layout.addView(childView);
                            } else {
                                System.out.println("arun Overview actionitem : " + item.getItem() + " dont have required privilage/funtion");
                            }
                        }
                    }
                }
                // The layout can be empty when every item was filtered out.
                return layout;
            } else {
                return null;
            }
        }
    }

    private View getChildView() {
        // Inflated with no parent, so the caller decides where to add it.
        View childview = View.inflate(getActivity(), R.layout.overview_child_layout, null);
        return childview;
    }

    /**
     * Called after a debounced tap with the trimmed sub-entry source and the trimmed item key.
     */
    public abstract void onActionItemClicked(String sbSrc, String itemSrc);

    /**
     * Debounces clicks: returns true if the previous click was less than two seconds ago.
     */
    private boolean isAlreadyClicked() {
        // Example: the last accepted click was at 10000 ms and a click comes at 11500, a gap of
        // 1500, so it returns true and 10000 is kept. A click at 12500 is accepted and stores
        // 12500. A gap of exactly 2000 still counts as already clicked.
        boolean value=false;
        if(System.currentTimeMillis()-onRecentPressedTime>2000) {
            onRecentPressedTime=System.currentTimeMillis();
            return value=false;
        }
        else return value=true;
    }

    /**
     * Returns true at the first key that is either accepted by the inbox check (the key is
     * upper-cased first) or equal to "Allow" ignoring case. An empty array gives false.
     */
    private boolean checkInboxPrivilage(String[] function) {

        for(String fuctionKey:function) {
            if (fuctionKey!=null && ActionsHelper.getInstance().isInboxEnabled(getActivity(),fuctionKey.toUpperCase())) {
                return true;
            } else if (fuctionKey.equalsIgnoreCase("Allow")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Wraps the source and the display name in a NavMenu and stores it in the offline data holder.
     */
    private void setSelectedSB(String sbSrc, String sbName){

        NavMenu navmenu = new NavMenu();
        navmenu.setItemSrc(sbSrc);
        navmenu.setItemName(sbName);
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(navmenu);

    }

    public void showNoInternetDialog() {
        // Shows an info dialog with an OK button, built from string resources.
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
    }

    public void showOfflineMetaNotAvailableDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                getString(R.string.msg_no_offline_meta), getString(R.string.MSG_OK));
    }

    /**
     * An "Allow" key anywhere in the array returns true without the role check; otherwise the
     * whole array goes to the role check at once. For example, {"X","allow"} returns true, and a
     * null or empty array returns false.
     */
    private boolean isUserFunctionsExists(String[] functions) {
        boolean isExist = false;

        if (functions != null && functions.length > 0) {
            for (String fuctionKey : functions) {
                if (fuctionKey.equalsIgnoreCase("Allow")) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                isExist = AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList(functions));
            }
        }
        return isExist;
    }

    /**
     * Lazily created shared Gson instance.
     */
    @NonNull
    public Gson getGson() {
        if (globalGson == null) {
            globalGson = new Gson();
        }
        return globalGson;
    }

}
