package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The actions of a technician job card (Accept, Travel, Clock In, ...), one cell per object of the
 * actions array, each showing its "actionName". The cell at a position belongs to the array entry
 * at the same position, which the click handler of the list reads.
 */
public class TechnicianJobActionAdapter extends BaseAdapter {

    Context context;
    JSONArray actionsArray;
    String customerContact;
    Typeface typeFace;

    public TechnicianJobActionAdapter(Context context, JSONArray actionsArray, String customerContact, Typeface typeFace) {
        this.context = context;
        this.actionsArray = actionsArray;
        this.customerContact = customerContact;
        this.typeFace = typeFace;
    }

    @Override
    public int getCount() {
        return actionsArray == null ? 0 : actionsArray.length();
    }

    @Override
    public Object getItem(int position) {
        return actionsArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView actionText;
        if (convertView instanceof TextView) {
            actionText = (TextView) convertView;
        } else {
            actionText = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            actionText.setPadding(padding, padding / 2, padding, padding / 2);
            actionText.setGravity(Gravity.CENTER);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            actionText.setTypeface(null, Typeface.BOLD);
        }
        JSONObject action = actionsArray.optJSONObject(position);
        actionText.setText(action != null ? action.optString("actionName") : "");
        return actionText;
    }
}
