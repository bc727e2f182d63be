/*
 * Fetches service-center label texts with a direct POST built here rather than through the PDI
 * manager. doInBackground builds an MZNetworkRequest against the REGIONAL_SERVICES_PHONES_BASE_URL
 * base from locator_services.properties and posts a fixed JSON body naming fifteen label codes. It
 * then parses the reply's "items" array and "meta" object into a MizeResponse. The method always
 * returns a response object. After a failure, it holds only the fields set before that failure.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetRegionalServicesPhonesAsyncTaskPost extends AsyncTaskManager {

    public GetRegionalServicesPhonesAsyncTaskPost(Activity context, Bundle bundle,
                                  AsyncTaskListener taskListnerRefe) {
        super(context, bundle, taskListnerRefe);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Created before the try and returned unchanged from the catch path, so callers get a
        // non-null response even when nothing was fetched.
        MizeResponse<JSONArray> mizeDomain = new MizeResponse<JSONArray>();

        try{

            MZNetworkRequest request = new MZNetworkRequest();

            new DefaultHttpClient();

            // The second argument to getProperty is the fallback used when the key is absent from
            // the properties file.
            String baseUrl = CommonUtilities.getInstance()
                    .getServiceProperties(context,
                            "locator_services.properties").getProperty("REGIONAL_SERVICES_PHONES_BASE_URL", "https://locator.example");

            String posturl = "/application/label/refresh";

            request.setBaseURL(baseUrl);

            request.setServiceURL(posturl);
            request.setRequestType("POST");

            // Requests fifteen label codes in five numbered groups, each with a REG, CONT and
            // NOTES entry, all in the English, USA locale.
            String mParam = "{\"applicationLabels\":[" +
                    "{\"code\":\"T_SERV_CENTERS_REG_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_CONT_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_NOTES_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_REG_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_CONT_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_NOTES_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_REG_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_CONT_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_NOTES_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_REG_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_CONT_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_NOTES_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_REG_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_CONT_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}," +
                    " {\"code\":\"T_SERV_CENTERS_NOTES_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}";

            request.setContent(mParam);
            request.setAccept("application/json");
            request.setAcceptLanguage("en-US,en;q=0.8");
            request.setConnection("keep-alive");
            request.setContentType("application/json");

            // Any network or parse failure from here on drops into the catch. Items and meta stay
            // unset if the failure comes before they are assigned.
            MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager()
                    .processRequest(request);

            JSONObject data = new JSONObject(mzNetworkResponse.getData());
            JSONArray jsonArray = data.getJSONArray("items");
            List<JSONArray> list = new ArrayList<JSONArray>();
            list.add(jsonArray);
            // The whole "items" array is stored as the single element of the item list, so callers
            // read it at index zero. If "meta" is then missing or malformed, the response keeps
            // these items but has no meta.
            mizeDomain.setItems(list);
            // Gson maps the "meta" object onto ResponseMeta by field name.
            mizeDomain.setMeta(new com.google.gson.Gson().fromJson(data.getJSONObject("meta").toString(), com.selvimex.domain.ResponseMeta.class));

        }catch(Exception ex){

            ex.printStackTrace();
        }

        return mizeDomain;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

}
