/*
 * Builds each cell of a home-page or left-menu grid of smart blocks from a position-keyed map
 * whose entry lists hold a source name at index 0 and a display title at index 1. getView inflates
 * a fresh row, stores its child views in adapter fields, then calls intializeFontViews,
 * applyBranding and selectionHighlights in that order, and all three work on those shared fields.
 * intializeFontViews sizes and colors the icon-font views, applyBranding matches the source name
 * case-insensitively to pick a title label, icon glyph, background picture and banner, and
 * selectionHighlights colors the title by the current selection. Because selectionHighlights runs
 * last, its title colors replace any set earlier. Branding, tenant code and feature flags come
 * from app-wide singletons.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.cxcloudconfig.HomeGrid;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for a grid view; one instance serves either the home grid or the left menu, fixed by the
 * constructor flag.
 */
public class HomeGridAdapter extends BaseAdapter implements Constants {
	public Context context;
	/**
	 * Keys are expected to run 0 to size-1, because getView fetches rows with
	 * griditems.get(position) and getCount returns the map size; a missing key gives a null list
	 * and getView fails on it.
	 */
	public LinkedHashMap<Integer, List> griditems;
	public boolean[] rolesArray;
	/**
	 * Index in each entry list of the source name that drives every branch in applyBranding and
	 * the selection match in selectionHighlights.
	 */
	private final int TTF_FONT_POS=0;	//First Entry in Homepage list
	/**
	 * Index of the default title shown when no localized label replaces it.
	 */
	private final int SMART_BLOCK_NAME=1;	//Second Entry in Homepage list
	/**
	 * Index of the entry's position in the source JSON.
	 */
	private final int SMART_BLOCK_POS_IN_JSON=2;
	/**
	 * Replaced with the brand manager's properties on every getView call, so this initial empty
	 * instance only holds until the first row is built.
	 */
	private MZHomeListBrandProperties mzHomeListBrandProps = new MZHomeListBrandProperties();
	/**
	 * True when built for the left menu; chooses the row layout, the icon text sizes, and whether
	 * the branded title size applies.
	 */
	boolean isLeftMenu;
	/**
	 * The view fields below point at the children of the most recently built row; each getView
	 * call overwrites them, so the helper methods must run inside that same call, before the next
	 * row is built.
	 */
	private FrameLayout fontImageLayout;
	private TextView fontHexagonBg;
	private TextView fontSBIcon;
    /**
     * Home-grid branding read once in the constructor; null when the branding chain is missing, in
     * which case all branded colors are skipped.
     */
    HomeGrid homeGridBrandingObj;
	/**
	 * Icon font from the activity; the glyph strings written by setIconToSB only render as icons
	 * in this typeface.
	 */
	Typeface typeface;
	RelativeLayout griditemllayout;
	/**
	 * Stays null when no cloud config source exists, which keeps the font-icon setup in
	 * intializeFontViews off.
	 */
	String tenantId = null;
	private CardView home_grid_card;
	/**
	 * Set from a feature flag in the constructor; gates the first block of knowledge-type entries
	 * in applyBranding.
	 */
	private boolean isElectroluxClient = false;
	/**
	 * Set from a feature flag in the constructor; gates the new-item banner for the live support
	 * and knowledge center entries only.
	 */
	private boolean isBannerFeaureEnabled = false;

	/**
	 * Reads tenant code, branding, typeface and both feature flags once, so later changes to those
	 * singletons do not reach an adapter already built. The activity singleton must exist here,
	 * since its typeface is read without a null check.
	 */
	public HomeGridAdapter(Context context, LinkedHashMap<Integer, List> griditem, boolean isFromLeftMenu) {
		this.context = context;
		this.griditems = griditem;
		this.isLeftMenu = isFromLeftMenu;
		// Each step of the singleton chain is null-checked so a missing config leaves tenantId
		// null rather than throwing.
		if (CXBranding.getInstance()!= null && CXBranding.getInstance().getCxCloudConfigSource()!= null)
			tenantId = CXBranding.getInstance().getCxCloudConfigSource().getTenantCode();
        // Same guarded chain for the home-grid branding; any null link leaves homeGridBrandingObj
        // null.
        if (CXBranding.getInstance()!= null && CXBranding.getInstance().getBrandingObj()!= null
                && CXBranding.getInstance().getBrandingObj().getHomeGrid()!= null)
            homeGridBrandingObj= CXBranding.getInstance().getBrandingObj().getHomeGrid();
		// Read from the activity's single instance at construction time; if the typeface is
		// replaced later, this adapter keeps the old one.
		typeface = ChannelConnectActivity.getInstance().typeface_images;
		
		// Feature lookups use the passed context; each flag defaults to false and only turns true
		// here.
		if(AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_ELECTROLUX_CLIENT")){
			isElectroluxClient = true;
		}
		
		if(AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_CLIENT_META_FOR_BANNER")){
			isBannerFeaureEnabled = true;
		}

	}

	/**
	 * Row container, title and background image of the row being built; applyBranding and
	 * selectionHighlights read these.
	 */
	public LinearLayout gridrelative;
	public TextView homeItemName;
	public ImageView home_bkgrnd_img;

	/**
	 * One cell per map entry; an empty map yields an empty grid.
	 */
	public int getCount() {
		return griditems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * The position doubles as the id, so ids are stable only while the map order is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Banner and image container of the row being built; the banner starts hidden and the image
	 * container is hidden when font icons take over.
	 */
	public LinearLayout ll_banner;
	public RelativeLayout ll_gridImage;
	/**
	 * A new row is inflated on every call, so the passed convertView is never reused and each call
	 * rebuilds all branding for that position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means the layout's root layout parameters are not applied; the returned
		// view becomes the row.
		convertView = inflater.inflate(getLayout(), null);
		gridrelative = (LinearLayout) convertView.findViewById(R.id.rl_gridviewbg);
		ll_banner = (LinearLayout) convertView.findViewById(R.id.ll_banner);
		// Hidden up front so that only applyBranding branches that call isNewSmartBlock can show
		// the banner for this row.
		ll_banner.setVisibility(View.GONE);
		// Must be assigned before intializeFontViews, which hides this container when font icons
		// are used.
		ll_gridImage =  (RelativeLayout)convertView.findViewById(R.id.relative_image);
		home_bkgrnd_img = (ImageView) convertView.findViewById(R.id.home_bkgrnd_img);
		homeItemName = (TextView) convertView.findViewById(R.id.homeItemName);

		// toString on the first entry; a null at index 0 throws here, so the null checks on
		// ttfImageName in applyBranding never see null from this path.
		String ttfImageName = griditems.get(position).get(
				TTF_FONT_POS).toString();

		
		// Fetched by class name on each call, so branding changes in the brand manager reach rows
		// built afterwards.
		mzHomeListBrandProps = (MZHomeListBrandProperties)ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");

		// Default title from the entry; applyBranding may replace it with a localized label.
		homeItemName.setText((String) griditems.get(position).get(
				SMART_BLOCK_NAME));
		// Must run before applyBranding, because setIconToSB writes into the font views found
		// here.
		intializeFontViews(convertView);

        // The under-construction label gets a localized string with a resource fallback, whatever
        // the entry.
        TextView underConstructionTxt = (TextView)convertView.findViewById(R.id.underConstructionTxt);
        underConstructionTxt.setText(LocalizationHelper
                .getInstance()
                .getLocaleString(
                        ChannelConnectActivity.getInstance(),
                        R.string.label_under_construction,
                        R.string.under_construction));
		// Passes the freshly fetched properties; exceptions inside are caught there, so a failed
		// branch only stops the remaining branding for this row.
		applyBranding(convertView, ttfImageName, mzHomeListBrandProps);
		
		// The plain tag carries the entry's source name; the keyed tag below uses the title view's
		// id as key and holds the whole map.
		convertView.setTag(griditems.get(position).get(TTF_FONT_POS));
        convertView.setTag(homeItemName.getId(),griditems);
        // Last step so that its title color wins over colors set by intializeFontViews and
        // applyBranding.
        selectionHighlights(ttfImageName);
		return convertView;

	}

	/**
	 * Binds the icon-font views of the current row and, when a tenant code other than the one
	 * named in the check is present, switches the row from picture to font icons, sized for the
	 * menu or the home grid and colored from branding.
	 */
	private void intializeFontViews(View convertView) {
		fontImageLayout = (FrameLayout) convertView
				.findViewById(R.id.fl_fontIcons);
		fontHexagonBg = (TextView) convertView.findViewById(R.id.txt_bgImage);
		fontSBIcon = (TextView) convertView.findViewById(R.id.txt_sbIcon);
		fontSBIcon = (TextView) convertView.findViewById(R.id.txt_sbIcon);
		home_grid_card = (CardView)convertView.findViewById(R.id.home_grid_card);

		// Both icon views use the icon font even when the picture layout stays visible.
		fontSBIcon.setTypeface(typeface);
		fontHexagonBg.setTypeface(typeface);
		// Font icons replace the image for every tenant other than MIZE
		if (tenantId!=null && !tenantId.equalsIgnoreCase("MIZE")) {
			// Text sizes come from dimension resources already in pixels, hence COMPLEX_UNIT_PX;
			// the left menu uses its own pair of sizes.
			if (isLeftMenu) {
				fontHexagonBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.left_menu_grid_hexgon_size));
				fontSBIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.left_menu_grid_sbicon_size));
			} else {
				fontHexagonBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_grid_Hexgon_size));
				fontSBIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_grid_sbicon_size));
			}
            // Each branded color is optional; a null leaves the layout's color. Color.parseColor
            // accepts forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
            // otherwise, which is not caught here and leaves getView.
            if(homeGridBrandingObj!=null){
				String hexColor = homeGridBrandingObj.getHexagonColor();
				String sbIconColor = homeGridBrandingObj.getIconColor();
				String titleColor = homeGridBrandingObj.getTitleColor();
				String cardBgColor = homeGridBrandingObj.getCardBgColor();

				// The background glyph and the icon glyph are colored separately, so the icon
				// draws over a differently colored shape.
				if (hexColor != null)
					fontHexagonBg.setTextColor(Color.parseColor(hexColor));
				if (sbIconColor != null)
					fontSBIcon.setTextColor(Color.parseColor(sbIconColor));
				if (titleColor != null)
					homeItemName.setTextColor(Color.parseColor(titleColor));
				if (cardBgColor != null)
					home_grid_card.setCardBackgroundColor(Color.parseColor(cardBgColor));
            }
			
			// Font icons and picture are exclusive: showing one hides the other; without the
			// tenant condition both keep the visibility the layout gives them.
			fontImageLayout.setVisibility(View.VISIBLE);
			ll_gridImage.setVisibility(View.GONE);
		}
	}
	/**
	 * Both layouts must contain every id that getView and intializeFontViews look up, since the
	 * found views are used without null checks.
	 */
	private int getLayout(){
		return isLeftMenu ? R.layout.left_nav_grid_item : R.layout.cc_custom_home_grid;
	}

	/**
	 * Colors the title by whether sb_src is the currently selected smart block. Case-insensitive
	 * match; in addition an entry named SB_SUPPORT_MAIN counts as selected when the selection is
	 * SB_SUPPORT, for example sb_src "sb_support_main" with selection "SB_SUPPORT" is highlighted.
	 */
	public void selectionHighlights(String sb_src){
        // Default pressed-state selector from resource colors; it stays on the title unless a
        // branch below replaces it.
        ColorStateList selector = MZSelector.getInstance().textSelector(ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color), ChannelConnectActivity.getInstance().getResources().getColor(R.color.on_seletion_color));;
        homeItemName.setTextColor(selector);
        // equalsIgnoreCase makes the match ignore case, so "sb_parts" and "SB_PARTS" select the
        // same row.
        if (sb_src.equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc()) ||
                (sb_src.equalsIgnoreCase("SB_SUPPORT_MAIN") && SmartBloxManager.getInstance().getSelectedSmartBloxSrc().equalsIgnoreCase("SB_SUPPORT"))){
            homeItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.on_seletion_color));
            // Selected rows get the fixed selection color first, then the branded selected color
            // if one is set, so branding takes precedence.
            if(homeGridBrandingObj!=null){
				String titleColor = homeGridBrandingObj.getSelectedTitleColor();
				if (titleColor!= null)
					homeItemName.setTextColor(Color.parseColor(titleColor));
			}
        }else{
        	// Unselected rows switch to a branded selector only when both the normal and the
        	// selected branded colors exist; with either missing the resource-based selector
        	// stays.
        	if(homeGridBrandingObj!=null){
				String unselectedTitleColor = homeGridBrandingObj.getTitleColor();
				String selectedTitleColor = homeGridBrandingObj.getSelectedTitleColor();
				// Example: title color and selected color both set gives a selector using the
				// first normally and the second when the view is in the selected state.
				if (unselectedTitleColor!= null && selectedTitleColor != null){
					ColorStateList selectorCX = MZSelector.getInstance().textSelector(Color.parseColor(unselectedTitleColor), Color.parseColor(selectedTitleColor));
					homeItemName.setTextColor(selectorCX);
				}
			}
		}
    }

	/**
	 * Chooses title, icon glyph, background picture and banner for one entry by its source name,
	 * then applies grid-level background and title-size branding. A flag-gated block handles
	 * knowledge-type entries, and a separate if/else chain handles the rest; no name appears in
	 * both, so at most one branch acts per entry. Unmatched names keep the entry title, no icon
	 * text and the layout's picture.
	 */
	public void applyBranding(View convertView, String ttfImageName, MZHomeListBrandProperties mzHomeListBrandProps){
		// Every exception in the branches is caught at the end, so one failure stops the rest of
		// the branding for this row but not the row itself.
		try {
			// Client specific knowledge thumbnail images
			if(isElectroluxClient ==true){
				// Each branch here also calls trim() on the knowledge TTF name from branding; the
				// trailing check passes whenever that getter returns a value, and a null getter
				// result throws inside trim, which ends applyBranding through the catch.
				if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_ALL_DOCUMENTATION")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_all_documentation);
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_ENERGY_GUIDES")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_energy_guides);
					// The localized label for the key replaces the title only when
					// getLabelDisplayValue returns non-null; otherwise the entry title stays.
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_ENERGY_GUIDES)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_ENERGY_GUIDES)));
					}
			
					// Banner shown only when isNewSmartBlock reports this label key as new; in
					// this block it is not gated by the banner feature flag.
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					} 	
			
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_internal_service_flashes);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_OWNER_GUIDE")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_owner_guide);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_OWNER_GUIDE)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_OWNER_GUIDE)));
					}
			
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					} 	
						
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_product_specification_sheets);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_SERVICE_FLASH")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_service_flash);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_SERVICE_FLASH)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_SERVICE_FLASH)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_SERVICE_MANUALS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_service_manuals);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_SERVICE_MANUALS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_SERVICE_MANUALS)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_SERVICE_NEWS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_service_news);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_SERVICE_NEWS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_SERVICE_NEWS)));
					}
			
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					}
						
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_SERVICE_TIPS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_service_tips);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_SERVICE_TIPS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_SERVICE_TIPS)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_TECH_DATA_SHEET")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_tech_data_sheet);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_TECH_DATA_SHEET)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_TECH_DATA_SHEET)));
					}
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_TRAINING")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_training);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_TRAINING)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_TRAINING)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_user_interface_guides);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_USER_INTERFACE_GUIDES)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_USER_INTERFACE_GUIDES)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_user_interface_instructions);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_VIDEOS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_videos);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_VIDEOS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_VIDEOS)));
					}
					
				}else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_WIRE_DIAGRAMS")
						&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
					home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
							.getInstance().getResources()
							.getDrawable(R.drawable.knoweldge));
					setIconToSB(R.string.sb_wire_diagrams);
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.KC_LABEL_WIRE_DIAGRAMS)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.KC_LABEL_WIRE_DIAGRAMS)));
					}
					
				}
			}
			// From here on a single if/else chain covers the entries not handled above; the checks
			// on branding TTF names work as in the first block.
			if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_registration")
					&& mzHomeListBrandProps.getSb_TTFNameRegistration().trim() != null) {
				// The tenant code is read again from the singleton here rather than from tenantId;
				// for the one tenant code compared, the title becomes a fixed word unless a
				// registration label exists, which then wins.
				if (CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
					homeItemName.setText("Installation");
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.LABEL_REGISTRATION)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.LABEL_REGISTRATION)));
					}
				} else {
					if (LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									context.getResources().getString(
											R.string.LABEL_REGISTRATION)) != null) {
						homeItemName
								.setText(LocalizationHelper
										.getInstance()
										.getLabelDisplayValue(
												context.getResources()
														.getString(
																R.string.LABEL_REGISTRATION)));
					}
				}
				// Icon and picture are set after the title, whatever the tenant.
				setIconToSB(R.string.sb_registration);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.registration));
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_product_information")) {
				// The title changes only when Label_Product360 has a display label.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Product360)) != null) {
					// Uses getLocaleString with the product resource as fallback, after
					// getLabelDisplayValue has confirmed a label exists.
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLocaleString(
											context.getResources()
													.getString(
															R.string.Label_Product360),
											context.getResources()
													.getString(
															R.string.product_360)));
				}
				setIconToSB(R.string.sb_knowledge);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.knoweldge));
			} 	else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_customer360")) {
				// Same pattern as the entry above: title changes only when the customer label has
				// a display value, using the resource text as fallback.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LOCALE_LABEL_CUSTOMER_360)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLocaleString(
											context.getResources()
													.getString(
												R.string.LOCALE_LABEL_CUSTOMER_360),
											context.getResources()
													.getString(
															R.string.customer360)));
				}
				setIconToSB(R.string.sb_knowledge);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.knoweldge));
			}	
			else if (ttfImageName != null
						&& ttfImageName.equalsIgnoreCase("SB_PARTNER360")) {
				// Unlike most branches, the title is always replaced here, through getLocaleString
				// with the resource text as fallback.
				homeItemName.setText(LocalizationHelper.getInstance()
								.getLocaleString(
										context.getResources()
												.getString(
												R.string.LOCALE_LABEL_CHANNEL_360),
										context.getResources()
												.getString(
														R.string.channel360)));


				setIconToSB(R.string.sb_knowledge);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.knoweldge));
			}
			else if (ttfImageName != null
					&& (ttfImageName
							.equalsIgnoreCase("sb_inspection")|| ttfImageName
							.equalsIgnoreCase("sb_inspection_main"))
					&& mzHomeListBrandProps.getSb_TTFNameInspection().trim() != null) {
				// Both inspection names share this branch, its label and its picture.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Inspection)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Inspection)));
				}
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.inspection));
				setIconToSB(R.string.sb_inspection);
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_forms")
					&& mzHomeListBrandProps.getSb_TTFNameInspection().trim() != null) {
				// The forms entry shares the inspection glyph and picture but takes its own label.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_PDI)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_PDI)));
				}
				setIconToSB(R.string.sb_inspection);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.inspection));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("SB_PARTS")
					&& mzHomeListBrandProps.getSb_TTFNamePartsOrder().trim() != null) {
				// Parts and inventory share the parts glyph and picture; only the label key
				// differs.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_PARTS)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_PARTS)));
				}
				setIconToSB(R.string.sb_parts);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.parts));

			}
			else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("SB_INVENTORY")
					&& mzHomeListBrandProps.getSb_TTFNamePartsOrder().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Inventory)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Inventory)));
				}
				setIconToSB(R.string.sb_parts);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.parts));

			}
			
			else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_locator")
					&& mzHomeListBrandProps.getSb_TTFNameLocator().trim() != null) {
				// Label first, then glyph and picture; order does not matter here as they touch
				// different views.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_LOCATOR)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_LOCATOR)));
				}
				setIconToSB(R.string.sb_locator);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.locator));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_support")
					&& mzHomeListBrandProps.getSb_TTFNameSupport().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_SUPPORT)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_SUPPORT)));
				}
				setIconToSB(R.string.sb_support);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.support));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_support_main")
					&& mzHomeListBrandProps.getSb_TTFNameSupport().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_SUPPORT_MAIN)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_SUPPORT_MAIN)));
				}
				setIconToSB(R.string.sb_support);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.support));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_live_support")) {
				// When no live-support label exists the title falls back to a fixed string rather
				// than the entry title.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_LIVE_SUPPORT)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_LIVE_SUPPORT)));
				}else{
					homeItemName.setText("On Video");	
				}
				setIconToSB(R.string.sb_onvideo);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.support));
				// Banner here depends on the banner feature flag as well as isNewSmartBlock; with
				// the flag off it stays hidden from getView.
				if(isBannerFeaureEnabled){
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.LABEL_LIVE_SUPPORT))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					}
				}
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_parts_support")
					&& mzHomeListBrandProps.getSb_TTFNameSupport().trim() != null) {
				// Reuses the support glyph and picture with a parts-support label.
				setIconToSB(R.string.sb_support);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
				}
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.support));
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_service_quote")) {
				// Service quote is matched without any branding TTF check, so it never throws from
				// that check.
				setIconToSB(R.string.sb_service_quote);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_SERVICE_QUOTE)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_SERVICE_QUOTE)));
				}
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.service));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_service")
					&& mzHomeListBrandProps.getSb_TTFNameService().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_SERVICE)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_SERVICE)));
				}
				setIconToSB(R.string.sb_service);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.service));
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_service_order")) {
				// Title uses getLocaleString with the service order resource as fallback once a
				// label is known to exist.
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_SERVICE_ORDER)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLocaleString(
											context.getResources()
													.getString(
															R.string.LABEL_SERVICE_ORDER),
											context.getResources()
													.getString(
															R.string.SERVICE_ORDER)));
				}
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.service));
				setIconToSB(R.string.sb_service_order);
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_warranty")
					&& mzHomeListBrandProps.getSb_TTFNameWarranty().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_WARRANTY)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_WARRANTY)));
				}
				setIconToSB(R.string.sb_warranty);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.warranty));
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_offers")
					&& mzHomeListBrandProps.getSb_TTFNameOffers().trim() != null) {
				// Offers and ratings set only picture and glyph; their titles stay as given in the
				// entry.
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.offer));
				setIconToSB(R.string.sb_offers);
			} else if (ttfImageName != null
					&& ttfImageName.equalsIgnoreCase("sb_ratings")
					&& mzHomeListBrandProps.getSb_TTFNameRatings().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.commerce));
				setIconToSB(R.string.sb_ratings);
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_parts_catalog")
					&& mzHomeListBrandProps.getSb_TTFNamePartsCatalog().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.parts));
				setIconToSB(R.string.sb_parts_catalog);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Parts_catalog)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Parts_catalog)));
				}
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_enhanced_schematics")
					&& mzHomeListBrandProps.getSb_TTFNamePartsCatalog().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.semantics));
				setIconToSB(R.string.sb_schematics);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_enhancedSchematics)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_enhancedSchematics)));
				}

			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_parts_order")
					&& mzHomeListBrandProps.getSb_TTFNamePartsOrder().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.parts));
				setIconToSB(R.string.sb_parts_order);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Parts_Order)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Parts_Order)));
				}

			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_knowledge_center")
					&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.knoweldge));
				setIconToSB(R.string.sb_knowledge);
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.KC_LABEL_KNOWLEDGE_CENTER)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.KC_LABEL_KNOWLEDGE_CENTER)));
				}
				// A second client feature flag forces a fixed title, overriding any localized
				// label set just above.
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")){
					homeItemName.setText("Knowledge");
				}
				// Banner for the knowledge center is shown only when the banner flag is on and the
				// label key is reported as new.
				if(isBannerFeaureEnabled){
					if(CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(),context.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER))){				
						ll_banner.setVisibility(View.VISIBLE);
					}else{
						ll_banner.setVisibility(View.GONE);
					}
				}
			} else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_my_products")
					&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Myproducts)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Myproducts)));
				}
				setIconToSB(R.string.sb_my_products);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.myproducts));
			}else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_iot")
					&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.iot));
				// The entry reuses the activation glyph with its own picture and keeps the entry
				// title.
				setIconToSB(R.string.sb_activation);

			} 
			else if (ttfImageName != null
					&& ttfImageName
					.equalsIgnoreCase("calendar")) {
				// Calendar is matched without any branding TTF check.
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.calendar));
				setIconToSB(R.string.sb_calendar);
			}

			else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_service_plan")
					&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_Serviceplan)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_Serviceplan)));
				}
				setIconToSB(R.string.sb_plans);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.plans));
			}  
			
			else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_plan")
					&& mzHomeListBrandProps.getSb_TTFNameKnowledge().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.Label_plan)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.Label_plan)));
				}
				setIconToSB(R.string.sb_plans);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.plans));
			}
			
			else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_returns")
					&& mzHomeListBrandProps.getSb_TTFNamePartsOrder().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_RETURNS)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_RETURNS)));
				}else{
					// Returns and the campaign entry fall back to fixed strings when their labels
					// are missing.
					homeItemName.setText("Returns");
				}
				setIconToSB(R.string.sb_returns);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.sbreturn));

			}else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_compaign")
					&& mzHomeListBrandProps.getSb_TTFNamePartsOrder().trim() != null) {
				if (LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								context.getResources().getString(
										R.string.LABEL_COMPAIGN)) != null) {
					homeItemName
							.setText(LocalizationHelper
									.getInstance()
									.getLabelDisplayValue(
											context.getResources()
													.getString(
															R.string.LABEL_COMPAIGN)));
				}else{
					homeItemName.setText("Compaign");
				}
				setIconToSB(R.string.sb_compaign);
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.campaign));

			}	else if (ttfImageName != null
					&& ttfImageName
							.equalsIgnoreCase("sb_products")) {
				// Products uses the my-products glyph with a separate picture and keeps the entry
				// title.
				home_bkgrnd_img.setImageDrawable(ChannelConnectActivity
						.getInstance().getResources()
						.getDrawable(R.drawable.products));
				setIconToSB(R.string.sb_my_products);
			}
			
			if (!BrandingHelper.isEmptyOrNull(mzHomeListBrandProps.getSmartblockTTFColor())){
			}
			
			if (!BrandingHelper.isEmptyOrNull(mzHomeListBrandProps.getSmartblockTTFSize())){
			}

			
			// Grid background color takes precedence over the background image; only when both are
			// empty does the title size setting apply.
			if(!BrandingHelper.isEmptyOrNull(mzHomeListBrandProps.getGridViewBGColor())){
				gridrelative.setBackgroundColor(Color.parseColor(mzHomeListBrandProps.getGridViewBGColor()));
			}else if(!BrandingHelper.isEmptyOrNull(mzHomeListBrandProps.getGridViewBGImge())){
				// Replaces the picture chosen by the branch above with the branded background
				// image.
				BrandingHelper.changeBrandIcon(home_bkgrnd_img,mzHomeListBrandProps.getGridViewBGImge().trim());
				// The name color from branding is parsed here; it is later replaced by
				// selectionHighlights, and an empty or malformed value throws into the catch
				// below.
				homeItemName.setTextColor(Color.parseColor(mzHomeListBrandProps.getSmartblockNameColor()));
			}else{
				// Title size branding applies only on the home grid, never in the left menu.
				if(!isLeftMenu && !BrandingHelper.isEmptyOrNull(mzHomeListBrandProps.getSmartblockNameSize())){
					// setTextSize(float) treats the value as scaled pixels, so "14" gives 14sp; a
					// non-numeric string throws NumberFormatException into the catch.
					homeItemName.setTextSize(Float.parseFloat((mzHomeListBrandProps.getSmartblockNameSize())));
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the row keeps whatever branding was applied before the
			// exception.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the glyph string for the given resource into the icon view and the shared background
	 * glyph into the hexagon view; both render as icons only through the icon typeface set in
	 * intializeFontViews.
	 */
	private void setIconToSB(int smartblockStroke) {
		// Must be called after intializeFontViews for the current row, otherwise it writes into
		// the previous row's views or a null field.
		fontSBIcon.setText(context.getResources().getString(smartblockStroke));
		// The background glyph is the same for every entry, so only the icon changes between
		// cells.
		fontHexagonBg.setText(context.getResources().getString(R.string.sb_icon_bg));
	}
}
