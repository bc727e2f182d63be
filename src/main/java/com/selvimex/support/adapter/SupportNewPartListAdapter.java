/*
 * Shows the parts of a service request as list rows, each with the part code, the quantity, the
 * unit price, a selection toggle and a delete control. Under the FEATURE_TRIMBLE_CLIENT feature a
 * row also shows the part name and an extended-price line. That line's label and amount depend on
 * whether the current service entity is a dealer warranty claim. getView recycles rows through
 * ViewHolder and calls populateRow, which reads partList by position. The delete and toggle
 * listeners change partList and its items directly. getCount and getItem read partList, so the
 * list installed by updateListAndRefrsh is the one displayed.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.List;

public class SupportNewPartListAdapter extends ArrayAdapter<ServiceEntityRequestPart> {

    private Activity activity;
    private int rowLayout;
    List<ServiceEntityRequestPart> partList;
    /**
     * One flag per part, sized from the list given to the constructor; updateListAndRefrsh does
     * not resize it.
     */
    private boolean[] itemChecked;

    /**
     * These label prefixes are replaced with localized text plus " : " each time a row is
     * populated, so their initial values are not what a row shows.
     */
    private String _temp_extPrice = "Ext Price : ";
    private String _temp_extPrice_alias = "Requested Total Amount : ";
    private String _temp_quantity = "Quantity: ";
    private String _temp_unit_rice = "Unit Price: ";
    private String isPartSelected="N";
    /**
     * Fallback text for the unit price and for the extended-price line when the part has no
     * amount.
     */
    private String default_unit_price = "0.00";
    private String default_quanity = "1";
    private boolean isTRIMBLE_Client = false;

    public SupportNewPartListAdapter(Activity activity, List<ServiceEntityRequestPart> partList) {
        super(activity, R.layout.support_new_partslist_item, partList);
        this.activity = activity;
        this.rowLayout = R.layout.support_new_partslist_item;
        this.partList = partList;
        itemChecked = new boolean[partList.size()];
        setItemChecked(itemChecked);
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

    }

    /**
     * A recycled convertView keeps the ViewHolder in its tag, so findViewById runs only when a row
     * is first inflated. Because a reused row still carries the previous position's state,
     * populateRow has to set every view it depends on.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.partNo = (TextView)convertView.findViewById(R.id.partNo);
            viewHolder.quantity = (TextView)convertView.findViewById(R.id.quantity);
            viewHolder.unitPrice = (TextView)convertView.findViewById(R.id.unitPartPrice);
            viewHolder.deletePartsItem = (TextView)convertView.findViewById(R.id.deletePartsItem);
            viewHolder.partToggle = (ToggleButton) convertView.findViewById(R.id.partToggle);
            viewHolder.isPartChecked = (TextView)convertView.findViewById(R.id.isPartChecked);
            viewHolder.extPrice = (TextView)convertView.findViewById(R.id.extPrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        populateRow(viewHolder, position);
        return convertView;
    }

    private void populateRow(final ViewHolder viewHolder, final int position) {
        viewHolder.deletePartsItem.setTypeface(SupportSpecs.getInstance().typeFace);
        viewHolder.partToggle.setTypeface(SupportSpecs.getInstance().typeFace);
        //SPRT_REMOVE_PARTS_TOGGLE_ICON
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_TOGGLE_ICON")) {
            viewHolder.partToggle.setVisibility(View.GONE);
            viewHolder.isPartChecked.setVisibility(View.GONE);
        }
        else {
            if (SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(position)) {
                viewHolder.partToggle.setVisibility(View.GONE);
            }
            else {
                viewHolder.partToggle.setVisibility(View.VISIBLE);
            }
        }

        if (partList != null) {
            try {
                // With the Trimble feature the part name is appended after a slash: code "A12" and
                // name "Bolt" show "A12/Bolt". With no name, or without the feature, only the code
                // is shown.
                if (partList.get(position).getPartCode() != null) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                        viewHolder.partNo.setText(partList.get(position).getPartCode().toString() + (partList.get(position).getPartName() != null ? "/" + partList.get(position).getPartName().toString() : ""));
                    else
                        viewHolder.partNo.setText(partList.get(position).getPartCode().toString());
                }


                // The label is localized again for every row and followed by " : ", so a part with
                // a requested quantity of 3 reads "<label> : 3".
                _temp_quantity = LocalizationHelper.getInstance().getLocaleString(
                        SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_QTY,R.string.support_quantity) + " : ";


                // With no amount or no requested quantity, the default quantity is shown.
                if (partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getRequestedQty() != null)
                    viewHolder.quantity.setText(_temp_quantity + partList.get(position).getPartAmount().getRequestedQty());
                else viewHolder.quantity.setText(_temp_quantity + default_quanity);


                _temp_unit_rice = LocalizationHelper.getInstance().getLocaleString(
                        SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_PART_LOCAL_LABEL_UNIT_PRICE, R.string.SUPPORT_PART_UNIT_PRICE) +" : ";

                // The unit price comes from the requested amount and falls back to "0.00".
                if(partList.get(position).getPartAmount()!=null && partList.get(position).getPartAmount().getRequestedAmount() != null)
                    viewHolder.unitPrice.setText(_temp_unit_rice +partList.get(position).getPartAmount().getRequestedAmount());
                else viewHolder.unitPrice.setText(_temp_unit_rice + default_unit_price);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    viewHolder.extPrice.setVisibility(View.VISIBLE);

                    // The category comparison ignores case. Warranty claims use the part-amount
                    // strings for the label, and every other category uses the ext-price strings.
                    if(SupportProductDetails.getInstance().getServiceEntity() !=null && SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() !=null &&
                            SupportProductDetails.getInstance().getServiceEntity().getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
                        _temp_extPrice = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_PART_AMT,R.string.SUPPORT_PART_AMT) + " : ";

                    }else {

                        _temp_extPrice = LocalizationHelper.getInstance().getLocaleString(
                                SupportSpecs.getInstance().getActivityInstance(),
                                R.string.SUPPORT_PART_LOCAL_LABEL_EXT_PRICE, R.string.SUPPORT_PART_EXT_PRICE) + " : ";
                    }


                    // Warranty claims show the requested total amount, and other categories show
                    // the adjusted total amount. Either falls back to "0.00" when the amount or
                    // the total is null.
                    if(SupportProductDetails.getInstance().getServiceEntity() !=null && SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() !=null &&
                            SupportProductDetails.getInstance().getServiceEntity().getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
                        if (partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getRequestedTotalAmount() != null)
                            viewHolder.extPrice.setText(_temp_extPrice + partList.get(position).getPartAmount().getRequestedTotalAmount());
                        else viewHolder.extPrice.setText(_temp_extPrice + default_unit_price);
                    }
                    else{
                        if (partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getAdjustedTotalAmount() != null)
                            viewHolder.extPrice.setText(_temp_extPrice + partList.get(position).getPartAmount().getAdjustedTotalAmount());
                        else viewHolder.extPrice.setText(_temp_extPrice + default_unit_price);

                    }

                }

                // The listener captures the position from this bind, removes that index from
                // partList and refreshes. The refresh rebinds the rows, so the listeners pick up
                // the shifted positions.
                viewHolder.deletePartsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((partList != null) && (partList.size() >= position) && (partList.get(position) != null)) {
                            partList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });
                // The toggle shows and sets its part's selection, which the parts order and return take.
                viewHolder.partToggle.setChecked("Y".equals(partList.get(position).getIsSelected()));
                // By the time onClick runs the toggle has already flipped, so isChecked is the new
                // state and is stored as "Y" or "N". The setChecked call above restores that state
                // when a recycled row is bound again.
                viewHolder.partToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        partList.get(position).setIsSelected(viewHolder.partToggle.isChecked() ? "Y" : "N");
                    }
                });
                // This runs last so that the disabled colours and the hidden delete control
                // override what the code above set.
                checkForEditMode(viewHolder);

            } catch (Exception e) {
                // Any exception while binding is printed, and the row keeps whatever was set
                // before the failure.
                e.printStackTrace();
            }
        }
    }

    private void checkForEditMode(ViewHolder viewHolder) {
        if (SupportConstants.IS_IN_EDIT_MODE) {
            // Rows are greyed out only in edit mode and only when the entity status is "Resolved",
            // ignoring case. A null entity leaves the row unchanged.
            if(SupportProductDetails.getInstance().getServiceEntity() !=null && SupportProductDetails.getInstance().getServiceEntity() !=null &&  "Resolved".equalsIgnoreCase(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())){
                handleFieldsBasedOnStatus(viewHolder);
            }
        }
    }

    /**
     * Only the part number, quantity and unit price are greyed, and the delete control is hidden.
     * The toggle and the extended price are left as they are.
     */
    private void handleFieldsBasedOnStatus(ViewHolder viewHolder) {
        viewHolder.partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        viewHolder.quantity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        viewHolder.unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        viewHolder.deletePartsItem.setVisibility(View.GONE);
    }

    class ViewHolder{
        TextView partNo;
        TextView quantity;
        TextView deletePartsItem;
        TextView unitPrice;
        ToggleButton partToggle;
        TextView isPartChecked;
        TextView extPrice;
    }


    public boolean[] getItemChecked() {
        return itemChecked;
    }

    public void setItemChecked(boolean[] itemChecked) {
        this.itemChecked = itemChecked;
    }

    /**
     * Only the reference is replaced. The list held by ArrayAdapter itself stays as it was, but
     * getCount and getItem follow the new list.
     */
    public void updateListAndRefrsh(List<ServiceEntityRequestPart> updPartList) {
        partList = updPartList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return partList == null ? 0 : partList.size();
    }

    @Override
    public ServiceEntityRequestPart getItem(int position) {
        return partList.get(position);
    }
}
