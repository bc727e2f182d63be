/*
 * Builds JSON request bodies for a paged entity search. Each body is wrapped in a new Bundle under
 * "postString" and passed to an async task manager, and the finished response comes back through
 * OnTaskCompleted, which forwards it to the GlobalSearchListener. The constructors fix the state
 * for one search: the search key, the result columns, facet and query selections, product-filter
 * codes and two mode flags. Each getSearchResult overload combines that state with keys read from
 * the caller's Bundle and with the global filter model singleton. In the isFacetSearch overloads,
 * bool_string_concat_postdata chooses between one concatenated search_text attribute and a plain
 * CONTAINS attribute, and smartpanel removes the "filters" array.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener so an instance can be given as the callback to
 * GlobalSearchAsyncTaskManager, which reports the server response back to it.
 */
public class GloabalSearch implements AsyncTaskListener {

    /**
     * Type value sent with the master_UpdatedByName result column that is appended after the
     * caller's result columns.
     */
    public final String TYPE_STRING = "STRING";

    /**
     * JSON keys and condition values used in the attribute objects of every request. EQUALS sends
     * "EQ", and criteriaCondition carries "OR" or "AND" to say how an attribute combines with the
     * others.
     */
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String MAINAREA_STRING = "mainArea_string";
	public final String SUBAREA_STRING = "subArea_string";
    public final String BRANDCODE = "brandCodes";
    public final String CATEGORYCODE = "categoryCodes";
    public final String MODELS = "models";
    public final String VALUE = "value";
    public final String CRITERIACONDITION = "criteriaCondition";
    public final String DESCRIPTION = "description";
    public final String SEARCH_TEXT = "search_text";
    public final String CONDITION = "condition";
    public final String CONTAINS = "CONTAINS";
    public final String EQUALS = "EQ";
    public final String OR = "OR";
    public final String AND = "AND";
    public final String NAME = "name";
    public final String TYPE = "type";

    /**
     * Keys and sort directions for the sortAttributes array built by getRecentSearchResult, which
     * pairs ORDER with ORDER_DESC.
     */
    public final String KEY = "key";
    public final String ORDER = "order";
    public final String ORDER_DESC = "desc";
    public final String ORDER_ASC = "asc";
    public final String LAST_MODIFIED_DATE = "lastModified_date";
    public  final String SUBCATEGORY_CODE_STRING = "subcategoryCodes";

    /**
     * Public, and overwritten from the caller's Bundle on each search call before being copied
     * into the task Bundle. In the isFacetSearch overloads, true together with a non-blank
     * offlineServiceURL also adds selQueryParamsList to the task Bundle.
     */
    public boolean isFeatureFlag = false;
    public String offlineServiceURL = "";

    /**
     * Free text typed by the user. It is sent as the CONTAINS value and as "value" in the task
     * Bundle, and in the facet overloads the selected query labels are appended to it.
     */
    String searchKey;
    /**
     * Result columns. Each one becomes an entry of resultDefn.attributes in array order, and a
     * null array leaves that list empty.
     */
    ResultAttribute[] resultAttr;
    GlobalSearchListener globalSearchListener;
    /**
     * In the overload taking only isFacetSearch, outside concat mode and with isAAGCO_Client set,
     * the complaint and cause texts are sent as mainArea_string and subArea_string CONTAINS
     * attributes. A null value skips its attribute.
     */
    String complaint_value,reasonforrepair_value,cause_value;
    /**
     * Facet names asked of the server. A non-empty list is sent as the "facets" array.
     */
    public List<String> facetAttrs;
    /**
     * Selected facet values keyed by attribute name. Each entry is sent as an EQ STRING attribute
     * and is also copied into selQueryParamsList in offline mode.
     */
    HashMap<String,String> selFacetMapList;
    /**
     * Only its START_DATE and END_DATE keys are read. They build a DATETIME RANGE attribute and
     * the offline startDate and endDate parameters.
     */
    HashMap<String,String> selectedQueryList;
    /**
     * Labels appended after the search key to form the value that is sent and displayed. It starts
     * empty, but two constructors can replace it with whatever list they are given, including
     * null, which the loops check for.
     */
    List<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Taken from the isagco argument. Outside concat mode it adds the description attribute and
     * the main and sub area attributes.
     */
    private boolean isAAGCO_Client = false;
    /**
     * Concat mode switch. It is set from the constructor parameter named isAAGCO_Client, not from
     * isagco.
     */
    private boolean bool_string_concat_postdata = false;
    /**
     * Product filter codes. They are sent trimmed as EQ AND attributes only in concat mode, and a
     * null or empty code is skipped.
     */
    private String productfilter_brand = "";
    private String productfilter_category = "";
    private String productfilter_model ="" ;
    /**
     * Set only by the constructors that take product codes. When true, the isFacetSearch overloads
     * leave out the global "filters" array and rely on the product code attributes instead.
     */
    private boolean smartpanel = false;

    /**
     * Refreshed from the GlobalFilterDetails singleton at the start of every search call, so a
     * change to the global filter applies to the next request.
     */
    GlobalFilterModel globalFilterModelObj;
    /**
     * Subcategory code read from LABEL_TYPE_SUB_CATGORY_VALUE in concat mode. As a field it keeps
     * its last value for later calls on the same instance.
     */
    String subCategoryValue;

	/**
	 * Minimal setup with no facet or query selections and both mode flags false, so only the plain
	 * CONTAINS search attribute is built.
	 */
	public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, GlobalSearchListener globalSearchListener)
    {
        super();
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
    }
    /**
     * Sets isAAGCO_Client but leaves concat mode off, so the complaint and cause values go out as
     * separate main and sub area attributes instead of one joined text.
     */
    public GloabalSearch(String mSearckKey, ResultAttribute[] mResultAttr,
                         GlobalSearchListener mGlobalSearchListener, String complaint_value,
                         String reasonforrepair_value, String cause_value, boolean isagco) {
        super();
        searchKey = mSearckKey;
        resultAttr = mResultAttr;
        globalSearchListener = mGlobalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value ;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isagco;
    }


    /**
     * The AAGCO setup plus facet names, selected facet values, selected query values and query
     * labels. Concat mode stays off, and the lists are stored as given, not copied.
     */
    public GloabalSearch(String mSearckKey, ResultAttribute[] mResultAttr,
                         GlobalSearchListener mGlobalSearchListener, String complaint_value,
                         String reasonforrepair_value, String cause_value, boolean isagco, List<String> mFacetAttrs,
                         HashMap<String,String> mselFacetMapList, HashMap<String,String> selQryValueList, List<String> selQueAttrList) {
        super();
        searchKey = mSearckKey;
        resultAttr = mResultAttr;
        globalSearchListener = mGlobalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value ;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isagco;
        facetAttrs = mFacetAttrs;
        selFacetMapList = mselFacetMapList;
        selQueryAttrList = selQueAttrList;
        selectedQueryList = selQryValueList;
    }

    /**
     * Adds a second flag that turns on concat mode. smartpanel stays false, so the global filters
     * are still sent with the request.
     */
    public GloabalSearch(String mSearckKey, ResultAttribute[] mResultAttr,
                         GlobalSearchListener mGlobalSearchListener, String complaint_value,
                         String reasonforrepair_value, String cause_value, boolean isagco,
                         boolean isAAGCO_Client ) {
        super();
        searchKey = mSearckKey;
        resultAttr = mResultAttr;
        globalSearchListener = mGlobalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value ;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isagco;
        // Here isAAGCO_Client names the parameter, not the field. The field above took isagco, and
        // concat mode follows the eighth argument. For example, passing true then false keeps the
        // AAGCO attributes but turns concat mode off.
        bool_string_concat_postdata = isAAGCO_Client;
    }

    /**
     * Concat-mode setup with product codes. Setting smartpanel makes the isFacetSearch overloads
     * send brand, category and model as attributes instead of the global filters array.
     */
    public GloabalSearch(String mSearckKey, ResultAttribute[] mResultAttr,
                         GlobalSearchListener mGlobalSearchListener, String complaint_value,
                         String reasonforrepair_value, String cause_value, boolean isagco,
                         boolean isAAGCO_Client ,String product_brand , String product_cat,String product_model) {
        super();
        searchKey = mSearckKey;
        resultAttr = mResultAttr;
        globalSearchListener = mGlobalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value ;
        this.cause_value = cause_value;
        this.isAAGCO_Client = isagco;
        // As in the constructor above, this reads the eighth parameter, which shadows the field of
        // the same name.
        bool_string_concat_postdata = isAAGCO_Client;

        // product filter

        productfilter_brand= product_brand;
        // Stored untrimmed. The request builders trim the codes when sending them and skip null or
        // empty ones.
        productfilter_category = product_cat ;
        productfilter_model = product_model ;


        // Marks this search as a product-filter search. Both isFacetSearch overloads check it
        // before adding "filters".
        smartpanel = true ;

    }

    /**
     * Like the seven-argument AAGCO constructor but without a cause value, so cause_value stays
     * null and no subArea_string attribute is added.
     */
    public GloabalSearch(String mSearckKey, ResultAttribute[] mResultAttr,
                         GlobalSearchListener mGlobalSearchListener, String complaint_value,
                         String reasonforrepair_value, boolean isagco) {
        super();
        searchKey = mSearckKey;
        resultAttr = mResultAttr;
        globalSearchListener = mGlobalSearchListener;
        this.complaint_value = complaint_value;
        this.reasonforrepair_value = reasonforrepair_value ;
        this.isAAGCO_Client = isagco;
    }



    /**
     * Product-filter setup without AAGCO texts. Concat mode follows the isAAGCO_Client parameter,
     * while the isAAGCO_Client field keeps its false default.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr,
                         GlobalSearchListener globalSearchListener,boolean isAAGCO_Client

                        ,String product_brand , String product_cat,String product_model)
    {
        super();
        this.searchKey = searchKey;
        this.resultAttr = resultAttr;
        this.globalSearchListener = globalSearchListener;
        // Assigns from the parameter. The field with the same name is left unchanged by this
        // constructor.
        bool_string_concat_postdata = isAAGCO_Client;

        // product filter

        productfilter_brand= product_brand;
        productfilter_category = product_cat ;
        productfilter_model = product_model ;


        smartpanel = true ;



    }

    /**
     * Facet-only setup. It sends facet names and selected facet values, with no date selections,
     * and selQueryAttrList keeps its empty default.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, List<String> facetAttrs,
            HashMap<String, String> selFacetMapList ,
			GlobalSearchListener globalSearchListener) {
		super();
		this.searchKey = searchKey;
		this.resultAttr = resultAttr;
		this.globalSearchListener = globalSearchListener;
		this.facetAttrs = facetAttrs;
		this.selFacetMapList = selFacetMapList;
	}

    /**
     * Facet setup with date selections and query labels. A null selQueryAttrList argument replaces
     * the empty default, and the null checks then skip the labels.
     */
    public GloabalSearch(String searchKey, ResultAttribute[] resultAttr, List<String> facetAttrs,
            HashMap<String, String> selFacetMapList,HashMap<String, String> selectedQueryList,List<String> selQueryAttrList ,
			GlobalSearchListener globalSearchListener) {
		super();
		this.searchKey = searchKey;
		this.resultAttr = resultAttr;
		this.globalSearchListener = globalSearchListener;
		this.facetAttrs = facetAttrs;
		this.selFacetMapList = selFacetMapList;
        this.selQueryAttrList = selQueryAttrList;
        this.selectedQueryList = selectedQueryList;
	}

    /**
     * Plain search with no attributes from the caller. It delegates with a null array, so the
     * overload below creates a fresh one.
     */
    public void getSearchResult(Activity activity, Bundle bundle)
	{
		getSearchResult(activity, bundle, null);
	}

	/**
	 * Builds the request from the global filters, the search key or a selected attribute pair,
	 * product strings from the Bundle and the result columns. It then starts
	 * GlobalSearchAsyncTaskManager with this object as listener. A non-null mainattributes is
	 * appended to in place, so the caller's array gains the new entries.
	 */
	public void getSearchResult(Activity activity, Bundle bundle,
			JSONArray mainattributes)
	{
		String jsonobj = null;

		try
		{
			// global filter selection
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            JSONObject mainObj = new JSONObject();
            JSONArray filterAttributes = new JSONArray();

			// A global filter item becomes a key/value entry only when it is present and its
			// trimmed code is non-empty. Entries are added in brand, category, series, model
			// order.
			if(globalFilterModelObj != null)
			{
				if(globalFilterModelObj.getBrandItem()!= null && globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)
				{
					JSONObject filterAttributesValue_Brand = new JSONObject();

					filterAttributesValue_Brand.put("key","FILTERBRAND");
					filterAttributesValue_Brand.put("value",globalFilterModelObj.getBrandItem().getCode().trim());

					filterAttributes.put(filterAttributesValue_Brand);
				}

				if(globalFilterModelObj.getCategoryItem()!= null && globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)
				{
					JSONObject filterAttributesValue_Category = new JSONObject();

					filterAttributesValue_Category.put("key","FILTERCATEGORY");
					filterAttributesValue_Category.put("value",globalFilterModelObj.getCategoryItem().getCategoryCode().trim());

					filterAttributes.put(filterAttributesValue_Category);
				}

				if(globalFilterModelObj.getSeriesItem()!= null && globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)
				{
					JSONObject filterAttributesValue_Series = new JSONObject();

					filterAttributesValue_Series.put("key","FILTERSERIES");
					filterAttributesValue_Series.put("value",globalFilterModelObj.getSeriesItem().getSeriesCode().trim());

					filterAttributes.put(filterAttributesValue_Series);
				}

				if(globalFilterModelObj.getModelItem()!= null && globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)
				{
					JSONObject filterAttributesValue_Model = new JSONObject();

					filterAttributesValue_Model.put("key","FILTERMODEL");
					filterAttributesValue_Model.put("value",globalFilterModelObj.getModelItem().getModelCode().trim());

					filterAttributes.put(filterAttributesValue_Model);
				}
			}


			if (mainattributes == null)
			{
				mainattributes = new JSONArray();

			}

			JSONObject attributesvalue = new JSONObject();
			// With all three SELECTED_ATTR keys present, the search key must equal the selected
			// attribute, and a second EQ attribute fixes its type. Otherwise one unnamed CONTAINS
			// attribute on the search key is sent. For example, name "serial", type "kind", type
			// value "pump" and key "X1" give serial EQ X1 plus kind EQ pump.
			if(bundle != null && bundle.containsKey("SELECTED_ATTR_NAME")
					&& bundle.containsKey("SELECTED_ATTR_TYPE")
					&& bundle.containsKey("SELECTED_ATTR_TYPE_VAL"))
			{
				attributesvalue.put(NAME,bundle.getString("SELECTED_ATTR_NAME"));
				attributesvalue.put(VALUE,searchKey);
				attributesvalue.put(CONDITION, EQUALS);
				
				mainattributes.put(attributesvalue);

				attributesvalue = new JSONObject();
				attributesvalue.put(NAME,bundle.getString("SELECTED_ATTR_TYPE"));
				attributesvalue.put(VALUE,bundle.getString("SELECTED_ATTR_TYPE_VAL"));
				attributesvalue.put(CONDITION, EQUALS);

				mainattributes.put(attributesvalue);

			}else
			{
				attributesvalue.put(VALUE,searchKey);
				attributesvalue.put(CONDITION, CONTAINS);
				mainattributes.put(attributesvalue);

			}

			// Copied into the public fields here and later into the task Bundle, so a second
			// search on the same instance overwrites them.
			isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
			offlineServiceURL = bundle.getString("offlineServiceURL");

			//JSON Object for Product Serial Number
			if(bundle.getBoolean("productfilter_product_serial_include")!= false) {

				// The serial string is sent only when the include flag is true and the string is
				// present in the Bundle.
				if (bundle.getString("productserialnumberString") != null) {
					JSONObject productfilterattributesvalue_prod_serial = new JSONObject();

					productfilterattributesvalue_prod_serial.put(NAME, "product_strings");
					productfilterattributesvalue_prod_serial.put(CONDITION, EQUALS);
					productfilterattributesvalue_prod_serial.put(TYPE, "STRING");
					productfilterattributesvalue_prod_serial.put(VALUE, bundle.getString("productserialnumberString"));


					mainattributes.put(productfilterattributesvalue_prod_serial);
				}

			}

			//JSON Object for Brand
			if(bundle.getString("brandString")!=null) {

			// brandString, categoryString and modelString are each handled alike. Each one present
			// adds an EQ STRING attribute on the matching *_strings field.
			JSONObject productfilterattributesvalue_brand = new JSONObject();

			productfilterattributesvalue_brand.put(NAME, "brand_strings");
			productfilterattributesvalue_brand.put(CONDITION, EQUALS);
			productfilterattributesvalue_brand.put(TYPE, "STRING");
			productfilterattributesvalue_brand.put(VALUE, bundle.getString("brandString"));

			mainattributes.put(productfilterattributesvalue_brand);
			}

			//JSON Object for Category
			if(bundle.getString("categoryString")!=null) {

				JSONObject productfilterattributesvalue_category = new JSONObject();

				productfilterattributesvalue_category.put(NAME, "category_strings");
				productfilterattributesvalue_category.put(CONDITION, EQUALS);
				productfilterattributesvalue_category.put(TYPE, "STRING");
				productfilterattributesvalue_category.put(VALUE, bundle.getString("categoryString"));

				mainattributes.put(productfilterattributesvalue_category);
			}


			//JSON Object for Model
			if(bundle.getString("modelString")!=null) {

				JSONObject productfilterattributesvalue_model = new JSONObject();

				productfilterattributesvalue_model.put(NAME, "model_strings");
				productfilterattributesvalue_model.put(CONDITION, EQUALS);
				productfilterattributesvalue_model.put(TYPE, "STRING");
				productfilterattributesvalue_model.put(VALUE, bundle.getString("modelString"));

				mainattributes.put(productfilterattributesvalue_model);

			}


			// Result columns followed by a trailing master_UpdatedByName column. A JSONException
			// here is caught locally, so the request is still built with the columns added so far.
			JSONArray sortattributes = new JSONArray();
			try
			{
				if (resultAttr != null)
				{
					for (int i = 0; i < resultAttr.length; i++)
					{
						JSONObject obj = new JSONObject();
						obj.put(NAME, resultAttr[i].getName());
                        obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());

						sortattributes.put(obj);
					}

					JSONObject obj = new JSONObject();
					obj.put(NAME, "master_UpdatedByName");
					obj.put(TYPE, TYPE_STRING);

					sortattributes.put(obj);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONObject resultDefn = new JSONObject();
			resultDefn.put("attributes", sortattributes);

			// bundle.getInt returns 0 for a missing key, so pageIndex defaults to 0.
			mainObj.put("entityName", bundle.getString("entityName"));
			mainObj.put("pageIndex", bundle.getInt("pageIndex"));
			// Only -1 falls back to 10. Any other value, including 0 from a missing key, is sent
			// as given, while the task Bundle below always carries 10.
			if(bundle.getInt("pageSize")!=-1){
				mainObj.put("pageSize", bundle.getInt("pageSize"));
			}else{
				mainObj.put("pageSize", 10);
			}
            // This overload always sends the global filters, whatever smartpanel holds.
            mainObj.put("filters",filterAttributes);
			mainObj.put("attributes", mainattributes);
			mainObj.put("additionalAttributes", new JSONArray());
			mainObj.put("resultDefn", resultDefn);

			// An empty or null facet list leaves the "facets" key out entirely.
			if(facetAttrs!=null && facetAttrs.size()>0){
				mainObj.put("facets", new JSONArray(facetAttrs));
			}

			// If any step above throws, jsonobj stays null and the task is still started with a
			// null postString.
			jsonobj = mainObj.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}


		// Task input: the JSON body, the offline settings, the search key for display and the
		// paging values.
		Bundle bundle1 = new Bundle();
		bundle1.putString("postString", jsonobj);
        bundle1.putBoolean("isFeatureFlag", isFeatureFlag);
        bundle1.putString("offlineServiceURL", offlineServiceURL);
		bundle1.putString("value", searchKey);
		bundle1.putInt("pageIndex", bundle.getInt("pageIndex"));
		bundle1.putInt("pageSize", 10);
		GlobalSearchAsyncTaskManager asyncTask = new GlobalSearchAsyncTaskManager(
				activity, bundle1, this);
		asyncTask.execute();

	}

	/**
	 * Facet-aware search. It joins the search key with the selected query labels, then builds
	 * either the concat-mode attributes or a plain CONTAINS set with optional AAGCO and
	 * public-only attributes. It adds the date range, facet values, result columns and document
	 * types, and starts GlobalSearchAsyncTaskManager. In offline mode it also passes the
	 * selections as selQueryParamsList.
	 */
	public void getSearchResult(Activity activity, Bundle bundle, boolean isFacetSearch) {
		String jsonobj = null;
		// Starts as the search key and gets the labels appended below. The result is sent as
		// "value" in the task Bundle and, outside concat mode, as the search value.
		String updSearkKeyVal = searchKey ;
		try
		{
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            JSONObject mainObj = new JSONObject();
            JSONArray filterAttributes = new JSONArray();


            // Same global filter entries as in the overload above, but here they are sent only
            // when smartpanel is false.
            if(globalFilterModelObj != null)
            {
                if(globalFilterModelObj.getBrandItem()!= null && globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)
                {
                    JSONObject filterAttributesValue_Brand = new JSONObject();

                    filterAttributesValue_Brand.put("key","FILTERBRAND");
                    filterAttributesValue_Brand.put("value",globalFilterModelObj.getBrandItem().getCode().trim());

                    filterAttributes.put(filterAttributesValue_Brand);
                }

                if(globalFilterModelObj.getCategoryItem()!= null && globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)
                {
                    JSONObject filterAttributesValue_Category = new JSONObject();

                    filterAttributesValue_Category.put("key","FILTERCATEGORY");
                    filterAttributesValue_Category.put("value",globalFilterModelObj.getCategoryItem().getCategoryCode().trim());

                    filterAttributes.put(filterAttributesValue_Category);
                }

                if(globalFilterModelObj.getSeriesItem()!= null && globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)
                {
                    JSONObject filterAttributesValue_Series = new JSONObject();

                    filterAttributesValue_Series.put("key","FILTERSERIES");
                    filterAttributesValue_Series.put("value",globalFilterModelObj.getSeriesItem().getSeriesCode().trim());

                    filterAttributes.put(filterAttributesValue_Series);
                }

                if(globalFilterModelObj.getModelItem()!= null && globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)
                {
                    JSONObject filterAttributesValue_Model = new JSONObject();

                    filterAttributesValue_Model.put("key","FILTERMODEL");
                    filterAttributesValue_Model.put("value",globalFilterModelObj.getModelItem().getModelCode().trim());

                    filterAttributes.put(filterAttributesValue_Model);
                }
            }

			JSONArray mainattributes = new JSONArray();

			isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
			offlineServiceURL = bundle.getString("offlineServiceURL");
			
			// For example, key "pump" with labels [A, B] gives "pump, A, B". An empty key gives
			// "A, B", because the first label is then appended without a separator.
			if(selQueryAttrList != null && selQueryAttrList.size()>0){
				for(int in=0;in<selQueryAttrList.size();in++){
					if(in == 0){
						if(searchKey != null && searchKey.trim().length() >0){
							updSearkKeyVal = updSearkKeyVal +", "+ selQueryAttrList.get(in);
						}else{
							updSearkKeyVal = updSearkKeyVal +""+ selQueryAttrList.get(in);
						}
					}else{
						updSearkKeyVal = updSearkKeyVal +", "+ selQueryAttrList.get(in);
					}
					
				}
			}
			// Logged at error level on every call.
			Log.e(" updSearkKeyVal ", " "+updSearkKeyVal);
			
			JSONObject attributesvalue = new JSONObject();
			// Here choose for search text 
			if(this.bool_string_concat_postdata){
				String concat_problemdesc = searchKey;
				String concat_cause = "";
				if(bundle.getString("LABEL_TYPE_CAUSE_VALUE") != null){
					concat_cause = bundle.getString("LABEL_TYPE_CAUSE_VALUE");
				}else{
					concat_cause = "";
				}
				if(bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") != null){
					subCategoryValue = bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE");
				}else{
					subCategoryValue = null;
				}
				String concat_complaint = "" ;
				if(bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") != null){
					concat_complaint = bundle.getString("LABEL_TYPE_COMPLAINT_VALUE");
				}else{
					concat_complaint = "";
				}
				
				
				// For example, key "leak", complaint "noise" and no cause give "leak noise " with
				// a trailing space. A missing Bundle value becomes an empty string, but the spaces
				// are always inserted.
				String final_concat_string = concat_problemdesc + " " + concat_complaint + " "+ concat_cause;
				// Brand Code JSON
				if(productfilter_brand!=null && productfilter_brand.equalsIgnoreCase("")==false) {

					JSONObject attributesvalue_brand = new JSONObject();
					attributesvalue_brand.put(NAME, "brandCodes");
					attributesvalue_brand.put(VALUE, productfilter_brand.trim());
					attributesvalue_brand.put(CONDITION, EQUALS);
					attributesvalue_brand.put(CRITERIACONDITION, AND);
					mainattributes.put(attributesvalue_brand);
				}
				// Category JSON
				if(productfilter_category!=null && productfilter_category.equalsIgnoreCase("")==false) {
					JSONObject attributesvalue_category = new JSONObject();
					attributesvalue_category.put(NAME, "categoryCodes");
					attributesvalue_category.put(VALUE, productfilter_category.trim());
					attributesvalue_category.put(CONDITION, EQUALS);
					attributesvalue_category.put(CRITERIACONDITION, AND);
					mainattributes.put(attributesvalue_category);
				}
				// Model JSON
				if(productfilter_model!=null && productfilter_model.equalsIgnoreCase("")==false) {
					JSONObject attributesvalue_model = new JSONObject();
					attributesvalue_model.put(NAME, "models");
					attributesvalue_model.put(VALUE, productfilter_model.trim());
					attributesvalue_model.put(CONDITION, EQUALS);
					attributesvalue_model.put(CRITERIACONDITION, AND);
					mainattributes.put(attributesvalue_model);
				}
				// subCategory Code JSON
				if(subCategoryValue!=null){
					JSONObject attributesvalue_substring = new JSONObject();
					attributesvalue_substring.put(NAME, "subcategoryCodes");
					attributesvalue_substring.put(VALUE, subCategoryValue);
					attributesvalue_substring.put(CONDITION, EQUALS);
					attributesvalue_substring.put(CRITERIACONDITION, AND);
					mainattributes.put(attributesvalue_substring);
				}
				
				attributesvalue.put(NAME, SEARCH_TEXT);
				attributesvalue.put(VALUE, final_concat_string);
				attributesvalue.put(CONDITION, CONTAINS);
				attributesvalue.put(CRITERIACONDITION, OR);

				mainattributes.put(attributesvalue);
				
			}else{
				// Plain mode. The attribute name comes from ATT_SEARCH_NAME when it is given,
				// otherwise the attribute has no name. The value is the key with the labels
				// appended.
				if(bundle.containsKey("ATT_SEARCH_NAME") && bundle.getString("ATT_SEARCH_NAME")!=null){
					attributesvalue.put(NAME, bundle.getString("ATT_SEARCH_NAME"));
				}
				attributesvalue.put(VALUE, updSearkKeyVal);
				attributesvalue.put(CONDITION, CONTAINS);
				mainattributes.put(attributesvalue);
				// Signed-out searches add an EQ attribute that requires isPublic to be Y.
				if(bundle.getBoolean("isNotLogedIn")) {
					JSONObject withOutLoginattrs = new JSONObject();
					withOutLoginattrs.put("name","isPublic");
					withOutLoginattrs.put("type","String");
					withOutLoginattrs.put("condition","EQ");
					withOutLoginattrs.put("value","Y");
					withOutLoginattrs.put("criteriaCondition","EQ");
					withOutLoginattrs.put("isRequired","N");
					withOutLoginattrs.put("delimiter","");
					withOutLoginattrs.put("isRequiredForUpdate","N");

					mainattributes.put(withOutLoginattrs);
				}

				if (isAAGCO_Client)
				{
					attributesvalue.put(NAME, DESCRIPTION);
					attributesvalue.put(CRITERIACONDITION, OR);

					mainattributes.put(attributesvalue);
				}


				// AAGCO clients also search the complaint and cause texts given at construction,
				// each as a CONTAINS OR attribute when it is not null.
				if (isAAGCO_Client)
				{
					JSONObject attributesvalue_mainstring = new JSONObject();
					JSONObject attributesvalue_substring = new JSONObject();

					if (complaint_value != null) {

						attributesvalue_mainstring.put(NAME, MAINAREA_STRING);
						attributesvalue_mainstring.put(VALUE, complaint_value);
						attributesvalue_mainstring.put(CONDITION, CONTAINS);
						attributesvalue_mainstring.put(CRITERIACONDITION, OR);

						mainattributes.put(attributesvalue_mainstring);
					}


					if (cause_value != null) {

						attributesvalue_substring.put(NAME, SUBAREA_STRING);
						attributesvalue_substring.put(VALUE, cause_value);
						attributesvalue_substring.put(CONDITION, CONTAINS);
						attributesvalue_substring.put(CRITERIACONDITION, OR);

						mainattributes.put(attributesvalue_substring);
					}

					// subCategoryValue is assigned only in concat mode, so here it holds what an
					// earlier concat-mode call on this instance left, or null.
					if(subCategoryValue!=null){
						attributesvalue_substring.put(NAME, "subcategoryCodes");
						attributesvalue_substring.put(VALUE, subCategoryValue);
						attributesvalue_substring.put(CONDITION, EQUALS);
						attributesvalue_substring.put(CRITERIACONDITION, OR);
						mainattributes.put(attributesvalue_substring);
					}

				}


			}

			// A date attribute is added when either bound is selected. Each bound present becomes
			// inboundValue or outboundValue, so a range can be open at one end.
			if(selectedQueryList != null){
				if(selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))
				{
					JSONObject dateRangeJSON = new JSONObject();
					// Only the AAGCO feature flag with entity SupportRequest, in any letter case,
					// filters on master_CreatedDate. Every other case uses lastModified_date.
					if (bundle.getBoolean("isAGCOFeatureFlag",false))
					{
						if(bundle.getString("entityName") != null && bundle.getString("entityName").equalsIgnoreCase("SupportRequest")){
							dateRangeJSON.put(NAME, "master_CreatedDate");
						}else{
							dateRangeJSON.put(NAME, "lastModified_date");
						}
					}else{
						if(bundle.getString("entityName") != null && !bundle.getString("entityName").equalsIgnoreCase("")){
							dateRangeJSON.put(NAME, "lastModified_date");
						}else{
							dateRangeJSON.put(NAME, "lastModified_date");
						}
					}
					dateRangeJSON.put(TYPE, "DATETIME");
					dateRangeJSON.put(CONDITION, "RANGE");
					dateRangeJSON.put(CRITERIACONDITION, "and");
					if(selectedQueryList.containsKey("START_DATE")){
						dateRangeJSON.put("inboundValue",selectedQueryList.get("START_DATE") );
					}
					if(selectedQueryList.containsKey("END_DATE")){
						dateRangeJSON.put("outboundValue",selectedQueryList.get("END_DATE") );
					}
					mainattributes.put(dateRangeJSON);
				}
			}
			
			// HashMap iteration order is unspecified, so the order of these facet attributes may
			// differ between runs.
			if(selFacetMapList != null && selFacetMapList.size()>0){
				for ( Map.Entry<String,String> entry : selFacetMapList.entrySet() ) {
					JSONObject facetvalues = new JSONObject();
					
				String key = entry.getKey();
				String  value = entry.getValue();

					facetvalues.put(NAME, key);
					facetvalues.put(VALUE, value);
					facetvalues.put(CONDITION, EQUALS);
					facetvalues.put(TYPE, "STRING");
					mainattributes.put(facetvalues);
				}
			}
			
			

			// Same column list as in the overload above: the result columns, then
			// master_UpdatedByName, with a JSONException caught locally.
			JSONArray sortattributes = new JSONArray();
			try
			{
				if (resultAttr != null)
				{
					for (int i = 0; i < resultAttr.length; i++)
					{
						JSONObject obj = new JSONObject();
						obj.put(NAME, resultAttr[i].getName());
						obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());
						
						sortattributes.put(obj);
					}

					JSONObject obj = new JSONObject();
					obj.put(NAME, "master_UpdatedByName");
					obj.put(TYPE, TYPE_STRING);

					sortattributes.put(obj);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONObject resultDefn = new JSONObject();
			resultDefn.put("attributes", sortattributes);

			mainObj.put("entityName", bundle.getString("entityName"));
			mainObj.put("pageIndex", bundle.getInt("pageIndex"));

			// documentTypes is read as whatever object the Bundle holds and sent with the IN
			// condition. It still reaches the request because the array is put into mainObj
			// afterwards.
			if(bundle.get("documentTypes") != null)
			{
				JSONObject documentType = new JSONObject();
				documentType.put(NAME,"documentTypes");
				documentType.put(VALUE,bundle.get("documentTypes"));
				documentType.put(CONDITION,"IN");
				documentType.put(TYPE,"STRING");

				mainattributes.put(documentType);

			}
			// A non-positive or missing pageSize falls back to 20, the same rule used for the task
			// Bundle below.
			if(bundle.getInt("pageSize")>0){
				mainObj.put("pageSize", bundle.getInt("pageSize"));
			}else{
				mainObj.put("pageSize", 20);
			}


			mainObj.put("attributes", mainattributes);
			// Product-filter searches rely on their attributes and skip the global filters.
			if(!smartpanel) {

				mainObj.put("filters", filterAttributes);
			}
			mainObj.put("additionalAttributes", new JSONArray());
			mainObj.put("resultDefn", resultDefn);
			
			if(facetAttrs!=null && facetAttrs.size()>0){
				mainObj.put("facets", new JSONArray(facetAttrs));
			}

			jsonobj = mainObj.toString();
           isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            offlineServiceURL = bundle.getString("offlineServiceURL");
		} catch (Exception e)
		{
			e.printStackTrace();
		}


		// The value sent for display is the key with the labels appended. isSearchEntityResults
		// defaults to false.
		Bundle bundle1 = new Bundle();
		bundle1.putString("postString", jsonobj);
		bundle1.putString("value", updSearkKeyVal);
		bundle1.putBoolean("isFeatureFlag", isFeatureFlag);
        bundle1.putString("offlineServiceURL", offlineServiceURL);
		bundle1.putInt("pageIndex", bundle.getInt("pageIndex"));
		bundle1.putBoolean("isSearchEntityResults", bundle.getBoolean("isSearchEntityResults",false));

		if(bundle.getInt("pageSize")>0){
			bundle1.putInt("pageSize", bundle.getInt("pageSize"));
		}else{
			bundle1.putInt("pageSize", 20);
		}

		// Offline mode flattens the selected facets and the date bounds into one map and
		// serializes it with Gson. For example, one facet brand=X and a start bound s give
		// {"brand":"X","startDate":"s"}. A date key replaces a facet of the same name because it
		// is put later.
		if(isFeatureFlag && offlineServiceURL != null && offlineServiceURL.trim().length()>0){
			HashMap<String,String> selQueryParamsList = new HashMap<>();
			if(selFacetMapList != null && selFacetMapList.size()>0){
				selQueryParamsList.putAll(selFacetMapList);
			}
			if(selectedQueryList != null){
				if(selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE")){
					if(selectedQueryList.containsKey("START_DATE")){
						selQueryParamsList.put("startDate", selectedQueryList.get("START_DATE"));
					}
					if(selectedQueryList.containsKey("END_DATE")){
						selQueryParamsList.put("endDate", selectedQueryList.get("END_DATE"));
					}
				}
			}
			bundle1.putString("selQueryParamsList", new Gson().toJson(selQueryParamsList));
		}

		GlobalSearchAsyncTaskManager asyncTask = new GlobalSearchAsyncTaskManager(
				activity, bundle1, this);
		asyncTask.execute();

	}

    /**
     * Variant that hands a ProgressBar and a count TextView to
     * GlobalSearchTextProgAysncTaskManager. It leaves out the public-only, AAGCO and documentTypes
     * attributes and always asks for 20 rows.
     */
    public void getSearchResult(Activity activity, Bundle bundle,
			boolean isFacetSearch, ProgressBar progBar, TextView countView) {
		String jsonobj = null;
		String updSearkKeyVal = searchKey;
		try
		{
			JSONObject mainObj = new JSONObject();
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            JSONArray filterAttributes = new JSONArray();


            if(globalFilterModelObj != null)
            {
                if(globalFilterModelObj.getBrandItem()!= null && globalFilterModelObj.getBrandItem().getCode().trim().length() != 0)
                {
                	JSONObject filterAttributesValue_Brand = new JSONObject();

                	filterAttributesValue_Brand.put("key","FILTERBRAND");
                	filterAttributesValue_Brand.put("value",globalFilterModelObj.getBrandItem().getCode().trim());

                	filterAttributes.put(filterAttributesValue_Brand);
                }

                if(globalFilterModelObj.getCategoryItem()!= null && globalFilterModelObj.getCategoryItem().getCategoryCode().trim().length() != 0)
                {
                	JSONObject filterAttributesValue_Category = new JSONObject();

                	filterAttributesValue_Category.put("key","FILTERCATEGORY");
                	filterAttributesValue_Category.put("value",globalFilterModelObj.getCategoryItem().getCategoryCode().trim());

                	filterAttributes.put(filterAttributesValue_Category);
                }

                if(globalFilterModelObj.getSeriesItem()!= null && globalFilterModelObj.getSeriesItem().getSeriesCode().trim().length() != 0)
                {
                	JSONObject filterAttributesValue_Series = new JSONObject();

                	filterAttributesValue_Series.put("key","FILTERSERIES");
                	filterAttributesValue_Series.put("value",globalFilterModelObj.getSeriesItem().getSeriesCode().trim());

                	filterAttributes.put(filterAttributesValue_Series);
                }

                if(globalFilterModelObj.getModelItem()!= null && globalFilterModelObj.getModelItem().getModelCode().trim().length() != 0)
                {
                	JSONObject filterAttributesValue_Model = new JSONObject();

                	filterAttributesValue_Model.put("key","FILTERMODEL");
                	filterAttributesValue_Model.put("value",globalFilterModelObj.getModelItem().getModelCode().trim());

                	filterAttributes.put(filterAttributesValue_Model);
                }
            }

			JSONArray mainattributes = new JSONArray();

			isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
			offlineServiceURL = bundle.getString("offlineServiceURL");
			
			if(selQueryAttrList != null && selQueryAttrList.size()>0){
				for(int in=0;in<selQueryAttrList.size();in++){
					if(in == 0){
						// Same label joining as above: a non-blank key is followed by ", " before
						// the first label.
						if(searchKey != null && searchKey.trim().length() >0){
							updSearkKeyVal = updSearkKeyVal +", "+ selQueryAttrList.get(in);
						}else{
							updSearkKeyVal = updSearkKeyVal +""+ selQueryAttrList.get(in);
						}
					}else{
						updSearkKeyVal = updSearkKeyVal +", "+ selQueryAttrList.get(in);
					}
					
				}
			}
			Log.e(" updSearkKeyVal ", " "+updSearkKeyVal);
			
			JSONObject attributesvalue = new JSONObject();
			// Here choose for search text 
			if(this.bool_string_concat_postdata){
				String concat_problemdesc = searchKey;
				String concat_cause = "";
				if(bundle.getString("LABEL_TYPE_CAUSE_VALUE") != null){
					concat_cause = bundle.getString("LABEL_TYPE_CAUSE_VALUE");
				}else{
					concat_cause = "";
				}
				
				String concat_complaint = "" ;
				if(bundle.getString("LABEL_TYPE_COMPLAINT_VALUE") != null){
					concat_complaint = bundle.getString("LABEL_TYPE_COMPLAINT_VALUE");
				}else{
					concat_complaint = "";
				}

				if(bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE") != null){
					subCategoryValue = bundle.getString("LABEL_TYPE_SUB_CATGORY_VALUE");
				}else{
					subCategoryValue=null;
				}
				
				// For example, key "leak" with no complaint or cause gives "leak  " with two
				// trailing spaces.
				String final_concat_string = concat_problemdesc + " " + concat_complaint + " "+ concat_cause;

				attributesvalue.put(NAME, SEARCH_TEXT);
				attributesvalue.put(VALUE, final_concat_string);
				attributesvalue.put(CONDITION, CONTAINS);
				attributesvalue.put(CRITERIACONDITION, OR);
				
				// Brand JSOn Object

				if(productfilter_brand!=null && !productfilter_brand.equalsIgnoreCase("")) {

					JSONObject attributesvalue_brand = new JSONObject();
					attributesvalue_brand.put(NAME, "brandCodes");
					attributesvalue_brand.put(VALUE, productfilter_brand.trim());
					attributesvalue_brand.put(CONDITION, EQUALS);
					attributesvalue_brand.put(CRITERIACONDITION, AND);

					mainattributes.put(attributesvalue_brand);
				}
				// Category JSOn Object start

				if(productfilter_category!=null && !productfilter_category.equalsIgnoreCase("")) {

					JSONObject attributesvalue_category = new JSONObject();
					attributesvalue_category.put(NAME, "categoryCodes");
					attributesvalue_category.put(VALUE, productfilter_category.trim());
					attributesvalue_category.put(CONDITION, EQUALS);
					attributesvalue_category.put(CRITERIACONDITION, AND);

					mainattributes.put(attributesvalue_category);
				}
				// Category JSOn Object end
				// Model JSOn Object start

				if(productfilter_model!=null && !productfilter_model.equalsIgnoreCase("")) {

					JSONObject attributesvalue_model = new JSONObject();
					attributesvalue_model.put(NAME, "models");
					attributesvalue_model.put(VALUE, productfilter_model.trim());
					attributesvalue_model.put(CONDITION, EQUALS);
					attributesvalue_model.put(CRITERIACONDITION, AND);

					mainattributes.put(attributesvalue_model);
				}
				// Model JSOn Object end

				//subCategory start
				if(subCategoryValue!=null){
					JSONObject attributesvalue_substring = new JSONObject();
					attributesvalue_substring.put(NAME, "subcategoryCodes");
					attributesvalue_substring.put(VALUE, subCategoryValue);
					attributesvalue_substring.put(CONDITION, EQUALS);
					attributesvalue_substring.put(CRITERIACONDITION, AND);

					mainattributes.put(attributesvalue_substring);
				}
				//subCategory end

			}else{
				// Outside concat mode the search attribute has no name, unlike the other overload,
				// which may take one from ATT_SEARCH_NAME.
				attributesvalue.put(VALUE, updSearkKeyVal);
				attributesvalue.put(CONDITION, CONTAINS);
			}
			// Appended once, for both branches, after any product code attributes.
			mainattributes.put(attributesvalue);
			// Same date-range rule as above, except the field name is always lastModified_date.
			if(selectedQueryList != null){
				if(selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE"))
				{
					JSONObject dateRangeJSON = new JSONObject();
					// This sends the value of the LAST_MODIFIED_DATE constant.
					dateRangeJSON.put(NAME, LAST_MODIFIED_DATE);
					dateRangeJSON.put(TYPE, "DATETIME");
					dateRangeJSON.put(CONDITION, "RANGE");
					dateRangeJSON.put(CRITERIACONDITION, "and");
					if(selectedQueryList.containsKey("START_DATE")){
						dateRangeJSON.put("inboundValue",selectedQueryList.get("START_DATE") );
					}
					if(selectedQueryList.containsKey("END_DATE")){
						dateRangeJSON.put("outboundValue",selectedQueryList.get("END_DATE") );
					}
					mainattributes.put(dateRangeJSON);
				}
			}
			
			if(selFacetMapList != null && selFacetMapList.size()>0){
				for ( Map.Entry<String,String> entry : selFacetMapList.entrySet() ) {
					JSONObject facetvalues = new JSONObject();
					
				String key = entry.getKey();
				String  value = entry.getValue();

					facetvalues.put(NAME, key);
					facetvalues.put(VALUE, value);
					facetvalues.put(CONDITION, EQUALS);
					facetvalues.put(TYPE, "STRING");
					mainattributes.put(facetvalues);
				}
			}
			
			

			JSONArray sortattributes = new JSONArray();
			try
			{
				if (resultAttr != null)
				{
					for (int i = 0; i < resultAttr.length; i++)
					{
						JSONObject obj = new JSONObject();
						obj.put(NAME, resultAttr[i].getName());
						obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());


						sortattributes.put(obj);
					}

					JSONObject obj = new JSONObject();
					obj.put(NAME, "master_UpdatedByName");
					obj.put(TYPE, TYPE_STRING);

					sortattributes.put(obj);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONObject resultDefn = new JSONObject();
			resultDefn.put("attributes", sortattributes);

			mainObj.put("entityName", bundle.getString("entityName"));
			mainObj.put("pageIndex", bundle.getInt("pageIndex"));
			
			// The page size here is fixed at 20, whatever pageSize the Bundle holds.
			mainObj.put("pageSize", 20);

			mainObj.put("attributes", mainattributes);
			if(!smartpanel)
			{
			mainObj.put("filters", filterAttributes);
			}
			mainObj.put("additionalAttributes", new JSONArray());
			mainObj.put("resultDefn", resultDefn);
			
			if(facetAttrs!=null && facetAttrs.size()>0){
				mainObj.put("facets", new JSONArray(facetAttrs));
			}

			jsonobj = mainObj.toString();
			isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
			offlineServiceURL = bundle.getString("offlineServiceURL");
		} catch (Exception e)
		{
			e.printStackTrace();
		}


		Bundle bundle1 = new Bundle();
		bundle1.putString("postString", jsonobj);
		bundle1.putString("value", updSearkKeyVal);
		bundle1.putBoolean("isFeatureFlag", isFeatureFlag);
        bundle1.putString("offlineServiceURL", offlineServiceURL);
		bundle1.putInt("pageIndex", bundle.getInt("pageIndex"));
		bundle1.putInt("pageSize", 20);

		// Same offline parameter map as in the overload above.
		if(isFeatureFlag && offlineServiceURL != null && offlineServiceURL.trim().length()>0){
			HashMap<String,String> selQueryParamsList = new HashMap<>();
			if(selFacetMapList != null && selFacetMapList.size()>0){
				selQueryParamsList.putAll(selFacetMapList);
			}
			if(selectedQueryList != null){
				if(selectedQueryList.containsKey("START_DATE") || selectedQueryList.containsKey("END_DATE")){
					if(selectedQueryList.containsKey("START_DATE")){
						selQueryParamsList.put("startDate", selectedQueryList.get("START_DATE"));
					}
					if(selectedQueryList.containsKey("END_DATE")){
						selQueryParamsList.put("endDate", selectedQueryList.get("END_DATE"));
					}
				}
			}
			bundle1.putString("selQueryParamsList", new Gson().toJson(selQueryParamsList));
		}

		// The listener argument is null, so this instance's OnTaskCompleted is not passed to this
		// task. The progress bar and count view are handed over instead.
		GlobalSearchTextProgAysncTaskManager asyncTask = new GlobalSearchTextProgAysncTaskManager(
				activity, bundle1, null, progBar , countView);
		asyncTask.execute();

	}

	/**
	 * No action is taken when the task starts or reports progress.
	 */
	@Override
	public void OnTaskStarted() {
		
	}

	@Override
	public void OnTaskInProgress(int progress) {
		
	}

	/**
	 * Forwards the server response unchanged to the listener given at construction.
	 */
	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		this.globalSearchListener.onSearchTaskCompleted(mizeResponse);
	}
	
	/**
	 * Builds a JSON-style array string by quoting each item, so [a, b] becomes ["a","b"]. A null
	 * or empty list gives "[]".
	 */
	private String getStrRepOfFacets(List<String> inList){
		String outStr = "[";
		if(inList != null && inList.size()>0){
			for(int in=0;in<inList.size();in++){
				if(in != inList.size()-1){
					outStr = outStr+"\"" + inList.get(in)+ "\",";
				}else{
					outStr = outStr+"\""+inList.get(in)+ "\"";
				}
			}
			outStr = outStr+"]";
		}else{
			outStr = "[]";
		}
		return outStr;
	}

	

	/**
	 * This method is to get the latest search.
	 * 
	 * @param activity
	 * @param bundle
	 */
	public void getRecentSearchResult(Activity activity, Bundle bundle)
	{
		// Builds a small request sorted newest first and starts GlobalSearchAsyncTaskManager with
		// this object as listener. Global filters, facets and the extra master_UpdatedByName
		// column are not sent.
		String jsonobj = null;

		try
		{
			JSONObject mainObj = new JSONObject();

			JSONArray mainattributes = new JSONArray();

			JSONObject attributesvalue = new JSONObject();
			attributesvalue.put(VALUE, searchKey);
			attributesvalue.put(CONDITION, CONTAINS);

			mainattributes.put(attributesvalue);

			// When need_extra_condition is true, one more attribute is built from the Bundle's
			// condition, name, type and value keys as they stand.
			if (bundle.getBoolean("need_extra_condition", false))
			{
				JSONObject attributesvalue1 = new JSONObject();
				attributesvalue1.put(CONDITION, bundle.getString("condition"));
				attributesvalue1.put(NAME, bundle.getString("name"));
				attributesvalue1.put(TYPE, bundle.getString("type"));
				attributesvalue1.put(VALUE, bundle.getString("value"));

				mainattributes.put(attributesvalue1);

			}

			JSONArray sortAttributes = new JSONArray();
			JSONObject sortObj = new JSONObject();
			// sort_by overrides the default sort field, and the order is descending in either
			// case.
			if (bundle != null && bundle.getString("sort_by") != null)
			{
				sortObj.put(NAME, bundle.getString("sort_by"));
			} else
			{
				sortObj.put(NAME, LAST_MODIFIED_DATE);
			}

			sortObj.put(ORDER, ORDER_DESC);

			sortAttributes.put(sortObj);

			// Only the supplied result columns are sent, without the master_UpdatedByName entry
			// that the other requests append.
			JSONArray attributesarray = new JSONArray();
			try
			{
				if (resultAttr != null)
				{
					for (int i = 0; i < resultAttr.length; i++)
					{
						JSONObject obj = new JSONObject();
						obj.put(NAME, resultAttr[i].getName());
                        obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());

						attributesarray.put(obj);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONObject resultDefn = new JSONObject();
			resultDefn.put("attributes", attributesarray);

			mainObj.put("entityName", bundle.getString("entityName"));
			mainObj.put("pageIndex", bundle.getInt("pageIndex"));
			mainObj.put("pageSize", 4); // Only the latest few results are needed.

			mainObj.put("attributes", mainattributes);

			mainObj.put("additionalAttributes", new JSONArray());
			mainObj.put("resultDefn", resultDefn);

			mainObj.put("sortAttributes", sortAttributes);

			jsonobj = mainObj.toString();

			// Logs the full request body at error level.
			Log.e("LATEST_SEARCH_OBJ", jsonobj);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The task Bundle carries no offline settings, so isFeatureFlag and offlineServiceURL are
		// not passed for this request.
		Bundle bundle1 = new Bundle();
		bundle1.putString("postString", jsonobj);
		bundle1.putString("value", searchKey);
		bundle1.putInt("pageIndex", bundle.getInt("pageIndex"));
		bundle1.putInt("pageSize", 4); // Only the latest few results are needed.
		GlobalSearchAsyncTaskManager asyncTask = new GlobalSearchAsyncTaskManager(
				activity, bundle1, this);
		asyncTask.execute();

	}

}
