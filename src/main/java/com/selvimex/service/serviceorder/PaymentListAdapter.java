/*
 * Renders a list of payment HomeList records as rows showing method, reference, total, paid date,
 * category and status. getView inflates a row once and caches its TextViews in a ViewHolder stored
 * as the view's tag. populateRow then fills those fields from the record's attributes, matched by
 * name. getCount and populateRow read the paymentList field, which updateData can replace.
 */
package com.selvimex.service.serviceorder;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.ArrayList;

public class PaymentListAdapter extends ArrayAdapter<HomeList> {

    Activity activity;
    ArrayList<HomeList> paymentList;
    private int rowLayout;
    Typeface typeFace;


    /**
     * The constructor loads the icon font from assets once per adapter, and every new row reuses
     * that Typeface.
     */
    PaymentListAdapter(Activity activity, ArrayList<HomeList> paymentList) {
        super(activity, R.layout.payment_results_row, paymentList);
        this.activity = activity;
        this.paymentList = paymentList;
        rowLayout = R.layout.payment_results_row;
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * A null list reports zero rows, so the list view draws nothing instead of failing.
     */
    @Override
    public int getCount() {

        if (paymentList != null) {
            return paymentList.size();
        }

        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder, so inflating and the findViewById
        // lookups happen only for new rows. The icon font is also set only then, because it stays
        // on the reused view.
        if (view == null) {

            LayoutInflater inflater = activity.getLayoutInflater();

            view = inflater.inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.paymentStatus = (TextView) view.findViewById(R.id.paymentStatus);
            viewHolder.paymentCategory = (TextView) view.findViewById(R.id.paymentCategory);
            viewHolder.paymentMethodValue = (TextView) view.findViewById(R.id.paymentMethodValue);
            viewHolder.paymentRefValue = (TextView) view.findViewById(R.id.paymentRefValue);
            viewHolder.totalValue = (TextView) view.findViewById(R.id.totalValue);
            viewHolder.paidDateValue = (TextView) view.findViewById(R.id.paidDateValue);
            viewHolder.dateIcon = (TextView) view.findViewById(R.id.dateIcon);
            viewHolder.dateIcon.setTypeface(typeFace);
            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();
        }

        populateRow(viewHolder, position);
        return view;

    }

    /**
     * @通过视图持有者填充数据
     */
    private void populateRow(ViewHolder viewHolder, int pos) {

        // Recycled rows still hold the previous record's text. Clearing every field first means a
        // record without, say, master_Reference shows an empty reference instead of a stale one.
        viewHolder.paymentMethodValue.setText("");
        viewHolder.paymentRefValue.setText("");
        viewHolder.totalValue.setText("");
        viewHolder.paidDateValue.setText("");
        viewHolder.paymentCategory.setText("");
        viewHolder.paymentStatus.setText("");
        if (paymentList.get(pos) != null) {
            Attributes[] attributesArray = paymentList.get(pos).getAttributes();
            if (attributesArray != null && attributesArray.length > 0) {
                // Each field takes the value of the first attribute whose name matches ignoring
                // case; every field gets its own pass over the array.
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_PaymentRequest_Method")) {
                        viewHolder.paymentMethodValue.setText(attributesArray[i].getValue());
                        break;
                    }
                }
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_Reference")) {
                        viewHolder.paymentRefValue.setText(attributesArray[i].getValue());
                        break;
                    }
                }
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_PaymentAmount_TotalAmt")) {
                        viewHolder.totalValue.setText(attributesArray[i].getValue());
                        break;
                    }
                }
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_PaymentDate")) {
                        viewHolder.paidDateValue.setText(attributesArray[i].getValue());
                        break;
                    }
                }
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_CategoryName")) {
                        viewHolder.paymentCategory.setText(attributesArray[i].getValue());
                        break;
                    }
                }
                for (int i = 0; i < attributesArray.length; i++) {
                    if (attributesArray[i].getName().equalsIgnoreCase("master_Status")) {
                        viewHolder.paymentStatus.setText(attributesArray[i].getValue());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Only the reference changes here. getCount and getView follow the new list, while
     * ArrayAdapter's own methods such as getItem keep the list given to the constructor.
     */
    public void updateData(ArrayList<HomeList> paymentList) {
        this.paymentList = paymentList;
    }

    /**
     * Caches one row's views so a recycled row can be refilled without new lookups.
     */
    class ViewHolder {
        TextView paymentStatus;
        TextView paymentCategory;
        TextView paymentMethodValue;
        TextView paymentRefValue;
        TextView totalValue;
        TextView paidDateValue;
        TextView dateIcon;
    }

}
