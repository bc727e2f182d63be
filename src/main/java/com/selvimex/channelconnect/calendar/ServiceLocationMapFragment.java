package com.selvimex.channelconnect.calendar;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows where a service order's customer is: a map with the customer's location and the
 * technician's current location, the customer's name, address and contact, and buttons to get
 * directions and to call. Its arguments: CUSTOMER_NAME, CUSTOMER_ADDRESS, CUSTOMER_CONTACT and,
 * when known, CUSTOMER_LOCATION_LAT/LONG and CURRENT_LOCATION_LAT/LONG.
 */
public class ServiceLocationMapFragment extends Fragment implements OnMapReadyCallback {

    private String customerName, customerAddress, customerContact;
    private LatLng customerLocation, currentLocation;
    private MapFragment mMapFragment;
    private int mMapFrameId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            customerName = arguments.getString("CUSTOMER_NAME");
            customerAddress = arguments.getString("CUSTOMER_ADDRESS");
            customerContact = arguments.getString("CUSTOMER_CONTACT");
            // The coordinates are in the bundle only when the caller knew them.
            if (arguments.containsKey("CUSTOMER_LOCATION_LAT") && arguments.containsKey("CUSTOMER_LOCATION_LONG")) {
                customerLocation = new LatLng(arguments.getDouble("CUSTOMER_LOCATION_LAT"), arguments.getDouble("CUSTOMER_LOCATION_LONG"));
            }
            if (arguments.containsKey("CURRENT_LOCATION_LAT") && arguments.containsKey("CURRENT_LOCATION_LONG")) {
                currentLocation = new LatLng(arguments.getDouble("CURRENT_LOCATION_LAT"), arguments.getDouble("CURRENT_LOCATION_LONG"));
            }
        }

        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout mapFrame = new FrameLayout(getActivity());
        if (mMapFrameId == 0) {
            mMapFrameId = savedInstanceState != null ? savedInstanceState.getInt("MAP_FRAME_ID", 0) : 0;
            if (mMapFrameId == 0) {
                mMapFrameId = View.generateViewId();
            }
        }
        mapFrame.setId(mMapFrameId);
        rootLayout.addView(mapFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout detailsLayout = new LinearLayout(getActivity());
        detailsLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        detailsLayout.setPadding(padding, padding, padding, padding);

        TextView nameText = new TextView(getActivity());
        nameText.setTypeface(null, Typeface.BOLD);
        nameText.setText(customerName != null ? customerName : "");
        detailsLayout.addView(nameText);

        TextView addressText = new TextView(getActivity());
        addressText.setText(customerAddress != null ? customerAddress : "");
        detailsLayout.addView(addressText);

        TextView contactText = new TextView(getActivity());
        contactText.setText(customerContact != null ? customerContact : "");
        detailsLayout.addView(contactText);

        LinearLayout buttonsLayout = new LinearLayout(getActivity());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button directionsButton = new Button(getActivity());
        directionsButton.setText("Directions");
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirections();
            }
        });
        buttonsLayout.addView(directionsButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button callButton = new Button(getActivity());
        callButton.setText("Call");
        // With no number there is nothing to dial.
        callButton.setEnabled(customerContact != null && !customerContact.trim().isEmpty());
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerContact.trim(), null)));
            }
        });
        buttonsLayout.addView(callButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        detailsLayout.addView(buttonsLayout);

        rootLayout.addView(detailsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMapFragment = (MapFragment) getChildFragmentManager().findFragmentById(mMapFrameId);
        if (mMapFragment == null) {
            mMapFragment = MapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(mapFrame.getId(), mMapFragment).commit();
        }
        mMapFragment.getMapAsync(this);
        return rootLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("MAP_FRAME_ID", mMapFrameId);
    }

    /**
     * Opens the maps app at the customer: by coordinates when known, else by the address.
     */
    private void showDirections() {
        String query;
        if (customerLocation != null) {
            query = customerLocation.latitude + "," + customerLocation.longitude;
        } else if (customerAddress != null && !customerAddress.trim().isEmpty()) {
            query = customerAddress.trim();
        } else {
            return;
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        if (currentLocation != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(currentLocation)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    .title("Current Location"));
        }
        if (customerLocation != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(customerLocation)
                    .title(customerName)
                    .snippet(customerAddress));
        }
        // The camera goes to the customer, or to the current location when the customer's is
        // unknown.
        LatLng target = customerLocation != null ? customerLocation : currentLocation;
        if (target != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(13.0f).bearing(0).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
