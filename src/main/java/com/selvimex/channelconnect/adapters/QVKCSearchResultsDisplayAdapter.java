/*
 * Turns a list of HomeList search results into list rows, letting a JSON DisplayKeys configuration
 * decide which named attributes fill the title, details and footer of each row. The constructor
 * reads the summary preference and brand properties, then overrides the default colours and sizes
 * with any brand values that are set. On each bind, getView inflates a row or reuses one,
 * generateRow fills its text from the result's attributes, and applyBranding restyles it.
 * kcResultList is shared state: getCount and generateRow both read it, and updateResults swaps it
 * and refreshes the list.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QVKCSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

	private Activity activity;
	private int rowLayout;
	/**
	 * getCount and generateRow read this field rather than the list passed to super, so
	 * updateResults changes the shown rows by replacing this reference.
	 */
	private ArrayList<HomeList> kcResultList;
	/**
	 * Maps a display key to its label; populateRow uses the labels as map keys, so a key missing
	 * here becomes a null key.
	 */
	private HashMap<String, String> labelNamesMap;
	/**
	 * Parsed into DisplayKeys on every generateRow call, so it must hold header, body and footer
	 * key lists.
	 */
	String jsonString;
	
	Typeface typeFace;
	/**
	 * Keys of the outer card map built in populateRow.
	 */
	public static final String	SP_LABEL_HEADER				=	"header";
	public static final String	SP_LABEL_BODY				=	"body";
	public static final String	SP_LABEL_FOOTER				=	"footer";
	public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
	LayoutInflater inflater;
	
	/**
	 * Defaults that initBranding replaces when a brand value is non-empty; sizes are strings that
	 * applyBranding parses with Float.parseFloat, so a non-numeric size throws when a row is
	 * bound.
	 */
	String titleIconColor = "#15537C";
	String titleIconSize = "14.0";
	String titleColor = "#15537C";
	String titleSize = "14.0";
	String summaryTxtColor = "#5C5E60";
	String summaryTxtSize = "12.0";
	String detailsTxtColor = "#5C5E60";
	String detailsTxtSize = "10.0";
	
	boolean showSummary = true;

	public QVKCSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> rowItems, HashMap<String, String> labelNamesMap, 
			String jsonString, Typeface typeFace) {

		super(activity, R.layout.kc_recent_view_layout, rowItems);
		this.activity = activity;
		this.rowLayout = R.layout.kc_recent_view_layout;
		this.kcResultList = rowItems;
		this.labelNamesMap = labelNamesMap;
		this.jsonString = jsonString;
		this.typeFace = typeFace;
		// A stored IS_HIDE_SUMMARY value wins in both branches; the feature check changes only the
		// default used when the key is absent, true otherwise and false for that client.
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", true);
		if ( AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT") ) {
			showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", false);
		}
		// initBrandPropertiesObject must run before initBranding, which reads the brand object it
		// sets; in the other order the defaults would stay in place.
		inflater = activity.getLayoutInflater();
		initBrandPropertiesObject();
		initBranding();
	}
	
	public void updateResults(ArrayList<HomeList> rowItems) {
		this.kcResultList = rowItems;
		notifyDataSetChanged();
	}
	public void updateShowSummary(boolean showHideSummay) {
		this.showSummary = showHideSummay;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a crash.
		return kcResultList != null ? kcResultList.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Typeface and line settings are applied only when a row is first inflated; a recycled row
		// keeps them and gets its holder back from the tag.
		final ViewHolder viewHolder;
		if(convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.resultsTitleIcon = (TextView) convertView.findViewById(R.id.kcRecentTitleIcon);
			viewHolder.resultsTitleIcon.setTypeface(typeFace);
			viewHolder.resultsTitleTxt = (TextView) convertView.findViewById(R.id.kcRecentTitle);
			viewHolder.resultsTitleTxt.setVisibility(View.VISIBLE);
			viewHolder.resultsDetailsTxt = (TextView) convertView
					.findViewById(R.id.kcRecentText);
			// Lets the details text wrap to at most two lines.
			viewHolder.resultsDetailsTxt.setSingleLine(false);
			viewHolder.resultsDetailsTxt.setMaxLines(2);
			convertView.setTag(viewHolder);                                                                                      //setting view holder
		} else {//reusing a recycled row
			viewHolder = (ViewHolder) convertView.getTag();                                                                     //getting view holder
		}

		// Runs on every bind, new or recycled, so text and styling always match the current
		// position.
		generateRow(viewHolder, position);
		applyBranding(viewHolder);
		return convertView;
	}
	/**
	 * For one row, it parses the display keys, clears the three texts so a recycled row shows no
	 * stale values, then sets the icon from contentType. Header keys set the title and body keys
	 * set the details. Every matching key with a non-null value overwrites the previous one, so
	 * the last such key in list order wins: with header keys [title, name] and both attributes
	 * present, the title shows name's value.
	 */
	private void generateRow(ViewHolder viewHolder, int position) {
		if (showSummary) {
		}
		if ( AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT") ) {
			viewHolder.resultsTitleIcon.setVisibility(View.GONE);
		}
		final Gson gson = new Gson(); 
		DisplayKeys displaykeys=gson.fromJson(jsonString, DisplayKeys.class);

		List<Key> headerList = displaykeys.getHeader();
		List<Key> bodyList=displaykeys.getBody();
		List<Key> footerList=displaykeys.getFooter();
		Attributes[] attributes = kcResultList.get(position).getAttributes();
		viewHolder.resultsTitleIcon.setText("");
		viewHolder.resultsTitleTxt.setText("");
		viewHolder.resultsDetailsTxt.setText("");
		String contentType = null;
		// Only the first contentType attribute is used; the search stops there.
		for (int i = 0; i < attributes.length; i++) {
			// getting contenttype value for icon
			if (attributes[i].getName().equalsIgnoreCase("contentType")) {
				contentType = attributes[i].getValue();
				break;
			}
		}
		// With no contentType attribute the icon text is left blank. An unknown type gets the
		// HTML icon.
		if (contentType != null) {
			// Both "pdf" and "application/pdf" get the PDF icon.
			switch (contentType) {
			case "pdf":
				viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
				break;
			case "application/pdf":
				viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
				break;
			case "text/html":
				viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
				break;
			case "video":
				viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
				break;
			default:
				viewHolder.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
				break;
			}
		}
		// Collected only under the additional-title feature; the first non-null addlTitle_string
		// attribute is used.
		Spanned addlTitlestring = null;
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
			for (int i = 0; i < attributes.length; i++) {
				if (attributes[i].getName().equalsIgnoreCase("addlTitle_string") && attributes[i].getValue() != null) {
					addlTitlestring = Html.fromHtml(attributes[i].getValue());
					break;
				}
			}
		}
		for(int i=0;i<headerList.size();i++){
				for(int j=0;j<attributes.length;j++)
					if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
						if (attributes[j].getValue() != null) {
							final Spanned resultsString = Html.fromHtml(attributes[j].getValue());
							if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
							    if (addlTitlestring != null)	{
							    	// Concatenating two Spanned values with strings produces a
							    	// plain String, so any HTML styling in the title is lost here,
							    	// for example "Manual - Rev B".
							    	viewHolder.resultsTitleTxt.setText(resultsString + " - " + addlTitlestring);
							    } else viewHolder.resultsTitleTxt.setText(resultsString);
							} else
							viewHolder.resultsTitleTxt.setText(resultsString);
						}
					    // Leaves only the attribute scan for this header key; the outer loop goes
					    // on to the next key.
					    break;
				}
			}
			// Under the additional-title feature the details come only from the description
			// attribute, and body keys are ignored.
			if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
				for (int j = 0; j < attributes.length; j++) {
					if (attributes[j].getName().equalsIgnoreCase("description")) {
						if (attributes[j].getValue() != null) {
							final Spanned resultsString = Html.fromHtml(attributes[j].getValue());
							viewHolder.resultsDetailsTxt.setText(resultsString);
						}
						break;}
				}
			} else {
				// Without the feature, the last body key whose attribute has a non-null value
				// decides the details text.
				for (int i = 0; i < bodyList.size(); i++) {
					for (int j = 0; j < attributes.length; j++)
						if (bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
							if (attributes[j].getValue() != null) {
								final Spanned resultsString = Html
										.fromHtml(attributes[j].getValue());
								viewHolder.resultsDetailsTxt.setText(resultsString);
							}
							break;
						}
				}
			}

			// Builds a footer such as "PDF | 2MB | " from the matching values; values that are
			// exactly one space are skipped, but empty strings are not. Trimming gives "PDF | 2MB
			// |", and dropping the last character leaves "PDF | 2MB ".
			String txtResult = "";

			for(int i=0;i<footerList.size();i++)
				for(int j=0;j<attributes.length;j++)
					if(footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
						if(attributes[j].getValue() != null && !attributes[j].getValue().equalsIgnoreCase(" "))
							txtResult=txtResult+attributes[j].getValue()+" | ";
						break;
					}
			if (txtResult != null && !txtResult.trim().equalsIgnoreCase(""))
				txtResult=txtResult.trim().substring(0,txtResult.trim().length()-1);

	}
	/**
	 * Builds a header, body and footer map of label to attribute value for one result. Header and
	 * footer use HashMap, so their order is lost, while body uses LinkedHashMap and keeps body key
	 * order. Two keys with the same label overwrite each other. The result is printed and stored
	 * in a local SearchCardData.
	 */
	private void populateRow(View v, final int position) {
		LinearLayout mainStep = (LinearLayout)v.findViewById(R.id.mainHomeListLayout);
		v.findViewById(R.id.lower_view_in_search);

		final Gson gson = new Gson(); 

		DisplayKeys displaykeys=gson.fromJson(jsonString, DisplayKeys.class);

		List<Key> headerList = displaykeys.getHeader();
		List<Key> bodyList=displaykeys.getBody();
		List<Key> footerList=displaykeys.getFooter();

		SearchCardData searchCarData=new SearchCardData();
		Map<String,Map<String,String>> cardData=new HashMap<String,Map<String,String>>();
		Map<String,String> headerData=new HashMap<String,String>();
		Map<String,String> bodyData=new LinkedHashMap<String,String>();
		Map<String,String> footerData=new HashMap<String,String>();
		Attributes[] attributes = kcResultList.get(position).getAttributes();
		for(int k=0;k<attributes.length;k++){
			//getting contenttype value for icon
			if(attributes[k].getName().equalsIgnoreCase("contentType")){
				String contentType=attributes[k].getValue();
				break;
			}
		}
		for(int i=0;i<headerList.size();i++){
			for(int j=0;j<attributes.length;j++)
				if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					headerData.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
					break;
				}
		}
		for(int i=0;i<bodyList.size();i++){
			for(int j=0;j<attributes.length;j++)
				if(bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
					break;
				}
		}
		for(int i=0;i<footerList.size();i++)
			for(int j=0;j<attributes.length;j++)
				if(footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					footerData.put(labelNamesMap.get(footerList.get(i).getKey()),attributes[j].getValue());
					break;
				}
		cardData.put(SP_LABEL_HEADER, headerData);
		cardData.put(SP_LABEL_BODY, bodyData);
		cardData.put(SP_LABEL_FOOTER, footerData);
		System.out.print(cardData);
		searchCarData.setCardData(cardData);

	}    
	/**
	 * Looks up brand properties by class name and falls back to a new default object, so
	 * initBranding never sees null.
	 */
	private void initBrandPropertiesObject() {
		mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) ChannelConnectActivity
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");
		if (mzKCBrandProperties == null) {
			mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
		}
	}

	/**
	 * Each brand property replaces its default only when it is neither null nor empty.
	 */
	private void initBranding() {
		if (mzKCBrandProperties.getResultTitleIconColor() != null
				&& !mzKCBrandProperties.getResultTitleIconColor().equals("")) {
			titleIconColor = mzKCBrandProperties.getResultTitleIconColor();
		}

		if (mzKCBrandProperties.getResultTitleIconSize() != null
				&& !mzKCBrandProperties.getResultTitleIconSize().equals("")) {
			titleIconSize = mzKCBrandProperties.getResultTitleIconSize();
		}
		if (mzKCBrandProperties.getResultTitleLabelColor() != null
				&& !mzKCBrandProperties.getResultTitleLabelColor().equals("")) {
			titleColor = mzKCBrandProperties.getResultTitleLabelColor();
		}

		if (mzKCBrandProperties.getResultTitleLabelSize() != null
				&& !mzKCBrandProperties.getResultTitleLabelSize().equals("")) {
			titleSize = mzKCBrandProperties.getResultTitleLabelSize();
		}

		if (mzKCBrandProperties.getResultSummaryLabelColor() != null
				&& !mzKCBrandProperties.getResultSummaryLabelColor().equals("")) {
			summaryTxtColor = mzKCBrandProperties.getResultSummaryLabelColor();
		}
		if (mzKCBrandProperties.getResultSummaryLabelSize() != null
				&& !mzKCBrandProperties.getResultSummaryLabelSize().equals("")) {
			summaryTxtSize = mzKCBrandProperties.getResultSummaryLabelSize();
		}

		if (mzKCBrandProperties.getResultDetailsLabelColor() != null
				&& !mzKCBrandProperties.getResultDetailsLabelColor().equals("")) {
			detailsTxtColor = mzKCBrandProperties.getResultDetailsLabelColor();
		}
		if (mzKCBrandProperties.getResultDetailsLabelSize() != null
				&& !mzKCBrandProperties.getResultDetailsLabelSize().equals("")) {
			detailsTxtSize = mzKCBrandProperties.getResultDetailsLabelSize();
		}

	}
	/**
	 * Holds one row's views, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView resultsTitleIcon;
		TextView resultsTitleTxt;
		TextView resultsSummaryTxt;
		TextView resultsDetailsTxt;
	}
	
	/**
	 * Icon and title colours come from a colour resource, while the details colour comes from the
	 * brand string through Color.parseColor, which throws on an unknown format. Sizes go to
	 * setTextSize(float), which takes scaled pixels.
	 */
	public void applyBranding(ViewHolder viewHolder) {
		viewHolder.resultsTitleIcon.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		viewHolder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
		viewHolder.resultsTitleTxt.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		viewHolder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));
		viewHolder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
		viewHolder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));
	}


}
