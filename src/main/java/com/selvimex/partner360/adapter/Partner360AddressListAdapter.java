/*
 * Binds a list of business addresses to list rows, each showing address type, preferred flag,
 * street line and city, plus a location icon that opens directions. Construction can narrow the
 * list to its first preferred address through getPrimaryAddressList, and every later read works
 * from that narrowed list. getView inflates a row, fills it through populateRow, then swaps
 * captions for localized labels in displayLocaleLabels. Tapping the icon flattens the address with
 * getFullAddressAsTxt and hands it to a maps app, or to a browser as a fallback, in
 * handleAddressDirections.
 */
package com.selvimex.partner360.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.partner360.R;

import java.util.ArrayList;
import java.util.List;

public class Partner360AddressListAdapter extends BaseAdapter {

    private Activity activity;
    private List<BusinessEntityAddress> addressList;
    /**
     * Recorded by the second constructor; the narrowing it selects is applied once there, not on
     * later reads.
     */
    private boolean showOnlyPrimaryAddr;
    /**
     * Icon font loaded from the app assets in each constructor and applied to the location icon of
     * every row.
     */
    private final Typeface mTypeface;
    private int rowLayout;


    /**
     * Keeps the caller's list as given, so every address becomes a row.
     */
    public Partner360AddressListAdapter(Activity act, List<BusinessEntityAddress> customerAddressList) {
        super();
        activity = act;
        rowLayout = R.layout.partner_addresses_listrow;
        addressList = customerAddressList;

        // Initializing typeface
        mTypeface = Typeface.createFromAsset(act.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * When showOnlyPrimaryAddr is true, the list is narrowed to the first preferred address when
     * the adapter is built.
     */
    public Partner360AddressListAdapter(Activity act, List<BusinessEntityAddress> customerAddressList,boolean showOnlyPrimaryAddr) {
        super();
        activity = act;
        rowLayout = R.layout.partner_addresses_listrow;
        addressList = customerAddressList;
        this.showOnlyPrimaryAddr = showOnlyPrimaryAddr;
        // addressList must already hold the full list here, because getPrimaryAddressList reads
        // the field; afterwards it holds at most one entry, or is null if the input was null.
        if(showOnlyPrimaryAddr)
        {
            addressList = getPrimaryAddressList();
        }

        // Initializing typeface
        mTypeface = Typeface.createFromAsset(act.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // A fresh row is inflated on every call and the recycled view is ignored, so no widget
        // state carries over from another row.
        final View row = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(row, position);
        displayLocaleLabels(row);
        return row;
    }

    /*
    Returns primary address only from the list of addresses.
     */
    private List<BusinessEntityAddress> getPrimaryAddressList() {
        List<BusinessEntityAddress> primaryList = null;
        if(addressList != null)
        {
            primaryList = new ArrayList<>();

            for (BusinessEntityAddress tempCustomerAddress : addressList)
            {
                if(tempCustomerAddress != null && tempCustomerAddress.getIsPreferred() != null)
                {
                    if(tempCustomerAddress.getIsPreferred().equalsIgnoreCase("Y"))
                    {
                        primaryList.add(tempCustomerAddress);
                        break;
                    }
                }
            }
        }

        return primaryList;
    }

    private void populateRow(View row, final int position) {
        TextView txtAddTypeValue = (TextView) row.findViewById(R.id.txtAddTypeValue);
        TextView txtIsPrimaryValue = (TextView) row.findViewById(R.id.txtIsPrimaryValue);
        TextView txtStreet = (TextView) row.findViewById(R.id.txtStreet);
        TextView txtCity = (TextView) row.findViewById(R.id.txtCity);
        TextView txtEdgeIcon = (TextView) row.findViewById(R.id.txtEdgeIcon);



        txtEdgeIcon.setTypeface(mTypeface);

        int pos = position;

        if (addressList != null && addressList.size() != 0)
        {
            // With a single address every position maps to index 0, so any row index the list asks
            // for reads that one entry.
            if (addressList.size() == 1) {
                pos = 0;
            }

            txtIsPrimaryValue.setText(" " + addressList.get(pos).getIsPreferred());
            final EntityAddress entityAddress = addressList.get(pos).getEntityAddress();
            if(entityAddress != null)
            txtAddTypeValue.setText(entityAddress.getType());

            if (entityAddress != null && entityAddress.getCity() != null)
                txtCity.setText(getStringInQuotes(entityAddress.getCity()));

            if (entityAddress != null && entityAddress.getAddress1() != null)
                txtStreet.setText(getStringInQuotes(entityAddress.getAddress1()));

            // Without an address there is nothing to route to, so the icon is hidden; the listener
            // below is still attached, but a view set to GONE takes no taps.
            if (entityAddress == null)
                txtEdgeIcon.setVisibility(View.GONE);

            // The glyph comes from a string resource drawn with mTypeface.
            txtEdgeIcon.setText(activity.getString(R.string.icon_location));

            txtEdgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAddressDirections(entityAddress);
                }
            });
        }
    }

    /**
     * Tries a geo URI query pinned to the Google Maps app package; when no activity can handle it,
     * falls back to a browser URL made of a string resource prefix plus the same encoded address.
     * Expects a non-null address, since getFullAddressAsTxt reads its fields directly.
     */
    private void handleAddressDirections(EntityAddress entityAddress) {
        try {
            // Uri.encode escapes the newlines, commas and spaces from getFullAddressAsTxt so the
            // whole address stays one query value.
            Uri mIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(getFullAddressAsTxt(entityAddress)));

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, mIntentUri);

            mapIntent.setPackage("com.google.android.apps.maps");

            activity.startActivity(mapIntent);

        } catch (ActivityNotFoundException ex) {
            Intent your_browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.google_map_direction_url_key) + Uri.encode(getFullAddressAsTxt(entityAddress))));

            activity.startActivity(your_browser_intent);
        }
    }

    /**
     * Returns its argument unchanged, so callers get the raw value.
     */
    private String getStringInQuotes(String str) {
        return str;
    }

    @Override
    public int getCount() {
        // Counts the possibly narrowed list, so in primary-only mode the adapter shows one row or
        // none.
        return addressList.size();
    }

    @Override
    public Object getItem(int i) {
        return addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Overrides each of the two captions only when the localization lookup returns a value for its
     * resource key; otherwise the layout's own text stays.
     */
    private void displayLocaleLabels(View row) {
        TextView txtAddType = (TextView) row.findViewById(R.id.txtAddType);
        TextView txtIsPrimary = (TextView) row.findViewById(R.id.txtIsPrimary);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE)) != null)
            txtAddType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_TYPE)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)) != null)
            txtIsPrimary.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));
    }

    /**
     * Joins the non-blank parts in a fixed order: each street line ends in a newline, city and
     * state name each end in ", ", zip and country name each end in a newline. For example 12 Main
     * St, Springfield, IL, 62701, US gives "12 Main St\nSpringfield, IL, 62701\nUS\n"; with every
     * part null or blank the result is an empty string.
     */
    private String getFullAddressAsTxt(final EntityAddress customerAddress) {
        String addr = "";

        if (customerAddress.getAddress1() != null) {
            if (customerAddress.getAddress1().toString().trim().length() > 0)
                addr = addr + customerAddress.getAddress1() + "\n";
        }

        if (customerAddress.getAddress2() != null) {
            if (customerAddress.getAddress2().toString().trim().length() > 0)
                addr = addr + customerAddress.getAddress2() + "\n";
        }

        if (customerAddress.getAddress3() != null) {
            if (customerAddress.getAddress3().toString().trim().length() > 0)
                addr = addr + customerAddress.getAddress3() + "\n";
        }

        if (customerAddress.getCity() != null) {
            if (customerAddress.getCity().toString().trim().length() > 0)
                addr = addr + customerAddress.getCity() + ", ";
        }

        if (customerAddress.getState() != null) {
            if (customerAddress.getState().getName() != null) {
                if (customerAddress.getState().getName().trim().length() > 0)
                    addr = addr + customerAddress.getState().getName() + ", ";
            }
        }

        if (customerAddress.getZip() != null) {
            if (customerAddress.getZip().toString().trim().length() > 0)
                addr = addr + customerAddress.getZip() + "\n";
        }

        if (customerAddress.getCountry() != null) {
            if (customerAddress.getCountry().getName() != null) {
                if (customerAddress.getCountry().getName().trim().length() > 0)
                    addr = addr + customerAddress.getCountry().getName() + "\n";
            }
        }
        return addr;
    }
}
