/*
 * Binds business contacts to list rows showing the contact's name, contact type and department,
 * plus one action icon. populateRow derives the action from the contact's preferred contact
 * method, records it as a tag on the icon and sets its glyph. The icon's click handler reads that
 * tag to dial a number through callCustomer or start an email through openEmail. getView inflates
 * a fresh row on each call, populates it, then applies a localized contact-type caption.
 */
package com.selvimex.partner360.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.partner360.R;

import java.util.List;

public class Partner360ContactListAdapter extends BaseAdapter {

    private Activity activity;
    private List<BusinessEntityContact> contactList;
    private final Typeface mTypeface;
    private int rowLayout;


    /**
     * The list is kept as given; getCount treats null as empty.
     */
    public Partner360ContactListAdapter(Activity act, List<BusinessEntityContact> customerAddressList) {
        super();
        activity = act;
        rowLayout = R.layout.partner_contacts_listrow;
        contactList = customerAddressList;

        // Initializing typeface
        mTypeface = Typeface.createFromAsset(act.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // A fresh row is inflated on every call, so each row starts from the layout's own text and
        // visibility.
        final View row = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(row, position);
        displayLocaleLabels(row);
        return row;
    }



    private void populateRow(View row, final int position) {


        TextView txtFirstNameValue = (TextView) row.findViewById(R.id.txt_contact_name);
        TextView txtContactTypeValue = (TextView) row.findViewById(R.id.txt_contact_type_value);
        TextView txt_cc_Dept_Value = (TextView) row.findViewById(R.id.txt_cc_Dept_Value);
        TextView txt_cc_icon = (TextView) row.findViewById(R.id.txt_cc_icon);

        txt_cc_icon.setTypeface(mTypeface);
        try {
            // Name, contact type and department are set only when the entry has an entity contact;
            // otherwise the row keeps the layout's text.
            if (contactList != null && contactList.size() != 0  && contactList.get(position).getEntityContact() != null) {

                        txtContactTypeValue.setText(contactList.get(position).getEntityContact().getContactType());
                        String fName = contactList.get(position).getEntityContact().getFirstName();
                        String lName = contactList.get(position).getEntityContact().getLastName();
                        // Name cases: "Ana" and "Lee" give "Ana Lee", "Ana" and null give "Ana",
                        // null and "Lee" give "Lee", and both null leave a single space.
                        String fullName = " ";

                        if (fName != null) {
                            fullName = fName;
                        }
                        if (lName != null) {
                            fullName = fName != null ? fName + " " + lName : lName;
                        }
                txtFirstNameValue.setText(fullName);
                txt_cc_Dept_Value.setText(contactList.get(position).getEntityContact().getDepartment());

                }

            // The preferred method, matched ignoring case, picks the glyph and the tag the click
            // handler reads: phone uses the phone number, mobile uses the alternate phone, email
            // uses the email address. Any other or missing method hides the icon and sets no tag.
            if(contactList!=null && contactList.get(position)!=null && contactList.get(position).getEntityContact()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod().equalsIgnoreCase("phone")  )
            {
                // The tag and glyph are still set when the number is null; only the visibility
                // changes. Since rows are never reused, hiding here needs no matching reset
                // elsewhere.
                if(contactList.get(position).getEntityContact().getPhone()==null)
                {
                    txt_cc_icon.setVisibility(View.GONE);
                }
                txt_cc_icon.setTag("phone");
                txt_cc_icon.setText(activity.getResources().getString(R.string.icon_call));
            }else if(contactList!=null && contactList.get(position)!=null && contactList.get(position).getEntityContact()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod().equalsIgnoreCase("email"))
            {
                if(contactList.get(position).getEntityContact().getEmail()==null)
                {
                    txt_cc_icon.setVisibility(View.GONE);
                }
               txt_cc_icon.setText(activity.getResources().getString(R.string.icon_mail));
                txt_cc_icon.setTag("email");
            }else if(contactList!=null && contactList.get(position)!=null && contactList.get(position).getEntityContact()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod()!=null && contactList.get(position).getEntityContact().getPreferredContactMethod().equalsIgnoreCase("mobile"))
            {
                if(contactList.get(position).getEntityContact().getAlternatePhone()==null)
                {
                    txt_cc_icon.setVisibility(View.GONE);
                }
                txt_cc_icon.setTag("mobile");
                txt_cc_icon.setText(activity.getResources().getString(R.string.icon_call));
            }else{
                txt_cc_icon.setVisibility(View.GONE);
            }

            // The tag set above selects the action, and any tag other than phone or mobile falls
            // through to email. Errors inside the handler are printed, not thrown.
            txt_cc_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(v.getTag().toString().equalsIgnoreCase("phone"))
                        {

                            // The extension follows the phone after a dial pause. For example, ext "12"
                            // and phone "5551234" dials "5551234,12".
                            if(contactList.get(position).getEntityContact().getPhoneExt()!=null && !contactList.get(position).getEntityContact().getPhoneExt().isEmpty())
                            {
                                callCustomer(contactList.get(position).getEntityContact().getPhone()
                                        + "," + contactList.get(position).getEntityContact().getPhoneExt());
                            }else{
                                callCustomer(contactList.get(position).getEntityContact().getPhone());
                            }
                        }
                        else if(v.getTag().toString().equalsIgnoreCase("mobile"))
                        {
                            callCustomer(contactList.get(position).getEntityContact().getAlternatePhone());
                        }else{
                            openEmail(contactList.get(position).getEntityContact().getEmail());
                        }
                    }catch(Exception ex){ex.printStackTrace();}
                }
            });

        } catch (Exception ex) {
            // Any exception while binding is printed, and the row is returned with whatever was
            // filled before it.
            ex.printStackTrace();
        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; a comma
     * added for an extension is kept in the tel URI.
     */
    private void callCustomer(String customerPhone) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + customerPhone));

        activity.startActivity(callIntent);
    }

    /**
     * Start intent to open email app with pre filled email id
     */
    private void openEmail(String email) {
        // The address is the only EXTRA_EMAIL recipient, and a chooser with an empty title lets
        // the user pick the app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        activity.startActivity(Intent.createChooser(intent, ""));
    }



    @Override
    public int getCount() {
        return contactList!=null ?contactList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return contactList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only the contact-type caption is localized, and only when a display value exists for its
     * resource key.
     */
    private void displayLocaleLabels(View row) {
        TextView txtContactTypeValue = (TextView) row.findViewById(R.id.txt_contact_type);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)) != null)
            txtContactTypeValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)));
    }
}
