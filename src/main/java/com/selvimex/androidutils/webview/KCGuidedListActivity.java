/*
 * Shows a list of knowledge items passed in as JSON and opens the chosen item in WebViewActivity.
 * onCreate decodes the GUIDED_LIST extra with Gson and binds KCGuidedListAdapter; on a fresh start
 * it opens the first item at once. List clicks update currentPosition before opening an item.
 * currentPosition is saved across recreation, and the adapter reads it through the static instance
 * to highlight the current row; onResume rebuilds the adapter so the highlight follows. Before
 * each launch, the item's offline download status is looked up and saved as a preference.
 */
package com.selvimex.androidutils.webview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.lang.reflect.Type;
import java.util.List;

public class KCGuidedListActivity extends Activity {

    ListView childListView;
    List<KnowledgeItem> childItems;
    Typeface typeFace;
    /**
     * Index of the item last opened. It is restored from saved state, reset to 0 on back, and read
     * by KCGuidedListAdapter for highlighting.
     */
    int currentPosition;
    TextView back_icon;
    TextView title;
    /**
     * Entity name from the launching intent. It is used to find the SB name when checking download
     * status.
     */
    String entityName="";
    Button kc_btn_close_child_list;
    /**
     * Set in onCreate and read by KCGuidedListAdapter to highlight the row at currentPosition. It
     * refers to the most recently created instance until that instance is destroyed.
     */
    static KCGuidedListActivity instance;


    public static KCGuidedListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that the adapter, created below, can read currentPosition through
        // getInstance.
        instance = this;
        // Restores the selection after recreation; a fresh start begins at 0.
        currentPosition = savedInstanceState != null ? savedInstanceState.getInt("currentPosition", 0) : 0;
        setAppTheme();
        setContentView(R.layout.activity_kcchild_list);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        // The asset font is applied to the back icon and the close button.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.guided_list_action_bar_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        // These views belong to the custom action bar layout, so they are found on its custom view
        // rather than on the activity.
        back_icon = (TextView) actionBar.getCustomView().findViewById(R.id.back_icon);
        title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        back_icon.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(KCGuidedListActivity.this, back_icon);
        CXBranding.getInstance().setActionBarTitleColor(KCGuidedListActivity.this, title);
        CXBranding.getInstance().setActionBarColor(KCGuidedListActivity.this, actionBar.getCustomView());

        childListView = (ListView)findViewById(R.id.childListView);
        kc_btn_close_child_list = (Button)findViewById(R.id.kc_btn_close_child_list);
        kc_btn_close_child_list.setTypeface(typeFace);
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("GUIDED_LIST");
            entityName = intent.getStringExtra("entityName");
            // Without the GUIDED_LIST extra, childItems stays null and no adapter is set here.
            // onResume then binds an adapter with zero rows.
            if (json != null) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds KnowledgeItem
                // objects rather than maps.
                Type listType = new TypeToken<List<KnowledgeItem>>() {}.getType();
                childItems= gson.fromJson(json, listType);
                setAdapterForGuidedList();
            }
        }

        // Runs only on a fresh start, so recreating the activity from saved state does not open
        // the first item again.
        if(savedInstanceState==null && childItems!=null && childItems.size()>0 && childItems.get(0)!=null){
            openInWebView(childItems.get(0).getTitle(),childItems.get(0).getPath(),"",childItems.get(0).getSource(),childItems.get(0).getId().toString(),"","","");

        }

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Recorded before opening, so the row is highlighted when onResume rebuilds the
                // adapter on return.
                currentPosition=position;

                if(childItems!=null && childItems.get(position)!=null){
                    openInWebView(childItems.get(position).getTitle(),childItems.get(position).getPath(),"",childItems.get(position).getSource(),childItems.get(position).getId().toString(),"","","");
                }
            }
        });

        kc_btn_close_child_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reopens the item at currentPosition: the last clicked row, or row 0 if none was
                // clicked.
                if(childItems!=null && childItems.get(currentPosition)!=null)
                openInWebView(childItems.get(currentPosition).getTitle(), childItems.get(currentPosition).getPath(), "", childItems.get(currentPosition).getSource(), childItems.get(currentPosition).getId().toString(), "", "", "");
            }
        });

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is bound each time, so the highlight reflects any change to
        // currentPosition.
        setAdapterForGuidedList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here. This stops an older instance,
        // destroyed after a newer one was created, from clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        currentPosition=0;
    }

    private void setAdapterForGuidedList(){
        KCGuidedListAdapter adapter = new KCGuidedListAdapter(KCGuidedListActivity.this,childItems);
        childListView.setAdapter(adapter);
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(KCGuidedListActivity.this,R.style.ActionBarTheme);
    }

    /**
     * Saves the item's download status under SELECTED_KO_STATUS, then starts WebViewActivity with
     * the item's fields as extras. A null contentType is sent as an empty string. Any failure is
     * printed, and nothing is launched.
     */
    private void openInWebView(String titleTxt, String accessURL, String contentType, String sourceType, String selectedId,
                               String downloadedStatus, String resultsummaryText, String resultDetailsTxt) {
        try{
            String s = checkDocumentDownloadStatus(selectedId);
            CommonUtilities.getInstance().savePreference(KCGuidedListActivity.this, "SELECTED_KO_STATUS",
                    s);
            String baseurl = CommonUtilities.getInstance().getBaseURL(this);
            Bundle bundle = new Bundle();
            String sb_type = "KO";
            bundle.putString("ACCESS_URL", accessURL);
            bundle.putString("KC_RECORD_TITLE", titleTxt);
            if (contentType != null) {
                bundle.putString("CONTENT_TYPE", contentType);
            } else {
                bundle.putString("CONTENT_TYPE", "");
            }
            bundle.putString("SOURCE_TYPE", sourceType);
            bundle.putString("KC_SB_TYPE", sb_type);
            bundle.putString("BASE_URL", baseurl);
            bundle.putString("SELECTED_RECORD_ID", selectedId);
            bundle.putString("SUMMARY_TEXT", resultsummaryText);
            bundle.putString("RESULTS_DETAILS", resultDetailsTxt);
            bundle.putBoolean("IS_KO", true);
            bundle.putBoolean("IS_IT_FROM_GUIDED_MAP",true);
            Intent webViewActivity = new Intent(this, WebViewActivity.class);
            webViewActivity.putExtras(bundle);
            startActivity(webViewActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" when the record with the matching id has downloadStatus "Success" (any case),
     * and "2" when it matches with any other status. Returns "0" when there are no records, the id
     * is null, or nothing matches. Returns null when USE_COUCHDB isn't included or a lookup
     * throws.
     */
    private String checkDocumentDownloadStatus(String selcted_id) {
        String downloadedStatus = null;
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "USE_COUCHDB")) {
                String selectedSB = CouchbaseHandler.getInstance().getSBNameFromEntityName(entityName);
                List<Document> kcdocs = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
                // Records the selected SB name as a side effect on every call where the feature is
                // included.
                CDBOfflineDataHolder.getInstance().setSelectedSBName(selectedSB);
                if (selcted_id != null && kcdocs != null && kcdocs.size()>0) {
                    for (int i=0; i<kcdocs.size();i++) {
                        String docId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "id").toString();
                        // String.valueOf turns a missing status into "null", so the comparison
                        // below treats it as not downloaded and gives "2".
                        String status = String.valueOf(CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "downloadStatus"));
                        if(docId.equals(selcted_id)){
                            System.out.println("saved Id  IF------------> "+docId);
                            if(status.equalsIgnoreCase("Success")){
                                downloadedStatus  = "1";
                                break;
                            }else{
                                downloadedStatus ="2";
                                break;
                            }
                        }else{
                            // A non-matching record sets "0" and the loop continues. For example,
                            // ids [a, b] with b selected and status "success" give "0", then "1".
                            downloadedStatus ="0";
                        }
                    }
                }else{
                    downloadedStatus = "0";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return downloadedStatus;
    }
}
