/*
 * Builds a floating-label text input from a field's metadata attributes. It styles the input from
 * the field's own values first, then from a branding JSON asset, then from fixed defaults. The
 * constructor captures the activity, field, attribute list, inflater and icon typeface. getView
 * inflates the layout, keeps its views in fields, and applies icons, hint, single-line, enabled,
 * password masking and a length limit. It then loads branding before the two colour helpers that
 * read it. The helpers and tintView act on the views kept by the latest getView call, so they have
 * nothing to work on before it runs.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.TextDrawable;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZEditTextFloatingLabel {

    Activity context;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrs;
    /**
     * Assigned in getView; hint and colour changes go to the most recently inflated layout.
     */
    TextInputLayout txt_input_layout_name;
    TextView et_clear_button;
    TextInputEditText valueEditText;
    Typeface typeface;
    /**
     * Stays null until setBranding runs, and also when the "floatingEditTextLabel" lookup fails;
     * the colour helpers then use their fixed fallbacks.
     */
    JSONObject editTextBranding;
    public MZEditTextFloatingLabel(Activity context , MZMetaField fieldObj) throws JSONException {
        this.context = context;
        this.fieldObj = fieldObj;
        // Icon font used for the left drawable glyph, the right icon text and the clear watcher.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
    }
    /**
     * Reads the branding.json asset and keeps only its "floatingEditTextLabel" object; a
     * JSONException is printed and leaves editTextBranding as it was.
     */
    private void setBranding(){
        String brandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "branding.json");
        JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(brandingJson);
        try {
            editTextBranding = jsonObject.getJSONObject("floatingEditTextLabel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Always returns the inflated view, because the catch only logs. Any step after one that
     * throws is skipped, including branding and colouring. For example, a non-numeric maxCharCount
     * makes parseInt throw before setBranding runs.
     */
    public View getView(int idNum){
        View inflatedView = this.mzInfalter.inflate(R.layout.mzedittxt_with_floating_layout,
                null);
        try {
            inflatedView.setId(idNum);
            valueEditText = (TextInputEditText)inflatedView.findViewById(R.id.et_floating_label);
            txt_input_layout_name = (TextInputLayout)inflatedView.findViewById(R.id.txt_input_layout_name);
            et_clear_button = (TextView) inflatedView.findViewById(R.id.et_clear);

            // Attribute lookups give null when the attribute is absent, and each flag below
            // compares case-insensitively. For singleLine, required and password, only "y" turns
            // the option on.
            String leftDrawableIcon = MZDomainUtils.getValueFrmAttrs("leftDrawable", attrs);
            String rightDrawableIcon = MZDomainUtils.getValueFrmAttrs("rightDrawable", attrs);
            // Without a right icon, the clear view is wired up by the clear watcher; with one, the
            // same view shows the icon glyph instead.
            if (rightDrawableIcon == null){
                EditTextClearWatcher.getInstance().clearEditTextWithButton(valueEditText, et_clear_button,typeface);
            }
            if(leftDrawableIcon != null) {
                // The glyph is drawn as text in the icon typeface, in white, and placed left of
                // the input.
                TextDrawable leftDrawable = new TextDrawable(context.getResources(), leftDrawableIcon==null?"":leftDrawableIcon, typeface, Color.WHITE);
                valueEditText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                valueEditText.setCompoundDrawablePadding(10); // Padding is given b/w icon and text
            }
            if(rightDrawableIcon != null) {
                et_clear_button.setVisibility(View.VISIBLE);
                et_clear_button.setTypeface(typeface);
                et_clear_button.setText(rightDrawableIcon);
                et_clear_button.setTextSize(20);
            }

            if (MZDomainUtils.getValueFrmAttrs("singleLine", attrs) != null && MZDomainUtils.getValueFrmAttrs("singleLine", attrs).equalsIgnoreCase("y")) {
                valueEditText.setSingleLine(true);
            }

            // Only an explicit "n" disables the input; a missing attribute keeps it editable.
            if (MZDomainUtils.getValueFrmAttrs("enabled", attrs) != null && MZDomainUtils.getValueFrmAttrs("enabled", attrs).equalsIgnoreCase("n")) {
                valueEditText.setEnabled(false);
            }
            if (MZDomainUtils.getValueFrmAttrs("required", attrs) != null && MZDomainUtils.getValueFrmAttrs("required", attrs).equalsIgnoreCase("y")) {
                // A required field gets an HTML hint: the localized hint (empty when absent) in a
                // fixed font colour, then a red asterisk, so the marker floats with the label.
                txt_input_layout_name.setHint(Html.fromHtml("<font color=#dedede>" + (MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ? MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) : "") + "</font><font color=#ff0000>*</font>"));
            } else {
                setHint(MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ?MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs): "");
            }
            if (MZDomainUtils.getValueFrmAttrs("password", attrs) !=null && MZDomainUtils.getValueFrmAttrs("password", attrs).equalsIgnoreCase("y")){
                valueEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // setFilters replaces the whole filter array, so the length limit becomes the only
            // input filter; "10" caps entry at 10 characters.
            if(MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs) != null){
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs)));
                valueEditText.setFilters(FilterArray);
            }

            // Must run before the two colour calls, which read editTextBranding.
            setBranding();
            setInputTextLayoutColor();
            setEditTextLineColor();
        } catch (Exception e) {
            Log.e(("ERR----"), e.getMessage());
            Log.e(("ERR----"), " "+ System.currentTimeMillis());
        }
        return inflatedView;
    }
    /**
     * Chooses underline colours from the field attributes, then from branding, then a fixed
     * yellow. A source is used only when it has both lineDefaultColor and lineSelectedColor. Text
     * colour follows the same attribute-then-branding order, with grey as the last resort. A bad
     * colour string makes Color.parseColor throw IllegalArgumentException, which is not a
     * JSONException and so reaches getView's catch.
     */
    private void setEditTextLineColor() {
        try {
            if ((MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs) != null  && MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs) != null)) {
                tintView(valueEditText, Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs).toString()), Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs).toString()));
            } else {
                if (editTextBranding != null && (editTextBranding.opt("lineDefaultColor") != null && editTextBranding.opt("lineSelectedColor") != null)) {
                    tintView(valueEditText, Color.parseColor(editTextBranding.get("lineSelectedColor").toString()), Color.parseColor(editTextBranding.get("lineDefaultColor").toString()));
                }else {
                    // With no selected colour, tintView colours the line once and installs no
                    // focus listener.
                    tintView(valueEditText, null, Color.YELLOW);
                }
            }

            if (MZDomainUtils.getValueFrmAttrs("textColor", attrs) != null) {
                valueEditText.setTextColor(Color.parseColor(MZDomainUtils.getValueFrmAttrs("textColor", attrs)));
            } else {
                if (editTextBranding != null && editTextBranding.opt("textColor") != null) {
                    valueEditText.setTextColor(Color.parseColor(editTextBranding.get("textColor").toString()));
                } else {
                    valueEditText.setTextColor(Color.GRAY);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Writes TextInputLayout's private default and focused label colour fields by reflection. Each
     * gets a one-entry ColorStateList taken from the field attribute, then from branding, then
     * grey. Any failure, such as a field name that does not exist in the library in use, is caught
     * and printed. The remaining colour assignments are skipped when that happens.
     */
    private void setInputTextLayoutColor() {
        try {
            Field fDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            fDefaultTextColor.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs) != null){
                fDefaultTextColor.set(txt_input_layout_name, new ColorStateList(
                        new int[][]{new int[]{0}},
                        new int[]{Color.parseColor(MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs))}
                ));
            }else {
                if (editTextBranding !=null && editTextBranding.opt("defaultTextColor") != null) {
                    fDefaultTextColor.set(txt_input_layout_name, new ColorStateList(
                            new int[][]{new int[]{0}},
                            new int[]{Color.parseColor(editTextBranding.get("defaultTextColor").toString())}
                    ));
                }else{
                    fDefaultTextColor.set(txt_input_layout_name, new ColorStateList(
                            new int[][]{new int[]{0}},
                            new int[]{Color.GRAY}
                    ));
                }
            }

            // The same three-level choice, for the label colour while the input has focus.
            Field fFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            fFocusedTextColor.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs) != null){
            fFocusedTextColor.set(txt_input_layout_name, new ColorStateList(
                        new int[][]{new int[]{0}},
                        new int[]{Color.parseColor(MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs))}
                ));
            }else {
                if (editTextBranding != null && editTextBranding.opt("focusedTextColor") != null) {
                    fFocusedTextColor.set(txt_input_layout_name, new ColorStateList(
                            new int[][]{new int[]{0}},
                            new int[]{Color.parseColor(editTextBranding.get("focusedTextColor").toString())}
                    ));
                }else{
                    fFocusedTextColor.set(txt_input_layout_name, new ColorStateList(
                            new int[][]{new int[]{0}},
                            new int[]{Color.GRAY}
                    ));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHint(String hint) {
        txt_input_layout_name.setHint(hint);
    }



    private void setError(String error) {
        txt_input_layout_name.setError(error);
    }
    private void setEditTextLowerLineColor(Integer color) {
        valueEditText.setBackground(MZSelector.getInstance().getUnderLineBackground(context, color));
    }

    /**
     * Works on a new drawable made from the background's constant state and sets it as the view's
     * background at the end. With a selected colour, a focus listener switches the filter between
     * the selected and default colours. No tint therefore shows until focus first changes. Without
     * a selected colour, the default is applied at once. SRC_IN keeps the drawable's shape and
     * replaces its colour.
     */
    public void tintView(final View view, final Integer selectedColor, final Integer Defaultcolor) {
        final Drawable drawable = view.getBackground().getConstantState().newDrawable();
        if (selectedColor !=null) {
            // setOnFocusChangeListener replaces any focus listener already set on the view.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
                    } else {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(Defaultcolor, PorterDuff.Mode.SRC_IN));
                    }
                }
            });

        }else {
            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(Defaultcolor, PorterDuff.Mode.SRC_IN));
        }
        view.setBackground(drawable);
    }


}
