package com.selvimex.common;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of the main screen's custom action bar (its title and its search box), so that
 * fragments can show or hide them.
 */
public class HandleActionBar {
    private static HandleActionBar instance;

    private TextView actionBarTitleTextView;
    private View searchView;

    public static synchronized HandleActionBar getInstance() {
        if (instance == null) {
            instance = new HandleActionBar();
        }
        return instance;
    }

    public TextView getActionBarTitleTextView() {
        return actionBarTitleTextView;
    }

    public void setActionBarTitleTextView(TextView actionBarTitleTextView) {
        this.actionBarTitleTextView = actionBarTitleTextView;
    }

    public View getSearchView() {
        return searchView;
    }

    public void setSearchView(View searchView) {
        this.searchView = searchView;
    }
}
