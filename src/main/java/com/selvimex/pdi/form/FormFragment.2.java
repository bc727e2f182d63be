package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FormFragment extends Fragment {
	
	public static final LinearLayout.LayoutParams defaultLayoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	protected Context _context;
	protected List<Field> _fieldData;
	
	protected LinearLayout _container;
	protected ScrollView _viewport;
	protected LinearLayout _layout;
	protected LinearLayout _fieldGroupsLayout;
	
	protected ArrayList<FormWidget> _widgets;
	protected Map<String, FormWidget> _map;
	protected Map<Integer, FormWidget> widgetsMap;
	
	private HashMap<String, String> spinnerArray = new HashMap<String, String>();
	private List<CatalogEntryCaches> catalogEntryCache = null;

	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();

	public static ProgressBar progressBarCount;
	public static TextView tv_progress_count;

	//This method is to disable/enable the particular view
	private void enableDisableView(View view, boolean enabled) {
		//tables, URLs and nested field groups are not disabled
		if(view.getTag()==null || (!(view.getTag().equals("TABLE")) && !(view.getTag().equals("URL")) &&
				!(view.getTag().equals("NESTED_FIELD_GROUP")))) {
			view.setEnabled(enabled);
			if(view instanceof EditText){
				EditText etxt = (EditText)view;
					etxt.setFocusable(false);
					etxt.setClickable(false);
					etxt.setFocusableInTouchMode(false);
					etxt.setEnabled(false);
					etxt.setKeyListener(null);
					etxt.setVerticalScrollBarEnabled(true);
					etxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					etxt.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}
		}
	    if (view instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup) view;
	        for (int idx = 0; idx < vg.getChildCount(); idx++) {
	            enableDisableView(vg.getChildAt(idx), enabled);
	        } 
	    }
	}

	/**
	 * This works like the instance version, and also greys the background of checkboxes it
	 * reaches.
	 */
	private static void enableDisableView(View view, boolean enabled, boolean isDisableEnable) {
		//tables, URLs and nested field groups are not disabled
		if(view.getTag()==null || (!(view.getTag().equals("TABLE")) && !(view.getTag().equals("URL")) &&
				!(view.getTag().equals("NESTED_FIELD_GROUP")))) {
			view.setEnabled(enabled);
			if(view instanceof EditText){
				EditText etxt = (EditText)view;
				etxt.setFocusable(false);
				etxt.setClickable(false);
				etxt.setFocusableInTouchMode(false);
				etxt.setEnabled(false);
				etxt.setKeyListener(null);
				etxt.setVerticalScrollBarEnabled(true);
				etxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				etxt.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}else if(view instanceof CheckBox){
                CheckBox checkBox = (CheckBox)view;
                checkBox.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            }
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int idx = 0; idx < vg.getChildCount(); idx++) {
				enableDisableView(vg.getChildAt(idx), enabled, enabled);
			}
		}
	}

	public void downloadCatalogs(String mParam, int indexCatalog, int ind, int rowIndex) {
		MZPDIManager mzPDIManager = PdiFactory.getMZPDIManager();
		MizeResponse mizeDomain = null;
		int catalogsLen=0;
		
		if(mParam == null){
			mParam = "";
		}if(mParam.contains(" ")) {
			mParam = mParam.replace(" ", "%20");
		} else if(mParam.equals("")) {
			mParam = "%20";
		}
		
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			String postData = postCatalogRequest(mParam);
			if(postData != null){
				mizeDomain = mzPDIManager.getCatalog(postData);
				MainActivity.getMainActivityInstance().saveCatalog1(mParam, mizeDomain);
			}
		} else {
			mizeDomain = MainActivity.getMainActivityInstance().getCatalog1(mParam);
		}
		
		// catalogsLen is passed as 0. It only changes when the response carries entry caches.
		setCatalogsOld(mParam, indexCatalog, ind, mizeDomain, catalogsLen, rowIndex);
	}

    public void downloadCatalogs() {
        MZPDIManager mzPDIManager = PdiFactory.getMZPDIManager();
        MizeResponse<CatalogItem> mizeDomain = null;
        List<CatalogItem> catalogItemList = new ArrayList<>();

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            String postData = postCatalogRequest(getAllCatalogNameList());
            if(postData != null){
                Gson gson = new Gson();
                System.out.println("Catalog PostData...."+postData);
                mizeDomain = mzPDIManager.getCatalog(postData);

                // Only a response whose status is "SUCCESS" in any letter case is cached. Each
                // item is saved under its trimmed catalog name.
                if(mizeDomain != null && mizeDomain.getMeta() != null && mizeDomain.getMeta().getStatus() != null && mizeDomain.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    String json = gson.toJson(mizeDomain.getItems());
                    CatalogItem[] catalogList = gson.fromJson(json, CatalogItem[].class);
                    if(catalogList != null && catalogList.length > 0) {
                        for(int i = 0; i < catalogList.length; i++) {
                            MainActivity.getMainActivityInstance().saveCatalog(catalogList[i].getCatalogName().trim(), catalogList[i]);
                            catalogItemList.add(catalogList[i]);
                        }
                    }
                }
                // This also runs with an empty list when the request fails. In that case the
                // static maps keep whatever catalogs they already hold.
                setCatalogs(catalogItemList);
            }
        } else {
            // Offline, each name is read back from the cache, and names with nothing cached are
            // skipped.
            List<String> catalogNameList = getAllCatalogNameList();
            if(catalogNameList != null && catalogNameList.size() > 0) {
                for(int i = 0; i < catalogNameList.size(); i++) {
                    CatalogItem catalogItem = MainActivity.getMainActivityInstance().getCatalog(catalogNameList.get(i));
                    if(catalogItem != null) {
                        catalogItemList.add(catalogItem);
                    }
                }
            }
            setCatalogs(catalogItemList);
        }
    }

	/**
	 * This builds a one-name request that carries the locale saved in preferences. Any exception
	 * yields null, and callers then skip the request.
	 */
	private String postCatalogRequest(String name) {
		String postRequest = null;
		
		try {
			CatalogNamesArray CatalogNamesObj = new CatalogNamesArray();
			List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
			CatalogNames catalogName = new CatalogNames();
			
			Locale  locale = new Locale();
			locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
			CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);
			List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntlList.add(catalogEntryIntl);
			CatalogEntry entry = new CatalogEntry();
			entry.setCatalogEntryIntl(catalogEntryIntlList);
			List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
			catalogEntryList.add(entry);
			
			catalogName.setCatalogName(name.trim());
			catalogName.setCatalogEntry(catalogEntryList);
			catalogNames.add(catalogName);
			
			CatalogNamesObj.setCatalogNames(catalogNames);
			postRequest = new Gson().toJson(CatalogNamesObj);
			System.out.println("CatalogNamesArray post data : " + postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postRequest;
	}

    private String postCatalogRequest(List<String> catalogNameList) {
        String postRequest = null;

        try {
            CatalogNamesArray catalogNamesObj = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
            Locale  locale = new Locale();
            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
            catalogEntryIntlList.add(catalogEntryIntl);
            CatalogEntry entry = new CatalogEntry();
            entry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
            catalogEntryList.add(entry);
            if(catalogNameList != null && catalogNameList.size() > 0) {
                for(int i = 0; i < catalogNameList.size(); i++) {
                    CatalogNames catalogName = new CatalogNames();
                    catalogName.setCatalogName(catalogNameList.get(i).trim());
                    // Every name shares the same single locale entry list. A null or empty name
                    // list produces an empty catalogNames array.
                    catalogName.setCatalogEntry(catalogEntryList);
                    catalogNames.add(catalogName);
                }
            }
            catalogNamesObj.setCatalogNames(catalogNames);
            postRequest = new Gson().toJson(catalogNamesObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postRequest;
    }

	private void setCatalogsOld(String mParam, int indexCatalog, int ind,
			MizeResponse mizeDomain, int catalogsLen, int rowIndex) {
		// The status is matched case-sensitively, and getMeta() must be non-null. A failed or
		// missing response leaves only the blank "0" option and clears catalogEntryCache.
		if(mParam != null && mizeDomain != null && mizeDomain.getMeta().getStatus().equals("SUCCESS")){
			
			Gson gson = new Gson();
			String responseStr = gson.toJson(mizeDomain.getItems());
			Gson catalogGson = new Gson();
			CatalogItem[] catalogObject = catalogGson.fromJson(responseStr, CatalogItem[].class);
			
			// The first item must exist; only that item's entries are used.
			if(catalogObject[0].getCatalogEntryCaches() != null){
				catalogEntryCache = catalogObject[0].getCatalogEntryCaches();
				catalogsLen = catalogEntryCache.size();
			}
			// "0" maps to "" as a blank first option. spinnerArray is never cleared, so entries
			// from earlier calls stay, and a repeated entry code keeps the last name.
			spinnerArray.put("0","");
			for(int i=1; i<=catalogsLen;i++){
				spinnerArray.put(catalogEntryCache.get(i-1).getEntryCode(), catalogEntryCache.get(i-1).getEntryName());
			}
		} else {
			spinnerArray.put("0","");
			catalogEntryCache = null;
		}
	}

    private void setCatalogs(List<CatalogItem> catalogItems) {
        if(catalogItems != null && catalogItems.size() > 0) {
			for (int item = 0; item < catalogItems.size(); item++) {
				HashMap<String, String> spinnerValue = new HashMap<String, String>();
				spinnerValue.put("0", "");
				List<CatalogEntryCaches> catalogEntryCaches = catalogItems.get(item).getCatalogEntryCaches();
				// Each catalog gets a fresh map starting with the blank "0" option.
				// getCatalogEntryCaches() must be non-null here.
				for (int i = 1; i <= catalogEntryCaches.size(); i++) {
					spinnerValue.put(catalogEntryCaches.get(i - 1).getEntryCode(), catalogEntryCaches.get(i - 1).getEntryName());
				}
				// These static maps are shared by all form fragments. A catalog loaded again
				// replaces its previous entries.
				catalogs.put(catalogItems.get(item).getCatalogName(), spinnerValue);
				catalogEntrys.put(catalogItems.get(item).getCatalogName(), catalogEntryCaches);
			}
        }
    }

	/**
	 * This is static, so the field group index chosen here is shared by every form fragment
	 * instance.
	 */
	public static int mFieldGroupIndex = 0;
	public LinearLayout generateForm() {
		_widgets = new ArrayList<FormWidget>();
		_map = new HashMap<String, FormWidget>();
		
		try {
			getAppMessages();
			// In single-question mode, a field group at mFieldGroupIndex is built alone. Otherwise
			// every field is built.
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				if(_fieldData.size()> mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")){
					FormWidget widget = getWidget(_context, _fieldData.get(mFieldGroupIndex), mFieldGroupIndex);
					if (widget != null){
						_widgets.add(widget);
						// All widgets are put under the same empty key, so _map ends up holding
						// only the last widget added.
						_map.put("", widget);
					}	
				}else{
					for (int j = 0; j < _fieldData.size(); j++){
						FormWidget widget = getWidget(_context, _fieldData.get(j), j);
						if (widget != null){
							_widgets.add(widget);
							_map.put("", widget);
						}	
					}
				}
			}else {
				// The field group navigation is hidden unless the form is in single-question mode.
				_fieldGroupsLayout.setVisibility(View.GONE);
				for (int j = 0; j < _fieldData.size(); j++){
					FormWidget widget = getWidget(_context, _fieldData.get(j), j);
					if (widget != null){
						_widgets.add(widget);
						_map.put("", widget);
					}	
				}
			
			}
		} catch (Exception e) {
			System.out.println("MakeMachine"+e.getMessage());
			
		}

		_container = new LinearLayout(_context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);
		
		_viewport = new ScrollView(_context);
		_viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		_layout = new LinearLayout(_context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(defaultLayoutParams);

		CardView cardView = new CardView(_context);

		// set the width and height of card view
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cardView.setLayoutParams(params);

		// set card view corner radius
		cardView.setRadius(9);

		// set the background color
		cardView.setCardBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.form_card_view_color));

		// set the card maximum elevation
		cardView.setMaxCardElevation(15);

		// set card view elevation
		cardView.setCardElevation(5);

		if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner() != null &&
				MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getOwnerAddress() != null){
			String atrAddress = CommonUtilities.getInstance().
					getEntityAddressAsString(MainActivity.getMainActivityInstance().getInspectionForm().
							getEquipmentOwner().getOwnerAddress());
			// The customer header appears only for the "hp" client, with a non-empty address,
			// inside InspectionFormActivity, and while the form definition fragment is visible.
			if(atrAddress != null && atrAddress.length()>0 &&
					FormDefinitionFragment.getInstance().isVisible() && ((Activity)_context) instanceof InspectionFormActivity &&
					Utils.getInstance().isAClient("hp")){
				View view = ((Activity)_context).getLayoutInflater().inflate(com.selvimex.pdi.R.layout.hp_customer_info_layout_in_forms,null);
				TextView text_insp_customer_name = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_customer_name);
				TextView text_insp_customer_info = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_customer_info);
				text_insp_customer_info.setTypeface(InspectionSpecs.getInstance().typeFace);
				TextView text_customer_name = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_customer_name);
				TextView text_customer_address = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_customer_address);
				TextView text_insp_status = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_status);

				// These static fields are rebound to whichever header was built last. Any later
				// progress update writes to that header.
				tv_progress_count = (TextView) view.findViewById(com.selvimex.pdi.R.id.tv_progress_count);
				progressBarCount = (ProgressBar) view.findViewById(com.selvimex.pdi.R.id.progressBar1);

				text_insp_customer_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This dialog cannot be cancelled by touch or back, so only OK closes it.
						// It is shown only while the activity is not finishing.
						final AlertDialog dialog = new AlertDialog.Builder(_context).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.setMessage(atrAddress.trim());
						dialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						if (dialog != null && !dialog.isShowing() && !((Activity) _context).isFinishing()){
							try {
								dialog.show();
								// The message view is looked up only after show(), because the
								// dialog builds its content while showing.
								TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
								messageView.setGravity(Gravity.CENTER);
								messageView.setTextColor(_context.getResources().getColor(com.selvimex.pdi.R.color.insp_new_fieldValue_text_color));
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}

				});
				if(FormLeftNavigationHelper.getInstance().sectionStatus != null && FormLeftNavigationHelper.getInstance().sectionStatus.getText() != null){
					// When edited, the left menu is rebuilt first, and the progress is read in
					// onUpdate once that rebuild reports back. Otherwise the current section
					// status is read straight away.
					if(ExpandableListFragment.isEdited){
						CountUpdateListener countUpdateListener = new CountUpdateListener() {
							@Override
							public void onUpdate() {
								String progressCunt = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
								final String [] counts = progressCunt.split("/");
								if(counts != null && counts.length>1){
									Handler progressBarHandler = new Handler();
									// The bar update is posted to this thread's looper, so it runs
									// after the current pass. The label below is set at once.
									progressBarHandler.post(new Runnable() {
										@Override
										public void run() {
											// A status text of "3/10" gives a maximum of 10 and
											// progress 3. A part that is not a number makes
											// parseInt throw inside this posted task.
											progressBarCount.setMax(Integer.parseInt(counts[1]));
											progressBarCount.setProgress(Integer.parseInt(counts[0]));
										}
									});

								}
								tv_progress_count.setText(progressCunt);
							}
						};
						FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionSpecs.getActivityInstance(),
								InspectionFormActivity.getInstance().findViewById(com.selvimex.pdi.R.id.content_frame_form).getRootView(),countUpdateListener);
					}else {
						String progressCunt = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
						final String [] counts = progressCunt.split("/");
						if(counts != null && counts.length>1){
							Handler progressBarHandler = new Handler();
							progressBarHandler.post(new Runnable() {
								@Override
								public void run() {
									progressBarCount.setMax(Integer.parseInt(counts[1]));
									progressBarCount.setProgress(Integer.parseInt(counts[0]));
								}
							});
						}
						tv_progress_count.setText(progressCunt);
					}
				}


				if(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName() != null){
					text_customer_name.setText(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName());
					text_insp_customer_name.setText(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName());
				}
				text_insp_status.setText("Scheduled");
				text_customer_address.setText(atrAddress.trim());
				// The header goes into _container before the ScrollView, so it stays fixed above
				// the scrolling fields.
				_container.addView(view);
			}
		}

		for (int i = 0; i < _widgets.size(); i++) {
			_layout.addView(_widgets.get(i).getView());
		}

		// A ScrollView takes a single child, so the card wraps the whole field layout.
		cardView.addView(_layout);
		_viewport.addView(cardView);
		_container.addView(_viewport);


		// The static flag lets the left menu load only on the first form built, until it is reset
		// elsewhere.
		if(!FormDefinitionFragment.isLeftMenuCalled && _context != null && _context instanceof InspectionFormActivity) {
			FormDefinitionFragment.isLeftMenuCalled = true;
			FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(),
					InspectionFormActivity.getInstance().frameView.getRootView(), null);
		}
		return _container;
	}


	public LinearLayout generateFailureForm() {
		_widgets = new ArrayList<FormWidget>();
		_map = new HashMap<String, FormWidget>();
		// The LinkedHashMap keeps fields in form order. A repeated field id replaces the widget
		// but keeps its first position.
		widgetsMap = new LinkedHashMap<Integer, FormWidget>();
	
		
		try {
		// _widgets stays empty here; the failure form is laid out from widgetsMap only.
		getAppMessages();
			
			_fieldGroupsLayout.setVisibility(View.GONE);
			
			for (int j = 0; j < _fieldData.size(); j++){
				FormWidget widget = getWidget(_context, _fieldData.get(j), j);
				if (widget != null){
                    widgetsMap.put(_fieldData.get(j).getId(),widget);
					_map.put("", widget);
				}
			} 
		} catch (Exception e) {
				System.out.println("MakeMachine"+e.getMessage());
		}
	
		
		_container = new LinearLayout(_context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);
		
		_viewport = new ScrollView(_context);
		_viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout linearLayout = new LinearLayout(_context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(defaultLayoutParams);
		
		_layout = new LinearLayout(_context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(defaultLayoutParams);
		
		CardView cardView = new CardView(_context);
		
		// set the width and height of card view
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cardView.setLayoutParams(params);

		// set card view corner radius
		cardView.setRadius(9);

		// set the background color
		cardView.setCardBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.form_card_view_color));

		// set the card maximum elevation
		cardView.setMaxCardElevation(15);

		// set card view elevation
		cardView.setCardElevation(5);

        for(Map.Entry<Integer,FormWidget> entry : widgetsMap.entrySet()){
            // When getHeadingLayout returns a heading for a field id, it is placed directly above
            // that field's widget.
            View view = getHeadingLayout(entry.getKey());
            if(view != null){
                _layout.addView(view);
            }
            _layout.addView(entry.getValue().getView());
        }
        cardView.addView(_layout);

		// The card sits inside an extra vertical layout, which becomes the ScrollView's single
		// child.
		linearLayout.addView(cardView);
		_viewport.addView(linearLayout);
		_container.addView(_viewport);
		return _container;
	}
}
