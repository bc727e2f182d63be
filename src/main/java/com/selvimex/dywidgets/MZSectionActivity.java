/*
 * Builds a screen of section cards from meta JSON passed in the launching intent. onCreate reads
 * the meta, domain object, template and branding extras, saves any catalog definition for offline
 * use, then renders the first section group. reloadUI clears the container and renders that same
 * group again. loadSectionsUI walks the group's sections in list order, and loadUI inflates one
 * card per section, turns each field into a widget chosen by its lower-cased type, tags the widget
 * with its field and adds it to the card. A field that throws is logged and left out, and the rest
 * of its card is still built.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.businessEntity.ServiceEntityRequesterView;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZSectionActivity extends MZBaseDyActivity implements MZDyWidgetConstants,MZDynamicViewContainer {
	
	/**
	 * Parent of every section card; loadUI appends to it and reloadUI empties it before rendering
	 * again.
	 */
	LinearLayout sectionsContainerLayout;
	
	/**
	 * Meta parsed from META_JSON; only its first section group is ever rendered here.
	 */
	MZMetaSummary metaSummaryObj;
	
	/**
	 * Built from the domain JSON string in onCreate and passed to most field widgets.
	 */
	MZDomainUtils domUtils=null;
	
	Typeface typeface;
	
	public LayoutInflater inflater;
	
	public ArrayList<MZMetaSection> sectionList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before findViewById at the container lookup further down, or that
		// lookup finds nothing.
		setContentView(R.layout.mzsection_activity_layout);
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		
		// META_JSON is parsed twice: here by Gson into the typed summary, and again below as a raw
		// JSONObject so the "catalog-defn" entry can be read.
		metaSummaryObj=new Gson().fromJson(getIntent().getStringExtra("META_JSON"),MZMetaSummary.class);
		
		domObjJSonString=getIntent().getStringExtra("DOMAIN_OBJECT");
		
		
		// A malformed template is only logged, and the activity carries on building the screen.
		try {
			templateJSONObject=new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The branding style is written to a static field, so it replaces the style for every
		// reader of MZStyleUtils.componentStyle in the process, not just this screen.
		MZStyleUtils.componentStyle=new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"),ComponentStyle.class);
		
		domUtils=MZDomainUtils.getInstance(domObjJSonString);
		
		sectionsContainerLayout=(LinearLayout) findViewById(R.id.sectionsContainerLayout);
		// SB_NAME has to be read before the catalog save below, because it forms part of the
		// storage key.
		SB_NAME=getIntent().getStringExtra("sb_name");
		
		try {
			JSONObject metaJSObj=new JSONObject(getIntent().getStringExtra("META_JSON"));
			// store the catalog definition delivered with the meta for offline use
			if (metaJSObj.has("catalog-defn")) {
				// Stored under the meta storage name plus "_CATALOG_DEFN", with the catalog object
				// serialised back to a string.
				new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME)+"_CATALOG_DEFN",metaJSObj.getJSONObject("catalog-defn").toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With no meta, null groups or an empty group array, the container stays empty.
		if(metaSummaryObj!=null && metaSummaryObj.getSectionGroups()!=null && metaSummaryObj.getSectionGroups().length>0){
			loadSectionsUI(metaSummaryObj.getSectionGroups()[0], sectionsContainerLayout);
		}
	
	}

	@Override
	public void reloadUI() {
		if(metaSummaryObj!=null && metaSummaryObj.getSectionGroups()!=null && metaSummaryObj.getSectionGroups().length>0){
			// Old cards are removed first; without this every reload would append a second copy of
			// each card.
			sectionsContainerLayout.removeAllViews();
			loadSectionsUI(metaSummaryObj.getSectionGroups()[0], sectionsContainerLayout);
		}
	}

	/**
	 * The loop position sInd becomes the section index that loadUI uses to build view ids.
	 */
	private void loadSectionsUI( MZMetaSectionGroup secGrp, LinearLayout sectionsContainerLayout) {
		if(secGrp.getSections()!=null && secGrp.getSections().size()>0)
		{
			for (int sInd = 0; sInd < secGrp.getSections().size(); sInd++) {
				MZMetaSection curSection=secGrp.getSections().get(sInd);
				loadUI(curSection, sectionsContainerLayout,sInd);
			}
		}
	}

	/**
	 * Inflates one card for the section, adds a widget for each field in array order, and always
	 * attaches the card to the container, even when every field fails.
	 */
	private void loadUI( MZMetaSection selectedSection, LinearLayout sectionContainerLayout, int sectionIndex) {

		MZMetaField[] fieldListArr=selectedSection.getFields();

		View curView=null;


		LinearLayout sectionCardLayoutParent=(LinearLayout) inflater.inflate(R.layout.mzsection_card_layout, null);
		LinearLayout sectionCardLayout=(LinearLayout) sectionCardLayoutParent.findViewById(R.id.section_card_linearlayout);
		for (int in = 0; in < fieldListArr.length; in++) {
			try {
				// view ids are derived from the section and field positions
				int mSectionIndex=(sectionIndex+1)*10000+(in+1)*100;
				MZMetaField curField=fieldListArr[in];
				
				// Lower-casing makes the type match case-insensitive; a null type throws, and the
				// outer catch skips that field.
				switch (curField.getType().toLowerCase()) {

				case "lookup":
					curView=new MZLookupView(this, curField, domUtils,this).getView(mSectionIndex+1);
					curView.setTag(curField);
					break;
				case "twinlookup":
					curView=new MZTwinLookUp(this, curField, domUtils).getView(mSectionIndex+15);
					curView.setTag(curField);
					break;
					
				case "relatedentity":
					curView=new MZRelatedEntityView(this, curField, domUtils).getView(mSectionIndex+1);
					curView.setTag(curField);
					break;
				case "contactview":
					curView=new MZContactView(this, curField, domUtils).getView(mSectionIndex+1);
					curView.setTag(curField);
					break;
				case "serviceentityrequester":
					// The widget's data comes from the domain JSON entry named by the field's
					// mapModalKey attribute, deserialised into a ServiceEntityRequester.
					String mmKey=MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
					ServiceEntityRequester req=new Gson().fromJson(MZDomainUtils.getJSONObjValueForKey(mmKey, domObjJSonString).toString(), ServiceEntityRequester.class);
					// Unlike the other cases, this view takes the current MODE and a fixed 10
					// instead of a position-based id.
					curView=new ServiceEntityRequesterView(this, req).getView(MODE,10);
					curView.setTag(curField);
					break;	
					
				case "dropdown":
					curView=new MZCatalogView(this, curField, domUtils).getView(mSectionIndex+2);
					curView.setTag(curField);
					break;
					
					
				case "editabledropdown":
					curView=new MZEditableSpinnerView(this, curField, domUtils).getView(mSectionIndex+3);
					curView.setTag(curField);	
					break;
					
					
				case "text":
					curView=new MZEditTextWithLable(this, curField, domUtils,this).getView(mSectionIndex+4);
					curView.setTag(curField);
					break;
					
				case "autofilladdress":
					curView=new MZEditTextLocationView(this, curField, domUtils,this).getView(mSectionIndex+42);
					curView.setTag(curField);
					break;
				
				case "productsku" :
					curView=new MZEditTextWithIcon(this, curField, domUtils,this).getView(mSectionIndex+49);
					curView.setTag(curField);
					break;
					
				case "formname" :
					curView=new MZFormNameCatalog(this, curField, domUtils).getView(mSectionIndex+50);
					curView.setTag(curField);
					break;
					
				case "decimal":
					curView=new MZEditTextWithLable(this, curField, domUtils,this).getView(mSectionIndex+5);
					curView.setTag(curField);
					break;
					
				case "instruction":
				case "label":
					curView=new MZLabel(this, curField, domUtils).getView(mSectionIndex+6);
					curView.setTag(curField);
					break;

				case "checkbox":
					curView=new MZCheckBox(this, curField, domUtils).getView(mSectionIndex+7);
					curView.setTag(curField);
					break;
							
				case "address":
					curView=new MZAddressView(this, curField, domUtils).getView(mSectionIndex+8);
					curView.setTag(curField);
					break;
					
				case "date":
					curView=new MZDateView(this, curField, domUtils,this).getView(mSectionIndex+9);
					curView.setTag(curField);
					break;
					
				case "datetime":
					curView=new MZDateTimeView(this, curField, domUtils).getView(mSectionIndex+29);
					curView.setTag(curField);
					break;
							
				case "attachments":
					// Attachments and comments widgets also receive the current MODE, with null
					// for their fourth argument.
					curView=new MZAttachmentsView(this, curField, domUtils, null, MODE).getView(mSectionIndex+10);
					curView.setTag(curField);
					break;
						
				case "comments":
					curView=new MZCommentsView(this, curField, domUtils, null, MODE).getView(mSectionIndex+11);
					curView.setTag(curField);
					break;
											
				case "button":
					curView=new MZButton(this, curField, domUtils).getView(mSectionIndex+18);
					curView.setTag(curField);
					break;	
					
				case "discountandtax":
					curView=new MZDiscountAndTaxView(this, curField, domUtils).getView(mSectionIndex+40);
					curView.setTag(curField);
					break;
					
				// A JSONException here uses continue, which skips the addView below, so this field
				// is left off the card.
				case "textfloatlable":
					try {
						curView=new MZEditTextFloatingLabel(this, curField).getView(mSectionIndex+14);
						curView.setTag(curField);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					break;

				// Any unrecognised type is shown as a label, using offset 13.
				default: curView=new MZLabel(this, curField, domUtils).getView(mSectionIndex+13);
				curView.setTag(curField);
				break;
				}

				// curView is reassigned in every case before this point, so the view added is
				// always the one built for the current field.
				sectionCardLayout.addView(curView);
				
			} catch (Exception ex) {
				Log.e("LoadUI", " MZSectionActivity : "+ex.getMessage());
				ex.printStackTrace();
			}		
		}

		sectionContainerLayout.addView(sectionCardLayoutParent);
	}	
	
	@Override
	public void updateUI() {
	}

	@Override
	public void updateAndReloadUI(String m_domObjJSonString,
			MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
		
	}

	@Override
	public void refreshOnlyUI(String m_domObjJSonString,
			MZMetaSummary m_warrantySummaryMetaObj, int updatedIndex) {
	}
}
