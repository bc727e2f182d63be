/*
 * Lists locator results, one row per LocationItem, showing name, address and city, contact person,
 * phone, email, travel distance and duration, and a Preferred or Authorized badge. getView
 * inflates a fresh row for every position and populateRow fills it from the item. Phone and email
 * come from the first business contact first and fall back to the first address's values. Tapping
 * the direction symbol asks CommonUtilities to show directions from sourceAddress to the row's own
 * coordinates. populateRow also writes the most recently parsed coordinates into the public
 * _temp_lattitude and _temp_longitude fields, which all rows share.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.businessentity.BeContact;
import com.selvimex.domain.locator.Address;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.LocatorAddressPhones;
import com.selvimex.domain.locator.LocatorIntls;
import com.selvimex.registration.R;

import java.util.ArrayList;

public class RegLocationsListAdapter extends ArrayAdapter<LocationItem>{
	private int rowLayout ;
	protected Activity activity;
	private ArrayList<LocationItem> locationslist;
	/**
	 * Hold the coordinates of whichever row with geo data was bound last; rows bind in any order,
	 * so these do not identify a particular row.
	 */
	public double _temp_lattitude = 0, _temp_longitude = 0;
	/**
	 * Origin for directions; the constructor replaces this default with the caller's value, which
	 * is passed unchanged to CommonUtilities.
	 */
	private String sourceAddress = "0,0";

	public RegLocationsListAdapter(Activity activity, ArrayList<LocationItem> locationslist, String sourceAddress){
		super(activity, R.layout.reg_location_row_layout, locationslist);
		this.activity = activity;
		this.rowLayout = R.layout.reg_location_row_layout;
		this.locationslist = locationslist;
		this.sourceAddress = sourceAddress;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPosition(LocationItem item) {
		return super.getPosition(item);

	}

	@Override
	public LocationItem getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Each call inflates a new row, so no state from another position carries over.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate row layout.
		final View row = this.activity.getLayoutInflater().inflate(this.rowLayout, parent, false);

		// Populate row elements.
		populateRow(row, position);

		// Return row view.
		return row;
	}

	private void populateRow(final View view, int position){
		// The font is loaded from assets for every row and used for the direction and location
		// icons.
		Typeface tempTypeFace = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ccmize.ttf");
		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.ll_dealer_name);
		TextView tv_dealer_id = (TextView) view
                .findViewById(R.id.tv_dealer_id);
		TextView tv_dealer_id_symbol = (TextView) view
                .findViewById(R.id.tv_dealer_id_symbol);
		tv_dealer_id_symbol.setTypeface(tempTypeFace);
		tv_dealer_id_symbol.bringToFront();
		TextView txtPreference = (TextView) view
				.findViewById(R.id.txtPreference);

		TextView txtTrainerName = (TextView) view
				.findViewById(R.id.txtTrainerName);

		TextView txtAddressCity = (TextView) view
				.findViewById(R.id.txtAddressCity);

		TextView txtPhoneNumber = (TextView) view
				.findViewById(R.id.txtPhoneNumber);

		TextView txtEmail = (TextView) view
				.findViewById(R.id.txtEmail);

		TextView icon_location5 = (TextView) view
				.findViewById(R.id.icon_location5);
		icon_location5.setTypeface(tempTypeFace);
		icon_location5.bringToFront();

		TextView tv_distance = (TextView) view
				.findViewById(R.id.tv_distance);
		TextView tv_duration = (TextView) view
				.findViewById(R.id.tv_duration);


        // Phone and email start empty, so the contact's values are taken first and the address
        // values only fill what stays blank.
        String _temp_trainerName = "", _temp_phone = "", _temp_email = "";
        // Coordinates of this row, kept apart from the shared fields
        double rowLatitude = 0, rowLongitude = 0;

		// The contact block runs only when the first business contact and its entity contact
		// exist; otherwise name, phone and email stay empty here.
		if(locationslist.get(position).getBeContact()!= null && locationslist.get(position).getBeContact().size()>0 && locationslist.get(position).getBeContact().get(0) != null && locationslist.get(position).getBeContact().get(0).getEntityContact() != null){
            // Name is first plus last when the first name is not blank, else the last name alone.
            // Examples: "Ana" and null give "Ana"; "Ana" and "Ruiz" give "Ana Ruiz"; "  " and
            // "Ruiz" give "Ruiz".
            _temp_trainerName = this.locationslist.get(position).getBeContact().get(0).getEntityContact().getFirstName();
            if(_temp_trainerName != null && !_temp_trainerName.trim().equals("")){
                String lastName = this.locationslist.get(position).getBeContact().get(0).getEntityContact().getLastName();
                if (lastName != null) {
                    _temp_trainerName = _temp_trainerName + " " + lastName;
                }
            }else{
                _temp_trainerName = this.locationslist.get(position).getBeContact().get(0).getEntityContact().getLastName();
            }

            // The name view is made visible and filled only for a non-blank name; otherwise it
            // keeps its inflated state.
            if(_temp_trainerName != null && !_temp_trainerName.trim().equals("") )
            {
                txtTrainerName.setVisibility(View.VISIBLE);
                txtTrainerName.setText(_temp_trainerName);
            }

            // A null contact phone or email becomes an empty string, which the address fallback
            // below then treats as blank.
            if(_temp_phone == null || _temp_phone.trim().equals("")){
                if(this.locationslist.get(position).getBeContact().get(0).getEntityContact().getPhone() != null){
                    _temp_phone = this.locationslist.get(position).getBeContact().get(0).getEntityContact().getPhone();
                }else{
                    _temp_phone = "";
                }
            }
            if(_temp_email == null || _temp_email.trim().equals("")){
                if(this.locationslist.get(position).getBeContact().get(0).getEntityContact().getEmail() != null){
                    _temp_email = this.locationslist.get(position).getBeContact().get(0).getEntityContact().getEmail();
                }else{
                    _temp_email = "";
                }
            }
        }
		// Only the first localized name and the first address are used, and only when both lists
		// are non-null.
		if(this.locationslist.get(position).getIntl() != null && this.locationslist.get(position).getAddresses() != null){

			tv_dealer_id.setText(this.locationslist.get(position).getIntl().get(0).getName());

            if (this.locationslist.get(position).getAddresses().get(0).getEntityAddress() != null){
                String _temp_address = "";
                if(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1() != null){
                    _temp_address = this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddress1();
                }else{
                    _temp_address = "";
                }

                // Address and city are joined with ", ". Example: "12 Main St" and "Pune" give "12
                // Main St, Pune"; a null address line with city "Pune" gives ", Pune".
                if(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity() != null){
                    _temp_address = _temp_address + ", " + this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getCity();
                }else{
                    _temp_address = _temp_address + "";
                }

                txtAddressCity.setText(_temp_address);

                // An isPromoted value of "Y" in any case gives the blue header and "Preferred";
                // any other value gives the black header and "Authorized".
                if (this.locationslist.get(position).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                    header.setBackgroundResource(R.drawable.locator_top_rounded_tr_blue_corner_view_4dp);
                    txtPreference.setText("Preferred");
                    txtPreference.setTextColor(this.activity.getResources().getColor(R.color.direction_btn_background));
                }else{
                    header.setBackgroundResource(R.drawable.locator_top_rounded_tr_black_corner_view_4dp);
                    txtPreference.setText("Authorized");
                    txtPreference.setTextColor(this.activity.getResources().getColor(R.color.black));
                }

                // The first address phone is used only when the contact supplied no phone.
                if (this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones() != null && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0
                        && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null && (_temp_phone == null || _temp_phone.trim().equals("")) ) {
                    _temp_phone = this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();

                }

                if (this.locationslist.get(position).getAddresses().get(0).getEntityAddress() != null && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail() != null && (_temp_email == null || _temp_email.trim().equals(""))) {
                    _temp_email = this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getEmail();
                }

                // Phone and email are always set, so an empty value shows as blank text.
                txtPhoneNumber.setText(_temp_phone);
                txtEmail.setText(_temp_email);

				// Duration gets a " | " prefix so it reads after the distance, for example "5 km"
				// then " | 12 mins".
				if(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null){
					tv_duration.setText(" | " + this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText());
					tv_distance.setText(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText());
				}

				// Only the latitude is checked before both values are parsed; Double.parseDouble
				// throws NumberFormatException on non-numeric text.
				if(this.locationslist.get(position).getAddresses().get(0).getEntityAddress() != null && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null) {
					_temp_lattitude = Double.parseDouble(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
					_temp_longitude = Double.parseDouble(this.locationslist.get(position).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
					rowLatitude = _temp_lattitude;
					rowLongitude = _temp_longitude;
				}
            }
		}

		// Built from this row's locals, not the shared fields. Example: 18.5 and 73.8 give "18.5,
		// 73.8"; a row without geo data sends "0.0, 0.0".
		final String destination = rowLatitude + ", " + rowLongitude;
		tv_dealer_id_symbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtilities.getInstance().viewDirectionsInNative(sourceAddress, destination, activity);
			}
		});

	}

}
