/*
 * Suggests places for typed text by calling a Places autocomplete web service and showing the
 * returned descriptions as adapter rows. The filter's performFiltering runs autocomplete on a
 * background thread. autocomplete builds the request URL from a properties file, reads the JSON
 * reply and fills a description-to-place_id map. publishResults then stores the list on the UI
 * thread and refreshes the view. getPlaceID reads that map, so it only answers for descriptions
 * from the most recently parsed reply.
 */
package com.selvimex.androidutils.placesAPI;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutocompleteAdapter extends ArrayAdapter<String>
        implements Filterable {
    /**
     * Rows shown by the adapter. It is replaced only in publishResults and stays null until a
     * filtering pass with a non-null constraint finishes.
     */
    private ArrayList<String> resultList;
    /**
     * Maps each prediction description to its place_id and is rebuilt for every parsed reply. A
     * repeated description keeps the place_id of its last occurrence.
     */
    HashMap<String, String> resultMap = null;
    /**
     * Fixed once at construction from the branding tenant code. When true, requests add a country
     * component filter.
     */
    boolean isBluestar = false;
    Context context;

    public PlacesAutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        isBluestar = checkBlueStar();
    }

    @Override
    public int getCount() {
        // Before any results are stored, the adapter reports one row, which getItem renders as an
        // empty string.
        return resultList != null ? resultList.size() : 1;
    }

    @Override
    public String getItem(int index) {
        return resultList != null && resultList.get(index) != null ? resultList.get(index) : "";
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0 and values null, which publishResults
                // handles by invalidating the view.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> list = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    filterResults.count = list != null ? list.size() : 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null && results != null) {
                    // The list is only replaced for a non-null constraint, so a null constraint
                    // keeps the previous list while the view is invalidated.
                    resultList = (ArrayList<String>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }


    /**
     * Returns null for an unknown description. resultMap is null until autocomplete has parsed a
     * reply, so call this only after suggestions have arrived.
     */
    public String getPlaceID(String key) {
        return resultMap.get(key);
    }

    public ArrayList<String> autocomplete(String input) {
        // This local list shadows the field. The field is only set from the returned value in
        // publishResults.
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        StringBuilder uri = new StringBuilder();
        try {
            Properties googleAPIProperties = CommonUtilities.getInstance().getServiceProperties(context, "google_api_services.properties");
            // If the properties can't be loaded, the URI stays empty, new URL throws
            // MalformedURLException, and null is returned.
            if (googleAPIProperties != null) {
                uri.append(googleAPIProperties.getProperty("PLACES_API_BASE"));
                uri.append(googleAPIProperties.getProperty("PLACES_API_TYPE_AUTOCOMPLETE"));
                uri.append("/json");
                uri.append("?key=" + googleAPIProperties.getProperty("API_KEY"));
                // The input is URL-encoded as UTF-8 so that spaces and symbols survive in the
                // query string.
                uri.append("&input=" + URLEncoder.encode(input, "utf8"));
                if (isBluestar) {
                    uri.append("&components=country:in");
                }
            }
            URL url = new URL(uri.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the whole body in chunks of up to 1024 chars. read returns -1 at the end of
            // the stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("GOOGLEAPI", "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e("GOOGLEAPI", "Error connecting to Places API", e);
            return resultList;
        } finally {
            // The finally block disconnects on success and on both early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            resultMap = new HashMap<>();
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
                resultMap.put(predsJsonArray.getJSONObject(i).getString("description"), predsJsonArray.getJSONObject(i).getString("place_id"));
            }
        } catch (JSONException e) {
            Log.e("GOOGLEAPI", "Cannot process JSON results", e);
        }
        return resultList;
    }

    /*
    checks whether the tenant code of the current branding restricts results by country
     */
    private boolean checkBlueStar() {
        // Each step of the config chain is null-checked before the tenant code is compared,
        // ignoring case.
        return CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
    }
}
