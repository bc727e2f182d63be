/*
 * Shows one product registration as a panel screen made of four parts: a status line, a grid of
 * shortcut tiles, a list of summary cards, and an expandable list of section headers. The
 * registration arrives as JSON in the fragment arguments. It fills the cards, the serial number
 * given to the grid adapter, and the status text. The tile and card definitions come from a
 * bundled JSON asset, and a tile is kept only when access control allows its code. Tapping a tile
 * finishes the host activity with a result intent naming the tile and serial, while tapping a
 * header replaces the content frame with a detail fragment chosen by its position, using one of
 * two position layouts picked by a feature flag. handleProductDetails can later swap in a new
 * registration and refresh only the status line.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.Product360ViewActivity;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.common.ExpandableListAdapter;
import com.selvimex.productinformation.common.PreviewCardAdapter;
import com.selvimex.productinformation.common.Product360GridAdapter;
import com.selvimex.productinformation.common.ProductPanelCardItem;
import com.selvimex.productinformation.common.ProductPanelGridItem;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product360ViewFragment extends Fragment {

	/**
	 * Built in onCreateView from listDataHeader and listDataChild, so prepareListData must have
	 * assigned both before the adapter is constructed.
	 */
	ExpandableListAdapter listAdapter;
	MZVerticalExpandableListView expListView;
	/**
	 * Section titles in display order; each index is the group position that goToParentFragments
	 * switches on, so this order must match the position constants below for the active layout.
	 */
	public List<String> listDataHeader;
	/**
	 * Keyed by header text, so two headers with the same title would share one entry; every child
	 * list prepareListData puts here is empty, so the groups have no rows.
	 */
	HashMap<String, List<String>> listDataChild;
	/**
	 * Assigned in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards the most recently created fragment.
	 */
	public static Product360ViewFragment instance = null;
	Bundle bundle;
	TextView text_status_registration_as_name, textIconBesideStatus;
	/**
	 * Parsed from the "PROD_REG_OBJ" argument in onCreateView and replaced by handleProductDetails
	 * on a successful response; the cards, grid adapter and status line all read from it.
	 */
	ProductRegistration productRegistration;
	/**
	 * Read from the intent's "regViewBundle" extra in setStatusandTitle, along with recordStatus
	 * below.
	 */
	String recordId;
	String recordStatus;

	/**
	 * Group positions for the five-section layout used when the "FEATURE_TRIMBLE_CLIENT" flag is
	 * not included; index 1 is the ENTITLEMENTS header, which opens the warranty detail.
	 */
	final int PARENT_POSITION_SERIAL_INFO = 0;
	final int PARENT_POSITION_WARRANTY_INFO = 1;
	final int PARENT_POSITION_REGISTRATION_INFO = 2;
	final int PARENT_POSITION_PURCHASE_INFO = 3;
	final int PARENT_POSITION_CUSTOMER_INFO = 4;

	/**
	 * Group positions for the layout used when that flag is included; it has no purchase section,
	 * so customer sits at 3 and exists only in the four-section variant built by prepareListData.
	 */
	final int TRIMBLE_PARENT_POSITION_SERIAL_INFO = 0;
	final int TRIMBLE_PARENT_POSITION_WARRANTY_INFO = 1;
	final int TRIMBLE_PARENT_POSITION_REGISTRATION_INFO = 2;
	final int TRIMBLE_PARENT_POSITION_CUSTOMER_INFO = 3;
    Product360GridAdapter gridAdapter;
    PreviewCardAdapter previewCardAdapter;
	MZVerticalGridview countsGridView;
	MZVerticalListView cardListView;
    /**
     * Every tile parsed from the asset, before access filtering.
     */
    ArrayList<ProductPanelGridItem> pro360GridList = new ArrayList<>();
    /**
     * Card items from the asset; loadValuestoProductPanel writes their values in place before the
     * card adapter is created.
     */
    ArrayList<ProductPanelCardItem> previewCardArrayList = new ArrayList<>();
    /**
     * Only the tiles the grid actually shows, so grid click positions must index this list and not
     * pro360GridList.
     */
    ArrayList<ProductPanelGridItem> filteredGridList = new ArrayList<>();

    public Product360ViewFragment() {
	}

	public static Product360ViewFragment getInstance() {
		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_360_view_fragment_layout, container, false);
		// Registered first so that code reached through the static getInstance can find this
		// fragment while the rest of the view is still being built.
		instance = this;
		// Loaded from the bundled font so the status icon text renders as a glyph; only
		// textIconBesideStatus uses it.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		Product360ViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

		// Get registration obj from arguments
		productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);

		// productRegistration must already be parsed and both status views found before
		// setStatusandTitle runs below, because it writes into these views and reads the
		// registration's status code.
		textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(typeFace);

		text_status_registration_as_name = (TextView) view.findViewById(R.id.text_status_registration_as_name);

		expListView = (MZVerticalExpandableListView) view.findViewById(R.id.prod_info_lv_exp);
        cardListView = (MZVerticalListView) view.findViewById(R.id.cardListView);

		Product360ViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		// Finishing here sets no result, so the caller receives the default cancelled result,
		// unlike a tile tap, which returns RESULT_OK with extras.
		Product360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Product360ViewActivity.getInstance().finish();
			}
		});

		Product360ViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		Product360ViewActivity.text_actionbar_title.setText(R.string.title_activity_registration);

		// Only the status line depends on connectivity; when offline a dialog is shown and the
		// sections, grid and cards are still built from local data.
		if (ConnectionManager.getInstance().isInternetAvailable(Product360ViewActivity.getInstance())) {
			setStatusandTitle();
		} else {
			CommonUtilities
					.getInstance().showDialog(Product360ViewActivity.getInstance(), "", "Info",
							Product360ViewActivity.getInstance().getString(R.string.Label_netWorkMsg),
							Product360ViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
		}

		// Must run before the adapter is built because it assigns listDataHeader and
		// listDataChild, and it reads productRegistration to decide whether the customer section
		// appears.
		prepareListData();

		// setting list adapter
		listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
		expListView.setAdapter(listAdapter);

		// Listview Group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves the default expand and collapse behaviour in place, with
				// navigation running alongside it.
				goToParentFragments(groupPosition);
				return false;
			}
		});

		// Listview Child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning false likewise keeps the default child handling; every group's child
				// list is empty, so no child row is ever tapped.
				goToChildFragments(childPosition);
				return false;
			}
		});

        countsGridView = (MZVerticalGridview) view.findViewById(R.id.countsGridView);

        // The asset must hold a "ProductPanelGrid" array of tiles and a "ProductPanelCardList"
        // array of cards inside one JSON object.
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "productpanelgrid.json");

        // Any exception in this block, such as malformed JSON, a missing array or a null product
        // serial, is only logged, and the steps after it are skipped, so the grid or card list can
        // be left without an adapter.
        try {
            JSONObject grdJson = new JSONObject(jsonString);

            // The TypeToken keeps the generic element type so Gson builds ProductPanelGridItem
            // objects rather than plain maps.
            pro360GridList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(), new TypeToken<List<ProductPanelGridItem>>(){}.getType());

            // Filtering shrinks the list: for example, 6 tiles with 2 blank codes and 1 denied
            // code leave 3 tiles, in their asset order.
            filteredGridList = getFilteredList(pro360GridList);
            // Requires getProductSerial to be non-null; otherwise the exception skips both
            // adapters.
            gridAdapter = new Product360GridAdapter(getActivity(), filteredGridList, productRegistration.getProductSerial().getSerialNumber());
            countsGridView.setAdapter(gridAdapter);

            previewCardArrayList = new Gson().fromJson(grdJson.getJSONArray("ProductPanelCardList").toString(), new TypeToken<List<ProductPanelCardItem>>(){}.getType());

            // Values are set on the same objects handed to the adapter, so the adapter shows them
            // without a separate copy.
            loadValuestoProductPanel(previewCardArrayList, productRegistration);
            previewCardAdapter = new PreviewCardAdapter(getActivity(), previewCardArrayList);
            cardListView.setAdapter(previewCardAdapter);

        }catch(Exception ex){
            Log.e("in exception ", " e "+ex.getMessage());
        }

        displayLocaleLabels();

        addBackKeyListener(view);

        // SET serial number TO TEXT VIEW
        TextView serialNumTxt = (TextView) view.findViewById(R.id.serialNumTxt);
        // The serial label comes from the intent's "regViewBundle" extra, not from
        // productRegistration; setStatusandTitle checks for a missing bundle, but this line throws
        // if it is absent.
        serialNumTxt.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("Serial"));
        cardListView.setExpanded(true);
        // TO EXPAND A EXPANDABLE LIST VIEW IN SCROLL VIEW
        expListView.setExpanded(true);
        countsGridView.setExpanded(true);
        countsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in filteredGridList, the same list given to
                // gridAdapter, so taps line up with the visible tiles.
                ProductPanelGridItem selGridItem = filteredGridList.get(position);
                launchSelectedSB(selGridItem);
            }
        });
        return view;
	}

    /**
     * The tile's access-control code becomes the inbox source, and the option name is always
     * "Inbox".
     */
    private void launchSelectedSB(ProductPanelGridItem selGridItem) {
        String sbItemSrc= selGridItem.getItemAclCode();
        String sbItemOptionName= "Inbox";
        launchSeletedOptionInSB(sbItemOptionName,sbItemSrc);
    }

    /**
     * Returns the choice to whichever activity launched this one: setResult must come before
     * finish so the caller's result handler gets RESULT_OK and the four extras.
     */
    public void launchSeletedOptionInSB(String sbItemOptionName, String sbItemSrc){
        Intent intent = new Intent();
        intent.putExtra("SELECTED_INBOX_SRC", sbItemSrc);
        // This extra is always "Inbox", whatever sbItemOptionName holds.
        intent.putExtra("SELECTED_INBOX_NAME", "Inbox");
        intent.putExtra("SELECTED_SB_OPT", sbItemOptionName);
        // Concatenating with an empty string turns a null serial number into the text "null"
        // instead of a missing extra.
        intent.putExtra("SELECTED_SERIAL_NUM", ""+productRegistration.getProductSerial().getSerialNumber());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * For each card, its name locale code selects the registration field copied into the card;
     * cards with any other code keep the value they had in the asset. A switch on a null String
     * throws NullPointerException, so every card needs a non-null code, and that exception lands
     * in onCreateView's catch block.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> preCardArrayList, ProductRegistration prodRegistration) {
        for(int i=0; i< preCardArrayList.size(); i++){

            switch(preCardArrayList.get(i).getNameLocaleCode()){
                case "BRND":
                    // Brand, product name and registration date read productSerial or the
                    // registration without null checks, so productSerial must be present for BRND
                    // and NM cards.
                    preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getBrandName());
                    break;
                case "NM":
                    preCardArrayList.get(i).setValue(prodRegistration.getProductSerial().getProductName());
                    break;
                case "REG_DT":
                    preCardArrayList.get(i).setValue(prodRegistration.getRegistrationDate());
                    break;
                case "CUST_NAME":
                    // Customer or customer name may be missing, and the card is then set to an
                    // empty string so no value from the asset remains.
                    if(prodRegistration.getCustomer()!=null && prodRegistration.getCustomer().getName()!=null ){
                        preCardArrayList.get(i).setValue(prodRegistration.getCustomer().getName());
                    }else{
                        preCardArrayList.get(i).setValue("");
                    }
                    break;
            }
        }
    }

    /**
     * Keeps an item only when its code is non-blank after trimming, the feature for that trimmed
     * code is included, and access to it is allowed; order is preserved and an empty input gives
     * an empty list.
     */
    private ArrayList<ProductPanelGridItem> getFilteredList(ArrayList<ProductPanelGridItem> pro360GridList) {
        ArrayList<ProductPanelGridItem> retList = new ArrayList<>();
        for ( ProductPanelGridItem  proGridItem: pro360GridList ) {
            if(proGridItem.getItemAclCode()!=null && proGridItem.getItemAclCode().trim().length()> 0){
                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), proGridItem.getItemAclCode().trim())){
                    if(AccessControlManager.getInstance().isAccessAllowed(getActivity(), proGridItem.getItemAclCode().trim(), null, null)){
                        retList.add(proGridItem);
                    }

                }
            }

        }

        return retList;
    }

    private void displayLocaleLabels() {
		// BELOW CODE FOR GETTING THE LABELS OF STRINGS FROM LOCALE LABEL DISPLAY UTILITY

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null) {
		}
	}

	/**
	 * Shows the status first as the raw "recordStatus" string from the intent bundle, then
	 * overwrites it with the localized label for the registration's status code when that code is
	 * non-null. With no bundle, nothing on screen changes.
	 */
	public void setStatusandTitle() {

		bundle = getActivity().getIntent().getBundleExtra("regViewBundle");

		if (bundle != null) {

			recordId = bundle.getString("productNumber");
			recordStatus = bundle.getString("recordStatus");

			text_status_registration_as_name.setText(recordStatus);

			if(productRegistration.getStatusCode() != null) {
				displayLocaleLabelsForStatus(productRegistration.getStatusCode());
			}
		}
	}

	/**
	 * Matches the status case-insensitively against fixed names. For example, "registered" takes
	 * the Registered branch: it shows the localized label when LocalizationHelper returns one,
	 * otherwise keeps "registered", and colours the icon with status_registered. An unmatched
	 * status shows its raw text and leaves the icon colour as it was.
	 */
	private void displayLocaleLabelsForStatus(String recordStatus) {

		// Set first so the raw code stays visible whenever no branch matches or a branch finds no
		// localized label.
		text_status_registration_as_name.setText(recordStatus);
		if (recordStatus.equalsIgnoreCase("Draft")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
				text_status_registration_as_name
						.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
		} else if (recordStatus.equalsIgnoreCase("Deleted")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_DELETED)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_DELETED)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
		} else if (recordStatus.equalsIgnoreCase("Stolen")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_stolen));
		} else if (recordStatus.equalsIgnoreCase("Rejected")) {
			// Rejected shows the raw code and, like Replaced and Reopen below, leaves the icon
			// colour unchanged.
			text_status_registration_as_name.setText(recordStatus);
		} else if (recordStatus.equalsIgnoreCase("Transferred")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
			}
			// Transferred uses the plain gray colour rather than a status-specific one.
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.gray));
		} else if (recordStatus.equalsIgnoreCase("Replaced")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
			}
		} else if (recordStatus.equalsIgnoreCase("Reopen")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
			}
		} else if (recordStatus.equalsIgnoreCase("Registered")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
		} else if (recordStatus.equalsIgnoreCase("Pending")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_PENDING)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
		} else if (recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
		}
	}

	private void getProductDetails(String registrationID) {
		new ProductDetailsAsyncTaskPost(Product360ViewActivity.getInstance(), registrationID)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * On success the body must be a JSON array whose first element is the registration. That
	 * object replaces productRegistration, is stored on the search activity and refreshes the
	 * status line; the cards and grid keep their earlier values. On failure the body is read as a
	 * Meta object and its first app message is shown.
	 */
	public void handleProductDetails(boolean mSuccess, String jsonString) {

		try {

			if (mSuccess) {
				JSONArray prodRegObjJsonArray = new JSONArray(jsonString);
				// An empty array makes getJSONObject(0) throw JSONException, which the outer catch
				// prints, leaving the current registration in place.
				JSONObject prodRegObjJson = prodRegObjJsonArray.getJSONObject(0);
				String jsonData = prodRegObjJson.toString();

				productRegistration = new Gson().fromJson(jsonData, ProductRegistration.class);
				
				// saving the product registration object on the search activity
				ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);	
				
				if(productRegistration.getStatusCode() != null) {
					displayLocaleLabelsForStatus(productRegistration.getStatusCode());
				}
			} else {
				try {
					// Parsed inside its own try so a non-JSON error body only prints a trace, and
					// no dialog is shown.
					Meta meta = new Gson().fromJson(jsonString, Meta.class);
					if (meta != null) {
						// Assumes getAppMessages is non-null whenever meta is non-null; only the
						// first message is shown.
						if (meta.getAppMessages().size() > 0) {
							CommonUtilities
									.getInstance().showDialog(Product360ViewActivity.getInstance(), null,
											Product360ViewActivity.getInstance().getString(R.string.REGISTRATION_INFO),
											meta.getAppMessages().get(0).getShortDesc(),
											Product360ViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {


		// Set on each resume, so the header text is restored after returning from a detail
		// fragment that changed it.
		Product360ViewActivity.text_actionbar_Record_id.setText("Product Info");

		super.onResume();
	}

	
	/**
	 * Delegates to NavigationHandler on the product information content frame; any exception is
	 * printed and swallowed, leaving the current screen shown.
	 */
	public void moveToFragment(Fragment fragment) {

		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), fragmentTransaction, fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToChildFragments(int childPosition) {

	}

	/**
	 * Each header opens a new detail fragment in the content frame, and every case except purchase
	 * passes along the intent's "regViewBundle". A position with no matching case does nothing.
	 */
	private void goToParentFragments(int groupPosition) {

		// Must test the same flag as prepareListData, because that flag decides which headers
		// exist and therefore what each group position means.
		if (AccessControlManager.getInstance().isFeatureIncluded(Product360ViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			switch (groupPosition) {

			case TRIMBLE_PARENT_POSITION_SERIAL_INFO:
				ProductInformationProductDetailsFragment regViewproductInfo = new ProductInformationProductDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), regViewproductInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;

			case TRIMBLE_PARENT_POSITION_WARRANTY_INFO:
				ProductInformationWarrantyDetailFragment registrationWarrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;

			case TRIMBLE_PARENT_POSITION_REGISTRATION_INFO:
				ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;
			case TRIMBLE_PARENT_POSITION_CUSTOMER_INFO:
				ProductInformationCustomerDetailsFragment registrationCustomerInfo = new ProductInformationCustomerDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationCustomerInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;
			}
		} else {

			switch (groupPosition) {

			case PARENT_POSITION_SERIAL_INFO:
				ProductInformationProductDetailsFragment regViewproductInfo = new ProductInformationProductDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), regViewproductInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;

			case PARENT_POSITION_WARRANTY_INFO:
				ProductInformationWarrantyDetailFragment registrationWarrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;

			case PARENT_POSITION_REGISTRATION_INFO:
				ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;
			case PARENT_POSITION_PURCHASE_INFO:
				// The purchase detail is the only one opened without the "regViewBundle" extra.
				ProductInformationPurchaseLocationContactFragment regViewPurchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), regViewPurchaseLocationContactFragment);
				break;
			case PARENT_POSITION_CUSTOMER_INFO:
				ProductInformationCustomerDetailsFragment registrationCustomerInfo = new ProductInformationCustomerDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationCustomerInfo,
						getActivity().getIntent().getBundleExtra("regViewBundle"));
				break;
			}
		}
	}

	/*
	 * Preparing the list data
	 */
	private void prepareListData() {

		// Rebuilds the header list and child map from scratch. Without the flag there are five
		// sections; with it there are four when the customer conditions below all hold and three
		// otherwise.
		if (AccessControlManager.getInstance().isFeatureIncluded(Product360ViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			// show 'CUSTOMER INFORMATION' when 'REGISTRATION_SALES_ORDER' is allowed,
			// the dealer feature is included and the user's business entity is the ship-to entity
			if (AccessControlManager.getInstance().isAccessAllowed(Product360ViewActivity.getInstance(),
					"REGISTRATION_SALES_ORDER", null, null)) {

				if (AccessControlManager.getInstance().isFeatureIncluded(Product360ViewActivity.getInstance(),
						"FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {

					// Example: a session entity code " D100 " and a ship-to code "d100" match
					// after trimming and ignoring case, so the four-section layout is used.
					UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(Product360ViewActivity.getInstance());

					// A null session, entity, entity code, registration, serial or ship-to code
					// falls through to the three-section layout below.
					if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
							&& userSessionInfo.getBusinessEntity().getCode() != null) {
						if ((productRegistration != null) && (productRegistration.getProductSerial() != null)
								&& (productRegistration.getProductSerial().getShipBECode() != null)) {

							if (userSessionInfo.getBusinessEntity().getCode().trim()
									.equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode().trim())) {

								listDataHeader = new ArrayList<String>();
								listDataChild = new HashMap<String, List<String>>();

								// Adding 1st parent
								listDataHeader.add("SERIAL INFORMATION");

								// Adding 2nd parent
								listDataHeader.add("ENTITLEMENTS");

								// Adding 3rd parent
								listDataHeader.add("REGISTRATION INFORMATION");
								listDataHeader.add("CUSTOMER INFORMATION");

								// Adding child data 1st parent
								List<String> SERIAL_INFORMATION = new ArrayList<String>();

								// Adding child data 2nd parent
								List<String> ENTITLEMENTS = new ArrayList<String>();

								// Adding child data 3rd parent
								List<String> REGISTRATION_INFORMATION = new ArrayList<String>();
								List<String> CUSTOMER_INFORMATION = new ArrayList<String>();

								listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header,
																								// Child
																								// data
								listDataChild.put(listDataHeader.get(1), ENTITLEMENTS);
								listDataChild.put(listDataHeader.get(2), REGISTRATION_INFORMATION);
								listDataChild.put(listDataHeader.get(3), CUSTOMER_INFORMATION);

								// Returning here skips the three-section default that follows.
								return;
							}
						}
					}
				}
			}

			// Reached when the flag is included but any condition for the customer section fails.
			listDataHeader = new ArrayList<String>();
			listDataChild = new HashMap<String, List<String>>();

			// Adding 1st parent
			listDataHeader.add("SERIAL INFORMATION");

			// Adding 2nd parent
			listDataHeader.add("ENTITLEMENTS");

			// Adding 3rd parent
			listDataHeader.add("REGISTRATION INFORMATION");

			// Adding child data 1st parent
			List<String> SERIAL_INFORMATION = new ArrayList<String>();

			// Adding child data 2nd parent
			List<String> ENTITLEMENTS = new ArrayList<String>();

			// Adding child data 3rd parent
			List<String> REGISTRATION_INFORMATION = new ArrayList<String>();

			listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header,
																			// Child
																			// data
			listDataChild.put(listDataHeader.get(1), ENTITLEMENTS);
			listDataChild.put(listDataHeader.get(2), REGISTRATION_INFORMATION);

		} else {
			// The five headers line up with the PARENT_POSITION constants 0 through 4.
			listDataHeader = new ArrayList<String>();
			listDataChild = new HashMap<String, List<String>>();

			// Adding 1st parent
			listDataHeader.add("SERIAL INFORMATION");

			// Adding 2nd parent
			listDataHeader.add("ENTITLEMENTS");

			// Adding 3rd parent
			listDataHeader.add("REGISTRATION INFORMATION");
			listDataHeader.add("PURCHASE INFORMATION");
			listDataHeader.add("CUSTOMER INFORMATION");

			// Adding child data 1st parent
			List<String> SERIAL_INFORMATION = new ArrayList<String>();

			// Adding child data 2nd parent
			List<String> ENTITLEMENTS = new ArrayList<String>();

			// Adding child data 3rd parent
			List<String> REGISTRATION_INFORMATION = new ArrayList<String>();
			List<String> PURCHASE_INFORMATION = new ArrayList<String>();
			List<String> CUSTOMER_INFORMATION = new ArrayList<String>();

			listDataChild.put(listDataHeader.get(0), SERIAL_INFORMATION); // Header,
																			// Child
																			// data
			listDataChild.put(listDataHeader.get(1), ENTITLEMENTS);
			listDataChild.put(listDataHeader.get(2), REGISTRATION_INFORMATION);
			listDataChild.put(listDataHeader.get(3), PURCHASE_INFORMATION);
			listDataChild.put(listDataHeader.get(4), CUSTOMER_INFORMATION);
		}
	}

    /**
     * The view is made focusable and given focus so its key listener receives hardware key events
     * at all.
     */
    public  void addBackKeyListener(View view)
    {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v,  int keyCode,  KeyEvent event)
            {
                // Only the release of the back key finishes the activity and is consumed; the
                // press event returns false and passes on. Finishing this way sets no result.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {

                    getActivity().finish();

                    return true;
                }
                return false;
            }
        });
    }

}
