/*
 * Lets the user find a customer by number or name and then opens that customer's 360 view. The
 * search icon and the keyboard action on the number field open a lookup results screen
 * (getCustomerNo). The item picked there comes back under request 1008 and fills the fields
 * through setCustomerDetails. The search button first makes sure resultAttr holds the entity's
 * result attributes, taken from the local cache or fetched by attributesListener, and then posts
 * an exact-match search (getCustomerBusinessEntityInfo). The first hit goes to setCustomerInfo,
 * which starts Customer360ViewActivity under request 9999. When that activity returns OK, its
 * extras are copied onto the host activity's result and the host finishes; the customer fields and
 * resultAttr are state shared across these asynchronous callbacks.
 */
package com.selvimex.customer360.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerInformationServicePolicyAsyncTaskPost;
import com.selvimex.customer360.asynctask.CustomerSearchResultsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Context this fragment needs comes from the static Customer360Activity.getInstance(), not
 * getActivity(), so that instance must exist while the fragment's views and callbacks are live.
 */
public class Customer360SearchFragment extends Fragment {

	/**
	 * Caches result attribute definitions by entity name, so "CustomerBusinessEntity_Info"
	 * attributes are fetched over the network only while nothing is saved for that name.
	 */
	private LookupDataBaseHelper dbHelper;

	private Button searchBtn;
	/**
	 * The two clear icons are shown only while their field holds text, as set by the TextWatchers
	 * below; tapping one empties its field.
	 */
	private TextView ttf_clear_edt_cust_no, ttf_clear_edt_cust_name,
			text_search_img;
	EditText customerNoValue, customerNameValue;
	TextView squareText;
	Typeface typeFace;

	/**
	 * Asset whose loaded content getCustomerNo passes as "json_name" to the lookup results
	 * activity.
	 */
	public final String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON = "lookup_search_customer_no_info.json";

	/**
	 * Result column definitions for the customer entity, set from the cache or from
	 * attributesListener; getCustomerBusinessEntityInfo iterates it, so it must be non-null before
	 * that call, and it is set to null when the attribute response is not SUCCESS.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Set back to 1 before every new lookup and handed to getCustomerNo.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Set back to 0 together with mPdiPageIndex whenever a new lookup starts.
	 */
	private int prevVisibleItem = 0;

	/* Customer info */
	String customerRef = "";
	/**
	 * These start empty and are overwritten only for attribute names that a selected item actually
	 * carries, so a value from an earlier selection stays when a later item lacks that attribute.
	 */
	String customerName = "";
	String customerId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container.
		View view = inflater.inflate(R.layout.customer360_search_fragment,

		container, false);
		dbHelper = new LookupDataBaseHelper(Customer360Activity.getInstance());
		// The icon TextViews render glyphs from this asset font, so each of them gets the typeface
		// right after lookup.
		typeFace = Typeface.createFromAsset(Customer360Activity.getInstance()
				.getAssets(), "fonts/ccmize.ttf");
		squareText = (TextView) view.findViewById(R.id.customer360_icon);
		squareText.setTypeface(typeFace);
		text_search_img = (TextView) view.findViewById(R.id.search_img_icon);
		text_search_img.setTypeface(typeFace);
		ttf_clear_edt_cust_no = (TextView) view
				.findViewById(R.id.ttf_clear_edt_cust_no);
		ttf_clear_edt_cust_no.setTypeface(typeFace);
		ttf_clear_edt_cust_name = (TextView) view
				.findViewById(R.id.ttf_clear_edt_cust_name);
		ttf_clear_edt_cust_name.setTypeface(typeFace);

		searchBtn = (Button) view.findViewById(R.id.button_expndble_lstvw);
		customerNoValue = (EditText) view
				.findViewById(R.id.customer_no_edit_txt);
		customerNameValue = (EditText) view
				.findViewById(R.id.cust_name_edit_txt);

		// Setting an empty string fires the number field's TextWatcher, which then hides this
		// clear icon.
		ttf_clear_edt_cust_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerNoValue.setText("");
			}
		});

		ttf_clear_edt_cust_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerNameValue.setText("");
			}
		});

		// Starts a fresh lookup: hides the keyboard, resets the paging counters, and opens the
		// lookup results screen for the current field text.
		text_search_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) Customer360Activity
						.getInstance().getSystemService(
								Customer360Activity.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow needs the token of a window that holds the focused view;
				// any view in this layout gives the same window, so the search icon's token is
				// used.
				imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getCustomerNo(mPdiPageIndex);

			}
		});

		customerNoValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Visibility follows the current length: typing "4" shows the clear icon, and
				// deleting back to empty hides it again.
				if (s.length() > 0) {
					ttf_clear_edt_cust_no.setVisibility(View.VISIBLE);
				} else {
					ttf_clear_edt_cust_no.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		customerNameValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					ttf_clear_edt_cust_name.setVisibility(View.VISIBLE);
				} else {
					ttf_clear_edt_cust_name.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The keyboard action on the number field runs the same lookup as the search icon,
		// whatever the action id; returning true consumes the event so the IME's default handling
		// does not run.
		customerNoValue
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						InputMethodManager imm = (InputMethodManager) Customer360Activity
								.getInstance()
								.getSystemService(
										Customer360Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								text_search_img.getWindowToken(), 0);
						mPdiPageIndex = 1;
						prevVisibleItem = 0;
						getCustomerNo(mPdiPageIndex);
						return true;
					}
				});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) Customer360Activity
						.getInstance().getSystemService(
								Customer360Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);

				// At least one field must be non-blank after trimming. For example, "  " in both
				// fields shows the toast, while "  " for the number with "Ann" for the name goes
				// on to getResultAttributes.
				if ((customerNoValue.getText() != null && customerNoValue
						.getText().toString().trim().length() != 0)
						|| (customerNameValue.getText() != null && customerNameValue
								.getText().toString().trim().length() != 0)) {
					getResultAttributes();
				} else {
					Toast.makeText(
							Customer360Activity.getInstance(),
							"Customer# or Customer Name is required",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Runs after the view lookups because it writes labels and hints into searchBtn and the
		// two EditText fields assigned above.
		displayLocaleLabels(view);
		CXBranding.getInstance().setButtonColor(Customer360Activity.getInstance(), searchBtn);
		return view;
	}

	/**
	 * Cache first: when attributes for the entity are saved, they are loaded and the search runs
	 * at once. Otherwise, when online, they are requested asynchronously and the flow continues in
	 * attributesListener. When offline, only the network dialog appears and no search is made.
	 */
	private void getResultAttributes() {
		if (dbHelper
				.isEntityDefAttributesSaved("CustomerBusinessEntity_Info")) {
			resultAttr = dbHelper
					.getResultDefAttributes("CustomerBusinessEntity_Info");
			getCustomerBusinessEntityInfo();
		} else {

			if (ConnectionManager.getInstance().isInternetAvailable(
					Customer360Activity.getInstance())) {
				Attributes attributes = new Attributes(attributesListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName",
						"CustomerBusinessEntity_Info");
				attributes.getAttributes(
						Customer360Activity.getInstance(),
						bundle);
			} else {
				CommonUtilities
						.getInstance()
						.showDialog(
								Customer360Activity.getInstance(),
								null,
								Customer360Activity.getInstance().getString(
										R.string.MSG_INFO),
								Customer360Activity
										.getInstance()
										.getString(
												R.string.MSG_NETWORK_INFO),
								Customer360Activity
										.getInstance()
										.getString(R.string.MSG_OK));
			}
		}

	}

	/**
	 * Converts the generic item list to typed objects by serializing it to JSON and parsing it
	 * back as SavedSearchDetailItem[]. Result attributes are taken from the first item's search
	 * entity definition, or else from the first item itself when that array is non-empty. Either
	 * way they are cached in dbHelper so later searches skip this request, and then the search
	 * proceeds. When neither source has attributes, nothing further happens; a null response or
	 * null items are ignored.
	 */
	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				String jsonString = new Gson().toJson(mizeResponse.getItems());
				if (mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] searchAttributes = new Gson()
							.fromJson(jsonString,
									SavedSearchDetailItem[].class);
					SearchEntityDefn definition = (searchAttributes != null
							&& searchAttributes.length > 0 && searchAttributes[0] != null) ? searchAttributes[0]
							.getSearchEntityDefn() : null;
					// This branch accepts an empty attribute array, whereas the fallback below
					// requires at least one attribute.
					if (definition != null
							&& definition.getResultAttributes() != null) {
						resultAttr = definition.getResultAttributes();
						if (resultAttr != null) {
							dbHelper.saveEntityDefAttributes(
									"CustomerBusinessEntity_Info",
									resultAttr);
						}
						getCustomerBusinessEntityInfo();
					} else if (searchAttributes != null && searchAttributes.length > 0
							&& searchAttributes[0] != null
							&& searchAttributes[0].getResultAttributes() != null
							&& searchAttributes[0].getResultAttributes().length > 0) {
						resultAttr = searchAttributes[0].getResultAttributes();
						if (resultAttr != null) {
							dbHelper.saveEntityDefAttributes(
									"CustomerBusinessEntity_Info",
									resultAttr);
						}
						getCustomerBusinessEntityInfo();
					}

				} else {
					resultAttr = null;
				}
			}

		}
	};

	/**
	 * Builds an exact-match (EQ) search on CustomerBusinessEntity_Info for the typed number, the
	 * fixed type "customer" and the typed name. The search is posted only when a network
	 * connection is available, and the completion listener opens the first match.
	 */
	private void getCustomerBusinessEntityInfo() {
		AsyncTaskListener customerBusinessEntityInfoListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			// On SUCCESS with items, only the first HomeList is used, and it goes to
			// setCustomerInfo. A non-success status with meta goes to handleFailureData. A
			// response without meta or status is ignored, and parsing errors are printed and
			// dropped.
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null) {

					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							try {
								String jsonString = gson.toJson(mizeResponse
										.getItems());
								if (jsonString != null) {
									HomeList[] homeLists = gson.fromJson(
											jsonString, HomeList[].class);
									if (homeLists != null
											&& homeLists.length > 0) {

										HomeList homeList = homeLists[0];
										setCustomerInfo(homeList);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}
				}

			}
		};

		// The whole build sits in this try; a null resultAttr makes the for-each loop throw, which
		// is caught below, so no request is sent.
		try {

			SearchRequest searchRequest = new SearchRequest();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			List<SearchRequestAttribute> list = new ArrayList<SearchRequestAttribute>();
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_Code");
			searchRequestAttribute.setValue(customerNoValue.getText()
					.toString());
			searchRequestAttribute.setCondition("EQ");
			list.add(searchRequestAttribute);
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_TypeCode");
			searchRequestAttribute.setValue("customer");
			searchRequestAttribute.setCondition("EQ");
			list.add(searchRequestAttribute);
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("intl_Name");
			searchRequestAttribute.setValue(customerNameValue.getText()
					.toString());
			searchRequestAttribute.setCondition("EQ");
			list.add(searchRequestAttribute);
			searchRequest.setAttributes(list);
			searchRequest
					.setEntityName("CustomerBusinessEntity_Info");
			SearchMeta meta = new SearchMeta();

			List<SearchResponseAttribute> list2 = new ArrayList<SearchResponseAttribute>();
			SearchResponseAttribute responseAttribute;
			// Copies each result attribute's name, type, label, hidden flag and alignment, one for
			// one and in the same order, into the request's result definition.
			for (ResultAttribute attribute : resultAttr) {
				responseAttribute = new SearchResponseAttribute();
				responseAttribute.setName(attribute.getName());
				responseAttribute.setType(attribute.getType());
				responseAttribute.setLabel(attribute.getLabel());
				responseAttribute.setHidden(attribute.getHidden());
				responseAttribute.setAlignment(attribute.getAlignment());
				list2.add(responseAttribute);
			}

			meta.setAttributes(list2);

			searchRequest.setResultDefn(meta);

			Bundle bundle = new Bundle();
			bundle.putString("CUSTOMER_DETAILS",
					new Gson().toJson(searchRequest));
			// Connectivity is checked only after the request is built, so when offline the built
			// request is dropped and the network dialog is shown.
			if (ConnectionManager.getInstance().isInternetAvailable(
					Customer360Activity.getInstance())) {
				new CustomerSearchResultsAsyncTaskPost(
						Customer360Activity.getInstance(), bundle,
						customerBusinessEntityInfoListener).executeOnExecutor(
						AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities
						.getInstance()
						.showDialog(
								Customer360Activity.getInstance(),
								null,
								Customer360Activity.getInstance().getString(
										R.string.MSG_INFO),
								Customer360Activity
										.getInstance()
										.getString(
												R.string.MSG_NETWORK_INFO),
								Customer360Activity
										.getInstance()
										.getString(R.string.MSG_OK));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a lookup request with a CONTAINS match of the typed number on "search_text". When
	 * isAClient("KEA") is false, it also adds a type filter IN "customer" and a CONTAINS name
	 * filter and targets BusinessEntityLookup, giving three attributes. Otherwise it sends the
	 * single attribute to CustomerBusinessEntity360. The request is started under 1008.
	 */
	private void getCustomerNo(int pageIndex) {
		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		List<SearchRequestAttribute> list = new ArrayList<SearchRequestAttribute>();
		searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(customerNoValue.getText().toString());
		searchRequestAttribute.setCondition("CONTAINS");
		list.add(searchRequestAttribute);

		if (!Utils.getInstance().isAClient("KEA")) {
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_TypeCode");
			searchRequestAttribute.setValue("customer");
			searchRequestAttribute.setCondition("IN");
			list.add(searchRequestAttribute);
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("intl_Name");
			searchRequestAttribute.setValue(customerNameValue.getText()
					.toString());
			searchRequestAttribute.setCondition("CONTAINS");
			list.add(searchRequestAttribute);
		}
		searchRequest.setAttributes(list);
		if (Utils.getInstance().isAClient("KEA")) {
			searchRequest.setEntityName("CustomerBusinessEntity360");
		} else {
			searchRequest.setEntityName("BusinessEntityLookup");
		}

		Intent intent = new Intent(Customer360Activity.getInstance(),
				LookupSearchResultDisplayActivity.class);
		// Extras for the lookup screen: the search type, the serialized request, the database
		// name, the loaded label JSON, and the sidebar icon glyph and title strings.
		Bundle mBundle =new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request",
				new Gson().toJson(searchRequest));
		mBundle.putString("dbName",
				"registration.db");
		mBundle.putString("json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						Customer360Activity.getInstance(),
						LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));
		mBundle.putString("sb_img_font", Customer360Activity
				.getInstance()
				.getResources()
				.getString(
						R.string.sb_customer360));
		mBundle.putString("sb_name", Customer360Activity
				.getInstance().getString(
						R.string.customer360));
		intent.putExtras(mBundle);
		// Started from the fragment, not from the activity, so the result is delivered to this
		// fragment's onActivityResult with request code 1008.
		Customer360SearchFragment.this.startActivityForResult(intent,
				1008);

	}

	/**
	 * Handles the lookup search selection (1008) and the customer view
	 * result (9999).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1008) {
			if (resultCode == Activity.RESULT_OK) {

				// "item_selected" holds a JSON HomeList; on any result code other than OK the
				// fields stay as they are.
				HomeList homeListItem = new Gson().fromJson(
						data.getStringExtra("item_selected"),
						HomeList.class);
				setCustomerDetails(homeListItem);
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 9999) {

			// Forwarding needs OK and the three checked extras. The other extras, apart from
			// BUSINESS_ENTITY_OBJ, are also trimmed without a null check, so the view activity
			// must supply them too.
			if ((resultCode == Activity.RESULT_OK)
					&& (data.hasExtra("SELECTED_INBOX_NAME"))
					&& (data.hasExtra("SELECTED_INBOX_SRC"))
					&& (data.hasExtra("SELECTED_SB_OPT"))) {
				Intent intent = new Intent();
				intent.putExtra("SELECTED_INBOX_SRC",
						data.getStringExtra("SELECTED_INBOX_SRC").trim());
				// The inbox name is always forwarded as the fixed "INBOX", whatever value came
				// back.
				intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
				intent.putExtra("SELECTED_SB_OPT",
						data.getStringExtra("SELECTED_SB_OPT").trim());
				intent.putExtra("SELECTED_CUST_REF",
						data.getStringExtra("SELECTED_CUST_REF").trim());
				intent.putExtra("SELECTED_ATTR_NAME",
						data.getStringExtra("SELECTED_ATTR_NAME").trim());
				intent.putExtra("SELECTED_ATTR_TYPE",
						data.getStringExtra("SELECTED_ATTR_TYPE").trim());
				intent.putExtra("SELECTED_ATTR_TYPE_VAL",
						data.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim());
				intent.putExtra("SELECTED_ENTITY_NAME",
						data.getStringExtra("SELECTED_ENTITY_NAME").trim());
				intent.putExtra(
						"BUSINESS_ENTITY_OBJ",
						data.getStringExtra("BUSINESS_ENTITY_OBJ") != null ? data
								.getStringExtra("BUSINESS_ENTITY_OBJ").trim()
								: "");

				// Passes the forwarded extras as the host activity's own result and closes it, so
				// control returns to whichever caller started Customer360Activity.
				Customer360Activity.getInstance().setResult(Activity.RESULT_OK,
						intent);
				Customer360Activity.getInstance();
				Customer360Activity.getInstance().finish();

			}
		}
	}

	/**
	 * Fills the customer fields from the selected lookup item.
	 *
	 * @param homeListItem
	 *            the selected lookup item
	 */
	public void setCustomerDetails(HomeList homeListItem) {

		// Reads master_Code, intl_Name and master_Id and ignores any other name; a repeated name
		// overwrites the earlier value. A null attribute array or a null name throws, because a
		// switch on a null String throws, and the catch below prints it, so no field is updated.
		try {
			com.selvimex.domain.home.Attributes[] lookupAttr = homeListItem
					.getAttributes();
			String attributeName;
			String attributeValue;
			for (int i = 0; i < lookupAttr.length; i++) {
				attributeName = lookupAttr[i].getName();
				attributeValue = lookupAttr[i].getValue();
				switch (attributeName) {
				case "master_Code":
					customerRef = attributeValue;
					break;
				case "intl_Name":
					customerName = attributeValue;
					break;
				case "master_Id":
					customerId = attributeValue;
					break;
				default:
					break;
				}

			}
			// setText fires the TextWatchers, so the clear icons appear for non-empty values.
			customerNoValue.setText(customerRef);
			customerNameValue.setText(customerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like setCustomerDetails but skips intl_Name, so customerName and the name field keep their
	 * earlier values. It then opens the customer view with the reference and id under request
	 * 9999.
	 */
	public void setCustomerInfo(HomeList homeListItem) {

		try {
			com.selvimex.domain.home.Attributes[] lookupAttr = homeListItem
					.getAttributes();
			String attributeName;
			String attributeValue;
			for (int i = 0; i < lookupAttr.length; i++) {
				attributeName = lookupAttr[i].getName();
				attributeValue = lookupAttr[i].getValue();
				switch (attributeName) {
				case "master_Code":
					customerRef = attributeValue;
					break;
				case "master_Id":
					customerId = attributeValue;
					break;
				default:
					break;
				}
			}
			customerNoValue.setText(customerRef);
			Intent custInfoViewInt = new Intent(
					Customer360Activity.getInstance(),
					Customer360ViewActivity.class);
			custInfoViewInt.putExtra("CUSTOMER_REF", customerRef);
			custInfoViewInt.putExtra("CUSTOMER_ID", customerId);
			// Started from the fragment, so the view's result comes back here as request 9999.
			startActivityForResult(custInfoViewInt, 9999);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts customerId under "id". On SUCCESS the items JSON goes to setCustomerDetailsObj, and
	 * any other status goes to handleFailureData. A null status throws inside the try and is only
	 * printed.
	 */
	private void getCustomerDetails() {
		AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								String jsonString = gson.toJson(mizeResponse
										.getItems());

								setCustomerDetailsObj(jsonString);
							}
						} else {
							handleFailureData(gson.toJson(mizeResponse
									.getMeta()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("id", customerId);

		new CustomerInformationServicePolicyAsyncTaskPost(
				Customer360Activity.getInstance(), bundle,
				servicePolicyAsyncTask)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Parses the items as a JSON array. When the array is non-empty, it maps the first object to
	 * BusinessEntity and opens the customer view with only CUSTOMER_REF, under request 9999. An
	 * empty array does nothing, and malformed JSON is caught and printed.
	 */
	private void setCustomerDetailsObj(String jsonString) {
		try {

			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject jsonObj = jsonArray.getJSONObject(0);

				if (jsonObj != null) {
					BusinessEntity entity = new Gson().fromJson(
							jsonObj.toString(), BusinessEntity.class);
					Intent custInfoViewInt = new Intent(
							Customer360Activity.getInstance(),
							Customer360ViewActivity.class);
					custInfoViewInt.putExtra("CUSTOMER_REF", customerRef);
					startActivityForResult(custInfoViewInt, 9999);

				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handling Failure Data
	 * 
	 * @param jsonString
	 */
	private void handleFailureData(String jsonString) {
		// Joins each app message's short description with a trailing newline, so messages "A" and
		// "B" give "A\nB\n". The dialog shows only when there is at least one message; otherwise
		// the failure passes silently, and malformed JSON is caught here.
		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; meta != null && meta.getAppMessages() != null
					&& i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc()
						+ "\n";
			}
			if (meta != null && meta.getAppMessages() != null
					&& meta.getAppMessages().size() > 0) {
				CommonUtilities
						.getInstance()
						.showDialog(
								Customer360Activity.getInstance(),
								null,
								Customer360Activity.getInstance().getString(
										R.string.MSG_INFO),
								metaStr,
								Customer360Activity
										.getInstance()
										.getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each of the five targets, the label is looked up by the key in a string resource. It
	 * replaces the layout's text or hint only when the lookup returns non-null, so the layout
	 * default stays otherwise. Both input fields share the LOCALE_LABEL_HINT_CHOOSE hint.
	 */
	private void displayLocaleLabels(View view) {
		TextView customer_no_txt = (TextView) view
				.findViewById(R.id.customer_no_txt);
		TextView txt_cust_name = (TextView) view
				.findViewById(R.id.txt_cust_name);

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360Activity
								.getInstance()
								.getResources()
								.getString(R.string.LOCALE_LABEL_CUST_REF)) != null) {
			customer_no_txt
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360Activity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_CUST_REF)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360Activity
								.getInstance()
								.getResources()
								.getString(R.string.LOCALE_LABEL_HINT_CHOOSE)) != null) {
			customerNoValue
					.setHint(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360Activity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_HINT_CHOOSE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360Activity
								.getInstance()
								.getResources()
								.getString(R.string.LOCALE_LABEL_CUST_NAME)) != null) {
			txt_cust_name
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360Activity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_CUST_NAME)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360Activity
								.getInstance()
								.getResources()
								.getString(R.string.LOCALE_LABEL_HINT_CHOOSE)) != null) {
			customerNameValue
					.setHint(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360Activity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_HINT_CHOOSE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360Activity
								.getInstance()
								.getResources()
								.getString(R.string.LOCALE_LABEL_SEARCH)) != null) {
			searchBtn
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360Activity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_SEARCH)));
		}
	}
}
