/*
 * Follows the same flow as the plain expandable list of section groups, but with the
 * mzsectiongroups_layout_so layout and an MZExpandableListAdapter_so adapter. getView builds the
 * list and opens its first group, and getSOAdapter gives callers the adapter itself. Updates carry
 * both new section groups and new domain JSON, so the adapter and any later getView see the same
 * data.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZExpandableListAdapter_so;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZExpListView_SO {
    Context mzContext;
    LayoutInflater mzInfalter;
    ExpandableListView expListView;
    MZMetaSectionGroup[] sectionGroupArr;
    MZExpandableListAdapter_so adapter;
    String domainObjStr;

    public MZExpListView_SO(Context context, MZMetaSectionGroup[] m_sectionGroupArr, String domObjString)
    {
        this.mzContext = context;
        this.sectionGroupArr = m_sectionGroupArr;
        this.domainObjStr = domObjString;
        mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Each call inflates a new layout and creates a new adapter. References taken earlier from
     * getExpListView or getSOAdapter then point at the old list.
     */
    public View getView()
    {
        View view = mzInfalter.inflate(R.layout.mzsectiongroups_layout_so, null);
        expListView = (ExpandableListView) view.findViewById(R.id.expListView);
        adapter = new MZExpandableListAdapter_so(sectionGroupArr, mzContext,domainObjStr);

        // Setting list adapter
        expListView.setAdapter(adapter);
        // The first group opens only when the adapter reports at least one group.
        if(adapter.getGroupCount() > 0)
        {
            expListView.expandGroup(0);
        }
        return view;
    }

    public ExpandableListView getExpListView() {
        return expListView;
    }

    /**
     * Returns null until getView has built the adapter.
     */
    public MZExpandableListAdapter_so getSOAdapter(){
        return adapter;
    }

    /**
     * Only the stored reference changes; the adapter stays attached to the list that getView
     * inflated, and updates still go to it.
     */
    public void setExpListView(ExpandableListView expListView) {
        this.expListView = expListView;
    }
    /**
     * The new domain JSON is stored in domainObjStr and passed to the adapter, so a
     * later getView uses the new string.
     */
    public void updateExpandableListView(MZMetaSectionGroup[] m_sectionGroupArr,String m_domObjJSonString)
    {
        sectionGroupArr = m_sectionGroupArr;
        domainObjStr = m_domObjJSonString;
        // Before getView there is no adapter, so only the stored values change.
        if(adapter!= null)
        {
            adapter.updateExpList(sectionGroupArr,m_domObjJSonString);
        }
    }

}
