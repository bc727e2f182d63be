/*
 * Supplies a custom info window for map markers whose title holds either a JSON-encoded
 * LocationItem or plain text. getInfoWindow inflates the window and shows the location's first
 * localized name when the title parses, otherwise the raw title. It also installs a map-wide
 * info-window click listener that returns the location's name, type code and code to the activity
 * as its result and finishes it. The listener belongs to the GoogleMap, so each window shown
 * replaces the listener set for the previously shown one.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.LocatorIntls;
import com.selvimex.registration.R;

public class RegCustom_Marker_Info_adapter implements GoogleMap.InfoWindowAdapter {

    private Activity activity;
    public final String tagText;
    GoogleMap mMap;
    FragmentManager fragmentManager;
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();

    public RegCustom_Marker_Info_adapter(Activity activity,GoogleMap mMap, FragmentManager fragmentManager, String tagText) {
        this.activity = activity;
        this.mMap = mMap;
        this.fragmentManager=fragmentManager;
        this.tagText = tagText;
    }

    /**
     * Returning null here is never consulted while getInfoWindow returns a view, since the map
     * uses that view as the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        LayoutInflater infalInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = infalInflater
                .inflate(R.layout.reg_custom_marker_info, null);
        // The font is loaded from assets each time a window is built and applied to the symbol
        // text view.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        final String locationJsonString = marker.getTitle();
        Gson _gson = new Gson();
        boolean isJsonString = false;
        LocationItem myLocationItem = null;
        // A title that is not a JSON object throws JsonSyntaxException, leaving isJsonString false
        // so the raw title is shown; a null title parses to null, which the null checks below
        // cover.
        try {
            LocationItem locationObj = _gson.fromJson(locationJsonString, LocationItem.class);
            myLocationItem = _gson.fromJson(locationJsonString, LocationItem.class);
            isJsonString = true;
        } catch (JsonSyntaxException e) { }

        TextView tv_loc_id = (TextView) v
                .findViewById(R.id.tv_loc_id);

        String markerTitle = locationJsonString;
        if(isJsonString && myLocationItem != null){
            // Only the first localized entry supplies the displayed name.
            markerTitle = myLocationItem.getIntl().get(0).getName();
        }
        tv_loc_id.setText(markerTitle);

        TextView tv_loc_info_symbol = (TextView) v
                .findViewById(R.id.tv_loc_info_symbol);
        tv_loc_info_symbol.setTypeface(typeFace);
        tv_loc_info_symbol.bringToFront();

        // Only a title that parses to a location can be returned as the selection
        if(isJsonString && myLocationItem != null) {
            // The listener re-parses the captured title when clicked and puts the location's name,
            // type code and code in the result bundle.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    Log.d("MapIndicator", "Maker Value" + marker.getPosition());
                    Gson gson = new Gson();
                    LocationItem myLocationItem = gson.fromJson(locationJsonString, LocationItem.class);

                    Intent intent = new Intent();
                    Bundle resBundle = new Bundle();

                    resBundle.putString("purLocationName", myLocationItem.getIntl().get(0).getName());
                    resBundle.putString("purLocationType", myLocationItem.getTypeCode());
                    resBundle.putString("purLocationCode", myLocationItem.getCode());

                    intent.putExtras(resBundle);

                    // Ends the activity with RESULT_OK so the caller receives the chosen location
                    // in its result.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();

                }
            });
        } else {
            // Clearing the listener stops a plain-text window from reusing the click handler
            // installed for an earlier location's window.
            mMap.setOnInfoWindowClickListener(null);
        }

        return v;
    }

}
