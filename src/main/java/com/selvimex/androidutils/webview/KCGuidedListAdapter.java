/*
 * Binds knowledge items to rows that show their titles. The row at the activity's currentPosition
 * is colored black and the other rows use the guided list color. The position is read through
 * KCGuidedListActivity.getInstance, so rows can only be bound while an instance exists.
 */
package com.selvimex.androidutils.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.search.KnowledgeItem;

import java.util.List;

public class KCGuidedListAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    List<KnowledgeItem> guidedList ;

    public KCGuidedListAdapter(Context c,List<KnowledgeItem> guidedList ){
        context = c;
        this.guidedList  =guidedList ;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return guidedList !=null?guidedList.size():0;
    }

    @Override
    public Object getItem(int i) {
        // Has no bounds or null check; callers pass positions below getCount.
        return guidedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Reuses the recycled row and only inflates a new one when none is given, so displayInfo
        // sets both text and color on each bind.
        if(view==null){
            view = inflater.inflate(R.layout.kc_guided_list_item,viewGroup,false);
        }
        displayInfo(view,position);
        return view;
    }

    private void displayInfo(View v,int position){

        TextView kc_guided_title = (TextView)v.findViewById(R.id.kc_guided_title);

        if(guidedList.get(position)!=null){
            // A null title is shown as empty text.
            kc_guided_title.setText(guidedList.get(position).getTitle()!= null? guidedList.get(position).getTitle() :"");
            if(KCGuidedListActivity.getInstance().currentPosition == position){
                kc_guided_title.setTextColor(context.getResources().getColor(R.color.black));
            }else {
                kc_guided_title.setTextColor(context.getResources().getColor(R.color.guided_list_text_color));
            }
        }
    }
}
