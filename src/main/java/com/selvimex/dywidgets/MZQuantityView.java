/*
 * Shows a quantity stepper: a numeric text field between minus and plus buttons, with a label from
 * the field meta. getView inflates the layout and fills the text from the domain value at the
 * field's map key, or from its default. It also wires the buttons, a focus listener and a text
 * watcher, which all share quantityCount. Each click first resyncs quantityCount from the text
 * through checkCount, so the buttons step from typed or domain values. Text the watcher rejects is
 * reset to 1, and minus stops at 0.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

public class MZQuantityView extends MZDynamicView {
    Activity mzContext;
    LayoutInflater mzInfalter;
    Typeface typeface;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    EditText et_quantity;
    int idNum;
    /**
     * Current quantity. It starts at 1 and is kept in step with the text by the listeners and
     * checkCount.
     */
    int quantityCount = 1;
    /**
     * Leaves fieldObj, attrArr and domUtils null, while getView reads fieldObj, so views are built
     * through the three-argument constructor.
     */
    public MZQuantityView(Activity context){
        mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The icon font is loaded from assets on every construction and applied to both buttons
        // and to the title styling.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }
    public MZQuantityView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils){
        mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
    }
    @Override
    public View getView(int indexId) throws UIException {
        View view = null;
        // indexId is the base id from the container. Adding it to the inflated ids below keeps
        // several quantity views on one screen apart.
        idNum = indexId;
        view = mzInfalter.inflate(R.layout.mzquantity_layout, null);
        final GradientDrawable bg = MZSelector.getInstance().getBackgroundToView(Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(Color.DKGRAY));
        Button btn_plus = (Button)view.findViewById(R.id.btn_plus);
        TextView txt_label = (TextView)view.findViewById(R.id.txt_qty_label);
        Button btn_minus = (Button)view.findViewById(R.id.btn_minus);
        RelativeLayout mainLayout = (RelativeLayout)view.findViewById(R.id.ll_quantity);
        mainLayout.setBackground(bg);
        btn_plus.setBackgroundColor(Color.GRAY);
        btn_plus.setTypeface(typeface);
        btn_minus.setTypeface(typeface);
        btn_minus.setBackgroundColor(Color.GRAY);
        et_quantity = (EditText)view.findViewById(R.id.et_quantity);
        et_quantity.setText(String.valueOf(quantityCount));
        quantityCount = Integer.parseInt(et_quantity.getText().toString());
        String mapModalKey = getValueForKey("mapModalKey");
        // This runs before the listeners are added, so the domain or default value does not pass
        // through the text watcher. quantityCount is not updated here; it catches up at the next
        // click through checkCount.
        setValueFromDomainMap(mapModalKey, et_quantity);

        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is synced with the text first and then decremented only while above 0.
                // So 1 goes to 0, and a further tap only shows the toast.
                checkCount();
                if(quantityCount > 0){
                    quantityCount = quantityCount -1;
                    et_quantity.setText(String.valueOf(quantityCount));
                }else {
                    Toast.makeText(mzContext,"Qty Value can not be less than zero",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCount();
                quantityCount = quantityCount +  1;
                et_quantity.setText(String.valueOf(quantityCount));
            }
        });
        et_quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving an empty field puts back 1, and gaining focus clears the text for new
                // input.
                if(!hasFocus&&et_quantity.getText().toString().isEmpty()){
                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));
                }else if(hasFocus){
                    et_quantity.setText("");
                }
            }
        });
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty, negative or non-integer text counts as invalid and is replaced by 1. That
                // includes values past the int range, such as 2147483648. The nested setText
                // re-enters this method with "1", which is valid, so the recursion stops there.
                boolean invalid;
                try {
                    invalid = s.toString().isEmpty() || (Integer.parseInt(s.toString()) < 0);
                } catch (NumberFormatException e) {
                    invalid = true;
                }
                if(invalid){
                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().isEmpty()){
                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));
                }
            }
        });
        if(fieldObj.getLabel().getIntl() != null){
            txt_label.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        }
        et_quantity.setId(et_quantity.getId() + idNum);
        txt_label.setId(txt_label.getId() + idNum);
        // The mode check after this casts the context to MZBaseDyActivity, so the activity passed
        // in must be one. Mode 3 disables the field and both buttons.
        MZStyleUtils.loadTitleValueStyle(et_quantity, txt_label, typeface, null);
        // Controls are read-only in mode 3
        if (((MZBaseDyActivity)mzContext).MODE == 3){
            et_quantity.setEnabled(false);
            btn_minus.setEnabled(false);
            btn_plus.setEnabled(false);
            mainLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        } else {
            et_quantity.setEnabled(true);
            btn_minus.setEnabled(true);
            btn_plus.setEnabled(true);
            mainLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }
        return view;
    }

    private void checkCount(){
        // Parses whatever the text holds. The text watcher normally keeps it a non-negative
        // integer, and a negative value, such as one set from the domain, is clamped to 0 with a
        // toast.
        quantityCount = Integer.parseInt(et_quantity.getText().toString());
        if(quantityCount < 0){
            quantityCount = 0;
            et_quantity.setText(String.valueOf(quantityCount));
            Toast.makeText(mzContext,"Qty Value can not be less than zero",Toast.LENGTH_SHORT).show();
        }else{
            if(et_quantity.getText() != null ){
                et_quantity.setText(String.valueOf(quantityCount));
            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key ignoring case. When
     * none matches, it falls back to the field's mapModalKey, whatever key was asked for.
     */
    public String getValueForKey(String key){
        String refStr = "";
        //Check for the top level attribs
        if (null != attrArr && attrArr.size() > 0){
            for (int in = 0; in < attrArr.size(); in++){
                if (attrArr.get(in).getName().equalsIgnoreCase(key)){
                    refStr = attrArr.get(in).getValue().trim();
                    return refStr;
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Sets the domain value for the given key, or the default value when no key is given
     * @param inKeyStr
     * @param valueEditText
     */
    private void setValueFromDomainMap(String inKeyStr, EditText valueEditText){
        String domVal = null;
        // When a key is present, only the domain value is used. If the domain has none, the text
        // keeps its current value and the default is not consulted.
        if (null != inKeyStr && inKeyStr.trim().length() > 0){
            domVal = domUtils.getValue(inKeyStr);
            Log.e("MZLABEL", "inKey : " + inKeyStr + " domVal : " + domVal);
            if (null != domVal){
                valueEditText.setText(domVal);
            }
        }else{
            String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
            if (null != defVal && defVal.trim().length() > 0){
                valueEditText.setText(defVal);
            }
        }
    }
}
