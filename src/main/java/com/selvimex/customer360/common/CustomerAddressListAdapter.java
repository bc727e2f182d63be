/*
 * Adapts a list of business-entity addresses into list rows, inflating a new
 * customer_addresses_listrow for each position. getView loads the icon font and inflates the row.
 * populateRow then fills in the address type, the preferred flag and a multi-line address block
 * from the item at that position. Last, displayLocaleLabels swaps the static captions for
 * localized text. The row count comes from the list passed to the constructor, not from
 * ArrayAdapter's own storage. Caption keys are resolved through the Customer360ViewActivity
 * singleton's resources; inflation and fonts use the constructor's activity.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;

import java.util.List;

public class CustomerAddressListAdapter extends ArrayAdapter<BusinessEntityAddress> {
    private Activity activity;
    private int rowLayout;
    private List<BusinessEntityAddress> addressList;
    /**
     * Reassigned on every getView call before populateRow runs, because populateRow applies it to
     * the email icon.
     */
    Typeface typeface;

    public CustomerAddressListAdapter(Activity activity, List<BusinessEntityAddress> list) {
        // Only the layout goes to ArrayAdapter, so its internal list stays empty; getCount
        // supplies the real size from addressList.
        super(activity, R.layout.customer_addresses_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.customer_addresses_listrow;
        this.addressList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must come before populateRow, which reads this field.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        LayoutInflater inflater = activity.getLayoutInflater();
        // Every call inflates a new row, so no text is left over from a previously shown position.
        View view = inflater.inflate(rowLayout, parent, false);

        populateRow(view, position);
        // get the displayName of the labels from LocalizationHelper
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Writes only values that are present; any view left untouched keeps the text from the layout.
     * Any exception is caught, so a failing row still shows whatever was set before the failure.
     */
    private void populateRow(View view, int position) {
        TextView txtAddTypeValue = (TextView) view.findViewById(R.id.txtAddTypeValue);
        TextView txtIsPrimaryValue = (TextView) view.findViewById(R.id.txtIsPrimaryValue);
        LinearLayout phoneValueLayout = (LinearLayout) view.findViewById(R.id.ll_cstmr_phone_value);
        LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.cstmr_email_layout);
        LinearLayout addressLayout = (LinearLayout) view.findViewById(R.id.cus_adrs);
        LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.cus_phn);
        TextView cstmr_email_icon = (TextView) view.findViewById(R.id.cstmr_email_icon);
        cstmr_email_icon.setTypeface(typeface);
        TextView emailValueTxt = (TextView) view.findViewById(R.id.cstmr_email_value_text);
        final TextView txt_adrs_value = (TextView) view.findViewById(R.id.txt_adrs_value);
        final TextView phoneValueTxt = (TextView) view.findViewById(R.id.txt_phn_value);
        try {
            // An empty list skips everything; a position past the end throws and is caught below.
            if (addressList != null && addressList.size() != 0) {
                txtIsPrimaryValue.setText(addressList.get(position).getIsPreferred());

                EntityAddress entityAddress = addressList.get(position).getEntityAddress();

                if (entityAddress != null) {

                    txtAddTypeValue.setText(entityAddress.getType());

                    // Address1 is added bare, and each later non-null part is prefixed with a
                    // newline. For example, address1 null, city "Springfield" and zip "12345" give
                    // "\nSpringfield\n12345", which the trim further down turns into
                    // "Springfield\n12345".
                    StringBuilder sb=new StringBuilder();
                    sb.append((entityAddress.getAddress1()!=null)?entityAddress.getAddress1():"");
                    sb.append((entityAddress.getAddress2()!=null)?("\n"+entityAddress.getAddress2()):"");
                    sb.append((entityAddress.getAddress3()!=null)?("\n"+entityAddress.getAddress3()):"");
                    sb.append((entityAddress.getAddress4()!=null)?("\n"+entityAddress.getAddress4()):"");
                    sb.append((entityAddress.getCity()!=null)?("\n"+entityAddress.getCity()):"");
                    // Only the first localized state name is used, trimmed; a missing state, empty
                    // intl list or null name adds nothing.
                    sb.append((entityAddress.getState() != null
                            && entityAddress.getState().getIntls()!= null
                            && entityAddress.getState().getIntls().size()>0
                            && entityAddress.getState().getIntls().get(0) != null
                            && entityAddress.getState().getIntls().get(0).getName()!=null
                            && entityAddress.getState().getIntls().get(0).getName() !=null )?("\n"+entityAddress.getState().getIntls().get(0).getName().trim()):"");

                    sb.append((entityAddress.getZip()!=null)?("\n"+entityAddress.getZip()):"");
                    // The country follows the same rule as the state: first localized name,
                    // trimmed, or nothing.
                    sb.append((entityAddress.getCountry() != null
                            && entityAddress.getCountry().getIntls() !=null
                            && entityAddress.getCountry().getIntls().size()>0
                            && entityAddress.getCountry().getIntls().get(0)!=null
                            && entityAddress.getCountry().getIntls().get(0).getName() !=null)?("\n"+entityAddress.getCountry().getIntls().get(0).getName().trim()):"");

                    // Blank text leaves the layout's default in place and skips the intent setup.
                    // The intent setup receives the trimmed text too, as it replaces the shown text.
                    if(sb!=null
                            && !sb.toString().trim().isEmpty()) {
                        txt_adrs_value.setText(sb.toString().trim());
                        CommonUtilities.getInstance().handleCommonAppIntents(activity, txt_adrs_value, "address", sb.toString().trim());
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // The row count is read straight from the constructor's list, so that list must not be
        // null.
        return addressList.size();

    }

    /**
     * Each caption is replaced only when LocalizationHelper returns a non-null value for the
     * resource string key; otherwise the layout's caption stays.
     */
    private void displayLocaleLabels(View view) {
        TextView txtAddType = (TextView) view.findViewById(R.id.txtAddType);
        TextView txtIsPrimary = (TextView) view.findViewById(R.id.txtIsPrimary);
        TextView txtAdrs = (TextView) view.findViewById(R.id.txt_adrs);
        TextView txtPhn = (TextView) view.findViewById(R.id.txt_phn);
        TextView txtPhnValue = (TextView) view.findViewById(R.id.txt_phn_value);
        // Needs Customer360ViewActivity.getInstance() to return a live activity while rows are
        // being built.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_TYPE)) != null) {
            txtAddType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_IS_PRIMARY)) != null) {
            txtIsPrimary.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));
        }

    }
}
