package com.selvimex.locator.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.RecentLocations;

import java.util.ArrayList;

public class Recent_Locations_Adapter extends ArrayAdapter {
    private Activity activity;
    /**
     * The adapter's backing list; getView reads from this reference directly.
     */
    private ArrayList<RecentLocations> locationslist;
    private int layOut;

    /**
     * Replaced on every getView call by initBrandPropertiesObject, so the default assigned here is
     * only seen before the first row is bound.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();


    public Recent_Locations_Adapter(Activity context, ArrayList<RecentLocations> locationslist) {
        super(context, R.layout.recent_location_templet, locationslist);

        activity = context;
        this.locationslist = locationslist;
        layOut = R.layout.recent_location_templet;

    }

    public int getCount() {

        return super.getCount();
    }

    /**
     * These delegations are untyped because the class extends the raw ArrayAdapter.
     */
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    public Object getItem(int position) {
        return super.getItem(position);
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.recent_location_templet, parent, false);

        TextView location_id = (TextView) view.findViewById(R.id.location_id);
        TextView location_details = (TextView) view.findViewById(R.id.location_details);

        // With a null or empty list nothing is bound and the row keeps its template texts, but
        // branding is still applied.
        if (locationslist != null && locationslist.size() > 0) {
            RecentLocations recentLocations = locationslist.get(position);
            String jsonString = recentLocations.getDestLocation();
            Gson gson = new Gson();
            // The stored JSON is parsed on every bind; when Gson yields null, the row keeps its
            // template texts.
            LocationItem locatorItem = gson.fromJson(jsonString, LocationItem.class);
            if (locatorItem != null) {
                String name;
                // The title comes from the first localized name and is set only when the address
                // list also exists.
                if (locatorItem.getIntl() != null && locatorItem.getAddresses() != null) {
                    name = locatorItem.getIntl().get(0).getName();
                    location_id.setText(name);
                }
                String address;

                // Stored items that have an address list must have at least one address here.
                if (locatorItem.getAddresses() != null && locatorItem.getAddresses().get(0).getEntityAddress() != null) {
                    if (locatorItem.getAddresses().get(0).getEntityAddress().getAddress1() != null) {
                        address = locatorItem.getAddresses().get(0).getEntityAddress().getAddress1();
                    } else {
                        address = "";
                    }
                    if (locatorItem.getAddresses().get(0).getEntityAddress().getCity() != null) {
                        address = address + ", " + locatorItem.getAddresses().get(0).getEntityAddress().getCity();
                    } else {
                        address = address + "";
                    }
                    location_details.setText(address);
                }
            }

        }
        // Branding is looked up again for each row rather than once in the constructor.
        initBrandPropertiesObject();
        applyBrading(view);
        return view;
    }

    private void initBrandPropertiesObject() {

        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.
                getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");

        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    private void applyBrading(View convertView) {
        TextView location_id = (TextView) convertView.findViewById(R.id.location_id);
        TextView location_details = (TextView) convertView.findViewById(R.id.location_details);


        if (mzLocatorBrandProperties != null) {
            // Each setting is applied only when it is non-null and non-empty. Sizes go through
            // Float.parseFloat into setTextSize, which takes scaled pixels, and colours go through
            // Color.parseColor, which accepts forms such as "#RRGGBB". A value either parser
            // rejects throws out of getView.
            if ((mzLocatorBrandProperties.getRecentLocationIdTextSize() != null) && !mzLocatorBrandProperties.getRecentLocationIdTextSize().equals(""))
                location_id.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRecentLocationIdTextSize()));

            if ((mzLocatorBrandProperties.getRecentLocationIdTextColor() != null) && !mzLocatorBrandProperties.getRecentLocationIdTextColor().equals(""))
                location_id.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRecentLocationIdTextColor()));


            if ((mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize() != null) && !mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize().equals(""))
                location_details.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRecentLocationIdDetailsTextSize()));

            if ((mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor() != null) && !mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor().equals(""))
                location_details.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRecentLocationIdDetailsTextColor()));

        }
    }

}
