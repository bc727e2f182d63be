/*
 * Builds a collapsed summary card for one field group: it inflates a layout, fills a header title
 * and a one-line HTML summary from values in the domain object, and shows the add/delete row only
 * for repeatable groups in some activity modes. It also starts a background task that counts error
 * messages by severity for the group's fields and shows one badge per severity. The constructor
 * reads the group's attributes and parses two index values from its mapModalKey. getView does the
 * rest and must run on the main thread, since it inflates views and starts an AsyncTask. Both
 * getView and the task cast the context to MZBaseDyActivity.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The Activity passed in must be an MZBaseDyActivity, because getView and the error counting cast
 * mzContext to read MODE and the error message map.
 */
public class MZFieldGroupSectionView extends MZDynamicView {

	/**
	 * Metadata of the group being shown; its attributes and child fields drive the title, summary
	 * and error counts.
	 */
	MZMetaField fieldObj;
	TextView fgHeaderTxt;
	TextView fgDetailsTxt;
	TextView deleteFieldGroupIcon;
	TextView addFieldGroup;
	/**
	 * The group's own attributes, which the one-argument getValueForKey searches.
	 */
	ArrayList<MZMetaAttrs> attrArr;
	
	Context mzContext;
	LayoutInflater mzInfalter;
	
	Typeface typeface;
	MZDomainUtils domUtils;
	
	/**
	 * For each field alias, a map from attribute name to attribute, built from fieldObj; the
	 * summary looks up the fields listed in summaryFields here.
	 */
	HashMap<String,HashMap<String, MZMetaAttrs>> aliasAttrMap;
	
	LinearLayout repeatableFieldGroupLayout;
	
	/**
	 * Set by getView and used as the id of the inflated view.
	 */
	int idNum;
	
	/**
	 * Text between the first '[' and ']' of the group's mapModalKey, or "0".
	 */
	String index;
	ArrayList<MZMetaAttrs> sectionAttrs;
	/**
	 * Text between the last '[' and the last ']' of the mapModalKey, or "0".
	 */
	String repeatedIndex;
	
	/**
	 * attrArr must be assigned before getIndex and getRepeatedIndex run, because both read
	 * mapModalKey through getValueForKey(key), which searches attrArr. The icon font is loaded
	 * from assets each time a section is built.
	 */
	public MZFieldGroupSectionView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils, HashMap<String, HashMap<String, String>> fieldKeyTypeMap, ArrayList<MZMetaAttrs> sectionAttrs) {
		mzContext = context;
		mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		
		this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		
		this.domUtils = domUtils;
		this.aliasAttrMap =  MZDomainUtils.loadFieldAliasAttrMap(fieldObj);
		
		this.index = getIndex();
		this.sectionAttrs = sectionAttrs;
		this.repeatedIndex = getRepeatedIndex();
		
	}
	
	/**
	 * Returns the value inside the last bracket pair of the map model key,
	 * or "0" if there is none.
	 * 
	 * @return - Repeated index as string.
	 */
	private String getRepeatedIndex() {

		String index = "0";

		// Example: "items[2].parts[5]" gives "5", because both searches start from the end of the
		// key.
		String mapModelKey = getValueForKey("mapModalKey");

		if (mapModelKey != null && mapModelKey.length() > 0) {

			int lastBracketIndex = mapModelKey.lastIndexOf('[');
			int rightBracketIndex = mapModelKey.lastIndexOf(']');

			// Both brackets must be present; otherwise the default "0" is kept.
			if (lastBracketIndex != -1 && rightBracketIndex != -1) {
				Log.e("MZFGVIEW", "RepeatedIndex is : " + mapModelKey.substring(lastBracketIndex + 1, rightBracketIndex));
				index = mapModelKey.substring(lastBracketIndex + 1, rightBracketIndex);
			}
			
		}

		return index;

	}
	
	/**
	 * Returns the value inside the first bracket pair of the map model key,
	 * or "0" if there is none.
	 * 
	 * @return - Index as string.
	 */
	private String getIndex() {

		String index = "0";

		String mapModelKey = getValueForKey("mapModalKey");

		if (mapModelKey != null && mapModelKey.length() > 0) {

			// Example: "items[2].parts[5]" gives "2"; a key with no brackets gives "0".
			int leftBracketIndex = mapModelKey.indexOf("[");
			int rightBracketIndex = mapModelKey.indexOf("]");

			if (leftBracketIndex != -1 && rightBracketIndex != -1) {
				Log.e("MZFGVIEW", "Index is : " + mapModelKey.substring(leftBracketIndex + 1, rightBracketIndex));
				index = mapModelKey.substring(leftBracketIndex + 1, rightBracketIndex);
			}
			
		}

		return index;

	}
	
	@Override
	public View getView(int idNum) throws UIException {
		
		this.idNum = idNum;
		
		// Inflated with no parent, so the caller attaches the returned view.
		View view = mzInfalter.inflate(R.layout.mzfieldgroup_section_layout, null);
		try {
			// A failure to set the id is only logged, and the view is still built and returned.
			view.setId(idNum);
		} catch (Exception e) {
			Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + e.getMessage());
			e.printStackTrace();
		}
		
		deleteFieldGroupIcon = (TextView) view.findViewById(R.id.deleteFieldGroupIcon);
		deleteFieldGroupIcon.setTypeface(typeface);
		
		addFieldGroup = (TextView) view.findViewById(R.id.addFieldGroup);
		addFieldGroup.setTypeface(typeface);
		
		fgHeaderTxt = (TextView) view.findViewById(R.id.fgHeaderTxt);
		fgDetailsTxt = (TextView) view.findViewById(R.id.fgDetailsTxt);
		
		// The title comes from titleModalKey if set, otherwise from the localized label with an
		// optional appended value.
		fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(fieldObj.getLabel().getIntl(),fieldObj.getAttrs()));
		
		// summaryFields holds comma-separated aliases; the result may hold bold tags, so it is
		// rendered with Html.fromHtml.
		String singleLineSummary = getSingleLineSummary(this.fieldObj,getValueForKey("summaryFields",fieldObj.getAttrs()));
		
		// A blank summary falls back to the defaultValue attribute as plain text, and then to the
		// literal "No Data".
		if(singleLineSummary != null && singleLineSummary.trim().length() > 0){
			fgDetailsTxt.setText(Html.fromHtml(singleLineSummary));
		}else{
			String strVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
			if(strVal != null){
				fgDetailsTxt.setText(strVal);
			}else{
				fgDetailsTxt.setText("No Data");
			}
		}
		
		repeatableFieldGroupLayout = (LinearLayout) view.findViewById(R.id.repeatableFieldGroupLayout);
		// The row is shown only when repeatable is "Y" in any case and MODE is 4 or 5. MODE 3
		// hides it, and any other MODE leaves the visibility set in the layout.
		String strRepeatable = MZDomainUtils.getValueFrmAttrs("repeatable", fieldObj.getAttrs());
		if(strRepeatable != null && strRepeatable.equalsIgnoreCase("Y")){
			if(((MZBaseDyActivity) mzContext).MODE == 4 || ((MZBaseDyActivity) mzContext).MODE == 5)
				repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
			else if(((MZBaseDyActivity) mzContext).MODE == 3)
				repeatableFieldGroupLayout.setVisibility(View.GONE);
		}else
			repeatableFieldGroupLayout.setVisibility(View.GONE);
		
		View fieldGroupErrLayout = view.findViewById(R.id.groupErrLayout);
		// Error badges are filled in later by the background task, once counting ends.
		showErrorCount(fieldGroupErrLayout,fieldObj);
		
		return view;
		
	}
	
	/**
	 * With no error map on the activity the whole error area is hidden. Otherwise counting runs on
	 * the thread pool, so sections don't wait on the shared serial executor that AsyncTask.execute
	 * uses.
	 */
	private void showErrorCount(View fieldGroupErrLayout, MZMetaField curFieldGrp) {

		Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();

		if (curErrorMsgMap != null) {

			ErrCountAsyncTask task = new ErrCountAsyncTask(fieldGroupErrLayout,curFieldGrp);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else
			fieldGroupErrLayout.setVisibility(View.GONE);

	}
	
	/**
	 * Inner class, so it reads the outer mzContext and domUtils. Counting happens in
	 * doInBackground and view updates in onPostExecute on the main thread. The counters live on
	 * the task, so each run needs a new instance.
	 */
	class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {

		View inErrorIconsView;
		Map<String, AppMessage> curErrorMsgMap;
		int sev1Count;
		int sev2Count;
		int sev3Count;
		int sev4Count;
		int sev5Count;
		MZMetaField[] fieldArr;
		MZMetaField curField;
		RelativeLayout groupErrIconLayout;
		MZMetaField curFieldGrp;

		public ErrCountAsyncTask(View inErrorIconsView,MZMetaField curFieldGrp) {

			this.inErrorIconsView = inErrorIconsView;
			// The activity's error map is read once here; doInBackground only reads it, from a
			// worker thread.
			this.curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
			this.groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
			this.curFieldGrp = curFieldGrp;
			

		}

		/**
		 * Shows the error container but hides the icon row until counts are ready, and zeroes
		 * every counter.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			inErrorIconsView.setVisibility(View.VISIBLE);

			sev5Count = 0;
			sev4Count = 0;
			sev3Count = 0;
			sev2Count = 0;
			sev1Count = 0;

			if (groupErrIconLayout != null) {
				groupErrIconLayout.setVisibility(View.GONE);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Background priority made one step more favorable, so counting yields to the UI
			// thread but beats plain background work.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
					+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			
			// Only the group's direct children are visited; deeper levels are reached only through
			// the repeatable-group branch below.
			fieldArr = curFieldGrp.getFieldList();
			String updErrKey = null;
			
			if (fieldArr != null) {
				for (int fInd = 0; fInd < fieldArr.length; fInd++) {
					curField = fieldArr[fInd];
					
					// Check for repetable field group
			    	if (curField != null && curField.getFieldList() != null && curField.getFieldList().length > 0) {
			    		
			    		String strType = curField.getType();
			    		
			    		if (strType != null && strType.equalsIgnoreCase("fieldGroup")) {
			    			
			    			// Example: an array of 3 rows and 2 subfields gives 6 lookups, with
			    			// row numbers 0, 1 and 2.
			    			String toCountMMK = MZDomainUtils.getValueFrmAttrs("mapModalKey",curField.getAttrs());
			    			JSONArray tempProdArr = MZDomainUtils.getJSONArrValueForKey(toCountMMK,domUtils.domainObject);
			    			
			    			if (tempProdArr != null && tempProdArr.length() > 0) {
			    				
			    				for (int productCount = 0; productCount < tempProdArr.length(); productCount++) {
			    					
			    					for (int fgIndex = 0; fgIndex < curField.getFieldList().length; fgIndex++) {
			    						
			    						// The key template is rebuilt for each subfield and row,
			    						// so the replace below never works on a key already filled
			    						// in by an earlier row.
			    						updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",curField.getFieldList()[fgIndex].getAttrs()));
			    						
										MZMetaAttrs activeFlag = MZDomainUtils.getAttrFromList("hidden",curField.getFieldList()[fgIndex].getAttrs());
										
										boolean isFGActiveField = false;

										// A subfield counts as active when hidden is missing or
										// not "y". When hidden is "y", it is active only if a
										// formula is present and evaluates to false; with no
										// formula it is inactive.
										if (activeFlag != null && activeFlag.getValue() != null&& activeFlag.getValue().equalsIgnoreCase("y")) {
											
											if (activeFlag.getFormula() != null && !activeFlag.getFormula().isEmpty()) {
	
							    				if (!domUtils.evalFormula(mzContext, activeFlag.getFormula())) {
							    					isFGActiveField = true;
							    				} else
							    					isFGActiveField = false;
							    				
							    			}else
							    				isFGActiveField = false;
											
										}else
											isFGActiveField = true;
										
			    						// A subfield with no error key or inactive is skipped.
			    						if (updErrKey != null && isFGActiveField) {
			    						
			    							// update error msg to input index value
			    							updErrKey = updErrKey.replace("repetableIndex",productCount + "");
			    							
			    							if (curErrorMsgMap.containsKey(updErrKey)) {
			    								updateErrCount(curErrorMsgMap.get(updErrKey));
			    							}
			    		    			}
			    					
			    					}
			    					
			    				}
			    				
			    			}
			    			
			    		}
			    		
			    	}
			    	
			    	// Every child, nested group or not, also has its own error key checked,
			    	// without the hidden check used for subfields.
			    	updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",curField.getAttrs()));
				
					if (curErrorMsgMap.containsKey(updErrKey)) {
						updateErrCount(curErrorMsgMap.get(updErrKey));
					}
					
				}
						
			}
					
			return null;
		}

		/**
		 * Only severities 1 to 5 are counted; a null message, a null severity or any other value
		 * is ignored.
		 */
		private void updateErrCount(AppMessage appMessage) {
			if (appMessage != null && appMessage.getSeverity() != null) {
				switch (appMessage.getSeverity()) {
				case 1:
					sev1Count++;
					break;
				case 2:
					sev2Count++;
					break;
				case 3:
					sev3Count++;
					break;
				case 4:
					sev4Count++;
					break;
				case 5:
					sev5Count++;
					break;
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after counting, so the badge views can be changed here.
			super.onPostExecute(result);

			try {
				Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
				inErrorIconsView.setVisibility(View.VISIBLE);
				
				if (groupErrIconLayout != null) {
					
					groupErrIconLayout.setVisibility(View.VISIBLE);

					TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
					TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
					TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
					TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
					TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
					
					// Badge colors come from the style's severity color map under the keys "1" to
					// "5". The drawables are mutated so recoloring one badge doesn't change others
					// that share the same background.
					String strErrColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
					GradientDrawable backgroundGradient = (GradientDrawable) sev5IconTxt.getBackground().mutate();
					backgroundGradient.setColor(Color.parseColor(strErrColor));
					
					strErrColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
					backgroundGradient = (GradientDrawable) sev4IconTxt.getBackground().mutate();
					backgroundGradient.setColor(Color.parseColor(strErrColor));
					
					strErrColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
					backgroundGradient = (GradientDrawable) sev3IconTxt.getBackground().mutate();
					backgroundGradient.setColor(Color.parseColor(strErrColor));
					
					strErrColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
					backgroundGradient = (GradientDrawable) sev2IconTxt.getBackground().mutate();
					backgroundGradient.setColor(Color.parseColor(strErrColor));
					
					strErrColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
					backgroundGradient = (GradientDrawable) sev1IconTxt.getBackground().mutate();
					backgroundGradient.setColor(Color.parseColor(strErrColor));
					
					// Each badge is shown with its count only when the count is positive, and
					// hidden otherwise.
					if (sev5Count > 0) {
						sev5IconTxt.setText("" + sev5Count);
						sev5IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev5IconTxt.setVisibility(View.GONE);
					}

					if (sev4Count > 0) {
						sev4IconTxt.setText("" + sev4Count);
						sev4IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev4IconTxt.setVisibility(View.GONE);
					}

					if (sev3Count > 0) {
						sev3IconTxt.setText("" + sev3Count);
						sev3IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev3IconTxt.setVisibility(View.GONE);
					}

					if (sev2Count > 0) {
						sev2IconTxt.setText("" + sev2Count);
						sev2IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev2IconTxt.setVisibility(View.GONE);
					}

					if (sev1Count > 0) {
						sev1IconTxt.setText("" + sev1Count);
						sev1IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev1IconTxt.setVisibility(View.GONE);
					}
					
				}
				

			} catch (Exception e) {
				// Any exception while styling is printed, and the badges stay as set up to that
				// point.
				e.printStackTrace();
			}

		}

		/*
		 * Private method to return proper String value for null values.
		 */
		private String getNonNullValue(String inVal) {

			// Gives "N/A" for null or for the text "null" in any case; any other value comes back
			// trimmed.
			String retVal = "N/A";

			if (inVal != null && !inVal.equalsIgnoreCase("null")) {
				retVal = inVal.trim();
			}

			return retVal;

		}

	}

	/**
	 * Builds the section title, either from the title model key or from the
	 * localized label with an optional appended value.
	 * 
	 * @param intlList
	 *            - List of country specific string name.
	 * @param attrArr
	 *            - Field attributes.
	 * @return - Section title.
	 */
	private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> attrArr) {
		// A titleModalKey replaces the label entirely with the domain value at that key.
		String mapModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey",attrArr);
		if (mapModelKey != null&& mapModelKey.length() > 0) {
			return domUtils.getValue(mapModelKey);
		} else {
			// With no usable label name the title is empty, so appendTitle is not applied.
			String title = getStringDisplayValue(intlList);
			if (title == null) {
				return "";
			}
			if (title != null&& attrArr != null) {
				// Example: label "Address" with appendTitle resolving to "2" gives "Address # 2";
				// without appendTitle the result is "Address " with a trailing space.
				String appendTitle = getValueForKey("appendTitle", attrArr);
				if (appendTitle != null) {
					return (title + " # " + domUtils.getValue(appendTitle));
				}
			}
			return title + " ";
		}
	}

	/**
	 * Methode to get the names for locales matching with default locale.
	 * @param intlList
	 *            - List of country specific string name.
	 * @return - Default locale specific string.
	 */
	private String getStringDisplayValue(List<Intl> intlList) {
		// First pass takes the name of the entry whose locale id is 1; if none has one, the second
		// pass takes the first entry with any name. Null when the list is null or no entry has a
		// name.
		if (intlList != null) {
			for (Intl cur : intlList) {
				if (cur.getLocale() != null) {
					if (cur.getLocale().getId() == 1 && cur.getName() != null) {
						return cur.getName().trim();
					}
				}
			}
			for (Intl cur : intlList) {
				if (cur.getName() != null) {
					return cur.getName().trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Methode to extract values from each field attribute.
	 * 
	 * @param key
	 *            - Key string which needs to extract value from attribute.
	 * @return - Value for the passed Key.
	 */
	public String getValueForKey(String key,ArrayList<MZMetaAttrs> attrArr) {
		// Attribute names match ignoring case, and the first match wins; its value is trimmed.
		// Null for a null or empty list or no match.
		if (attrArr != null && attrArr.size() > 0) {
			for (int in = 0; in < attrArr.size(); in++) {
				if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in).getValue().trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Methode to extract values from each field attribute.
	 * 
	 * @param key
	 *            - Key string which needs to extract value from attribute.
	 * @return - Value for the passed Key.
	 */
	public String getValueForKey(String key) {
		// Same lookup as the two-argument form, but over the group's own attrArr.
		if (attrArr != null && attrArr.size() > 0) {
			for (int in = 0; in < attrArr.size(); in++) {
				if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in).getValue().trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a single line HTML summary of the field group.
	 * 
	 * @param fieldGroupField
	 *            - Field group to summarize.
	 * @param summaryFieldsStr
	 *            - Comma separated aliases of the summary fields.
	 * @return - Summary string.
	 */
	private String getSingleLineSummary(MZMetaField fieldGroupField, String summaryFieldsStr) {

		String summaryStr = null;

		Log.e("FGVIEW", " summaryFields - " + summaryFieldsStr);
		// Shared builder that collects the summary text for whichever branch runs.
		StringBuilder summarySB = new StringBuilder();

		// Description label followed by the count of description values
		if (MZDomainUtils.getValueFrmAttrs("descLable", fieldGroupField.getAttrs()) != null&& MZDomainUtils.getValueFrmAttrs("descVal", fieldGroupField.getAttrs()) != null) {

			summarySB.append(MZDomainUtils.getValueFrmAttrs("descLable", fieldGroupField.getAttrs()) + " : ");

			JSONArray tempJsonArray = domUtils.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("descVal", fieldGroupField.getAttrs()));

			summarySB.append((tempJsonArray != null) ? ("" + tempJsonArray.length()) : "0");

			summaryStr = summarySB.toString();

		} else {

			// check for Summary fields
			if (summaryFieldsStr != null) {

				// Aliases are used exactly as split, without trimming, so "a, b" looks up " b".
				// Aliases missing from aliasAttrMap or with no mapModalKey add nothing.
				String[] summFieldsArr = summaryFieldsStr.split(",");

				if (summFieldsArr != null) {

					String dispVal;

					for (int in = 0; in < summFieldsArr.length; in++) {

						if (aliasAttrMap.containsKey(summFieldsArr[in])) {

							HashMap<String, MZMetaAttrs> attrMap = aliasAttrMap.get(summFieldsArr[in]);

							if (attrMap.containsKey("mapModalKey")) {

								boolean isActiveField = false;

								// Same active rule as the error count: hidden "Y" hides the field
								// unless its formula evaluates to false.
								if (attrMap.containsKey("hidden") && attrMap.get("hidden") != null && attrMap.get("hidden").getName() != null && attrMap.get("hidden").getValue() != null && attrMap.get("hidden").getValue().equalsIgnoreCase("Y")) {

									if (attrMap.get("hidden").getFormula() != null && !attrMap.get("hidden").getFormula().isEmpty()) {

										if (!domUtils.evalFormula(mzContext, attrMap.get("hidden").getFormula())) {
											isActiveField = true;
										} else
											isActiveField = false;

									} else
										isActiveField = false;

								} else
									isActiveField = true;

								dispVal = null;

								// When valueMapModalKey exists, a value is set only if
								// dropDownName also exists. If the two names match, ignoring case,
								// the catalog name for the value at mapModalKey is shown;
								// otherwise the value at valueMapModalKey. Without dropDownName
								// dispVal stays null.
								if (isActiveField && attrMap.containsKey("valueMapModalKey")) {

									if (attrMap.containsKey("valueMapModalKey") && attrMap.get("valueMapModalKey") != null && attrMap.get("valueMapModalKey").getValue() != null) {
										if (attrMap.containsKey("dropDownName") && attrMap.get("dropDownName") != null && attrMap.get("dropDownName").getValue() != null) {
											// Derive key from catalog utils for
											// drop down field key
											if (attrMap.get("valueMapModalKey").getValue().equalsIgnoreCase(attrMap.get("dropDownName").getValue())) {
												dispVal = CatalogUtils.getInstance().getNameFromCatalog((MZBaseDyActivity) mzContext, attrMap.get("valueMapModalKey").getValue(),domUtils.getValue(attrMap.get("mapModalKey").getValue()));
											} else
												dispVal = domUtils.getValue(attrMap.get("valueMapModalKey").getValue());

										}

									}

								} else {

									// Get Value for current field
									if (isActiveField && attrMap.get("mapModalKey") != null && attrMap.get("mapModalKey").getValue() != null) {

										dispVal = domUtils.getValue(attrMap.get("mapModalKey").getValue());

									}

								}
								
								// Blank values and the literal text "null" fall through to the
								// comments, attachments and related-entity checks below.
								if (isActiveField && dispVal != null&& dispVal.trim().length() > 0 && !dispVal.trim().equalsIgnoreCase("null")) {

									// Check for objects
									if (dispVal.trim().startsWith("{")) {
										
										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null && attrMap.get("displayTitle").getValue() != null) {

											summarySB.append(" "+ attrMap.get("displayTitle").getValue() + " : ");

										}
										
										if (attrMap.containsKey("objectKeys")) {
											
											String[] objectKeysSplit = null;
											if (attrMap.get("objectKeys") != null && attrMap.get("objectKeys").getValue() != null) {
												objectKeysSplit = attrMap.get("objectKeys").getValue().split(",");
											}
											
											String childDispVal = null;
											if (objectKeysSplit != null && objectKeysSplit.length > 0) {
												
												for (int kIn = 0; kIn < objectKeysSplit.length; kIn++) {
													
													childDispVal = domUtils.getValue(objectKeysSplit[kIn]);
													
													if (childDispVal != null && childDispVal.trim().length() > 0) {
														if (kIn == objectKeysSplit.length - 1) {
															summarySB.append("<b>"+ childDispVal.trim() + "</b> ");
														} else {
															summarySB.append("<b>"+ childDispVal.trim() + "</b>, ");
														}
													}
												
												}
												
											}
											
										}
										
									} else {
										
										// No Object condition. Continueing with simple string display value
										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null && attrMap.get("displayTitle").getValue() != null) {
											
											summarySB.append(" "+ attrMap.get("displayTitle").getValue() + " : ");
											
										}

										// Example: summaryFields "a,b" gives "<b>x</b> | <b>y</b>
										// "; the separator depends on the alias's place in the
										// list, not on what was appended before it.
										if (in == summFieldsArr.length - 1) {
											summarySB.append("<b>" + dispVal+ "</b> ");	
										} else{
											summarySB.append("<b>" + dispVal+ "</b> | ");
										}
										
										Log.e("MMK-SUMMARY FIELDS",domUtils.getValue(attrMap.get("mapModalKey").getValue()) + ", ");
										
									}
									
								} else if (isActiveField && attrMap.get("mapModalKey") != null && attrMap.get("mapModalKey").getValue() != null && attrMap.get("mapModalKey").getValue().contains("comments")) {
									
									// check for comments
									JSONArray commentsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey").getValue());
									
									if (commentsArr != null) {
										
										try{
											Gson gson = new Gson();
											java.lang.reflect.Type listMizeCommTypeToken = new TypeToken<List<EntityComment>>() {}.getType();
											List<EntityComment> commList = gson.fromJson(commentsArr.toString(),listMizeCommTypeToken);
	
											if (commList != null && commList.size() > 0) {
	
												if (commList.get(0).getComments() != null) {
	
													summarySB.append("<b>"+ commList.get(0).getComments() + "</b> - "+ commList.get(0).getCreatedByUser());
	
												}
	
											}
										}catch(Exception ex){
											ex.printStackTrace();
										}
										
									}
									
								} else if (isActiveField && attrMap.get("mapModalKey") != null&& attrMap.get("mapModalKey").getValue() != null&& attrMap.get("mapModalKey").getValue().contains("attachments")) {
									
									// check for attachments
									JSONArray attachArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey").getValue());
									
									// Example: 0 attachments gives " No Attachments", 1 gives " 1
									// Attachment", and 3 gives "3 Attachments"; a missing array
									// adds nothing.
									if (attachArr != null && attachArr.length() == 0) {
										summarySB.append(" No Attachments");
									} else if (attachArr != null && attachArr.length() == 1) {
										summarySB.append(" 1 Attachment");
									} else if (attachArr != null && attachArr.length() > 1) {
										summarySB.append(attachArr.length()+ " Attachments");
									}
									
								} else if (isActiveField && attrMap.get("mapModalKey") != null&& attrMap.get("mapModalKey").getValue() != null && attrMap.get("mapModalKey").getValue().contains("entityRelation")) {
									
									// Check for Related entites
									JSONArray relatedEntArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey").getValue());
									
									// Same count wording as attachments, used for related
									// entities.
									if (relatedEntArr != null) {
										
										if (relatedEntArr.length() == 0) {
											summarySB.append(" No Related Entities");
										} else if (relatedEntArr.length() == 1) {
											summarySB.append(" 1 Related Entity");
										} else if (relatedEntArr.length() > 1) {
											summarySB.append(relatedEntArr.length()+ " Related Entities");
										}
										
									}
									
								}
								
							}
							
						}
	                    
					}
					// Summary built from the listed summary fields.
					summaryStr = summarySB.toString();
				}
			} else if (fieldGroupField.getFieldList() != null&& fieldGroupField.getFieldList().length > 0) {

					// With no summaryFields, every direct child is summarized by alias in field
					// order, with no hidden check. Each plain value is bold and followed by " | ",
					// and object values become a comma list without bold.
					String dispVal;
					for (MZMetaField curField : fieldGroupField.getFieldList()) {

						HashMap<String, MZMetaAttrs> attrMap = aliasAttrMap.get(curField.getAlias());

						if (attrMap != null && attrMap.containsKey("mapModalKey")) {

							dispVal = null;

							// Get Value for current field
							if (attrMap.get("mapModalKey") != null && attrMap.get("mapModalKey").getValue() != null) {

								dispVal = domUtils.getValue(attrMap.get("mapModalKey").getValue());

							}

							if (dispVal != null && dispVal.trim().length() > 0) {

								// Check for objects
								if (dispVal.trim().startsWith("{")) {
									
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null && attrMap.get("displayTitle").getValue() != null) {

								summarySB.append(" "+ attrMap.get("displayTitle").getValue() + " : ");

							}
									
									if (attrMap.containsKey("objectKeys") && attrMap.get("objectKeys") != null && attrMap.get("objectKeys").getValue() != null && !attrMap.get("objectKeys").getValue().isEmpty()) {
								String[] objectKeysSplit = attrMap.get("objectKeys").getValue().split(",");
								String childDispVal = null;
								if (objectKeysSplit != null && objectKeysSplit.length > 0) {
									for (int kIn = 0; kIn < objectKeysSplit.length; kIn++) {
										childDispVal = domUtils.getValue(objectKeysSplit[kIn]);
										if (childDispVal != null && childDispVal.trim().length() > 0) {
											if (kIn == objectKeysSplit.length - 1) {

												summarySB.append(childDispVal.trim() + " ");

											} else {
												summarySB.append(childDispVal.trim() + ", ");
											}
										}
									}
								}
							}
									
								} else {
									
									// No Object condition. Continueing with simple string display value
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null && attrMap.get("displayTitle").getValue() != null) {
								summarySB.append(" "+ attrMap.get("displayTitle").getValue() + " : ");
							}

									summarySB.append("<b>" + dispVal + "</b> | ");
									Log.e("MMK-SUMMARY FIELDS",domUtils.getValue(attrMap.get("mapModalKey").getValue()) + ", ");
							}
								
							}
							
						}
						
					}
					
			}
			// Never null at this point, though it may be empty, and getView then shows
			// defaultValue or "No Data" instead.
			summaryStr = summarySB.toString();
		}

		return summaryStr;
	}

}
