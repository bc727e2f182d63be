/*
 * Binds a list of business-entity addresses to rows that show whether each address is preferred
 * and what type it is. getView reuses recycled rows through a ViewHolder stored as the row's tag.
 * It then calls populateRow to fill the two value fields from the entry at that position, and
 * displayLocaleLabels to set the fixed captions from the localization helper. The adapter keeps
 * the list reference it was given, not a copy, and both getCount and populateRow read it.
 * updateList swaps that reference and calls notifyDataSetChanged, so the next bind shows the new
 * contents.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;

import java.util.List;

public class CustomerAddressListAdapter extends ArrayAdapter<BusinessEntityAddress> {

    /**
     * This is the backing list for getCount and populateRow. It is the same list object the caller
     * passed in, so changes the caller makes to it appear here after the next refresh.
     */
    List<BusinessEntityAddress> addressList;
    private int rowLayout;
    private Activity activity;

    /**
     * The row layout is passed to the superclass and also kept in rowLayout, because getView
     * inflates rows itself instead of relying on the superclass.
     */
    public CustomerAddressListAdapter(Activity context, List<BusinessEntityAddress> users) {
        super(context, R.layout.customer_address_listrow, users);
        this.activity = context;
        this.rowLayout = R.layout.customer_address_listrow;
        this.addressList = users;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // inflate the layout
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered. The two value views are
            // looked up once and cached in the holder tag, so recycled rows skip findViewById.
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtIsPrimaryVal = (TextView) convertView.findViewById(R.id.txtIsPrimaryVal);
            viewHolder.txtAddressTypeVal = (TextView) convertView.findViewById(R.id.txtAddressTypeVal);

            convertView.setTag(viewHolder);
        } else {
            // Recycled rows were all inflated by the branch above, which always sets a ViewHolder
            // as the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        populateRow(viewHolder, position);
        // Captions are looked up by id and set again on every bind, so a change of locale text
        // appears on the next scroll or refresh.
        displayLocaleLabels(convertView);
        return convertView;
    }

    /**
     * Empty text is written when a field is null, so a recycled row does not keep the previous
     * entry's values. Any exception, such as a position past the end of the list, is printed and
     * leaves the row as it was.
     */
    private void populateRow(ViewHolder viewHolder, int position) {
        try {
            if(addressList != null && addressList.size() != 0){
                if(addressList.get(position).getIsPreferred() != null){
                    viewHolder.txtIsPrimaryVal.setText(addressList.get(position).getIsPreferred());
                } else {
                    viewHolder.txtIsPrimaryVal.setText("");
                }
                if(addressList.get(position).getEntityAddress() != null &&
                        addressList.get(position).getEntityAddress().getType() != null){
                    viewHolder.txtAddressTypeVal.setText(addressList.get(position).getEntityAddress().getType());
                } else {
                    viewHolder.txtAddressTypeVal.setText("");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        int size=0;
        if(addressList !=null)
            size = addressList.size();
        return size;
    }


    /**
     * Builds a multi-line address and skips any part that is null or only whitespace. Each street
     * line ends in a newline, city and state end in ", ", zip and country end in a newline, and
     * email comes last with nothing after it. For example, a city "Pune" with no state and zip
     * "411001" gives "Pune, 411001\n".
     */
    private String getFullAddressAsTxt(EntityAddress customerAddress) {
        StringBuilder addr =new StringBuilder();
        try{
            if(customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0 ){
                addr.append(customerAddress.getAddress1()+"\n");
            }
            if(customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0){
                addr.append(customerAddress.getAddress2() + "\n");
            }
            if(customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0){
                addr.append(customerAddress.getAddress3()+ "\n");
            }
            if(customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0){
                addr.append(customerAddress.getCity()+ ", ");
            }

            if(customerAddress.getState() != null && customerAddress.getState().getName() != null
                    && customerAddress.getState().getName().trim().length() >0 ){
                addr.append(customerAddress.getState().getName()+ ", ");
            }

            if(customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0){
                addr.append(customerAddress.getZip()+ "\n");
            }

            if(customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null
                    && customerAddress.getCountry().getName().trim().length() > 0){
                addr.append(customerAddress.getCountry().getName()+ "\n");
            }

           if(customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0 ){
                addr.append(customerAddress.getEmail());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return addr.toString();
    }

    /**
     * Replaces the backing reference and asks the list to redraw; getCount and populateRow read
     * the new list on the next bind.
     */
    public void updateList(List<BusinessEntityAddress> list) {
        this.addressList=list;
        notifyDataSetChanged();
    }

    /**
     * Cached in each row's tag by getView so rebinding a recycled row needs no view lookups.
     */
    class ViewHolder {
        TextView txtIsPrimaryVal;
        TextView txtAddressTypeVal;
    }

    /**
     * Each caption gets its text from the localization helper, which is given a locale key and a
     * fallback string resource.
     */
    private void displayLocaleLabels(View convertView){
        TextView txtAddressType = (TextView) convertView.findViewById(R.id.txtAddressType);
        TextView txtIsPrimary = (TextView) convertView.findViewById(R.id.txtIsPrimary);
        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_TYPE,R.string.STRING_TYPE));
        txtIsPrimary.setText(LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_IS_PRIMARY,R.string.STRING_IS_PRIMARY));
    }


}
