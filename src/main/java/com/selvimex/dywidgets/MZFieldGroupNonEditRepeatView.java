/*
 * Builds the read-only, collapsed card for one field group in a dynamic form. The constructor
 * captures the group's metadata and parses two bracketed indices from its mapModalKey attribute.
 * getView inflates the layout and fills it: a header title taken from the model or the localized
 * label, a one-line HTML summary of the group's field values, and add/delete controls shown
 * according to the hosting activity's MODE. getView also starts ErrCountAsyncTask, which counts
 * validation messages by severity for the group's child fields off the UI thread and then shows
 * coloured count badges. Values are read through the MZDomainUtils instance passed in.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MZFieldGroupNonEditRepeatView extends MZDynamicView {

	Context mzContext;
	LayoutInflater mzInfalter;
	Typeface  typeface;
	MZDomainUtils domUtils;
	TextView deleteFieldGroupIcon,addFieldGroup;
	HashMap<String, HashMap<String,String>> aliasAttrMap;
	TextView fgHeaderTxt,fgDetailsTxt;
	String index;
	String repeatedIndex;
	int idNum;
	ArrayList<MZMetaAttrs> sectionAttrs;
	ArrayList<MZMetaAttrs> attrArr;
	MZMetaField fieldObj;
	LinearLayout repeatableFieldGroupLayout;
	
	public MZFieldGroupNonEditRepeatView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils,HashMap<String, HashMap<String, String>> aliasAttrMap,  ArrayList<MZMetaAttrs> sectionAttrs) {
		 this.mzContext = context;
		 this.mzInfalter =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.fieldObj = fieldObj; 
		 this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		 // attrArr must be assigned before getIndex and getRepeatedIndex run, because both read
		 // mapModalKey through the one-argument getValueForKey, which searches attrArr.
		 this.attrArr = fieldObj.getAttrs();
		 this.domUtils = domUtils;
		 this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
		 this.index = getIndex();
		 this.sectionAttrs = sectionAttrs;
		 this.repeatedIndex = getRepeatedIndex();
	}
	
	/**
	 * Takes the text inside the last bracket pair of mapModalKey, so "a[2].b[5].c" gives "5". It
	 * stays "0" when the key or either bracket is missing. With a single bracket pair it matches
	 * getIndex.
	 */
	private String getRepeatedIndex() {
		String mapModelKeyStr = getValueForKey("mapModalKey");
		String repeatedIndex = "0";
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mapModelKeyStr.lastIndexOf(']');
			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZFGVIEW", "RepeatedIndex is : " + mapModelKeyStr.substring((startArrIndex + 1), endArrIndex));
				repeatedIndex = mapModelKeyStr.substring((startArrIndex + 1), endArrIndex);
			}
		}
		return repeatedIndex;
	}
	
	/**
	 * Takes the text inside the first bracket pair of mapModalKey, so "a[2].b[5].c" gives "2". It
	 * defaults to "0" when the key or either bracket is absent.
	 */
	private String getIndex() {
		String mapModelKeyStr = getValueForKey("mapModalKey");
		String index = "0";
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.indexOf("[");
			int endArrIndex = mapModelKeyStr.indexOf("]");
			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZFGVIEW", "Index is : " + mapModelKeyStr.substring((startArrIndex + 1), endArrIndex));
				index = mapModelKeyStr.substring((startArrIndex + 1), endArrIndex);
			}
		}		
		return index;
	}
	
	@Override
	public View getView(int idNum) throws UIException {
		
		// The id is kept on the instance and also set on the inflated root; a failure while
		// setting it is only logged, and the view is still built.
		this.idNum = idNum;
		View view = mzInfalter.inflate(R.layout.mzfieldgp_section_nonedit_rpeat_layout, null);
		try {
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
		
		// The title comes from getStringDisplayValueForSectionTitile, which prefers a model value
		// named by titleModalKey over the localized label.
		fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(fieldObj.getLabel().getIntl(), fieldObj.getAttrs()));
		
		// The summary contains <b> tags, so Html.fromHtml renders it. A null or blank summary
		// falls back to the literal "No Data".
		String singleLineSummary = getSingleLineSummary(fieldObj, getValueForKey("summaryFields", fieldObj.getAttrs()));
		if(singleLineSummary != null && singleLineSummary.trim().length() > 0){
			fgDetailsTxt.setText(Html.fromHtml(singleLineSummary));
		}else{
			fgDetailsTxt.setText("No Data");
		}
		
		repeatableFieldGroupLayout = (LinearLayout) view.findViewById(R.id.repeatableFieldGroupLayout);
		String repeatableFalg = MZDomainUtils.getValueFrmAttrs("repeatable", fieldObj.getAttrs());
	
		// The repeat controls are shown only for repeatable groups ("Y", any case) in MODE 4 or 5.
		// They are hidden in MODE 3 and for non-repeatable groups. In any other MODE, a repeatable
		// group keeps the layout's default visibility.
		if(repeatableFalg != null && repeatableFalg.equalsIgnoreCase("Y")){
			if(((MZBaseDyActivity) mzContext).MODE == 4 || ((MZBaseDyActivity) mzContext).MODE == 5){
				repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
			}else if(((MZBaseDyActivity) mzContext).MODE == 3){
				repeatableFieldGroupLayout.setVisibility(View.GONE);
			}
		}else{
			repeatableFieldGroupLayout.setVisibility(View.GONE);
		}
			
		showErrorCount(view.findViewById(R.id.groupErrLayout), fieldObj);
		
		return view;
	}
	
	/**
	 * The background count runs only when the activity has an error map. Without one, the whole
	 * error area is hidden and no task starts.
	 */
	private void showErrorCount(View inErrorIconsView, MZMetaField fieldObj){
		
		Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
		if(curErrorMsgMap != null){
			new ErrCountAsyncTask(inErrorIconsView, fieldObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			inErrorIconsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The five counters are written on the worker thread in doInBackground and read on the UI
	 * thread in onPostExecute. AsyncTask orders these callbacks, so no extra locking is used.
	 */
	class ErrCountAsyncTask extends AsyncTask<Void, Void, Void>{
		
		int sev1Count;
		int sev2Count;
		int sev3Count;
		int sev4Count;
		int sev5Count;
		
		View inErrorIconsView;
		RelativeLayout groupErrIconLayout;
		
		Map<String, AppMessage> curErrorMsgMap;
		MZMetaField[] fieldArr;
		MZMetaField curFieldGrp;
		MZMetaField curField;
		
		public ErrCountAsyncTask(View inErrorIconsView, MZMetaField curFieldGrp) {
			
			this.inErrorIconsView = inErrorIconsView;
			// Holds the activity's map reference as it is at construction time. Entries that
			// change before doInBackground runs are seen through this same map object.
			this.curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
			this.groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
			this.curFieldGrp = curFieldGrp;
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// Makes the error area visible but hides the badge container until the counts are
			// ready. This avoids stale badges while the task runs.
			this.inErrorIconsView.setVisibility(View.VISIBLE);
			
			sev5Count = 0;
			sev4Count = 0;
			sev3Count = 0;
			sev2Count = 0;
			sev1Count = 0;
			
			if(groupErrIconLayout != null){
				groupErrIconLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			
			// Only the group's direct child fields are examined. Each child's mapModalKey is
			// converted by getUpdatedErrorMapKey into the key format used by the error map, and a
			// matching message adds one to its severity counter.
			fieldArr = curFieldGrp.getFieldList();
			if(fieldArr != null){
				for(int fInd = 0; fInd < fieldArr.length; fInd++){
					
					curField = fieldArr[fInd];
					String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
					
					if(curErrorMsgMap.containsKey(updErrKey)){
						updateErrCount(curErrorMsgMap.get(updErrKey));
					}
				}
			}
			return null;
		}
		
		/**
		 * Null messages, null severities and severities outside 1 to 5 fall through the switch and
		 * are not counted.
		 */
		private void updateErrCount(AppMessage appMessage){
			
			if(appMessage != null && appMessage.getSeverity() != null){
				
				switch (appMessage.getSeverity()) {
					case 5:
						sev5Count ++;
						break;
	
					case 4:
						sev4Count ++;
						break;
						
					case 3:
						sev3Count ++;
						break;
						
					case 2:
						sev2Count ++;
						break;
						
					case 1:
						sev1Count ++;
						break;
				}
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			Log.e("ErrMap","Sev 5 :"+sev5Count+" - Sev 4 :"+sev4Count+" - Sev 3 :"+sev3Count+" - Sev 2 :"+sev2Count+" - Sev 1 :"+sev1Count);
			
			inErrorIconsView.setVisibility(View.VISIBLE);			
			if(groupErrIconLayout != null){
				groupErrIconLayout.setVisibility(View.VISIBLE);
			
				TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
				TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
				TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
				TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
				TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
				
				// Each badge background is mutated before it is recoloured, so the colour change
				// does not spread to other views that share the same drawable. Colours come from
				// the style's severity map, keyed "1" to "5".
				String sev5Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
				GradientDrawable drawable = (GradientDrawable) sev5IconTxt.getBackground().mutate();
				drawable.setColor(Color.parseColor(sev5Color));
				
				String sev4Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
				GradientDrawable drawable4 = (GradientDrawable) sev4IconTxt.getBackground().mutate();
				drawable4.setColor(Color.parseColor(sev4Color));
				
				String sev3Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
				GradientDrawable drawable3 = (GradientDrawable) sev3IconTxt.getBackground().mutate();
				drawable3.setColor(Color.parseColor(sev3Color));
				
				String sev2Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
				GradientDrawable drawable2 = (GradientDrawable) sev2IconTxt.getBackground().mutate();
				drawable2.setColor(Color.parseColor(sev2Color));
				
				String sev1Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
				GradientDrawable drawable1 = (GradientDrawable) sev1IconTxt.getBackground().mutate();
				drawable1.setColor(Color.parseColor(sev1Color));
				
				// A badge is shown with its number only when its count is above zero. For example,
				// counts of 5:0, 4:2, 3:0, 2:0, 1:1 show only the severity 4 badge ("2") and the
				// severity 1 badge ("1").
				if(sev5Count > 0){
					sev5IconTxt.setText(""+ sev5Count);
					sev5IconTxt.setVisibility(View.VISIBLE);
				}else{
					sev5IconTxt.setVisibility(View.GONE);
				}
				
				if(sev4Count > 0){
					sev4IconTxt.setText(""+ sev4Count);
					sev4IconTxt.setVisibility(View.VISIBLE);
				}else{
					sev4IconTxt.setVisibility(View.GONE);
				}
				
				if(sev3Count > 0){
					sev3IconTxt.setText(""+ sev3Count);
					sev3IconTxt.setVisibility(View.VISIBLE);
				}else{
					sev3IconTxt.setVisibility(View.GONE);
				}
				
				if(sev2Count > 0){
					sev2IconTxt.setText(""+ sev2Count);
					sev2IconTxt.setVisibility(View.VISIBLE);
				}else{
					sev2IconTxt.setVisibility(View.GONE);
				}
				
				if(sev1Count > 0){
					sev1IconTxt.setText(""+ sev1Count);
					sev1IconTxt.setVisibility(View.VISIBLE);
				}else{
					sev1IconTxt.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Builds HTML summary text from a comma-separated list of field aliases. If that list is
	 * missing, it uses every child field of the group. Aliases are not trimmed, so "a, b" looks up
	 * " b".
	 */
	private String getSingleLineSummary(MZMetaField fieldGroupField, String summaryFieldsStr) {
		
		Log.e("FGVIEW", " summaryFields - "+ summaryFieldsStr);
		StringBuilder outSB = new StringBuilder();
		{
			String[] summFieldsArr = summaryFieldsStr != null ? summaryFieldsStr.split(",") : null;
			if (summFieldsArr != null) {
				for(int in = 0; in < summFieldsArr.length; in++){
					
					// Explicit list path. For example, aliases "a,b" with titles A and B and
					// values X and Y give " A : <b>X</b> |  B : <b>Y</b> ". The " | " separator is
					// left off only after the last listed alias, even when later aliases add
					// nothing.
					if (aliasAttrMap.containsKey(summFieldsArr[in])) {
						HashMap<String, String> attrMap = aliasAttrMap.get(summFieldsArr[in]);
						if(attrMap.containsKey("mapModalKey")){
							String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
							if(dispVal != null && dispVal.trim().length() > 0 && !dispVal.trim().equalsIgnoreCase("null")){
								// A value starting with "{" is treated as an object. Instead of
								// the raw value, each path in objectKeys is read, and the
								// non-empty results are bolded and joined with ", ".
								if(dispVal.trim().startsWith("{")){
									
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
										outSB.append(" " + attrMap.get("displayTitle") +" : ");
									}
									
									if(attrMap.containsKey("objectKeys")){
										String[] keyArr = attrMap.get("objectKeys").split(",");
										if(keyArr != null && keyArr.length > 0){
											for(int kIn = 0; kIn < keyArr.length; kIn++){
												String kDispVal = domUtils.getValue(keyArr[kIn]);
												if(kDispVal != null && kDispVal.trim().length() > 0){
													if(kIn == keyArr.length - 1){
														outSB.append("<b>"+kDispVal.trim()+"</b> ");													
													}else{
														outSB.append("<b>"+kDispVal.trim() + "</b>" + ", ");
													}
												}
											}
										}
									}
								}else{
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
										outSB.append(" " + attrMap.get("displayTitle") +" : ");
									}
									
									if(in == summFieldsArr.length - 1){
										outSB.append("<b>"+dispVal+"</b> ");										
									}else{
										outSB.append("<b>"+dispVal+"</b>" + " | ");
									}
									Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
								}
							}else{
								// When the value is empty or the text "null", the key name chooses
								// a fallback. Comments show the first comment and who updated it.
								// Attachments and related entities show a count with singular or
								// plural wording.
								if(attrMap.get("mapModalKey").contains("comments")){
									
									JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
									if(jsArr != null){
										try {
											// The comments array is converted to a list of
											// EntityComment through Gson. Any parse failure is
											// only printed, and nothing is added for this alias.
											List<EntityComment> commentsList = new Gson().fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>(){}.getType());
											if(commentsList != null && commentsList.size() > 0){
												outSB.append("<b>" + commentsList.get(0).getComments() + "</b>"+ " - "+commentsList.get(0).getUpdatedByUser());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
								} else if(attrMap.get("mapModalKey").contains("attachments")){
									
									JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
									if(jsArr != null && jsArr.length() == 0){
										outSB.append(" " + "No Attachments");
									} else if(jsArr != null && jsArr.length() == 1){
										outSB.append(" " + "1 Attachment");
									} else if(jsArr != null && jsArr.length() > 1){
										outSB.append(jsArr.length() + " Attachments");
									}
									
								} else if(attrMap.get("mapModalKey").contains("entityRelation")){
									JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
									if(jsArr != null){
										if(jsArr.length() == 0){
											outSB.append(" " + "No Related Entities");
										} else if(jsArr.length() == 1){
											outSB.append(" " + "1 Related Entity");
										} else if(jsArr.length() > 1){
											outSB.append(jsArr.length() + " Related Entities");
										}
									}
								}
							}							
						}
					}
				}
			} else {
				// Fallback path over all child fields, matched by alias. Unlike the explicit path,
				// the text "null" is not filtered out, object-key values are not bolded, and every
				// plain value is followed by " | ".
				if (fieldGroupField.getFieldList() != null && fieldGroupField.getFieldList().length > 0) {
					for (MZMetaField curField : fieldGroupField.getFieldList()) {

						HashMap<String, String> attrMap = aliasAttrMap.get(curField.getAlias());
						if (attrMap != null && attrMap.containsKey("mapModalKey")) {
							String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
							if (dispVal != null && dispVal.trim().length() > 0) {
								if (dispVal.trim().startsWith("{")) {
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
										outSB.append(" " + attrMap.get("displayTitle") + " : ");
									}
									if (attrMap.containsKey("objectKeys")) {
										String[] keyArr = attrMap.get("objectKeys").split(",");
										if (keyArr != null && keyArr.length > 0) {
											for (int kIn = 0; kIn < keyArr.length; kIn++) {
												String kDispVal = domUtils.getValue(keyArr[kIn]);
												if (kDispVal != null && kDispVal.trim().length() > 0) {
													if (kIn == keyArr.length-1) {
														outSB.append(kDispVal.trim() + " ");
													} else {
														outSB.append(kDispVal.trim() + ", ");
													}
												}
											}
										}
									}

								} else {
									if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
										outSB.append(" " + attrMap.get("displayTitle") + " : ");
									}
									outSB.append("<b>"+dispVal + "</b> | ");
									Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
								}
							}
						}
					}
				}
			}
		}
		return outSB.toString();
	}
	
	/**
	 * With titleModalKey set, the title is the model value at that path, and appendTitle is
	 * ignored. Otherwise the localized label is used. If appendTitle is also present, the result
	 * is "Label # value", where value is read at the appendTitle path. If not, a trailing space is
	 * added. A label that is not found gives null.
	 */
	private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> fieldAttrs){
		
		String inLocaleStr = null;
		
		String titleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", fieldAttrs);
		
		if(titleModelKey != null && titleModelKey.length() > 0){
			
			inLocaleStr = domUtils.getValue(titleModelKey);
			
		}else{
			
			inLocaleStr =  getStringDisplayValue(intlList);
			if(inLocaleStr != null && fieldAttrs != null){
				
				String val = getValueForKey("appendTitle", fieldAttrs);
				
				if(val != null){
					return inLocaleStr + " # " + domUtils.getValue(val);
				}
			}
			if(inLocaleStr != null){
				inLocaleStr += " ";
			}
		}
		return inLocaleStr;
	}
	
	private String getStringDisplayValue(List<Intl> intlList){
		
		Iterator<Intl> iterator = null;
		if(intlList != null){
			iterator = intlList.iterator();
			Intl intlObj;
			
			// Prefer the entry whose locale id is 1, otherwise take the first entry with a name
			while(iterator.hasNext()){
				intlObj = iterator.next();
				if(intlObj.getLocale() != null){
					if(intlObj.getLocale().getId() == 1 && intlObj.getName() != null){
						return intlObj.getName().trim();
					}
				}
			}
			
			// The first loop has used up the iterator, so a fresh one is needed for the second
			// pass, which takes any entry with a name. Both passes trim the name, and null is
			// returned when no entry has one.
			iterator = intlList.iterator(); 
			while(iterator.hasNext()){
				intlObj = iterator.next();
				if(intlObj.getName() != null){
					return intlObj.getName().trim();
				}
			}
		}
		
		return null;
	}

	
	/**
	 * Matches attribute names without regard to case and returns the first match, trimmed. It
	 * returns null when the list is null or empty or when no name matches.
	 */
	public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {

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
	 * Same lookup as the two-argument overload, but always over the attributes captured from
	 * fieldObj in the constructor.
	 */
	public String getValueForKey(String key) {
		
		if (attrArr != null && attrArr.size() > 0) {
			for (int in = 0; in < attrArr.size(); in++) {
				if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in).getValue().trim();
				}
			}
		}
		return null;
	}

}
