/*
 * Shows one customer's 360 view: a header with the customer's name, a summary mode (preview cards
 * plus a counts grid) and an information mode (an expandable section list that also fills the host
 * activity's left menu). On creation it takes the section, card and grid configuration from the
 * host activity's Customer360Obj, then getCustomerDetails loads the business entity, either online
 * by id or from the DOMAIN_OBJECT argument when offline. A successful load stores the entity,
 * fills the cards, starts the contact and product loads and builds the section headers and the
 * filtered grid. Contacts and products each load in two steps: an attributes request gives the
 * result columns, then a search post built from them returns records that are stored on the
 * activity. Most shared state lives on the Customer360ViewActivity singleton, and this fragment
 * exposes itself through the static instance field.
 */
package com.selvimex.customer360.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.ContactDetailsTask;
import com.selvimex.customer360.asynctask.ContactDetailsTaskListener;
import com.selvimex.customer360.asynctask.CustomerInformationServicePolicyAsyncTaskPost;
import com.selvimex.customer360.common.Customer360GridAdapter;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.customer360.common.CustomerPanelCardItem;
import com.selvimex.customer360.common.CustomerPanelGridItem;
import com.selvimex.customer360.common.CustomerPreviewCardAdapter;
import com.selvimex.customer360.common.ExpandableListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityBrand;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer360ViewFragment extends Fragment {
	
	/**
	 * Set to the fragment whose onCreateView ran last; it is not cleared anywhere in this class.
	 */
	public static Customer360ViewFragment instance;
	/**
	 * The host activity's drawer menu; setAdapter gives it the same adapter as expListView, and
	 * its group clicks go through goToParentFragments as well.
	 */
	public ExpandableListView leftNavMenu;
	public MZVerticalExpandableListView expListView;
	/**
	 * Localized section titles built by prepareListData, in the same order as listDataHeaderList.
	 */
	private ArrayList<String> listDataHeader;
	private ArrayList<Customer360Section> listDataHeaderList;
	/**
	 * Maps each localized title to an empty list, so the expandable sections have no child rows.
	 */
	HashMap<String, List<String>> listDataChild;
	ExpandableListAdapter listAdapter;
	JSONObject grdJson;
	Bundle bundle;
	public Button btn_details;
	CustomerPreviewCardAdapter previewCardAdapter;
	MZVerticalListView cardListView;

	MZVerticalGridview countsGridView;
	Customer360GridAdapter gridAdapter;
	private Button btn_summary;
	boolean isSummaryHidden;
	final int PARENT_POSITION_BUSINESS_ENTITY_NAME_INFO = -1;
	final int PARENT_POSITION_ADDRESS_INFO = 0;
	final int PARENT_POSITION_CONTACT_INFO = 1;
	final int PARENT_POSITION_PRODUCTS = 2;
	final int PARENT_POSITION_COMMENTS_INFO = 3;
	final int PARENT_POSITION_ATTACHMENTS_INFO = 4;
	final int PARENT_POSITION_RELATED_INFO = 6;
	final int PARENT_POSITION_COMPANY_CONTACT_INFO = 5;
	public static final String ACTION = "action";
	public static final String ADD = "add";
	/**
	 * The full grid configuration from Customer360Obj, or the tenant-specific list from the grid
	 * asset.
	 */
	ArrayList<CustomerPanelGridItem> customer360GridList = new ArrayList<CustomerPanelGridItem>();
	ArrayList<CustomerPanelCardItem> previewCardArrayList = new ArrayList<CustomerPanelCardItem>();
	/**
	 * The list actually bound to countsGridView; grid click positions index into this list, so it
	 * must stay the list that updateAdapter passes to the adapter.
	 */
	ArrayList<CustomerPanelGridItem> filteredGridList = new ArrayList<CustomerPanelGridItem>();
	Typeface typeFace;
	TextView CustomerNoTxt;
	String customerReference;
	String customerId;
	/**
	 * Filled only by setCustomerDetailsObj from the online response; the offline path hands its
	 * entity to the activity instead.
	 */
	BusinessEntity businessEntityObj;
	/**
	 * Request code used by navigateToNewContact and matched again in onActivityResult.
	 */
	public static final int CONTACT_VIEW_ADD_CODE = 2349;
	
	/**
	 * Receives the attribute definition for the Related_Contact entity requested in
	 * getContactInformation and passes the result columns on to getContactDetails.
	 */
	AttributesListener contactAttributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			SavedSearchDetailItem[] attributesArray = null;
			// With no response or no items, the contact search is never started.
			if (response == null || response.getItems() == null) {
				return;
			}
			// The untyped items are written back to JSON so that Gson can bind them again as a
			// typed array.
			String jsonObj = new Gson().toJson(response.getItems());
			if (response.getMeta().getStatus()
					.equalsIgnoreCase("SUCCESS")) {
				attributesArray = new Gson().fromJson(jsonObj,
						SavedSearchDetailItem[].class);

				// Only the first definition item is used. Its search entity definition wins;
				// within it, ready-made result attributes are preferred over the JSON result
				// definition string.
				if (attributesArray[0].getSearchEntityDefn() != null) {
					SearchEntityDefn entityDefn = attributesArray[0]
							.getSearchEntityDefn();
					if (entityDefn.getResultAttributes() == null) {
						// The result definition arrives as a JSON string and is parsed here to get
						// its attribute list.
						ResultDefinition resultdefn = new Gson()
								.fromJson(
										entityDefn.getResultDefn(),
										ResultDefinition.class);
						getContactDetails(resultdefn
								.getAttributes());
					} else {
						getContactDetails(entityDefn
								.getResultAttributes());
					}
				} else if (attributesArray[0]
						.getResultAttributes() == null) {
					ResultDefinition resultdefn = new Gson().fromJson(
							attributesArray[0].getResultDefn(),
							ResultDefinition.class);
					getContactDetails(resultdefn.getAttributes());
				} else {
					getContactDetails(attributesArray[0]
							.getResultAttributes());
				}

			}
		}
	};
	
	/**
	 * Receives the attribute definition for CustomerProducts requested by getProducts and passes
	 * the result columns on to getListOfProductsCount.
	 */
	AttributesListener productsAttributesListener = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			SavedSearchDetailItem[] attributesArray = null;
			if (response == null || response.getItems() == null) {
				return;
			}
			String jsonObj = new Gson().toJson(response.getItems());
			if (response.getMeta().getStatus()
					.equalsIgnoreCase("SUCCESS")) {
				attributesArray = new Gson().fromJson(jsonObj,
						SavedSearchDetailItem[].class);
				SearchEntityDefn entityDefn = attributesArray[0]
						.getSearchEntityDefn();

				// The order differs from the contact listener: the entity definition's result
				// definition string wins over its result attributes. The item's own array is used
				// only when it is non-empty, and if every source is missing no product search is
				// made.
				if (entityDefn != null
						&& entityDefn.getResultDefn() != null) {
					ResultDefinition resultdefn = new Gson()
							.fromJson(
									entityDefn.getResultDefn(),
									ResultDefinition.class);
					getListOfProductsCount(resultdefn.getAttributes());
				} else if (entityDefn != null
						&& entityDefn.getResultAttributes() != null) {

					getListOfProductsCount(entityDefn
							.getResultAttributes());

				} else if (attributesArray[0].getResultAttributes() != null
						&& attributesArray[0].getResultAttributes().length > 0) {
					getListOfProductsCount(attributesArray[0]
							.getResultAttributes());
				} else if (attributesArray[0].getResultDefn() != null) {
					ResultDefinition resultdefn = new Gson().fromJson(
							attributesArray[0].getResultDefn(),
							ResultDefinition.class);
					getListOfProductsCount(resultdefn.getAttributes());

				}

			}
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; all
	 * inputs come through arguments.
	 */
	public Customer360ViewFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(getLayout(), container, false);
		instance = this;
		typeFace = Typeface.createFromAsset(Customer360ViewActivity
				.getInstance().getAssets(), "fonts/ccmize.ttf");
		// The activity's header back arrow is turned into a cross icon whose click goes to the
		// activity's back handling.
		Customer360ViewActivity.text_back_arrow_img
				.setText(Customer360ViewActivity
						.getInstance()
						.getResources()
						.getString(R.string.cross_icon));
		final ViewPager customer_360_pager = Customer360ViewActivity
				.getInstance().customer_360_pager;

		Customer360ViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Customer360ViewActivity.getInstance().onBackPressed();

					}
				});
		// Arguments read by this fragment are CUSTOMER_REF, CUSTOMER_ID and LOAD_DETAILS here, and
		// DOMAIN_OBJECT in getCustomerDetails.
		bundle = getArguments();

		CustomerNoTxt = (TextView) rootView
				.findViewById(R.id.CustomerNoTxt);
		btn_summary = (Button) rootView.findViewById(R.id.btn_summary);
		btn_details = (Button) rootView.findViewById(R.id.btn_details);
		btn_details.setText(LocalizationHelper.getInstance().getLocaleString(
				getActivity(), R.string.locale_label_information,
				R.string.label_information));
		btn_summary.setText(LocalizationHelper.getInstance().getLocaleString(
				getActivity(), R.string.LOCALE_LABEL_SUMMARY,
				R.string.label_summary));

		expListView = (MZVerticalExpandableListView) rootView
				.findViewById(R.id.cust_info_lv_exp);

		cardListView = (MZVerticalListView) rootView
				.findViewById(R.id.cardListView);
		leftNavMenu = Customer360ViewActivity.getInstance().leftMenu;
		
		// Returning true consumes the click, so a group never expands or collapses; instead the
		// pager jumps to the matching page.
		expListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView view, View groupView,
					int groupPosition, long id) {
				goToParentFragments(view, groupView, groupPosition);
				return true;
			}
		});

		if (bundle != null) {
			customerReference = bundle.getString("CUSTOMER_REF");
			customerId = bundle.getString("CUSTOMER_ID");
		}
		// The reference is shown until setCustomerDetailsObj replaces it with the entity's name.
		CustomerNoTxt.setText(customerReference);

		expListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView view, View childView,
					int groupPosition, int childPosition, long id) {
				goToChildFragments(view, childView, groupPosition, childPosition, id);
				return true;
			}
		});
		// Information mode shows the section list and hides the cards and grid; the white
		// background marks the active button.
		btn_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expListView.setVisibility(View.VISIBLE);
				cardListView.setVisibility(View.GONE);
				// countsGridView is assigned further down, but this listener only runs on a later
				// click, after onCreateView has finished.
				countsGridView.setVisibility(View.GONE);
				btn_details.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				btn_summary.setBackgroundColor(getResources().getColor(
						R.color.heading_color));

			}
		});
		// Summary mode shows the cards, while the grid's visibility is decided by handleGridView.
		btn_summary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expListView.setVisibility(View.GONE);
				cardListView.setVisibility(View.VISIBLE);
				handleGridView();
				btn_summary.setBackgroundColor(getResources().getColor(
						R.color.white_color));
				btn_details.setBackgroundColor(getResources().getColor(
						R.color.heading_color));
			}
		});
		countsGridView = (MZVerticalGridview) rootView
				.findViewById(R.id.countsGridView);

		CDBOfflineDataHolder.getInstance()
				.getSelectedSBObj();

		// If the activity has no Customer360Obj the resulting exception is logged here, and
		// neither the customer load nor the left menu listener is set up.
		try {
			Customer360Obj customer360Obj = Customer360ViewActivity.getInstance()
					.getCustomer360Obj();
			customer360GridList = customer360Obj.getCustomerPanelGrid();
			previewCardArrayList = customer360Obj.getCustomerPanelCardList();
			if (listDataHeaderList == null) {
				listDataHeaderList = new ArrayList<Customer360Section>();
			}
			listDataHeaderList = customer360Obj
					.getCustomerSectionsList();
			
			// Starts the asynchronous load; the cards, sections and grid are filled later from its
			// callback.
			getCustomerDetails();
			
			leftNavMenu.setOnGroupClickListener(new OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView view, View groupView,
						int groupPosition, long id) {
					goToParentFragments(view, groupView, groupPosition);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("in exception ", " e " + e.getMessage());
		}

		// Only items that report an existing search target react to a click;
		// filteredGridList.get(position) needs the adapter to be bound to this same list.
		countsGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (filteredGridList != null) {
					CustomerPanelGridItem selGridItem = filteredGridList
							.get(position);
					if (selGridItem.isSBExist()) {
						// The post data is read from the tag of the first countText view found in
						// the grid, not from the clicked item view, so that tag must hold the
						// entries for every position.
						launchSelectedSB(selGridItem, position, parent
								.findViewById(R.id.countText));
					}
				}
			}
		});
		addBackKeyListener(rootView);

		cardListView.setExpanded(true);
		expListView.setExpanded(true);
		countsGridView.setExpanded(true);

		// With LOAD_DETAILS true the screen opens straight in information mode; callOnClick runs
		// the listener directly.
		if (bundle != null && bundle.containsKey("LOAD_DETAILS")
				&& bundle.getBoolean("LOAD_DETAILS")) 
		{
			btn_details.callOnClick();
		}
		
		return rootView;
	}

	/**
	 * Public and non-final, so a subclass can supply a different layout while reusing this logic.
	 */
	public int getLayout() {
		return R.layout.customer360_view_fragment;
	}

	/**
	 * Reads customergrid.json and looks for the first entry whose tenantCode matches the session
	 * tenant's code, ignoring case. From that entry it takes the array under CustomerPanelGrid
	 * named after the user's group. For example, a tenant t1 with group GroupA picks
	 * customer360PanelGridItems[k].CustomerPanelGrid.GroupA. That list is shown without access
	 * filtering; when no tenant matches, the configured grid list is filtered by access control
	 * instead.
	 */
	private void customerPanelElasticSearch() {
		try {
			boolean isTenantExist = false;
			JSONObject customerGrdJson = new JSONObject(getGridJSONString());
			// org.json's getJSONArray throws when the key is missing, so a file without
			// customer360PanelGridItems ends in the catch without touching the grid; only an empty
			// array reaches the else branch.
			if (customerGrdJson != null
					&& customerGrdJson.getJSONArray("customer360PanelGridItems") != null
					&& customerGrdJson.getJSONArray(
							"customer360PanelGridItems").length() > 0) {
				JSONArray customerPnlGrdArray = customerGrdJson
						.getJSONArray("customer360PanelGridItems");

				if (customerPnlGrdArray != null
						&& customerPnlGrdArray.length() > 0) {

					for (int itemCount = 0; itemCount < customerPnlGrdArray
							.length(); itemCount++) {
						// getString also throws when an entry has no tenantCode, which stops the
						// whole search at that entry.
						if (customerPnlGrdArray.getJSONObject(itemCount) != null
								&& customerPnlGrdArray.getJSONObject(itemCount)
										.getString("tenantCode") != null) {
							if (CommonUtilities.getInstance()
									.getUserSessionInfo(
											Customer360ViewActivity
													.getInstance()) != null
									&& CommonUtilities
											.getInstance()
											.getUserSessionInfo(
													Customer360ViewActivity
															.getInstance())
											.getTenant() != null
									&& CommonUtilities
											.getInstance()
											.getUserSessionInfo(
													Customer360ViewActivity
															.getInstance())
											.getTenant().getCode() != null
									&& customerPnlGrdArray
											.getJSONObject(itemCount)
											.getString("tenantCode")
											.equalsIgnoreCase(
													CommonUtilities
															.getInstance()
															.getUserSessionInfo(
																	Customer360ViewActivity
																			.getInstance())
															.getTenant()
															.getCode())) {
								// Once a tenant matches, the fallback filtering is skipped even if
								// the group array turns out to be absent; a missing group key
								// throws and the grid stays as it was.
								isTenantExist = true;
								if (customerPnlGrdArray.getJSONObject(
										itemCount).getJSONObject(
										"CustomerPanelGrid") != null) {
									JSONArray jsonArrayCustomer = customerPnlGrdArray
											.getJSONObject(itemCount)
											.getJSONObject("CustomerPanelGrid")
											.getJSONArray(
													CommonUtilities
															.getInstance()
															.getGroupName(
																	Customer360ViewActivity
																			.getInstance()));
									if (jsonArrayCustomer != null) {
										customer360GridList = (ArrayList<CustomerPanelGridItem>) new Gson()
												.fromJson(
														jsonArrayCustomer
																.toString(),
														new TypeToken<List<CustomerPanelGridItem>>() {
														}.getType());
										// break keeps the first matching tenant and ignores any
										// later entries for it.
										filteredGridList = customer360GridList;
										break;
									}
								}

							}
						}
					}
				}
				if (!isTenantExist) {
					filteredGridList = getFilteredList(customer360GridList);
				}
			} else {
				filteredGridList = getFilteredList(customer360GridList);
				updateAdapter();
			}
			// Rebinds the grid to whichever list was chosen above.
			updateAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getGridJSONString() {
		return CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				Customer360ViewActivity.getInstance(), "customergrid.json");
	}

	/**
	 * Builds a new adapter on each call instead of notifying the old one, so any change to
	 * filteredGridList shows only after this runs.
	 */
	public void updateAdapter() {
		gridAdapter = new Customer360GridAdapter(
				Customer360ViewActivity.getInstance(), filteredGridList,
				customerReference);
		countsGridView.setAdapter(gridAdapter);

	}

	/**
	 * Opens the global search screen for the grid item. It passes the item's ACL code and entity
	 * name, the post string stored for this position, and a lookup tab with the search box hidden.
	 */
	private void launchSelectedSB(CustomerPanelGridItem selGridItem,
			int position, View taggedView) {

		String sbItemSrc = selGridItem.getItemAclCode();
		String entityName = selGridItem.getItemEntityName();
		@SuppressWarnings("unchecked")
		Map<Integer, String> searchPostMap = (Map<Integer, String>) taggedView
				.getTag(R.id.countText);
		Bundle mBundle = MZSearchRequest.getInstance()
				.getSearchReqAndCardFormatDataForCustomer(getActivity(),
						sbItemSrc, searchPostMap.get(position));

		Intent intent = new Intent(getActivity(), MZGlobalSearchActivity.class);

		mBundle.putString("type_of_search", "global_search");
		mBundle.putString("entityName", entityName);

		LookupTabItem curLookupTabItem = new LookupTabItem();
		curLookupTabItem.setHideSearch(true);
		// The lookup tab settings travel as a JSON string under SELECTED_LOOKUP_TAB_ITEM.
		mBundle.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson()
				.toJson(curLookupTabItem));

		mBundle.putString("sb_name", selGridItem.getItemDefaultLabel());
		mBundle.putString("launch_sb_name", selGridItem.getItemAclCode());

		intent.putExtras(mBundle);
		Customer360ViewActivity.getInstance().startActivity(intent);
	}

	/**
	 * Online, this starts the two-step contact load through contactAttributesListener. Offline, it
	 * reads the SB_PARTNER360 document for the entity id, follows its relatedContacts ids into
	 * off_contacts and stores the parsed contacts on the activity. If the partner document or its
	 * contact list is missing, the activity's previous contact list is left unchanged.
	 */
	public void getContactInformation() {

		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			Attributes attibutes = new Attributes(contactAttributesListener);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", "Related_Contact");
			attibutes.getAttributes(Customer360ViewActivity.getInstance(),
					bundle);

		} else {
			BusinessEntity businessEntity = Customer360ViewActivity
					.getInstance().getBusinessEntityObj();
			// Needs the activity's business entity to be set already; both callers set it just
			// before calling here.
			if (businessEntity.getId() != null) {
				BusinessEntityContact businessEntityContact;
				Document busiDocument = CouchbaseHandler.getInstance()
						.getDocumentIfExist(
								String.valueOf(businessEntity.getId()),
								"SB_PARTNER360");
				if (busiDocument != null) {
					ArrayList<String> contactsList = (ArrayList<String>) busiDocument
							.getProperty("relatedContacts");
					if (contactsList != null) {
						List<BusinessEntityContact> contactList = new ArrayList<BusinessEntityContact>();
						for (String contact : contactsList) {
							Document contactDocument = CouchbaseHandler
									.getInstance().getDocumentIfExist(contact,
											"off_contacts");
							// Contact ids with no stored document or no entityData are skipped, so
							// the list can be shorter than relatedContacts.
							if (contactDocument != null) {
								if (contactDocument.getProperty("entityData") != null) {
									String contactJson = (String) contactDocument
											.getProperty("entityData");
									// entityData may be stored as a JSON array; in that case only
									// its first element is used.
									if (contactJson.startsWith("[")) {
										businessEntityContact = new Gson()
												.fromJson(
														contactJson,
														BusinessEntityContact[].class)[0];
									} else {
										businessEntityContact = new Gson()
												.fromJson(
														contactJson,
														BusinessEntityContact.class);
									}
									contactList.add(businessEntityContact);
								}

							}

						}
						Customer360ViewActivity.getInstance()
								.setBusinessEntityContactList(contactList);
					}
				}
			}
		}
	}

	/**
	 * Builds a Related_Contact search with two EQ filters, master_BeCode set to the customer
	 * reference and master_BeTypeCode set to the entity's type code. The result definition copies
	 * seven display fields from each result attribute. The callback flattens the returned records
	 * into BusinessEntityContact objects, stores them and the total count on the activity, and
	 * refreshes the section adapter.
	 */
	private void getContactDetails(ResultAttribute[] resultAttributes) {
		Bundle bundle = new Bundle();
		String customerRefNo = Customer360ViewActivity.getInstance()
				.getCustomerRef();

		// The reference is set on the activity by setCustomerDetailsObj; without it no request is
		// made.
		if (customerRefNo != null) {

			try {
				// creating attributes object

				JSONObject mainObj = new JSONObject();
				JSONArray attributes = new JSONArray();
				JSONObject attributesObj1 = new JSONObject();
				attributesObj1.put("name", "master_BeCode");
				attributesObj1.put("value", customerRefNo);
				attributesObj1.put("condition", "EQ");

				JSONObject attributesObj2 = new JSONObject();
				attributesObj2.put("name", "master_BeTypeCode");
				// With no type code, the filter is still sent but without a value key.
				if (Customer360ViewActivity.getInstance() != null
						&& Customer360ViewActivity.getInstance()
								.getBusinessEntityObj() != null
						&& Customer360ViewActivity.getInstance()
								.getBusinessEntityObj().getTypeCode() != null
						&& !Customer360ViewActivity.getInstance()
								.getBusinessEntityObj().getTypeCode()
								.isEmpty()) {
					attributesObj2.put("value", Customer360ViewActivity
							.getInstance().getBusinessEntityObj().getTypeCode());
				}

				attributesObj2.put("condition", "EQ");

				attributes.put(attributesObj1);
				attributes.put(attributesObj2);

				// create Result Definition object

				JSONObject resultDefn = new JSONObject();
				JSONArray resultDefAttributes = new JSONArray();

				if (resultAttributes != null) {
					for (int i = 0; i < resultAttributes.length; i++) {
						JSONObject obj = new JSONObject();

						obj.put("name", resultAttributes[i].getName());
						obj.put("type", resultAttributes[i].getType());
						obj.put("label", resultAttributes[i].getLabel());
						obj.put("hidden", resultAttributes[i].getHidden());
						obj.put("alignment", resultAttributes[i].getAlignment());
						obj.put("labelCode",
								resultAttributes[i].getLabelCode());
						obj.put("displayType",
								resultAttributes[i].getDisplayType());
						resultDefAttributes.put(obj);
					}
				}
				resultDefn.put("attributes", resultDefAttributes);

				mainObj.put("entityName", "Related_Contact");
				// pageIndex and pageSize are sent as strings, both set to 0.
				mainObj.put("pageIndex", "0");
				mainObj.put("pageSize", "0");
				mainObj.put("attributes", attributes);
				mainObj.put("resultDefn", resultDefn);

				String jsonobj = mainObj.toString();
				bundle.putString("CONTACT_DETAILS_POST_DATA", jsonobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ContactDetailsTaskListener contactDetailsTaskListener = new ContactDetailsTaskListener() {

				@Override
				public void onContactDetailsTaskStarted() {
				}

				@Override
				public void onContactDetailsTaskProgress(int progress) {
				}

				@Override
				public void onContactDetailsTaskCompleted(MizeResponse response) {
					String jsonString = null;
					if (response != null && response.getMeta() != null) {
						// The count is stored whenever the meta has it, even when the status is
						// not SUCCESS.
						if (response.getMeta().getTotalRecords() != null) {
							Customer360ViewActivity
									.getInstance()
									.setContactInfoCount(
											String.valueOf(response.getMeta()
													.getTotalRecords()));
						}
						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")
								&& response.getItems() != null) {
							jsonString = new Gson().toJson(response.getItems());
							try {

								// The items are parsed again as a JSONArray so that each record
								// can be bound to HomeList one at a time.
								JSONArray jsonArray = new JSONArray(jsonString);
								if (jsonArray.length() > 0) {
									List<BusinessEntityContact> businessEntityContactList = new ArrayList<BusinessEntityContact>();
									com.selvimex.domain.home.Attributes[] attributesArray;

									for (int contactsCount = 0; contactsCount < jsonArray
											.length(); contactsCount++) {

										// Get one contact at a time
										HomeList homeList = new Gson()
												.fromJson(
														jsonArray
																.getJSONObject(
																		contactsCount)
																.toString(),
														HomeList.class);
										if (homeList != null
												&& homeList.getAttributes() != null) {
											attributesArray = homeList
													.getAttributes();

											String contactTypeName = null;
											String firstName = null;
											String lastName = null;
											String department = null;
											String phoneNo = null;
											String email = null;
											String contactMethod = null;
											String phnExt = null;
											String id = null;

											// Read values in the array
											for (int i = 0; i < attributesArray.length; i++) {
												String name = attributesArray[i]
														.getName();
												String value = attributesArray[i]
														.getValue();

												// Each record is a list of name/value pairs; names
												// not listed here are ignored, and a repeated name
												// keeps its last value.
												switch (name) {

												case "master_ContactTypeName":
													contactTypeName = value;
													break;
												case "master_FirstName":
													firstName = value;
													break;
												case "master_LastName":
													lastName = value;
													break;
												case "master_Department":
													department = value;
													break;
												case "master_Phone":
													phoneNo = value;
													break;
												case "master_Email":
													email = value;
													break;
												case "master_PrefferedContactMethod":
													contactMethod = value;
													break;
												case "master_PhoneExt":
													phnExt = value;
													break;
												case "master_Id":
													id = value;
													break;

												default:
													break;
												}

											}
											// Only the values that arrived are set on the contact.
											// A master_Id that Long.valueOf cannot parse throws to
											// the catch below, and the whole list for this
											// response is dropped.
											BusinessEntityContact businessEntityContact = new BusinessEntityContact();
											EntityContact entityContact = new EntityContact();
											if (contactTypeName != null) {
												entityContact
														.setContactType(contactTypeName);
											}
											if (firstName != null) {
												entityContact
														.setFirstName(firstName);
											}
											if (lastName != null) {
												entityContact
														.setLastName(lastName);

											}
											if (department != null) {
												entityContact
														.setDepartment(department);

											}
											if (phoneNo != null) {
												entityContact.setPhone(phoneNo);

											}
											if (email != null) {
												entityContact.setEmail(email);

											}
											if (contactMethod != null) {
												entityContact
														.setPreferredContactMethod(contactMethod);

											}
											if (phnExt != null) {
												entityContact.setPhoneExt(phnExt);

											}
											if (id != null) {
												entityContact.setId(Long
														.valueOf(id));

											}
											businessEntityContact
													.setEntityContact(entityContact);
											businessEntityContactList
													.add(businessEntityContact);

										}

									}
									// The list is stored only when the response held at least one
									// record, so an empty result keeps the previous contacts.
									Customer360ViewActivity
											.getInstance()
											.setBusinessEntityContactList(
													businessEntityContactList);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

					// Runs on every completion, including failures; it does nothing until
					// prepareListData has built the header and child collections.
					setAdapter(listDataHeader, listDataChild);
				}
			};

			Properties serviceProperties = CommonUtilities.getInstance()
					.getServiceProperties(Customer360ViewActivity.getInstance(),
							"customer360_services.properties");
			// The endpoint comes from the customer.search.results key of
			// customer360_services.properties.
			bundle.putString("CONTACT_DETAILS_SERVICE_URL",
					serviceProperties.getProperty("customer.search.results"));
			new ContactDetailsTask(contactDetailsTaskListener)
					.getContactDetails(Customer360ViewActivity.getInstance(),
							bundle);

		}
	}

	/**
	 * One adapter instance backs both the on-screen section list and the drawer menu, so both
	 * always show the same sections. When Utils reports the named client, the adapter also
	 * receives this fragment.
	 */
	public void setAdapter(ArrayList<String> listDataHeader,
			HashMap<String, List<String>> listDataChild) {
		if (listDataHeader != null
				&& listDataChild != null) {
			if (Utils.getInstance().isAClient("KEA")) {
				listAdapter = new ExpandableListAdapter(getActivity(),
						listDataHeader, listDataChild,this);
			}
			else
			{
				listAdapter = new ExpandableListAdapter(getActivity(),
						listDataHeader, listDataChild);
			}
			expListView.setAdapter(listAdapter);
			leftNavMenu.setAdapter(listAdapter);
		}

	}

	/**
	 * First step of the product load; the attributes result arrives in productsAttributesListener.
	 */
	private void getProducts() {

		Attributes attibutes = new Attributes(productsAttributesListener);
		Bundle bundle = new Bundle();
		bundle.putString("entityName", "CustomerProducts");
		attibutes.getAttributes(Customer360ViewActivity.getInstance(), bundle);
	}

	/**
	 * Builds a CustomerProducts search that filters on master_CustomerNumber equal to the customer
	 * reference and master_CustomerId equal to the entity id. The result columns are copied the
	 * same way as for contacts. The callback stores the total count and the product serial list on
	 * the activity.
	 */
	private void getListOfProductsCount(ResultAttribute[] resultAttributes1) {
		Bundle bundle = new Bundle();
		String customerRefNo = Customer360ViewActivity.getInstance()
				.getCustomerRef();

		if (customerRefNo != null) {

			try {
				// creating attributes object

				JSONObject mainObj = new JSONObject();
				JSONArray attributes = new JSONArray();
				JSONObject attributesObj1 = new JSONObject();
				attributesObj1.put("name", "master_CustomerNumber");
				attributesObj1.put("value", customerRefNo);
				attributesObj1.put("condition", "EQ");
				attributes.put(attributesObj1);

				JSONObject attributesObj2 = new JSONObject();
				attributesObj2.put("name", "master_CustomerId");
				if (Customer360ViewActivity.getInstance() != null
						&& Customer360ViewActivity.getInstance()
								.getBusinessEntityObj() != null
						&& Customer360ViewActivity.getInstance()
								.getBusinessEntityObj().getId() != null) {
					// With no entity id, the master_CustomerId filter is still sent but without a
					// value.
					attributesObj2.put("value", Customer360ViewActivity
							.getInstance().getBusinessEntityObj().getId());
				}

				attributesObj2.put("condition", "EQ");
				attributes.put(attributesObj2);

				// create Result Definition object

				JSONObject resultDefn = new JSONObject();
				JSONArray resultDefAttributes = new JSONArray();

				if (resultAttributes1 != null) {
					for (int i = 0; i < resultAttributes1.length; i++) {
						JSONObject obj = new JSONObject();

						obj.put("name", resultAttributes1[i].getName());
						obj.put("type", resultAttributes1[i].getType());
						obj.put("label", resultAttributes1[i].getLabel());
						obj.put("hidden", resultAttributes1[i].getHidden());
						obj.put("alignment",
								resultAttributes1[i].getAlignment());
						obj.put("labelCode",
								resultAttributes1[i].getLabelCode());
						obj.put("displayType",
								resultAttributes1[i].getDisplayType());
						resultDefAttributes.put(obj);
					}
				}
				resultDefn.put("attributes", resultDefAttributes);

				mainObj.put("entityName", "CustomerProducts");
				mainObj.put("pageIndex", "0");
				mainObj.put("pageSize", "0");
				mainObj.put("attributes", attributes);
				mainObj.put("resultDefn", resultDefn);

				String jsonobj = mainObj.toString();
				bundle.putString("postString", jsonobj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			AsyncTaskListener productAsyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					try {
						if (response != null && response.getMeta() != null) {
							// As with contacts, the count is stored before and apart from the
							// status check.
							if (response.getMeta().getTotalRecords() != null) {
								Customer360ViewActivity
										.getInstance()
										.setProductsCount(
												String.valueOf(response
														.getMeta()
														.getTotalRecords()));

							}
							if (response != null && response.getMeta() != null
									&& response.getMeta().getStatus() != null
									&& response.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")
									&& response.getItems() != null) {
								String jsonString = new Gson().toJson(response
										.getItems());

								try {

									JSONArray jsonArray = new JSONArray(
											jsonString);
									if (jsonArray.length() > 0) {
										List<ProductSerial> productSerialList = new ArrayList<ProductSerial>();
										com.selvimex.domain.home.Attributes[] attributesArray;
										List<String> warrantEndDateList = new ArrayList<String>();

										String model = null;
										String serialNumber = null;
										String stdWarrantyEndDate = null;
										String extWarrantyEndDate = null;

										for (int contactsCount = 0; contactsCount < jsonArray
												.length(); contactsCount++) {

											// Get one product at a time
											HomeList homeList = new Gson()
													.fromJson(
															jsonArray
																	.getJSONObject(
																			contactsCount)
																	.toString(),
															HomeList.class);

											// A fresh ProductSerial is made for each record, and
											// the setters are called inside the switch, so each
											// product carries only its own values. A record
											// without attributes is not added.
											ProductSerial productSerial = new ProductSerial();

											if (homeList != null
													&& homeList.getAttributes() != null) {
												attributesArray = homeList
														.getAttributes();

												// Read values in the array
												for (int i = 0; i < attributesArray.length; i++) {
													String name = attributesArray[i]
															.getName();
													String value = attributesArray[i]
															.getValue();

													switch (name) {

													case "master_Model":
														model = value;
														productSerial.setModel(model);
														break;
													case "master_ProductSerialNumber":
														serialNumber = value;
														productSerial.setSerialNumber(serialNumber);
														break;
													case "master_SerialStandardWarrantyExpiryDate":
														stdWarrantyEndDate = value;
														productSerial.setStdWarrantyEndDate(stdWarrantyEndDate);
														break;
													case "master_SerialExtendedWarrantyExpiryDate":
														extWarrantyEndDate = value;
														productSerial.setExtWarrantyEndDate(extWarrantyEndDate);
														break;

													default:
														break;
													}

												}
												productSerialList
														.add(productSerial);

											}

										}
										// Stored only when at least one record came back, so an
										// empty result leaves the previous list on the activity.
										Customer360ViewActivity.getInstance()
												.setProductSerialList(
														productSerialList);

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The count may come after the sections are shown: their Products row shows it now.
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}

				}
			};
			bundle.putString(
					"URL",
					CommonUtilities
							.getInstance()
							.getServiceProperties(
									Customer360ViewActivity.getInstance(),
									"customer360_services.properties")
							.getProperty("generic.search.results"));
			// Runs on MizeAsyncTask.THREAD_POOL, so this request can complete before or after the
			// contact request.
			new GenericPostDataAsyncTaskPost(
					Customer360ViewActivity.getInstance(), bundle,
					productAsyncTaskListener)
					.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}

	}

	/**
	 * Builds one localized title per non-null section, in configuration order. Two sections with
	 * the same localized title share one map entry but appear twice in the header list.
	 */
	private void prepareListData() {
		listDataChild = new HashMap<String, List<String>>();
		listDataHeader = new ArrayList<String>();

		for (Customer360Section customer360Section : listDataHeaderList) {
			if (customer360Section != null) {
				String header = LocalizationHelper.getInstance()
						.getLocaleString(customer360Section.getLocaleCode(),
								customer360Section.getName());
				listDataChild.put(header, new ArrayList<String>());
				listDataHeader.add(header);
			}
		}
	}

	/**
	 * Each card first gets the value that MZDomainUtils finds for its map model key in the
	 * entity's JSON; certain locale codes then override it with a direct field. Most overrides
	 * apply only when the source field is non-null, so otherwise the mapped value stays. BE_TYP
	 * and CRNCY always overwrite, and RGN overwrites whenever the attribute block exists. For
	 * example, a BRNDS card for brands Alpha and Beta shows "Alpha, Beta".
	 */
	private void loadValuesToCustomerPanel(
			ArrayList<CustomerPanelCardItem> cardList,
			BusinessEntity businessEntityObj) {
		String mapedString;
		String populatedValue;
		// The entity is serialized once and reused for every key lookup in the loop.
		String businessObjString = new Gson().toJson(businessEntityObj);

		for (int i = 0; i < cardList.size(); i++) {
			mapedString = cardList.get(i).getMapModelKey();
			populatedValue = MZDomainUtils.getValueForKey(mapedString,
					businessObjString);
			cardList.get(i).setValue(populatedValue);

			switch (cardList.get(i).getNameLocaleCode()) {
			// Type and region codes are turned into display names through the activity's catalogs
			// CustomerBusinessEntityType and Region.
			case "BE_TYP":
				cardList.get(i).setValue(
						Customer360ViewActivity.getInstance().getNameFromCatalog(
								"CustomerBusinessEntityType",
								businessEntityObj.getTypeCode()));
				break;

			case "BE_NO":
				if (businessEntityObj != null
						&& businessEntityObj.getCode() != null) {
					cardList.get(i).setValue(businessEntityObj.getCode());

				}

				break;

			case "customer_no_loc_label":
				if (businessEntityObj != null
						&& businessEntityObj.getCode() != null) {
					cardList.get(i).setValue(businessEntityObj.getCode());

				}

				break;

			case "customer_ref_no_loc_label":
				if (businessEntityObj != null
						&& businessEntityObj.getBusinessEntityReference() != null) {
					cardList.get(i).setValue(
							businessEntityObj.getBusinessEntityReference());

				}

				break;

			case "local_label_sub_type":
				if (businessEntityObj != null
						&& businessEntityObj.getSubTypeCode() != null) {
					cardList.get(i).setValue(businessEntityObj.getSubTypeCode());

				}

				break;

			case "local_label_is_active":
				if (businessEntityObj != null
						&& businessEntityObj.getIsActive() != null) {
					cardList.get(i).setValue(businessEntityObj.getIsActive());

				}

				break;

			case "local_label_web_address":
				if (businessEntityObj != null
						&& businessEntityObj.getBeAttribute() != null
						&& businessEntityObj.getBeAttribute().getUrl() != null) {
					cardList.get(i).setValue(
							businessEntityObj.getBeAttribute().getUrl());

				}

				break;

			case "customer_name_loc_label":
				if (businessEntityObj != null
						&& businessEntityObj.getIntl() != null
						&& businessEntityObj.getIntl().size() > 0
						&& businessEntityObj.getIntl().get(0) != null
						&& businessEntityObj.getIntl().get(0).getName() != null) {
					cardList.get(i).setValue(
							businessEntityObj.getIntl().get(0).getName());

				}

				break;

			case "BRNDS":
				if (businessEntityObj != null
						&& businessEntityObj.getBeBrand() != null
						&& businessEntityObj.getBeBrand().size() > 0) {
					cardList.get(i).setValue(
							getBrandsList(businessEntityObj.getBeBrand()));

				}

				break;

			case "RGN":
				if (businessEntityObj.getBeAttribute() != null) {
					cardList.get(i).setValue(
							Customer360ViewActivity
									.getInstance()
									.getNameFromCatalog(
											"Region",
											businessEntityObj.getBeAttribute()
													.getRegion()));
				}
				break;

			case "CRNCY":
				cardList.get(i).setValue(businessEntityObj.getCurrencyCode());
				break;
			}
		}

	}

	/**
	 * Joins brand names with ", ": every element but the last gets the separator, and the last is
	 * appended without it. For example, [A, B, C] gives "A, B, C", and an empty or null list gives
	 * "". Entries without a brand or a name are skipped.
	 */
	private String getBrandsList(List<BusinessEntityBrand> beBrandList) {
		StringBuilder brandList = new StringBuilder();

		if (beBrandList != null && beBrandList.size() > 0) {
			for (int brandIndex = 0; brandIndex < beBrandList.size() - 1; brandIndex++) {

				if (beBrandList.get(brandIndex) != null
						&& beBrandList.get(brandIndex).getBrand() != null
						&& beBrandList.get(brandIndex).getBrand().getName() != null) {

					brandList.append(beBrandList.get(brandIndex).getBrand()
							.getName() + ", ");
				}
			}
			if (beBrandList.get(beBrandList.size() - 1) != null
					&& beBrandList.get(beBrandList.size() - 1).getBrand() != null
					&& beBrandList.get(beBrandList.size() - 1).getBrand()
							.getName() != null) {
				brandList.append(beBrandList.get(beBrandList.size() - 1)
						.getBrand().getName());
			}
		}
		return brandList.toString();
	}

	/**
	 * Set to true by onViewCreated and onPause; onResume and onActivityResult use it to decide
	 * whether the activity's pager is hidden or shown.
	 */
	public boolean isViewCreated = false;

	@Override
	public void onPause() {
		super.onPause();
		isViewCreated = true;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;

	}

	/**
	 * onViewCreated runs right after onCreateView, so even the first resume takes the true branch:
	 * the pager is hidden and, once an entity is loaded, the grid adapter is rebuilt.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isViewCreated) {
			Customer360ViewActivity.getInstance().handlePageViewerVisibility(
					false);
			if (Customer360ViewActivity.getInstance().getBusinessEntityObj() != null) {
				updateAdapter();
			}

		} else {
			Customer360ViewActivity.getInstance().handlePageViewerVisibility(
					true);
		}
	}

	/**
	 * Uses the clicked group's position as the pager page index, so the section order must match
	 * the pager's page order. A Customer360Section moves the pager only when it is enabled; any
	 * other item type always moves it. The drawer closes in every case, including after an
	 * exception.
	 */
	public void goToParentFragments(ExpandableListView view, View groupView,
			int groupPosition) {
		ViewPager customer_360_pager = null;
		Customer360Section customer360Section = null;
		try {
			customer_360_pager = Customer360ViewActivity.getInstance().customer_360_pager;
			if (view.getAdapter().getItem(groupPosition) instanceof Customer360Section) {
				customer360Section = (Customer360Section) view.getAdapter()
						.getItem(groupPosition);
				if (customer360Section != null
						&& customer360Section.isEnable()) {
					customer_360_pager.setCurrentItem(groupPosition);
					Customer360ViewActivity.getInstance()
							.handlePageViewerVisibility(true);
				}
			} else {

				customer_360_pager.setCurrentItem(groupPosition);
				Customer360ViewActivity.getInstance()
						.handlePageViewerVisibility(true);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
	}

	/**
	 * Child clicks are consumed by the listeners, which return true, but this body does nothing.
	 */
	public void goToChildFragments(ExpandableListView view, View childView,
			int groupPosition, int childPosition, long id) {
	}

	/**
	 * Keeps items with a non-blank ACL code that are either force-enabled or both included as a
	 * feature and allowed by access control. Because && binds tighter than ||, force-enable skips
	 * both checks. The code is trimmed before each check, so " CASES " is tested as "CASES".
	 */
	private ArrayList<CustomerPanelGridItem> getFilteredList(
			ArrayList<CustomerPanelGridItem> custGridList) {
		final ArrayList<CustomerPanelGridItem> retList = new ArrayList<CustomerPanelGridItem>();
		for (CustomerPanelGridItem CustomerGridItem : custGridList) {
			if (null != CustomerGridItem.getItemAclCode()
					&& CustomerGridItem.getItemAclCode().trim().length() > 0
					&& (CustomerGridItem.isForceEnable() || 
							AccessControlManager.getInstance().isFeatureIncluded(Customer360ViewActivity.getInstance(),
									CustomerGridItem.getItemAclCode().trim()) 
									&&   AccessControlManager.getInstance().isAccessAllowed(
										getActivity(),
										CustomerGridItem.getItemAclCode().trim(),null,null) ))
								{
					retList.add(CustomerGridItem);
				}
		}

		return retList;
	}

	public void addBackKeyListener(View rootView) {

		// The root view must be focusable and focused to receive key events; this then handles
		// Back on key up by finishing the whole activity rather than popping the fragment.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					Customer360ViewActivity.getInstance().finish();
					return true;
				}
				return false;
			}
		});

	}
	
	/**
	 * Initial load, which does not switch to information mode afterwards.
	 */
	private void getCustomerDetails() {
		getCustomerDetails(false);
	}
	
	/**
	 * A DOMAIN_OBJECT argument replaces customerId with its entity's id. Online, the entity is
	 * fetched by that id; offline, the argument entity is used directly, and without DOMAIN_OBJECT
	 * nothing loads. When isContactUpdated is true, a successful online load also switches to
	 * information mode.
	 */
	private void getCustomerDetails(final boolean isContactUpdated) {
		
		AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				;

			}

			@Override
			public void OnTaskInProgress(int progress) {
				;
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				try {
					if (response != null && response.getMeta() != null) {
						Gson gson = new Gson();
						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (response.getItems() != null) {
								String jsonString = gson.toJson(response
										.getItems());
								// This must come before loadValuesToCustomerPanel, because it is
								// what sets businessEntityObj.
								setCustomerDetailsObj(jsonString);
	
								loadValuesToCustomerPanel(
										previewCardArrayList, businessEntityObj);
									previewCardAdapter = new CustomerPreviewCardAdapter(
										Customer360ViewActivity.getInstance(),
										previewCardArrayList);
								cardListView.setAdapter(previewCardAdapter);

								if (isContactUpdated) {
									btn_details.performClick();
								}
							}
						} else
						{
							// On a non-SUCCESS status, sections and the grid are still prepared
							// from configuration before the server messages are shown.
							prepareGridData();
							handleFailureData(gson.toJson(response.getMeta()));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle bundle = new Bundle();
		BusinessEntity businessEntity = null;
		if(getArguments( ) !=null && getArguments( ).containsKey("DOMAIN_OBJECT"))
		{
			businessEntity=new Gson().fromJson(getArguments().getString("DOMAIN_OBJECT").toString( ),BusinessEntity.class);
			customerId = String.valueOf(businessEntity.getId());
		}
		// customerId can still be null here when neither CUSTOMER_ID nor DOMAIN_OBJECT was given.
		bundle.putString("id", customerId);
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			new CustomerInformationServicePolicyAsyncTaskPost(
					Customer360ViewActivity.getInstance(), bundle,
					servicePolicyAsyncTask)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{
			if(businessEntity != null)
			{
				// Offline, the activity's entity is set before getContactInformation, which reads
				// it to find the partner document.
				Customer360ViewActivity.getInstance().setBusinessEntityObj(businessEntity);
				loadValuesToCustomerPanel(previewCardArrayList,		businessEntity);
				getContactInformation();
				previewCardAdapter = new CustomerPreviewCardAdapter(
						Customer360ViewActivity.getInstance(),
						previewCardArrayList);
				cardListView.setAdapter(previewCardAdapter);
				prepareGridData();
				setAdapter(listDataHeader, listDataChild);
			}
		}
	}
	
	/**
	 * Uses only the first returned item. The customer reference is set on the activity before the
	 * product and contact loads, because their searches are skipped without it. The entity is set
	 * before getContactInformation, because the offline path and the type-code filter read it.
	 * handleGridView runs only after businessEntityObj holds the new entity.
	 */
	private void setCustomerDetailsObj(String jsonString) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject jsonObj = jsonArray.getJSONObject(0);

				if (jsonObj != null) {
					businessEntityObj = new Gson().fromJson(
							jsonObj.toString(),
							BusinessEntity.class);
					CustomerNoTxt.setText(businessEntityObj.getName());
					Customer360ViewActivity.getInstance().setCustomerRef(
							businessEntityObj.getCode());
					handleGridView();
					Customer360ViewActivity.getInstance().setBusinessEntityObj(
							businessEntityObj);
					getContactInformation();
					getProducts();
					prepareGridData();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For the named client, the grid shows only while online and when the entity is not known to
	 * be inactive; a null entity, a null flag or "Y" all count as active, so "N" hides it. For
	 * every other client the grid is always visible.
	 */
	private void handleGridView()
	{
		if (Utils.getInstance().isAClient("weber"))
		{
			if (ConnectionManager.getInstance().isInternetAvailable(getActivity())
						&& (businessEntityObj==null|| businessEntityObj.getIsActive() == null
							|| businessEntityObj.getIsActive().equalsIgnoreCase("Y"))) 
			{
				countsGridView.setVisibility(View.VISIBLE);
			} else
			{
				countsGridView.setVisibility(View.GONE);
			}
		}
		else
		{
			countsGridView.setVisibility(View.VISIBLE);

		}
		
	}

	// Prepares listDataHeader, listDataChild and the grid data.
	private void prepareGridData()
	{
		prepareListData();
		customerPanelElasticSearch();
	}
	
	/**
	 * Turns the meta JSON back into Meta and joins each message's short description on its own
	 * line. The result is shown in one info dialog when there is at least one message.
	 */
	private void handleFailureData(String message) {

		Meta meta = null;

		try {
			meta = new Gson().fromJson(message, Meta.class);
			
			String msg = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				AppMessage appMessage= meta.getAppMessages().get(i);
				
				msg += appMessage.getShortDesc() + "\n";
		
			}
	
			
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(Customer360ViewActivity
						.getInstance(),
							null,
							Customer360ViewActivity.getInstance().getString(
								R.string.MSG_INFO),
						msg,
						Customer360ViewActivity.getInstance().getString(
								R.string.MSG_OK));
				}
		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// OK and CANCELED are handled the same way: the customer is reloaded with isContactUpdated
		// true, so the screen returns in information mode. Other result codes are ignored.
		if (requestCode == CONTACT_VIEW_ADD_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (isViewCreated) {
					Customer360ViewActivity.getInstance()
							.handlePageViewerVisibility(false);
					if (Customer360ViewActivity.getInstance()
							.getBusinessEntityObj() != null) {
						getCustomerDetails(true);
					}
				} else {
					Customer360ViewActivity.getInstance()
							.handlePageViewerVisibility(true);
				}
			} else if (resultCode == Activity.RESULT_CANCELED ) {
				if (isViewCreated) {
					Customer360ViewActivity.getInstance()
							.handlePageViewerVisibility(false);
					if (Customer360ViewActivity.getInstance()
							.getBusinessEntityObj() != null) {
						getCustomerDetails(true);
					}
				} else {
					Customer360ViewActivity.getInstance()
							.handlePageViewerVisibility(true);
				}
			}
		}
		
	}

	/**
	 * Opens the contact screen in add mode with the customer code and type code. It is started
	 * from this fragment, so its result comes back to this fragment's onActivityResult under
	 * CONTACT_VIEW_ADD_CODE.
	 */
	public void navigateToNewContact(String code,String typeCode) {
		Bundle bundle = new Bundle();
		bundle.putString("typeCode", typeCode);
		bundle.putString("code", code);
		bundle.putString(ACTION, ADD);
		Context mContext = getActivity();
		Intent mIntent = new Intent(mContext, ContactNeworEditActivity.class);
		mIntent.putExtras(bundle);
		startActivityForResult(mIntent, CONTACT_VIEW_ADD_CODE);
	}
}
