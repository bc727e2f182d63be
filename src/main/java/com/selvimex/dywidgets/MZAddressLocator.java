/*
 * Builds a floating-label text field from field metadata, with a map button that fills the field
 * with the device's current address. Clicking the button swaps it for a spinner and checks GPS
 * through ConnectionManager, which may show a dialog. It then requests a location. The location
 * callback stores the fix, restores the button and geocodes on a worker thread, which posts the
 * text back to the view. Colors come first from the field's attributes, then from the
 * "floatingEditTextLabel" entry of branding.json in assets, then from fixed defaults. setBranding
 * must run before the two color setters because they read editTextBranding.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZAddressLocator implements MZDyWidgetConstants
{
	//variables
	private Activity context;
	private TextView et_map_button;
	private ProgressBar progressBar;
	private Typeface typeface;
	private TextInputEditText valueEditText;
	private LayoutInflater mzInfalter;
	private TextInputLayout txt_input_layout_name;
	private Location location;
	private ArrayList<MZMetaAttrs> attrs;
	private JSONObject editTextBranding;

	
	public MZAddressLocator(Activity context , MZMetaField fieldObj) {
		this.context = context;
		this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		this.mzInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.attrs = fieldObj.getAttrs();
		
	}
	
	/**
	 * All setup runs inside one try block, so an exception partway through returns a view that is
	 * only partly configured.
	 */
	public View getView(int num)
	{
		View view =  mzInfalter.inflate(R.layout.mzaddress_locator, null);

		try {
			view.setId(num);

			txt_input_layout_name = (TextInputLayout) view.findViewById(R.id.txt_loc_input_layout_name);
			valueEditText = (TextInputEditText)view.findViewById(R.id.et_addr_locator);
			et_map_button = (TextView)view.findViewById(R.id.txt_map_locator);
			progressBar = (ProgressBar)view.findViewById(R.id.pb_map_locator);
			valueEditText.setTypeface(typeface);
			et_map_button.setTypeface(typeface);
			et_map_button.setTextSize(20);
			et_map_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The button stays hidden behind the spinner until onRecieveCurrentLocation
					// swaps them back, or until the GPS check returns false.
					et_map_button.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					fetchCurrentLocation();

				}
			});

			// Only an "enabled" value of "n" (any case) disables typing; a missing attribute
			// leaves the field editable.
			if (MZDomainUtils.getValueFrmAttrs("enabled", attrs) != null && MZDomainUtils.getValueFrmAttrs("enabled", attrs).equalsIgnoreCase("n")) {
				valueEditText.setEnabled(false);
			}
			// Required fields get an HTML hint with the hint text and a red asterisk; without
			// hintTextLocale only the asterisk shows.
			if (MZDomainUtils.getValueFrmAttrs("required", attrs) != null && MZDomainUtils.getValueFrmAttrs("required", attrs).equalsIgnoreCase("y")) {
				txt_input_layout_name.setHint(Html.fromHtml("<font color=#dedede>"+(MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ? MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) : "")+"</font><font color=#ff0000>*</font>"));
			} else {
				setHint(MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ? MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) : "");
			}
			if (MZDomainUtils.getValueFrmAttrs("password", attrs) != null && MZDomainUtils.getValueFrmAttrs("password", attrs).equalsIgnoreCase("y")) {
				valueEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// maxCharCount must parse as an int; otherwise the NumberFormatException skips the
			// branding and color setup below. setFilters replaces any filters the field already
			// had.
			if (MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs) != null) {
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs)));
				valueEditText.setFilters(FilterArray);
			}

			setBranding();
			setInputTextLayoutColor();
			setEditTextLineColor();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
		
	}

	private void fetchCurrentLocation() {

		// The dialog title, message and button labels are all stored under keys read from string
		// resources, and the same bundle goes to the location manager.
		Bundle loc_bundle = new Bundle();
		loc_bundle.putString(context.getResources().getString(R.string.DIALOG_TITLE_KEY),context.getResources().getString(R.string.GPS_SETTINGS));
		loc_bundle.putString(context.getResources().getString(R.string.DIALOG_MESSAGE_KEY), context.getResources().getString(R.string.GPS_NOT_ENABLED_MSG));
		loc_bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_POS_KEY), context.getResources().getString(R.string.action_settings));
		loc_bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_NEG_KEY), context.getResources().getString(R.string.STRING_CANCEL));
		// When this check returns false no location is requested, so the spinner is swapped back
		// at once.
		if (ConnectionManager.getInstance().isGpsEnableDialog(context, loc_bundle)) {
			MZLocationListener locationListener = new MZLocationListener() {
				@Override
				public void onRecieveCurrentLocation(String cuurentLocation, Location loc) {
					location = loc;
					progressBar.setVisibility(View.GONE);
					et_map_button.setVisibility(View.VISIBLE);
					// Geocoding waits on the network, so it runs off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							setCurrentLocation();
						}
					}).start();
				}

				@Override
				public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isForceFullCancel) {

				}
			};
			new MZLocaionManager(context, loc_bundle, locationListener).onRequestCurrentLocation(false);
		} else {
			progressBar.setVisibility(View.GONE);
			et_map_button.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs on the worker thread and does nothing until a fix has been stored. It asks the Geocoder
	 * for at most one result and joins its address lines with ", ", e.g. lines "A" and "B" give
	 * "A, B".
	 */
	public void setCurrentLocation() {
		Geocoder geocoder = new Geocoder(context);
		ArrayList<Address> addresses;
		try {
			if (location != null) {
				addresses = (ArrayList<Address>) geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				StringBuilder sbAddress = new StringBuilder();
				if (addresses != null && addresses.size() > 0) {
					// getMaxAddressLineIndex() is the last valid index, so it is inclusive
					for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
						sbAddress.append(i > 0 ? ", " : "").append(addresses.get(0).getAddressLine(i));
				}
				// An empty result keeps whatever the user already typed. The field is set on the
				// main thread.
				if (!sbAddress.toString().isEmpty()) {
					final String address = sbAddress.toString();
					valueEditText.post(new Runnable() {
						@Override
						public void run() {
							valueEditText.setText(address);
						}
					});
				}
			}
		}catch(Exception e){
			// Geocoder failures are only printed, and the field keeps its current text.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last fix received, or null before the first location callback.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * If branding.json has no "floatingEditTextLabel" object, the JSONException is caught and
	 * editTextBranding stays null, so the color setters fall through to their defaults.
	 */
	private void setBranding() {

		CommonUtilities commonUtils =  CommonUtilities.getInstance();
		String branding = commonUtils.getJsonFromLoaddedAssets(context, "branding.json");
		JSONObject brandingObject = commonUtils.getJsonObject(branding);

		try {
			editTextBranding = brandingObject.getJSONObject("floatingEditTextLabel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field attributes win only when both line colors are present; otherwise the branding pair is
	 * used, and failing both, a fixed yellow tint is applied with no focus handling.
	 * Color.parseColor throws IllegalArgumentException on a bad value; that is not a
	 * JSONException, so it reaches the catch in getView.
	 */
	private void setEditTextLineColor(){

		try{
			if(MZDomainUtils.getValueFrmAttrs("lineDefaultColor",attrs)!=null
					&& MZDomainUtils.getValueFrmAttrs("lineSelectedColor",attrs)!=null){

				tintView(valueEditText,
						Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineSelectedColor",
								attrs).toString()),
						Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs).toString())
				);

			}else if(editTextBranding!=null && editTextBranding.opt("lineDefaultColor") != null
					&& editTextBranding.opt("lineSelectedColor")!=null){

				tintView(valueEditText,
						Color.parseColor(editTextBranding.get("lineSelectedColor")
								.toString()),
						Color.parseColor(editTextBranding.get("lineDefaultColor").toString())
				);

			}else{

				tintView(valueEditText,null,Color.YELLOW);
			}

			// Text color follows the same order: attribute, then branding, then gray.
			if(MZDomainUtils.getValueFrmAttrs("textColor",attrs)!=null){
				valueEditText.setTextColor(Color.parseColor(MZDomainUtils.getValueFrmAttrs("textColor",attrs)));

			}else if(editTextBranding!=null && editTextBranding.opt("textColor")!=null){
				valueEditText.setTextColor(Color.parseColor(editTextBranding.get("textColor").toString()));

			}else {
				valueEditText.setTextColor(Color.GRAY);
			}

		}catch(JSONException e){
			e.printStackTrace();

		}
	}

	// TextInputLayout exposes no setters for these colors, so they are set through reflection
	private void setInputTextLayoutColor(){

		try {

			// A missing private field throws here and is caught below; if mDefaultTextColor is
			// absent, the focused color is skipped as well. Each ColorStateList holds one color.
			Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
			mDefaultTextColor.setAccessible(true);

			if(MZDomainUtils.getValueFrmAttrs("defaultTextColor",attrs)!=null){
				mDefaultTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(MZDomainUtils.getValueFrmAttrs("defaultTextColor",
								attrs))}));

			}else if(editTextBranding!=null && editTextBranding.opt("defaultTextColor")!=null){
				mDefaultTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(editTextBranding.get("defaultTextColor").toString())}));

			}else{

				mDefaultTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.GRAY}));
			}

			Field mFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
			mFocusedTextColor.setAccessible(true);

			if(MZDomainUtils.getValueFrmAttrs("focusedTextColor",attrs)!=null){
				mFocusedTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(MZDomainUtils
								.getValueFrmAttrs("focusedTextColor",attrs))}));

			}else if(editTextBranding!=null && editTextBranding.opt("focusedTextColor")!=null){
				mFocusedTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(editTextBranding.get("focusedTextColor").toString())}));

			}else{

				mFocusedTextColor.set(this.txt_input_layout_name,
						new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.GRAY}));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setHint(String hint){

		this.txt_input_layout_name.setHint(hint);
	}

	/**
	 * Works on a new drawable built from the background's constant state and installs it as the
	 * view's background. SRC_IN paints the given color through the drawable's own shape. With a
	 * selected color the filter changes only on focus events, so the new drawable has no filter
	 * until the first focus change. Without one, the default color is applied once.
	 */
	public void tintView(View view, final Integer selectedColor, final Integer Defaultcolor) {

		Drawable drawable = view.getBackground();
		final Drawable wrappedDrawable = drawable.getConstantState().newDrawable();

		if(selectedColor!=null){

			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						wrappedDrawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter
										(selectedColor, PorterDuff.Mode.SRC_IN)
						);


					}else{
						wrappedDrawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter
										(Defaultcolor, PorterDuff.Mode.SRC_IN)
						);

					}
				}
			});

		} else {

			wrappedDrawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter
							(Defaultcolor, PorterDuff.Mode.SRC_IN)
			);

		}

		view.setBackground(wrappedDrawable);
	}

}
