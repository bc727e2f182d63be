/*
 * Binds dealer locations to list rows in sorted order. Each getView inflates a fresh row, and
 * populateRow fills it from the item at that position: the contact name, the first localized name,
 * and details from the first address (address lines, phone, email, type label, travel distance and
 * coordinates). The constructor sorts the list in place before the adapter uses it, so positions
 * follow LocatinsListComparator order. Coordinates parsed during a bind pass through the shared
 * _temp_ fields into a click listener that opens native directions from sourceAddress.
 */
package com.selvimex.locator.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatinsListComparator;
import com.selvimex.locator.common.LocatorSpecs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationsListAdapter extends ArrayAdapter<LocationItem> {

    protected Activity activity;
    /**
     * Shared by all rows. Each bind that finds a latitude overwrites both values, and they hold
     * whatever the last such bind left, 0.0 at first.
     */
    public double _temp_lattitude = 0.0;
    public double _temp_longitude = 0.0;
    /**
     * The same list object given to the superclass, so indexes here match getItem(position); it
     * must not be null, since the constructor sorts it.
     */
    private ArrayList<LocationItem> locationslist;
    private int rowLayout;
    /**
     * Origin for the directions call; "0,0" is only the field default, because the constructor
     * always overwrites it with its argument, even null.
     */
    private String sourceAddress = "0,0";

    public LocationsListAdapter(Activity context, ArrayList<LocationItem> locationslist, String sourceAddress) {
        super(context, R.layout.location_row_layout, locationslist);
        this.activity = context;
        this.rowLayout = R.layout.location_row_layout;
        this.locationslist = locationslist;
        // Sorts after super has taken the reference, so the adapter sees the sorted order; the
        // caller's list is reordered as well.
        Collections.sort(locationslist, new LocatinsListComparator());
        this.sourceAddress = sourceAddress;
    }


    public int getCount() {

        return super.getCount();
    }

    public int getPosition(LocationItem item) {
        return super.getPosition(item);
    }

    public LocationItem getItem(int position) {
        return super.getItem(position);
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The recycled view v is ignored, so each call inflates and binds a new row and no text or
        // listener carries over from another position.
        View row = inflater.inflate(rowLayout, parent, false);
        populateRow(row, position);

        return row;
    }

    private void populateRow(View row, final int position) {
        String address;
        String email;
        String url;
        String phone;
        String name;
        RelativeLayout header = row.findViewById(R.id.ll_dealer_name);
        TextView tv_dealer_name = row.findViewById(R.id.tv_dealer_id);

        TextView tv_dealer_id_symbol = row.findViewById(R.id.tv_dealer_id_symbol);
        Typeface font = LocatorSpecs.getInstance().typeFace;
        tv_dealer_id_symbol.setTypeface(font);
        tv_dealer_id_symbol.bringToFront();


        TextView txtPreference = row.findViewById(R.id.txtPreference);
        TextView txtTrainerName = row.findViewById(R.id.txtTrainerName);
        TextView txtAddressCity = row.findViewById(R.id.txtAddressCity);
        TextView txtPhoneNumber = row.findViewById(R.id.txtPhoneNumber);
        TextView txtEmail = row.findViewById(R.id.txtEmail);
        TextView tv_distance = row.findViewById(R.id.tv_distance);
        TextView tv_duration = row.findViewById(R.id.tv_duration);
        TextView icon_location = row.findViewById(R.id.icon_location5);
        Typeface fartHelmetMaize = LocatorSpecs.getInstance().typeFace;
        icon_location.setTypeface(fartHelmetMaize);
        icon_location.bringToFront();

        // Starting empty keeps the phone, email and url texts blank rather than null when the item
        // lacks them; hasCoordinates records whether this bind parsed a position.
        phone = "";
        email = "";
        url = "";
        boolean hasCoordinates = false;

        // The trainer name is read only when the first contact and its entity exist. It is the
        // first name plus the last name, or the last name alone when the first name is blank; e.g.
        // first "A" with last null gives "A", and first " " with last "B" gives "B".
        if (locationslist.get(position).getBeContact() != null
                && locationslist.get(position).getBeContact().size() > 0
                && locationslist.get(position).getBeContact().get(0) != null
                && locationslist.get(position).getBeContact().get(0).getEntityContact() != null) {
            name = locationslist.get(position).getBeContact().get(0).getEntityContact().getFirstName();
            if (name != null && !name.trim().equals("")) {
                String lastName = locationslist.get(position).getBeContact().get(0)
                        .getEntityContact().getLastName();
                if (lastName != null) {
                    name = name + " " + lastName;
                }
            } else {
                name = locationslist.get(position).getBeContact().get(0)
                        .getEntityContact().getLastName();
            }
            // The trainer name view is only made visible here, so rows without a usable name keep
            // the layout's default visibility.
            if (name != null && !name.trim().equals("")) {
                txtTrainerName.setVisibility(View.VISIBLE);
                txtTrainerName.setText(name);
            }
            // url is still empty at this point, so it takes the attribute URL when one exists;
            // rows without a contact keep an empty url.
            if (url == null || url.trim().equals("")) {
                if (locationslist.get(position).getBeAttribute().getUrl() != null) {
                    url = locationslist.get(position).getBeAttribute().getUrl();
                } else {
                    url = "";
                }
            }
        }

        // Everything below needs both lists, and only element 0 of each is read, so each must have
        // at least one entry.
        if (locationslist.get(position).getIntl() != null && locationslist.get(position).getAddresses() != null) {
            name = locationslist.get(position).getIntl().get(0).getName();
            tv_dealer_name.setText(name);

            if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null) {
                // Joins address1, address3, city, state name, country name and zip with ", ",
                // skipping nulls. Address1 "A", city "C" and zip "Z" give "A, C, Z"; with address1
                // null the text starts with the separator: ", C, Z".
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1() != null) {
                    address = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1();
                } else {
                    address = "";
                }
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress3() != null) {
                    address = address + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress3();
                } else {
                    address = address + "";
                }
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity() != null) {
                    address = address + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity().toString();
                } else {
                    address = address + "";
                }
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getState() != null) {
                    address = address + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getState().getName().toString();
                } else {
                    address = address + "";
                }

                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getCountry() != null) {
                    address = address + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getCountry().getName().toString();
                } else {
                    address = address + "";
                }
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getZip() != null) {
                    address = address + ", " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getZip();
                } else {
                    address = address + "";
                }

                txtAddressCity.setText(address);

                // For the KEA client the header is blue and the label shows the type: the raw type
                // code, replaced by a catalog name when one is found.
                if (Utils.getInstance().isAClient("KEA")) {
                    header.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    txtPreference.setText(locationslist.get(position).getTypeCode());

                    // Signed-out users get the name from cached catalog entries, matched on entry
                    // code ignoring case, with the first match winning; with no cache or no match
                    // the raw code stays. Signed-in users get it from the LocatorEntityType
                    // catalog.
                    if(!CommonUtilities.getInstance().isLogeedin(activity)) {
                        List<CatalogEntryCaches> catalogEntryCacheses = LocatorSpecs.getInstance().getLocEnttCatalogEntryCacheses();
                        if (catalogEntryCacheses != null) {
                            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                                if (catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(locationslist.get(position).getTypeCode())) {
                                    txtPreference.setText(catalogEntryCacheses.get(i).getEntryName());
                                    break;
                                }
                            }
                        }
                    }
                    else
                        txtPreference.setText(CatalogUtils.getInstance().getNameFromCatalog(activity, "LocatorEntityType", locationslist.get(position).getTypeCode()));

                    txtPreference.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.direction_btn_background));

                } else if (locationslist.get(position).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                    header.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    txtPreference.setText("Preferred");
                    txtPreference.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.direction_btn_background));
                } else {
                    header.setBackgroundResource(R.drawable.locator_top_rounded_tr_black_corner_view_4dp);
                    txtPreference.setText("Authorized");
                    txtPreference.setTextColor(LocatorSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.black));
                }

                // Only the first phone of the first address is used; phone is still empty here, so
                // the inner check always passes.
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                        && locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0
                        && locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null) {
                    if (phone == null || phone.trim().equals("")) {
                        phone = locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();
                    }
                }
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null
                        && locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail() != null) {
                    if (email == null || email.trim().equals("")) {
                        email = locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail();
                    }

                }
                txtPhoneNumber.setText(phone);
                // Email and URL share one view on two lines; when both are empty it shows only the
                // line break.
                txtEmail.setText(email + "\n"+url);

                // Distance and duration come as ready-made text in the geo data; duration gets a "
                // | " prefix so it reads after the distance.
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null &&
                        locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null) {
                    tv_duration.setText(" | " + locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText());
                    tv_distance.setText(locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText());
                }

                // Only latitude is null-checked. Both strings are parsed into the shared fields,
                // and a string Double.parseDouble rejects throws NumberFormatException out of the
                // bind.
                if (locationslist.get(position).getAddresses().get(0).getEntityAddress() != null &&
                        locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null &&
                        locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null) {

                    _temp_lattitude = Double.parseDouble(locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
                    _temp_longitude = Double.parseDouble(locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
                    hasCoordinates = true;
                }

            }


        }

        // Destination of this row, taken when the row is bound
        final String destination = _temp_lattitude + ", " + _temp_longitude;
        // The listener is attached only when this bind parsed coordinates, so a row without them
        // gets no click action and never uses another row's leftover values.
        if (hasCoordinates) {
            tv_dealer_id_symbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Directions run from this adapter's sourceAddress to "lat, lon", using the
                    // activity held by LocatorSpecs rather than this adapter's activity.
                    CommonUtilities.getInstance().viewDirectionsInNative(sourceAddress, destination,
                            LocatorSpecs.getInstance().getActivityInstance());
                }
            });
        }
    }
}
