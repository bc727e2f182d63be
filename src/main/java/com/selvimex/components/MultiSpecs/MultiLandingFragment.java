/*
 * Shows a list of sub-options for one named entry, using a name, type code, list URL and metadata
 * base URL taken from the fragment arguments. Two network calls are chained: the branding JSON is
 * fetched first, and only its callback starts the option-list request. Because of that order,
 * compStyle is already set when the list adapter is built. Each row carries its option map as a
 * tag, which the item-click listener reads back and passes to handleSBSelection.
 */
package com.selvimex.components.MultiSpecs;

import android.app.Fragment;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.components.R;
import com.selvimex.style.ComponentStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiLandingFragment extends Fragment {

    View view = null;

    ListView mListView;

    Typeface typeFace;

    SubSBListAdapter sAdapter;

    ComponentStyle compStyle;

    ArrayList<HashMap<String, String>> subSBMapList;

    Bundle extraData;
    private String serverUrl;
    private String sbName;
    private String typeCode;
    private String metaBaseUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.multi_landing_fragment_layout,
                container, false);

        typeFace = Typeface.createFromAsset(this.getActivity().getAssets(),
                "fonts/ccmize.ttf");

        // Initialise the views for the layout
        initViews(view);

        setUpActionBar();

        // Arguments are read after the views exist but before any request starts; a missing key
        // leaves its field null, and string concatenation then puts the text "null" into the
        // request URL.
        extraData = getArguments();
        if(extraData != null){
            sbName = extraData.getString("SB_NAME");
            typeCode = extraData.getString("TYPE_CODE");

            serverUrl = extraData.getString("URL");

            metaBaseUrl = extraData.getString("META_BASE_URL");
        }

        // onPostExecute runs on the UI thread, so the branding can be applied and the next request
        // started from there.
        new GetJsonAsyncTask(this.getActivity()){
            @Override
            protected void onPostExecute(String server_response) {
                super.onPostExecute(server_response);
                Log.e("Response", ""+server_response);
                initializeBranding(server_response);

            }
        }.execute(metaBaseUrl+"branding-json", "");

        return view;
    }

    private void initializeBranding(String server_response) {

        try {
            // A response that is not a JSON object throws JSONException, caught below, and the
            // option list is then never requested.
            JSONObject jsObj = new JSONObject(server_response);
            // The parsed object is turned back into a string so Gson can map it onto
            // ComponentStyle.
            compStyle = new Gson().fromJson(jsObj.toString(),ComponentStyle.class);

            // The query string is appended straight after serverUrl, so that URL must already end
            // with "?" or "&". Uri.encode percent-escapes the values, for example "A B" becomes
            // "A%20B".
            new GetJsonAsyncTask(this.getActivity()){
                @Override
                protected void onPostExecute(String server_response) {
                    super.onPostExecute(server_response);
                    Log.e("Response", ""+server_response);
                    loadListFromJSON(server_response);
                }
            }.execute(serverUrl + "SBName=" + Uri.encode(sbName) + "&typeCode=" + Uri.encode(typeCode), "");


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void loadListFromJSON(String server_response) {
        try {
            // The response must be a JSON array, and only its first element is used. For example,
            // [{"multi_options":[{"entityIcon":"x","localeCodeDefault":"Label"}]}] yields a list
            // holding one map. An empty array throws JSONException here, and no adapter is set.
            JSONArray response = new JSONArray(server_response);
            JSONObject sbJsonObj = response.getJSONObject(0);
            subSBMapList = new Gson().fromJson(sbJsonObj.getJSONArray("multi_options").toString(),new TypeToken<List<HashMap<String,String>>>() {}.getType());
            // The adapter gets compStyle from the earlier branding request, which it needs for
            // every row's icon.
            sAdapter = new SubSBListAdapter(getActivity(), subSBMapList, compStyle);
            mListView.setAdapter(sAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setUpActionBar() {

    }

    private void initViews(View view) {
        mListView = (ListView)view.findViewById(R.id.multi_opt_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The map comes from the row's tag, set in SubSBListAdapter.getView, not from the
                // position index.
                HashMap<String,String> curSubSBMap = (HashMap<String, String>) view.getTag();
                handleSBSelection(curSubSBMap);
            }
        });
    }

    /**
     * At present it only logs the selected option map.
     */
    public void handleSBSelection( HashMap<String,String> curSubSBMap) {
        Log.e("SELECTED", curSubSBMap.toString());
    }




    private ArrayList<HashMap<String,String>> initMapFromJSON(){
        ArrayList<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();
        try {

            CommonUtilities commUtil  = CommonUtilities.getInstance();
            String jsonString = commUtil.getJsonFromLoaddedAssets(this.getActivity(),"");
            JSONObject jObj =  new JSONObject(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outList;
    }
}
