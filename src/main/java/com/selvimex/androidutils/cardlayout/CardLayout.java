/*
 * Builds Android card views in code from a SearchCardData whose getCardData map holds named
 * sections: header, body and footer for inbox and search cards, main and sub for lookup cards,
 * each a map from label to display text. Most builders walk a section's keys from last to first,
 * turn each entry into TextViews styled with brand colors and sizes from an optional properties
 * object or hard-coded fallbacks, and stack header, body and footer in a vertical LinearLayout
 * that is returned to the caller. Status strings pick colors through setStatusColor,
 * getTextviewTxtColor or inline switches, and glyphs come from string resources drawn in a font
 * loaded from the assets folder. Builders store the Activity and brand properties in fields that
 * helpers such as setSyncImage and getTextviewTxtColor read afterwards, and textViewParams0 and
 * textViewParams3 keep header layout params between calls, so one instance carries state from one
 * card to the next.
 */
package com.selvimex.androidutils.cardlayout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CardItemClickInfo;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.GenericInboxCardItem;
import models.GenericInboxCardObj;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardLayout {

	/**
	 * Shared by every instance; setLayoutBgColor, setTextColorToTextViewText and
	 * setFontSizeToTextView log malformed colors and sizes here instead of letting the exception
	 * reach the builder.
	 */
	protected static Logger logger = LoggerFactory.getLogger(CardLayout.class);
	/**
	 * Section keys the lookup builders read from getCardData: "main" holds the prominent values
	 * and "sub" the values shown smaller beneath them.
	 */
	public final String LABEL_MAIN = "main";
	public final String LABEL_SUB = "sub";
	public final String LABEL_IMG = "img";
	public final String LABEL_STRING = "string";
	/**
	 * Stored by the two branded getLookUpCardLayout overloads; those methods read colors and sizes
	 * straight from their parameter, so a null argument fails at its first getter.
	 */
	MZLookUpSearchCardProperties mzLookUpSearchCardProperties;
	/**
	 * Sizes are in scaled pixels, because TextView.setTextSize(float) takes sp; both are used only
	 * by the unbranded lookup card.
	 */
	public final float TEXT_SIZE_MAIN = 20.0f;
	public final float TEXT_SIZE_SUB = 14.0f;
	/**
	 * Set by each builder before it builds; setSyncImage, changeBrandIcon, getTextviewTxtColor and
	 * the warranty body and footer helpers read resources through this field rather than a
	 * parameter, so they depend on a builder having run first.
	 */
	public Activity activity;
	/**
	 * Brand overrides for inbox and content cards; null makes every view fall back to hard-coded
	 * defaults. The Inventory branch of getLookUpCardLayout and getTextviewTxtColor read whatever
	 * the last getCardLayout or getKCCardLayout call left here.
	 */
	public MZGlobalSearchCardBrandProperties mzBrandProps;
	/**
	 * Params of the index-0 header view, pinned to the right edge of the RelativeLayout headers;
	 * recreated whenever a card reaches index 0.
	 */
	public RelativeLayout.LayoutParams textViewParams0;
	/**
	 * Params shared by the download glyph and its progress bar. Being a field, it survives between
	 * calls, so when a card has no download key the LEFT_OF rule added at index 0 lands on params
	 * left over from an earlier card.
	 */
	public RelativeLayout.LayoutParams textViewParams3;
	/**
	 * Section keys for inbox, content, warranty, parts catalog and schematics cards.
	 */
	public final String LABEL_HEADER = "header";
	public final String LABEL_BODY = "body";
	public final String LABEL_FOOTER = "footer";
	/**
	 * Fixed view id given to each RelativeLayout header built by the getCardLayout overloads.
	 */
	public final int ID_HEADER_LAYOUT = 100;
	/**
	 * Asset path of the font the builders load with Typeface.createFromAsset for their glyph
	 * views; each call loads it again.
	 */
	public final String LOCATION_FONTS_CCMIZE_TTF = "fonts/ccmize.ttf";

	/**
	 * Fills the inflated inbox header template from the header section and returns its inbx_ll
	 * child rather than the inflated root. Keys are visited from last to first: lockedBy shows a
	 * lock glyph when entity locking is enabled, master_Download_Offline picks the done or pending
	 * download glyph, four id labels fill the record id view, syncReady is skipped, and any other
	 * key overwrites the status text. Because lower indexes are written later, the earliest
	 * unmatched key in map order wins; for keys [Status, Priority, Id] the status view ends with
	 * the Status value, not Priority. The header map must be non-null, since its key set is copied
	 * unconditionally.
	 */
	public LinearLayout getHeaderLayout(Activity activity, SearchCardData
			searchCardData, String status,String sbSrc) {
		LinearLayout headerLayout = null;
		View header = activity.getLayoutInflater().inflate(R.layout.inbox_card_header_layout, null, false);
		
		if(header != null){
			
			TextView txt_recordId = null;
			TextView txt_status = null;
			TextView txt_lock = null;
			TextView view = null;
			TextView txt_download = null;
			View lineViewStatusLayout = null;
			
			txt_recordId = (TextView) header.findViewById(R.id.inbx_recordId);
			txt_status = (TextView) header.findViewById(R.id.inbx_status);
			txt_lock = (TextView)header.findViewById(R.id.inbx_lock);
			view = (TextView)header.findViewById(R.id.inbx_severity);
			txt_download = (TextView)header.findViewById(R.id.inbx_download);
			lineViewStatusLayout = header.findViewById(R.id.inbx_view);
			headerLayout = (LinearLayout)header.findViewById(R.id.inbx_ll);
			// For partner-360 searches under one particular client setting, the record id view is
			// removed from layout; its text is still filled in by the loop below.
			if(sbSrc != null && sbSrc.equalsIgnoreCase("SB_PARTNER360") &&  Utils.getInstance().isAClient("weber")){
				txt_recordId.setVisibility(View.GONE);
			}

			// Must be stored before setSyncImage runs in the loop, since that helper reads
			// resources through this field.
			this.activity = activity;
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
			Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
	
			// The cast a few lines down requires this drawable to inflate as a GradientDrawable,
			// whose fill color can then be changed.
			lineViewStatusLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);
			Map headerDataMap = cardDataMap.get(LABEL_HEADER);
	
			GradientDrawable bgShape = (GradientDrawable) lineViewStatusLayout.getBackground();
	
			// A non-null status is mapped to a color for both the shape and the strip view; null
			// uses status_default_color for both.
			if(status!=null){
				setStatusColor(activity, status, bgShape, lineViewStatusLayout);
			}else{
				bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));
				lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));
			}
	
			// Any header data turns the shape white after the status color was applied.
			if (headerDataMap != null && headerDataMap.size() > 0 ) {
	
				bgShape.setColor(activity.getResources().getColor(R.color.white));
			}
	
			// Precondition: the header section must exist, as a null map throws
			// NullPointerException at keySet.
			List<String> keyList = new ArrayList<>(headerDataMap.keySet());
	
	
			// Reverse walk: the last key in map order is handled first and index 0 last, so for
			// views written by several keys the lowest index is the value that remains.
			for (int i = keyList.size() - 1; i >= 0; i--) {
				String text = (String)headerDataMap.get(keyList.get(i));
				
				
				// The lock glyph needs both the ENABLE_ENTITY_LOCK feature and a non-null lockedBy
				// value; with the feature on and a null value the view keeps its template text,
				// and with the feature off the text is cleared.
				if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("lockedBy"))) {
					
					if(AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_ENTITY_LOCK"))
					{
						if(text!=null)
						{
							txt_lock.setTypeface(typeFace);
							txt_lock.setText(activity.getResources().getString(R.string.entity_lock_icon));
						}
					}
					else
					{
						txt_lock.setText("");
					}
					
				}else	if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))) {
					
					
					txt_download.setTypeface(typeFace);
					
					// The value must be non-null here; only a case-insensitive "true" picks the
					// done glyph. The raw value is kept as the tag for the color check further
					// down.
					if(((String)headerDataMap.get(keyList.get(i))).equalsIgnoreCase("true"))
					{
						txt_download.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
					}else
					{
						txt_download.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
					}
					txt_download.setTag((String)headerDataMap.get(keyList.get(i)));
				}
				else if(keyList.get(i) != null && (keyList.get(i).equalsIgnoreCase("recordId") || keyList.get(i).equalsIgnoreCase("Id") ||  keyList.get(i).equalsIgnoreCase("Inspection #")
						|| keyList.get(i).equalsIgnoreCase("Form #") ) ){

					txt_recordId.setText((String)headerDataMap.get(keyList.get(i)));

				}
				
				else if(keyList.get(i)!=null && keyList.get(i).equals("syncReady")) {
					
				}else {
					// Every key not matched above, status included, lands in the same view, so the
					// last write in the reverse walk decides what is shown.
					txt_status.setText((String)headerDataMap.get(keyList.get(i)));
					
				}
			
				// These download-styling steps sit inside the loop and run once per key. The tag
				// they check is set only when master_Download_Offline is visited, so while that
				// key is absent or still ahead in the reverse walk the glyph stays dark gray.
				setFontSizeToTextView(txt_download, "24.0");
				
				if(txt_download.getTag() != null && txt_download.getTag().equals("true"))
				{
					txt_download.setTextColor(activity.getResources().getColor(R.color.download_complete));
				}						
				else
				{
					txt_download.setTextColor(activity.getResources().getColor(R.color.dark_gray));
				}
				
				// Runs after the color step so that a syncReady value of "true" replaces both the
				// glyph and the color just chosen.
				setSyncImage(headerDataMap, keyList, txt_download);
			}
	
	
		}

		return headerLayout;
		
	}
	
	
	/**
	 * Builds a full inbox card: header, body rows and footer stacked in a vertical LinearLayout
	 * with 15 px side and 7 px vertical margins. With the CUSTOMED_INBX_CARD_HEADER feature the
	 * header comes from getHeaderLayout; otherwise a RelativeLayout header is built here, with the
	 * index-0 value pinned right, the download glyph to its left and other values anchored by id.
	 * The header and body sections must be non-null; a null or empty footer leaves the footer
	 * layout empty, and sbSrc only reaches getHeaderLayout.
	 */
	public LinearLayout getCardLayout(Activity activity, SearchCardData
			searchCardData, MZGlobalSearchCardBrandProperties mzBrandProps, String status, String sbSrc) {

		// Stored before anything else: setSyncImage and getTextviewTxtColor read these fields
		// during the header loop.
		this.mzBrandProps = mzBrandProps;
		this.activity = activity;
		// Loaded on every call; the same typeface draws the lock, download and footer glyphs.
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
		Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();

		
		Map headerDataMap = cardDataMap.get(LABEL_HEADER);
		Map bodyDataMap = cardDataMap.get(LABEL_BODY);
		Map footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        // Feature switch between the template header and the header assembled in code below; the
        // body and footer that follow are the same in both cases.
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "CUSTOMED_INBX_CARD_HEADER"))
		{
			mainLayout.addView(getHeaderLayout(activity, searchCardData, status,sbSrc));
		}
		else
		{

			RelativeLayout headerLayout = new RelativeLayout(activity);
			headerLayout.setId(ID_HEADER_LAYOUT);
			LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			headerLayout.setLayoutParams(headerLayoutParams);
			// Rounded-top background behind the header; cast to GradientDrawable on the next line
			// so its fill color can be changed.
			headerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);
	
			GradientDrawable bgShape = (GradientDrawable) headerLayout.getBackground();
	 
	
			// A 10 px tall strip that carries the status color; it is added to the header only
			// when the header section has entries.
			View lineViewStatusLayout = new View(activity);
			LinearLayout.LayoutParams lineViewStatusParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					10);
			lineViewStatusParams.setMargins(0, 0, 0, 0);
			lineViewStatusLayout.setLayoutParams(lineViewStatusParams);
	
			
			// setStatusColor colors both the shape and the strip; a null status uses
			// status_default_color for both.
			if(status!=null){
	
				setStatusColor(activity, status, bgShape, lineViewStatusLayout);
	
			}else{
				bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));
				lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));
			}
	
			// With header data the shape is set to white after setStatusColor colored it, so the
			// status color remains only on the strip, which is added only in this case.
			if (headerDataMap != null && headerDataMap.size() > 0 ) {
	
				bgShape.setColor(activity.getResources().getColor(R.color.white));
	
				headerLayout.addView(lineViewStatusLayout);
			}
			// The header section must be non-null here as well; keySet is called on it even when
			// the emptiness check above failed.
			List<String> keyList = new ArrayList<>(headerDataMap.keySet());
	
	
			// Reverse walk, as in getHeaderLayout: index 0 is handled last. Each pass creates a
			// TextView and a small ProgressBar, but the bar is added to the header only for the
			// download key.
			for (int i = keyList.size() - 1; i >= 0; i--) {
	
				TextView textView = new TextView(activity);
				
				ProgressBar progressBar = new ProgressBar(activity,null,android.R.attr.progressBarStyleSmall);
				
				String text = (String)headerDataMap.get(keyList.get(i));
				
				
				
				if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("lockedBy"))) {
					
					// setId(i) is what the view at index i + 1, handled just before this one,
					// refers to in its RIGHT_OF i - 1 rule; RelativeLayout resolves such anchors
					// when it lays out, not when views are added.
					textView.setId(i);
					if(AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_ENTITY_LOCK"))
					{
						if(text!=null)
						{
							textView.setTypeface(typeFace);
							textView.setText(activity.getResources().getString(R.string.entity_lock_icon));
						}
					}
					else
					{
						textView.setText("");
					}
					
				}else	if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))) {
					
					// The color step near the end of the loop recognises the download view by this
					// id.
					textView.setId(R.id.inbx_download);
					textView.setTypeface(typeFace);
					
					// The value must be non-null; only a case-insensitive "true" selects the done
					// glyph.
					if(((String)headerDataMap.get(keyList.get(i))).equalsIgnoreCase("true"))
					{
						textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
					}
					else
					{
						textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
					}
					
					// The raw value becomes the tag, which the color step later compares with
					// "true" to pick the completed or dark gray color.
					textView.setTag((String)headerDataMap.get(keyList.get(i)));
					
					// The bar gets a fixed id and starts GONE, so it takes no space beside the
					// glyph until something makes it visible.
					progressBar.setId(R.id.inbx_dwld_progress);
					progressBar.setVisibility(View.GONE);
						
				}else if(keyList.get(i) != null && i == 0) {
					textView.setId(R.id.card_status);
					textView.setText((String)headerDataMap.get(keyList.get(i)));
	
				}else	if(keyList.get(i)!=null && keyList.get(i).equals("syncReady")) {
					
	
				}else {
					textView.setId(i);
					textView.setText((String)headerDataMap.get(keyList.get(i)));
	
				}
				
				// Under this client-specific feature the color comes from getTextviewTxtColor,
				// which reads the mzBrandProps field stored at the top of this method.
				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")){
					textView.setTextColor(getTextviewTxtColor(status));
					
				}
				else{
					
				// Otherwise the brand product-number color is used, or white when no brand color
				// is set.
				if(mzBrandProps!=null && mzBrandProps.getProductNoTextColor()!=null)
				{
					setTextColorToTextViewText(textView, mzBrandProps.getProductNoTextColor());
	
				}else{
					setTextColorToTextViewText(textView, "#FFFFFF");
	
				}
				}
				
				// Brand product-number size, or 16 sp; the download glyph is enlarged to 24 sp
				// further down.
				if(mzBrandProps!=null && mzBrandProps.getProductNoTextSize()!=null)
				{
					setFontSizeToTextView(textView, mzBrandProps.getProductNoTextSize());
	
				}else{
					setFontSizeToTextView(textView, "16.0");
	
				}
	
				// Index 0 is pinned to the parent's right edge and centered vertically, with extra
				// right padding.
				if (i == 0) {
					
					textViewParams0 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams0.setMargins(10, 10, 10, 10);
					textViewParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textViewParams0.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams0);
					textView.setPadding(10, 10, 15, 10);
					// If download params exist, they are told again to sit LEFT_OF card_status;
					// since textViewParams3 is a field, these may be params from an earlier card
					// when this card has no download key.
					if(textViewParams3!=null){
						textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
						
					}
				}
				else if(keyList.get(i)!=null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))
				{
					textViewParams3 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams3.setMargins(10, 10, 10, 10);
					textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
					textViewParams3.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams3);
					textView.setPadding(10, 10, 15, 10);
					
					// Adding the bar here, before the glyph is added at the end of the pass, puts
					// the glyph above it in drawing order.
					progressBar.setLayoutParams(textViewParams3);
					progressBar.setPadding(10, 10, 15, 10);
					headerLayout.addView(progressBar);
				}
				else {
					// Every other view sits right of the view whose id is i - 1 and is kept to one
					// line. Example: for keys [Status, Priority, lockedBy], lockedBy gets id 2 and
					// RIGHT_OF 1, and Priority gets id 1 and RIGHT_OF 0.
					RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.setMargins(10, 10, 10, 10);
					textViewParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
					textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams);
					textView.setPadding(15, 10, 10, 10);
					textView.setSingleLine(true);
	
				}
				
				// Applied to every header view, this replaces the brand, status-based or fallback
				// color chosen above; only the download glyph is recolored after it.
				textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));
				
				// Download glyph only: 24 sp, download_complete color when the stored value is
				// "true" and dark gray otherwise, after which setSyncImage may swap in the sync
				// glyph and color.
				if(textView.getId()==R.id.inbx_download)
				{	
					setFontSizeToTextView(textView, "24.0");
					
					// The tag was set in the download branch of this same pass, so it is non-null
					// here.
					if(textView.getTag().equals("true"))
					{
						textView.setTextColor(activity.getResources().getColor(R.color.download_complete));
					}						
					else
					{
						textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));
					}
					
					setSyncImage(headerDataMap, keyList, textView);	
					textView.setTypeface(typeFace);
				}
				
				
				// Views are added in reverse key order; their position comes from the rules set
				// above.
				headerLayout.addView(textView);
			}
            mainLayout.addView(headerLayout);
		}

		// Body rows stack vertically; the gray starting background is replaced with plain white
		// near the end of the method.
		LinearLayout bodyLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
		bodyLayout.setLayoutParams(bodyLayoutParams);

		// A 3 px divider is always the body's first child, whichever header was used.
		View lineViewHeaderLayout = new View(activity);
		LinearLayout.LayoutParams lineViewHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lineViewHeaderParams.setMargins(0, 5, 0, 5);
		lineViewHeaderLayout.setLayoutParams(lineViewHeaderParams);
		lineViewHeaderLayout.setBackgroundColor(activity.getResources().getColor(R.color.disabled_text_color));

		bodyLayout.addView(lineViewHeaderLayout);

		// One params object with width 0 and weight 1 is shared by both cells of every row, so the
		// label and value columns each take half the row width after the 10 px left margin.
		LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		textViewParams1.setMargins(10, 5, 0, 5);

		// The body section must be non-null; an empty map yields only the divider.
		List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());
		// Reverse walk: the last body key becomes the top row.
		for (int i = bodyKeyList.size()-1; i >=0; i--) {

			LinearLayout bodyRowLayout =new LinearLayout(activity);
			bodyRowLayout.setId(i);
			LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

			TextView textView1 = new TextView(activity);
			// The label shows the key exactly as stored, null included.
			textView1.setText(bodyKeyList.get(i));
			textView1.setLayoutParams(textViewParams1);
			// The first row added (last key) gets 14 px top padding and the last row added (first
			// key) 14 px bottom, middle rows 7 on both sides; a single row takes the first case,
			// 14 top and 7 bottom.
			if(i==bodyKeyList.size()-1)
				textView1.setPadding(15, 14, 0, 7);
			else if(i==0)
				textView1.setPadding(15, 7, 0, 14);
			else
				textView1.setPadding(15, 7, 0, 7);
			bodyRowLayout.addView(textView1);

			//branding
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextColor()!=null)
			{
				setTextColorToTextViewText(textView1, mzBrandProps.getProductModelTextColor());
			}
			else{
				setTextColorToTextViewText(textView1, "#95979A");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextSize()!=null)
			{
				setFontSizeToTextView(textView1, mzBrandProps.getProductModelTextSize());
			}
			else{
				setFontSizeToTextView(textView1, "14.0");
			}

			TextView textView2 = new TextView(activity);
			
			String tempBodyKey = "";
			
			// The value is fetched with the trimmed key while the label shows the key untrimmed: a
			// stored key " Model " is displayed with its spaces but looked up as "Model", so its
			// value appears only if the map also holds that trimmed key. A null or blank key shows
			// an empty value.
			if(bodyKeyList.get(i)!=null )
				tempBodyKey =bodyKeyList.get(i).toString();
			
			if(!tempBodyKey.trim().equalsIgnoreCase(""))
			{
				textView2.setText((String)bodyDataMap.get(tempBodyKey.trim()));
			}
			else{
				textView2.setText(""); 
			}
			
			textView2.setLayoutParams(textViewParams1);
			if(i==bodyKeyList.size()-1)
				textView2.setPadding(0, 14, 15, 7);
			else if(i==0)
				textView2.setPadding(0, 7, 15, 14);
			else
				textView2.setPadding(0, 7, 15, 7);

			
			// Values are bold and may wrap to two lines.
			textView2.setTypeface(null,Typeface.BOLD);
			textView2.setMaxLines(2);
			
			// With this feature the value is cut to one line ending in an ellipsis.
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE"))
			{
				textView2.setEllipsize(TextUtils.TruncateAt.END);
				textView2.setMaxLines(1);
			}
			bodyRowLayout.addView(textView2);


			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
			{
				setTextColorToTextViewText(textView2, mzBrandProps.getProductModelValueTextColor());
			}
			else{
				setTextColorToTextViewText(textView2, "#5C5E60");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextSize()!=null)
			{
				setFontSizeToTextView(textView2, mzBrandProps.getProductModelValueTextSize());
			}
			else{
				setFontSizeToTextView(textView2, "14.0");
			}
			bodyLayout.addView(bodyRowLayout);
		}

		// Without a footer section the body takes the rounded-bottom drawable, though the
		// setBackgroundColor call near the end replaces it with plain white.
		if (footerDataMap == null) {
			bodyLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
		}

		// The divider between body and footer is drawn only for a non-empty footer.
		if(footerDataMap!=null && footerDataMap.size()>0)
		{
			View lineViewLayout = new View(activity);
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 3);
			lineViewParams.setMargins(0, 5, 0, 5);
			lineViewLayout.setLayoutParams(lineViewParams);
			lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));

			bodyLayout.addView(lineViewLayout);
		}
		// The footer layout is created and added to the card even when empty, so the card always
		// ends with body then footer.
		LinearLayout footerLayout = new LinearLayout(activity);
		if(footerDataMap!=null && footerDataMap.size()>0) {
			LinearLayout.LayoutParams footerLayoutParams;
			// With FEATURE_HIDE_CALENDER_ICON_ON_CARD the footer shows each key's text instead of
			// a glyph and the footer takes weight 2; otherwise it wraps its content.
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			}
			else
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			
			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
			footerLayout.setLayoutParams(footerLayoutParams);

			LinearLayout.LayoutParams textViewParams2,imgParams;
			
			// Hidden-glyph mode gives the label and value cells width 0 and weight 1 each, so
			// every cell shares the row equally; the default mode wraps each cell with 15 and 20
			// px left margins.
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				imgParams  = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				textViewParams2.setMargins(10, 5, 0, 5);
				imgParams.setMargins(10, 5, 0, 5);
			}
			else
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams2.setMargins(15, 10, 0, 10);
				imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParams.setMargins(20, 10, 0, 10);
				// The weight sum equals the number of footer entries, while the wrap-content cells
				// of this mode carry no weight.
				footerLayout.setWeightSum(footerDataMap.size());
			}
			

			// Glyph views get ids from 10 upward and value views from 0 upward.
			int idOffset = 10;

			if (footerDataMap!=null && footerDataMap.keySet() != null && footerDataMap.keySet().size() == 0) {
				footerDataMap.put("", "");
			}

			List<String> footerKeyList = new ArrayList<>(footerDataMap.keySet());
			// Reverse walk, so the last footer key is drawn first, at the left.
			for (int i = footerKeyList.size() - 1; i >= 0; i--) {

				TextView imageView = new TextView(activity);
				imageView.setLayoutParams(imgParams);
				
				// In hidden-glyph mode the key itself is the label, padded like the body rows and
				// styled with the body value color and the customer-name size.
				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
				{
					imageView.setText(footerKeyList.get(i));
					
					imageView.setPadding(10, 0, 0, 0);
					
					if(i==footerKeyList.size()-1)
						imageView.setPadding(15, 14, 0, 7);
					else if(i==0)
						imageView.setPadding(15, 7, 0, 14);
					else
						imageView.setPadding(15, 7, 0, 7);
						
					if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getProductModelValueTextColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C5E60");
					}
					if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getCustomerNameTextSize());
					}
					else{
						setFontSizeToTextView(imageView, "14.0");
					}
				}
				else
				{
					imageView.setTypeface(typeFace);
					imageView.setPadding(10, 0, 0, 0);
					
					// Keys containing "Amt" or "Amount", case-sensitive, get the amount glyph; any
					// other key, null included, gets the calendar glyph.
					if (footerKeyList.get(i) != null && (footerKeyList.get(i).contains("Amt") || footerKeyList.get(i).contains("Amount"))) {
						imageView.setText(activity.getResources().getString(R.string.ICON_AMOUNT));
					} else {
						imageView.setText(activity.getResources().getString(R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));
					}

					
					if(mzBrandProps!=null && mzBrandProps.getFontImgColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getFontImgColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C6267");
					}
					if(mzBrandProps!=null && mzBrandProps.getFontImgSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getFontImgSize());
					}
					else{
						setFontSizeToTextView(imageView, "15.0");
					}
				}
				
				imageView.setGravity(Gravity.CENTER_VERTICAL);
				// The glyph's id is offset by 10 from its value view's id.
				imageView.setId(idOffset + i);

				TextView textView = new TextView(activity);
				// Values are single-line and take the customer-name size, or 14 sp.
				textView.setText((String)footerDataMap.get(footerKeyList.get(i)));
				textView.setId(i);
				textView.setPadding(0, 8, 0, 8);
				textView.setLayoutParams(textViewParams2);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setSingleLine();
				
				
				if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
				{
					setTextColorToTextViewText(textView, mzBrandProps.getProductModelValueTextColor());
				}
				else{
					setTextColorToTextViewText(textView, "#5C5E60");
				}
				if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
				{
					setFontSizeToTextView(textView, mzBrandProps.getCustomerNameTextSize());
				}
				else{
					setFontSizeToTextView(textView, "14.0");
				}
				
				// Glyph and value are added as a pair, so footer keys [Date, Amount] read: amount
				// glyph, amount value, calendar glyph, date value.
				footerLayout.addView(imageView);
				footerLayout.addView(textView);
			}
		}

		// The card fills its parent with 15 px side and 7 px vertical margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(15, 7, 15, 7);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);
		// Body and footer are forced to plain white, replacing any drawable set on them earlier in
		// the method.
		bodyLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		mainLayout.addView(bodyLayout);
		mainLayout.addView(footerLayout);

		return mainLayout;
	}
	
	/**
	 * Scans every key for syncReady, matched ignoring case; when its value equals exactly "true",
	 * the given view shows the sync glyph in color_download_sync, and otherwise the view is left
	 * unchanged. Reads resources through the activity field, so a builder must have stored it
	 * first; a null map is tolerated, a null key list is not.
	 */
	public void setSyncImage( Map headerDataMap, List<String> keyList, TextView txt_download)
	{
		for(String key : keyList)
		{
			if(key!=null && key.equalsIgnoreCase("syncReady")) {
				if(headerDataMap!=null && headerDataMap.get(key)!=null && headerDataMap.get(key).equals("true")) {
					txt_download.setTextColor(activity.getResources().getColor(R.color.color_download_sync));
					txt_download.setText(activity.getResources().getString(R.string.download_sync_icon));
				}
			}
		}
		
	}

	/**
	 * Builds the same three-part card as the sbSrc overload, but always builds the RelativeLayout
	 * header, always adds the status strip, and colors header text from the brand setting or white
	 * without the client-specific branch. Its footer block runs for any non-null footer, so an
	 * empty footer map still gets a divider and receives a blank entry. The header and body
	 * sections must be non-null.
	 */
	public LinearLayout getCardLayout(Activity activity, SearchCardData
			searchCardData, MZGlobalSearchCardBrandProperties mzBrandProps,String status, boolean isFromDyUi) {

		this.mzBrandProps = mzBrandProps;
		this.activity = activity;
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
		Map<String, Map<String, String>> cardDataMap = searchCardData
				.getCardData();

		Map headerDataMap = cardDataMap.get(LABEL_HEADER);
		Map bodyDataMap = cardDataMap.get(LABEL_BODY);
		Map footerDataMap = cardDataMap.get(LABEL_FOOTER);

		LinearLayout mainLayout = new LinearLayout(activity);

		// Unlike the sbSrc overload, no feature switch offers the template header here.
		RelativeLayout headerLayout = new RelativeLayout(activity);
		headerLayout.setId(ID_HEADER_LAYOUT);
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);

		GradientDrawable bgShape = (GradientDrawable) headerLayout.getBackground();
		// Fallback header text color when no brand color is set; no status changes it in this
		// overload.
		String textColor = "#FFFFFF";

		View lineViewStatusLayout = new View(activity);
		LinearLayout.LayoutParams lineViewStatusParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				10);
		// Unlike the sbSrc overload, the strip gets 5 px top and bottom margins.
		lineViewStatusParams.setMargins(0, 5, 0, 5);
		lineViewStatusLayout.setLayoutParams(lineViewStatusParams);

		// setStatusColor handles a null status itself, so no check is needed here.
		setStatusColor(activity, status, bgShape, lineViewStatusLayout);
		// The shape is reset to white right after being colored, leaving the status color only on
		// the strip, which is always added here.
		bgShape.setColor(activity.getResources().getColor(R.color.white));
		headerLayout.addView(lineViewStatusLayout);
		// The header section must be non-null, since its key set is copied without a check.
		List<String> keyList = new ArrayList<>(headerDataMap.keySet());

		// Same reverse walk, ids and anchoring as in the sbSrc overload: index 0 becomes
		// card_status pinned right unless it is the lock or download key.
		for (int i = keyList.size() - 1; i >= 0; i--) {

			TextView textView = new TextView(activity);
			ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
			String text = (String) headerDataMap.get(keyList.get(i));

			if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("lockedBy"))) {

				textView.setId(i);
				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_ENTITY_LOCK"))
				{
					if(text!=null)
					{
						textView.setTypeface(typeFace);
						textView.setText(activity.getResources().getString(R.string.entity_lock_icon));
					}
				}
				else
				{
					textView.setText("");
				}

			}else if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))) {

				textView.setId(R.id.inbx_download);
				textView.setTypeface(typeFace);

				if(((String)headerDataMap.get(keyList.get(i))).equalsIgnoreCase("true"))
				{
					textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
				}
				else
				{
					textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
				}

				textView.setTag((String)headerDataMap.get(keyList.get(i)));

				progressBar.setId(R.id.inbx_dwld_progress);
				progressBar.setVisibility(View.GONE);

			}else if(keyList.get(i) != null && i == 0) {
				textView.setId(R.id.card_status);
				textView.setText((String)headerDataMap.get(keyList.get(i)));

			}else	if(keyList.get(i)!=null && keyList.get(i).equals("syncReady")) {

			}else {
				textView.setId(i);
				textView.setText((String)headerDataMap.get(keyList.get(i)));

			}
			// Brand product-number color or the white fallback; both are replaced by the dark gray
			// set after the layout step.
			if(mzBrandProps!=null && mzBrandProps.getProductNoTextColor()!=null)
			{
				setTextColorToTextViewText(textView, mzBrandProps.getProductNoTextColor());

			}else{
				setTextColorToTextViewText(textView, textColor);

			}
			if(mzBrandProps!=null && mzBrandProps.getProductNoTextSize()!=null)
			{
				setFontSizeToTextView(textView, mzBrandProps.getProductNoTextSize());

			}else{
				setFontSizeToTextView(textView, "16.0");

			}

			if (i == 0) {
				textViewParams0 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textViewParams0.setMargins(10, 10, 10, 10);
				textViewParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				textViewParams0.addRule(RelativeLayout.CENTER_VERTICAL);
				textView.setLayoutParams(textViewParams0);
				textView.setPadding(10, 10, 15, 10);
				if(textViewParams3!=null) {
					textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);

				}
			}
			else if(keyList.get(i)!=null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))
			{
				textViewParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textViewParams3.setMargins(10, 10, 10, 10);
				textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
				textViewParams3.addRule(RelativeLayout.CENTER_VERTICAL);
				textView.setLayoutParams(textViewParams3);
				textView.setPadding(10, 10, 15, 10);

				progressBar.setLayoutParams(textViewParams3);
				progressBar.setPadding(10, 10, 15, 10);
				headerLayout.addView(progressBar);
			}
			else {
				RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textViewParams.setMargins(10, 10, 10, 10);
				textViewParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
				textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
				textView.setLayoutParams(textViewParams);
				textView.setPadding(15, 10, 10, 10);
				textView.setSingleLine(true);
			}

			// Replaces the color chosen above for every header view; only the download glyph is
			// recolored after this.
			textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));

			if(textView.getId()==R.id.inbx_download)
			{
				setFontSizeToTextView(textView, "24.0");

				if(textView.getTag().equals("true"))
				{
					textView.setTextColor(activity.getResources().getColor(R.color.download_complete));
				}
				else
				{
					textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));
				}

				// Sync state may override the download glyph, as in the other builders.
				setSyncImage(headerDataMap, keyList, textView);
			}


			headerLayout.addView(textView);
		}

		// Body construction matches the sbSrc overload except that the single-line ellipsis
		// feature is not consulted here, so values always allow two lines.
		LinearLayout bodyLayout =new LinearLayout(activity);

		LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
		bodyLayout.setLayoutParams(bodyLayoutParams);

		View lineViewHeaderLayout = new View(activity);
		LinearLayout.LayoutParams lineViewHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lineViewHeaderParams.setMargins(0, 5, 0, 5);
		lineViewHeaderLayout.setLayoutParams(lineViewHeaderParams);
		lineViewHeaderLayout.setBackgroundColor(activity.getResources().getColor(R.color.disabled_text_color));

		bodyLayout.addView(lineViewHeaderLayout);

		LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		textViewParams1.setMargins(10, 5, 0, 5);

		List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());
		for (int i = bodyKeyList.size() - 1; i >= 0; i--) {

			LinearLayout bodyRowLayout = new LinearLayout(activity);
			bodyRowLayout.setId(i);
			LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

			TextView textView1 = new TextView(activity);
			textView1.setText(bodyKeyList.get(i));
			textView1.setLayoutParams(textViewParams1);
			if(i==bodyKeyList.size()-1)
				textView1.setPadding(15, 14, 0, 7);
			else if(i==0)
				textView1.setPadding(15, 7, 0, 14);
			else
				textView1.setPadding(15, 7, 0, 7);
			bodyRowLayout.addView(textView1);

			//branding
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextColor()!=null)
			{
				setTextColorToTextViewText(textView1, mzBrandProps.getProductModelTextColor());
			}
			else{
				setTextColorToTextViewText(textView1, "#95979A");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextSize()!=null)
			{
				setFontSizeToTextView(textView1, mzBrandProps.getProductModelTextSize());
			}
			else{
				setFontSizeToTextView(textView1, "14.0");
			}

			TextView textView2 = new TextView(activity);

			String tempBodyKey = "";

			if(bodyKeyList.get(i)!=null )
				tempBodyKey =bodyKeyList.get(i).toString();

			if(!tempBodyKey.trim().equalsIgnoreCase(""))
			{
				textView2.setText((String)bodyDataMap.get(tempBodyKey.trim()));
			}
			else{
				textView2.setText("");
			}

			textView2.setLayoutParams(textViewParams1);
			if(i==bodyKeyList.size()-1)
				textView2.setPadding(0, 14, 15, 7);
			else if(i==0)
				textView2.setPadding(0, 7, 15, 14);
			else
				textView2.setPadding(0, 7, 15, 7);


			textView2.setTypeface(null,Typeface.BOLD);
			textView2.setMaxLines(2);

			bodyRowLayout.addView(textView2);


			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
			{
				setTextColorToTextViewText(textView2, mzBrandProps.getProductModelValueTextColor());
			}
			else{
				setTextColorToTextViewText(textView2, "#5C5E60");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextSize()!=null)
			{
				setFontSizeToTextView(textView2, mzBrandProps.getProductModelValueTextSize());
			}
			else{
				setFontSizeToTextView(textView2, "14.0");
			}
			bodyLayout.addView(bodyRowLayout);
		}

		// A null footer section gives the body the rounded-bottom drawable, replaced later by the
		// plain white background.
		if (footerDataMap == null) {
			bodyLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
		}

		// Any non-null footer, even an empty one, gets the divider here.
		if(footerDataMap!=null)
		{
			View lineViewLayout = new View(activity);
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 3);
			lineViewParams.setMargins(0, 5, 0, 5);
			lineViewLayout.setLayoutParams(lineViewParams);
			lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));
			lineViewLayout.setVisibility(View.VISIBLE);

			bodyLayout.addView(lineViewLayout);
		}
		// footer layout
		LinearLayout footerLayout = new LinearLayout(activity);
		// The footer block runs for any non-null footer; the glyph and weight choices match the
		// sbSrc overload.
		if(footerDataMap!=null) {
			LinearLayout.LayoutParams footerLayoutParams;
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			}
			else
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
			footerLayout.setLayoutParams(footerLayoutParams);

			LinearLayout.LayoutParams textViewParams2,imgParams;
			
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				imgParams  = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				textViewParams2.setMargins(10, 5, 0, 5);
				imgParams.setMargins(10, 5, 0, 5);
			}
			else
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams2.setMargins(15, 10, 0, 10);
				imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParams.setMargins(20, 10, 0, 10);
				footerLayout.setWeightSum(footerDataMap.size());
			}

			int idOffset = 10;

			// An empty footer map receives a blank key and value so one glyph and one empty value
			// cell are drawn; this writes into the map held by searchCardData.
			if (footerDataMap!=null && footerDataMap.keySet() != null && footerDataMap.keySet().size() == 0) {
				footerDataMap.put("", "");
			}

			List<String> footerKeyList = new ArrayList<>(footerDataMap.keySet());
			for (int i = footerKeyList.size() - 1; i >= 0; i--) {

				TextView imageView = new TextView(activity);
				imageView.setLayoutParams(imgParams);
				
				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
				{
					imageView.setText(footerKeyList.get(i));
					
					imageView.setPadding(10, 0, 0, 0);
					if(i==footerKeyList.size()-1)
						imageView.setPadding(15, 14, 0, 7);
					else if(i==0)
						imageView.setPadding(15, 7, 0, 14);
					else
						imageView.setPadding(15, 7, 0, 7);
						
					if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getProductModelValueTextColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C5E60");
					}
					
					if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getCustomerNameTextSize());
					}
					else{
						setFontSizeToTextView(imageView, "14.0");
					}
				}
				else
				{
					imageView.setTypeface(typeFace);
					imageView.setPadding(10, 0, 0, 0);
					
					// contains is called on the key directly, so footer keys must be non-null in
					// this overload.
					if(footerKeyList.get(i).contains("Amt") || footerKeyList.get(i).contains("Amount"))
						imageView.setText(activity.getResources().getString(R.string.ICON_AMOUNT));
					else
						imageView.setText(activity.getResources().getString(R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));
	
					if(mzBrandProps!=null && mzBrandProps.getFontImgColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getFontImgColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C6267");
					}
					if(mzBrandProps!=null && mzBrandProps.getFontImgSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getFontImgSize());
					}
					else{
						setFontSizeToTextView(imageView, "15.0");
					}
				}

				
				imageView.setGravity(Gravity.CENTER_VERTICAL);
				imageView.setId(idOffset + i);

				TextView textView = new TextView(activity);
				textView.setText((String)footerDataMap.get(footerKeyList.get(i)));
				textView.setId(i);
				textView.setPadding(0, 8, 0, 8);
				textView.setLayoutParams(textViewParams2);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setSingleLine();
				
				
				if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
				{
					setTextColorToTextViewText(textView, mzBrandProps.getProductModelValueTextColor());
				}
				else{
					setTextColorToTextViewText(textView, "#5C5E60");
				}
				if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
				{
					setFontSizeToTextView(textView, mzBrandProps.getCustomerNameTextSize());
				}
				else{
					setFontSizeToTextView(textView, "14.0");
				}

				footerLayout.addView(imageView);
				footerLayout.addView(textView);
			}
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(15, 7, 15, 7);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);
		// The header is added only now but still comes first, because body and footer are added
		// after it.
		mainLayout.addView(headerLayout);
		bodyLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		mainLayout.addView(bodyLayout);
		mainLayout.addView(footerLayout);

		
		return mainLayout;
	}

	/**
	 * Paints both the given shape and the strip view with the color resource mapped from status.
	 * Matching is exact and case-sensitive; an unknown or null status gets status_default_color.
	 * Several spellings share one color, such as "NeedInfo" and "Need Info", or "In_Process" and
	 * "In Process". setBackgroundColor replaces whatever background the strip had with a plain
	 * color drawable, which getNewInboxCard relies on when it reads the strip's color back.
	 */
	public void setStatusColor(Activity activity, String status, GradientDrawable bgShape, View lineViewStatusLayout) {

		// The null check is needed because a switch on a null String throws NullPointerException.
		if(status!=null){

			switch (status){
				case "Draft":
					bgShape.setColor(activity.getResources().getColor(R.color.status_draft));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_draft));

					break;
				case "NeedInfo":
					bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_need_info));

					break;
				case "Need Info":
					bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_need_info));

					break;
				case "Pending":
					bgShape.setColor(activity.getResources().getColor(R.color.status_pending));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_pending));

					break;
				case "Registered":

					bgShape.setColor(activity.getResources().getColor(R.color.status_registered));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_registered));

					break;
				case "Stolen":
					bgShape.setColor(activity.getResources().getColor(R.color.status_stolen));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_stolen));

					break;
				case "Approved":
					bgShape.setColor(activity.getResources().getColor(R.color.status_approved));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_approved));

					break;
				case "Completed":
					bgShape.setColor(activity.getResources().getColor(R.color.status_completed));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_completed));

					break;
				// "Complete" and "Completed" map to different color resources.
				case "Complete":
					bgShape.setColor(activity.getResources().getColor(R.color.status_complete));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_complete));

					break;
				case "Resolved":
					bgShape.setColor(activity.getResources().getColor(R.color.status_resolved));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_resolved));

					break;
				// Shares the Resolved color.
				case "Resolved-Need Info":
					bgShape.setColor(activity.getResources().getColor(R.color.status_resolved));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_resolved));

					break;
				case "Deleted":
					bgShape.setColor(activity.getResources().getColor(R.color.status_deleted));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_deleted));

					break;
				case "Open":
					bgShape.setColor(activity.getResources().getColor(R.color.status_open));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_open));

					break;

				case "Open-Need Info":
					bgShape.setColor(activity.getResources().getColor(R.color.status_open_need_info));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_open_need_info));

					break;

				case "Cancelled":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_CANCELLED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_CANCELLED));
					break;
				// Both the underscore and the spaced form fall through to one color.
				case "In_Process":
				case "In Process":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_IN_PROCESS));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_IN_PROCESS));
					break;
				case "Allocated":
					bgShape.setColor(activity.getResources().getColor(R.color.status_allocated));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_allocated));
					break;

				case "Unallocated":
					bgShape.setColor(activity.getResources().getColor(R.color.status_unallocated));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_unallocated));
					break;
				case "In Work":
					bgShape.setColor(activity.getResources().getColor(R.color.status_inwork));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_inwork));
					break;
				case "Rejected":
					bgShape.setColor(activity.getResources().getColor(R.color.status_rejected));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_rejected));
					break;

				case "Transferred":
					bgShape.setColor(activity.getResources().getColor(R.color.status_transferred));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_transferred));
					break;

				case "Replaced":
					bgShape.setColor(activity.getResources().getColor(R.color.status_replaced));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_replaced));
					break;

				case "New":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_NEW));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_NEW));
					break;

				case "Corrected":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_CORRECTED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_CORRECTED));
					break;
				case "Authorized":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_AUTHORISED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_AUTHORISED));
					break;
				case "Received":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_RECEIVED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_RECEIVED));
					break;
				case "Shipped":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_SHIPPED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_SHIPPED));
					break;
				case "Repair Complete":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_REPAIR_COMPLETE));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_REPAIR_COMPLETE));
					break;
				case "Closed":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_CLOSE));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_CLOSE));
					break;
				case "Under Review":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_UNDER_REVIEW));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_UNDER_REVIEW));
					break;
				case "Pending Estimates":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_PENDING_ESTIMATES));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_PENDING_ESTIMATES));
					break;
				case "WIP":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_WIP));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_WIP));
					break;
				case "Pending Parts":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_PENDING_PARTS));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_PENDING_PARTS));
					break;
				case "Pending Credit Approval":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_PENDING_CREDIT_APPROVAL));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_PENDING_CREDIT_APPROVAL));
					break;

				case "Pending Scrap":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_PENDING_SCRAP));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_PENDING_SCRAP));
					break;

				case "Refurb Pending":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_REFURB_PENDING));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_REFURB_PENDING));
					break;
				case "Estimate in Process":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_ESTIMATE_IN_PROCESS));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_ESTIMATE_IN_PROCESS));
					break;
				case "Repair Pending":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_REPAIR_PENDING));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_REPAIR_PENDING));
					break;

				case "In-Progress":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_IN_PROGRESS));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_IN_PROGRESS));
					break;
				case "Re-Opened":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_RE_OPENED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_RE_OPENED));
					break;
				case "Assigned":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_IN_ASSIGNED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_IN_ASSIGNED));
					break;
				case "Additional Info Required":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
					break;
				case "On Hold":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_ON_HOLD));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_ON_HOLD));
					break;
				case "Awaiting Estimate Approval":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
					break;
				case "Estimate Rejected":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
					break;
				case "Denied":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_DINED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_DINED));
					break;
				case "Expired":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_EXPIRED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_EXPIRED));
					break;
				case "Escalated":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_ESCALATED));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_ESCALATED));
					break;
				case "Product Issue":
					bgShape.setColor(activity.getResources().getColor(R.color.STATUS_PRODUCT_ISSUE));
					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_PRODUCT_ISSUE));
					break;
				// Any status not listed, including a different letter case of a listed one, gets
				// the default color.
				default:
					bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));

					lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));
					break;
			}

		}else{
			bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));

			lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));

		}

	}

	/**
	 * Applies the brand product-number color or the given fallback, then the brand product-number
	 * size or 16 sp, the same pair the header builders set inline.
	 */
	private void setBranding(TextView textView,String hexColor){

		if(mzBrandProps!=null && mzBrandProps.getProductNoTextColor()!=null)
		{
			setTextColorToTextViewText(textView, mzBrandProps.getProductNoTextColor());

		}else{
			setTextColorToTextViewText(textView, hexColor);

		}
		if(mzBrandProps!=null && mzBrandProps.getProductNoTextSize()!=null)
		{
			setFontSizeToTextView(textView, mzBrandProps.getProductNoTextSize());

		}else{
			setFontSizeToTextView(textView, "16.0");

		}

	}

	/**
	 * Builds a card from an inflated template instead of code: header, body and footer items of a
	 * GenericInboxCardObj fill fixed views found by id, and the filled template is wrapped in a
	 * vertical LinearLayout with 15 px side and 7 px vertical margins. Items are matched by label
	 * ignoring case, and a later matching item overwrites an earlier one. Header items are read
	 * before footer items because the footer actions copy the record id and status text already
	 * shown. A null card object returns the wrapper with no children.
	 */
	public LinearLayout getNewInboxCard(Activity activity, GenericInboxCardObj inboxCardObj){
		LinearLayout newCardLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(15, 7, 15, 7);
		newCardLayout.setOrientation(LinearLayout.VERTICAL);
		newCardLayout.setLayoutParams(layoutParams);
		// The font is loaded per call and set on the download, severity and lock views below.
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
		View  newCard = View.inflate(activity, R.layout.new_card_layout,null);
		TextView recordId,param1,param2,param3,param4,param1_value,param2_value,param3_value,param4_value,txt_status,lock_icon,severityIcon,download_icon,footerAction2,footerAction1;
		View status_line;
		ProgressBar bar;
		LinearLayout footerLayout;

		recordId=(TextView)newCard.findViewById(R.id.new_card_txt_recordId);
		param1=(TextView)newCard.findViewById(R.id.new_card_txt_param1);
		param1_value=(TextView)newCard.findViewById(R.id.new_card_txt_param1_value);
		param2=(TextView)newCard.findViewById(R.id.new_card_txt_param2);
		param2_value=(TextView)newCard.findViewById(R.id.new_card_txt_param2_value);
		param3=(TextView)newCard.findViewById(R.id.new_card_txt_param3);
		param3_value=(TextView)newCard.findViewById(R.id.new_card_txt_param3_value);
		param4=(TextView)newCard.findViewById(R.id.new_card_txt_param4);
		param4_value=(TextView)newCard.findViewById(R.id.new_card_txt_param4_value);

		txt_status=(TextView)newCard.findViewById(R.id.new_card_txt_status);
		severityIcon=(TextView)newCard.findViewById(R.id.new_card_footer_severity);
		 download_icon = (TextView)newCard.findViewById(R.id.inbx_download);
         footerAction2=(TextView)newCard.findViewById(R.id.new_card_footer_action2);
         footerAction1=(TextView)newCard.findViewById(R.id.new_card_footer_action1);
		 lock_icon = (TextView) newCard.findViewById(R.id.new_card_txt_lock);
		 status_line=newCard.findViewById(R.id.new_card_status_color_view);
		bar = (ProgressBar)newCard.findViewById(R.id.card_offline_download_progress);
		 footerLayout=(LinearLayout)newCard.findViewById(R.id.new_card_footer_layout);

		// Defaults before any data: the download view shows the pending glyph, and all three glyph
		// views use the asset font.
		download_icon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
		download_icon.setTypeface(typeFace);

		severityIcon.setTypeface(typeFace);

		lock_icon.setTypeface(typeFace);

		newCardLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);

		GradientDrawable background = (GradientDrawable)newCardLayout.getBackground();
		GenericInboxCardObj cardObj = inboxCardObj;
		// The inflated template is attached only inside this branch, so a null card object leaves
		// the wrapper empty.
		if(inboxCardObj!= null) {

			//getting header data
			List<List<GenericInboxCardItem>> headerDetails = cardObj.getHeaderList();
			// Header items arrive as a list of lists; every inner list is scanned, and null or
			// empty inner lists are skipped.
			if(headerDetails!=null && headerDetails.size()>0) {
				for (List<GenericInboxCardItem> singleHeader : headerDetails) {
					if(singleHeader!=null && singleHeader.size()>0) {
						for(GenericInboxCardItem header : singleHeader){
							// Every item's label must be non-null, since equalsIgnoreCase is
							// called on it before anything else. A Status item with non-empty text
							// fills the status view.
							if(header!=null && header.getLabel().equalsIgnoreCase("Status") && header.getValue()!=null && !header.getValue().isEmpty()){
								txt_status.setText(header.getValue());
								// A throwaway shape is passed because only the strip's color is
								// wanted from setStatusColor.
								setStatusColor(activity,header.getValue(),new GradientDrawable(),status_line);
								// setStatusColor left a plain color drawable on the strip, so this
								// cast holds and yields the status color used for the MZSelector
								// background and for the status text.
								ColorDrawable statusColor =	((ColorDrawable) status_line.getBackground());
								GradientDrawable statusBg = MZSelector.getInstance().getBackgroundToView(25, 0, "", 2, statusColor.getColor());
								txt_status.setBackground(statusBg);
								txt_status.setTextColor(statusColor.getColor());
							}else if(header!=null && (header.getLabel().equalsIgnoreCase("recordId") || header.getLabel().equalsIgnoreCase("RMA")) && header.getValue()!=null){
								recordId.setText(header.getValue());
							}else if(header!=null && (header.getLabel().equalsIgnoreCase("lockedBy") || header.getLabel().equalsIgnoreCase("lock"))){
								//handle entity lock

								if(header!=null && header.getValue()!=null){

									lock_icon.setVisibility(View.VISIBLE);
								}else{
									lock_icon.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}

			//getting body data
			List<List<GenericInboxCardItem>> bodyDetails = cardObj.getBodyList();
			// Looked up even when the body is empty, because an empty body hides it.
			View body_line=newCard.findViewById(R.id.new_card_body_view);
			if(bodyDetails!=null && bodyDetails.size()>0) {
				for (List<GenericInboxCardItem> singleBody : bodyDetails) {
					if(singleBody!=null && singleBody.size()>0) {
						for(GenericInboxCardItem body : singleBody){
							// Labels Param0 to Param3 fill the first to fourth key and value
							// pairs, and each match makes its pair visible; any other label is
							// ignored.
							if(body!=null && body.getLabel().equalsIgnoreCase("Param0") &&  body.getLabel()!=null){
								param1.setText(body.getKey());
								param1.setVisibility(View.VISIBLE);
								param1_value.setVisibility(View.VISIBLE);
								param1_value.setText(body.getValue());
							}else if(body!=null && body.getLabel().equalsIgnoreCase("Param1")){
								param2.setText(body.getKey());
								param2.setVisibility(View.VISIBLE);
								param2_value.setVisibility(View.VISIBLE);
								param2_value.setText(body.getValue());
							}else if(body!=null && body.getLabel().equalsIgnoreCase("Param2")){
								param3.setVisibility(View.VISIBLE);
								param3_value.setVisibility(View.VISIBLE);
								param3.setText(body.getKey());
								param3_value.setText(body.getValue());
							}else if(body!=null && body.getLabel().equalsIgnoreCase("Param3")){
								param4.setVisibility(View.VISIBLE);
								param4_value.setVisibility(View.VISIBLE);
								param4.setText(body.getKey());
								param4_value.setText(body.getValue());
							}

						}
					}
				}
			}else{
				// INVISIBLE hides the body line but keeps its space in the layout.
				body_line.setVisibility(View.INVISIBLE);
			}
			//getting footer data
			List<List<GenericInboxCardItem>> footerDetails = cardObj.getFooterList();
			View footer_line=newCard.findViewById(R.id.new_card_footer_line);
			if(footerDetails!=null && footerDetails.size()>0) {
				for (List<GenericInboxCardItem> singleFooter : footerDetails) {
					if(singleFooter!=null && singleFooter.size()>0) {
						for(GenericInboxCardItem footer : singleFooter){
							// action1 shows the item's value and keeps its key as the plain tag;
							// two keyed tags carry the record id and status text read from the
							// views, so those are the texts the header loop set, or the template's
							// text if no header item matched.
							if(footer!=null && footer.getLabel().equalsIgnoreCase("action1")){
								if(footer.getValue()!=null && !footer.getValue().isEmpty())
								{
									footerAction1.setText(footer.getValue());
									footerAction1.setTag(footer.getKey());
									footerAction1.setVisibility(View.VISIBLE);
									// The tag keys reuse the two action view ids only as distinct
									// resource ids; the first holds the record id, the second the
									// status.
									footerAction1.setTag(R.id.new_card_footer_action1, recordId.getText().toString());
									footerAction1.setTag(R.id.new_card_footer_action2,txt_status.getText().toString());

								}else{
									// A null or empty value hides the action.
									footerAction1.setVisibility(View.GONE);
								}
							}else if(footer!=null && footer.getLabel().equalsIgnoreCase("action2")){
								if(footer.getValue()!=null && !footer.getValue().isEmpty())
								{
									footerAction2.setText(footer.getValue());
									footerAction2.setTag(footer.getKey());

									footerAction2.setVisibility(View.VISIBLE);
									footerAction2.setTag(R.id.new_card_footer_action1, recordId.getText().toString());
									footerAction2.setTag(R.id.new_card_footer_action2,txt_status.getText().toString());

								}else{
									footerAction2.setVisibility(View.GONE);
								}
							}else if(footer!=null && footer.getLabel().equalsIgnoreCase("severity")){
								// The severity view is shown even when the value is null, keeping
								// the template's glyph text.
								severityIcon.setVisibility(View.VISIBLE);

								if( footer.getValue()!=null){
									// A non-null value must parse as an integer, or parseInt
									// throws NumberFormatException; severities outside 1 to 5 get
									// handled as setSeverityBasedError describes.
									setSeverityBasedError(activity, severityIcon, Integer.parseInt(footer.getValue()), typeFace);
								}
							}else if(footer!=null && footer.getLabel()!=null && footer.getLabel().equalsIgnoreCase("download")){
								// The download item's key and value must both be non-null. For
								// master_Download_Offline, "true" shows the done glyph in the
								// completed color and anything else the pending glyph.
								if(footer.getKey().equalsIgnoreCase("master_Download_Offline"))
								{
									download_icon.setVisibility(View.VISIBLE);
									if(footer.getValue().equalsIgnoreCase("true"))
									{
										download_icon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
										download_icon.setTextColor(activity.getResources().getColor(R.color.download_complete));

									}else
									{
										download_icon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
										download_icon.setTextColor(activity.getResources().getColor(R.color.icon_download_color));

									}
								}else
								{
									// Any other download key is treated as a sync flag: "true"
									// shows the sync glyph, anything else the pending download
									// glyph.
									download_icon.setVisibility(View.VISIBLE);
									//set sync icon on download icon
									if(footer.getValue().equalsIgnoreCase("true")){
										download_icon.setText(activity.getResources().getString(R.string.ICON_SYNC));
										download_icon.setTextColor(activity.getResources().getColor(R.color.color_download_sync));

									}else{
										download_icon.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
										download_icon.setTextColor(activity.getResources().getColor(R.color.icon_download_color));

									}

								}
							}
						}

					}
				}
			}else{
				// Without footer items the footer row is removed from layout and its line hidden
				// while keeping its space.
				footerLayout.setVisibility(View.GONE);
				footer_line.setVisibility(View.INVISIBLE);

			}
			// The template is added once, after all three sections are filled.
			newCardLayout.addView(newCard);
		}

		return newCardLayout;
	}

	private void loadNewCardChanges(Activity activity, LinearLayout mainLayout, SearchCardData
			searchCardData, MZGlobalSearchCardBrandProperties mzBrandProps,String status) {
		initNewCardUI(activity);
	}

	private void initNewCardUI(Activity activity) {

	}


	/**
	 * Builds the three-part card with a header only when the header section is non-empty, so a
	 * null header is allowed while the body section must still be non-null. Beyond the keys
	 * handled by the other overloads, a master_ErrorSeverity key shows the error glyph colored by
	 * the errorSeverity argument rather than its map value, and a Progress key shows its number
	 * truncated to a whole percent. The status color comes from an inline switch covering fewer
	 * statuses than setStatusColor.
	 */
	public LinearLayout getCardLayout(Activity activity, SearchCardData
			searchCardData, MZGlobalSearchCardBrandProperties mzBrandProps,String status, boolean isFromDyUi,int errorSeverity,String sbSrc) {

		this.mzBrandProps = mzBrandProps;
		this.activity = activity;
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
		Map<String, Map<String, String>> cardDataMap = searchCardData
				.getCardData();

		Map headerDataMap = cardDataMap.get(LABEL_HEADER);
		Map bodyDataMap = cardDataMap.get(LABEL_BODY);
		Map footerDataMap = cardDataMap.get(LABEL_FOOTER);

		LinearLayout mainLayout = new LinearLayout(activity);

		// Without header entries no header is added, so the body becomes the card's first child.
		if(headerDataMap!=null && headerDataMap.size()>0) {

			RelativeLayout headerLayout = new RelativeLayout(activity);
			headerLayout.setId(ID_HEADER_LAYOUT);
			LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			headerLayout.setLayoutParams(headerLayoutParams);
			headerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);

			GradientDrawable bgShape = (GradientDrawable) headerLayout.getBackground();
			// Fallback header text color; the switch below darkens it for some statuses, and the
			// dark gray applied after layout replaces it in every case.
			String textColor = "#FFFFFF";

			View lineViewStatusLayout = new View(activity);
			LinearLayout.LayoutParams lineViewStatusParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					10);
			lineViewStatusParams.setMargins(0, 5, 0, 5);
			lineViewStatusLayout.setLayoutParams(lineViewStatusParams);

			// Inline mapping over a subset of setStatusColor's statuses; Completed, Allocated and
			// In Work also switch the fallback text color to #232323. Statuses handled only by
			// setStatusColor, such as "Rejected", fall to the default color here.
			if(status!=null){
				switch (status){
					case "Draft":
						bgShape.setColor(activity.getResources().getColor(R.color.status_draft));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_draft));

						break;
					case "NeedInfo":
						bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_need_info));

						break;
					case "Need Info":
						bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_need_info));

						break;
					case "Pending":
						bgShape.setColor(activity.getResources().getColor(R.color.status_pending));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_pending));

						break;
					case "Registered":

						bgShape.setColor(activity.getResources().getColor(R.color.status_registered));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_registered));

						break;
					case "Stolen":
						bgShape.setColor(activity.getResources().getColor(R.color.status_stolen));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_stolen));

						break;
					case "Approved":
						bgShape.setColor(activity.getResources().getColor(R.color.status_approved));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_approved));

						break;
					case "Completed":
						bgShape.setColor(activity.getResources().getColor(R.color.status_completed));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_completed));
						textColor ="#232323";
						break;
					case "Complete":
						bgShape.setColor(activity.getResources().getColor(R.color.status_complete));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_complete));

						break;
					case "Resolved":
						bgShape.setColor(activity.getResources().getColor(R.color.status_resolved));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_resolved));

						break;
					case "Resolved-Need Info":
						bgShape.setColor(activity.getResources().getColor(R.color.status_resolved));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_resolved));

						break;
					case "Deleted":
						bgShape.setColor(activity.getResources().getColor(R.color.status_deleted));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_deleted));

						break;
					case "Open":
						bgShape.setColor(activity.getResources().getColor(R.color.status_open));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_open));

						break;

					case "Open-Need Info":
						bgShape.setColor(activity.getResources().getColor(R.color.status_open_need_info));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_open_need_info));

						break;

					case "Allocated":
						bgShape.setColor(activity.getResources().getColor(R.color.status_allocated));
						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_allocated));
						textColor ="#232323";

						break;
					case "Unallocated":
						bgShape.setColor(activity.getResources().getColor(R.color.status_unallocated));
						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_unallocated));

						break;
					case "In Work":
						bgShape.setColor(activity.getResources().getColor(R.color.status_inwork));
						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_inwork));
						textColor ="#232323";

						break;
					case "Cancelled":
						bgShape.setColor(activity.getResources().getColor(R.color.STATUS_CANCELLED));
						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_CANCELLED));
						break;
					case "In_Process":
					case "In Process":
						bgShape.setColor(activity.getResources().getColor(R.color.STATUS_IN_PROCESS));
						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.STATUS_IN_PROCESS));
						break;

					default:
						bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));

						lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));
						break;
				}

			}else{
				bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));

				lineViewStatusLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_default_color));

			}
			// Then the shape is reset to white, leaving the status color only on the strip.
			bgShape.setColor(activity.getResources().getColor(R.color.white));
			headerLayout.addView(lineViewStatusLayout);
			List<String> keyList = new ArrayList<>(headerDataMap.keySet());
			for (int i = keyList.size() - 1; i >= 0; i--) {

				TextView textView = new TextView(activity);
				ProgressBar progressBar = new ProgressBar(activity,null,android.R.attr.progressBarStyleSmall);
				String text = (String)headerDataMap.get(keyList.get(i));
				if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("lockedBy"))) {
					textView.setId(i);
					if(AccessControlManager.getInstance().isFeatureIncluded(activity, "ENABLE_ENTITY_LOCK"))
					{
						if(text!=null)
						{
							textView.setTypeface(typeFace);
							textView.setText(activity.getResources().getString(R.string.entity_lock_icon));
						}
					}
					else
					{
						textView.setText("");
					}

				}else	if ((keyList.get(i) != null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))) {

					textView.setId(R.id.inbx_download);
					textView.setTypeface(typeFace);
					if(((String)headerDataMap.get(keyList.get(i))).equalsIgnoreCase("true"))
					{
						textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
					}
					else
					{
						textView.setText(activity.getResources().getString(R.string.ICON_DOWNLOAD));
					}

					textView.setTag((String)headerDataMap.get(keyList.get(i)));

					progressBar.setId(R.id.inbx_dwld_progress);
					progressBar.setVisibility(View.GONE);

				}else if(keyList.get(i) != null && i == 0) {
					textView.setId(R.id.card_status);
					textView.setText((String)headerDataMap.get(keyList.get(i)));

				}else	if(keyList.get(i)!=null && keyList.get(i).equals("syncReady")) {

				}else if(keyList.get(i)!=null && keyList.get(i).equals("master_ErrorSeverity")) {
					textView.setId(i);
					textView.setTag("master_ErrorSeverity");

				}else	if(keyList.get(i)!=null && keyList.get(i).equals("Progress")) {
					if(headerDataMap.get(keyList.get(i))!=null && !((String) headerDataMap.get(keyList.get(i))).isEmpty()) {
						// Example: "42.7" parses to 42.7f and the int cast truncates it to 42,
						// shown as "42%". A non-numeric value throws NumberFormatException.
						int progress = (int) Float.valueOf((String) headerDataMap.get(keyList.get(i))).floatValue();
						textView.setId(i);
						textView.setText(String.valueOf(progress) + "%");
					}
				}
				else {
					textView.setId(i);
					textView.setText((String)headerDataMap.get(keyList.get(i)));
				}

				// Brand product-number color, or the status-dependent fallback chosen above.
				if(mzBrandProps!=null && mzBrandProps.getProductNoTextColor()!=null)
				{
					setTextColorToTextViewText(textView, mzBrandProps.getProductNoTextColor());

				}else{
					setTextColorToTextViewText(textView, textColor);

				}
				if(mzBrandProps!=null && mzBrandProps.getProductNoTextSize()!=null)
				{
					setFontSizeToTextView(textView, mzBrandProps.getProductNoTextSize());

				}else{
					setFontSizeToTextView(textView, "16.0");

				}

				if (i == 0) {
					textViewParams0 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams0.setMargins(10, 10, 10, 10);
					textViewParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textViewParams0.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams0);
					textView.setPadding(10, 10, 15, 10);
					if(textViewParams3!=null) {
						textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);

					}
				}
				else if(keyList.get(i)!=null && keyList.get(i).equalsIgnoreCase("master_Download_Offline"))
				{
					textViewParams3 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams3.setMargins(10, 10, 10, 10);
					textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
					textViewParams3.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams3);
					textView.setPadding(10, 10, 15, 10);

					progressBar.setLayoutParams(textViewParams3);
					progressBar.setPadding(10, 10, 15, 10);
					headerLayout.addView(progressBar);
				}
				else {
					RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.setMargins(10, 10, 10, 10);
					textViewParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
					textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams);
					textView.setPadding(15, 10, 10, 10);
					textView.setSingleLine(true);
				}

				// Replaces the color chosen above for every header view; the download and severity
				// views are recolored after this.
				textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));

				if(textView.getId()==R.id.inbx_download)
				{
					setFontSizeToTextView(textView, "24.0");

					if(textView.getTag().equals("true"))
					{
						textView.setTextColor(activity.getResources().getColor(R.color.download_complete));
					}
					else
					{
						textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));
					}

					setSyncImage(headerDataMap, keyList, textView);
				}

				// Runs after the dark gray color, so for a severity of 1 to 5 the severity color
				// is the one that remains.
				if(textView.getTag()!=null && textView.getTag().equals("master_ErrorSeverity"))
				{
					setSeverityBasedError(activity, textView, errorSeverity, typeFace);
				}

				headerLayout.addView(textView);
			}

			mainLayout.addView(headerLayout);
		}
		// Body construction matches the isFromDyUi overload: no single-line ellipsis feature,
		// two-line bold values.
		LinearLayout bodyLayout =new LinearLayout(activity);

		LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
		bodyLayout.setLayoutParams(bodyLayoutParams);




		View lineViewHeaderLayout = new View(activity);
		LinearLayout.LayoutParams lineViewHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lineViewHeaderParams.setMargins(0, 5, 0, 5);
		lineViewHeaderLayout.setLayoutParams(lineViewHeaderParams);
		lineViewHeaderLayout.setBackgroundColor(activity.getResources().getColor(R.color.disabled_text_color));

		bodyLayout.addView(lineViewHeaderLayout);

		LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		textViewParams1.setMargins(10, 5, 0, 5);

		List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());
		for (int i = bodyKeyList.size() - 1; i >= 0; i--) {

			LinearLayout bodyRowLayout = new LinearLayout(activity);
			bodyRowLayout.setId(i);
			LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

			TextView textView1 = new TextView(activity);
			textView1.setText(bodyKeyList.get(i));
			textView1.setLayoutParams(textViewParams1);
			if(i==bodyKeyList.size()-1)
				textView1.setPadding(15, 14, 0, 7);
			else if(i==0)
				textView1.setPadding(15, 7, 0, 14);
			else
				textView1.setPadding(15, 7, 0, 7);
			bodyRowLayout.addView(textView1);

			//branding
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextColor()!=null)
			{
				setTextColorToTextViewText(textView1, mzBrandProps.getProductModelTextColor());
			}
			else{
				setTextColorToTextViewText(textView1, "#95979A");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelTextSize()!=null)
			{
				setFontSizeToTextView(textView1, mzBrandProps.getProductModelTextSize());
			}
			else{
				setFontSizeToTextView(textView1, "14.0");
			}

			TextView textView2 = new TextView(activity);

			String tempBodyKey = "";

			if(bodyKeyList.get(i)!=null )
				tempBodyKey =bodyKeyList.get(i).toString();

			if(!tempBodyKey.trim().equalsIgnoreCase(""))
			{
				textView2.setText((String)bodyDataMap.get(tempBodyKey.trim()));
			}
			else{
				textView2.setText("");
			}
			textView2.setLayoutParams(textViewParams1);
			if(i==bodyKeyList.size()-1)
				textView2.setPadding(0, 14, 15, 7);
			else if(i==0)
				textView2.setPadding(0, 7, 15, 14);
			else
				textView2.setPadding(0, 7, 15, 7);


			textView2.setTypeface(null,Typeface.BOLD);
			textView2.setMaxLines(2);

			bodyRowLayout.addView(textView2);


			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
			{
				setTextColorToTextViewText(textView2, mzBrandProps.getProductModelValueTextColor());
			}
			else{
				setTextColorToTextViewText(textView2, "#5C5E60");
			}
			if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextSize()!=null)
			{
				setFontSizeToTextView(textView2, mzBrandProps.getProductModelValueTextSize());
			}
			else{
				setFontSizeToTextView(textView2, "14.0");
			}
			bodyLayout.addView(bodyRowLayout);
		}


		// A null footer gives the body the rounded-bottom drawable, later replaced by plain white.
		if (footerDataMap == null) {
			bodyLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
		}

		// Only a non-empty footer gets the divider and footer cells in this overload.
		if(footerDataMap!=null && footerDataMap.size()>0)
		{
			View lineViewLayout = new View(activity);
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 3);
			lineViewParams.setMargins(0, 5, 0, 5);
			lineViewLayout.setLayoutParams(lineViewParams);
			lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));

			bodyLayout.addView(lineViewLayout);
		}
		LinearLayout footerLayout = new LinearLayout(activity);
		if(footerDataMap!=null && footerDataMap.size()>0) {

			LinearLayout.LayoutParams footerLayoutParams;
			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,2f);
			}
			else
			{
				footerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
			footerLayout.setLayoutParams(footerLayoutParams);

			LinearLayout.LayoutParams textViewParams2,imgParams;

			if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				imgParams  = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				textViewParams2.setMargins(10, 5, 0, 5);
				imgParams.setMargins(10, 5, 0, 5);
			}
			else
			{
				textViewParams2 = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams2.setMargins(15, 10, 0, 10);
				imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParams.setMargins(20, 10, 0, 10);
				footerLayout.setWeightSum(footerDataMap.size());
			}


			int idOffset = 10;

			// Only an empty map would take this branch, and the enclosing check admits non-empty
			// maps only.
			if (footerDataMap!=null && footerDataMap.keySet() != null && footerDataMap.keySet().size() == 0) {
				footerDataMap.put("", "");
			}

			List<String> footerKeyList = new ArrayList<>(footerDataMap.keySet());
			for (int i = footerKeyList.size() - 1; i >= 0; i--) {

				TextView imageView = new TextView(activity);
				imageView.setLayoutParams(imgParams);

				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_CALENDER_ICON_ON_CARD"))
				{
					imageView.setText(footerKeyList.get(i));

					imageView.setPadding(10, 0, 0, 0);

					if(i==footerKeyList.size()-1)
						imageView.setPadding(15, 14, 0, 7);
					else if(i==0)
						imageView.setPadding(15, 7, 0, 14);
					else
						imageView.setPadding(15, 7, 0, 7);

					if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getProductModelValueTextColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C5E60");
					}
					if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getCustomerNameTextSize());
					}
					else{
						setFontSizeToTextView(imageView, "14.0");
					}
				}
				else
				{
					imageView.setTypeface(typeFace);
					imageView.setPadding(10, 0, 0, 0);

					// contains is called on the key directly, so footer keys must be non-null
					// here.
					if (footerKeyList.get(i).contains("Amt") || footerKeyList.get(i).contains("Amount")) {
						imageView.setText(activity.getResources().getString(R.string.ICON_AMOUNT));
					} else {
						imageView.setText(activity.getResources().getString(R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));
					}

					if(mzBrandProps!=null && mzBrandProps.getFontImgColor()!=null)
					{
						setTextColorToTextViewText(imageView, mzBrandProps.getFontImgColor());
					}
					else{
						setTextColorToTextViewText(imageView, "#5C6267");
					}
					if(mzBrandProps!=null && mzBrandProps.getFontImgSize()!=null)
					{
						setFontSizeToTextView(imageView, mzBrandProps.getFontImgSize());
					}
					else{
						setFontSizeToTextView(imageView, "15.0");
					}
				}

				imageView.setGravity(Gravity.CENTER_VERTICAL);
				imageView.setId(idOffset + i);

				TextView textView = new TextView(activity);
				textView.setText((String)footerDataMap.get(footerKeyList.get(i)));
				textView.setId(i);
				textView.setPadding(0, 8, 0, 8);
				textView.setLayoutParams(textViewParams2);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setSingleLine();


				if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
				{
					setTextColorToTextViewText(textView, mzBrandProps.getProductModelValueTextColor());
				}
				else{
					setTextColorToTextViewText(textView, "#5C5E60");
				}
				if(mzBrandProps!=null && mzBrandProps.getCustomerNameTextSize()!=null)
				{
					setFontSizeToTextView(textView, mzBrandProps.getCustomerNameTextSize());
				}
				else{
					setFontSizeToTextView(textView, "14.0");
				}

				footerLayout.addView(imageView);
				footerLayout.addView(textView);
			}
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(15, 7, 15, 7);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);

		bodyLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		mainLayout.addView(bodyLayout);
		mainLayout.addView(footerLayout);

		return mainLayout;
	}

	/**
	 * Turns the view into an error glyph for a positive severity: 1 to 5 each get their own color
	 * resource, a higher value keeps the glyph in the view's current color, and zero or below
	 * leaves the view untouched. Example: severity 3 gives the glyph in error_severity_3_color,
	 * while 7 gives the glyph without changing the color.
	 */
	protected void setSeverityBasedError(Activity activity, TextView textView, int severity, Typeface typeFace) {

		if(severity>0)
		{
			textView.setText(activity.getResources().getString(R.string.error_icon2));
			textView.setTypeface(typeFace);


			if(severity==1)
				textView.setTextColor(activity.getResources().getColor(R.color.error_severity_1_color));
			else if(severity==2)
				textView.setTextColor(activity.getResources().getColor(R.color.error_severity_2_color));
			else if(severity==3)
				textView.setTextColor(activity.getResources().getColor(R.color.error_severity_3_color));
			else if(severity==4)
				textView.setTextColor(activity.getResources().getColor(R.color.error_severity_4_color));
			else if(severity==5)
				textView.setTextColor(activity.getResources().getColor(R.color.error_severity_5_color));
		}
	}

	/**
	 * Shows each main value on its own line in reverse key order, then all sub values on one grey
	 * line. Both maps must be non-null, and the sub map must contain no null keys.
	 */
	public LinearLayout getLookUpCardLayout(Activity activity, SearchCardData
			searchCardData) {
		LinearLayout mainLayout = new LinearLayout(activity);
		Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
		Map mainDataMap = cardDataMap.get(LABEL_MAIN);
		Map subDataMap = cardDataMap.get(LABEL_SUB);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Fixed white background and hard-coded colors; the branded overloads take these from
		// MZLookUpSearchCardProperties.
		mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);

		// One params object with 20 px side and 5 px vertical margins is shared by every line of
		// the card.
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(20, 5, 20, 5);

		// Reverse walk: the last main key is drawn at the top.
		List<String> keyList = new ArrayList<>(mainDataMap.keySet());
		for (int i = keyList.size() - 1; i >= 0; i--) {

			TextView textViewMain = new TextView(activity);
			textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
			// Main values use the 20 sp constant and a fixed blue.
			textViewMain.setTextSize(TEXT_SIZE_MAIN);
			textViewMain.setTextColor(
					Color.parseColor("#15537C"));
			textViewMain.setLayoutParams(textViewParams);
			mainLayout.addView(textViewMain);

		}

		List<String> subKeyList = new ArrayList<>(subDataMap.keySet());
		String subData = "";
		// Values are joined from the last key backwards: sub keys [a, b, c] with values A, B and C
		// give "C, B, A". A single key short-circuits to its own value.
		for (int i = subKeyList.size() - 1; i >= 0; i--) {
			if (subKeyList.size() == 1) {
				subData =  (String) subDataMap.get(subKeyList.get(i).toString());
				break;
			} else {
				if (subData != null && !subData.isEmpty()) {
					subData = subData + ", " + (String) subDataMap.get(subKeyList.get(i).toString());
				} else {

					subData =  (String) subDataMap.get(subKeyList.get(i).toString());
				}
			}
		}

		// A null result, such as a single key with a null value, becomes an empty line instead of
		// a null text.
		if(subData==null)
			subData = "";
		TextView textViewSub = new TextView(activity);
		textViewSub.setText(subData);
		textViewSub.setTextSize(TEXT_SIZE_SUB);
		textViewSub.setTextColor(
				Color.parseColor("#93979A"));
		textViewSub.setLayoutParams(textViewParams);
		mainLayout.addView(textViewSub);

		return mainLayout;

	}

	/**
	 * Branded lookup card: exactly two main keys share one row, the second key's value on the left
	 * and the first key's on the right, while any other count stacks one bold line per value in
	 * reverse key order. Sub values follow on a single comma-joined line. Colors, sizes and
	 * background come from the properties argument, which must be non-null, as must both sections.
	 */
	public LinearLayout getLookUpCardLayout(Activity activity, SearchCardData
			searchCardData, MZLookUpSearchCardProperties mzLookUpSearchCardProperties) {
		this.mzLookUpSearchCardProperties = mzLookUpSearchCardProperties;
		this.activity = activity;
		LinearLayout mainLayout = new LinearLayout(activity);
		Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
		Map mainDataMap = cardDataMap.get(LABEL_MAIN);
		Map subDataMap = cardDataMap.get(LABEL_SUB);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A null or empty brand background leaves the layout's default background; a malformed one
		// is logged.
		setLayoutBgColor(mainLayout, mzLookUpSearchCardProperties.getBackgroundColor());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(20, 5, 20, 5);

		// Row for the two-key case, added only then; its text views keep default colors and sizes
		// instead of the branded ones.
		RelativeLayout idStatusLayout =new RelativeLayout(activity);
		LinearLayout.LayoutParams idStatusLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		List<String> keyList = new ArrayList<>(mainDataMap.keySet());
		// Exactly two keys choose the side-by-side row; one, three or more keys use stacked lines.
		if(keyList.size() == 2) {
			for (int i = keyList.size() - 1; i >= 0; i--) {
				TextView textView = new TextView(activity);
				textView.setText((String) mainDataMap.get(keyList.get(i)));
				// Index 1, the second key in map order, is handled first and pinned to the left
				// edge.
				if(i==1) {
					RelativeLayout.LayoutParams textViewParams1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams1.setMargins(10, 10, 10, 10);
					textViewParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					textViewParams1.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams1);
					textView.setPadding(10, 10, 15, 10);
				}
				else {
					RelativeLayout.LayoutParams textViewParams2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textViewParams2.setMargins(10, 10, 10, 10);
					textViewParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textViewParams2.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(textViewParams2);
					textView.setPadding(15, 10, 10, 10);
					textView.setSingleLine(true);
				}
				idStatusLayout.addView(textView);
			}
			mainLayout.addView(idStatusLayout);
		}
		else {
			// Each value gets its own bold sans-serif line with the main branded color and size.
			for (int i = keyList.size() - 1; i >= 0; i--) {
				TextView textViewMain = new TextView(activity);
				textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
				textViewMain.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);

				setTextColorToTextViewText(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextColor());
				setFontSizeToTextView(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextSize());
				textViewMain.setLayoutParams(textViewParams);
				mainLayout.addView(textViewMain);

			}
		}

		List<String> subKeyList = new ArrayList<>(subDataMap.keySet());
		String subData = "";
		// Unlike the unbranded card, empty or null values after the first are skipped: keys a, b,
		// c with values A, "" and C give "C, A". A null first value leaves the text null, so the
		// next value starts the line afresh.
		for (int i = subKeyList.size() - 1; i >= 0; i--) {
			if (subKeyList.size() == 1) {
				subData =  (String) subDataMap.get(subKeyList.get(i).toString());
				break;
			} else {
				if (subData != null && !subData.isEmpty()) {
					if(subKeyList.get(i)!=null && (String) subDataMap.get(subKeyList.get(i).toString())!=null && !((String) subDataMap.get(subKeyList.get(i).toString())).isEmpty())

					{
						subData = subData + ", " + (String) subDataMap.get(subKeyList.get(i).toString());
					}
				} else {
                if(subKeyList.get(i)!=null) {
					subData = (String) subDataMap.get(subKeyList.get(i).toString());
				}
				}

			}
		}

		// All-null values, or a single key with a null value, end as an empty line.
		if(subData==null)
			subData = "";
		TextView textViewSub = new TextView(activity);
		textViewSub.setText(subData);

		setTextColorToTextViewText(textViewSub, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextColor());
		setFontSizeToTextView(textViewSub, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextSize());
		textViewSub.setLayoutParams(textViewParams);
		mainLayout.addView(textViewSub);

		return mainLayout;

	}


	/**
	 * Lookup card with optional multi-selection, count badge and condition lines. The three
	 * Boolean flags are unboxed, so none may be null. Two main keys share a horizontal row, the
	 * second key's value first, wrapped with a CheckBox when multi-selecting, then the first key's
	 * value on one line; other counts stack bold lines, and with multi-selection only the top line
	 * gets a CheckBox. Sub values become key and value rows when txt_sb_name is "Inventory" in any
	 * case, or one comma-joined line otherwise.
	 */
	public LinearLayout getLookUpCardLayout(Activity activity, SearchCardData
			searchCardData, MZLookUpSearchCardProperties mzLookUpSearchCardProperties,
											Boolean isMultiSelectionLookup,Boolean isLookupCountEnabled,Boolean isLookupConditionEnabled,String txt_sb_name) {
		this.mzLookUpSearchCardProperties = mzLookUpSearchCardProperties;
		this.activity = activity;
		LinearLayout mainLayout = new LinearLayout(activity);
		Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
		Map mainDataMap = cardDataMap.get(LABEL_MAIN);
		Map subDataMap = cardDataMap.get(LABEL_SUB);

		// Unlike the other lookup cards, the root wraps its height instead of matching the parent.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutBgColor(mainLayout, mzLookUpSearchCardProperties.getBackgroundColor());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(20, 5, 20, 5);

		RelativeLayout idStatusLayout =new RelativeLayout(activity);
		LinearLayout.LayoutParams idStatusLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Horizontal row used only by the two-key case.
		LinearLayout statusLinearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
		statusLinearLayout.setLayoutParams(param);
		statusLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		List<String> keyList = new ArrayList<>(mainDataMap.keySet());
		// Exactly two main keys choose the shared row; any other count uses stacked lines.
		if(keyList.size() == 2) {
			for (int i = keyList.size() - 1; i >= 0; i--) {
				TextView textView = new TextView(activity);

				// The value is fetched with the trimmed key; a null or blank key shows an empty
				// text.
				String tempBodyKey = "";

				if (keyList.get(i) != null)
					tempBodyKey = keyList.get(i).toString();

				if (!tempBodyKey.trim().equalsIgnoreCase("")) {
					textView.setText((String) mainDataMap.get(tempBodyKey.trim()));
				} else {
					textView.setText("");
				}

				// Index 1, the second key in map order, is handled first and so appears first in
				// the row.
				if(i==1) {

					// With multi-selection the CheckBox and the text sit together in a wrapper
					// that takes weight 1 of the row.
					if (isMultiSelectionLookup) {
						LinearLayout checkBoxLayout = new LinearLayout(activity);
						LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,1f);
						checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
						checkBoxLayout.setLayoutParams(checkBoxParams);
						checkBoxLayout.setGravity(Gravity.CENTER_VERTICAL);

						CheckBox checkBox = new CheckBox(activity);
						checkBox.setPadding(10, 10, 10, 10);
						checkBox.setGravity(Gravity.CENTER_VERTICAL);

						checkBoxLayout.addView(checkBox);
						textView.setPadding(10, 10, 15, 10);
						textView.setGravity(Gravity.CENTER_VERTICAL);

						checkBoxLayout.addView(textView);
						statusLinearLayout.addView(checkBoxLayout);

						// The count badge and Edit label sit in their own wrapper with weight 0.4,
						// after the checkbox wrapper.
						if (isLookupCountEnabled) {

							LinearLayout countEditLayout = new LinearLayout(activity);
							LinearLayout.LayoutParams textViewParams7 = new LinearLayout.LayoutParams
									(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);

							textViewParams7.gravity = Gravity.RIGHT;
							countEditLayout.setOrientation(LinearLayout.HORIZONTAL);
							countEditLayout.setLayoutParams(textViewParams7);

							TextView textCount = new TextView(activity);
							textCount.setPadding(10, 10, 10, 10);
							// The badge starts at "1" and, like the Edit label, is added GONE, so
							// it takes no space until shown.
							textCount.setText("1");
							textCount.setVisibility(View.GONE);
							textCount.setTextColor(Color.WHITE);
							textCount.setTextSize(12);
							textCount.setBackground(activity.getResources().getDrawable(R.drawable.notification_badge_round));

							TextView textEdit = new TextView(activity);
							textEdit.setPadding(10, 10, 10, 10);
							textEdit.setText("Edit");
							textEdit.setVisibility(View.GONE);

							countEditLayout.addView(textCount);
							countEditLayout.addView(textEdit);

							statusLinearLayout.addView(countEditLayout);
						}

					}

					else {
						// Without multi-selection the text is added directly with weight 1.
						LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						textView.setLayoutParams(textViewParams1);
						textView.setPadding(10, 10, 15, 10);
						textView.setGravity(Gravity.CENTER_VERTICAL);

						statusLinearLayout.addView(textView);
					}
				}
				else {

					// The first key's value follows on a single line with no branded styling.
					textView.setPadding(15, 10, 10, 10);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setSingleLine(true);
					statusLinearLayout.addView(textView);
				}


			}
			mainLayout.addView(statusLinearLayout);
		}
		else {
			// Reverse walk: index size - 1 is the first line drawn.
			for (int i = keyList.size() - 1; i >= 0; i--) {
				if(isMultiSelectionLookup) {
					// Only that first line gets the CheckBox, and the badge and Edit label when
					// counting is enabled; later lines are plain bold text.
					if(i == keyList.size()-1) {

							LinearLayout linearLayout = new LinearLayout(activity);
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout.setGravity(Gravity.CENTER_VERTICAL);

							CheckBox checkBox = new CheckBox(activity);
							checkBox.setGravity(Gravity.CENTER_VERTICAL);

							linearLayout.addView(checkBox);


							TextView textViewMain = new TextView(activity);
							textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
							textViewMain.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

							setTextColorToTextViewText(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextColor());
							setFontSizeToTextView(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextSize());
							LinearLayout.LayoutParams checkboxTitleLayoutParams = new LinearLayout.LayoutParams
									(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
							checkboxTitleLayoutParams.setMargins(20, 5, 20, 5);
							textViewMain.setLayoutParams(checkboxTitleLayoutParams);
							textViewMain.setGravity(Gravity.CENTER_VERTICAL);

							linearLayout.addView(textViewMain);

							if (isLookupCountEnabled) {

								LinearLayout countEditLayout = new LinearLayout(activity);
								LinearLayout.LayoutParams textViewParams7 = new LinearLayout.LayoutParams
										(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								textViewParams7.gravity = Gravity.RIGHT;
								countEditLayout.setOrientation(LinearLayout.HORIZONTAL);
								countEditLayout.setLayoutParams(textViewParams7);

								TextView textCount = new TextView(activity);
								textCount.setPadding(10, 10, 10, 10);
								textCount.setText("1");
								textCount.setTextSize(12);
								textCount.setVisibility(View.GONE);
								textCount.setTextColor(Color.WHITE);
								textCount.setGravity(Gravity.CENTER);
								textCount.setBackground(activity.getResources().getDrawable(R.drawable.lookup_count_badge_round));
								countEditLayout.addView(textCount);


								TextView textEdit = new TextView(activity);
								textEdit.setPadding(10, 10, 10, 10);
								textEdit.setText("Edit");
								textEdit.setVisibility(View.GONE);
								countEditLayout.addView(textEdit);

								linearLayout.addView(countEditLayout);
							}
							mainLayout.addView(linearLayout);
						}else {

					// Remaining lines in multi-selection mode are styled like the non-selection
					// lines.
					TextView textViewMain = new TextView(activity);
					textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
					textViewMain.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

					setTextColorToTextViewText(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextColor());
					setFontSizeToTextView(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextSize());
					textViewMain.setLayoutParams(textViewParams);
					mainLayout.addView(textViewMain);
				}
					} else {

					TextView textViewMain = new TextView(activity);
					textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
					textViewMain.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

					setTextColorToTextViewText(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextColor());
					setFontSizeToTextView(textViewMain, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextSize());
					textViewMain.setLayoutParams(textViewParams);
					mainLayout.addView(textViewMain);
				}

			}
		}

		LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
				(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		textViewParams1.setMargins(10, 5, 0, 5);

		List<String> subKeyList = new ArrayList<>(subDataMap.keySet());
		// Inventory rows read colors and sizes from the mzBrandProps field, which this method does
		// not set; it holds whatever the last inbox or content card builder stored, and null there
		// gives the default colors.
		if(txt_sb_name != null && txt_sb_name.equalsIgnoreCase("Inventory"))
		{
			LinearLayout bodyLayout =new LinearLayout(activity);



			LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			bodyLayout.setLayoutParams(bodyLayoutParams);



			// Reverse walk: the last sub key becomes the top row.
			for (int i = subKeyList.size()-1; i >=0; i--) {

				LinearLayout bodyRowLayout =new LinearLayout(activity);
				bodyRowLayout.setId(i);
				LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,2f);
				bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
				bodyRowLayout.setLayoutParams(bodyRowLayoutParams);


				// Key and value cells share one full-width params object with weight 1 and use
				// tighter padding than the inbox body.
				LinearLayout.LayoutParams textViewParams3 = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				TextView textView1 = new TextView(activity);
				textView1.setText(subKeyList.get(i));
				textView1.setLayoutParams(textViewParams3);
				textView1.setPadding(7, 2, 0, 1);
				bodyRowLayout.addView(textView1);


				if(mzBrandProps!=null && mzBrandProps.getProductModelTextColor()!=null)
				{
					setTextColorToTextViewText(textView1, mzBrandProps.getProductModelTextColor());
				}
				else{
					setTextColorToTextViewText(textView1, "#95979A");
				}
				if(mzBrandProps!=null && mzBrandProps.getProductModelTextSize()!=null)
				{
					setFontSizeToTextView(textView1, mzBrandProps.getProductModelTextSize());
				}
				else{
					setFontSizeToTextView(textView1, "14.0");
				}

				TextView textView2 = new TextView(activity);

				String tempBodyKey = "";

				if(subKeyList.get(i)!=null )
					tempBodyKey =subKeyList.get(i).toString();

				// The value is fetched with the trimmed key, as in the inbox body rows.
				if(!tempBodyKey.trim().equalsIgnoreCase(""))
				{
					textView2.setText((String)subDataMap.get(tempBodyKey.trim()));
				}
				else{
					textView2.setText("");
				}

				textView2.setLayoutParams(textViewParams3);
				textView2.setPadding(0, 2, 1, 1);

				textView2.setTypeface(null, Typeface.BOLD);
				textView2.setMaxLines(2);

				// The same single-line ellipsis feature as the sbSrc inbox card applies to these
				// values.
				if(AccessControlManager.getInstance().isFeatureIncluded(activity, "SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE"))
				{
					textView2.setEllipsize(TextUtils.TruncateAt.END);
					textView2.setMaxLines(1);
				}

				bodyRowLayout.addView(textView2);


				if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextColor()!=null)
				{
					setTextColorToTextViewText(textView2, mzBrandProps.getProductModelValueTextColor());
				}
				else{
					setTextColorToTextViewText(textView2, "#5C5E60");
				}
				if(mzBrandProps!=null && mzBrandProps.getProductModelValueTextSize()!=null)
				{
					setFontSizeToTextView(textView2, mzBrandProps.getProductModelValueTextSize());
				}
				else{
					setFontSizeToTextView(textView2, "14.0");
				}
				bodyLayout.addView(bodyRowLayout);
			}

			mainLayout.addView(bodyLayout);
		}
		else {
			// Same joining rule as the branded overload: empty or null values after the first are
			// skipped.
			String subData = "";
			for (int i = subKeyList.size() - 1; i >= 0; i--) {
				if (subKeyList.size() == 1) {
					subData = (String) subDataMap.get(subKeyList.get(i).toString());
					break;
				} else {
					if (subData != null && !subData.isEmpty()) {
						if (subKeyList.get(i) != null && (String) subDataMap.get(subKeyList.get(i).toString()) != null && !((String) subDataMap.get(subKeyList.get(i).toString())).isEmpty()) {
							subData = subData + ", " + (String) subDataMap.get(subKeyList.get(i).toString());
						}
					} else {
						if (subKeyList.get(i) != null)
							subData = (String) subDataMap.get(subKeyList.get(i).toString());
					}
				}
			}

			if (subData == null)
				subData = "";
			TextView textViewSub = new TextView(activity);
			textViewSub.setText(subData);

			setTextColorToTextViewText(textViewSub, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextColor());
			setFontSizeToTextView(textViewSub, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextSize());
			textViewSub.setLayoutParams(textViewParams);
			mainLayout.addView(textViewSub);
		}

		// A "Condition" heading and a "Good" value are added GONE, styled like the main and sub
		// text.
		if(isLookupConditionEnabled) {
			//text view condition
			TextView textViewCondition = new TextView(activity);
			textViewCondition.setText("Condition");
			textViewCondition.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			setTextColorToTextViewText(textViewCondition, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextColor());
			setFontSizeToTextView(textViewCondition, mzLookUpSearchCardProperties.getMainSearchFieldInfoTextSize());
			textViewCondition.setLayoutParams(textViewParams);
			textViewCondition.setVisibility(View.GONE);
			mainLayout.addView(textViewCondition);


			TextView textViewConditionValue = new TextView(activity);
			textViewConditionValue.setText("Good");
			setTextColorToTextViewText(textViewConditionValue, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextColor());
			setFontSizeToTextView(textViewConditionValue, mzLookUpSearchCardProperties.getSubSearchFieldInfoTextSize());
			textViewConditionValue.setLayoutParams(textViewParams);
			textViewConditionValue.setVisibility(View.GONE);
			mainLayout.addView(textViewConditionValue);
		}

		return mainLayout;

	}

	/**
	 * Replaces the view's text with the string resource named img_Name, looked up in the app
	 * package. getIdentifier returns 0 when no such resource exists, and then the view keeps its
	 * text; null or empty names are ignored.
	 */
	private void changeBrandIcon(TextView tView, String img_Name) {

		if(!isEmptyOrNull(img_Name)){
			int test = activity.getResources().getIdentifier(img_Name, "string",activity.getPackageName());
			if(test!=0){
				tView.setText(null);
				tView.setText(activity.getResources().getText(activity.getResources().getIdentifier(img_Name, "string",activity.getPackageName())));
			}
		}

	}


	/**
	 * Whitespace-only strings count as non-empty here.
	 */
	private boolean isEmptyOrNull(String property){
		if(property==null || property.equals("")){
			return  true;
		}else return false;
	}

	/**
	 * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; a malformed string throws
	 * IllegalArgumentException, which the general handler logs, leaving the background unchanged.
	 * Null or empty colors are ignored.
	 */
	public void setLayoutBgColor(LinearLayout layout,String color) {

		if(!isEmptyOrNull(color))
		try {
			layout.setBackgroundColor(
					Color.parseColor(color));
		}catch(NumberFormatException e){
			logger.error(e.getMessage(), e);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}

	}


	/**
	 * Same parsing and logging as setLayoutBgColor: a bad color is logged and the text keeps its
	 * current color.
	 */
	public void setTextColorToTextViewText(TextView txtView,String color) {

		if(!isEmptyOrNull(color))
			try {
				txtView.setTextColor(
						Color.parseColor(color));
			}catch(NumberFormatException e){
				logger.error(e.getMessage(), e);
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}

	}

	/**
	 * Parses the size as a float in scaled pixels, so "24.0" gives 24 sp; an unparseable value
	 * such as "large" throws NumberFormatException, which is logged, and the size stays as it was.
	 */
	public void setFontSizeToTextView(TextView txtView,String size) {

		if(!isEmptyOrNull(size))
			try {
				txtView.setTextSize(
						Float.parseFloat(size));
			}catch(NumberFormatException e){
				logger.error(e.getMessage(), e);
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}

	}

    /**
     * Builds a content card: a horizontal header with a content-type glyph and the header values
     * stripped of HTML, each opening a help dialog with its text when tapped; a body of key and
     * value rows ending in a "More..." link; and an optional footer of glyph and value pairs. The
     * header and body sections must be non-null. The header shape always takes the pending status
     * color, whatever status is passed.
     */
    public LinearLayout getKCCardLayout(Activity activity, SearchCardData
				searchCardData, MZGlobalSearchCardBrandProperties mzBrandProps,String status, String cType) {

        this.mzBrandProps = mzBrandProps;
        this.activity = activity;
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);
        Map<String, Map<String, String>> cardDataMap = searchCardData
                .getCardData();

        Map headerDataMap = cardDataMap.get(LABEL_HEADER);
        Map bodyDataMap = cardDataMap.get(LABEL_BODY);
        Map footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        LinearLayout headerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum is the entry count plus three, while the header's children here are
        // wrap-content views without weight.
        headerLayout.setWeightSum(headerDataMap.size() + 3);
        headerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);
        headerLayout.setLayoutParams(headerLayoutParams);
        GradientDrawable bgShape = (GradientDrawable) headerLayout.getBackground();
        // The cast above requires the rounded-top drawable to be a GradientDrawable; its fill is
        // set to the pending color for every card.
        bgShape.setColor(activity.getResources().getColor(R.color.status_pending));


        LinearLayout.LayoutParams headTextViewParams1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headTextViewParams1.setMargins(15, 3, 10, 3);
        LinearLayout.LayoutParams headTextViewParams2 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        headTextViewParams2.setMargins(5, 3, 0, 3);
        LinearLayout.LayoutParams headImgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headImgParams.setMargins(20, 3, 0, 3);

        List<String> headerKeyList = new ArrayList<>(headerDataMap.keySet());

        TextView imageView1 = new TextView(activity);
        imageView1.setLayoutParams(headImgParams);
        imageView1.setTypeface(typeFace);
        imageView1.setPadding(10, 0, 0, 0);
        imageView1.setGravity(Gravity.CENTER_VERTICAL);
        // cType picks the glyph: video, PDF under two spellings, or HTML, with HTML also the
        // default. A null cType leaves the glyph view empty but still adds it.
        if (cType != null) {
            switch (cType) {
                case "video":
                    imageView1.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                    break;
                case "application/pdf":
                    imageView1.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                case "text/html":
                    imageView1.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
                case "pdf":
                    imageView1.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                default:
                    imageView1.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
            }
        }
        if (mzBrandProps != null && mzBrandProps.getFontImgColor() != null) {
            setTextColorToTextViewText(imageView1, mzBrandProps.getFontImgColor());
        } else {
            setTextColorToTextViewText(imageView1, "#FFFFFF");
        }
        if (mzBrandProps != null && mzBrandProps.getFontImgSize() != null) {
            setFontSizeToTextView(imageView1, mzBrandProps.getFontImgSize());
        } else {
            setFontSizeToTextView(imageView1, "16.0");
        }
        headerLayout.addView(imageView1);

        // Reverse walk: the last header key is placed right after the glyph.
        for (int i = headerKeyList.size() - 1; i >= 0; i--) {
            TextView textView = new TextView(activity);
            String text = (String) headerDataMap.get(headerKeyList.get(i));
            // Html.fromHtml(...).toString() drops the markup, so "<b>Kit</b>" shows as "Kit"; a
            // null value leaves the view empty.
            if (text != null) {
                textView.setText(Html.fromHtml(text).toString());
            }
            textView.setId(i);
            textView.setPadding(0, 8, 0, 8);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(headTextViewParams1);
            if (text != null) {
                // Only entries with text get a click handler; it shows the same stripped text in a
                // help dialog and prints any failure's stack trace.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Utils.showHelpDialog(activity,Html.fromHtml(text).toString());
                        } catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
            }
            // One ellipsized line keeps long values short in the header, while the dialog shows
            // the full text.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            if (mzBrandProps != null && mzBrandProps.getProductNoTextColor() != null) {
                setTextColorToTextViewText(textView, mzBrandProps.getProductNoTextColor());
            } else {
                setTextColorToTextViewText(textView, "#FFFFFF");
            }
            if (mzBrandProps != null && mzBrandProps.getProductNoTextSize() != null) {
                setFontSizeToTextView(textView, mzBrandProps.getProductNoTextSize());
            } else {
                setFontSizeToTextView(textView, "16.0");
            }

            headerLayout.addView(textView);
        }

        LinearLayout bodyLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
        bodyLayout.setLayoutParams(bodyLayoutParams);

        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textViewParams1.setMargins(10, 2, 0, 2);

        LinearLayout.LayoutParams textViewParams3 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        textViewParams3.setMargins(10, 2, 0, 2);

        LinearLayout.LayoutParams textViewParams4 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        textViewParams4.setMargins(10, 0, 0, 2);

        // Copied into a new list so the blank entry can be inserted without touching the caller's
        // map.
        List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());

        // the extra first row holds the "More..." link
        bodyKeyList.add(0, "");

        // Reverse walk, so the blank entry at index 0 is handled last and its row sits at the
        // bottom. Example: body keys [Title, Author] become ["", Title, Author], and rows appear
        // as Author, Title, then the link row.
        for (int i = bodyKeyList.size() - 1; i >= 0; i--) {

            LinearLayout bodyRowLayout = new LinearLayout(activity);
            bodyRowLayout.setId(i);
            LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

            TextView textView1 = new TextView(activity);
            textView1.setText(bodyKeyList.get(i));
            textView1.setLayoutParams(textViewParams1);
            // The top row gets 14 px top padding, the link row no bottom padding, and the rest 3
            // px above and below.
            if (i == bodyKeyList.size() - 1) {
                textView1.setPadding(15, 14, 0, 3);
            } else if (i == 0) {
                textView1.setPadding(15, 3, 0, 0);

            } else {
                textView1.setPadding(15, 3, 0, 3);
            }
            bodyRowLayout.addView(textView1);
            if (mzBrandProps != null && mzBrandProps.getProductModelTextColor() != null) {
                setTextColorToTextViewText(textView1, mzBrandProps.getProductModelTextColor());
            } else {
                setTextColorToTextViewText(textView1, "#95979A");
            }
            if (mzBrandProps != null && mzBrandProps.getProductModelTextSize() != null) {
                setFontSizeToTextView(textView1, mzBrandProps.getProductModelTextSize());
            } else {
                setFontSizeToTextView(textView1, "14.0");
            }

            TextView textView2 = new TextView(activity);

            if (mzBrandProps != null && mzBrandProps.getProductModelValueTextColor() != null) {
                setTextColorToTextViewText(textView2, mzBrandProps.getProductModelValueTextColor());
            } else {
                setTextColorToTextViewText(textView2, "#5C5E60");
            }
            if (mzBrandProps != null && mzBrandProps.getProductModelValueTextSize() != null) {
                setFontSizeToTextView(textView2, mzBrandProps.getProductModelValueTextSize());
            } else {
                setFontSizeToTextView(textView2, "14.0");
            }
            // Row 0 looks up the blank key; unless the map holds one, no value is set before the
            // link text replaces it.
            String text = (String) bodyDataMap.get(bodyKeyList.get(i));

            if (text != null) {
                textView2.setText(Html.fromHtml(text).toString());
            }

            textView2.setLayoutParams(textViewParams3);


            // The top row gets 14 px top padding; row 1, the first real key, sits just above the
            // link and loses its bottom padding.
            if (i == bodyKeyList.size() - 1) {
                textView2.setPadding(0, 14, 15, 3);
            } else if (i == 1) {
                textView2.setPadding(0, 3, 15, 0);
            } else if (i == 0) {
                // Row 0 becomes the blue 12 sp link, with its own weight-2 params that have no top
                // margin.
                textView2.setText("More...");
                textView2.setLayoutParams(textViewParams4);
                textView2.setTextColor(Color.parseColor("#096AC2"));
                textView2.setTextSize(Float.parseFloat("12"));
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Index 1 is the key that was first in the body map before the blank entry
                        // was inserted, which is the row just above the link. An empty body map
                        // gets no link, as its blank row takes the top row's branch above.
                        String contentTxt = (String) bodyDataMap.get(bodyKeyList.get(1).toString());

                        if (contentTxt != null) {
							Utils.showHelpDialog(activity,Html.fromHtml(contentTxt).toString());
                        }

                    }
                });
            } else {
                textView2.setPadding(0, 3, 15, 3);
            }

            textView2.setTypeface(null, Typeface.BOLD);
            textView2.setMaxLines(2);
            textView2.setEllipsize(TextUtils.TruncateAt.END);

            bodyRowLayout.addView(textView2);

            bodyLayout.addView(bodyRowLayout);
        }


        // A non-null footer, empty or not, gets a divider and the footer row; there is no
        // blank-entry fallback in this builder.
        if (footerDataMap != null) {
            View lineViewLayout = new View(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            lineViewParams.setMargins(0, 5, 0, 5);
            lineViewLayout.setLayoutParams(lineViewParams);
            lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));

            bodyLayout.addView(lineViewLayout);
        }

        // footer layout
        LinearLayout footerLayout = new LinearLayout(activity);
        if (footerDataMap != null) {
            LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the footer entry count, while the cells below are wrap-content
            // and weightless.
            footerLayout.setWeightSum(footerDataMap.size());
            footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
            footerLayout.setLayoutParams(footerLayoutParams);

            LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams2.setMargins(15, 2, 0, 2);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgParams.setMargins(20, 2, 0, 2);

            int idOffset = 10;

            List<String> footerKeyList = new ArrayList<>(footerDataMap.keySet());
            for (int i = footerKeyList.size() - 1; i >= 0; i--) {
                TextView imageView = new TextView(activity);
                imageView.setLayoutParams(imgParams);
                imageView.setTypeface(typeFace);
                imageView.setPadding(10, 0, 0, 0);
                // contains is called on the key directly, so footer keys must be non-null.
                if (footerKeyList.get(i).contains("Amt") || footerKeyList.get(i).contains("Amount"))
                    imageView.setText(activity.getResources().getString(R.string.ICON_AMOUNT));
                else
                    imageView.setText(activity.getResources().getString(R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));

                imageView.setGravity(Gravity.CENTER_VERTICAL);
                imageView.setId(idOffset + i);

                if (mzBrandProps != null && mzBrandProps.getFontImgColor() != null) {
                    setTextColorToTextViewText(imageView, mzBrandProps.getFontImgColor());
                } else {
                    setTextColorToTextViewText(imageView, "#5C6267");
                }
                if (mzBrandProps != null && mzBrandProps.getFontImgSize() != null) {
                    setFontSizeToTextView(imageView, mzBrandProps.getFontImgSize());
                } else {
                    setFontSizeToTextView(imageView, "15.0");
                }

                TextView textView = new TextView(activity);
                textView.setText((String) footerDataMap.get(footerKeyList.get(i)));
                textView.setId(i);
                textView.setPadding(0, 8, 0, 8);
                textView.setLayoutParams(textViewParams2);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine();


                if (mzBrandProps != null && mzBrandProps.getProductModelValueTextColor() != null) {
                    setTextColorToTextViewText(textView, mzBrandProps.getProductModelValueTextColor());
                } else {
                    setTextColorToTextViewText(textView, "#5C5E60");
                }
                if (mzBrandProps != null && mzBrandProps.getCustomerNameTextSize() != null) {
                    setFontSizeToTextView(textView, mzBrandProps.getCustomerNameTextSize());
                } else {
                    setFontSizeToTextView(textView, "14.0");
                }
                footerLayout.addView(imageView);
                footerLayout.addView(textView);
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(15, 7, 15, 7);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        // The card itself takes the rounded background, unlike the inbox cards, which leave the
        // root without one.
        mainLayout.setBackgroundResource(R.drawable.round_corners_inbox_card);

        mainLayout.addView(headerLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(footerLayout);

        return mainLayout;
    }

    /**
     * Warranty card from three helpers: a status-colored RelativeLayout header, key and value body
     * rows in map order, and a footer of key and value cells. The body section must be a
     * LinkedHashMap, as the cast requires, which also fixes the row order to insertion order.
     */
    public LinearLayout getWarrantyInboxCardLayout(Activity activity, SearchCardData searchCardData, String status) {

        this.activity = activity;
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);

        Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
        Map<String, String> headerDataMap = cardDataMap.get(LABEL_HEADER);
        // A body map of another type fails this cast with ClassCastException; a null one passes
        // the cast but fails in the body helper when its key set is read.
        LinkedHashMap<String, String> bodyDataMap = (LinkedHashMap<String, String>) cardDataMap.get(LABEL_BODY);
        Map<String, String> footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        // The helper receives the activity as a parameter, while the body and footer helpers read
        // the field set above.
        RelativeLayout headerLayout = getWarrantyHeaderLayout(activity, status, headerDataMap);

        LinearLayout bodyLayout = getWarrantyBodyLayout(bodyDataMap);

        // The footer helper also edits the body, adding either the divider or the rounded-bottom
        // background to it, so the body must be built first.
        LinearLayout footerLayout = getWarrantyFooterLayout(footerDataMap,bodyLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(15, 7, 15, 7);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setBackgroundResource(R.drawable.round_corners_inbox_card);

        mainLayout.addView(headerLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(footerLayout);

        return mainLayout;
    }

    /**
     * Same card as the three-argument overload; the click list is passed only to the second body
     * helper, which lays out rows the same way.
     */
    public LinearLayout getWarrantyInboxCardLayout(Activity activity, SearchCardData searchCardData, String status,ArrayList<CardItemClickInfo> clickInfoList) {

        this.activity = activity;
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);

        Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
        Map<String, String> headerDataMap = cardDataMap.get(LABEL_HEADER);
        LinkedHashMap<String, String> bodyDataMap = (LinkedHashMap<String, String>) cardDataMap.get(LABEL_BODY);
        Map<String, String> footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        RelativeLayout headerLayout = getWarrantyHeaderLayout(activity, status, headerDataMap);

        // Both body helpers build identical rows.
        LinearLayout bodyLayout = getWarrantyBodyLayout(bodyDataMap,clickInfoList);

        LinearLayout footerLayout = getWarrantyFooterLayout(footerDataMap,bodyLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(15, 7, 15, 7);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setBackgroundResource(R.drawable.round_corners_inbox_card);

        mainLayout.addView(headerLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(footerLayout);

        return mainLayout;
    }


    /**
     * Colors the header shape by status with its own mapping, which also picks #232323 text for
     * Registered, Approved, Completed, Allocated and In Work and white otherwise, then adds one 16
     * sp view per header entry. The header map must be non-null. The view for index 0 is
     * single-line with no parent alignment, while every other view is pinned to the right edge.
     */
    private RelativeLayout getWarrantyHeaderLayout(Activity activity, String status, Map headerDataMap) {
        RelativeLayout headerLayout = new RelativeLayout(activity);

        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_top);

        GradientDrawable bgShape = (GradientDrawable) headerLayout.getBackground();

        // Fallback text color; the switch below darkens it for statuses with light backgrounds.
        String textColor = "#FFFFFF";

        // A null status uses the default color with white text.
        if (status != null) {
            switch (status) {
                case "Draft":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_draft));
                    break;
                case "NeedInfo":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

                    break;
                case "Need Info":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_need_info));

                    break;
                case "Pending":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_pending));

                    break;
                case "Registered":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_registered));
                    textColor = "#232323";
                    break;
                case "Stolen":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_stolen));

                    break;
                case "Approved":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_approved));
                    textColor = "#232323";
                    break;
                case "Completed":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_completed));
                    textColor = "#232323";
                    break;
                case "Complete":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_complete));
                    break;
                case "Resolved":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_resolved));
                    break;
                case "Deleted":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_deleted));
                    break;
                case "Open":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_open));
                    break;
                case "Open-Need Info":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_open_need_info));
                    break;
                case "Allocated":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_allocated));
                    textColor ="#232323";
                    break;
                case "Unallocated":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_unallocated));

                    break;
                // "InWork" and "In Work" share a case here; setStatusColor has only the spaced
                // form.
                case "InWork":
                case "In Work":
                    bgShape.setColor(activity.getResources().getColor(R.color.status_inwork));
                    textColor ="#232323";
                    break;
                case "Cancelled":
                    bgShape.setColor(activity.getResources().getColor(R.color.STATUS_CANCELLED));
                    break;
                case "In_Process":
                case "In Process":
                    bgShape.setColor(activity.getResources().getColor(R.color.STATUS_IN_PROCESS));
                    break;

                default:
                    bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));

                    break;
            }

        } else {
            bgShape.setColor(activity.getResources().getColor(R.color.status_default_color));
        }

        // Reverse walk: index 0, the first header key, is added last.
        List<String> keyList = new ArrayList<>(headerDataMap.keySet());
        for (int i = keyList.size() - 1; i >= 0; i--) {

            TextView textView = new TextView(activity);

            textView.setId(i);
            textView.setText((String) headerDataMap.get(keyList.get(i)));

            setTextColorToTextViewText(textView, textColor);

            setFontSizeToTextView(textView, "16.0");

            // Index 0 carries a RIGHT_OF rule against id -1 and no parent alignment.
            if (i == 0) {
                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(10, 10, 10, 10);
                textViewParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
                textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textView.setLayoutParams(textViewParams);
                textView.setPadding(15, 10, 10, 10);
                textView.setSingleLine(true);

            } else {
                // Every other index is pinned to the right edge, so with more than two keys those
                // views share that position.
                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(10, 10, 10, 10);
                textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textView.setLayoutParams(textViewParams);
                textView.setPadding(10, 10, 15, 10);

            }
            headerLayout.addView(textView);
        }
        return headerLayout;
    }

    /**
     * Rows follow map order from top to bottom, unlike the reverse walk of the inbox builders,
     * with fixed colors and sizes and no branding. The map must be non-null.
     */
    private LinearLayout getWarrantyBodyLayout(LinkedHashMap<String, String> bodyDataMap) {
        LinearLayout bodyLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
        bodyLayout.setLayoutParams(bodyLayoutParams);

        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textViewParams1.setMargins(10, 5, 0, 5);

        List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());

        // Forward walk: the first key is the top row.
        for (int i = 0; i < bodyKeyList.size(); i++) {

            LinearLayout bodyRowLayout = new LinearLayout(activity);
            bodyRowLayout.setId(i);
            LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

            TextView textView1 = new TextView(activity);
            textView1.setText(bodyKeyList.get(i));
            textView1.setLayoutParams(textViewParams1);
            // The first row gets 14 px top padding and the last row 14 px bottom; a single row
            // takes the first case, 14 top and 7 bottom.
            if (i == 0)
                textView1.setPadding(15, 14, 0, 7);
            else if (i == bodyKeyList.size() - 1)
                textView1.setPadding(15, 7, 0, 14);
            else
                textView1.setPadding(15, 7, 0, 7);
            bodyRowLayout.addView(textView1);

            setTextColorToTextViewText(textView1, "#95979A");
            setFontSizeToTextView(textView1, "14.0");

            TextView textView2 = new TextView(activity);

            String tempBodyKey = "";

            if (bodyKeyList.get(i) != null)
                tempBodyKey = bodyKeyList.get(i).toString();

            // The value is fetched with the trimmed key; a null or blank key shows an empty value.
            if (!tempBodyKey.trim().equalsIgnoreCase("")) {
                textView2.setText(bodyDataMap.get(tempBodyKey.trim()));
            } else {
                textView2.setText("");
            }

            textView2.setLayoutParams(textViewParams1);
            if (i == 0)
                textView2.setPadding(0, 14, 15, 7);
            else if (i == bodyKeyList.size() - 1)
                textView2.setPadding(0, 7, 15, 14);
            else
                textView2.setPadding(0, 7, 15, 7);


            textView2.setTypeface(null, Typeface.BOLD);
            textView2.setMaxLines(2);

            bodyRowLayout.addView(textView2);

            setTextColorToTextViewText(textView2, "#5C5E60");
            setFontSizeToTextView(textView2, "14.0");

            bodyLayout.addView(bodyRowLayout);
        }
        return bodyLayout;
    }

    /**
     * Lays out rows exactly as the one-argument overload, with the same padding and fixed styling.
     */
    private LinearLayout getWarrantyBodyLayout(LinkedHashMap<String, String> bodyDataMap,ArrayList<CardItemClickInfo> lcickInfoList) {
        LinearLayout bodyLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
        bodyLayout.setLayoutParams(bodyLayoutParams);

        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textViewParams1.setMargins(10, 5, 0, 5);

        List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());

        for (int i = 0; i < bodyKeyList.size(); i++) {

            LinearLayout bodyRowLayout = new LinearLayout(activity);
            bodyRowLayout.setId(i);
            LinearLayout.LayoutParams bodyRowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            bodyRowLayout.setLayoutParams(bodyRowLayoutParams);

            TextView textView1 = new TextView(activity);
            textView1.setText(bodyKeyList.get(i));
            textView1.setLayoutParams(textViewParams1);
            if (i == 0)
                textView1.setPadding(15, 14, 0, 7);
            else if (i == bodyKeyList.size() - 1)
                textView1.setPadding(15, 7, 0, 14);
            else
                textView1.setPadding(15, 7, 0, 7);
            bodyRowLayout.addView(textView1);

            setTextColorToTextViewText(textView1, "#95979A");
            setFontSizeToTextView(textView1, "14.0");

            TextView textView2 = new TextView(activity);

            String tempBodyKey = "";

            if (bodyKeyList.get(i) != null)
                tempBodyKey = bodyKeyList.get(i).toString();

            if (!tempBodyKey.trim().equalsIgnoreCase("")) {
                textView2.setText(bodyDataMap.get(tempBodyKey.trim()));
            } else {
                textView2.setText("");
            }

            textView2.setLayoutParams(textViewParams1);
            if (i == 0)
                textView2.setPadding(0, 14, 15, 7);
            else if (i == bodyKeyList.size() - 1)
                textView2.setPadding(0, 7, 15, 14);
            else
                textView2.setPadding(0, 7, 15, 7);


            textView2.setTypeface(null, Typeface.BOLD);
            textView2.setMaxLines(2);

            bodyRowLayout.addView(textView2);

            setTextColorToTextViewText(textView2, "#5C5E60");
            setFontSizeToTextView(textView2, "14.0");



            bodyLayout.addView(bodyRowLayout);
        }
        return bodyLayout;
    }

    /**
     * A null footer gives the body the rounded-bottom drawable and returns an empty footer; any
     * other footer adds a divider to the body and a row of key and value cells, each with weight
     * 1, in map order.
     */
    private LinearLayout getWarrantyFooterLayout(Map footerDataMap, LinearLayout bodyLayout) {
        // Changes the body passed in, which is why the caller builds the body before calling this.
        if (footerDataMap == null) {
            bodyLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
        }

        if (footerDataMap != null) {
            View lineViewLayout = new View(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            lineViewParams.setMargins(0, 5, 0, 5);
            lineViewLayout.setLayoutParams(lineViewParams);
            lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));
            bodyLayout.addView(lineViewLayout);
        }
        LinearLayout footerLayout = new LinearLayout(activity);
        // Any non-null footer, empty included, gets the weighted row with the rounded-bottom
        // background.
        if (footerDataMap != null) {

            LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            footerLayout.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
            footerLayout.setLayoutParams(footerLayoutParams);

            LinearLayout.LayoutParams textViewParams2, imgParams;


            textViewParams2 = new LinearLayout.LayoutParams
                    (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            imgParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            textViewParams2.setMargins(10, 5, 0, 5);
            imgParams.setMargins(10, 5, 0, 5);


            int idOffset = 10;

            // An empty map receives a blank pair so one empty cell pair is drawn; this writes into
            // the caller's footer map.
            if (footerDataMap != null && footerDataMap.keySet() != null && footerDataMap.keySet().size() == 0) {
                footerDataMap.put("", "");
            }

            List<String> footerKeyList = new ArrayList<>(footerDataMap.keySet());
            // Forward walk: cells appear in map order from left to right.
            for (int i = 0; i < footerKeyList.size(); i++) {

                TextView imageView = new TextView(activity);
                imageView.setLayoutParams(imgParams);


                imageView.setText(footerKeyList.get(i));

                imageView.setPadding(10, 0, 0, 0);

                // Index size - 1 gets 14 px top padding and index 0 gets 14 px bottom; a single
                // entry takes the first case, 14 top and 7 bottom.
                if (i == footerKeyList.size() - 1)
                    imageView.setPadding(15, 14, 0, 7);
                else if (i == 0)
                    imageView.setPadding(15, 7, 0, 14);
                else
                    imageView.setPadding(15, 7, 0, 7);


                setTextColorToTextViewText(imageView, "#5C5E60");
                setFontSizeToTextView(imageView, "14.0");


                imageView.setGravity(Gravity.CENTER_VERTICAL);
                // Key cells are numbered from 10 and value cells from 0.
                imageView.setId(idOffset + i);

                TextView textView = new TextView(activity);
                textView.setText((String) footerDataMap.get(footerKeyList.get(i)));
                textView.setId(i);
                textView.setPadding(0, 8, 0, 8);
                textView.setLayoutParams(textViewParams2);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine();

                setTextColorToTextViewText(textView, "#5C5E60");
                setFontSizeToTextView(textView, "14.0");

                footerLayout.addView(imageView);
                footerLayout.addView(textView);
            }
        }
        return footerLayout;

    }

    /**
     * Builds a card with an empty header and footer: the first body value becomes a blue 16 sp
     * title, and every later non-null value joins a gray comma-separated line in map order. The
     * body must be a non-null LinkedHashMap.
     */
    public LinearLayout getPartsCatalogCardLayout(Activity activity, SearchCardData
            searchCardData) {
        this.activity = activity;
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);

        Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
        Map<String, String> headerDataMap = cardDataMap.get(LABEL_HEADER);
        LinkedHashMap<String, String> bodyDataMap = (LinkedHashMap<String, String>) cardDataMap.get(LABEL_BODY);
        Map<String, String> footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        // Added to the card but left with no children.
        RelativeLayout headerLayout = new RelativeLayout(activity);

        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerLayoutParams);

        LinearLayout bodyLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        bodyLayout.setLayoutParams(bodyLayoutParams);

        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams1.setMargins(20, 20, 0, 0);

        List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());
        String subData = "";
        // Forward walk in insertion order: index 0 is the title, the rest feed the gray line.
        for (int i = 0; i < bodyKeyList.size(); i++) {
            String tempBodyKey = "";
            if (bodyKeyList.get(i) != null)
                tempBodyKey = bodyKeyList.get(i).toString();

            // The title is fetched with the trimmed first key; a null value leaves the title
            // empty.
            if (i == 0) {
                TextView textView1 = new TextView(activity);
                textView1.setLayoutParams(textViewParams1);

                setTextColorToTextViewText(textView1, "#0C72AD");
                setFontSizeToTextView(textView1, "16.0");

                textView1.setText(bodyDataMap.get(tempBodyKey.trim()));
                bodyLayout.addView(textView1);
            } else {
                // Example: values [P-100, Brake, null, Front] give the title "P-100" and the line
                // "Brake, Front". An empty string counts as present, so a leading "" is simply
                // replaced by the next value.
                String strValue = bodyDataMap.get(tempBodyKey.trim());
                if (subData != null && !subData.isEmpty()) {
                    if (strValue != null) {
                        subData = subData + ", " + strValue;
                    }
                } else {
                    if (strValue != null) {
                        subData = strValue;
                    }
                }
            }
        }

        // subData starts as "" and only ever takes non-null values, so the gray line is always
        // added, empty when no further values exist.
        if (subData != null) {
            LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams2.setMargins(20, 3, 0, 5);
            TextView textView2 = new TextView(activity);
            textView2.setLayoutParams(textViewParams2);
            textView2.setText(subData);
            setTextColorToTextViewText(textView2, "#95979A");
            setFontSizeToTextView(textView2, "14.0");
            bodyLayout.addView(textView2);
        }

        if (footerDataMap != null) {
            View lineViewLayout = new View(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            lineViewParams.setMargins(0, 5, 0, 5);
            lineViewLayout.setLayoutParams(lineViewParams);

            lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));
        }
        LinearLayout footerLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.addView(headerLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(footerLayout);

        return mainLayout;
    }

    /**
     * Like the parts catalog card, but each later body entry gets its own gray line. The body must
     * be a non-null LinkedHashMap, and the header and footer stay empty.
     */
    public LinearLayout getSchematicsCardLayout(Activity activity, SearchCardData
            searchCardData) {
        this.activity = activity;
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),LOCATION_FONTS_CCMIZE_TTF);

        Map<String, Map<String, String>> cardDataMap = searchCardData.getCardData();
        Map<String, String> headerDataMap = cardDataMap.get(LABEL_HEADER);
        LinkedHashMap<String, String> bodyDataMap = (LinkedHashMap<String, String>) cardDataMap.get(LABEL_BODY);
        Map<String, String> footerDataMap = cardDataMap.get(LABEL_FOOTER);

        LinearLayout mainLayout = new LinearLayout(activity);

        RelativeLayout headerLayout = new RelativeLayout(activity);

        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerLayoutParams);

        LinearLayout bodyLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        bodyLayout.setLayoutParams(bodyLayoutParams);

        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams1.setMargins(20, 20, 0, 0);


        List<String> bodyKeyList = new ArrayList<>(bodyDataMap.keySet());
        for (int i = 0; i < bodyKeyList.size(); i++) {
            String tempBodyKey = "";
            if (bodyKeyList.get(i) != null)
                tempBodyKey = bodyKeyList.get(i).toString();

            // The first entry becomes the blue 16 sp title.
            if (i == 0) {
                TextView textView1 = new TextView(activity);
                textView1.setLayoutParams(textViewParams1);

                setTextColorToTextViewText(textView1, "#0C72AD");
                setFontSizeToTextView(textView1, "16.0");

                textView1.setText(bodyDataMap.get(tempBodyKey.trim()));
                bodyLayout.addView(textView1);
            } else {
                String strValue = bodyDataMap.get(tempBodyKey.trim());

                LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams2.setMargins(20, 3, 0, 5);
                TextView textView2 = new TextView(activity);
                textView2.setLayoutParams(textViewParams2);

                // A null or empty value shows the trimmed key itself: an entry "Sheet 2" with an
                // empty value produces a line reading "Sheet 2".
                if (strValue != null && !strValue.isEmpty()) {
                    textView2.setText(strValue);
                } else {
                    textView2.setText(tempBodyKey.trim());
                }

                setTextColorToTextViewText(textView2, "#95979A");
                setFontSizeToTextView(textView2, "14.0");

                bodyLayout.addView(textView2);
            }
        }

        if (footerDataMap != null) {
            View lineViewLayout = new View(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            lineViewParams.setMargins(0, 5, 0, 5);
            lineViewLayout.setLayoutParams(lineViewParams);

            lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));
        }
        LinearLayout footerLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.addView(headerLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(footerLayout);

        return mainLayout;
    }



    /**
     * Returns a text color for a header on a status background: black for the listed statuses,
     * otherwise the brand product-number color or white, and status_default_color for a null
     * status. It reads the activity and mzBrandProps fields, so a builder must have set them;
     * nothing here catches the exception Color.parseColor throws for a malformed brand color.
     */
    public int getTextviewTxtColor(String status) {

		int txtColor;
		// Matching is exact and case-sensitive, as in setStatusColor.
		if (status != null) {
			switch (status) {
				// light status colors get dark text
				case "Draft":
				case "NeedInfo":
				case "Need Info":
				case "On Hold":
				case "Additional Info Required":
				case "Closed":
				case "Estimate Rejected":
				case "Denied":
				case "Shipped":
				case "Approved":
				case "Pending Scrap":
				case "Refurb Pending":
				case "Completed":
				case "Deleted":
				case "Resolved":
				case "Resolved-Need Info":
				case "Stolen":
				case "Rejected":
				case "Transferred":
				case "Replaced":
				case "Awaiting Estimate Approval":
				case "Expired":
					txtColor = activity.getResources().getColor(R.color.black);
					break;

				// Unlisted statuses, including any different letter case of a listed one, take the
				// brand color or white.
				default:

					if(mzBrandProps!=null && mzBrandProps.getProductNoTextColor()!=null)
					{
						txtColor = Color.parseColor(mzBrandProps.getProductNoTextColor());

					}else{
						txtColor = Color.parseColor("#FFFFFF");

					}
					break;
			}
		} else {
			txtColor = activity.getResources().getColor(R.color.status_default_color);
		}
		return txtColor;
	}
}
