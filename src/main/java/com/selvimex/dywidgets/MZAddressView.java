/*
 * Renders one address field of a dynamic form. getView inflates the address layout and sets the
 * label, the required marker and the info tooltip. It then passes the field's map model key to
 * setValueFromDomainMap, which fills the value views. Field attributes are read through
 * getValueForKey. The data comes from the shared MZDomainUtils, either as an EntityAddress (a
 * single object or the preferred array entry) or as a list of plain keys for extension-list
 * fields. Phone entries become rows built in code, and numbers that pass the phone check open the
 * dialer when tapped.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Each instance keeps the view references from its latest getView call, and setLocaleLable and the
 * fill step work on that inflated layout.
 */
public class MZAddressView extends MZDynamicView {

    /**
     * Attributes searched by getValueForKey; when this is null or empty, every lookup falls back
     * to the map model key.
     */
    ArrayList<MZMetaAttrs> attrArr;
    Context mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    /**
     * Index passed to the latest getView, used to offset the address text view id.
     */
    int idNum;
    MZDomainUtils domUtils;

    TextView lableText;
    TextView iscompulsoryText;
    TextView addressTextView;
    TextView emailTextView;
    TextView phoneTextView;
    /**
     * Reassigned for every phone entry, so after getView it refers to the value view of the last
     * phone row.
     */
    TextView phnValueTextView;
    TextView mzaddress_lable_info_icon;
    TextView emailIcon;
    TextView phoneIcon;

    LinearLayout mzaddress_email_layout;
    LinearLayout mzaddress_phone_layout;
    /**
     * Container that receives one generated row per phone entry.
     */
    LinearLayout mzaddress_phone_value_layout;
    LinearLayout address_outline_view;



    /**
     * Stores the field and the domain helper and loads the icon font from assets. Nothing is
     * inflated until getView is called.
     */
    public MZAddressView(Context context, MZMetaField mzMetaField, MZDomainUtils domUtil){
        this.mzContext = context;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = mzMetaField;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = this.fieldObj.getAttrs();
        this.domUtils = domUtil;

    }

    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        View v;

        // A fresh layout is inflated on each call, so views from a previous call are not reused.
        v = mzInfalter.inflate(R.layout.mzaddress_layout, null);
        lableText = (TextView)v.findViewById(R.id.mzaddress_lable_text);
        iscompulsoryText = (TextView)v.findViewById(R.id.iscompulsoryText);
        address_outline_view = (LinearLayout) v.findViewById(R.id.address_outline_view);

        mzaddress_lable_info_icon = (TextView)v.findViewById(R.id.mzaddress_lable_info_icon);
        // The info icon is a text view drawn with the asset font loaded in the constructor.
        mzaddress_lable_info_icon.setTypeface(typeface);

        // The required star is shown only when the required attribute equals Y, ignoring case.
        // Because getValueForKey falls back to the map model key, a missing attribute compares
        // that key instead.
        if(getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")){
            iscompulsoryText.setVisibility(View.VISIBLE);
        }else{
            iscompulsoryText.setVisibility(View.GONE);
        }

        // Label precedence: with both an intl value and a code, the localized string for the code
        // is used, with the first intl display value as fallback. With only intl, that display
        // value is shown directly. With only a code, the code itself is the fallback. With
        // neither, the label keeps the layout's text.
        if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0),mzaddress_lable_info_icon));

        }else if(fieldObj.getLabel().getIntl() != null){
            if(fieldObj.getLabel().getCode() == null)
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
        }else if(fieldObj.getLabel().getCode() != null){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(),mzaddress_lable_info_icon));
        }

        // The tooltip casts the stored context to Activity, so the click needs an Activity
        // context. The tooltip is anchored to the parent of the outline layout.
        mzaddress_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    new MZSnackbar().showToolTip((Activity) mzContext,(View) address_outline_view.getParent(),LocalizationHelper.getInstance().getLabelDescription((fieldObj.getLabel().getCode())));
            }
        });

        addressTextView = (TextView)v.findViewById(R.id.mzaddress_lable_value_text);
        emailTextView = (TextView)v.findViewById(R.id.mzaddress_email_value_text);
        phoneTextView = (TextView)v.findViewById(R.id.mzaddress_phone_value_text);
        mzaddress_phone_value_layout = (LinearLayout)v.findViewById(R.id.ll_mzaddress_phone_value);
        phoneIcon = (TextView)v.findViewById(R.id.icon_phone);
        emailIcon = (TextView)v.findViewById(R.id.icon_email);
        mzaddress_email_layout = (LinearLayout)v.findViewById(R.id.mzaddress_email_layout);
        mzaddress_phone_layout = (LinearLayout)v.findViewById(R.id.mzaddress_phone_layout);
        // Runs only after every value view has been looked up, because the fill step writes into
        // them directly.
        setValueFromDomainMap(getValueForKey("mapModalKey"));

        // Offsets the inflated id so that several address fields on one screen get distinct ids;
        // for idNum 3 the id grows by 25.
        addressTextView.setId(addressTextView.getId() + (idNum+22));

        MZStyleUtils.loadAddressStyle(lableText, emailTextView, phoneTextView, phoneIcon, emailIcon, typeface);

        return v;
    }

    /**
     * Has an effect only after getView has assigned the label view; earlier calls are ignored.
     */
    public void setLocaleLable(String label){
        if(lableText != null){

            lableText.setText(label.trim());
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case. When
     * nothing matches, or the list is null or empty, it returns the field's map model key instead
     * of null.
     */
    public String getValueForKey(String key){

        if(attrArr != null && attrArr.size()>0){
            for(int in =0;in<attrArr.size();in++){
                if(attrArr.get(in).getName().equalsIgnoreCase(key)){
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Fills the value views from the domain data under inKeyStr. A key containing address, in any
     * case, is read as an EntityAddress. Otherwise, a field flagged isNotEntityAddress with an
     * extensionlist key gets value lines built from the keys in addressKeysToDisplay.
     */
    private void setValueFromDomainMap(String inKeyStr){

        //for entityAddress
        if(inKeyStr != null && inKeyStr.trim().length()>0  && inKeyStr.toLowerCase().contains("address")){

            EntityAddress addrObj = null;

            // A single JSON object is used first; the key is read as an array of entries only when
            // no object is found.
            if(domUtils.getJSONValue(inKeyStr) != null){
                Gson gson = new Gson();
                addrObj = gson.fromJson(domUtils.getJSONValue(inKeyStr).toString(), EntityAddress.class);
            }else if(domUtils.getJSArrayValue(inKeyStr) != null){
                try {
                    JSONArray addrArr = domUtils.getJSArrayValue(inKeyStr);
                    // Picks the first entry whose isPreferred is Y and parses its nested
                    // entityAddress, stopping the loop at that match.
                    for(int in=0;in<addrArr.length();in++){

                        if(addrArr.getJSONObject(in).optString("isPreferred") != null && addrArr.getJSONObject(in).optString("isPreferred").equalsIgnoreCase("Y")){

                            addrObj = new Gson().fromJson(addrArr.getJSONObject(in).getJSONObject("entityAddress").toString(), EntityAddress.class);
                            break;
                        }
                    }

                    // With no preferred entry, the first element is used; an empty array leaves
                    // addrObj null.
                    if(addrObj == null && addrArr.length()>0){

                        addrObj = new Gson().fromJson(addrArr.getJSONObject(0).getJSONObject("entityAddress").toString(), EntityAddress.class);
                    }
                } catch (Exception e) {
                    // A lookup or parse failure is only logged, and no address values are shown.
                    e.printStackTrace();
                }
            }
            StringBuilder addrStr = new StringBuilder();
            // When no address is found, the value views keep the text and visibility of the
            // inflated layout.
            if(addrObj != null) {
                //set address
                if (addrObj.getAddress1() != null && addrObj.getAddress1().trim().length() > 0)
                    addrStr.append(addrObj.getAddress1()+"\n");

                if (addrObj.getAddress2() != null && addrObj.getAddress2().trim().length() > 0)
                    addrStr.append(addrObj.getAddress2()+"\n");

                if (addrObj.getAddress3() != null && addrObj.getAddress3().trim().length() > 0)
                    addrStr.append(addrObj.getAddress3()+"\n");

                if (addrObj.getCity() != null && addrObj.getCity().trim().length() > 0)
                    addrStr.append(addrObj.getCity().trim()+", ");

                if (addrObj.getState() != null && addrObj.getState().getName() != null && addrObj.getState().getName().trim().length() > 0)
                    addrStr.append(addrObj.getState().getName()+"\n");

                if (addrObj.getCountry() != null && addrObj.getCountry().getName() != null && addrObj.getCountry().getName().trim().length() > 0)
                    addrStr.append(addrObj.getCountry().getName().trim()+" ");

                if (addrObj.getZip() != null && addrObj.getZip().trim().length() > 0)
                    addrStr.append("- "+addrObj.getZip().trim());

                addressTextView.setText(addrStr.toString());

                // The email row is shown only for a non-blank email.
                if (addrObj.getEmail() != null && addrObj.getEmail().trim().length() > 0){
                    mzaddress_email_layout.setVisibility(View.VISIBLE);
                    emailTextView.setText(addrObj.getEmail().trim());
                }else{
                    mzaddress_email_layout.setVisibility(View.GONE);
                }


                // addrStr1 collects the text of every phone row, used only to decide whether the
                // phone section is shown.
                StringBuilder addrStr1 = new StringBuilder();
                // Generated phone value views get the ids 400, 401 and so on, by entry position.
                int phnValueId = 400;
                if (addrObj.getAddressPhones() != null && addrObj.getAddressPhones().size()>0){
                    for(int phInd = 0; phInd < addrObj.getAddressPhones().size(); phInd++){

                        // Each entry becomes a horizontal row. A part is added only when its text
                        // is non-blank, so a row may hold any mix of type, value and extension.
                        LinearLayout phnLayout = new LinearLayout(mzContext);
                        LinearLayout.LayoutParams phnlayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        phnLayout.setOrientation(LinearLayout.HORIZONTAL);
                        phnLayout.setLayoutParams(phnlayoutParams);

                        TextView phnTypeTextView = new TextView(mzContext);
                        phnValueTextView = new TextView(mzContext);
                        TextView extnTextView = new TextView(mzContext);


                        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                        phnTypeTextView.setLayoutParams(layoutParams);
                        phnValueTextView.setLayoutParams(layoutParams);
                        extnTextView.setLayoutParams(layoutParams);
                        phnTypeTextView.setTextAppearance(mzContext, R.style.view_value_style);
                        phnValueTextView.setTextAppearance(mzContext, R.style.view_value_style);
                        extnTextView.setTextAppearance(mzContext, R.style.view_value_style);

                        phnValueTextView.setId(phnValueId + phInd);

                        if (addrObj.getAddressPhones().get(phInd).getPhoneType() != null  && addrObj.getAddressPhones().get(phInd).getPhoneType().trim().length() > 0){
                            addrStr1.append(addrObj.getAddressPhones().get(phInd).getPhoneType().trim()+" : ");
                            phnTypeTextView.setText(addrObj.getAddressPhones().get(phInd).getPhoneType().trim()+" : ");
                            phnLayout.addView(phnTypeTextView);
                        }
                        String tempPhnValue = null;
                        if (addrObj.getAddressPhones().get(phInd).getPhoneValue() != null  && addrObj.getAddressPhones().get(phInd).getPhoneValue().trim().length() > 0){
                            tempPhnValue = addrObj.getAddressPhones().get(phInd).getPhoneValue().trim();
                            addrStr1.append(tempPhnValue);
                            phnValueTextView.setText(tempPhnValue);
                            // The tag holds the trimmed number. The click handler reads it back
                            // from the clicked view, because the shared field points only at the
                            // last row.
                            phnValueTextView.setTag(tempPhnValue);
                            // Only numbers accepted by the phone check get the underline, the link
                            // style and the dial action.
                            if(CommonUtilities.getInstance().isPhoneNumber(tempPhnValue)){

                                // The underline combines the paint flags of the layout's phone
                                // text view with the underline flag.
                                phnValueTextView.setPaintFlags(phoneTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                phnValueTextView.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style);
                                phnValueTextView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if(v.getTag() != null){
                                                System.out.println("tomo tag: "+v.getTag().toString());
                                                String tempPhone = v.getTag().toString();
                                                // The intent is first queried without data, and
                                                // nothing happens if no activity handles
                                                // ACTION_DIAL. Otherwise the tel URI is added and
                                                // resolved again, and a toast is shown when nothing
                                                // resolves.
                                                Intent intent = new Intent(Intent.ACTION_DIAL);

                                                List<ResolveInfo> list = mzContext.getPackageManager().queryIntentActivities(intent, 0);
                                                if(list.size() > 0){
                                                    intent.setData(Uri.parse("tel:"+tempPhone));
                                                    PackageManager packageManager = mzContext.getPackageManager();
                                                    if(intent.resolveActivity(packageManager) != null){
                                                        mzContext.startActivity(intent);
                                                    }else{
                                                        Toast.makeText(mzContext, mzContext.getResources().getString(R.string.label_no_apps_available), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Errors while opening the dialer are only logged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            phnLayout.addView(phnValueTextView);
                        }
                        if (addrObj.getAddressPhones().get(phInd).getPhoneExt() != null && addrObj.getAddressPhones().get(phInd).getPhoneExt().trim().length() > 0){
                            addrStr1.append("X"+addrObj.getAddressPhones().get(phInd).getPhoneExt().trim()+""+'\n');
                            extnTextView.setText("X"+addrObj.getAddressPhones().get(phInd).getPhoneExt().trim());

                            // The extension gets link styling, but no click action, when the phone
                            // value is 7 to 10 characters and all digits. For example, 5551234
                            // qualifies and 555-1234 does not.
                            String onlyStringRegex = "[0-9]+";
                            if(tempPhnValue != null && !tempPhnValue.trim().isEmpty()){
                                if(tempPhnValue.length() >6 && tempPhnValue.length()<11){
                                    if(tempPhnValue.matches(onlyStringRegex)){
                                        extnTextView.setPaintFlags(phoneTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        extnTextView.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style);
                                    }
                                }
                            }

                            phnLayout.addView(extnTextView);
                        }

                        // Rows go into the container inflated in this call, so repeated getView
                        // calls do not stack rows.
                        mzaddress_phone_value_layout.addView(phnLayout);
                    }
                }
                // The phone section is shown only when at least one entry produced text.
                if(addrStr1 != null && addrStr1.toString().trim().length()>0){
                    mzaddress_phone_layout.setVisibility(View.VISIBLE);
                }else{
                    mzaddress_phone_layout.setVisibility(View.GONE);
                }
            }


        }
        //for non-entityAddress
        else if(getValueForKey("isNotEntityAddress") != null && getValueForKey("isNotEntityAddress").equalsIgnoreCase("Y")
                && getValueForKey("addressKeysToDisplay") != null && inKeyStr != null && inKeyStr.trim().length()>0 && inKeyStr.toLowerCase().contains("extensionlist")){

            // Reached only when the key lacks address, isNotEntityAddress is Y,
            // addressKeysToDisplay resolves to a non-null value, and the key contains
            // extensionlist in any case.
            EntityExtension extension = null;
            if(domUtils.getJSONValue(inKeyStr) != null){
                extension = new Gson().fromJson(domUtils.getJSONValue(inKeyStr).toString(), EntityExtension.class);
            }else if(domUtils.getJSArrayValue(inKeyStr) != null){
                try {
                    if(domUtils.getJSArrayValue(inKeyStr) != null){

                        // Only a comma-separated list is processed. Each part is looked up as
                        // split, without trimming, so a, b queries a and then a key with a leading
                        // space. Each non-blank value becomes its own line.
                        String tempDispValues = getValueForKey("addressKeysToDisplay");
                        if(tempDispValues!= null && !tempDispValues.trim().isEmpty()){
                            if(tempDispValues.contains(",")){
                                String[] keyArr = tempDispValues.split(",");
                                if(keyArr != null && keyArr.length>0){
                                    StringBuilder addrStr = new StringBuilder();
                                    for(int kIn = 0; kIn < keyArr.length; kIn++){
                                        String kDispVal = domUtils.getValue(keyArr[kIn]);
                                        if(kDispVal != null && kDispVal.trim().length()>0){
                                            addrStr.append(kDispVal+"\n");
                                        }
                                    }

                                    addressTextView.setText(addrStr.toString());
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Failures are only logged and leave the address text as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}
