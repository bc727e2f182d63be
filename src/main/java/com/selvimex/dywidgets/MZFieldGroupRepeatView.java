/*
 * Builds the collapsed header view for one field group from its metadata: it inflates a layout,
 * fills a title and an HTML one-line summary of child field values read through MZDomainUtils, and
 * starts an AsyncTask that counts validation messages per severity. The constructor parses the
 * group's mapModalKey for bracketed indexes and builds the alias-to-attribute map the summary
 * reads. getView must run before the task, since the task and the summary use the fields and views
 * it fills. The host context is cast to MZBaseDyActivity for MODE and the error map, so it must be
 * one.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds one group's metadata and helpers; the constructor only prepares lookups, and getView
 * builds and returns a new view each time it is called.
 */
public class MZFieldGroupRepeatView extends MZDynamicView {

	Context mzContext;
	LayoutInflater mzInfalter;
	/**
	 * Group field whose label, attributes and child field list drive the title, summary and error
	 * counts.
	 */
	MZMetaField fieldObj;
	Typeface typeface;
	TextView fgHeaderTxt, fgDetailsTxt;
	LinearLayout repeatableFieldGroupLayout;
	/**
	 * The group's own attributes, searched by the one-argument getValueForKey.
	 */
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	/**
	 * Child alias to that child's attribute name/value map, built from fieldObj in the
	 * constructor; the summary reads mapModalKey, displayTitle and objectKeys from it.
	 */
	HashMap<String, HashMap<String, String>> aliasAttrMap;
	
	int idNum;
	/**
	 * Text between the first pair of brackets in mapModalKey, or "0".
	 */
	String index;
	/**
	 * Text between the last pair of brackets in mapModalKey, or "0".
	 */
	String repeatedIndex;
	TextView deleteFieldGroupIcon, addFieldGroup;
	ArrayList<MZMetaAttrs> sectionAttrs;
	
	public MZFieldGroupRepeatView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils,
			HashMap<String, HashMap<String, String>> aliasAttrMap, ArrayList<MZMetaAttrs> sectionAttrs) {

		mzContext = context;
		mzInfalter = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap (fieldObj);
		// Must follow the attrArr assignment, because getIndex and getRepeatedIndex look
		// mapModalKey up in attrArr and would return "0" if it were still null.
		this.index = getIndex ();
		this.sectionAttrs = sectionAttrs;
		this.repeatedIndex = getRepeatedIndex ();
		
	}

	/**
	 * Uses the last brackets, so for a key like "a[2].b[5].c" it returns "5"; with no mapModalKey,
	 * or with either bracket missing, it returns "0".
	 */
	private String getRepeatedIndex() {
		
		String repNo = "0";
		String key = getValueForKey("mapModalKey");
		if (key != null) {
			int startOfIndex = key.lastIndexOf('[');
			int endOfIndex = key.lastIndexOf(']');
			if (startOfIndex != -1 && endOfIndex != -1) {
				repNo = key.substring(startOfIndex + 1, endOfIndex);
				Log.e("MZFGVIEW", "RepeatedIndex is : " + repNo);
			}
		}
		return repNo;
	}

	/**
	 * Uses the first brackets, so the same key "a[2].b[5].c" gives "2"; falls back to "0" like
	 * getRepeatedIndex.
	 */
	private String getIndex() {
		
		String key = getValueForKey("mapModalKey");
		if (key != null) {
			
			int startOfIndex = key.indexOf("[");
			int endOfIndex = key.indexOf("]");
			if (startOfIndex != -1 && endOfIndex != -1) {
				String indexStr = key.substring(startOfIndex + 1, endOfIndex);
				Log.e("MZFGVIEW", "Index is : " + indexStr);
				return indexStr;
			}
		}
		return "0";
	}

	/**
	 * Inflates the header, applies the icon typeface, sets title and summary, decides
	 * repeat-control visibility and starts the error count; the returned view has no parent, so
	 * the caller attaches it.
	 */
	@Override
	public View getView(int idNum) throws UIException {
		
		this.idNum = idNum;
		
		View view_MZFieldGroupSectionView = mzInfalter.inflate(R.layout.mzfieldgroup_section_repeat_layout, null);
		// A failing setId is only logged; the view is still built and returned.
		try {
			view_MZFieldGroupSectionView.setId(idNum);
		} catch (Exception e) {
			Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + e.getMessage());
			e.printStackTrace();
		}
		
		deleteFieldGroupIcon = (TextView) view_MZFieldGroupSectionView.findViewById(R.id.deleteFieldGroupIcon);
		deleteFieldGroupIcon.setTypeface(typeface);
		
		addFieldGroup = (TextView) view_MZFieldGroupSectionView.findViewById(R.id.addFieldGroup);
		addFieldGroup.setTypeface(typeface);
		
		fgHeaderTxt = (TextView) view_MZFieldGroupSectionView.findViewById(R.id.fgHeaderTxt);
		fgDetailsTxt = (TextView) view_MZFieldGroupSectionView.findViewById(R.id.fgDetailsTxt);

		fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(fieldObj.getLabel().getIntl(), fieldObj.getAttrs()));

		 // To set up the summary fields
		String summObjFieldText = "";
		// summaryFields is a comma list of child aliases taken from the group's attributes; null
		// makes the summary fall back to every child field.
		String summFieldsStr = getValueForKey("summaryFields", fieldObj.getAttrs());

		 summObjFieldText = getSingleLineSummary(fieldObj, summFieldsStr);
		// Summary text carries <b> tags, so it is rendered as HTML; an empty or all-space summary
		// shows "No Data" instead.
		if (summObjFieldText != null && summObjFieldText.trim().length() > 0) {
			fgDetailsTxt.setText(Html.fromHtml(summObjFieldText));
		} else {
			fgDetailsTxt.setText("No Data");
		}
		
		
		
		repeatableFieldGroupLayout = (LinearLayout) view_MZFieldGroupSectionView.findViewById(R.id.repeatableFieldGroupLayout);
		
		String repeatableFalg = MZDomainUtils.getValueFrmAttrs("repeatable", fieldObj.getAttrs());
		// The flag matches "Y" in any case; MODE values 4 and 5 show the repeat controls, 3 hides
		// them, and any other MODE leaves the inflated visibility.
		if(repeatableFalg != null && repeatableFalg.equalsIgnoreCase("Y")){
			if(((MZBaseDyActivity)mzContext).MODE == 4 || ((MZBaseDyActivity)mzContext).MODE == 5 ){
				repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
			}else if (((MZBaseDyActivity)mzContext).MODE == 3){
				repeatableFieldGroupLayout.setVisibility(View.GONE);
			}
		}else{
			repeatableFieldGroupLayout.setVisibility(View.GONE);
		}
		
		View errView = view_MZFieldGroupSectionView.findViewById(R.id.groupErrLayout);
		showErrorCount(errView, fieldObj);

		// Repeat controls are always hidden
		repeatableFieldGroupLayout.setVisibility(View.GONE);
		
		return view_MZFieldGroupSectionView;
		
		
	}

	/**
	 * With no error map on the activity the error area is hidden; otherwise counting runs on the
	 * shared thread pool so it does not block the UI thread or wait behind other tasks.
	 */
	private void showErrorCount(View errView, MZMetaField fgField) {

		Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity)(mzContext)).getErrorMsgMap();
		if (curErrorMsgMap != null) {
			new ErrCountAsyncTask (errView, fgField).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			errView.setVisibility(View.GONE);
		}
		
	}



	/**
	 * A non-empty titleModalKey wins and its resolved value is returned as is. Otherwise the
	 * localized label is used: with appendTitle the result is label, " # " and the resolved value,
	 * e.g. "Address # Home", with no trailing space; without it a space is appended, giving
	 * "Address ".
	 */
	private String getStringDisplayValueForSectionTitile(List<Intl> intl,
														 ArrayList<MZMetaAttrs> fieldAttrs) {
		
		String str = "";
		
		String value = MZDomainUtils.getValueFrmAttrs("titleModalKey", fieldAttrs);
		
		if (value != null && value.length() > 0) {
			
			str = domUtils.getValue(value);
		
		} else {
			str = getStringDisplayValue(intl);
			// No usable label name yields an empty title rather than null.
			if (str == null) {
				return "";
			}
			
			if (str != null && fieldAttrs != null) {
				
				String val = getValueForKey("appendTitle", fieldAttrs);
				
				if (val != null) {
					return str + " # " + domUtils.getValue(val);
				}
			}
			
			str += " ";
		
		}
		
		return str;
	}

	/**
	 * Two passes: first the name whose locale id is 1, then the first non-null name of any locale;
	 * the name is trimmed, and null comes back for a null list or when no entry has a name.
	 */
	private String getStringDisplayValue(List<Intl> intlList) {

		if (intlList != null) {

			for (Intl intlObj : intlList) {
				if (intlObj.getLocale() != null && intlObj.getLocale().getId() == 1 && intlObj.getName() != null) {
					return intlObj.getName().trim();
				}
			}

			for (Intl intlObj : intlList) {
				if (intlObj.getName() != null) {
					return intlObj.getName().trim();
				}
			}

		}

		return null;
	}

	 /**
	  * Case-insensitive match on attribute name; the first match wins on duplicates and its value
	  * is trimmed. Returns null for a null or empty list or no match.
	  */
	 public String getValueForKey(String keyName, ArrayList<MZMetaAttrs> attrArr)
	 {
	 
	  if ( attrArr != null && attrArr.size() > 0 ) {
	   
	   int attrSize = attrArr.size ();
	   
	   for ( int i = 0; i < attrSize; i++ ) {
	    
	    if ( ( attrArr.get (i).getName()).equalsIgnoreCase (keyName) )
	    {
	     return attrArr.get (i).getValue ().trim ();
	    }
	   }   
	  }
	  
	  return null;
	 
	 }

	 /**
	  * Same lookup as the two-argument form, but over the group's own attrArr.
	  */
	 public String getValueForKey(String keyName) {

			if (attrArr != null && attrArr.size() > 0) {

				int attrSize = attrArr.size();

				for (int i = 0; i < attrSize; i++) {
					if ((attrArr.get(i).getName()).equalsIgnoreCase(keyName)) {
						return attrArr.get(i).getValue().trim();
					}
				}
			}
			return null;
		}

		/**
		 * Two modes: with summaryFields only the listed aliases are shown, in list order; without
		 * it every child field is shown in getFieldList order. Aliases are split on commas without
		 * trimming, so "name, city" looks up " city".
		 */
		private String getSingleLineSummary(MZMetaField field, String summFieldsStr) {
			
			Log.e("FGVIEW", " summaryFields - " + summFieldsStr);
			
			StringBuilder outSB = new StringBuilder();


			{
				String [] summFieldsArr = summFieldsStr != null ? summFieldsStr.split(",") : null;

				if (summFieldsArr != null) {
					for (int i = 0; i < summFieldsArr.length; i++) {
						if (aliasAttrMap.containsKey(summFieldsArr[i])) {

							HashMap<String, String> attrMap = aliasAttrMap.get(summFieldsArr[i]);

							if (attrMap.containsKey("mapModalKey")) {

								String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));

								// The literal text "null" counts as blank here and falls through
								// to the comments, attachments and relation handling.
								if (dispVal != null && dispVal.trim().length() > 0
										&& !dispVal.trim().equalsIgnoreCase("null")) {

									// A value starting with "{" is treated as an object: instead
									// of the raw text, each objectKeys entry is resolved and
									// bolded, comma separated, with the last one followed by a
									// space; blank key values are skipped.
									if (dispVal.trim().startsWith("{")) {

										// Check for display title of primary details display modal key

										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
											outSB.append(" " + attrMap.get("displayTitle") + " : ");
										}

										if (attrMap.containsKey("objectKeys")) {
											String [] keyArr = attrMap.get("objectKeys").split(",");

											if (keyArr != null && keyArr.length > 0) {

												for (int k = 0; k < keyArr.length; k++) {
													String kDispVal = domUtils.getValue(keyArr[k]);													
													if (kDispVal != null && kDispVal.trim().length() > 0) {
														if (k == keyArr.length - 1) {
															outSB.append("<b>" + kDispVal.trim() + "</b> ");							
														} else {
															outSB.append("<b>" + kDispVal.trim() + "</b>, ");
														}
													}

												}
											}
										}
									} else {
										// Check for display title of primary details display modal key
										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
											outSB.append(" " + attrMap.get("displayTitle") + " : ");
										}

										// Only the last listed alias ends in a space instead of "
										// | ". For "name,city" resolving to Ann and Rome:
										// "<b>Ann</b> | <b>Rome</b> ". If the last alias is
										// skipped, the previous entry keeps its trailing " | ".
										if (i == summFieldsArr.length -1 ) {
											outSB.append("<b>" + dispVal + "</b> ");	
										} else {
											outSB.append("<b>" + dispVal + "</b> | ");	
										}	

										Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
									}
								} else {
									// Check for Comments in the summary fields for field group
									if (attrMap.get("mapModalKey").contains("comments")) {
										// The blank value is reread as a JSON array and mapped
										// with Gson to EntityComment; only the first comment and
										// its updater are shown, and parse errors are printed and
										// the entry is skipped.
										JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));

										if (jsArr != null) {
											try {
												List <EntityComment> commentsList = (List<EntityComment>) new Gson().fromJson(jsArr.toString(),
														new TypeToken<List<EntityComment>>() {}.getType());

												if (commentsList != null && commentsList.size() > 0) {
													outSB.append("<b>"+commentsList.get(0).getComments() + "</b> - " + commentsList.get(0).getUpdatedByUser());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (attrMap.get("mapModalKey").contains("attachments")){
										// Counts are worded by size: 0 gives " No Attachments", 1
										// gives " 1 Attachment", 3 gives "3 Attachments" with no
										// leading space. A key containing "comments" is checked
										// first and so takes precedence.
										JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));

										if (jsArr != null && jsArr.length() == 0) {
											outSB.append(" No Attachments");
										} else if (jsArr != null && jsArr.length() == 1) {
											outSB.append(" 1 Attachment");
										}else if (jsArr != null && jsArr.length() > 1) {
											outSB.append(jsArr.length() + " Attachments");
										}
									} else if (attrMap.get("mapModalKey").contains("entityRelation")){
										// Same wording scheme as attachments, for related
										// entities; a null array adds nothing.
										JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
										if (jsArr != null) {
											if (jsArr.length() == 0) {
												outSB.append(" No Related Entities");
											} else if (jsArr.length() == 1) {
												outSB.append(" 1 Related Entity");
											} else if (jsArr.length() > 1) {
												outSB.append(jsArr.length() + " Related Entities");
											}
										}
									}
								}
							}
						}
					}
				} else {

					// Fallback mode: children without an alias entry or mapModalKey are skipped,
					// the text "null" is not filtered, object key values are not bolded, and every
					// plain value, including the last, is followed by " | ".
					if (field.getFieldList() != null && field.getFieldList().length > 0) {
						MZMetaField[] fieldListArr = field.getFieldList();

						for (MZMetaField curField : fieldListArr) {
							HashMap<String, String> attrMap = aliasAttrMap.get(curField.getAlias());

							if (attrMap != null && attrMap.containsKey("mapModalKey")) {

								String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
								if (dispVal != null && dispVal.trim().length() > 0) {
									if (dispVal.trim().startsWith("{")) {

										// Check for display title of primary details display modal key
										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
											outSB.append(" " + attrMap.get("displayTitle") + " : ");
										}

										if (attrMap.containsKey("objectKeys")) {
											String [] keyArr = attrMap.get("objectKeys").split(",");

											if (keyArr != null && keyArr.length > 0) {

												for (int k = 0; k < keyArr.length; k++) {
													String kDispVal = domUtils.getValue(keyArr[k]);
													if (kDispVal != null && kDispVal.trim().length() > 0) {
														if (k == keyArr.length - 1) {
															outSB.append(kDispVal.trim() + " ");
														} else {
															outSB.append(kDispVal.trim() + ", ");
														}
													}

												}
											}
										}
									} else {
										// Check for display title of primary details display modal key
										if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
											outSB.append(" " + attrMap.get("displayTitle") + " : ");
										}
										outSB.append("<b>" + dispVal + "</b> | ");
										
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
		 * Counts error messages per severity 1 to 5 for the group's children. The constructor runs
		 * on the calling thread, onPreExecute resets the counters, doInBackground fills them, and
		 * onPostExecute shows one colored badge per non-zero severity.
		 */
		class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {
			
			View inErrorIconsView;
			Map<String, AppMessage> curErrorMsgMap;
			RelativeLayout groupErrIconLayout;
			int sev5Count, sev4Count, sev3Count, sev2Count, sev1Count;
			MZMetaField[] fieldArr;
			MZMetaField curField, curFieldGrp;
			
			
			public ErrCountAsyncTask(View errView, MZMetaField curFieldGrp) {
				
				inErrorIconsView = errView;
				// The error map reference is captured here and read later from the background
				// thread.
				curErrorMsgMap = ((MZBaseDyActivity)(mzContext)).getErrorMsgMap();
				groupErrIconLayout = (RelativeLayout) errView.findViewById(R.id.groupErrIconLayout);
				this.curFieldGrp = curFieldGrp;
			}

			@Override
			protected void onPreExecute() {
				// Shows the error area but hides the badge row until counts are ready, so stale
				// badges are not shown while counting.
				super.onPreExecute();
				
				inErrorIconsView.setVisibility(View.VISIBLE);
				
				sev5Count = 0; sev4Count = 0; sev3Count = 0;
				sev2Count = 0; sev1Count = 0;
				
				if (groupErrIconLayout != null) {
					groupErrIconLayout.setVisibility(View.GONE);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				// A positive value lowers this thread's priority below the default of 0, leaving
				// the UI thread preferred.
				android.os.Process.setThreadPriority(9);
				
				fieldArr = curFieldGrp.getFieldList();
				
				if (fieldArr != null) {
					
					for (int f = 0; f < fieldArr.length; f++) {
						curField = fieldArr[f];
						
						// Each child's mapModalKey is turned into its error map key; only children
						// with an entry are counted, each contributing at most one message.
						String updErrKey = MZDomainUtils.getUpdatedErrorMapKey (MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
						
						if (curErrorMsgMap.containsKey(updErrKey)) {

							AppMessage appMessage = curErrorMsgMap.get(updErrKey);

							updateErrCount (appMessage);
							
						}
					}
					
				}
				
				return null;
			}
			
			/**
			 * A null message or null severity is ignored, and severities outside 1 to 5 fall to
			 * default and are not counted.
			 */
			private void updateErrCount(AppMessage appMessage) {

				if (appMessage != null && appMessage.getSeverity() != null) {

					int severity = appMessage.getSeverity();

					switch (severity) {
					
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
					
					default:
						
						break;

					}
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				Log.e("ErrMap", "Sev 5 :" + sev5Count +" - Sev 4 :" + sev4Count +" - Sev 3 :" 
						+ sev3Count +" - Sev 2 :"+ sev2Count +" - Sev 1 :"+ sev1Count);
				
				inErrorIconsView.setVisibility(View.VISIBLE);
				
				if (groupErrIconLayout != null) {
					groupErrIconLayout.setVisibility(View.VISIBLE);
					
					TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
					TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
					TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
					TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
					TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
					
					
					//setting the background color for each severity
					String colorStr;
					
					// Colors come from the style map keyed "1" to "5"; mutate() gives each badge
					// its own drawable so recoloring does not change other views sharing the same
					// background.
					colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
					GradientDrawable sev5BgDrawable = (GradientDrawable)sev5IconTxt.getBackground().mutate();
					sev5BgDrawable.setColor(Color.parseColor(colorStr));
					
					colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
					GradientDrawable sev4BgDrawable = (GradientDrawable)sev4IconTxt.getBackground().mutate();
					sev4BgDrawable.setColor(Color.parseColor(colorStr));
					
					colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
					GradientDrawable sev3BgDrawable = (GradientDrawable)sev3IconTxt.getBackground().mutate();
					sev3BgDrawable.setColor(Color.parseColor(colorStr));
					
					colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
					GradientDrawable sev2BgDrawable = (GradientDrawable)sev2IconTxt.getBackground().mutate();
					sev2BgDrawable.setColor(Color.parseColor(colorStr));

					colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
					GradientDrawable sev1BgDrawable = (GradientDrawable)sev1IconTxt.getBackground().mutate();
					sev1BgDrawable.setColor(Color.parseColor(colorStr));
				
					// Each badge shows its count as text, e.g. three severity-5 messages show "3";
					// badges with no messages are removed from layout with GONE.
					if (sev5Count > 0) {
						sev5IconTxt.setText(sev5Count + "");
						sev5IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev5IconTxt.setVisibility(View.GONE);
					}
					
					
					if (sev4Count > 0) {
						sev4IconTxt.setText(sev4Count + "");
						sev4IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev4IconTxt.setVisibility(View.GONE);
					}
					
					
					if (sev3Count > 0) {
						sev3IconTxt.setText(sev3Count + "");
						sev3IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev3IconTxt.setVisibility(View.GONE);
					}
					
					
					if (sev2Count > 0) {
						sev2IconTxt.setText(sev2Count + "");
						sev2IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev2IconTxt.setVisibility(View.GONE);
					}
					
					
					if (sev1Count > 0) {
						sev1IconTxt.setText(sev1Count + "");
						sev1IconTxt.setVisibility(View.VISIBLE);
					} else {
						sev1IconTxt.setVisibility(View.GONE);
					}
				}
				
			}
		}
	
}
