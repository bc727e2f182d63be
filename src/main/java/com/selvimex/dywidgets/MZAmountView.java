/*
 * Renders a list of labelled currency amounts. The constructor reads the displayTitles and
 * displayMapModalKeys attributes, which are comma-separated lists paired by position. getView
 * inflates one row per pair, looks up each value in MZDomainUtils by its key and prefixes it with
 * the currency symbol. The first row is drawn 10 percent larger. The first and last bracketed
 * indexes of the mapModalKey attribute are also parsed at construction.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZAmountView extends MZDynamicView {

    ArrayList<MZMetaAttrs> attrArr;
    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    LinearLayout infLinearLayout;
    MZDomainUtils domUtils;
    /**
     * First and last bracketed index in the mapModalKey attribute, each 0 when absent.
     */
    String index;
    String repeatedIndex;

    /**
     * Comma-separated domain keys and titles, paired by position in getView.
     */
    String displayMapModalKeys;
    String displayTitles;

    /**
     * Parses the indexes and the display attributes once, at construction.
     */
    public MZAmountView(Activity context,
                        MZMetaField field, MZDomainUtils domUtil){

        mzContext = context;
        this.fieldObj = field;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = this.fieldObj.getAttrs();
        this.domUtils = domUtil;

        this.index = this.getIndex();
        this.repeatedIndex = this.getRepeatedIndex();

        initializeValuesFromAttributes();
    }

    /**
     * Matches attribute names exactly after trimming. A repeated name overwrites the earlier
     * value, and values are kept untrimmed.
     */
    private void initializeValuesFromAttributes(){

        for(MZMetaAttrs curAttr: attrArr){

            switch (curAttr.getName().trim()){
                case "displayMapModalKeys":
                    displayMapModalKeys = curAttr.getValue();
                    break;
                case "displayTitles":
                    displayTitles = curAttr.getValue();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * Returns the text between the last [ and the last ], so a[1].b[3].c gives 3. Without the
     * attribute, or without both brackets, the result is 0.
     */
    private String getRepeatedIndex(){
        String result = "0";
        String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('['); // finding the last occurrence of '['.
            int endArrIndex = mapModelKeyStr.lastIndexOf(']'); // finding the last occurrence of ']'.
            if(startArrIndex != -1 && endArrIndex != -1){
                Log.e("MZBSSpinner", "RepeatedIndex is : "+mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                result = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            }
        }
        return result;
    }

    /**
     * Works like getRepeatedIndex but uses the first brackets, so a[1].b[3].c gives 1.
     */
    private String getIndex() {
        String result = "0";
        String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.indexOf("["); // finding the first occurrence of '['.
            int endArrIndex = mapModelKeyStr.indexOf("]");// finding the first occurrence of ']'.
            if(startArrIndex != -1 && endArrIndex != -1){
                Log.e("MZBSSpinner", "Index is : "+mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                result = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            }
        }
        return result;
    }



    @Override
    public View getView(int inIndex) throws UIException {
        View infView = mzInfalter.inflate(R.layout.mzamount_view_layout, null);
        infLinearLayout = (LinearLayout) infView.findViewById(R.id.amtLayout);
        // Rows are built only when both lists are present and split into the same number of parts;
        // otherwise the container stays empty.
        if(displayTitles != null && displayMapModalKeys != null){
            String[] dispTitleArr = displayTitles.split(",");
            String[] dispValueArr = displayMapModalKeys.split(",");

            if(dispTitleArr != null && dispValueArr != null)
            if(dispTitleArr.length == dispValueArr.length){
                for(int in =0;in<dispTitleArr.length;in++){
                    String curDispTitle = dispTitleArr[in];
                    // The title is shown as written, and the value is looked up by the key at the
                    // same position.
                    String curDispVal =  domUtils.getValue(dispValueArr[in]);
                    View amtItemView = mzInfalter.inflate(R.layout.mzamount_item_layout, null);
                    TextView amt = (TextView)amtItemView.findViewById(R.id.amtTitleTextView);
                    TextView amtValue = (TextView)amtItemView.findViewById(R.id.amtValueTextView);
                    amt.setText(curDispTitle);
                    // A null value shows 0.00. Other values have their commas stripped first, so
                    // 1,250.50 becomes 1250.50 and is shown after the currency symbol.
                    if(curDispVal != null && (!curDispVal.equalsIgnoreCase("null") || curDispVal.trim().length()>0)) {
                        if (curDispVal.contains(",")) {
                            curDispVal = curDispVal.replace(",", "");
                        }

                        float curDispValFloat = 0;
                        try {
                            // A value that fails to parse stays 0 and shows as 0.00, as does any
                            // value equal to zero.
                            curDispValFloat = Float.parseFloat(curDispVal.trim());
                        } catch (Exception ex) {
                            Log.e("MZAmtV", "error :" + ex.getMessage());
                        }
                        if (curDispValFloat == 0.0f) {
                            amtValue.setText(mzContext.getResources().getString(R.string.currency_logo) + " 0.00");
                        } else {
                            amtValue.setText(mzContext.getResources().getString(R.string.currency_logo) + " " + curDispVal);
                        }
                    }else{
                        amtValue.setText(mzContext.getResources().getString(R.string.currency_logo) + " 0.00");
                    }
                    // The first row is scaled by 1.1 over the full text of its title and value.
                    // Every row has its typeface style reset to normal.
                    if(in == 0){
                        TextView titleTxt  = ((TextView)amtItemView.findViewById(R.id.amtTitleTextView));
                        TextView valueTxt = ((TextView)amtItemView.findViewById(R.id.amtValueTextView));
                        titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.NORMAL);
                        valueTxt.setTypeface(valueTxt.getTypeface(), Typeface.NORMAL);

                        SpannableString spannableStringTitle = new SpannableString(amt.getText().toString());
                        spannableStringTitle.setSpan(new RelativeSizeSpan(1.1f), 0, amt.getText().toString().length(), 0);

                        SpannableString spannableStringValue = new SpannableString(amtValue.getText().toString());
                        spannableStringValue.setSpan(new RelativeSizeSpan(1.1f), 0, amtValue.getText().toString().length(), 0);

                        valueTxt.setText(spannableStringValue);
                        titleTxt.setText(spannableStringTitle);

                    }else{
                        TextView titleTxt  = ((TextView)amtItemView.findViewById(R.id.amtTitleTextView));
                        TextView valueTxt = ((TextView)amtItemView.findViewById(R.id.amtValueTextView));
                        titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.NORMAL);
                        valueTxt.setTypeface(valueTxt.getTypeface(), Typeface.NORMAL);
                    }

                    // Rows are appended in list order.
                    infLinearLayout.addView(amtItemView);
                }
            }
        }

        return infView;
    }
}
