/*
 * Builds an expandable list of section groups for a screen. getView inflates
 * mzsectiongroups_layout and finds its ExpandableListView. It then attaches a new
 * MZExpandableListAdapter made from the section groups and domain JSON given to the constructor,
 * and opens the first group. updateExpandableListView later hands new section groups to that
 * adapter.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZExpandableListAdapter;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZExpListView {
    Context mzContext;
    LayoutInflater mzInfalter;
    ExpandableListView expListView;
    MZMetaSectionGroup[] sectionGroupArr;
    MZExpandableListAdapter adapter;
    String domainObjStr;

    public MZExpListView(Context context, MZMetaSectionGroup[] m_sectionGroupArr, String domObjString)
    {
        this.mzContext = context;
        this.sectionGroupArr = m_sectionGroupArr;
        this.domainObjStr = domObjString;
        mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Each call inflates a fresh layout without a parent and creates a fresh adapter, replacing
     * the stored list and adapter; the caller attaches the returned view.
     */
    public View getView()
    {
        View view = mzInfalter.inflate(R.layout.mzsectiongroups_layout, null);
        expListView = (ExpandableListView) view.findViewById(R.id.expListView);
        adapter = new MZExpandableListAdapter(sectionGroupArr, mzContext,domainObjStr);

        // Setting list adapter
        expListView.setAdapter(adapter);
        // Only the first group is expanded, and only when there is at least one.
        if(adapter.getGroupCount() > 0)
        {
            expListView.expandGroup(0);
        }
        return view;
    }

    /**
     * Null until getView has run.
     */
    public ExpandableListView getExpListView() {
        return expListView;
    }

    public void setExpListView(ExpandableListView expListView) {
        this.expListView = expListView;
    }
    /**
     * Only the section groups change, and domainObjStr keeps its constructor value. Before getView
     * there is no adapter, so only the stored array is replaced, and the next getView uses it.
     */
    public void updateExpandableListView(MZMetaSectionGroup[] m_sectionGroupArr)
    {
        sectionGroupArr = m_sectionGroupArr;
        if(adapter!= null)
        {
            adapter.updateExpList(m_sectionGroupArr);
        }
    }

}
