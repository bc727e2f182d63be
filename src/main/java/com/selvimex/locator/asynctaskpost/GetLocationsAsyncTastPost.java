/*
 * Builds the query for a service-locator search and runs it through the PDI manager's
 * getLocations. doInBackground copies brand, category, model, address, coordinates, entity type,
 * territory and page index from the bundle into an insertion-ordered map. It URL-encodes each
 * value except the page index, then adjusts some of the encoded forms. radius, serialNumber and
 * serviceArea are added only when present. The endpoint comes from the GET_LOCATIONS key of
 * locator_services.properties. removeSpaces shapes the address value, while
 * decodeSpecialCharacters undoes percent escapes for a fixed set of characters.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetLocationsAsyncTastPost extends AsyncTaskManager {

    /**
     * @param context         current activity context during async task initialization
     * @param bundle          current request bundle from the current activity
     * @param taskListnerRefe async task listner reference to receive the response
     */
    public GetLocationsAsyncTastPost(Activity context, Bundle bundle,
                                     AsyncTaskListener taskListnerRefe) {
        super(context, bundle, taskListnerRefe);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        MizeResponse<LocationItem> mizeResponse = null;

        // LinkedHashMap keeps the parameters in the order they are put, so anything iterating the
        // map sees pageIndex first and the optional serviceArea last.
        Map<String, String> queryParameters = new LinkedHashMap<String, String>();
        // Every required key must be in the bundle. A missing one makes getString return null and
        // trim throw. The catch swallows the exception, and the method returns null without
        // contacting the service.
        try {

            queryParameters.put("pageIndex", bundle.getString("pageIndex").trim());

            queryParameters.put("brand",
                                URLEncoder.encode(bundle.getString("brand").trim(), "UTF-8"));
            // URLEncoder writes spaces as "+", which is turned into "%20", and an encoded "(" is
            // put back. For example, "Air Conditioner" is sent as "Air%20Conditioner".
            queryParameters.put("category", URLEncoder.encode(bundle.getString("category").trim(),
                                                              "UTF-8").replace("+", "%20").replace
                                                                                                (
                                                                                                "%28",
                                                                                                "(")
                           );

            queryParameters.put("model",
                                URLEncoder.encode(bundle.getString("model").trim(), "UTF-8"));

            // The encoded address has its commas and spaces restored, and then all spaces are
            // removed. For example, "12 Main St, Austin" encodes to "12+Main+St%2C+Austin",
            // reverts to "12 Main St, Austin" and is sent as "12MainSt,Austin".
            queryParameters.put("address", removeSpaces(URLEncoder.encode(
                    bundle.getString("address").trim(), "UTF-8")
                    .replace("%2C", ",").replace("+", " ")));

            if (bundle.getString("radius") != null) {
                queryParameters.put("radius",
                                    URLEncoder.encode(bundle.getString("radius").trim(), "UTF-8"));
            }

            String serialNumber = bundle.getString("serialNumber");
            if (serialNumber != null) {

                queryParameters.put("serialNumber",
                                    URLEncoder.encode(serialNumber.trim(), "UTF-8"));
            }

            queryParameters.put("latitude",
                                URLEncoder.encode(bundle.getString("latitude").trim(), "UTF-8"));
            queryParameters.put("longitude",
                                URLEncoder.encode(bundle.getString("longitude").trim(), "UTF-8"));

            // Uses the same space and comma treatment as the category: "A B,C" encodes to
            // "A+B%2CC" and is sent as "A%20B,C".
            queryParameters
                    .put("entityType",
                         URLEncoder.encode(bundle.getString("entityType").trim(), "UTF-8").replace
                                                                                                  ("+",
                                                                                                   "%20")
                                   .replace("%2C", ",")
                        );

            queryParameters.put("territory",
                                URLEncoder.encode(bundle.getString("territory").trim(), "UTF-8"));
            // serviceArea is sent only by the locator without sign-in; a signed-in search has none.
            if (bundle.getString("serviceArea") != null) {
                queryParameters.put("serviceArea", URLEncoder.encode(bundle.getString("serviceArea")
                                                                           .trim(), "UTF-8"));
            }

            String serviceURL =
                    CommonUtilities.getInstance()
                                   .getServiceProperties(context, "locator_services.properties")
                                   .getProperty("GET_LOCATIONS");
            // A null property value is passed on unchanged, since there is no blank check before
            // this call.
            mizeResponse = mzpdiManager.getLocations(serviceURL, queryParameters);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);

    }

    /**
     * Reverses the percent encoding of twelve characters, such as "+", "(", "&" and ",". Other
     * escapes, including "%20", stay as they are. Null, empty or blank text is returned untouched.
     */
    public String decodeSpecialCharacters(String text) {
        if (text != null && !text.trim().isEmpty()) {
            return text.replace("%2B", "+").replace("%7B", "{").replace("%7D", "}")
                      .replace("%28", "(").replace("%29", ")").replace("%26", "&")
                      .replace("%5E", "^").replace("%40", "@").replace("%23", "#")
                      .replace("%24", "$").replace("%2C", ",").replace("%21", "!");
        }
        return text;
    }

    /**
     * Deletes every space by splitting on single spaces and joining the trimmed pieces. Runs of
     * spaces yield empty pieces that add nothing, so "a  b" becomes "ab". Null, blank or
     * space-free input is returned as given.
     */
    public String removeSpaces(String str) {
        if (str != null && !str.trim().isEmpty()) {
            if (str.contains(" ")) {
                String[] temp = str.split(" ");
                StringBuilder sb = new StringBuilder();
                if (temp != null && temp.length > 0) {
                    for (String tempValues : temp) {
                        sb.append(tempValues.trim());
                    }
                    str = sb.toString().trim();
                }
            }
        }
        return str;
    }
}
