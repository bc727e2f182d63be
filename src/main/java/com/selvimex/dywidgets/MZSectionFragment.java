/*
 * Renders one section of a metadata-driven form as a Fragment inside a host activity that holds
 * the shared domain JSON string. onCreateView reads the section, its position and the section
 * count from the arguments, loads the entity's meta summary from offline storage, and builds the
 * header, the repeatable-item controls and previous/next navigation from section attributes.
 * onViewCreated and reloadUI then clear the field container and rebuild every field widget through
 * loadDynamicUI and attachView. Each add or delete reads the host's domObjJSonString, gets a fresh
 * MZDomainUtils, changes the data, re-reads the string and asks the host to updateAndReloadUI. The
 * bottom-sheet scan option starts a camera activity whose barcodes come back through
 * onActivityResult.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.UIException;
import com.selvimex.components.businessEntity.ServiceEntityRequesterView;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many casts to MZBaseDyActivity below are unguarded, so a host of any other type makes them throw
 * ClassCastException; only the MZActivity and MZActivity_Edit_SO paths are type-checked.
 */
public class MZSectionFragment extends Fragment implements DyUIComponent, MZDyWidgetConstants,MZDynamicViewContainer {
	/**
	 * Set in onAttach only when the context is an Activity; onCreateView falls back to
	 * getActivity() if it is still null.
	 */
	Activity mzContext = null;

	/**
	 * SECTION_INDEX is this section's zero-based position; SECTION_TOTAL_COUNT is adjusted on load
	 * so that SECTION_INDEX == SECTION_TOTAL_COUNT marks the last section.
	 */
	int SECTION_INDEX = 0;
	int SECTION_TOTAL_COUNT = 0;

	LinearLayout section_header_layout;
	LinearLayout entityStatusLayout;
	LinearLayout bottomButtonsLayout;

	TextView titleTextView;
	TextView entity_id_text;
	TextView entity_status_text;
	TextView entityLockSectionIconText;
	Typeface typeface = null;

	TextView options_menu_text;
	TextView back_btn_text;
	private TextView options_save;
	private TextView options_action;
	private String hideMenuActionButton;
	private String menuActionDefaultValue;
	private String menuActionIcon;
	private String menuActionLocale;

	LinearLayout sectionContainerLayout;
	/**
	 * Base view id of the field currently being built; loadDynamicUI recomputes it for each field
	 * and attachView adds a per-type offset to it.
	 */
	int mSectionIndex = 0;

	Button previous_section_btn;
	Button next_section_btn;

	String domainObjectStr;
	MZDomainUtils domUtils;

	LinearLayout repeatableLayout;
	FrameLayout floatingAddSectionButton;
	TextView deleteSectionIcon;
	Button delete_section_btn;
	TextView addSectionIcon;
	/**
	 * Comes from the optional SINGLE_SECTION argument; when true the bottom navigation bar is
	 * hidden whatever the section count.
	 */
	boolean SINGLE_SECTION = false;
	MZMetaSection selectedSection;
	MZMetaSummary curSummaryMetaObj;
	MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
	/**
	 * Built once per onCreateView from the selected section and handed to every field-group view
	 * that attachView creates.
	 */
	HashMap<String, HashMap<String, String>> secAliasAttrMap;

	/**
	 * Only logs; the widgets are built in onViewCreated, not here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("ERRLOG", "onResume");
	}

	/**
	 * Keeps the host activity early so that later callbacks can cast it without calling
	 * getActivity().
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity)
			mzContext = (Activity) context;
	}

	/**
	 * When the fragment becomes visible while resumed, recomputes the host's MODE from the
	 * section's "editable" attribute. Value Y gives SECTION_MODE 4, N gives 3, and a formula, if
	 * present, must evaluate true for either to apply. If SECTION_MODE stays -1, MODE falls back
	 * to ACTUAL_MODE. With no editable attribute, MODE takes ACTUAL_MODE only when ACTUAL_MODE is
	 * not -1; otherwise MODE is left unchanged.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The isResumed check means onCreateView has already run, so selectedSection and domUtils
		// are set before they are read here.
		if (isVisibleToUser && isResumed()) {
			((MZBaseDyActivity)mzContext).SECTION_MODE = -1;
			MZMetaAttrs editableSecAttrs = MZDomainUtils.getAttrFromList("editable",selectedSection.getAttrs());
			if (editableSecAttrs!=null && editableSecAttrs.getValue()!=null){
				if (editableSecAttrs.getValue().equalsIgnoreCase("Y")){
					if (editableSecAttrs.getFormula()!=null) {
						if (domUtils.evalFormula(mzContext, editableSecAttrs.getFormula())) {
							((MZBaseDyActivity)mzContext).SECTION_MODE = 4;
						}
					}else{
						((MZBaseDyActivity)mzContext).SECTION_MODE = 4;
					}
				}else if (editableSecAttrs.getValue().equalsIgnoreCase("N")) {
					if (editableSecAttrs.getFormula()!=null) {
						if (domUtils.evalFormula(mzContext, editableSecAttrs.getFormula())) {
							((MZBaseDyActivity)mzContext).SECTION_MODE = 3;
						}
					}else{
						((MZBaseDyActivity)mzContext).SECTION_MODE = 3;
					}
				}
				// Example: editable Y with a formula that evaluates false keeps SECTION_MODE at
				// -1, so MODE reverts to ACTUAL_MODE.
				if (((MZBaseDyActivity)mzContext).SECTION_MODE!=-1){
					((MZBaseDyActivity) mzContext).MODE = ((MZBaseDyActivity)mzContext).SECTION_MODE;
				}else{
					((MZBaseDyActivity) mzContext).MODE = ((MZBaseDyActivity)mzContext).ACTUAL_MODE;
				}
			}
			else if (((MZBaseDyActivity)mzContext).ACTUAL_MODE!=-1){
				((MZBaseDyActivity)mzContext).MODE = ((MZBaseDyActivity)mzContext).ACTUAL_MODE;
			}
		}
	}

	View curView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mzsection_fragment, container,
				false);

		/*********** Retrieve the current section information from Bundle *****/
		String jsonStr = getArguments().getString("SEL_SECTION");
		// The section arrives as JSON under SEL_SECTION and is rebuilt with Gson; every attribute
		// lookup below reads selectedSection.getAttrs().
		selectedSection = new Gson().fromJson(jsonStr, MZMetaSection.class);
		((MZBaseDyActivity) mzContext).currentSectionAttrs = selectedSection.getAttrs();
		// Takes the domain JSON from whichever host type is present; if neither check matches,
		// domainObjectStr stays null when it is passed to MZDomainUtils.
		if (mzContext instanceof MZBaseDyActivity) domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		if (mzContext instanceof MZBaseDyAppCompatActivity) domainObjectStr = ((MZBaseDyAppCompatActivity) mzContext).domObjJSonString;
		// Throughout the file, MZDomainUtils.getInstance is called again after every host-side
		// change so that the helper works on the latest domain string.
		domUtils = MZDomainUtils.getInstance(domainObjectStr);
		SECTION_INDEX = getArguments().getInt("SECTION_INDEX");
		SECTION_TOTAL_COUNT = getArguments().getInt("SECTION_TOTAL_COUNT");
		// A count of 2 is kept as is and any other count is reduced by one. Example: five sections
		// give 4, so indexes 0 to 4 run from first to last and index 4 equals the count.
		SECTION_TOTAL_COUNT = (SECTION_TOTAL_COUNT == 2 ? getArguments().getInt("SECTION_TOTAL_COUNT")
				: getArguments().getInt("SECTION_TOTAL_COUNT") - 1);
		// The SINGLE_SECTION flag is optional; without it the field keeps its default of false.
		if (getArguments().containsKey("SINGLE_SECTION"))
			SINGLE_SECTION = getArguments().getBoolean("SINGLE_SECTION");

		if (mzContext == null)
			mzContext = getActivity();

		OfflineDataHelper dataHelper = new OfflineDataHelper();
		// The meta summary is stored under the storage name for SB_NAME followed by "_META_JSON";
		// every reload call below rebuilds the same key and parses the summary again.
		String superEntJsonInDB = dataHelper.getEntityFromDB(mzContext,
				Utils.getInstance().getMetaStorageName(mzContext,
						((MZBaseDyActivity) mzContext).SB_NAME)
						+ "_" + "META_JSON");

		curSummaryMetaObj = new Gson().fromJson(superEntJsonInDB,
				MZMetaSummary.class);

		// Computed once here from the section and then reused by each field group that attachView
		// creates.
		secAliasAttrMap = MZDomainUtils.loadSectionAliasMap(selectedSection );

		// Loaded from the app assets and applied to the glyph TextViews: lock, back, menu, delete,
		// the menu action icon and the bottom-sheet icons.
		typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		entityStatusLayout = (LinearLayout) view
				.findViewById(R.id.entityStatusLayout);

		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		section_header_layout = (LinearLayout) view
				.findViewById(R.id.section_header_layout);
		bottomButtonsLayout = (LinearLayout) view
				.findViewById(R.id.bottomButtonsLayout);
		entity_id_text = (TextView) view.findViewById(R.id.entity_id_text);
		entity_status_text = (TextView) view
				.findViewById(R.id.entity_status_text);
		entityLockSectionIconText = (TextView) view.findViewById(R.id.entityLockSectionIconText);
		entityLockSectionIconText.setTypeface(typeface);

		options_menu_text = (TextView) view.findViewById(R.id.options_menu_text);
		back_btn_text = (TextView) view.findViewById(R.id.back_btn_text);

		options_save = (TextView) view.findViewById(R.id.options_save);
		options_action = (TextView) view.findViewById(R.id.options_action);

		// Background colours for the toolbar pieces and the bottom bar come from CXBranding, not
		// from the layout.
		CXBranding.getInstance().setActionBarColor(mzContext, options_save);
		CXBranding.getInstance().setActionBarColor(mzContext, options_action);
		CXBranding.getInstance().setActionBarColor(mzContext, section_header_layout);
		CXBranding.getInstance().setActionBarColor(mzContext, bottomButtonsLayout);

		CXBranding.getInstance().setActionBarTitleColor(mzContext, titleTextView);
		CXBranding.getInstance().setActionBarTitleColor(mzContext, entity_id_text);
		CXBranding.getInstance().setActionBarBackArrowColor(mzContext, options_menu_text);
		CXBranding.getInstance().setActionBarBackArrowColor(mzContext, back_btn_text);

		// Hides the menu icon only when hideMenuIcon is exactly Y, ignoring case; any other value
		// leaves the layout default.
		if((selectedSection!= null) && (MZDomainUtils.getValueFrmAttrs("hideMenuIcon", selectedSection.getAttrs()) != null) &&( MZDomainUtils.getValueFrmAttrs("hideMenuIcon", selectedSection.getAttrs())).equalsIgnoreCase("Y"))
			options_menu_text.setVisibility(View.GONE);

		// The toolbar save action appears only for showToolBarSaveAction Y; otherwise it keeps its
		// layout visibility.
		if((selectedSection!= null) && (MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs()) != null) &&( MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs())).equalsIgnoreCase("Y"))
			options_save.setVisibility(View.VISIBLE);

		// hasAlwaysShowMenuAction takes effect only when its value is Y and a formula is present;
		// the formula result then decides visibility. In every other case options_action keeps its
		// layout visibility.
		MZMetaAttrs curAttr = MZDomainUtils.getAttrFromList("hasAlwaysShowMenuAction",selectedSection.getAttrs());
		if (curAttr!=null && curAttr.getValue()!=null){
			if (curAttr.getValue().equalsIgnoreCase("Y") && curAttr.getFormula()!=null){
				if (domUtils.evalFormula(mzContext,curAttr.getFormula()))
					options_action.setVisibility(View.VISIBLE);
				else
					options_action.setVisibility(View.GONE);
			}
		}

		// Each attribute is copied only when present, so a missing one leaves the field null for
		// the checks below.
		if((selectedSection!= null) &&(MZDomainUtils.getValueFrmAttrs("menuActionLocale", selectedSection.getAttrs()) !=null))
			menuActionLocale = MZDomainUtils.getValueFrmAttrs("menuActionLocale", selectedSection.getAttrs());
		if((selectedSection!= null) &&(MZDomainUtils.getValueFrmAttrs("menuActionDefaultValue", selectedSection.getAttrs())!=null))
			menuActionDefaultValue = MZDomainUtils.getValueFrmAttrs("menuActionDefaultValue", selectedSection.getAttrs());
		if((selectedSection!= null) &&(MZDomainUtils.getValueFrmAttrs("hideMenuActionButton", selectedSection.getAttrs()) !=null))
			hideMenuActionButton = MZDomainUtils.getValueFrmAttrs("hideMenuActionButton", selectedSection.getAttrs());
		if((selectedSection!= null) &&(MZDomainUtils.getValueFrmAttrs("menuActionIcon", selectedSection.getAttrs())!=null))
			menuActionIcon = MZDomainUtils.getValueFrmAttrs("menuActionIcon", selectedSection.getAttrs());

		// The menu action is styled only when it ended up visible; hideMenuActionButton Y then
		// hides the menu icon in its favour.
		if (options_action.getVisibility() == View.VISIBLE) {
			if ((hideMenuActionButton!=null)&&(hideMenuActionButton.equalsIgnoreCase("Y")))
				options_menu_text.setVisibility(View.GONE);
			// A non-blank menuActionIcon is drawn as a glyph in the asset font. Otherwise the text
			// is the localized string for menuActionLocale, with menuActionDefaultValue as the
			// fallback.
			if (menuActionIcon!=null && !menuActionIcon.trim().isEmpty()) {
				options_action.setText(menuActionIcon);
				options_action.setTypeface(typeface);
				options_action.bringToFront(); // Set the icon on top

				options_action.setTextColor(getResources().getColor(R.color.action_menu_indicator));
			}
			else {
				String optionName = LocalizationHelper.getInstance().getLocaleString(menuActionLocale, menuActionDefaultValue);
				options_action.setText(optionName);
			}
		}



        // Save is wired only for an MZActivity_Edit_SO host; for any other host the click does
        // nothing.
        options_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (mzContext instanceof MZActivity_Edit_SO) {
					((MZActivity_Edit_SO) mzContext).performSave(v);
				}
            }
        });

		// A non-blank menuActionDefaultValue is placed on the view's tag before the view is passed
		// to performMenuAction; only MZActivity_Edit_SO hosts respond.
		options_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mzContext instanceof MZActivity_Edit_SO){
					if (menuActionDefaultValue!=null && !menuActionDefaultValue.trim().isEmpty())
						v.setTag(menuActionDefaultValue);
					((MZActivity_Edit_SO) mzContext).performMenuAction(v);
				}
			}
		});

		back_btn_text.setTypeface(typeface);
		options_menu_text.setTypeface(typeface);

		// getActivity() is used here, so the menu opens only when the fragment is attached to an
		// MZBaseDyActivity at click time.
		options_menu_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MZBaseDyActivity)
					((MZBaseDyActivity) getActivity()).showRightMenu();
			}
		});
		// The back glyph behaves like the system back key on the host.
		back_btn_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mzContext.onBackPressed();
			}
		});
		// A section without a label gets a single space as its title; the title is built again in
		// onViewCreated.
		if (selectedSection != null
				&& selectedSection.getLabel() != null) {
			titleTextView.setText(getStringDisplayValueForSectionTitile(
					selectedSection.getLabel(), selectedSection.getAttrs()));
		} else {
			titleTextView.setText(" ");
		}

		// Entity header. When both entityId and entityStatus are non-null and blank, the header is
		// hidden. In MODE 5 any other case shows "New" and "Draft". In other modes an id equal to
		// the string "null", or a null id, shows "New"; a SERVICE_ORDER id such as 1234 shows
		// "SO#1234"; a null status leaves the status text unchanged.
		if (mzContext instanceof MZBaseDyActivity) {
			if(((MZBaseDyActivity)mzContext).MODE == 5){
				// A null id does not count as blank here, so it goes to the else branch and is
				// shown as "New".
				if (((MZBaseDyActivity) mzContext).entityId != null && ((MZBaseDyActivity) mzContext).entityId.trim().isEmpty()
						&& ((MZBaseDyActivity) mzContext).entityStatus != null && ((MZBaseDyActivity) mzContext).entityStatus.trim().isEmpty()) {
					entityStatusLayout.setVisibility(View.GONE);
				} else {
					entity_id_text.setText("New");
					entity_status_text.setText("Draft");
				}
			} else {
				if (((MZBaseDyActivity) mzContext).entityId != null && ((MZBaseDyActivity) mzContext).entityId.trim().isEmpty()
						&& ((MZBaseDyActivity) mzContext).entityStatus != null && ((MZBaseDyActivity) mzContext).entityStatus.trim().isEmpty()) {
					entityStatusLayout.setVisibility(View.GONE);
				} else {
					if (((MZBaseDyActivity) mzContext).entityId != null) {
						if (((MZBaseDyActivity) mzContext).entityId.equalsIgnoreCase("null")) {
							entity_id_text.setText("New");
						} else {
							if(((MZBaseDyActivity) mzContext).SB_NAME.equalsIgnoreCase("SERVICE_ORDER"))
								entity_id_text.setText("SO#"+((MZBaseDyActivity) mzContext).entityId);
							else
								entity_id_text.setText(((MZBaseDyActivity) mzContext).entityId);
						}
					} else {
						entity_id_text.setText("New");
					}
					if (((MZBaseDyActivity) mzContext).entityStatus != null) {
						entity_status_text.setText(((MZBaseDyActivity) mzContext).entityStatus);
					}
				}
			}
		}

		// Every field widget is added to this container; onViewCreated and reloadUI clear it
		// before they rebuild.
		sectionContainerLayout = (LinearLayout) view
				.findViewById(R.id.sectionContainerLayout);

		Log.e("ERRLOG", "onCreateView");
		if (selectedSection.getLabel() != null) {
		}

		// ****** BEGIN : Repeatable Section ************** /

		repeatableLayout = (LinearLayout) view
				.findViewById(R.id.repeatableLayout);
		deleteSectionIcon = (TextView) view
				.findViewById(R.id.deleteSectionIcon);
		delete_section_btn = (Button) view
				.findViewById(R.id.delete_section_btn);
		addSectionIcon = (TextView) view.findViewById(R.id.addSectionIcon);
		floatingAddSectionButton = (FrameLayout) view
				.findViewById(R.id.floatingAddSectionButton);
		deleteSectionIcon.setTypeface(typeface);

		// Attributes that control the repeatable-item controls; the delete listeners read
		// repeatModalKey and mapModalKey again at click time.
		String repeatableFalg = MZDomainUtils.getValueFrmAttrs("repeatable", selectedSection.getAttrs());

		String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
		String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());
		String nonEditableRepeat = MZDomainUtils.getValueFrmAttrs("nonEditableRepeat", selectedSection.getAttrs());
		String isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", selectedSection.getAttrs());

		// The first matching case wins. Non-repeatable, nonEditableRepeat, or actions-type
		// sections viewed by the "technician" group hide all the controls. Other repeatable
		// sections show the controls in MODE 4 or 5 and hide them in MODE 3. Delete is shown only
		// when repeatModalKey equals mapModalKey, ignoring case.
		if (repeatableFalg == null || !repeatableFalg.equalsIgnoreCase("Y")) {
            repeatableLayout.setVisibility(View.GONE);
            floatingAddSectionButton.setVisibility(View.GONE);
            delete_section_btn.setVisibility(View.INVISIBLE);
		} else if (nonEditableRepeat != null
				&& nonEditableRepeat.equalsIgnoreCase("Y")) {
			repeatableLayout.setVisibility(View.GONE);
			floatingAddSectionButton.setVisibility(View.GONE);
			delete_section_btn.setVisibility(View.INVISIBLE);
		}  else if (isActionsType != null
				&& isActionsType.equalsIgnoreCase("Y")
				&& CommonUtilities.getInstance().getGroupName(mzContext)
				.equalsIgnoreCase("technician")) {
			repeatableLayout.setVisibility(View.GONE);
			floatingAddSectionButton.setVisibility(View.GONE);
			delete_section_btn.setVisibility(View.INVISIBLE);
		} else if (repeatableFalg.equalsIgnoreCase("Y")) {
			if (((MZBaseDyActivity) mzContext).MODE == 4
					|| ((MZBaseDyActivity) mzContext).MODE == 5) {
				repeatableLayout.setVisibility(View.VISIBLE);
				floatingAddSectionButton.setVisibility(View.VISIBLE);
			} else if (((MZBaseDyActivity) mzContext).MODE == 3) {
				repeatableLayout.setVisibility(View.GONE);
				floatingAddSectionButton.setVisibility(View.GONE);
				delete_section_btn.setVisibility(View.INVISIBLE);
			}
			if (repeatModalKey != null && mapModalKey != null
					&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
				deleteSectionIcon.setVisibility(View.VISIBLE);
				delete_section_btn.setVisibility(View.VISIBLE);
			} else {
				deleteSectionIcon.setVisibility(View.GONE);
				delete_section_btn.setVisibility(View.GONE);
			}
		}

		// These two rules run after the chain and so win over it. MODE 3 hides delete, and so does
		// a repeatable list that holds exactly one item.
		if (((MZBaseDyActivity) mzContext).MODE == 3) {
			delete_section_btn.setVisibility(View.INVISIBLE);
		}
		if (checkIfSingleItem())
			delete_section_btn.setVisibility(View.INVISIBLE);

		// Deletes the item at the section's current index with no confirmation, unlike
		// showDeleteDialog. The host string is re-read afterwards because the reload is fed from
		// it. updateAndReloadUI gets 1 when repeatModalKey equals mapModalKey and 0 otherwise, for
		// either host type.
		delete_section_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);

				String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
				String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());

				// getCurInd() is the position of the item that this section instance shows within
				// the repeatModalKey array.
				domUtils.deleteItem(repeatModalKey, mzContext,
						selectedSection.getCurInd());
				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);

				if (mzContext instanceof MZActivity) {
					if (repeatModalKey != null && mapModalKey != null
							&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
						((MZActivity) mzContext).updateAndReloadUI(
								domainObjectStr,
								new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(
																				mzContext,
																				((MZBaseDyActivity) mzContext).SB_NAME)
																		+ "_"
																		+ "META_JSON"),
												MZMetaSummary.class), 1);
					} else {
						((MZActivity) mzContext).updateAndReloadUI(
								domainObjectStr,
								new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(
																				mzContext,
																				((MZBaseDyActivity) mzContext).SB_NAME)
																		+ "_"
																		+ "META_JSON"),
												MZMetaSummary.class), 0);
					}

				}
				if (mzContext instanceof MZActivity_Edit_SO) {
					if (repeatModalKey != null && mapModalKey != null
							&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
						((MZActivity_Edit_SO) mzContext)
								.updateAndReloadUI(
										domainObjectStr,
										new Gson()
												.fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																				+ "META_JSON"),
														MZMetaSummary.class),
										1);
					} else {
						((MZActivity_Edit_SO) mzContext)
								.updateAndReloadUI(
										domainObjectStr,
										new Gson()
												.fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																				+ "META_JSON"),
														MZMetaSummary.class),
										0);
					}
				}
			}
		});

		// Same delete-and-reload sequence as delete_section_btn, also without a confirmation step.
		deleteSectionIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);

				String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
				String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());

				domUtils.deleteItem(repeatModalKey, mzContext,
						selectedSection.getCurInd());
				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);

				if (mzContext instanceof MZActivity) {
					if (repeatModalKey != null && mapModalKey != null
							&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
						((MZActivity) mzContext).updateAndReloadUI(
								domainObjectStr,
								new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(
																				mzContext,
																				((MZBaseDyActivity) mzContext).SB_NAME)
																		+ "_"
																		+ "META_JSON"),
												MZMetaSummary.class), 1);
					} else {
						((MZActivity) mzContext).updateAndReloadUI(
								domainObjectStr,
								new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(
																				mzContext,
																				((MZBaseDyActivity) mzContext).SB_NAME)
																		+ "_"
																		+ "META_JSON"),
												MZMetaSummary.class), 0);
					}

				}
				if (mzContext instanceof MZActivity_Edit_SO) {
					if (repeatModalKey != null && mapModalKey != null
							&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
						((MZActivity_Edit_SO) mzContext)
								.updateAndReloadUI(
										domainObjectStr,
										new Gson()
												.fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																				+ "META_JSON"),
														MZMetaSummary.class),
										1);
					} else {
						((MZActivity_Edit_SO) mzContext)
								.updateAndReloadUI(
										domainObjectStr,
										new Gson()
												.fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																				+ "META_JSON"),
														MZMetaSummary.class),
										0);
					}
				}
			}
		});
		// Labels the add control with the group name, for example " + Parts" for a group named
		// Parts.
		addSectionIcon.setText(" + " + selectedSection.getSectionGroupName());

		// Add goes one of three ways. Actions-type sections go to the host's performAddAction, and
		// MZActivity also gets the tag "addNewTechnician". showMultipleAddOptions Y opens the
		// option sheet. Otherwise addItem runs. The data-changed flag is set on every path,
		// including when the sheet is only opened.
		floatingAddSectionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {


				String isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", selectedSection.getAttrs());
				String showMultipleAddOptions = MZDomainUtils.getValueFrmAttrs("showMultipleAddOptions", selectedSection.getAttrs());

				if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
					if (mzContext instanceof MZActivity){
						view.setTag("addNewTechnician");
						((MZActivity) mzContext).performAddAction(view);
					}else if (mzContext instanceof MZActivity_Edit_SO){
						((MZActivity_Edit_SO)mzContext).performAddAction(view);
					}
				} else if (showMultipleAddOptions != null && showMultipleAddOptions.equalsIgnoreCase("Y")) {
					showOptionsBottomSheet(selectedSection.getAttrs());
				} else {
					addItem ();
				}

				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
			}
		});

		// Adds an item and reloads like addItem, but without setting isFromAddItem or
		// curRepeatModalKey on the host.
		addSectionIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int updateIndex = 0;
				String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
				String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());
				String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());

				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);
				// incIdKey is passed so that addNewItem can number the new element; the host
				// string is read again after the call.
				domUtils.addNewItem(repeatModalKey, mzContext, incIdKey);
				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);

				if (repeatModalKey != null && mapModalKey != null
						&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
					updateIndex = 1;
				}
				if (mzContext instanceof MZActivity) {
					((MZActivity) mzContext).updateAndReloadUI(domainObjectStr,
							new Gson().fromJson(new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																+ "META_JSON"),
											MZMetaSummary.class), updateIndex);
				}
				if (mzContext instanceof MZActivity_Edit_SO) {
					((MZActivity_Edit_SO) mzContext)
							.updateAndReloadUI(
									domainObjectStr,
									new Gson()
											.fromJson(
													new OfflineDataHelper()
															.getEntityFromDB(
																	mzContext,
																	Utils.getInstance()
																			.getMetaStorageName(
																					mzContext,
																					((MZBaseDyActivity) mzContext).SB_NAME)
																			+ "_"
																			+ "META_JSON"),
													MZMetaSummary.class),
									updateIndex);
				}
			}
		});
		// The repeatable bar is hidden at this point, whatever the chain above chose; the floating
		// add button and the delete controls keep the visibility set earlier.
		repeatableLayout.setVisibility (View.GONE);
		// ****** END : Repeatable Section ************** /

		previous_section_btn = (Button) view
				.findViewById(R.id.previous_section_btn);
		next_section_btn = (Button) view.findViewById(R.id.next_section_btn);

		// Both buttons are branded first; the first or last section then swaps one of them to the
		// grey drawable below.
		CXBranding.getInstance().setButtonColor(mzContext, previous_section_btn);
		CXBranding.getInstance().setButtonColor(mzContext, next_section_btn);


		// The bar is hidden for a count of 1 or a single-section fragment and shown for a count
		// above 1; a count of 0 leaves the layout default.
		if (SECTION_TOTAL_COUNT == 1 || SINGLE_SECTION == true)
		{
			bottomButtonsLayout.setVisibility (View.GONE);
			previous_section_btn.setVisibility(View.GONE);
			next_section_btn.setVisibility(View.GONE);
		} else if (SECTION_TOTAL_COUNT > 1) {
			bottomButtonsLayout.setVisibility (View.VISIBLE);
		}

		// The first section greys previous and the last greys next; a section in between gets
		// transparent bordered buttons, branded again after the background change. Index 0 is
		// checked first, so it wins when it is also the last index.
		if (SECTION_INDEX == 0) {
			previous_section_btn
					.setBackgroundResource(R.drawable.grey_button_white_border);
		} else if (SECTION_INDEX == SECTION_TOTAL_COUNT) {
			next_section_btn
					.setBackgroundResource(R.drawable.grey_button_white_border);
		} else {
			previous_section_btn
					.setBackgroundResource(R.drawable.trans_button_white_border);
			next_section_btn
					.setBackgroundResource(R.drawable.trans_button_white_border);
			CXBranding.getInstance().setButtonColor(mzContext, previous_section_btn);
			CXBranding.getInstance().setButtonColor(mzContext, next_section_btn);

		}

		// On the last section the next button may be replaced by a configured action
		String modifyNextButtonKey  = MZDomainUtils.getValueFrmAttrs("modifyNextButton", selectedSection.getAttrs());
		// Must be a string that Color.parseColor accepts, such as "#FF8800"; any other non-empty
		// value makes parseColor throw and onCreateView fails.
		String modifyNextButtonColor = MZDomainUtils.getValueFrmAttrs("modifyNextButtonColor", selectedSection.getAttrs() );

		// Applies only on the last section: the button shows the key as its label and carries it
		// as its tag for performButtonClick.
		if (modifyNextButtonKey != null && !modifyNextButtonKey.isEmpty() && SECTION_INDEX == SECTION_TOTAL_COUNT){
			next_section_btn.setText(modifyNextButtonKey);
			next_section_btn.setTag(modifyNextButtonKey);

			if (modifyNextButtonColor != null && !modifyNextButtonColor.isEmpty()) {
				GradientDrawable gradientDrawable = new GradientDrawable();
				// A 5 dp corner radius converted to pixels, for example 10 px at a density of 2.0.
				float corner_value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mzContext.getResources().getDisplayMetrics());
				gradientDrawable.setCornerRadius(corner_value);
				gradientDrawable.setColor(Color.parseColor(modifyNextButtonColor));
				next_section_btn.setBackground(gradientDrawable);
			}
		}

		// Navigation itself belongs to the host; the fragment only forwards the click.
		previous_section_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mzContext instanceof MZBaseDyActivity)
					((MZBaseDyActivity) mzContext).moveToPreviousIndex();
			}
		});

		next_section_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The attribute is read again on click with the same last-section check used for the
				// label. On the last section, a section that carries modifyNextButton sends the click
				// to performButtonClick instead of moving on, and hosts other than MZActivity_Edit_SO
				// then do nothing.
				String modifyNextButtonKey  = MZDomainUtils.getValueFrmAttrs("modifyNextButton", selectedSection.getAttrs());
				if (modifyNextButtonKey != null && !modifyNextButtonKey.isEmpty() && SECTION_INDEX == SECTION_TOTAL_COUNT) {
					if (mzContext instanceof MZActivity_Edit_SO) {
						((MZActivity_Edit_SO) mzContext).performButtonClick(next_section_btn);
					}
				}else if (mzContext instanceof MZBaseDyActivity) {
					((MZBaseDyActivity) mzContext).moveToNextIndex();
				}
			}
		});


		// The lock glyph reflects the host's isOutsideEntityLock flag; only an MZBaseDyActivity
		// host changes its visibility.
		if (mzContext instanceof MZBaseDyActivity)
			if (((MZBaseDyActivity) mzContext).isOutsideEntityLock)
				entityLockSectionIconText.setVisibility(View.VISIBLE);
			else
				entityLockSectionIconText.setVisibility(View.GONE);

		/*** Handle Visibility Of Entity Status Header */
		if (selectedSection != null && selectedSection.getAttrs() != null)
			if ((MZDomainUtils.getValueFrmAttrs("hideStatusTitle",
					selectedSection.getAttrs()) != null)
					&& MZDomainUtils.getValueFrmAttrs("hideStatusTitle",
							selectedSection.getAttrs()).equalsIgnoreCase("Y")) {
				// hideStatusTitle Y hides the status header and gives it weight 0; otherwise it is
				// shown with weight 0.5 inside its parent LinearLayout.
				entityStatusLayout.setVisibility(View.GONE);
				entityStatusLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 0.0f));
			} else {
				entityStatusLayout.setVisibility(View.VISIBLE);
				entityStatusLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
			}

		// Runs last, so hideBottomNavBar Y hides the navigation even when the section count would
		// have shown it.
		if (selectedSection != null && selectedSection.getAttrs() != null) {

			/** To Hide Bottom Button Menu */
			if ((MZDomainUtils.getValueFrmAttrs("hideBottomNavBar",
					selectedSection.getAttrs()) != null)
					&& MZDomainUtils.getValueFrmAttrs("hideBottomNavBar",
							selectedSection.getAttrs()).equalsIgnoreCase("Y")) {
				bottomButtonsLayout.setVisibility(View.GONE);
				previous_section_btn.setVisibility(View.GONE);
				next_section_btn.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Returns true only when repeatModalKey resolves to a JSON array with exactly one element. A
	 * missing or empty key, no array, or 0 or 2 or more elements return false. It also refreshes
	 * domainObjectStr and domUtils as a side effect.
	 */
	private boolean checkIfSingleItem() {
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);

		String repeatModalKey = MZDomainUtils.getValueFrmAttrs(
				"repeatModalKey", selectedSection.getAttrs());
		if (repeatModalKey != null && !repeatModalKey.isEmpty()) {
			JSONArray curJSONArr = domUtils
					.getJSArrayValue(repeatModalKey);
			if (curJSONArr != null && curJSONArr.length() == 1)
				return true;
		}
		return false;
	}

	/**
	 * Appends a new element under repeatModalKey and numbers it by incIdKey. It marks the host
	 * with isFromAddItem and curRepeatModalKey before the reload, then reloads through whichever
	 * host type is present; updateIndex is 1 only when repeatModalKey equals mapModalKey, ignoring
	 * case.
	 */
	private void addItem() {
		int updateIndex = 0;
		String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
		String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());
		String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());

		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);
		domUtils.addNewItem(repeatModalKey, mzContext, incIdKey);
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);

		if (repeatModalKey != null && mapModalKey != null
				&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
			updateIndex = 1;
		}
		((MZBaseDyActivity) mzContext).isFromAddItem = true;
		((MZBaseDyActivity) mzContext).curRepeatModalKey = repeatModalKey;
		if (mzContext instanceof MZActivity) {
			((MZActivity) mzContext).updateAndReloadUI(domainObjectStr,
					new Gson().fromJson(new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
																				+ "_"
																+ "META_JSON"),
											MZMetaSummary.class), updateIndex);
		}
		if (mzContext instanceof MZActivity_Edit_SO) {
			((MZActivity_Edit_SO) mzContext)
					.updateAndReloadUI(
							domainObjectStr,
							new Gson()
									.fromJson(
											new OfflineDataHelper()
													.getEntityFromDB(
															mzContext,
															Utils.getInstance()
																	.getMetaStorageName(
																			mzContext,
																			((MZBaseDyActivity) mzContext).SB_NAME)
																	+ "_"
																	+ "META_JSON"),
											MZMetaSummary.class),
									updateIndex);
		}
	}

	/**
	 * Works out the slot from the array length before the add and then sets the value into that
	 * slot. For a two-element array, "items[repetableIndex].sku" becomes "items[2].sku". The
	 * updated JSON is written straight back to the host's domObjJSonString. Any exception, such as
	 * a JSON parse failure, is printed and the value is not set.
	 */
	private void addRepeatableItemWithValue(String mapModelKey, String value) {
		try {
			String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
			String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());
			int repeatIndex = getRepeatedIndex(repeatModalKey);
			domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
			domUtils = MZDomainUtils.getInstance(domainObjectStr);
			String repeatedMapModelKey = mapModelKey.replace("[repetableIndex]", "[" + repeatIndex + "]");
			domUtils.addNewItem(repeatModalKey, mzContext, incIdKey);
			((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(repeatedMapModelKey, value, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
			domUtils = MZDomainUtils.getInstance(domainObjectStr);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Adds one item carrying a value through addNewItemWithValue and sets the host flags, but does
	 * not reload; onActivityResult reloads once after it has added every barcode.
	 */
	private void addItemWithValue(String mapModelKey, String value) {

		String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
		String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());
		String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);
		domUtils.addNewItemWithValue(repeatModalKey, mzContext, incIdKey,mapModelKey,value);
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);

		if (repeatModalKey != null && mapModalKey != null
				&& repeatModalKey.equalsIgnoreCase(mapModalKey)) {
		}
		((MZBaseDyActivity) mzContext).isFromAddItem = true;
		((MZBaseDyActivity) mzContext).curRepeatModalKey = repeatModalKey;
	}

	/**
	 * The options come from the comma-separated optionsLabels attribute, each localized with
	 * itself as the fallback. A value without a comma gives a single option.
	 */
	private void showOptionsBottomSheet(ArrayList<MZMetaAttrs> attrs) {
		// Each call builds a new sheet, so nothing from a previous sheet is reused.
		final BottomSheetDialog actionsDialog = new BottomSheetDialog(mzContext);
		LayoutInflater inflater = mzContext.getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.mzbottomsheet_list_layout,
				null);
		actionsDialog.setContentView(dialogView);
		// The behaviour belongs to the sheet's parent container, which exists only after
		// setContentView above.
		final BottomSheetBehavior mBehavior = BottomSheetBehavior
				.from((View) dialogView.getParent());

		actionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The peek height is set on show because the view has its measured height only
				// after layout; this opens the sheet fully.
				mBehavior.setPeekHeight(dialogView.getHeight());
			}
		});

		TextView closeTxt = (TextView) dialogView.findViewById(R.id.closeIconTxt);

		ListView actionsListView = (ListView) dialogView
				.findViewById(R.id.bottomSheetOptListView);

		closeTxt.setTypeface(typeface);
		closeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionsDialog.dismiss();
			}
		});

		String optionsLabelAttr = MZDomainUtils.getValueFrmAttrs("optionsLabels",selectedSection.getAttrs());
		final ArrayList<String> optionsList = new ArrayList<String>();
		if (optionsLabelAttr != null) {
			String[] options = optionsLabelAttr.split(",");
			if (options != null && options.length > 0) {
				for (int i = 0; i < options.length; i++) {
					optionsList.add(LocalizationHelper.getInstance().getLocaleString(options[i], options[i]));
				}
			}
		}

		MZBottomSheetAdapter adapter = new MZBottomSheetAdapter(mzContext,
				R.layout.mzbottomsheet_item_view, optionsList);
		actionsListView.setAdapter(adapter);
		// Matches the localized label by lowercase substring. "scan" opens the multi-scan camera,
		// and this check comes first, so "Add scanned" also scans. "manual" or "add items" calls
		// addItem. Any other label does nothing and the sheet stays open.
		actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				if (optionsList.get(position).toLowerCase().contains("scan")) {
					actionsDialog.dismiss();
					Intent intent = new Intent(mzContext, CameraTestActivity.class);
					intent.putExtra("enableMultiScan", true);
					// Started from the fragment so that the result, under request code 1777,
					// arrives in this fragment's onActivityResult.
					startActivityForResult(intent, 1777);
				} else if(optionsList.get(position).toLowerCase().contains("manual") || optionsList.get(position).toLowerCase().contains("add items")){
					actionsDialog.dismiss();
					addItem();
				}
			}
		});

		actionsDialog.setCancelable(true);
		actionsDialog.show();
	}

	/**
	 * List adapter for the bottom-sheet options; each row shows the label and a glyph chosen from
	 * its text.
	 */
	public class MZBottomSheetAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> optionsList;
		int textViewResourceId;
		private LayoutInflater inflater;
		TextView textView;
		TextView item_icon;

		public MZBottomSheetAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super();
			this.context = context;
			this.optionsList = objects;
			this.textViewResourceId = textViewResourceId;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A null list gives an empty sheet instead of failing.
		 */
		public int getCount() {
			return optionsList != null ? optionsList.size() : 0;
		}

		public Object getItem(int position) {
			return optionsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given and inflates the row layout otherwise; textView and
		 * item_icon are overwritten on every call, so they always hold the last row bound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null)
				view = inflater.inflate(textViewResourceId, null);

			textView = (TextView) view.findViewById(R.id.text1);

			textView.setText(optionsList.get(position));
			item_icon = (TextView) view.findViewById(R.id.item_icon);

			// The glyph uses the enclosing fragment's asset font.
			item_icon.setTypeface(typeface);

			if (optionsList.get(position) != null)
				loadItemIcon(item_icon, optionsList.get(position).trim());
			return view;
		}

		/**
		 * "scan" is checked before "add", ignoring case; a label with neither leaves the icon text
		 * unchanged.
		 */
		private void loadItemIcon(TextView item_icon, String catalogItemCode) {
			if (catalogItemCode.toLowerCase().contains("scan")) {
				item_icon.setText(mzContext.getString(R.string.SCAN_IMAGE_ICON));
			} else if (catalogItemCode.toLowerCase().contains("add")) {
				item_icon.setText(mzContext.getString(R.string.file_icon));
			}
		}
	}

	/**
	 * Title rules. Intl with code gives the localized code with the first intl display value as
	 * the fallback. Intl alone gives that display value, code alone uses itself as the fallback,
	 * and neither gives null. appendTitle names a model key: label "Parts" with value 42 becomes "
	 * - Parts # 42", and the literal "NULL" turns this off. showSectionGroupTitle Y with a
	 * non-blank group name replaces the whole title.
	 */
	private String getStringDisplayValueForSectionTitile(MZMetaLabel metaLabel,
			ArrayList<MZMetaAttrs> secAttrs) {

		metaLabel.getIntl();
		String localeValue = null;

		if (metaLabel.getIntl() != null && metaLabel.getCode() != null) {
			localeValue = LocalizationHelper.getInstance().getLocaleString(
					metaLabel.getCode(),
					MZDomainUtils.getDispValue(metaLabel.getIntl(), 0));
		} else if (metaLabel.getIntl() != null
				&& metaLabel.getCode() == null) {
			localeValue = MZDomainUtils.getDispValue(metaLabel.getIntl(), 0);
		} else if (metaLabel.getIntl() == null
				&& metaLabel.getCode() != null) {
			localeValue = LocalizationHelper.getInstance().getLocaleString(
					metaLabel.getCode(), metaLabel.getCode());
		}
		if (localeValue != null && secAttrs != null) {
			String val = MZDomainUtils.getValueFrmAttrs("appendTitle", secAttrs);
			if (val != null && !val.equalsIgnoreCase("NULL")
					&& domUtils.getValue(val) != null) {
				localeValue = " - " + localeValue + " # " + domUtils.getValue(val);
			}

			String appendSGName = MZDomainUtils.getValueFrmAttrs("showSectionGroupTitle", secAttrs);
			if(appendSGName != null && appendSGName.trim().equalsIgnoreCase("Y") && selectedSection.getSectionGroupName() != null && selectedSection.getSectionGroupName().trim().length()>0){
				localeValue = selectedSection.getSectionGroupName().trim();
			}
		}
		return localeValue;
	}

	/**
	 * Builds one widget per field in order. hidden Y with a formula attaches the field only when
	 * the formula is false, and hidden Y without a formula never attaches it. For the display
	 * rule, only "NEQ" is handled: the field is attached when the model value differs from
	 * displayValue, ignoring case, and any other condition skips it. Fields with none of these
	 * rules are attached.
	 */
	private void loadDynamicUI(MZMetaSection selectedSection, int sectionIndex)
			throws UIException {
		int fieldIndex;
		MZMetaField[] fieldListArr = selectedSection.getFields();
		curView = null;
		// Example of the id scheme: sectionIndex 1 and fieldIndex 2 give 2000 + 300 = 2300, so a
		// text field in that position gets id 2307.
		for (fieldIndex = 0; fieldIndex < fieldListArr.length; fieldIndex++) {

			/****************** Important Notes ********************/
			// SectionIndex + FieldIndex + FieldValue;
			// Section1 - (1000) , Section2 - (2000), Section3 - (3000);
			// Section1Field1 - (1100).
			// Section1Field1Value1 - (1101)
			// Section1Field1Value2 - (1102)

			// Section1Field2 - (1200).
			// Section1Field2Value1 - (1201)
			// Section1Field2Value2 - (1202)

			// Section1Field5 - (1500).
			// Section1Field5Value1 - (1501)

			mSectionIndex = ((sectionIndex + 1) * 1000)
					+ ((fieldIndex + 1) * 100);
			final MZMetaField curField = fieldListArr[fieldIndex];
			String displayModalKey = MZDomainUtils.getValueFrmAttrs(
					"displayModalKey", curField.getAttrs());
			String displayCondition = MZDomainUtils.getValueFrmAttrs(
					"displayCondition", curField.getAttrs());
			String displayValue = MZDomainUtils.getValueFrmAttrs(
					"displayValue", curField.getAttrs());
			// Re-read for each field, because a widget built earlier may already have updated the
			// host's string.
			domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
			domUtils = MZDomainUtils.getInstance(domainObjectStr);

			MZMetaAttrs curAttr = MZDomainUtils.getAttrFromList("hidden",curField.getAttrs());
			MZMetaAttrs showMultiAttr = MZDomainUtils.getAttrFromList("showMultipleSelectionInToolBar",curField.getAttrs());

			if (curAttr != null && curAttr.getValue() != null && curAttr.getValue().equalsIgnoreCase("y")){
				if (curAttr.getFormula()!=null){
					if (!domUtils.evalFormula(mzContext,curAttr.getFormula()))
						attachView(curField);
				}
			}else if (showMultiAttr != null && showMultiAttr.getValue() != null && showMultiAttr.getValue().equalsIgnoreCase("y")) {
				if (curAttr != null && curAttr.getFormula()!=null){
					if (!domUtils.evalFormula(mzContext,showMultiAttr.getFormula()))
						attachView(curField);
				}
			}else if (displayModalKey != null
					&& displayCondition != null
					&& displayValue != null) {
				if (displayCondition.equalsIgnoreCase("NEQ")
						&& !displayValue.equalsIgnoreCase(domUtils.getValue(displayModalKey))) {
					attachView(curField);
				}
			} else {
				attachView(curField);
			}
		}
	}

	/**
	 * Chooses a widget class from the lowercased field type, gives it the base id plus a per-type
	 * offset, tags the view with its field and appends it to the container. A null type throws
	 * NullPointerException, and loadDynamicUI does not catch, so any exception here stops the
	 * remaining fields from being added. Unknown types are shown as MZLabel with offset 24.
	 */
	private void attachView(final MZMetaField curField) throws UIException{
		curView = null;
		switch (curField.getType().toLowerCase()) {
			case "relatedentityline":
				curView = new MZRelatedEntityLineItemView(mzContext, curField, domUtils).getView(mSectionIndex + 36);
				curView.setTag(curField);
				break;
			case "signature":
				curView = new MZMetaSignatureView(mzContext, curField, domUtils).getView(mSectionIndex + 13);
				curView.setTag(curField);
				break;
			case "lookup":
			// Lookups flagged isContactLookup Y are shown as contact views with offset 4; all
			// others become MZLookupView with offset 1, which receives this fragment.
			case "searchandscan":
				if ((MZDomainUtils.getValueFrmAttrs("isContactLookup",curField.getAttrs()) != null) && ( MZDomainUtils.getValueFrmAttrs("isContactLookup",curField.getAttrs())).equalsIgnoreCase("Y")) {
					curView = new MZContactView(mzContext, curField, domUtils).getView(mSectionIndex + 4);
					curView.setTag(curField);
				} else {
					curView = new MZLookupView(mzContext, curField, domUtils, this).getView(mSectionIndex + 1);
					curView.setTag(curField);
				}
				break;

			case "importlookup":
				curView = new MZLookupView(mzContext, curField, domUtils,this).getView(mSectionIndex + 2);
				curView.setTag(curField);
				break;

			case "twinlookup":
				curView = new MZTwinLookUp(mzContext, curField, domUtils).getView(mSectionIndex + 28);
				curView.setTag(curField);
				break;


			// parentFragment lets the contact view call back into this fragment.
			case "contact":
				MZContactView mzContactFrg = new MZContactView(mzContext, curField, domUtils);
				mzContactFrg.parentFragment = this;
				curView = mzContactFrg.getView(mSectionIndex + 4);
				curView.setTag(curField);
				break;

			case "phone":
				curView = new MZPhoneView(mzContext, curField, domUtils).getView(mSectionIndex + 4);
				curView.setTag(curField);
				break;
			case "discountandtax":
				curView = new MZDiscountAndTaxView(mzContext, curField, domUtils).getView(mSectionIndex + 40);
				curView.setTag(curField);
				break;

			// The ENABLE_RELATED_ENTITIES_BASED_PRODUCTS feature picks the product-based view;
			// both variants use offset 3.
			case "relatedentity":
					if (AccessControlManager.getInstance().isFeatureIncluded(mzContext,"ENABLE_RELATED_ENTITIES_BASED_PRODUCTS")){
						curView = new MZRelatedEntitiesBasedOnProdcuts(mzContext,curField,domUtils).getView(mSectionIndex + 3);
						curView.setTag(curField);
					}else{
						curView = new MZRelatedEntityView(mzContext,curField,domUtils).getView(mSectionIndex + 3);
						curView.setTag(curField);
					}
				break;
			case "contactview":
				curView = new MZContactView(mzContext, curField, domUtils).getView(mSectionIndex + 4);
				curView.setTag(curField);
				break;
			// The requester is parsed from the object at the field's mapModalKey in
			// domainObjectStr. Its view gets the host MODE and a fixed 10 rather than an id based
			// on mSectionIndex.
			case "serviceentityrequester":
				String mmKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
				ServiceEntityRequester req = new Gson().fromJson(MZDomainUtils.getJSONObjValueForKey(mmKey, domainObjectStr).toString(), ServiceEntityRequester.class);
				curView = new ServiceEntityRequesterView(mzContext, req).getView(((MZBaseDyActivity) mzContext).MODE, 10);
				curView.setTag(curField);
				break;
			case "dropdown":
				curView = new MZCatalogView(mzContext, curField, domUtils).getView(mSectionIndex + 5);
				curView.setTag(curField);
				break;

			case "editabledropdown":
				curView = new MZEditableSpinnerView(mzContext, curField,
						domUtils).getView(mSectionIndex + 6);
				curView.setTag(curField);
				break;
			// Text, textarea and decimal share MZEditTextWithLable and differ by offset; textarea
			// also passes false.
			case "text":
                curView = new MZEditTextWithLable(mzContext, curField, domUtils, this).getView(mSectionIndex + 7);
				curView.setTag(curField);
				break;
			// With internet available, the SKU field gets the icon variant; offline it falls back
			// to a plain labelled text with the false flag, both with offset 77.
			case "productsku":
				if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
					curView = new MZEditTextWithIcon(mzContext, curField, domUtils, this).getView(mSectionIndex + 77);
					curView.setTag(curField);
				} else {
					curView = new MZEditTextWithLable(mzContext, curField, domUtils, this).getView(mSectionIndex + 77, false);
					curView.setTag(curField);
				}
				break;
			case "formname":
				curView = new MZFormNameCatalog(mzContext, curField, domUtils).getView(mSectionIndex + 78);
				curView.setTag(curField);
				break;
			case "textarea":
				curView = new MZEditTextWithLable(mzContext, curField, domUtils, this).getView(mSectionIndex + 8, false);
				curView.setTag(curField);
				break;

			case "decimal":
				curView = new MZEditTextWithLable(mzContext, curField, domUtils,this).getView(mSectionIndex + 9);
				curView.setTag(curField);
				break;
			case "autofilladdress":
				curView = new MZEditTextLocationView(mzContext, curField, domUtils, this).getView(mSectionIndex + 19);
				curView.setTag(curField);
				break;

			case "label":
			case "instruction":
				curView = new MZLabel(mzContext, curField, domUtils).getView(mSectionIndex + 10);
				curView.setTag(curField);
				break;

			case "checkbox":
				curView = new MZCheckBox(mzContext, curField, domUtils).getView(mSectionIndex + 11);
				curView.setTag(curField);
				break;

			case "address":
				curView = new MZAddressView(mzContext,curField,domUtils).getView(mSectionIndex + 12);
				curView.setTag(curField);
				break;

            case "customercontact":
            case "beedit":
            case "businessentity":
				curView = new MZBusinessEntityEdit(mzContext, curField, domUtils).getView(mSectionIndex + 12);
				curView.setTag(curField);
				break;
			case "date":
				curView = new MZDateView(mzContext, curField, domUtils, this)
						.getView(mSectionIndex + 13);
				curView.setTag(curField);
				break;
			case "datetime":
				curView = new MZDateTimeView(mzContext, curField, domUtils, this)
						.getView(mSectionIndex + 31);
				curView.setTag(curField);
				break;
			case "attachments":
				curView = new MZAttachmentsView(mzContext, curField, domUtils, null, ((MZBaseDyActivity) mzContext).MODE)
						.getView(mSectionIndex + 14);
				curView.setTag(curField);
				break;

			case "comments":
				curField.getAttrs();
					curView = new MZCommentsView(mzContext, curField, domUtils,
							null, ((MZBaseDyActivity) mzContext).MODE)
							.getView(mSectionIndex + 15);
					curView.setTag(curField);
				break;
			case "genericsearch":
				curView = new MZGenerisSearchView(mzContext, curField, domUtils,
                        ((MZBaseDyActivity) mzContext).MODE).getView(mSectionIndex + 16);
				curView.setTag(curField);
				break;

			// Only repeatable groups produce a view here; a non-repeatable one leaves curView null
			// and nothing is added. The group is also registered in the host's curRepFGMap under
			// its repeatModalKey.
			case "1fieldgroup":
				HashMap<String, String> fgAttrMap = MZDomainUtils.getAttrMap(curField.getAttrs());
				if (fgAttrMap != null && fgAttrMap.containsKey("repeatable") && fgAttrMap.get("repeatable").equalsIgnoreCase("Y")) {
					MZRepeatableFieldGroup mzrFG = new MZRepeatableFieldGroup(mzContext,curField, domUtils,secAliasAttrMap,selectedSection.getAttrs());
					mzrFG.parentFragment = this;
					curView = mzrFG.getView(mSectionIndex+18);
					((MZBaseDyActivity)mzContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"),mzrFG);
					curView.setTag(curField);
				}
				break;

			// Repeatable groups use the selection variant (offset 287) for
			// repeatableMultiSelection Y, the plain variant with offset 18 for nonEditableRepeat
			// Y, and offset 187 otherwise; each is registered in curRepFGMap. isSameRow Y gives a
			// same-row view. Any other group is a section view whose delete icon is hidden and
			// whose container opens the details dialog.
			case "fieldgroup":
				fgAttrMap = MZDomainUtils.getAttrMap(curField.getAttrs());
				if (fgAttrMap != null && fgAttrMap.containsKey("repeatable") && fgAttrMap.get("repeatable").equalsIgnoreCase("Y")) {
					if (fgAttrMap != null && fgAttrMap.containsKey("repeatableMultiSelection") && fgAttrMap.get("repeatableMultiSelection").equalsIgnoreCase("Y")) {
						MZRepeatableFieldGroupWithSelection mzrFG = new MZRepeatableFieldGroupWithSelection(mzContext, curField, domUtils, secAliasAttrMap, selectedSection.getAttrs());
						mzrFG.parentFragment = this;
						curView = mzrFG.getView(mSectionIndex + 287);
						((MZBaseDyActivity) mzContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
						curView.setTag(curField);
					}
					else if (fgAttrMap != null && fgAttrMap.containsKey("nonEditableRepeat") && fgAttrMap.get("nonEditableRepeat").equalsIgnoreCase("Y")) {

						MZRepeatableFieldGroup mzrFG = new MZRepeatableFieldGroup(mzContext, curField, domUtils, secAliasAttrMap, selectedSection.getAttrs());
						mzrFG.parentFragment = this;
						curView = mzrFG.getView(mSectionIndex + 18);
						((MZBaseDyActivity) mzContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
						curView.setTag(curField);
					}else{
						MZRepeatableFieldGroup mzrFG = new MZRepeatableFieldGroup(mzContext, curField, domUtils, secAliasAttrMap, selectedSection.getAttrs());
						mzrFG.parentFragment = this;
						curView = mzrFG.getView(mSectionIndex + 187);
						((MZBaseDyActivity) mzContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
						curView.setTag(curField);
					}

				} else if (fgAttrMap != null && fgAttrMap.containsKey("isSameRow") && fgAttrMap.get("isSameRow").equalsIgnoreCase("Y")) {
					curView = new MZFieldGroupSameRowView(mzContext, curField,domUtils,secAliasAttrMap,selectedSection.getAttrs()).getView(mSectionIndex + 18);
					curView.setTag(curField);
				}else {
					curView = new MZFieldGroupSectionView(mzContext, curField, domUtils, secAliasAttrMap, selectedSection.getAttrs()).getView(mSectionIndex + 18);
					curView.setTag(curField);
					curView.findViewById(R.id.deleteFieldGroupIcon).setVisibility(View.GONE);
					curView.findViewById(R.id.fgContainerLayout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refreshed at click time so that the dialog edits the current domain
							// string; the header is the label's intl display value at index 1.
							domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
							domUtils = MZDomainUtils.getInstance(domainObjectStr);
							showDetails(mzContext, curField, curField.getFieldList(), domUtils, mSectionIndex + 120, MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 1));
						}
					});
				}

				break;
			// If the floating-label view throws JSONException, the error is printed and curView
			// stays null, so the field is skipped.
			case "textfloatlable":
				try {
					curView = new MZEditTextFloatingLabel(mzContext, curField).getView(mSectionIndex + 20);
					curView.setTag(curField);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Uses the host's buttonClickListener when an MZActivity or MZActivity_Edit_SO host
			// provides one; otherwise the button is built without a listener argument.
			case "button":
			case "action":
                if (mzContext instanceof MZActivity && ((MZActivity) mzContext).buttonClickListener != null) {
                    curView = new MZButton(mzContext, curField, domUtils).getView(mSectionIndex + 26, ((MZActivity) mzContext).buttonClickListener);
                } else if (mzContext instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) mzContext).buttonClickListener != null) {
                    curView = new MZButton(mzContext, curField, domUtils).getView(mSectionIndex + 26, ((MZActivity_Edit_SO) mzContext).buttonClickListener);
                } else {
                    curView = new MZButton(mzContext, curField, domUtils).getView(mSectionIndex + 26);
                }
				curView.setTag(curField);
				break;

			case "amounts":
				curView = new MZAmountView(mzContext, curField, domUtils).getView(mSectionIndex + 21);
				curView.setTag(curField);
				break;

			// These three types get fixed ids (4, 22, 26) instead of ids based on mSectionIndex.
			case "addentity":
				curView = new MZAddEntityView(mzContext, curField, domUtils).getView(4);
				curView.setTag(curField);
				break;
			case "importentity":
				curView = new MZBottomSheetSpinner(mzContext, curField, domUtils).getView(22);
				curView.setTag(curField);
				break;

			case "rating":
				curView = new MZRatingView(mzContext, curField, domUtils).getView(26);
				curView.setTag(curField);
				break;
			default:
				curView = new MZLabel(mzContext, curField, domUtils).getView(mSectionIndex + 24);
				curView.setTag(curField);
				break;
		}
		// Null only for the skipped field-group and floating-label cases above.
		if (curView != null)
			sectionContainerLayout.addView(curView);
	}


	private String getRepeatedIndex(MZMetaField cur_Field) {
		String repeatedIndex = "0";
		String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", cur_Field.getAttrs());
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mapModelKeyStr.lastIndexOf(']');
			if ((startArrIndex != -1) && (endArrIndex != -1)) {
				Log.e("MZSectionFrag",
						"RepeatedIndex is : "
								+ mapModelKeyStr.substring(startArrIndex + 1,
										endArrIndex));
				repeatedIndex = mapModelKeyStr.substring(startArrIndex + 1,
						endArrIndex);
			}
		}
		return repeatedIndex;
	}

	/**
	 * The length of the JSON array at the key, or 0 when the key is null or holds no array;
	 * addRepeatableItemWithValue uses it as the next slot.
	 */
	private int getRepeatedIndex(String mapModelKeyStr) {
		return (mapModelKeyStr != null && domUtils.getJSArrayValue(mapModelKeyStr) != null) ? domUtils
				.getJSArrayValue(mapModelKeyStr).length()
				: 0;
	}

	/**
	 * Creates the field-group dialog and records it and its group on an MZBaseDyActivity host
	 * before showing it, so the host can reach the open dialog. Failures while showing are printed
	 * and the dialog stays registered on the host.
	 */
	public void showDetails(Activity mContext, MZMetaField curFieldGrp,
			MZMetaField[] fields, MZDomainUtils domUtils, int viewId,
			String headerName) {
		curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext,
				curFieldGrp, this);
		if (mContext instanceof MZBaseDyActivity) {
			((MZBaseDyActivity) mContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
			((MZBaseDyActivity) mContext).curFieldGrp = curFieldGrp;
		}
		try {
			curFieldGroupDetailsDialog.showDetailsDailog(fields, domUtils,
					viewId, headerName);
			curFieldGroupDetailsDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any exception, such as a null view or an unavailable input manager, is printed and ignored.
	 */
	public void hideSoftKeyboard(Activity mContext, View dialogView) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Only logs; the widgets were already built in onViewCreated.
		super.onViewStateRestored(savedInstanceState);
		Log.e("ERRLOG", "onViewStateRestored");
		if (selectedSection.getLabel() != null) {
		}
	}

	/**
	 * Sets the title again, then clears the container before loading so that a repeated call does
	 * not duplicate widgets. Afterwards the host's pending date-time view, if any, updates its
	 * model key. An exception from loading is printed, and the date-time update is skipped too.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.e("ERRLOG", "onViewCreated");
		if (selectedSection != null && selectedSection.getLabel() != null) {
			titleTextView.setText(getStringDisplayValueForSectionTitile(
					selectedSection.getLabel(), selectedSection.getAttrs()));
		} else {
			titleTextView.setText(" ");
		}
		sectionContainerLayout.removeAllViews();
		try {
			if (selectedSection.getFields() != null
					&& selectedSection.getFields().length > 0) {
				loadDynamicUI(selectedSection, SECTION_INDEX);
			}
			if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).mzDateTimeView != null)
				((MZBaseDyActivity) mzContext).mzDateTimeView.updateModelKeyField();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes domUtils first because every field widget is built from it; unlike onViewCreated
	 * it leaves the title unchanged.
	 */
	@Override
	public void reloadUI() {
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		domUtils = MZDomainUtils.getInstance(domainObjectStr);
		sectionContainerLayout.removeAllViews();
		try {
			if (selectedSection.getFields() != null
					&& selectedSection.getFields().length > 0) {
				loadDynamicUI(selectedSection, SECTION_INDEX);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getStringDisplayValue(List<Intl> intlObjArr) {
		if (intlObjArr != null) {
			for (Intl intlObj : intlObjArr) {
				if (intlObj.getLocale() != null && intlObj.getLocale().getId() == 1) {
					return intlObj.getName().trim();
				}
			}
			for (Intl intlObj : intlObjArr) {
				if (intlObj.getName() != null) {
					return intlObj.getName().trim();
				}
			}
			return " ";
		} else {
			return " ";
		}
	}
	public void updateDomainObj() {

	}

	@Override
	public void setIdNum(int idNum) {

	}

	@Override
	public int getIdNum() {
		return 0;
	}

	@Override
	public String getUIElementType() {
		// Fixed identifiers: "MZMetaSection" for the element type and this class's name for the
		// component type; the setters ignore their argument.
		return "MZMetaSection";
	}

	@Override
	public void setUIElementType(String UIElementType) {

	}

	@Override
	public String getUIComponentType() {
		return MZSectionFragment.class.getName();
	}

	@Override
	public void setUIComponentType(String UIComponentType) {

	}

	/**
	 * Asks for confirmation first. Yes deletes curIndex under repeatModalKey using the domUtils
	 * the fragment holds at that moment, re-reads the host string and reloads with 0; reload
	 * failures are only logged. No just closes the dialog.
	 */
	public void showDeleteDialog(final String repeatModalKey,
			final Activity mzContext, final int curIndex) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Info");
		alert.setMessage("Are you sure to delete ");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				domUtils.deleteItem(repeatModalKey, mzContext, curIndex);
				domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domainObjectStr);
				if (mzContext instanceof MZActivity) {

					try {
						((MZActivity) mzContext).updateAndReloadUI(
								domainObjectStr,
								new Gson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(
																				mzContext,
																				((MZBaseDyActivity) mzContext).SB_NAME)
                                                                    + "_"
                                                                    + "META_JSON"),
												MZMetaSummary.class), 0);
					} catch (Exception e) {
						Log.e("Err", " while refresh after delete");

					}
				}
				if (mzContext instanceof MZActivity_Edit_SO) {

					try {
						((MZActivity_Edit_SO) mzContext)
								.updateAndReloadUI(
										domainObjectStr,
										new Gson()
												.fromJson(
														new OfflineDataHelper()
																.getEntityFromDB(
																		mzContext,
																		Utils.getInstance()
																				.getMetaStorageName(
																						mzContext,
																						((MZBaseDyActivity) mzContext).SB_NAME)
                                                                                + "_"
                                                                                + "META_JSON"),
														MZMetaSummary.class),
										0);
					} catch (Exception e) {
						Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
						Log.e("Err", "Exception : " + e.getMessage());
					}
				}
				dialog.dismiss();
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}

	/**
	 * Handles results from the multi-scan camera started in showOptionsBottomSheet. Each barcode
	 * becomes one or two new items, and the UI reloads once, only for an MZActivity_Edit_SO host.
	 * A null modelKeyBeforeDot, or any other failure, reaches the outer catch and stops the
	 * remaining barcodes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1777 && resultCode == Activity.RESULT_OK){
			try {
				ArrayList<String> barCodesList = data.getStringArrayListExtra("barcodeString");
				if (barCodesList != null && barCodesList.size() > 0) {
					String separateValueWithDot = MZDomainUtils.getValueFrmAttrs("separateValueWithDot",selectedSection.getAttrs());
					MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
					String modelKeyAfterDot = MZDomainUtils.getValueFrmAttrs("modelKeyAfterDot",selectedSection.getAttrs());
					String modelKeyBeforeDot = MZDomainUtils.getValueFrmAttrs("modelKeyBeforeDot",selectedSection.getAttrs());

					for (String barCode: barCodesList) {
						//if the value has a dot and there is a key for the value before and after the dot

						if ((barCode.contains(".")) && ("Y".equalsIgnoreCase(separateValueWithDot))) {
							// split takes a regular expression, so the dot is escaped; an
							// unescaped dot would match every character.
							String[] barCodes = barCode.split("\\.");
							if (barCodes != null && barCodes.length > 1) {
								addItemWithValue(modelKeyBeforeDot, barCodes[0]);
								addItemWithValue(modelKeyAfterDot, barCodes[1]);
							}
						}else{
							//set value to respective Field and repeat the item
							if (modelKeyBeforeDot.contains("repetableIndex")) {
								addRepeatableItemWithValue(modelKeyBeforeDot, barCode);
							}else {
								addItemWithValue(modelKeyBeforeDot,barCode);
							}
						}
					}
					if (mzContext instanceof MZActivity_Edit_SO) {
						try {
							((MZActivity_Edit_SO) mzContext)
									.updateAndReloadUI(
											domainObjectStr,
											new Gson()
													.fromJson(
															new OfflineDataHelper()
																	.getEntityFromDB(
																			mzContext,
																			Utils.getInstance()
																					.getMetaStorageName(
																							mzContext,
																							((MZBaseDyActivity) mzContext).SB_NAME)
                                                                                    + "_"
                                                                                    + "META_JSON"),
															MZMetaSummary.class),
											0);
						} catch (Exception e) {
							Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
							Log.e("Err", "Exception : " + e.getMessage());
						}
					}
				}
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
