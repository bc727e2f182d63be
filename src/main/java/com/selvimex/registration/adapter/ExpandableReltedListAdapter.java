/*
 * An adapter that fills a two-level expandable list: group rows come from a list of header
 * strings, and child rows come from a map keyed by those same strings. Each row view is inflated
 * or reused, its raw text is set, and its four status glyph views are hidden. Branding values
 * fetched once in the constructor are then applied, and last a localized label chosen by position
 * replaces the raw text. Because of that order, the text a row ends up with is decided by
 * displayLocaleLabelsChild or displayLocaleLabelsParent whenever the localized lookup returns
 * non-null.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.HashMap;
import java.util.List;

public class ExpandableReltedListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Group order for the list; position n in getGroup and getGroupView is index n here.
	 */
	private List<String> _listDataHeader;
	/**
	 * Every header string in _listDataHeader must be a key here with a non-null list, because
	 * getChild and getChildrenCount call methods on the looked-up list directly.
	 */
	private HashMap<String, List<String>> _listDataChild;
	ProductRegistration  registrationFormObj =  new ProductRegistration();
	/**
	 * The instance built here is replaced in the constructor by initBrandPropertiesObject, which
	 * falls back to a fresh default object when the brand manager has none.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	/**
	 * These stay final with constant initializers because they are used as switch case labels,
	 * which must be compile-time constants.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_COMMENTS = 3;
	final int CHILD_POSITION_ATTACHMENTS = 4;
	/**
	 * Group positions switched on in displayLocaleLabelsParent; only groups 0 and 1 get a
	 * localized header.
	 */
	final int PARENT_POSITION_REGISTRATION_INFO = 0;
	final int PARENT_POSITION_WARRANTY_INFO = 1;

	/**
	 * Keeps the caller's list and map references as they are, so later changes by the caller show
	 * up on the next notifyDataSetChanged or redraw.
	 */
	public ExpandableReltedListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		// Branding is read once here, so later changes in the brand manager are not seen by this
		// adapter instance.
		initBrandPropertiesObject();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the header at groupPosition, then indexes into its child list; for example
		// group 1 with header "B" and childPosition 2 returns element 2 of the list stored under
		// "B".
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only unique within one group, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {

		// This raw text is shown only until displayLocaleLabelsChild runs and finds a label for
		// this position.
		final String childText = (String) getChild(groupPosition, childPosition);

		// A recycled view still carries the previous row's state, which is why every glyph
		// visibility and style below is set again on each call.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root means the layout_ attributes of the XML root are not
			// applied to this row.
			convertView = infalInflater.inflate(R.layout.listview_child_names, null);
		}	

		// The typeface is created from the asset on every call, for every child row drawn.
		Typeface typeFace=Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
		TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);
		txtListChild.setText(childText);

		// All four status glyph views are set to GONE here, and no later step in this adapter
		// makes them visible again.
		TextView img_Circle_Status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
		img_Circle_Status_ok.setTypeface(typeFace);
		img_Circle_Status_ok.setVisibility(View.GONE);	

		TextView img_Circle_Status_error = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
		img_Circle_Status_error.setTypeface(typeFace);
		img_Circle_Status_error.setVisibility(View.GONE);	

		TextView img_Circle_Status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
		img_Circle_Status_warning.setTypeface(typeFace);
		img_Circle_Status_warning.setVisibility(View.GONE);	

		TextView img_Circle_Status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
		img_Circle_Status_blank.setTypeface(typeFace);
		img_Circle_Status_blank.setVisibility(View.GONE);	

		// Branding runs after the typeface is set, so a brand icon name passed to changeBrandIcon
		// is drawn with this font.
		applyBrandingForChildFields(convertView);	

		// Runs last so a localized label overrides childText; positions without a case keep
		// childText.
		displayLocaleLabelsChild(convertView, childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same header-to-list lookup as getChild, so the two stay consistent for any
		// group.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false applies the parent's layout params without
			// attaching; adapter rows must be returned unattached for the list to add them itself.
			convertView = infalInflater.inflate(R.layout.listview_group_headers,
					parent, false);
		}

		Typeface typeFace=Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		// A null family with BOLD gives the default bold typeface, leaving the glyph font only on
		// the status views.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		TextView img_Circle_Status = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
		img_Circle_Status.setTypeface(typeFace);
		img_Circle_Status.setVisibility(View.GONE);	

		TextView img_Circle_Status_error = (TextView) convertView.findViewById(R.id.img_circle_status_error);
		img_Circle_Status_error.setTypeface(typeFace);
		img_Circle_Status_error.setVisibility(View.GONE);	

		TextView img_Circle_Status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
		img_Circle_Status_warning.setTypeface(typeFace);
		img_Circle_Status_warning.setVisibility(View.GONE);	


		TextView img_Circle_Status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
		img_Circle_Status_blank.setTypeface(typeFace);
		img_Circle_Status_blank.setVisibility(View.GONE);	

		TextView img_arrow_down = (TextView) convertView.findViewById(R.id.img_arrow_down);
		img_arrow_down.setTypeface(typeFace);

		// The down arrow depends only on position, not on isExpanded, so group 0 shows it whether
		// expanded or collapsed.
		if(groupPosition ==0){

			img_arrow_down.setVisibility(View.VISIBLE);
		}else{
			img_arrow_down.setVisibility(View.GONE);

		}

		// Branding is applied before the localized label, and it never changes the header text
		// itself.
		applyBrandingForParentFields(convertView);	


		displayLocaleLabelsParent(convertView,groupPosition);




		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not identify an item once the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * Each brand property is applied only when it is non-null and non-empty; otherwise the value
	 * from the layout XML stays. Colors go through Color.parseColor, so a value such as "#FF0000"
	 * becomes red and an unparseable one throws IllegalArgumentException. Sizes go through
	 * Float.parseFloat into setTextSize, so "18" means 18sp and a non-numeric one throws
	 * NumberFormatException.
	 */
	private void applyBrandingForParentFields(View convertView){

		TextView headerLabel = (TextView) convertView.findViewById(R.id.lblListHeader);

		if(mzRegistrationBrandProps.getSummaryParentTextColor()!=null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("")){
			headerLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		}		

		if(mzRegistrationBrandProps.getSummaryParentTextSize()!=null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")){
			headerLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
		}		

		// The ok glyph takes its icon and color from the warranty checkbox properties. Its size
		// comes from the count-value text size, and the same size is shared by all four status
		// glyphs.
		TextView img_Circle_Status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName()!=null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")){

			RegistrationBrandingHelper.changeBrandIcon(img_Circle_Status_ok, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()!=null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")){
			img_Circle_Status_ok.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_Circle_Status_ok.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}


		// The error glyph uses the status-error icon name and color.
		TextView img_circle_status_error = (TextView) convertView.findViewById(R.id.img_circle_status_error);
		if(mzRegistrationBrandProps.getStatusErrorFontImgName()!=null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_error, mzRegistrationBrandProps.getStatusErrorFontImgName());
		}		

		if(mzRegistrationBrandProps.getStatusErrorFontImgColor()!=null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")){
			img_circle_status_error.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_error.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		// The warning glyph uses the status-warn icon name and color.
		TextView img_circle_status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
		if(mzRegistrationBrandProps.getStatusWarnImgName()!=null && !mzRegistrationBrandProps.getStatusWarnImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_warning, mzRegistrationBrandProps.getStatusWarnImgName());
		}		

		if(mzRegistrationBrandProps.getStatusWarnImgColor()!=null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals("")){
			img_circle_status_warning.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_warning.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		// The blank glyph uses the status-blank icon name and color.
		TextView img_circle_status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
		if(mzRegistrationBrandProps.getStatusBlankImgName()!=null && !mzRegistrationBrandProps.getStatusBlankImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_blank, mzRegistrationBrandProps.getStatusBlankImgName());
		}		

		if(mzRegistrationBrandProps.getStatusBlankImgColor()!=null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals("")){
			img_circle_status_blank.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_blank.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}



		// Only the color and size of this count view are set here; its text is not written by this
		// adapter.
		TextView countValue = (TextView) convertView.findViewById(R.id.text_count_registration_completed);
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")){
			countValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			countValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}		

		// Unlike the status glyphs, the arrow has its own size property rather than the
		// count-value size.
		TextView summaryParentDownArrow = (TextView) convertView.findViewById(R.id.img_arrow_down);
		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgName()!=null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(summaryParentDownArrow, mzRegistrationBrandProps.getSummaryParentDownArrowImgName());
		}		

		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor()!=null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgColor().equals("")){
			summaryParentDownArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor()));
		}		

		if(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize()!=null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgSize().equals("")){
			summaryParentDownArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize()));
		}		
	}

	/**
	 * Mirrors applyBrandingForParentFields on the child layout's own view ids, with the same
	 * skip-on-null-or-empty rule. Child rows share the status glyph and count properties with the
	 * parent rows; only the label color and size have child-specific properties.
	 */
	private void applyBrandingForChildFields(View convertView){

		TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);

		if(mzRegistrationBrandProps.getSummaryChildTextColor()!=null && !mzRegistrationBrandProps.getSummaryChildTextColor().equals("")){
			txtListChild.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryChildTextColor()));
		}		

		if(mzRegistrationBrandProps.getSummaryChildTextSize()!=null && !mzRegistrationBrandProps.getSummaryChildTextSize().equals("")){
			txtListChild.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryChildTextSize()));
		}		

		TextView img_circle_status_child_ok = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName()!=null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_ok, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()!=null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")){
			img_circle_status_child_ok.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_child_ok.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		TextView img_circle_status_child_error = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
		if(mzRegistrationBrandProps.getStatusErrorFontImgName()!=null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_error, mzRegistrationBrandProps.getStatusErrorFontImgName());
		}		

		if(mzRegistrationBrandProps.getStatusErrorFontImgColor()!=null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")){
			img_circle_status_child_error.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_child_error.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		TextView img_circle_status_child_warning = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
		if(mzRegistrationBrandProps.getStatusWarnImgName()!=null && !mzRegistrationBrandProps.getStatusWarnImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_child_warning, mzRegistrationBrandProps.getStatusWarnImgName());
		}		

		if(mzRegistrationBrandProps.getStatusWarnImgColor()!=null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals("")){
			img_circle_status_child_warning.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_child_warning.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		TextView img_circle_status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
		if(mzRegistrationBrandProps.getStatusBlankImgName()!=null && !mzRegistrationBrandProps.getStatusBlankImgName().equals("")){
			RegistrationBrandingHelper.changeBrandIcon(img_circle_status_blank, mzRegistrationBrandProps.getStatusBlankImgName());
		}		

		if(mzRegistrationBrandProps.getStatusBlankImgColor()!=null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals("")){
			img_circle_status_blank.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			img_circle_status_blank.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

		// The child count view has its own id but takes the same color and size properties as the
		// parent count view.
		TextView countValue = (TextView) convertView.findViewById(R.id.text_count_productinfo_completed);
		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")){
			countValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
		}		

		if(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()!=null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")){
			countValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
		}

	}


	/**
	 * Picks the label by childPosition alone, so every group's children get the same label
	 * sequence: position 0 is product information, 1 registration, 2 additional, 3 comments, 4
	 * attachments. For example, position 2 looks up the REGISTRATION_LABEL_ADDITIONAL_INFORMATION
	 * resource string through LocalizationHelper and sets the result if non-null. Position 5 and
	 * above keep the raw child text.
	 */
	public void displayLocaleLabelsChild(View v,int childPosition)
	{
		TextView childLabelText = (TextView) v.findViewById(R.id.ChildlListItem);


		switch(childPosition){

		case  CHILD_POSITION_PRODUCTINFORMATION: 

			// When this feature is included for the activity, the first child gets fixed English
			// text and the localized lookup is skipped.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().activityInstance,"FEATURE_TRIMBLE_CLIENT"))
			{
				childLabelText.setText("Product Information"); 
			}
			else 
			{

			// The Android string resource value serves as the key passed to LocalizationHelper. A
			// null result leaves the text set earlier in getChildView.
			String label = LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
			if(label!=null){
				childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
			}
			
			}
			break;
		case  CHILD_POSITION_REGISTRATIONINFORMATION: 

			// The same registration-information key is also used for the group 0 header in
			// displayLocaleLabelsParent.
			String label2 = LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
			if(label2!=null){
				childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)));
			}
			break;

		case  CHILD_POSITION_ADDITIONALINFORMATION: 

			String label3 = LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
			if(label3!=null){
				childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
			}
			break;

		case  CHILD_POSITION_COMMENTS: 

			String label4 = LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
			if(label4!=null){
				childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
			}
			break;

		case  CHILD_POSITION_ATTACHMENTS: 

			String label5 = LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
			if(label5!=null){
				childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
			}
			break;

		default:
			break;
		}



	}

	/**
	 * Same scheme as displayLocaleLabelsChild, keyed by groupPosition. Group 0 gets the
	 * registration-information label, group 1 the warranty-information label, and any other group
	 * keeps its header string from _listDataHeader.
	 */
	public void displayLocaleLabelsParent(View v,int groupPosition){
		TextView lblListHeader = (TextView) v.findViewById(R.id.lblListHeader);
		switch(groupPosition){

		case  PARENT_POSITION_REGISTRATION_INFO: 
			String label= LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
			if(label!=null)
			{
				lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)));
			}
			break;

		case  PARENT_POSITION_WARRANTY_INFO: 
			String label2= LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
			if(label2!=null)
			{
				lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)));
			}
			break;

		default:
			break;
		}	 	
	}




	private void initBrandPropertiesObject()
	{
		// The branding is looked up by the fully qualified class name as a string and then cast. A
		// returned object of another type would throw ClassCastException here, during
		// construction.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.
				getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		// Fall back to default branding when none is configured
		if (mzRegistrationBrandProps == null) 
		{
			mzRegistrationBrandProps= new MZRegistrationBrandProperties();

		}

	}

}
