/*
 * Lets the user pick a product SKU by walking a tree of brands, then categories for the chosen
 * brand, then models for that brand and category, then product attributes that can nest level
 * under level. Each level first reads its result-column definition from the offline store. If none
 * is stored, it fetches one through Attributes and saves it, then shows cached rows or posts a
 * search to /generic/searchResults. A tap on a row stores headerKey and headerValue and opens the
 * next level; when that level's rows appear, updateProductSkuDetail adds the header to the
 * horizontal selection bar. A tap on the bar cuts the path back to that level. Submit joins the
 * headers and the last tapped row with pipes and returns them as the sku and skuDesc extras.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.dyadapters.TreeListAdapter;
import com.selvimex.dyadapters.TreeViewAttributeAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreeViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set to the activity in onCreate and handed to adapters, branding calls and the offline
     * store.
     */
    public Context context;
    /**
     * Glyph font loaded once in onCreate and passed to every list adapter, the row check icon and
     * the close icon.
     */
    public Typeface typeFace;
    TextView textrecordid;
    TextView txtheader;
    public TextView text_cross_Image;
    /**
     * Result-column definitions per level. Each is read from the offline store under the level's
     * entity name or filled by attributesListener. When present, it becomes the resultDefn
     * attribute list of that level's search; when absent, the search sends an empty list.
     */
    ResultAttribute[] brandResultAttr;
    ResultAttribute[] categoryResultAttr;
    ResultAttribute[] modelResultAttr;
    ResultAttribute[] prodAttributeResultAttr;
    /**
     * Shared request bundle for the row searches, cleared before each one is built. The definition
     * fetches build their own local bundles instead.
     */
    Bundle bundle = new Bundle();
    /**
     * Never changed in the shown code, so with pageSize 1000 each search asks only for the first
     * page of up to 1000 rows.
     */
    private int pageIndex = 1;
    /**
     * Names the level waiting for its definition: "brand", "category", "model" or
     * "prodAttributes". attributesListener reads it to know which array to fill and which show
     * method to call next. Only the latest pending level is remembered.
     */
    String resultAttributesToListen = "";
    /**
     * Id values of the current path. Brand and category ids come from attribute index 1 of the
     * tapped row. They key the caches and fill the FILTERBRAND and FILTERCATEGORY filters.
     */
    private String selectedBrand = "";
    private String selectedCategory = "";
    /**
     * Id whose product attributes are shown: a model's attribute index 2 for the top level, or a
     * tapped attribute's id for its children.
     */
    private String selectedProdAttrId = "";
    /**
     * False when the product attribute level belongs to a model, true when it lists children of a
     * tapped product attribute. It picks which filters showProductAttributes sends.
     */
    boolean isSubProductAttr = false;
    /**
     * Row caches per level: categories keyed by brand id, models by brand and category id,
     * product attributes by the model's or parent attribute's id. Only successful fetches fill
     * them, and entries are kept for the life of the activity.
     */
    HashMap<String, HomeList[]> categoryHomeListMap = new HashMap<>();
    HashMap<String, HomeList[]> modelHomeListMap = new HashMap<>();
    HashMap<String, HomeList[]> productAttributesHomeListMap = new HashMap<>();
    /**
     * Path taken so far, in tap order. Each key is a row's display text and each value its id.
     * Insertion order keeps bar positions equal to level depth, which the bar click handler relies
     * on. Putting a key that is already present keeps its first position and only replaces the
     * value.
     */
    LinkedHashMap<String, String> selectionHeaders = new LinkedHashMap<String, String>();
    /**
     * Entity of the level being loaded, set by each get method. attributesListener saves a fetched
     * definition under it, so it must still name the pending level when that answer arrives.
     */
    private String entityName;
    HorizontalListView treeSelectionList;
    /**
     * Copy of the selectionHeaders keys that backs the bar adapter. It is rebuilt, together with a
     * new adapter, whenever the path changes.
     */
    ArrayList<String> displayHeaders = new ArrayList<String>();
    ArrayAdapter<String> treeSelectionAdapter;
    private Gson gson = new Gson();
    private Button btnSubmit;
    /**
     * Header pending for the tap that opened the next level. updateProductSkuDetail puts it into
     * selectionHeaders only once rows arrive, so a failed or non-success fetch leaves the path
     * unchanged.
     */
    private String headerKey = "";
    private String headerValue = "";

    private Toolbar toolbar;
    private TreeListAdapter adapter;
    private ListView listView;
    /**
     * Brand rows are fetched once and then reused on later visits to the brand level. After a
     * conditional match, this array holds just the matching brand.
     */
    private HomeList brandHomeList[];
    private HomeList categoryHomeList[];
    private HomeList modelHomeList[];
    TreeViewAttributeAdapter treeViewAttributeAdapter;
    /**
     * Optional brand code from the launching intent. When non-blank, the fetched brand list is cut
     * down to the brand whose code attribute matches it, ignoring case.
     */
    private String conditionalDisplayTreeValue = "";

    /**
     * Wires views and listeners, reads the optional brand code, sets up the custom action bar and
     * starts at the brand level.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_structure_layout);
        context = this;

        // The extra is optional; without it no brand narrowing happens.
        if (getIntent() != null && getIntent().getExtras() != null) {
            conditionalDisplayTreeValue = getIntent().getExtras().getString("conditionalDisplayTreeValue");
        }

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        treeSelectionList = (HorizontalListView) findViewById(R.id.treeSelectionList);
        // selectionHeaders is still empty here, so the bar starts with no entries.
        displayHeaders = new ArrayList<String>(selectionHeaders.keySet());
        treeSelectionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, displayHeaders);
        treeSelectionList.setAdapter(treeSelectionAdapter);

        treeSelectionList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A tap on the selection bar drops the tapped header and every header after it, as
                // its level is shown again to be picked anew. The sublist is a view of
                // displayHeaders, which is a separate copy of the keys, so removing from
                // selectionHeaders does not disturb this loop.
                List<String> clearedHeaders = displayHeaders.subList(position, treeSelectionAdapter.getCount());
                for (String key : clearedHeaders)
                    selectionHeaders.remove(key);
                // Rebuilt from the shortened map, so it now holds the first position headers.
                // Example: a path [Acme, Tools, M1] tapped at position 1 removes Tools and M1 and
                // leaves [Acme].
                displayHeaders = new ArrayList<String>(selectionHeaders.keySet());
                // The header that led to the level shown again is now the last one, so a cached
                // level putting it again changes nothing.
                if (position > 0) {
                    // Continuing the example, headerKey becomes Acme with its brand id.
                    // showCategories later puts that pair again, which leaves the bar as [Acme].
                    headerKey = displayHeaders.get(position - 1);
                    headerValue = selectionHeaders.get(headerKey);
                }
                // A product attribute level shown again is the one under that header: the model's
                // top-level attributes, or a parent attribute's children.
                if (position > 2) {
                    selectedProdAttrId = headerValue;
                    // Example: a bar [brand, category, model, A, B] tapped at 4 sets
                    // selectedProdAttrId to A's id with isSubProductAttr true, which reloads A's
                    // children. Tapped at 3, it uses the model's id with isSubProductAttr false,
                    // which reloads the model's top-level attributes.
                    isSubProductAttr = position > 3;
                }
                // A new adapter is built because the old one still wraps the previous list object.
                treeSelectionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, displayHeaders);
                treeSelectionList.setAdapter(treeSelectionAdapter);
                treeSelectionAdapter.notifyDataSetChanged();
                // The bar position picks the level to reload: 0 brands, 1 categories, 2 models,
                // anything higher product attributes. Categories and models reload from the
                // selectedBrand and selectedCategory still held, which the remaining headers name.
                if (position == 0) {
                    showBrands();
                } else if (position == 1) {
                    getCategories();
                } else if (position == 2) {
                    getModels();
                } else {
                    getProdAttributes();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayHeaders != null) {
                    // Example: headers [Acme Corp, Tools] give sku "AcmeCorp|Tools" and skuDesc
                    // "Acme Corp| Tools". List.toString separates entries with ", ", and only the
                    // sku string has its spaces stripped.
                    String str = displayHeaders.toString().replace(" ", "");
                    String strDesc = displayHeaders.toString();
                    str = str.substring(1, str.length() - 1).replace(",", "|");
                    strDesc = strDesc.substring(1, strDesc.length() - 1).replace(",", "|");

                    // selectedPosition is the last row tapped on the level now shown. Every level
                    // load resets it to -1, so a row is appended only if it was picked on the
                    // current level. Its text comes from the adapter item's toString, trimmed for
                    // sku only.
                    if (selectedPosition != -1 && listView != null && listView.getAdapter() != null && listView.getAdapter().getItem(selectedPosition) != null) {
                        String selPosVal = listView.getAdapter().getItem(selectedPosition).toString().trim();
                        if (selPosVal != null) {
                            str = str + "|" + selPosVal;
                            strDesc = strDesc + "|" + listView.getAdapter().getItem(selectedPosition).toString();
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("sku", str.trim());
                    intent.putExtra("skuDesc", strDesc);
                    // Both extras go back with RESULT_OK to the activity that started this one for
                    // a result.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Branding colours the toolbar before it becomes the support action bar. setUpActionBar
        // then replaces the toolbar's title area with a custom view.
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);

        setSupportActionBar(toolbar);

        setUpActionBar();
        // Start at the brand level; every deeper level follows from row taps or bar taps.
        showBrands();
    }

    /**
     * Reads the brand definition from the offline store. If one is present it goes straight to
     * getBrands. Otherwise it asks Attributes for the definition, and attributesListener calls
     * getBrands once the definition is saved. If that request does not succeed, no brand list
     * appears.
     */
    private void showBrands() {
        entityName = "BrandPanel";
        String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
        brandResultAttr = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
        }.getType());

        if (brandResultAttr != null && brandResultAttr.length > 0) {
            getBrands();
        } else {
            resultAttributesToListen = "brand";
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            attributes.getAttributes(this, bundle);
        }
    }

    /**
     * Shows brand rows. It uses memory when a non-empty brandHomeList is held, and otherwise posts
     * a BrandPanel search. Brands carry no filter, so one list serves every visit to this level.
     */
    private void getBrands() {
        // Same as brandHomeList being non-null and non-empty. No header is added at the brand
        // level, in this branch or after the fetch, since no tap leads to it.
        if (brandHomeList != null && (brandHomeList == null || brandHomeList.length > 0)) {
            selectedPosition = -1;
            listView.setTag("brandListView");
            adapter = new TreeListAdapter(context, brandHomeList, typeFace);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        } else {
            bundle.clear();
            try {
                // Request body: entityName, pageIndex, pageSize 1000, one search attribute with
                // condition CONTAINS, and resultDefn listing the columns to return.
                JSONObject mainObj = new JSONObject();
                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("value", "");
                attributesObj.put("condition", "CONTAINS");
                attributes.put(attributesObj);
                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();
                entityName = "BrandPanel";

                // Each stored ResultAttribute is copied field by field into a
                // SearchResponseAttribute and serialized by Gson, giving the resultDefn attribute
                // list. The same copy is repeated for every level.
                if (brandResultAttr != null && brandResultAttr.length > 0) {
                    SearchMeta meta = new SearchMeta();
                    List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
                    for (ResultAttribute item : brandResultAttr) {
                        SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                        searchResponseAttribute.setName(item.getName());
                        searchResponseAttribute.setType(item.getType());
                        searchResponseAttribute.setLabel(item.getLabel());
                        searchResponseAttribute.setHidden(item.getHidden());
                        searchResponseAttribute.setActive(item.getActive());
                        searchResponseAttribute.setSortable(item.getSortable());
                        searchResponseAttribute.setLabelCode(item.getLabelCode());
                        searchResponseAttribute.setDisplayType(item.getDisplayType());
                        searchResponseAttribute.setAlignment(item.getAlignment());
                        searchResponseAttribute.setSearchable(item.getSearchable());
                        responseAttributes.add(searchResponseAttribute);
                    }
                    meta.setAttributes(responseAttributes);
                    resultDefAttributes = new JSONArray(new Gson().toJson(meta.getAttributes()));
                }
                resultDefn.put("attributes", resultDefAttributes);
                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", pageIndex);
                mainObj.put("pageSize", 1000);
                mainObj.put("attributes", attributes);
                mainObj.put("resultDefn", resultDefn);
                String jsonobj = mainObj.toString();

                bundle.putString("URL", "/generic/searchResults");
                bundle.putString("postString", jsonobj);

                // The post runs asynchronously. Its answer reaches OnTaskCompleted, where any
                // exception thrown while building the list is only printed.
                new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    // Only a SUCCESS status fills the list; other statuses go to
                                    // handleFailureData. A null response or a null meta does
                                    // nothing.
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            selectedPosition = -1;
                                            // Items are turned into JSON and back to convert the
                                            // generic item list into typed HomeList rows.
                                            brandHomeList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);

                                            // Narrow the brand list to the one whose code matches the requested value
                                            if (conditionalDisplayTreeValue != null && !conditionalDisplayTreeValue.trim().isEmpty() && brandHomeList.length > 0) {
                                                // The search stops at the first row with a non-empty
                                                // code attribute equal to the value, ignoring case.
                                                // Example: the value "ab" matches a row whose code
                                                // is "AB", leaving a one-row list. With no match,
                                                // the full list is kept.
                                                boolean isBrandMatched = false;
                                                for (int pos = 0; pos < brandHomeList.length; pos++) {
                                                    if (brandHomeList[pos] != null && brandHomeList[pos].getAttributes() != null) {
                                                        for (int k = 0; k < brandHomeList[pos].getAttributes().length; k++) {
                                                            if (brandHomeList[pos].getAttributes()[k] != null && brandHomeList[pos].getAttributes()[k].getName() != null && brandHomeList[pos].getAttributes()[k].getValue() != null && !brandHomeList[pos].getAttributes()[k].getValue().trim().isEmpty()) {
                                                                if (brandHomeList[pos].getAttributes()[k].getName().equalsIgnoreCase("code") && brandHomeList[pos].getAttributes()[k].getValue().equalsIgnoreCase(conditionalDisplayTreeValue)) {
                                                                    HomeList tempLists[] = {brandHomeList[pos]};
                                                                    brandHomeList = tempLists;
                                                                    isBrandMatched = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (isBrandMatched) {
                                                        break;
                                                    }
                                                }

                                            }
                                            // The tag tells onItemClick which level the list now
                                            // shows.
                                            listView.setTag("brandListView");
                                            adapter = new TreeListAdapter(context, brandHomeList, typeFace);
                                            listView.setAdapter(adapter);
                                        }
                                    } else {
                                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the default title and home views and shows the custom action bar layout at full size.
     * It colours the layout from branding and makes the cross icon close the activity without
     * setting a result.
     */
    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View customViewActionBar = mInflater.inflate(R.layout.actionbar_so_edit_layout, null);
        textrecordid = (TextView) customViewActionBar.findViewById(R.id.txtrecordid);
        txtheader = (TextView) customViewActionBar.findViewById(R.id.txtheading);
        text_cross_Image = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);
        text_cross_Image.setTypeface(typeFace);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customViewActionBar, params);
        CXBranding.getInstance().setActionBarTitleColor(context, txtheader);
        CXBranding.getInstance().setActionBarBackArrowColor(context, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(context, textrecordid);
        CXBranding.getInstance().setActionBarColor(context, customViewActionBar);
        textrecordid.setText("Product SKU Information");
        // The cast requires the text's parent in the layout to be a LinearLayout. Weight 0 stops
        // the text from taking a share of the spare width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textrecordid.getLayoutParams();
        layoutParams.weight = 0.0f;
        textrecordid.setLayoutParams(layoutParams);

        text_cross_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Adds the header for the tap that led to this level. It is called once the next level's rows
     * have arrived from a fetch or are shown from the cache.
     */
    private void updateProductSkuDetail() {
        selectionHeaders.put(headerKey, headerValue);
        // Rebuilding the list and the adapter keeps the bar in step with the map.
        displayHeaders = new ArrayList<String>(selectionHeaders.keySet());
        treeSelectionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, displayHeaders);
        treeSelectionList.setAdapter(treeSelectionAdapter);
        treeSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Receives a fetched column definition, saves it under entityName and resumes the level named
     * by resultAttributesToListen. It takes the definition from the first item's search entity
     * definition when that has result attributes. Otherwise it uses the first item's own non-empty
     * result attributes.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    // Only a SUCCESS status stores a definition and continues. On any other status
                    // the brand or category definition is cleared, the model and product attribute
                    // ones are left alone, and no level is loaded.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                        if (definition != null && definition.getResultAttributes() != null) {
                            if (definition.getResultAttributes() != null) {
                                // Once saved, the next visit to this level reads the definition
                                // offline and skips this request.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(definition.getResultAttributes()));
                            }
                            // resultAttributesToListen holds a single level name, so at most one
                            // of these branches runs.
                            if (resultAttributesToListen.equalsIgnoreCase("brand")) {
                                brandResultAttr = definition.getResultAttributes();
                                getBrands();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("category")) {
                                categoryResultAttr = definition.getResultAttributes();
                                showCategories();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("model")) {
                                modelResultAttr = definition.getResultAttributes();
                                showModels();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("prodAttributes")) {
                                prodAttributeResultAttr = definition.getResultAttributes();
                                showProductAttributes();
                            }

                        } else if (searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                            if (searchAttributes[0].getResultAttributes() != null) {
                                // Same save and resume steps as above, with the definition taken
                                // from the first item itself.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(searchAttributes[0].getResultAttributes()));
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("brand")) {
                                brandResultAttr = searchAttributes[0].getResultAttributes();
                                getBrands();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("category")) {
                                categoryResultAttr = searchAttributes[0].getResultAttributes();
                                showCategories();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("model")) {
                                modelResultAttr = searchAttributes[0].getResultAttributes();
                                showModels();
                            }
                            if (resultAttributesToListen.equalsIgnoreCase("prodAttributes")) {
                                prodAttributeResultAttr = searchAttributes[0].getResultAttributes();
                                showProductAttributes();
                            }
                        }
                    } else {
                        // A failed definition fetch leaves the current list and path as they were.
                        if (resultAttributesToListen.equalsIgnoreCase("brand")) {
                            brandResultAttr = null;
                        }
                        if (resultAttributesToListen.equalsIgnoreCase("category")) {
                            categoryResultAttr = null;
                        }
                    }
                }
            }
        }
    };

    /**
     * Row last tapped on the current level, reset to -1 by each level load and read by Submit.
     */
    private int selectedPosition = -1;

    /**
     * Handles a tap on a list row. It shows the row's check icon, records the id and header for
     * the level named by the list tag, then loads the next level.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String tag = (String) listView.getTag();
        // Recorded before the attribute checks, so even a row ignored below is the one Submit
        // appends.
        selectedPosition = position;
        TextView checkIcon = (TextView) view.findViewById(R.id.txtCheck);
        checkIcon.setTypeface(typeFace);
        checkIcon.setVisibility(View.VISIBLE);

        switch (tag) {
            case "brandListView":
                if (brandHomeList != null && brandHomeList.length > 0 && brandHomeList[position].getAttributes() != null && brandHomeList[position].getAttributes().length > 1) {
                    // Brand and category rows use attribute 0 as display text and attribute 1 as
                    // id. The id here becomes selectedBrand, which keys the category cache and
                    // filters the category search.
                    selectedBrand = brandHomeList[position].getAttributes()[1].getValue();
                    headerKey = brandHomeList[position].getAttributes()[0].getValue();
                    headerValue = brandHomeList[position].getAttributes()[1].getValue();
                    adapter.notifyDataSetChanged();
                    getCategories();
                } else {
                    return;
                }
                break;
            case "categoryListView":
                // Category rows are read back from the cache under selectedBrand, the key
                // showCategories stored them under.
                if (categoryHomeListMap.get(selectedBrand) != null && categoryHomeListMap.get(selectedBrand).length > 0 && categoryHomeListMap.get(selectedBrand)[position].getAttributes() != null && categoryHomeListMap.get(selectedBrand)[position].getAttributes().length > 1) {
                    selectedCategory = categoryHomeListMap.get(selectedBrand)[position].getAttributes()[1].getValue();
                    headerKey = categoryHomeListMap.get(selectedBrand)[position].getAttributes()[0].getValue();
                    headerValue = categoryHomeListMap.get(selectedBrand)[position].getAttributes()[1].getValue();
                    adapter.notifyDataSetChanged();
                    getModels();
                } else {
                    return;
                }
                break;
            case "modelListView":
                // Models need at least three attributes. Attribute 0 is the display text and
                // attribute 2 is the id whose product attributes come next. That id is also the
                // header value, so a bar tap can reload them.
                if (modelHomeListMap.get(selectedBrand + "|" + selectedCategory) != null && modelHomeListMap.get(selectedBrand + "|" + selectedCategory).length > 0 && modelHomeListMap.get(selectedBrand + "|" + selectedCategory)[position].getAttributes() != null && modelHomeListMap.get(selectedBrand + "|" + selectedCategory)[position].getAttributes().length > 2) {
                    selectedProdAttrId = modelHomeListMap.get(selectedBrand + "|" + selectedCategory)[position].getAttributes()[2].getValue();
                    isSubProductAttr = false;
                    headerKey = modelHomeListMap.get(selectedBrand + "|" + selectedCategory)[position].getAttributes()[0].getValue();
                    headerValue = modelHomeListMap.get(selectedBrand + "|" + selectedCategory)[position].getAttributes()[2].getValue();
                    adapter.notifyDataSetChanged();
                    getProdAttributes();
                } else {
                    return;
                }
                break;
            case "prodAttrListView":
                // A product attribute row leads to its children. Its id becomes the parent filter
                // and isSubProductAttr is set, so the descent continues as deep as the data
                // returns rows.
                selectedProdAttrId = treeViewAttributeAdapter.getAttributeID(position);
                headerKey = treeViewAttributeAdapter.getAttributeDesc(position);
                headerValue = treeViewAttributeAdapter.getAttributeID(position);
                isSubProductAttr = true;
                treeViewAttributeAdapter.notifyDataSetChanged();
                getProdAttributes();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the ProductAttributeLookup definition from the offline store, or fetches it through
     * Attributes. Either way it continues in showProductAttributes.
     */
    private void getProdAttributes() {
        entityName = "ProductAttributeLookup";
        String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
        prodAttributeResultAttr = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
        }.getType());

        if (prodAttributeResultAttr != null && prodAttributeResultAttr.length > 0) {
            showProductAttributes();
        } else {
            resultAttributesToListen = "prodAttributes";
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            attributes.getAttributes(this, bundle);
        }
    }

    /**
     * Shows the product attributes under selectedProdAttrId, from the cache or through a
     * ProductAttributeLookup search. It uses the attribute adapter, which gives onItemClick each
     * row's id and description.
     */
    private void showProductAttributes() {
        // Equivalent to a non-null, non-empty cached array for selectedProdAttrId. A cached level
        // is shown without a request, and its header is added as after a fetch.
        if (productAttributesHomeListMap.get(selectedProdAttrId) != null && (productAttributesHomeListMap.get(selectedProdAttrId) == null || productAttributesHomeListMap.get(selectedProdAttrId).length > 0)) {

            selectedPosition = -1;
            listView.setTag("prodAttrListView");
            treeViewAttributeAdapter = new TreeViewAttributeAdapter(context, productAttributesHomeListMap.get(selectedProdAttrId), typeFace);
            listView.setAdapter(treeViewAttributeAdapter);
            treeViewAttributeAdapter.notifyDataSetChanged();
            updateProductSkuDetail();
        } else {
            bundle.clear();
            try {

                JSONObject mainObj = new JSONObject();
                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                // A top-level request matches master_Id to the model's id and sends
                // attribute_ParentAttrCode with condition HNV.
                if (!isSubProductAttr) {
                    attributesObj.put("name", "master_Id");
                    attributesObj.put("value", "" + selectedProdAttrId);
                    attributesObj.put("condition", "EQ");
                } else {
                    attributesObj.put("name", "master_Id");
                    attributesObj.put("condition", "EQ");
                }
                attributes.put(attributesObj);

                JSONObject attributesObj1 = new JSONObject();
                if (!isSubProductAttr) {
                    attributesObj1.put("name", "attribute_ParentAttrCode");
                    attributesObj1.put("condition", "HNV");
                } else {
                    // A child request matches attribute_ParentAttrId to the tapped parent
                    // attribute's id.
                    attributesObj1.put("name", "attribute_ParentAttrId");
                    attributesObj1.put("value", "" + selectedProdAttrId);
                    attributesObj1.put("condition", "EQ");
                }
                attributes.put(attributesObj1);

                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();
                entityName = "ProductAttributeLookup";

                if (prodAttributeResultAttr != null && prodAttributeResultAttr.length > 0) {
                    SearchMeta meta = new SearchMeta();
                    List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
                    for (ResultAttribute item : prodAttributeResultAttr) {
                        SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                        searchResponseAttribute.setName(item.getName());
                        searchResponseAttribute.setType(item.getType());
                        searchResponseAttribute.setLabel(item.getLabel());
                        searchResponseAttribute.setHidden(item.getHidden());
                        searchResponseAttribute.setActive(item.getActive());
                        searchResponseAttribute.setSortable(item.getSortable());
                        searchResponseAttribute.setLabelCode(item.getLabelCode());
                        searchResponseAttribute.setDisplayType(item.getDisplayType());
                        searchResponseAttribute.setAlignment(item.getAlignment());
                        searchResponseAttribute.setSearchable(item.getSearchable());
                        responseAttributes.add(searchResponseAttribute);
                    }
                    meta.setAttributes(responseAttributes);
                    resultDefAttributes = new JSONArray(new Gson().toJson(meta.getAttributes()));
                }
                resultDefn.put("attributes", resultDefAttributes);
                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", pageIndex);
                mainObj.put("pageSize", 1000);
                mainObj.put("attributes", attributes);
                mainObj.put("resultDefn", resultDefn);

                String jsonobj = mainObj.toString();

                bundle.putString("URL", "/generic/searchResults");
                bundle.putString("postString", jsonobj);

                new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        // Rows are cached and shown only when checkForNulls finds
                                        // a row with an attribute_CodeName or attribute_Value
                                        // value. When none qualifies, nothing is cached, and the
                                        // current list and path stay. The tapped row then remains
                                        // the selection Submit appends.
                                        if (mizeResponse.getItems() != null && checkForNulls(mizeResponse.getItems())) {
                                            selectedPosition = -1;
                                            // Cached under the id that was searched, which a later
                                            // tap or bar tap on the same attribute reuses.
                                            productAttributesHomeListMap.put(selectedProdAttrId, gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class));
                                            listView.setTag("prodAttrListView");
                                            treeViewAttributeAdapter = new TreeViewAttributeAdapter(context, productAttributesHomeListMap.get(selectedProdAttrId), typeFace);
                                            listView.setAdapter(treeViewAttributeAdapter);
                                            treeViewAttributeAdapter.notifyDataSetChanged();
                                            updateProductSkuDetail();
                                        }
                                    } else {
                                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // True when any item carries a non-null code name or value attribute
    private boolean checkForNulls(List r) {
        boolean result = false;
        // Items are converted to HomeList the same way as in the callers, and the loop returns on
        // the first qualifying attribute. Example: a row whose attribute_Value is "Red" gives
        // true, and rows with only other attribute names give false.
        HomeList[] homeLists = gson.fromJson(gson.toJson(r), HomeList[].class);
        if (homeLists != null && homeLists.length > 0) {
            for (int i = 0; i < homeLists.length; i++) {
                for (com.selvimex.domain.home.Attributes attribute : homeLists[i].getAttributes()) {
                    if (attribute.getName() != null && (attribute.getName().equalsIgnoreCase("attribute_CodeName") || attribute.getName().equalsIgnoreCase("attribute_Value")) && attribute.getValue() != null) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the ModelPanel definition from the offline store, or fetches it through Attributes.
     * Either way it continues in showModels.
     */
    private void getModels() {
        entityName = "ModelPanel";
        String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
        modelResultAttr = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
        }.getType());

        if (modelResultAttr != null && modelResultAttr.length > 0) {
            showModels();
        } else {
            resultAttributesToListen = "model";
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            attributes.getAttributes(this, bundle);
        }
    }

    /**
     * Shows the models for the current brand and category, from the cache under "brand|category"
     * or through a filtered ModelPanel search.
     */
    private void showModels() {
        // Equivalent to a non-null, non-empty cached array for selectedBrand and selectedCategory.
        // A cached level is shown without a request, and its header is added as after a fetch.
        if (modelHomeListMap.get(selectedBrand + "|" + selectedCategory) != null && (modelHomeListMap.get(selectedBrand + "|" + selectedCategory) == null || modelHomeListMap.get(selectedBrand + "|" + selectedCategory).length > 0)) {
            selectedPosition = -1;
            listView.setTag("modelListView");
            adapter = new TreeListAdapter(context, modelHomeListMap.get(selectedBrand + "|" + selectedCategory), typeFace);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateProductSkuDetail();
        } else {
            bundle.clear();
            try {
                JSONObject mainObj = new JSONObject();
                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("value", "");
                attributesObj.put("condition", "CONTAINS");
                attributes.put(attributesObj);
                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();
                entityName = "ModelPanel";

                if (modelResultAttr != null && modelResultAttr.length > 0) {
                    SearchMeta meta = new SearchMeta();
                    List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
                    for (ResultAttribute item : modelResultAttr) {
                        SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                        searchResponseAttribute.setName(item.getName());
                        searchResponseAttribute.setType(item.getType());
                        searchResponseAttribute.setLabel(item.getLabel());
                        searchResponseAttribute.setHidden(item.getHidden());
                        searchResponseAttribute.setActive(item.getActive());
                        searchResponseAttribute.setSortable(item.getSortable());
                        searchResponseAttribute.setLabelCode(item.getLabelCode());
                        searchResponseAttribute.setDisplayType(item.getDisplayType());
                        searchResponseAttribute.setAlignment(item.getAlignment());
                        searchResponseAttribute.setSearchable(item.getSearchable());
                        responseAttributes.add(searchResponseAttribute);
                    }
                    meta.setAttributes(responseAttributes);
                    resultDefAttributes = new JSONArray(new Gson().toJson(meta.getAttributes()));
                }
                resultDefn.put("attributes", resultDefAttributes);

                // FILTERBRAND and FILTERCATEGORY narrow the search to the path's brand and
                // category ids.
                JSONArray filters = new JSONArray();
                JSONObject filter = new JSONObject();
                filter.put("key", "FILTERBRAND");
                filter.put("value", selectedBrand);
                JSONObject filter2 = new JSONObject();
                filter2.put("key", "FILTERCATEGORY");
                filter2.put("value", selectedCategory);
                filters.put(filter);
                filters.put(filter2);
                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", pageIndex);
                mainObj.put("pageSize", 1000);
                mainObj.put("attributes", attributes);
                mainObj.put("filters", filters);
                mainObj.put("resultDefn", resultDefn);

                String jsonobj = mainObj.toString();

                bundle.putString("URL", "/generic/searchResults");
                bundle.putString("postString", jsonobj);

                new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            selectedPosition = -1;
                                            modelHomeList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
                                            // Models are cached by brand and category id, as
                                            // they are filtered, and categories by brand id.
                                            modelHomeListMap.put(selectedBrand + "|" + selectedCategory, modelHomeList);
                                            // The tag switches onItemClick to the model branch for
                                            // the next tap.
                                            listView.setTag("modelListView");
                                            adapter = new TreeListAdapter(context, modelHomeListMap.get(selectedBrand + "|" + selectedCategory), typeFace);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            updateProductSkuDetail();
                                        }
                                    } else {
                                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the CategoryPanel definition from the offline store, or fetches it through Attributes.
     * Either way it continues in showCategories.
     */
    private void getCategories() {
        entityName = "CategoryPanel";
        String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
        categoryResultAttr = new Gson().fromJson(resDefnStr, new TypeToken<ResultAttribute[]>() {
        }.getType());

        if (categoryResultAttr != null && categoryResultAttr.length > 0) {
            showCategories();
        } else {
            resultAttributesToListen = "category";
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            attributes.getAttributes(this, bundle);
        }
    }

    /**
     * Shows the categories for selectedBrand, from the cache or through a CategoryPanel search
     * filtered by brand.
     */
    private void showCategories() {
        // Equivalent to a non-null, non-empty cached array for selectedBrand. A cached level is
        // shown without a request, and its header is added as after a fetch.
        if (categoryHomeListMap.get(selectedBrand) != null && (categoryHomeListMap.get(selectedBrand) == null || categoryHomeListMap.get(selectedBrand).length > 0)) {
            selectedPosition = -1;
            listView.setTag("categoryListView");
            adapter = new TreeListAdapter(context, categoryHomeListMap.get(selectedBrand), typeFace);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateProductSkuDetail();
        } else {
            bundle.clear();
            try {
                JSONObject mainObj = new JSONObject();
                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("value", "");
                attributesObj.put("condition", "CONTAINS");
                attributes.put(attributesObj);
                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();
                entityName = "CategoryPanel";

                if (categoryResultAttr != null && categoryResultAttr.length > 0) {
                    SearchMeta meta = new SearchMeta();
                    List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
                    for (ResultAttribute item : categoryResultAttr) {
                        SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                        searchResponseAttribute.setName(item.getName());
                        searchResponseAttribute.setType(item.getType());
                        searchResponseAttribute.setLabel(item.getLabel());
                        searchResponseAttribute.setHidden(item.getHidden());
                        searchResponseAttribute.setActive(item.getActive());
                        searchResponseAttribute.setSortable(item.getSortable());
                        searchResponseAttribute.setLabelCode(item.getLabelCode());
                        searchResponseAttribute.setDisplayType(item.getDisplayType());
                        searchResponseAttribute.setAlignment(item.getAlignment());
                        searchResponseAttribute.setSearchable(item.getSearchable());
                        responseAttributes.add(searchResponseAttribute);
                    }
                    meta.setAttributes(responseAttributes);
                    resultDefAttributes = new JSONArray(new Gson().toJson(meta.getAttributes()));
                }
                resultDefn.put("attributes", resultDefAttributes);

                // FILTERBRAND limits the categories to those of the tapped brand.
                JSONArray filters = new JSONArray();
                JSONObject filter = new JSONObject();
                filter.put("key", "FILTERBRAND");
                filter.put("value", selectedBrand);
                filters.put(filter);
                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", pageIndex);
                mainObj.put("pageSize", 1000);
                mainObj.put("attributes", attributes);
                mainObj.put("filters", filters);
                mainObj.put("resultDefn", resultDefn);

                String jsonobj = mainObj.toString();

                bundle.putString("URL", "/generic/searchResults");
                bundle.putString("postString", jsonobj);

                new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            selectedPosition = -1;
                                            // Cached under the brand id, so reopening this brand's
                                            // level, from the bar or another tap, skips the
                                            // request.
                                            categoryHomeList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);
                                            categoryHomeListMap.put(selectedBrand, categoryHomeList);
                                            listView.setTag("categoryListView");
                                            adapter = new TreeListAdapter(context, categoryHomeListMap.get(selectedBrand), typeFace);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            updateProductSkuDetail();
                                        }
                                    } else {
                                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the short descriptions of the failure meta's app messages in an info dialog, each
     * followed by a newline. Example: messages "A" and "B" give "A\nB\n". A string that does not
     * parse as Meta is only printed.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            // No dialog appears when the meta has no app messages.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


}
