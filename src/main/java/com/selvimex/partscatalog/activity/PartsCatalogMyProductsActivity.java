/*
 * Shows a list of registered products built from card metadata fetched over HTTP, and hands the
 * chosen product back to the activity that launched it. onCreate starts a GetJSonAsyncTask whose
 * background step stores the downloaded body in the task's server_response field. The task's
 * overriding onPostExecute then calls initializeUI to bind the header views and read the entity
 * name from the metadata. Only after that does it build the MZInboxListView from the same JSON
 * plus the fixed attribute list from getAttributes. A tap on a row returns its serial number and
 * status code as result extras and finishes the activity, while an empty download leaves the
 * header set up but creates no list.
 */
package com.selvimex.partscatalog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.partscatalog.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsCatalogMyProductsActivity extends Activity {

    private LinearLayout layoutlist;
    TextView textView_numRecords;
    public Typeface typeFace;
    View view;
    TextView globalSearchIcon;
    TextView globalFilterIcon;
    protected int mPdiPageIndex = 1;
    protected int mFocusedIndex = 0;
    ResultAttribute[] resultAttr;
    private ArrayList<HomeList> partsOrderList;
    private TextView squareText;
    protected String mSearckKey = "";
    private String sortingParameter = "";
    private String sortingOder = "";
    public static boolean isLongPress;
    private TextView textViewNoOfRecords;
    TextView txtheading, txtcross;

    public final String NAME = "name", TYPE = "type";
    private String inboxJsonStr = null;
    private int prevVisibleItem;
    /**
     * Parsed metadata set by initializeUI; it stays null when no response body arrived.
     */
    private InboxCardObject inboxCardObject;
    private boolean oncretealreadyCalled = false;
    private int pageSize = 10;
    HashMap<String, String> selFacetMap = new HashMap<>();
    HashMap<String, String> selQueryMap = new HashMap<>();
    ArrayList<String> selQueryAttrList = new ArrayList<>();
    Long totalNumRecors = 0L;
    HomeList[] searchList;
    List<String> facetAttrs;
    MZInboxListView mzInboxListView;
    /**
     * Default entity name, kept when the metadata is absent or its first display format has no
     * entity name; initializeUI may overwrite it before the list is built.
     */
    String entityNameFromMeta = "ProductRegistrationWQ";
    ProgressDialog prDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //To apply the default color theme
        setAppTheme();

        setContentView(R.layout.partscatalog_activity_my_products);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // Fetch the inbox card metadata, then build the inbox list once it has arrived
        new GetJSonAsyncTask() {

            @Override
            protected void onPostExecute(String result) {
                // Calling the base onPostExecute first dismisses the progress dialog before any
                // list work starts.
                super.onPostExecute(result);
                Log.e("Response", "" + server_response);
                // The body is read from the task field rather than from result, because
                // doInBackground always returns null. initializeUI runs before the null check so
                // the header and close button still work when loading failed.
                initializeUI(view, server_response);
                if (server_response == null)
                    return;
                // This must follow initializeUI, which assigns layoutlist and may replace
                // entityNameFromMeta from the metadata. The attribute descriptors are passed as
                // their JSON text.
                mzInboxListView = new MZInboxListView(PartsCatalogMyProductsActivity.this, server_response, entityNameFromMeta, getAttributes().toString(), "partcatalog_databse.db", true, null);
                layoutlist.addView(mzInboxListView.getSwiperefresh());
                // The label is refreshed whenever the list reports a count, for example "Records -
                // 12" for a count of 12.
                mzInboxListView.mzInboxListCountlistener = new MZInboxListCountlistener() {
                    @Override
                    public void updateCount(String count) {
                        textView_numRecords.setText("Records - " + count);
                    }
                };
                // Return the selected product's serial number and status to the caller
                mzInboxListView.getInboxListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mzInboxListView.getHomeList() != null) {
                            if (mzInboxListView.getHomeList().get(position) != null) {
                                HomeList homeListSel = mzInboxListView.getHomeList().get(position);

                                Attributes[] attributes = homeListSel.getAttributes();

                                String selProdSerial = null;
                                String recStatus = null;
                                // Every attribute is scanned, so if a name appears twice the later
                                // value wins, and a missing name leaves its extra null. For
                                // example [master_StatusCode=A, master_ProductSerialNumber=S1]
                                // yields Serial S1 and recordStatus A.
                                for (int i = 0; i < attributes.length; i++) {
                                    String name = attributes[i].getName();
                                    String value = attributes[i].getValue();
                                    switch (name) {
                                        case "master_ProductSerialNumber":
                                            selProdSerial = value;
                                            break;
                                        case "master_StatusCode":
                                            recStatus = value;
                                            break;

                                    }
                                }
                                Intent resultInt = new Intent();
                                resultInt.putExtra("Serial", selProdSerial);
                                resultInt.putExtra("recordStatus", recStatus);
                                // The caller receives these extras only if it started this
                                // activity for a result.
                                setResult(Activity.RESULT_OK, resultInt);
                                finish();
                            }
                        }
                    }
                });
            }
        }.execute("https://pastebin.com/raw/6F4hjiUj");

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);
    }

    /**
     * Downloads the text at the first URL argument while showing a blocking spinner. Subclasses
     * read server_response in their own onPostExecute and should call super so the spinner is
     * closed.
     */
    class GetJSonAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Written on the background thread and read on the UI thread in onPostExecute; it stays
         * null on a non-200 status or any I/O error.
         */
        String server_response;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(PartsCatalogMyProductsActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading pleasewait...");
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            // The dialog is not shown once the activity is finishing, so no window is attached to
            // a closing activity.
            if (!isFinishing())
                if (progressDialog != null)
                    progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                // Only HTTP 200 bodies are read; any other status leaves server_response null
                // without raising an error.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection
                            .getInputStream());
                    Log.v("CatalogClient", "" + server_response);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs on every path, including after exceptions, which are only
                // printed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The body travels through server_response, not through this return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

        }
    }


    private void initializeUI(View view, String inboxJsonStr) {

        layoutlist = (LinearLayout) findViewById(R.id.layoutlist);
        RelativeLayout layoutheader = (RelativeLayout) findViewById(R.id.layoutheader);
        textView_numRecords = (TextView) findViewById(R.id.textViewNoOfRecords);
        txtheading = (TextView) findViewById(R.id.txtheading);
        txtheading.setText("Parts Catalog");
        txtheading = (TextView) findViewById(R.id.txtheading);
        txtcross = (TextView) findViewById(R.id.txtcross);
        txtcross.setTypeface(typeFace);

        // Gson returns null for a null string, so an empty download leaves inboxCardObject null
        // and keeps the default entity name.
        inboxCardObject = new Gson().fromJson(inboxJsonStr, InboxCardObject.class);
        // Only the first card display format entry is consulted, and its entity name is trimmed,
        // so " Orders " becomes "Orders".
        if (inboxCardObject != null)
        entityNameFromMeta = (inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName() != null) ?
                inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName().trim() : "ProductRegistrationWQ";

        // Closing finishes without calling setResult, so the caller sees RESULT_CANCELED and no
        // extras.
        txtcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Apply Theme
        CXBranding.getInstance().setActionBarColor(this, layoutheader);
        // Branding colors are applied after the views are bound, because they need the found
        // header and text views.
        CXBranding.getInstance().setActionBarTitleColor(this, txtcross);
        CXBranding.getInstance().setActionBarTitleColor(this, textView_numRecords);
        CXBranding.getInstance().setActionBarTitleColor(this, txtheading);
    }


    /**
     * Joins all lines without separators because readLine strips line terminators. Outside string
     * values, JSON does not depend on those line breaks. If a read fails partway, null is returned
     * so that a partial body is never taken as complete.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            try {
                // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
                reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * Builds the fixed list of seven attribute descriptors that MZInboxListView receives as JSON
     * text. Each descriptor has name, type and displayType, and all but the two registration date
     * bounds also carry a displayReference.
     */
    private JSONArray getAttributes() {
        JSONArray attributes = new JSONArray();
        try {
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("name", "master_Model");
            attributesObj.put("type", "STRING");
            attributesObj.put("displayType", "LOOKUP");
            attributesObj.put("displayReference", "ProductCatalog");

            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("name", "master_ProductSerialNumber");
            attributesObj1.put("type", "STRING");
            attributesObj1.put("displayType", "LOOKUP");
            attributesObj1.put("displayReference", "ProductSerialLookup");

            JSONObject attributesObj2 = new JSONObject();
            attributesObj2.put("name", "master_RegistrationDateFrom");
            attributesObj2.put("type", "DATE");
            attributesObj2.put("displayType", "DATE");

            JSONObject attributesObj3 = new JSONObject();
            attributesObj3.put("name", "master_InvoiceBusinessEntityType");
            attributesObj3.put("type", "DATE");
            attributesObj3.put("displayType", "CATALOG_ASSETS");
            attributesObj3.put("displayReference", "PurchaseLocationType");

            JSONObject attributesObj4 = new JSONObject();
            attributesObj4.put("name", "master_InvoiceBusinessEntityNumber");
            attributesObj4.put("type", "STRING");
            attributesObj4.put("displayType", "LOOKUP");
            attributesObj4.put("displayReference", "BusinessEntity");

            JSONObject attributesObj5 = new JSONObject();
            attributesObj5.put("name", "master_RegistrationDateTo");
            attributesObj5.put("type", "DATE");
            attributesObj5.put("displayType", "DATE");

            JSONObject attributesObj6 = new JSONObject();
            attributesObj6.put("name", "master_HavingAttmnts");
            attributesObj6.put("type", "STRING");
            attributesObj6.put("displayType", "CATALOG_ASSETS");
            attributesObj6.put("displayReference", "HavingAttachments");

            // Array order follows these put calls. If building any descriptor above throws, this
            // step is skipped and an empty array is returned.
            attributes.put(attributesObj);
            attributes.put(attributesObj1);
            attributes.put(attributesObj2);
            attributes.put(attributesObj3);
            attributes.put(attributesObj4);
            attributes.put(attributesObj5);
            attributes.put(attributesObj6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributes;
    }
}
