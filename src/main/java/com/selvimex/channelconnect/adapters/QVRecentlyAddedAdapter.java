package com.selvimex.channelconnect.adapters;

import android.content.Context;

import com.selvimex.offlinedataapi.OfflineDataModel;

import java.util.List;

/**
 * The recently added records of a smart block in the quick view, one row per record, shown like
 * the recents list.
 */
public class QVRecentlyAddedAdapter extends QVRecentsAdapter {

    public QVRecentlyAddedAdapter(Context context, List<OfflineDataModel> recentlyAddedList, String sbServieLabel, String sb_name) {
        super(context, recentlyAddedList, sbServieLabel, sb_name);
    }
}
