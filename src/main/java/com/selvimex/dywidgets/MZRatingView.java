/*
 * Builds a star rating field for a dynamic form from field metadata and keeps the chosen value in
 * the host activity's domain JSON. The constructor reads the field's attributes and parses the
 * star count and step size. getView then inflates the layout, sets the label, required marker and
 * info tooltip, and loads the stored value. Only after that does it attach the change listener,
 * which writes each new rating as a whole number into the activity's domObjJSonString and raises
 * its data-change flag. getView casts the context to MZBaseDyActivity, whose MODE, error message
 * map and JSON fields it shares; mode 3 shows the rating as an indicator with no clear link or
 * required marker.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

/**
 * This is the implementation class for the rating field object.
 * This handles all behaviour and layout of the rating object.
 */
public class MZRatingView extends MZDynamicView {
    /**
     * Held as a plain Activity, but getView and the listeners cast it to MZBaseDyActivity to read
     * MODE and to read and write the shared domain JSON.
     */
    Activity mzContext;
    LayoutInflater mzInfalter;
    Typeface typeface;
    TextView lableText, iscompulsoryText, rating_error_msg, mz_rating_error_icon,
            mzrating_info_icon,txt_rating_clear;
    LinearLayout ratingValueLinearLayout,rating_outline_view;
    /**
     * RatingBar view for selecting the ratings
     */
    RatingBar ratingBar;
    /**
     * Attribute list of the field, searched by name for "maxVal", "stepSize", "required" and
     * "mapModalKey".
     */
    ArrayList<MZMetaAttrs> attrArr;
    MZMetaField fieldObj;
    MZDomainUtils domUtils;
    /**
     * maxSize of RatingBar stars to be displayed. Controlled by MetaData.
     */
    int maxSize=5;
    /**
     * stepSize of RatingBar: whole stars, as the rating is stored as a whole number
     */
    float stepSize=1f;
    /**
     * Id last passed to getView; the same value is added to the ids of the rating bar and the
     * label.
     */
    int idNum;
    /**
     * attrArr must be assigned before initializeRatingInfo runs, because that method reads it.
     */
    public MZRatingView(Activity context, MZMetaField fieldObj, MZDomainUtils doUtils) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        // The icon font is applied to the info and error icon views and is also passed to the
        // title style helper.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = doUtils;
        initializeRatingInfo();
    }

    /**
     * This method is to set ratingbar properties from meta data
     */
    private void initializeRatingInfo(){
        // An attribute that is absent, empty or the literal "null" is skipped. A parse failure is
        // logged and the default is kept. For example, maxVal "7" gives 7 stars, while "seven"
        // throws NumberFormatException and leaves 5.
        String maxValstr=MZDomainUtils.getValueFrmAttrs("maxVal",attrArr);
        String stepValStr=MZDomainUtils.getValueFrmAttrs("stepSize",attrArr);
        if(maxValstr!=null && !maxValstr.isEmpty() && !maxValstr.equalsIgnoreCase("null") ){
           try{
               maxSize = Integer.parseInt(maxValstr);
           }catch (Exception e){
               Log.e("MZRating",e.getMessage());
           }
        }
        if(stepValStr!=null && !stepValStr.isEmpty() && !stepValStr.equalsIgnoreCase("null") ){
            try {
                // A fractional step such as "0.5" allows half stars, but the change listener casts
                // the rating to long, so 3.5 is stored as 3.
                stepSize = Float.parseFloat(stepValStr);
            }catch (Exception e){
                Log.e("MZRating", e.getMessage());
            }
        }


    }
    @Override
    public View getView(int id) throws UIException {
        this.idNum = id;
        // Inflated with no parent, so the caller attaches the returned view. Every view the
        // listeners use is looked up here, before they are registered.
        View viewObj = mzInfalter.inflate(R.layout.mzrating_bar_layout, null);
        /** see mzrating_bar_layout.xml for component identifiers */
        lableText = (TextView) viewObj.findViewById(R.id.mzrating_lable_text);
        iscompulsoryText = (TextView) viewObj.findViewById(R.id.iscompulsoryText);
        rating_error_msg=(TextView)viewObj.findViewById(R.id.rating_error_msg);
        mz_rating_error_icon=(TextView)viewObj.findViewById(R.id.mz_rating_error_icon);
        txt_rating_clear=(TextView)viewObj.findViewById(R.id.txt_rating_clear);
        ratingValueLinearLayout=(LinearLayout)viewObj.findViewById(R.id.ratingValueLinearLayout);
        // The marker is shown only for a "required" value of "Y", ignoring case. With no such
        // attribute, getValueForKey returns the field's map modal key, which is compared the same
        // way.
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }
        rating_outline_view=(LinearLayout)viewObj.findViewById(R.id.rating_outline_view);
        mzrating_info_icon = (TextView) viewObj.findViewById(R.id.mzrating_info_icon);
        mzrating_info_icon.setTypeface(typeface);
        mz_rating_error_icon.setTypeface(typeface);
        // Label choice: with both intl and code, a localized lookup by code that also gets the
        // first intl display value. With intl only, that display value is shown. With code only,
        // the lookup gets the code in both places. With neither, the layout's own text stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzrating_info_icon));
        }else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(),
                    fieldObj.getLabel().getCode(), mzrating_info_icon));
        }
        mzrating_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip is anchored to the parent of the outline view and shows the label
                // description looked up by label code at tap time.
                new MZSnackbar().showToolTip(mzContext, (View)rating_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });
        /**Listener to clear ratings */
        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the rating was not already 0, this fires the change listener, which by then
                // is registered, so 0 is written to the domain JSON and the data-change flag is
                // set.
                ratingBar.setRating(0);
            }
        });
        /**Listener to toggle error msg visibility */
        mz_rating_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error icon is visible only when setErrorMessage found an error, so this
                // toggle is reachable only in that case.
                if(rating_error_msg.getVisibility()==View.VISIBLE){
                    rating_error_msg.setVisibility(View.GONE);
                }else{
                    rating_error_msg.setVisibility(View.VISIBLE);
                }


            }
        });

        ratingBar = (RatingBar) viewObj.findViewById(R.id.ratingBar);
        // Adding the caller's id to each layout id lets several rating fields on one screen have
        // different ids. For example, id 2 gives the layout id plus 2.
        ratingBar.setId(ratingBar.getId() + id);
        lableText.setId(lableText.getId() + id);
        // The star count and the upper end of the rating range come from the "maxVal" attribute,
        // which defaults to 5. Step size comes from "stepSize", which defaults to 1.
        ratingBar.setNumStars(maxSize);
        ratingBar.setMax(maxSize);
        ratingBar.setStepSize(stepSize);
        MZStyleUtils.loadTitleValueStyle(ratingBar, lableText, typeface, iscompulsoryText);

        // The stored value is loaded before the listener is attached, so this initial setRating
        // neither writes back into the JSON nor marks the data as changed.
        setValueFromDomainMap(getValueForKey("mapModalKey"), ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Parses the current domain JSON string and sets the rating as a long under the
                // mapModalKey attribute, using the activity's template object. It then stores the
                // result back as a string; for example, 4.0 becomes 4. On JSONException the string
                // is left as it was.
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setLongValueAndRetUpdateJSON(
                            ((MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr))), (long) v, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                            ((MZBaseDyActivity) mzContext).templateJSONObject)
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ((MZBaseDyActivity) mzContext).domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        });
        // Besides making the bar an indicator, mode 3 hides the required marker and the clear
        // link. Any other mode keeps the bar editable and sets a transparent background on the
        // value row.
        if (((MZBaseDyActivity) mzContext).MODE == 3) {
            iscompulsoryText.setVisibility(View.GONE);
            txt_rating_clear.setVisibility(View.GONE);
            /**set this isInicator true to avoid user rating changes in read only mode*/
            ratingBar.setIsIndicator(true);
        }else{
            ratingBar.setIsIndicator(false);
            ratingValueLinearLayout.setBackgroundResource(R.color.trans);
        }
        if (mzContext instanceof MZBaseDyActivity) {
            setErrorMessage();
        }
        return viewObj;
    }

    /**
     * Has no effect before getView has created the label. The text is trimmed before it is shown.
     */
    public void setLocaleLable(String localeLable) {
        if (lableText != null) {
            lableText.setText(localeLable.trim());
        }
    }
    /**
     * this method is to fetch attrubit value from attribute list
     *
     * @param key to specify the attribute name
     * @return attribute values
     */
    public String getValueForKey(String key) {
        // The first attribute whose name matches, ignoring case, wins, and its value is trimmed.
        // With no match or no attributes, the field's map modal key is returned, so a caller
        // cannot tell a missing attribute from that key.
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }
    /**
     * This method is to show Rating for input MapModal Key
     * @param inKeyStr
     * @param ratingBar
     */
    private void setValueFromDomainMap(String inKeyStr, RatingBar ratingBar) {
        // The mapModalKey attribute only gates the load; the value itself is fetched with
        // inKeyStr. If the gate fails or inKeyStr is blank, the rating is left untouched.
        // Otherwise "4" shows 4 stars, while "0", a negative number or an unparseable "4.5" shows
        // 0.
        String mapKey=MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr);
        Long valueLong=0L;
        if(mapKey!=null&& !mapKey.isEmpty() &&!mapKey.trim().equalsIgnoreCase("null")) {
            if (inKeyStr!=null && inKeyStr.trim().length()>0) {
                try {
                    valueLong= Long.parseLong(domUtils.getValue(inKeyStr));
                }catch (NumberFormatException e){
                    Log.e("ERR","failed to set rating");
                }
                Log.e("MZRating", "inKey : " + inKeyStr+" domVal : "+valueLong);
                if (valueLong != null && valueLong>0) {
                    ratingBar.setRating(valueLong);
                }else {
                    ratingBar.setRating(0);
                }
            }
        }
    }
    /**
     * This will display error message,if any, associated with respective attributes
     */
    private void setErrorMessage(){
        String updErrKey=null;
        String colorString=null;
        AppMessage appMessage;
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE!=3) {
                if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                    // The error map key is derived from the field's mapModalKey attribute through
                    // getUpdatedErrorMapKey.
                    updErrKey = MZDomainUtils.getUpdatedErrorMapKey((MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs())));
                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                        appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                        if (appMessage != null && appMessage.getShortDesc() != null) {
                            // The colour is looked up by the severity turned into a string, and
                            // the same colour is used for both the icon and the message.
                            colorString = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                            mz_rating_error_icon.setVisibility(View.VISIBLE);
                            mz_rating_error_icon.setTextColor(Color.parseColor(colorString));
                            rating_error_msg.setText(appMessage.getShortDesc());
                            rating_error_msg.setTextColor(Color.parseColor(colorString));
                            rating_error_msg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The icon is hidden only when the map has no entry for the key. An entry
                        // with no short description leaves both views as they were inflated.
                        mz_rating_error_icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
