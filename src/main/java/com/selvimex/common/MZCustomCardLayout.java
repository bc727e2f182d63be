/*
 * Builds an inbox or search card as a vertical LinearLayout with three parts: a RelativeLayout
 * header, a body of label and value rows, and a footer of icon and value pairs followed by a
 * checkbox. The parts are filled from the "header", "body" and "footer" maps of SearchCardData.
 * getCardLayout first stores the branding and activity in inherited fields, then walks each map's
 * keys from last to first, so views are added in reverse key order. Colours and text sizes come
 * from the branding properties when set and from fixed defaults otherwise, applied through helpers
 * inherited from CardLayout. Several branches also depend on feature flags read from
 * AccessControlManager.
 */
package com.selvimex.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extend this class to make change in CardLayout
 *
 */
public class MZCustomCardLayout extends CardLayout {

	/**
	 * Get LinearLayout for Card
	 * 
	 * @param activity
	 *            activity used to build the views
	 * @param data
	 *            card data with header, body and footer maps
	 * @param mzBrandProperties
	 *            branding properties, may be null
	 * @param status
	 *            status of the card, may be null
	 * @return the card layout
	 */
	public LinearLayout getCardLayout(Activity activity, SearchCardData data,
			MZGlobalSearchCardBrandProperties mzBrandProperties, String status) {
		// These inherited fields are overwritten on every call; the branding may be null, and
		// every later use checks it before reading a property.
		this.mzBrandProps = mzBrandProperties;
		this.activity = activity;
		LinearLayout cardLayout;
		// The icon font loaded from assets; the lock, download, amount and calendar glyphs are
		// string resources drawn in this typeface.
		Typeface faceText = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ccmize.ttf");
		Map<String, Map<String, String>> mapData = data.getCardData();
		// The "header" and "body" maps must both be present, because their key sets are read below
		// without a null check, while a missing "footer" is handled by skipping the footer
		// content.
		Map<String, String> headerMap = mapData.get("header");
		Map<String, String> bodyMap = mapData.get("body");
		Map<String, String> footerMap = mapData.get("footer");

		cardLayout = new LinearLayout(activity);
		RelativeLayout headerLayout = new RelativeLayout(activity);

		headerLayout.setId(100);
		LinearLayout.LayoutParams layoutParamsrel = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(layoutParamsrel);
		headerLayout
				.setBackgroundResource(R.drawable.round_corners_inbox_card_top);
		GradientDrawable bgShape = (GradientDrawable) headerLayout
				.getBackground();
		// A full-width strip 10 pixels tall, added as the header's first child; it takes the
		// status colour, or the default status colour when status is null.
		View lineViewStatusLayout = new View(activity);
		LinearLayout.LayoutParams LVparamsSL = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10);
		LVparamsSL.setMargins(0, 0, 0, 0);
		lineViewStatusLayout.setLayoutParams(LVparamsSL);
		// The shape background and the strip are passed together to setStatusColor, so both get
		// the same status colour.
		if (status != null) {
			setStatusColor(activity, status, bgShape, lineViewStatusLayout);
		} else {
			bgShape.setColor(activity.getResources().getColor(
					R.color.status_default_color));
			lineViewStatusLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.status_default_color));
		}
		bgShape.setColor(activity.getResources().getColor(R.color.white));
		headerLayout.addView(lineViewStatusLayout);

		// The keys are copied into a list so they can be read by index; their order is whatever
		// the map's key set yields, and the loop walks it backwards, so index 0 is handled last.
		List<String> keyList = new ArrayList<String>(headerMap.keySet());

		for (int i = keyList.size() - 1; i >= 0; i--) {
			TextView tv = new TextView(activity);

			// A small spinner is created for every key, but it is only attached to the header for
			// the offline-download key, where it starts hidden under a fixed resource id.
			ProgressBar progressBar = new ProgressBar(activity, null,
					android.R.attr.progressBarStyleSmall);
			String text = headerMap.get(keyList.get(i));

			// "lockedBy" shows the lock glyph only when entity locking is enabled and the value is
			// non-null. "master_Download_Offline" shows a done glyph or a download glyph depending
			// on whether its value equals "true". Any other key at index 0 becomes the card_status
			// text. Remaining keys show their value, except "syncReady", which leaves its TextView
			// empty and without an id.
			if (keyList.get(i) != null
					&& keyList.get(i).equalsIgnoreCase("lockedBy")) {
				tv.setId(i);
				if (AccessControlManager.getInstance().isFeatureIncluded(
						activity, "ENABLE_ENTITY_LOCK")) {
					if (text != null) {
						tv.setTypeface(faceText);
						tv.setText(activity.getResources().getString(
								R.string.entity_lock_icon));
					}
				} else {
					tv.setText("");
				}
			} else if (keyList.get(i) != null
					&& keyList.get(i).equalsIgnoreCase("master_Download_Offline")) {
				// Offline support if boolean value set
				tv.setId(R.id.card_offline_download_icon);
				tv.setTypeface(faceText);
				if (headerMap.get(keyList.get(i)).equalsIgnoreCase("true")) {
					tv.setText(activity.getResources().getString(
							R.string.ICON_DOWNLOAD_DONE));
				} else {
					tv.setText(activity.getResources().getString(
							R.string.ICON_DOWNLOAD));
				}
				// The raw flag is kept as the tag so the colour step further down can still test
				// it after the text has been replaced by a glyph.
				tv.setTag(headerMap.get(keyList.get(i)));
				progressBar.setId(R.id.card_offline_download_progress);
				progressBar.setVisibility(View.GONE);

			} else if (keyList.get(i) != null && i == 0) {
				tv.setId(R.id.card_status);
				tv.setText(headerMap.get(keyList.get(i)));
			} else if (keyList.get(i) == null
					|| !keyList.get(i).equals("syncReady")) {
				tv.setId(i);
				tv.setText(headerMap.get(keyList.get(i)));
			}

			if (AccessControlManager.getInstance().isFeatureIncluded(activity,
					"FEATURE_TRIMBLE_CLIENT")) {
				tv.setTextColor(getTextviewTxtColor(status));
			} else {
				if (mzBrandProps != null
						&& mzBrandProps.getProductNoTextColor() != null)
					setTextColorToTextViewText(tv,
							mzBrandProps.getProductNoTextColor());
				else {
					setTextColorToTextViewText(tv, "#FFFFFF");
				}
			}

			// Text size comes from the branding when it is set; otherwise it is 16.
			if (mzBrandProps != null
					&& mzBrandProps.getProductNoTextSize() != null)
				setFontSizeToTextView(tv, mzBrandProps.getProductNoTextSize());
			else {
				setFontSizeToTextView(tv, "16.0");
			}
			RelativeLayout.LayoutParams params = null;
			// Index 0 is pinned to the parent's right edge and centred vertically.
			if (i == 0) {
				textViewParams0 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				textViewParams0.setMargins(10, 10, 10, 10);
				textViewParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				textViewParams0.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);

				tv.setLayoutParams(textViewParams0);
				tv.setPadding(10, 10, 15, 10);
				// The download key has a higher index, so it is laid out in an earlier iteration;
				// this reapplies its LEFT_OF card_status rule. textViewParams3 stays null until a
				// download key has been seen in this or an earlier call on the same object.
				if (textViewParams3 != null) {
					textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
				}
			} else if (keyList.get(i) != null
					&& keyList.get(i).equalsIgnoreCase("master_Download_Offline")) {

				textViewParams3 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewParams3.setMargins(10, 10, 10, 10);
				textViewParams3.addRule(RelativeLayout.LEFT_OF, R.id.card_status);
				textViewParams3.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);

				tv.setLayoutParams(textViewParams3);
				tv.setPadding(10, 10, 15, 10);

				// The spinner shares the icon's params object, so both occupy the same spot to the
				// left of the status text.
				progressBar.setLayoutParams(textViewParams3);
				progressBar.setPadding(10, 10, 15, 10);

				headerLayout.addView(progressBar);

			} else {
				params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				// Each ordinary header text is anchored right of the view whose id is i - 1, and
				// that view is created in the next iteration because the loop counts down. For
				// example, the view at index 3 sits right of the view given id 2; RelativeLayout
				// resolves these rules only after all children are added.
				params.addRule(RelativeLayout.RIGHT_OF, i - 1);
				params.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
				tv.setLayoutParams(params);
				tv.setPadding(15, 10, 10, 10);

				tv.setSingleLine(true);
			}
			tv.setTextColor(activity.getResources().getColor(R.color.dark_gray));

			// Only the offline icon carries this id; it is enlarged to 24 and is coloured as
			// complete only when its tag equals "true".
			if (tv.getId() == R.id.card_offline_download_icon) {
				setFontSizeToTextView(tv, "24.0");
				if (tv.getTag().equals("true")) {
					tv.setTextColor(activity.getResources().getColor(
							R.color.download_complete));
				} else {
					tv.setTextColor(activity.getResources().getColor(
							R.color.dark_gray));
				}
				setSyncImage(headerMap, keyList, tv);
			}
			headerLayout.addView(tv);
		}

		// Card body layout

		LinearLayout bodyLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundColor(Color.parseColor("#F0F4F5"));
		bodyLayout.setLayoutParams(layoutParams);

		View lineViewHeaderLayout = new View(activity);
		LinearLayout.LayoutParams LVparamsHl = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 3);
		LVparamsHl.setMargins(0, 5, 0, 5);
		lineViewHeaderLayout.setLayoutParams(LVparamsHl);

		lineViewHeaderLayout.setBackgroundColor(activity.getResources()
				.getColor(R.color.disabled_text_color));
		bodyLayout.addView(lineViewHeaderLayout);
		// One params object is shared by every label and value: zero width with weight 1, so each
		// row splits its width evenly between the two.
		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParamsText.setMargins(10, 5, 0, 5);

		// As in the header, body rows are added from the last key to the first, so index 0 ends up
		// as the bottom row.
		List<String> bodyKeyList = new ArrayList<String>(bodyMap.keySet());
		TextView ptnsby = null;
		String tempBodyKey = null;
		for (int i = bodyKeyList.size() - 1; i >= 0; i--) {
			// Linear layout inside body

			LinearLayout bodylinearLayout = new LinearLayout(activity);
			bodylinearLayout.setId(i);
			LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
			bodylinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			bodylinearLayout.setLayoutParams(LLParams);
			ptnsby = new TextView(activity);
			ptnsby.setText(bodyKeyList.get(i));
			ptnsby.setLayoutParams(layoutParamsText);
			// The first row added (the highest index) gets 14 on top and the last row (index 0)
			// gets 14 at the bottom, with 7 on inner edges. With a single key, index 0 is also
			// size - 1, so only its top gets 14.
			if (i == (bodyKeyList.size() - 1)) {
				ptnsby.setPadding(15, 14, 0, 7);
			} else if (i == 0) {
				ptnsby.setPadding(15, 7, 0, 14);
			} else {
				ptnsby.setPadding(15, 7, 0, 7);
			}

			bodylinearLayout.addView(ptnsby);

			// The label colour comes from the branding when set; the value colour and both sizes
			// below follow the same pattern with their own defaults.
			if (mzBrandProps != null
					&& mzBrandProps.getProductModelTextColor() != null) {
				setTextColorToTextViewText(ptnsby,
						mzBrandProps.getProductModelTextColor());
			} else {
				setTextColorToTextViewText(ptnsby, "#95979A");

			}

			if (mzBrandProps != null
					&& mzBrandProps.getProductModelTextSize() != null)
				setFontSizeToTextView(ptnsby,
						mzBrandProps.getProductModelTextSize());
			else {
				setFontSizeToTextView(ptnsby, "14.0");
			}

			TextView val = new TextView(activity);
			// A null key gives an empty value. Otherwise the value is looked up by the trimmed
			// key, so a key with surrounding spaces shows its value only if the trimmed form is
			// also a key in the map.
			if (bodyKeyList.get(i) != null) {
				tempBodyKey = bodyKeyList.get(i).toString();
			} else {
				tempBodyKey = "";
			}
			if (!tempBodyKey.trim().equalsIgnoreCase("")) {
				val.setText(bodyMap.get(tempBodyKey.trim()));
			} else {
				val.setText("");
			}

			val.setLayoutParams(layoutParamsText);
			if (i == (bodyKeyList.size() - 1)) {
				val.setPadding(0, 14, 15, 7);
			} else if (i == 0) {
				val.setPadding(0, 7, 15, 14);
			} else {
				val.setPadding(0, 7, 15, 7);
			}
			val.setTypeface(null, Typeface.BOLD);
			// Values wrap to at most two lines, unless the feature flag limits them to one line
			// ending in an ellipsis.
			val.setMaxLines(2);
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(
							activity,
							"SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE")) {
				val.setEllipsize(TextUtils.TruncateAt.END);
				val.setMaxLines(1);
			}
			bodylinearLayout.addView(val);

			if (mzBrandProps != null
					&& mzBrandProps.getProductModelValueTextColor() != null) {
				setTextColorToTextViewText(val,
						mzBrandProps.getProductModelValueTextColor());
			} else {
				setTextColorToTextViewText(val, "#5C5E60");

			}

			if (mzBrandProps != null
					&& mzBrandProps.getProductModelValueTextSize() != null)
				setFontSizeToTextView(val,
						mzBrandProps.getProductModelValueTextSize());
			else {
				setFontSizeToTextView(val, "14.0");
			}

			bodyLayout.addView(bodylinearLayout);
		}

		if (footerMap == null)
			bodyLayout
					.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);

		// With a footer present, a grey divider three pixels tall separates the body from the
		// footer.
		if (footerMap != null) {
			View lineViewLayout = new View(activity);
			LinearLayout.LayoutParams LVparamsl = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 3);
			LVparamsl.setMargins(0, 5, 0, 5);
			lineViewLayout.setLayoutParams(LVparamsl);
			lineViewLayout.setBackgroundColor(Color.parseColor("#DDE0E1"));
			bodyLayout.addView(lineViewLayout);
		}

		LinearLayout footerLayout = new LinearLayout(activity);

		if (footerMap != null) {
			LinearLayout.LayoutParams layoutParamslr;

			// The flag changes only sizing and styling. With it on, icon and value both get zero
			// width with weight 1 and smaller margins. With it off, the icon keeps its natural
			// width, the value takes weight 1, and the weight sum equals the entry count, for
			// example 3 for three entries.
			if (AccessControlManager.getInstance().isFeatureIncluded(activity,
					"FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
				layoutParamslr = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
			} else {
				layoutParamslr = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			footerLayout
					.setBackgroundResource(R.drawable.round_corners_inbox_card_bottom);
			footerLayout.setLayoutParams(layoutParamslr);

			LinearLayout.LayoutParams layoutParamslinear;
			LinearLayout.LayoutParams layoutParamsimg;
			if (AccessControlManager.getInstance().isFeatureIncluded(activity,
					"FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
				layoutParamslinear = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1.0f);
				layoutParamsimg = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1.0f);
				layoutParamslinear.setMargins(10, 5, 0, 5);
				layoutParamsimg.setMargins(10, 5, 0, 5);
			} else {
				layoutParamslinear = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
						1.0f);
				layoutParamslinear.setMargins(15, 10, 0, 10);
				layoutParamsimg = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParamsimg.setMargins(20, 10, 0, 10);
				// An empty footer map keeps the default weight sum.
				if (footerMap.size() > 0) {
					footerLayout.setWeightSum(footerMap.size());
				}
			}
			// Icon ids are offset by this value from value ids, which equal the index; for
			// example, at index 2 the icon gets id 12 and the value gets id 2.
			int x = 10;

			List<String> entrySetList = new ArrayList<String>(
					footerMap.keySet());

			// An empty view with weight 1, placed after the entries, takes up the leftover width
			// and pushes the checkbox to the right end.
			TextView txvtemp = new TextView(activity);
			LinearLayout.LayoutParams txvparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			txvtemp.setLayoutParams(txvparam);

			CheckBox checkBox = new CheckBox(activity);
			LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkBoxLayoutParams.gravity = Gravity.RIGHT;
			checkBoxLayoutParams.setMargins(20, 10, 0, 10);
			checkBox.setId(Integer.parseInt("1234"));
			// When both keys exist, "Checklist No." wins, because it is written second under the
			// same tag key.
			if (headerMap.containsKey("ST No.")) {
				checkBox.setTag(R.string.check_box_id, headerMap.get("ST No."));
			}
			if (headerMap.containsKey("Checklist No.")) {
				checkBox.setTag(R.string.check_box_id,
						headerMap.get("Checklist No."));
			}
			// layoutParamslinear is shared by every value view, so this gravity applies to all of
			// them.
			layoutParamslinear.gravity = Gravity.LEFT;
			checkBox.setLayoutParams(checkBoxLayoutParams);
			checkBox.setGravity(Gravity.RIGHT);

			// The checkbox starts unchecked and is ticked by any true-valued or isChecked entry,
			// whatever the entries' order.
			for (int i = entrySetList.size() - 1; i >= 0; i--) {
				TextView tdfi = new TextView(activity);
				tdfi.setLayoutParams(layoutParamsimg);
				if (AccessControlManager.getInstance().isFeatureIncluded(
						activity,
						"FEATURE_HIDE_CALENDER_ICON_ON_CARD")) {
					String footerKey = entrySetList.get(i);
					tdfi.setText(footerKey);
					tdfi.setPadding(10, 0, 0, 0);
					// Padding follows the same outer 14, inner 7 pattern as the body rows.
					if (i == (entrySetList.size() - 1)) {
						tdfi.setPadding(15, 14, 0, 7);
					} else if (i == 0) {
						tdfi.setPadding(15, 7, 0, 14);
					} else {
						tdfi.setPadding(15, 7, 0, 7);
					}
					if (footerKey.equalsIgnoreCase("isChecked")) {
						checkBox.setChecked(true);
					}
					if (mzBrandProps != null
							&& mzBrandProps.getProductModelValueTextColor() != null) {
						setTextColorToTextViewText(tdfi,
								mzBrandProps.getProductModelValueTextColor());
					} else {
						setTextColorToTextViewText(tdfi, "#5C5E60");
					}

					if (mzBrandProps != null
							&& mzBrandProps.getCustomerNameTextSize() != null)
						setFontSizeToTextView(tdfi,
								mzBrandProps.getCustomerNameTextSize());
					else {
						setFontSizeToTextView(tdfi, "14.0");
					}
				} else {
					if (mzBrandProps != null
							&& mzBrandProps.getFontImgColor() != null) {
						setTextColorToTextViewText(tdfi,
								mzBrandProps.getFontImgColor());
					} else {
						setTextColorToTextViewText(tdfi, "#5C6267");
					}

					if (mzBrandProps != null
							&& mzBrandProps.getFontImgSize() != null)
						setFontSizeToTextView(tdfi, mzBrandProps.getFontImgSize());
					else {
						setFontSizeToTextView(tdfi, "15.0");
					}
				}

				tdfi.setGravity(Gravity.CENTER_VERTICAL);
				tdfi.setId(x + i);
				TextView vdfi = new TextView(activity);
				vdfi.setText(footerMap.get(entrySetList.get(i)));
				vdfi.setId(i);
				vdfi.setPadding(0, 8, 0, 8);
				vdfi.setLayoutParams(layoutParamslinear);
				vdfi.setGravity(Gravity.CENTER_VERTICAL);
				vdfi.setSingleLine();
				if (mzBrandProps != null
						&& mzBrandProps.getProductModelValueTextColor() != null) {
					setTextColorToTextViewText(vdfi,
							mzBrandProps.getProductModelValueTextColor());
				} else {
					setTextColorToTextViewText(vdfi, "#5C5E60");
				}

				if (mzBrandProps != null
						&& mzBrandProps.getCustomerNameTextSize() != null)
					setFontSizeToTextView(vdfi,
							mzBrandProps.getCustomerNameTextSize());
				else {
					setFontSizeToTextView(vdfi, "14.0");
				}
				tdfi.setTypeface(faceText);

				tdfi.setPadding(10, 10, 0, 0);
				// Add layout according to Attribute key weither it is Amount or
				// Calender Image
				if (entrySetList.get(i) != null
						&& (entrySetList.get(i).contains("Amt") || entrySetList
								.get(i).contains("Amount"))) {
					// A key containing "Amt" or "Amount" (case-sensitive) gets the amount glyph.
					// An entry whose value equals "true" in any case adds no views and only ticks
					// the checkbox. Every other entry gets the calendar glyph, which overwrites
					// any key text set while the flag is on.
					tdfi.setText(activity.getResources().getString(
							R.string.ICON_AMOUNT));
					footerLayout.addView(tdfi);
					footerLayout.addView(vdfi);
				} else if (entrySetList.get(i) != null
						&& footerMap.get(entrySetList.get(i)) != null
						&& footerMap.get(entrySetList.get(i)).equalsIgnoreCase(
								"true")) {
					checkBox.setChecked(true);
				} else {
					tdfi.setText(activity.getResources().getString(
							R.string.REGISTRATION_GLOBAL_SEARCH_CALENDAR));
					footerLayout.addView(tdfi);
					footerLayout.addView(vdfi);
				}
			}

			// The spacer and checkbox are appended after all entries, so the checkbox is always
			// the footer's last child.
			footerLayout.addView(txvtemp);
			footerLayout.addView(checkBox);
		}
		LinearLayout.LayoutParams layoutParamsllp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParamsllp.setMargins(15, 7, 15, 7);
		cardLayout.setOrientation(LinearLayout.VERTICAL);
		cardLayout.setLayoutParams(layoutParamsllp);
		bodyLayout.setBackgroundColor(activity.getResources().getColor(
				R.color.white));
		footerLayout.setBackgroundColor(activity.getResources().getColor(
				R.color.white));
		cardLayout.addView(headerLayout);
		cardLayout.addView(bodyLayout);
		// The footer is added even when footerMap is null, as an empty layout with no children.
		cardLayout.addView(footerLayout);

		return cardLayout;
	}

}
