/*
 * Renders a labelled, read-only text field. Its value comes from the screen's domain JSON or from
 * a tree-picker activity, started from an icon in the field. The constructor resolves the field's
 * map key. getView inflates the layout and shows any stored error for that key. It then fills the
 * value, writing back a default when the domain value is empty, and sets the label and required
 * marker. Picking is a round trip: the icon click registers this widget on the host activity and
 * starts the picker with request code 1301. onActivityResult for that code writes the chosen SKU
 * and its description parts into the host's domain JSON string.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZEditTextWithIcon extends MZDynamicView {

    //UI fields
    TextView et_error_msg;
    TextView mz_et_error_icon;
    TextView mzedittxt_ttf_clear_icon;
    TextView mzedittext_lable_info_icon;
    TextView mz_icon_location;
    TextView lableText;
    TextView iscompulsoryText;
    EditText valueEditText;
    LinearLayout etValueLinearLayout;

    //Other fields
    Activity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    /**
     * Resolved once in the constructor; because getValueForKey falls back, it holds the field's
     * own map key when no mapModalKey attribute exists.
     */
    String mapModalKey = null;
    MZDynamicViewContainer parentViewContainer;

    public MZEditTextWithIcon(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils, MZDynamicViewContainer m_parentViewContainer){

        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        // Icon font applied to the error, clear and picker icons in getView.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        this.mapModalKey = getValueForKey("mapModalKey",attrArr);
        this.parentViewContainer = m_parentViewContainer;
    }

    /**
     * Each call re-inflates and reassigns all view fields; the later steps write to these new
     * views.
     */
    @Override
    public View getView(int indexId) throws UIException {
        View inflatedView = this.mzInfalter.inflate(R.layout.mzedittxt_with_icon_layout,
                null);
        lableText = (TextView)inflatedView.findViewById(R.id.mzedittxt_lable_text);
        iscompulsoryText = (TextView)inflatedView.findViewById(R.id.iscompulsoryText);
        valueEditText = (EditText) inflatedView.findViewById(R.id.mzedittxt_edit_text);
        et_error_msg = (TextView)inflatedView.findViewById(R.id.et_error_msg);
        etValueLinearLayout = (LinearLayout)inflatedView.findViewById(R.id.etValueLinearLayout);
        mz_et_error_icon = (TextView)inflatedView.findViewById(R.id.mz_et_error_icon);
        mzedittxt_ttf_clear_icon = (TextView)inflatedView.findViewById(R.id.mzedittxt_ttf_clear_icon);
        mz_icon_location = (TextView)inflatedView.findViewById(R.id.icon);

        mz_et_error_icon.setTypeface(typeface);
        mzedittxt_ttf_clear_icon.setTypeface(typeface);
        mz_icon_location.setTypeface(typeface);
        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface,iscompulsoryText);
        setErrorMessage();
        // Fills the value after the error state is set; a blank key leaves the input empty.
        setValueFromDomainMap(mapModalKey, valueEditText);

        // Stores this widget as the host's current tree field, so the picker result can be routed
        // back to it. The picker receives the domain value found under the trimmed
        // conditionalDisplayTreeValue key, or null when that attribute is missing or blank.
        mz_icon_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).curEditTextTreeView = MZEditTextWithIcon.this;
                }
                Intent intent = new Intent(mzContext, TreeViewActivity.class);
                String treeKey = MZDomainUtils.getValueFrmAttrs("conditionalDisplayTreeValue",attrArr);
                intent.putExtra("conditionalDisplayTreeValue",(treeKey != null && treeKey.trim().length() > 0) ? domUtils.getValue(treeKey.trim()) : null);
                // 1301 pairs this launch with the check in onActivityResult.
                mzContext.startActivityForResult(intent,1301);
            }
        });

        // getValueForKey returns the field's map key instead of null, so a missing required
        // attribute is compared as that key.
        if(getValueForKey("required",attrArr)!= null && getValueForKey("required",attrArr).equalsIgnoreCase("Y")){
            iscompulsoryText.setVisibility(View.VISIBLE);
        }else {
            iscompulsoryText.setVisibility(View.GONE);
        }
        // With both intl and code, the code is localized using the first display value of intl as
        // the fallback. With only intl, that first display value is shown directly. With only
        // code, the code is localized with itself as the fallback. With neither, the layout's own
        // label text stays.
        if(fieldObj.getLabel().getIntl()!= null && fieldObj.getLabel().getCode()!= null){
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
        }else if (fieldObj.getLabel().getIntl()!= null){
            if(fieldObj.getLabel().getCode()== null){
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        }else if(fieldObj.getLabel().getCode() !=null){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(),mzedittext_lable_info_icon));
        }

        /*For View-Mode fields*/
        valueEditText.setEnabled(false);
        // The input is disabled in every mode, so its value changes only through the domain map or
        // the picker result. MODE 3 also clears the hint and hides the clear icon, the picker icon
        // and the required marker.
        etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE == 3){
            valueEditText.setEnabled(false);
            valueEditText.setHint("");
            mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
            mz_icon_location.setVisibility(View.GONE);
            etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            iscompulsoryText.setVisibility(View.GONE);
        }

        return inflatedView;
    }

    /**
     * Scans the attributes in order and returns the trimmed value of the first whose name matches,
     * ignoring case. On a null or empty list, or when nothing matches, it returns
     * fieldObj.getMapModalKey(). Callers therefore never get null for a missing attribute unless
     * that key is null.
     */
    public String getValueForKey(String key,ArrayList<MZMetaAttrs> attributeArr){
        if(attributeArr!= null && attributeArr.size()>0){

            for (int in=0; in< attributeArr.size();in++){
                if(attributeArr.get(in).getName().equalsIgnoreCase(key)){
                    return attributeArr.get(in).getValue().trim();
                }
            }

        }
        return fieldObj.getMapModalKey();
    }


    /**
     * Acts only for an MZBaseDyActivity host outside MODE 3 that has a non-null error map. The
     * lookup key is the mapModalKey attribute passed through getUpdatedErrorMapKey. A message with
     * a short description shows the icon and text, both in the colour configured for the message's
     * severity. Without an entry, only the icon is hidden.
     */
    private void setErrorMessage() {
        if(this.mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != 3 &&(((MZBaseDyActivity) mzContext).getErrorMsgMap() !=null)){
            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
            if(((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && (((MZBaseDyActivity) this.mzContext).getErrorMsgMap().get(updErrKey) !=null)){
                AppMessage appMessage  = (((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey));
                if(appMessage != null && appMessage.getShortDesc()!=null) {
                    mz_et_error_icon.setVisibility(View.VISIBLE);
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    mz_et_error_icon.setTextColor(Color.parseColor(colorStr));
                    et_error_msg.setText(appMessage.getShortDesc());
                    et_error_msg.setTextColor(Color.parseColor(colorStr));
                    et_error_msg.setVisibility(View.VISIBLE);
                }
            }else{
                mz_et_error_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or blank key leaves the input untouched, and a non-blank domain value is shown as is.
     * Otherwise a non-blank defaultValue attribute is shown and also written into the host's
     * domObjJSonString, so the domain JSON holds the default even if the user never edits. A parse
     * failure is logged and leaves that string unchanged.
     */
    private void setValueFromDomainMap(String inKeyStr, EditText editText){
        if(inKeyStr == null || inKeyStr.trim().length() <= 0) return;
        String value = this.domUtils.getValue(inKeyStr);
        Log.e("MZEDIT","inKey : "+inKeyStr+" domVal : "+value);
        if(value !=null && value.trim().length() > 0){
            editText.setText(value);
        }else{
            String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
            if(defVal !=null && defVal.trim().length() > 0) {
                editText.setText(defVal);
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                            attrArr), defVal.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                } catch (JSONException e1) {
                    Log.e(MZEditTextWithIcon.class.getName(), " - Err in onTextChanged");
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only for request code 1301, first clearing the host's current tree field. On RESULT_OK
     * with data, it shows the returned sku and stores it under the mapModalKey attribute. Each
     * setValueAndRetUpdateJSON call below re-parses the latest string, so the writes build on one
     * another.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1301) {
            //make  Paramerter as null.
            if (this.mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) this.mzContext).curEditTextTreeView = null;
            }
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String sku = data.getStringExtra("sku");
                    String skuDesc = data.getStringExtra("skuDesc");
                    String business = "";
                    String family = "";
                    String product = "";
                    valueEditText.setText(sku);
                    try {
                        ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                attrArr), sku, new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString),((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                        // With a description and a bracketed index in the key, the description is
                        // split into business, family and product, and each is stored under that
                        // index. For example, key "items[2].sku" with "A|B|C" sets equipmentBrand
                        // A, equipmentCategory B and equipmentModel C on inspectionEquipments[2].
                        // With "A|B", the model is stored empty.
                        if(skuDesc != null && !skuDesc.isEmpty()){
                            String indexStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
                            if(indexStr.contains("[") && indexStr.contains("]")){
                                // Takes the text between the first '[' and the first ']'.
                                indexStr = indexStr.substring(indexStr.indexOf("[")+1,indexStr.indexOf("]"));
                                // split takes a regular expression, hence the escaped pipe;
                                // trailing empty parts are dropped from the result.
                                String[] strDescArray = skuDesc.split("\\|");
                                if(strDescArray.length >0 && strDescArray[0] != null){
                                    business = strDescArray[0];
                                }
                                if(strDescArray.length >1 && strDescArray[1] != null){
                                    family = strDescArray[1];
                                }
                                if(strDescArray.length >2 && strDescArray[2] != null){
                                    product = strDescArray[2];
                                }
                                ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentBrand", business, new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString),((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentCategory", family, new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString),((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                                ((MZBaseDyActivity) this.mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentModel", product, new JSONObject(((MZBaseDyActivity) this.mzContext).domObjJSonString),((MZBaseDyActivity) this.mzContext).templateJSONObject).toString();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(MZEditTextWithIcon.class.getName(), " - Err in onActivityResult");
                        e.printStackTrace();
                    }
                }
            }
            ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
        }
    }

}
