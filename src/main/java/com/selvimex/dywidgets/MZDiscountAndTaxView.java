/*
 * Builds a collapsible "Discount & Tax" form panel, fills it from domain values and writes the
 * user's edits back into the hosting activity's JSON string. The constructor reads the field's
 * attributes and splits a comma-separated mapModalKey into mmKeyArr, whose slots are used as total
 * adjusted amount, discount percent, discount amount, tax, total before discount and final amount.
 * getView inflates the layout and hands it to showDiscountTaxLayout, which binds the views, sets
 * them read-only or editable by activity mode, pre-fills them and attaches listeners. The percent
 * and amount listeners recompute each other when focus leaves a field and share the cached amount
 * fields below.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MZDiscountAndTaxView extends MZDynamicView {
	View inflatedView;
	LayoutInflater mzInfalter;
	Activity mzContext;
	ArrayList<LinearLayout> phoneViewList = new ArrayList<LinearLayout>();
	Typeface typeface;
	MZDomainUtils domUtils;
	String mapModalKey = null;
	/**
	 * Set only when mapModalKey contains a comma; otherwise it stays null and
	 * showDiscountTaxLayout skips pre-filling.
	 */
	String[] mmKeyArr = null;
	ArrayList<MZMetaAttrs> attrArr;
	private LinearLayout ll_main;
	private LinearLayout ll_discount;
	private TextView mz_up_down_arrow_icon;
	private TextView mz_discount_tax_txt;
	String index;
	String repeatedIndex;
	boolean isShowing = false;
	ArrayList<EntityAddressPhone> entityAddressPhoneList;
	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
	/**
	 * US symbols force "." as the decimal separator on every device locale, so the formatted text
	 * can be read back by Double.parseDouble.
	 */
	DecimalFormat dFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	LinearLayout mz_ll_discount = null;
	/**
	 * Cached between focus events: each listener re-reads it only when the label has text,
	 * otherwise it keeps the last value, initially 0.0.
	 */
	private double totalAdjAmount;
	private double discountPercent;
	private double discountAmount;
	/**
	 * Percent text as last read by the percent listener; with tempDiscPercentValue it lets the
	 * amount listener tell whether both fields still hold a pair it has already computed.
	 */
	private String tempDiscPercent;
	private String tempDiscPercentValue;
	TextView txtTotalAdjAmtLabel; 
	TextView textTotalAdjAmount;
	TextView txtDiscount;
	TextView txtDiscPercentIcon;
	TextView txtTaxLabel;
	TextView txtTotalAmountLabel;
	TextView txtTotalAmountWithoutDiscount;
	TextView txtTotalAmountAfterDiscount;
	EditText txtDiscountPercent;
	EditText txtDiscountedValue;
	EditText txtTaxValue;

	public MZDiscountAndTaxView(Activity context, MZMetaField fieldObj,
			MZDomainUtils domUtils) {
		mzContext = context;
		mzInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		this.domUtils = domUtils;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		index = getIndex();
		repeatedIndex = getRepeatedIndex();

		mapModalKey = getValueForKey("mapModalKey");
		if (mapModalKey != null && mapModalKey.contains(",")) {
			mmKeyArr = mapModalKey.split(",");
		}
	}

	@Override
	public View getView(int index) throws UIException {
		inflatedView = mzInfalter.inflate(R.layout.mz_discount_tax_layout,
				null);
		showDiscountTaxLayout(inflatedView);
		return inflatedView;
	}

	private void showDiscountTaxLayout(View discountView) {
		mz_up_down_arrow_icon = (TextView) discountView
				.findViewById(R.id.mz_add_phone_icon);
		mz_discount_tax_txt = (TextView) discountView
				.findViewById(R.id.mz_add_phone_txt);
		ll_main = (LinearLayout) discountView.findViewById(R.id.ll_phone_main);
		ll_discount = (LinearLayout) discountView
				.findViewById(R.id.ll_add_phone);
		mz_up_down_arrow_icon.setText(mzContext.getResources().getString(
				R.string.DOWN_CIRCLE_ARROW));
		mz_up_down_arrow_icon.setTypeface(typeface);
		mz_ll_discount = (LinearLayout) discountView.findViewById(R.id.ll_disc);
		
		txtTotalAdjAmtLabel = (TextView) discountView.findViewById(R.id.txtTotalAdjAmtLabel);
		txtDiscount = (TextView)  discountView.findViewById(R.id.txtDiscount);
		txtDiscPercentIcon = (TextView) discountView.findViewById(R.id.txtDiscPercentIcon);
		txtTaxLabel = (TextView) discountView.findViewById(R.id.txtTaxLabel);
		txtTotalAmountLabel = (TextView) discountView.findViewById(R.id.txtTotalAmountLabel);
		textTotalAdjAmount = (TextView) discountView.findViewById(R.id.txtTotalAdjAmtValue);
		txtTotalAmountWithoutDiscount = (TextView) discountView.findViewById(R.id.txtTotalAmount);
		txtTotalAmountAfterDiscount = (TextView) discountView.findViewById(R.id.txtFinalAmount);
		
		txtDiscountPercent = (EditText) discountView.findViewById(R.id.txtDiscountPercent); 
		txtDiscountedValue = (EditText) discountView.findViewById(R.id.txtDiscountedValue);
		txtTaxValue = (EditText) discountView.findViewById(R.id.txtTaxValue);
		
		mz_discount_tax_txt.setText("Discount & Tax");
		
		MZStyleUtils.loadDiscountTaxStyle(mz_discount_tax_txt, txtDiscountPercent, txtDiscountedValue, txtTaxValue, txtTotalAdjAmtLabel, textTotalAdjAmount, txtDiscount, txtTaxLabel,txtDiscPercentIcon, txtTotalAmountLabel, txtTotalAmountWithoutDiscount, txtTotalAmountAfterDiscount);
		
		// Contexts other than MZBaseDyActivity keep whatever enabled state the layout gives the
		// inputs.
		if (mzContext instanceof MZBaseDyActivity) {
			// mode 3 is read-only: inputs are disabled
			if (((MZBaseDyActivity) mzContext).MODE == 3) {
				txtDiscountPercent.setEnabled(false);
				// Hints are cleared so that disabled, empty inputs show nothing.
				txtDiscountPercent.setHint("");
				txtDiscountedValue.setEnabled(false);
				txtDiscountedValue.setHint("");
				txtTaxValue.setEnabled(false);
				txtTaxValue.setHint("");
			}else {
				txtDiscountPercent.setEnabled(true);
				txtDiscountedValue.setEnabled(true);
				txtTaxValue.setEnabled(true);
			}

		}

		// Pre-fill runs before any listener is attached, so setting the tax text here does not
		// trigger the tax watcher.
		if(mmKeyArr != null && mmKeyArr.length > 0) {
			try {
                textTotalAdjAmount.setText(domUtils.getValue(mmKeyArr[0]));
                if(mmKeyArr[1] != null  && domUtils.getValue(mmKeyArr[1]) != null && !domUtils.getValue(mmKeyArr[1]).trim().isEmpty()){
                    // A blank percent is left untouched; otherwise it is shown with two decimals,
                    // e.g. "7.5" becomes "7.50".
                    txtDiscountPercent.setText(String.format(Locale.US, "%.2f", Double.parseDouble(domUtils.getValue(mmKeyArr[1]))));
                }
                txtDiscountedValue.setText(domUtils.getValue(mmKeyArr[2]));
                txtTaxValue.setText(domUtils.getValue(mmKeyArr[3]));
                txtTotalAmountWithoutDiscount.setText(domUtils.getValue(mmKeyArr[4]));
                txtTotalAmountAfterDiscount.setText(domUtils.getValue(mmKeyArr[5]));
            }catch (Exception e){
                e.printStackTrace();
            }
		}
		
		txtDiscountPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(!b){
					if(textTotalAdjAmount.getText().toString()!=null && !textTotalAdjAmount.getText().toString().isEmpty()){
						totalAdjAmount = Double.parseDouble(textTotalAdjAmount.getText().toString());
					}
					if(txtDiscountPercent.getText().toString() != null && !txtDiscountPercent.getText().toString().isEmpty()){
						tempDiscPercent = txtDiscountPercent.getText().toString().trim(); 
						try {
							// If parsing fails, discountPercent keeps its previous value while
							// tempDiscPercent already holds the new text.
							discountPercent = Double.parseDouble(txtDiscountPercent.getText().toString().trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Amount equals total times percent over 100, rounded by dFormat and shown
					// with two decimals; for a total of 200 and 15 percent: 200*15/100 = 30,
					// giving "30.00".
					tempDiscPercentValue = String.format(Locale.US, "%.2f",Double.parseDouble(dFormat.format(totalAdjAmount*discountPercent/100)));
					txtDiscountedValue.setText(tempDiscPercentValue);
                    // The second update parses the string the first one produced, so both changes
                    // accumulate in domObjJSonString; reversing or dropping a step would lose one
                    // value.
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[1], txtDiscountPercent.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[2], txtDiscountedValue.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
				}
			}
		});
		
		
		txtDiscountedValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(!b){
					if(textTotalAdjAmount.getText().toString()!=null && !textTotalAdjAmount.getText().toString().isEmpty()){
						totalAdjAmount = Double.parseDouble(textTotalAdjAmount.getText().toString());
					}
					if(txtDiscountedValue.getText().toString() != null && !txtDiscountedValue.getText().toString().isEmpty()){
						discountAmount = Double.parseDouble(txtDiscountedValue.getText().toString());
					}
					// String form of the ratio so that division by a zero total, which yields
					// "NaN" or "Infinity", can be caught below.
					String discPercent = "" + discountAmount*100/totalAdjAmount;
					if(!discPercent.equalsIgnoreCase("NaN") && !discPercent.equalsIgnoreCase("Infinity")){
						// The percent is left alone when the amount still equals the value the
						// percent listener produced and the percent text is unchanged; with 33.333
						// percent of 100 the amount is "33.33", and recomputing would overwrite
						// the typed 33.333 with 33.33.
						if(txtDiscountedValue.getText() == null || !txtDiscountedValue.getText().toString().trim().equalsIgnoreCase(tempDiscPercentValue) || txtDiscountPercent.getText() == null ||(txtDiscountPercent.getText() != null && !txtDiscountPercent.getText().toString().trim().equalsIgnoreCase(tempDiscPercent))){
							txtDiscountPercent.setText(""+String.format(Locale.US, "%.2f",Double.parseDouble(dFormat.format(discountAmount*100/totalAdjAmount))));
						}
					}else{
						// A zero total gives no usable ratio, e.g. 0/0 is NaN, so the percent
						// falls back to "0".
						txtDiscountPercent.setText("0");
					}
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[1], txtDiscountPercent.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[2], txtDiscountedValue.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
				}
			}
		});

		// Tax has no derived field, so it is written on every keystroke instead of on focus loss.
		txtTaxValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[3], charSequence.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		
	}

	/**
	 * Returns the text inside the first bracket pair of mapModalKey, e.g. "a[2].b[5]" gives "2"; a
	 * null key or one without both brackets gives "0".
	 */
	private String getIndex() {
		String mMapModalKey = getValueForKey("mapModalKey");
		String index;
		if (mMapModalKey != null) {
			int startArrIndex = mMapModalKey.indexOf("[");
			int endArrIndex = mMapModalKey.indexOf("]");

			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZPHONEVIEW", "Index is : "
						+ mMapModalKey.substring(startArrIndex + 1, endArrIndex));
				index = mMapModalKey.substring(startArrIndex + 1, endArrIndex);
			} else {
				index = "0";
			}

		} else {
			index = "0";
		}

		return index;
	}

	/**
	 * Matches attribute names case-insensitively and returns the trimmed value; with no attributes
	 * or no match it returns the field's own map modal key rather than null.
	 */
	public String getValueForKey(String strKey) {
		if (attrArr == null || attrArr.size() <= 0) {
			return fieldObj.getMapModalKey();
		}
		for (int attrInd = 0; attrInd < attrArr.size(); attrInd++) {
			if (attrArr.get(attrInd).getName().equalsIgnoreCase(strKey)) {
				return attrArr.get(attrInd).getValue().trim();
			}
		}
		return fieldObj.getMapModalKey();
	}

	/**
	 * Same as getIndex but uses the last bracket pair, so "a[2].b[5]" gives "5".
	 */
	private String getRepeatedIndex() {
		String mMapModelKeyStr = getValueForKey("mapModalKey");

		String index;
		if (mMapModelKeyStr != null) {
			int startArrIndex = mMapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mMapModelKeyStr.lastIndexOf(']');

			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZCATVIEW",
						"RepeatedIndex is : "
								+ mMapModelKeyStr
								.substring(startArrIndex + 1, endArrIndex));
				index = mMapModelKeyStr.substring(startArrIndex + 1,
						endArrIndex);
			} else {
				index = "0";
			}
		} else {
			index = "0";
		}

		return index;
	}
	
	
}
