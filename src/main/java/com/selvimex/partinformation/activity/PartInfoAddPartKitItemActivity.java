/*
 * Lets the user add a new part kit item or edit an existing one in the shared part kit held by
 * PartRelatedPartKitDetails, with the mode set by the "POS" extra. The part code can be typed, or
 * picked through a lookup search activity; the picked master code is then fetched with
 * GetPartInfoAsyncPost, and the part's code and first localized name fill the form. On the add
 * button the form is copied into partKitItem and checked for an empty quantity or part code. It
 * then either shows field errors, or, if the code is not a duplicate, writes the item into the
 * shared list and finishes with RESULT_OK. Field errors already stored in ValidationsMap are shown
 * when the screen opens.
 */
package com.selvimex.partinformation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartInfoAddPartKitItemActivity extends Activity {
    private TextView txtcross, txtcomments, txtpartcode,
    txtadd, txtqty, partName;
    private TextView partKitItems_0_part_code, txterrqty;

    private LinearLayout layout_partcode,  layout_suppliername,
     qtylayout;

    private EditText editpartcode, editqty;
    private TextView partNameValue;
    private LinearLayout layoutheader;
    private Button btn_add;

    private View viewqtyadd;
    private TextView txtpartsearchimg;
    private LinearLayout purLocSearchLayout;

    /**
     * Taken from the "POS" extra: -1 adds, and a value of 0 or more is the index being edited in
     * the shared list. Any other value, such as the default -12 when the extra is missing, leaves
     * partKitItem null, so the add button then does nothing.
     */
    private int itemPosition;

    private Typeface typeFace;
    /**
     * Asset name read through CommonUtilities.getJsonFromLoaddedAssets; its content is passed to
     * the lookup activity under "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";

    /**
     * Working item for this screen: a new object in add mode or a detached copy in edit mode. Only
     * addPartKitItem puts it into the shared list.
     */
    PartKitItem partKitItem;

    /**
     * Errors from the latest add attempt, keyed by the two names that showFieldErrors reads.
     */
    HashMap<String, String> errMap;


    /**
     * Assigned only when setPartKitObjet has to build a fresh PartIntl list.
     */
    List<PartIntl> partIntlsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_add_part_kit_item);
        // Views must be bound before listeners are attached and before checkForMode fills the
        // fields in edit mode.
        intializaViews();
        txtcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtpartsearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPartCodes();
            }
        });

        // -12 is only the fallback when "POS" is absent; checkForMode treats it as neither add nor
        // edit.
        itemPosition = getIntent().getIntExtra("POS", -12);
        // Runs after the views are bound, because edit mode writes into editpartcode,
        // partNameValue and editqty.
        checkForMode();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Old error labels are hidden first, so only the errors of this attempt
                        // stay visible.
                        clearFieldErrors();
                        setPartKitObjet();
            }
        });

        // Errors already held in the shared ValidationsMap are shown on open, after any edit-mode
        // values are filled in.
        checkForFieldLevelErrors();
    }

    /**
     * Each nested check guards a null singleton or a null map; an empty map shows nothing.
     */
    private void checkForFieldLevelErrors() {
        if(ValidationsMap.getInstance() != null) {
            if (ValidationsMap.getInstance().getClientErrorMap() != null) {
                if (ValidationsMap.getInstance().getClientErrorMap().size() > 0) {
                    showFieldErrors(ValidationsMap.getInstance().getClientErrorMap());
                }
            }
        }
    }

    /**
     * Reads only the keys "txterrqty" and "partKitItems_0_part_code" and ignores any others. A
     * label whose key is missing keeps its current visibility and text.
     */
    private void showFieldErrors(HashMap<String, String> fieldErrMap) {
        if(fieldErrMap.containsKey("txterrqty")){
            txterrqty.setText(fieldErrMap.get("txterrqty"));
            txterrqty.setVisibility(View.VISIBLE);
        }

        if(fieldErrMap.containsKey("partKitItems_0_part_code")){
            partKitItems_0_part_code.setText(fieldErrMap.get("partKitItems_0_part_code"));
            partKitItems_0_part_code.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only hides the labels; their text stays until showFieldErrors sets it again.
     */
    private void clearFieldErrors() {
        txterrqty.setVisibility(View.GONE);
        partKitItems_0_part_code.setVisibility(View.GONE);
    }

    private void intializaViews() {
        txtcross = (TextView) findViewById(R.id.txtcross);
        // Font loaded from the app's assets and applied to the close label and the search label.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        txtcross.setTypeface(typeFace);
        layoutheader = (LinearLayout) findViewById(R.id.layoutheader);
        txtcross = (TextView) findViewById(R.id.txtcross);

        txtcomments = (TextView) findViewById(R.id.txtcomments);
        layout_partcode = (LinearLayout) findViewById(R.id.layout_partcode);
        txtpartcode = (TextView) findViewById(R.id.txtpartcode);
        purLocSearchLayout = (LinearLayout) findViewById(R.id.purLocSearchLayout);
        editpartcode = (EditText) findViewById(R.id.editpartcode);

        txtpartsearchimg = (TextView) findViewById(R.id.txtpartsearchimg);
        txtpartsearchimg.setTypeface(typeFace);

        layout_suppliername = (LinearLayout) findViewById(R.id.layout_suppliername);
        partName = (TextView) findViewById(R.id.partName);
        partNameValue = (TextView) findViewById(R.id.partNameValue);
        viewqtyadd = findViewById(R.id.viewqtyadd);
        txtqty = (TextView) findViewById(R.id.txtqty);
        txterrqty = (TextView) findViewById(R.id.txterrqty);
        partKitItems_0_part_code = (TextView) findViewById(R.id.partKitItems_0_part_code);

        qtylayout = (LinearLayout) findViewById(R.id.qtylayout);
        editqty = (EditText) findViewById(R.id.editqty);

        txtadd = (TextView) findViewById(R.id.txtadd);
        btn_add = (Button) findViewById(R.id.btn_add);

        // Branding colours are applied only once every view they touch has been bound.
        CXBranding.getInstance().setActionBarColor(this, layoutheader);
        CXBranding.getInstance().setButtonColor(this, btn_add);

        CXBranding.getInstance().setActionBarBackArrowColor(this, txtcross);

        CXBranding.getInstance().setActionBarTitleColor(this, txtcomments);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);

    }

    // A position of -1 means a new item is added; a position >= 0 edits a copy of an existing
    // item, which replaces it in the list only once it is valid.
    private void checkForMode() {
        if(itemPosition >= 0) {
            // The Gson round trip serializes the list entry and parses it back, so the result is a
            // separate object graph that shares no references with the list entry.
            partKitItem = new Gson().fromJson(new Gson().toJson(PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().get(itemPosition)), PartKitItem.class);
            prepopulateData();
        } else if(itemPosition == -1){
            partKitItem = new PartKitItem();
        }
    }

    /**
     * Fills the form from the item copy: the part code, the name of the first PartIntl, and the
     * quantity through BigDecimal.toString (for example 2.50 shows as "2.50"). Fields whose source
     * value is null keep their layout defaults.
     */
    private void prepopulateData() {
        if(partKitItem != null) {
            if(partKitItem.getPart() != null) {
                if(partKitItem.getPart().getCode() != null) {
                    editpartcode.setText(partKitItem.getPart().getCode());
                }
            }
        }

        if(partKitItem.getPart() != null) {
            if(partKitItem.getPart().getPartIntl() != null && !partKitItem.getPart().getPartIntl().isEmpty()) {
                if(partKitItem.getPart().getPartIntl().get(0).getName() != null) {
                    partNameValue.setText(partKitItem.getPart().getPartIntl().get(0).getName());
                }
            }
        }

        if(partKitItem.getPartQty() != null) {
            editqty.setText(partKitItem.getPartQty().toString());
        }
    }

    /**
     * Builds a "Part" search request with a single CONTAINS condition on search_text set to
     * whatever is typed, so empty text sends an empty value. The request is sent to the lookup
     * activity as JSON, and onActivityResult receives the answer under request code 3639.
     */
    private void getPartCodes() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setCondition("CONTAINS");
        attribute1.setName("search_text");
        attribute1.setValue(editpartcode.getText().toString());
        attributes.add(attribute1);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("Part");


        Intent intent = new Intent(this, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // Settings passed to the lookup activity along with the serialized request.
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "partsinfo.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartInfoAddPartKitItemActivity.this, LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        mBundle.putString("sb_img_font", getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        mBundle.putString("sb_name", "Part#");
        intent.putExtras(mBundle);
        // 3639 is the code that onActivityResult checks before it reads the selection.
        startActivityForResult(intent, 3639);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the part lookup are handled; a cancelled lookup leaves the form
        // unchanged.
        if (requestCode == 3639 && resultCode == Activity.RESULT_OK) {
            // "item_selected" carries the chosen row as HomeList JSON.
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            // Stays "" when no attribute is named "master_Code", and the fetch is still sent with
            // that empty code.
            String masterCode = "";
            Attributes[] attributes = homeListItem.getAttributes();
            // When several attributes are named "master_Code", the last one wins.
            for (int i = 0; i < attributes.length; i++) {
                String attributeName = attributes[i].getName();
                String attributeValue = attributes[i].getValue();

                switch (attributeName) {
                    case "master_Code":
                        masterCode = attributeValue;
                        break;
                }

            }
            updatePartDetails(masterCode);
        }
    }

    /**
     * Sends the master code to GetPartInfoAsyncPost on AsyncTaskManager's thread pool when the
     * network is available. Otherwise it shows an info dialog. The listener fills the form from
     * the first item of a SUCCESS response and ignores any other status.
     */
    private void updatePartDetails(String masterCode) {
        AsyncTaskListener partDetailListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response, or one without meta, is dropped without any message to the
                // user.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {

                    Gson gson = new Gson();
                    // The status is compared ignoring case, so "success" is accepted too.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        try {
                            // Only the first item is used; turning it back into JSON and then into
                            // a Part converts the generic item into the Part type.
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            Part part = new Gson().fromJson(jsonString, Part.class);
                            if (part != null) {
                                if (part.getCode() != null) {
                                    editpartcode.setText(part.getCode());
                                }

                                // Only the name of the first PartIntl is shown.
                                if(part.getPartIntl().size() > 0 && part.getPartIntl().get(0).getName() != null) {
                                    partNameValue.setText(part.getPartIntl().get(0).getName());
                                }

                                // Writes the quantity field's own text back, so its value does not
                                // change.
                                if(editqty.getText()!= null && editqty.getText().toString() != null) {
                                    editqty.setText(editqty.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        // Request keys that GetPartInfoAsyncPost receives in its bundle.
        Bundle reqBundle = new Bundle();
        reqBundle.putString("code", masterCode);
        reqBundle.putBoolean("ISPARTS", true);
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new GetPartInfoAsyncPost(this, reqBundle, partDetailListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            // The dialog is shown on PartsCatalogSpecs' activity instance rather than on this
            // activity.
            CommonUtilities.getInstance().showDialog(
                    PartsCatalogSpecs.getInstance().getActivityInstance(),
                    null, PartsCatalogSpecs
                            .getInstance()
                            .getActivityInstance()
                            .getString(R.string.INFO),
                    PartsCatalogSpecs.getInstance().getActivityInstance()
                            .getString(R.string.Label_netWorkMsg),
                    PartsCatalogSpecs.getInstance().getActivityInstance()
                            .getString(R.string.OK));
        }
    }

    /**
     * Called only when both required fields are non-empty. Add mode appends to the list and edit
     * mode replaces the entry at itemPosition; both then finish with RESULT_OK. A duplicate shows
     * a toast and keeps the screen open so the user can change the code.
     */
    private void addPartKitItem() {
        if(partKitItem != null) {
            if (itemPosition == -1) {
                if (!isAlredyExists(partKitItem)) {

                    PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().add(partKitItem);
                    updateItems();
                } else {
                    Toast.makeText(this, "Part kit item already exists", Toast.LENGTH_LONG).show();
                }
            } else if (itemPosition >= 0) {
                // The edited item itself is left out of the count, so any match is a duplicate.
                if (!isAlredyExists(partKitItem)) {
                    PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().set(itemPosition, partKitItem);
                    updateItems();
                } else {
                    Toast.makeText(this, "Part kit item already exists", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The result intent carries no data, so the caller has to read the changed shared list itself.
     */
    private void updateItems() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();

    }

    /**
     * Tells whether an item's part code equals the given one, ignoring case, leaving out the item
     * being edited (at itemPosition). Each item in the list and the given item must have a part
     * with a non-null code. For example, codes "AB1", "ab1" and "X" checked against "Ab1" give
     * true.
     */
    private boolean isAlredyExists(PartKitItem partKitItem) {
        int i = 0;
        boolean isExists = false;
        for(i = 0; i < PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().size(); i++) {
            // In add mode itemPosition is -1, so no index is skipped and every entry in the list
            // is compared.
            if(i != itemPosition && PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().get(i).getPart().getCode().equalsIgnoreCase(partKitItem.getPart().getCode())) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * Copies the fields into partKitItem first and validates afterwards. Add mode builds a new
     * Part, while edit mode writes into the Part of the item's copy.
     */
    private void setPartKitObjet() {
        if(partKitItem != null) {
            Part part = null;
            // A new Part means a code left empty stays null; in edit mode an empty field keeps the
            // copy's previous code.
            if (itemPosition == -1) {
                part = new Part();
            } else if (itemPosition >= 0) {
                part = partKitItem.getPart();
            }

            if (editpartcode.getText().toString() != null && !editpartcode.getText().toString().isEmpty()) {
                part.setCode(editpartcode.getText().toString());
            }

            // The shown name goes into the first PartIntl. If the list is missing or empty, or its
            // first entry is null, it is replaced by a new one-entry list.
            if (partNameValue.getText().toString() != null) {
                if (part.getPartIntl() != null && part.getPartIntl().size() > 0 && part.getPartIntl().get(0) != null) {
                    part.getPartIntl().get(0).setName(partNameValue.getText().toString());
                } else {
                    partIntlsList = new ArrayList<PartIntl>();
                    PartIntl partIntl = new PartIntl();
                    partIntl.setName(partNameValue.getText().toString());
                    partIntlsList.add(partIntl);
                    part.setPartIntl(partIntlsList);
                }
            }

            if (part != null) {
                partKitItem.setPart(part);
            }

            if (editqty.getText().toString() != null && !editqty.getText().toString().isEmpty()) {
                // The quantity text is parsed as a BigDecimal; for example "2.5" gives 2.5 and "3"
                // gives 3.
                partKitItem.setPartQty(new BigDecimal(editqty.getText().toString()));
            }

            if (partKitItem != null) {

                // A new map for each attempt keeps errors from an earlier click from carrying
                // over.
                errMap = new HashMap<String, String>();

                // Validation runs after the copy, so partKitItem may already hold the new values
                // while errors are shown; the shared list changes only through addPartKitItem.
                if (editqty.getText() == null || editqty.getText().toString().isEmpty()) {
                    errMap.put("txterrqty", "Valid Part Qty required");
                }

                if (editpartcode.getText() == null || editpartcode.getText().toString().isEmpty()) {
                    errMap.put("partKitItems_0_part_code", "Valid Part # required");
                }

                if (errMap.size() > 0) {
                    // The click handler already runs on the UI thread, so runOnUiThread runs this
                    // Runnable right away.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            showFieldErrors(errMap);
                        }
                    });
                }else {
                    // Reached only when both the quantity and the part code are non-empty.
                    addPartKitItem();
                }

            }
        }
    }
}
