/*
 * Renders the relations stored in the record's domain data as a vertical list of "type # id" rows,
 * where tapping an id opens that related record. The constructor reads the JSON array named by the
 * field's "mapModalKey" attribute and has Gson turn it into Relation objects. getView then
 * inflates a container and adds one row per relation. Each row's tap goes to showSelectedEntity,
 * which maps the relation's entity type to a screen key for SBNavUtils. If no array is found, the
 * list stays null and getView returns an empty container.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MZRelatedEntityLineItemView extends MZDynamicView {
    /**
     * Stays null when the domain holds no array for the configured key; getView checks for null
     * and then adds no rows.
     */
    List<Relation> entityRelationList=null;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Activity mzContext;
    /**
     * These are reassigned for every row built in getView, so after it returns they point only at
     * the last row's views.
     */
    TextView re_lable_txt, re_entity_num_txt;
    Typeface typeface;
    MZDomainUtils domUtils;
    ArrayList<MZMetaAttrs> attrArr;
    public MZRelatedEntityLineItemView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;

        attrArr = fieldObj.getAttrs();
        // The "mapModalKey" attribute names the domain entry to read. Its JSONArray is turned back
        // into text so Gson can map each element to a Relation.
        JSONArray relJSArr = domUtils.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr));
        if (relJSArr != null){
            entityRelationList = new Gson().fromJson(relJSArr.toString(),new TypeToken<List<Relation>>() {
            }.getType());
        }
    }

    @Override
    public View getView(int idNum) throws UIException {
        // This is inflated without a parent, so the caller that receives the returned view is
        // responsible for attaching it.
        View v = mzInfalter.inflate(R.layout.related_entity_line_item_view, null);
        LinearLayout mzrelentity_line_view_layout = (LinearLayout) v.findViewById(R.id.mzrelentity_line_view_layout);
        if(entityRelationList!=null){
            for (final Relation curRel:entityRelationList) {
                View rowView = mzInfalter.inflate(R.layout.related_line_item_layout, null);
                re_lable_txt = (TextView) rowView.findViewById(R.id.re_lable_txt);
                re_entity_num_txt=(TextView) rowView.findViewById(R.id.re_entity_num_txt);
                // When the type is null, the label keeps the layout's default text, but the number
                // is still set and the row is still added.
                if(curRel.getEntityType()!=null){
                    // The trimmed type code is looked up in the "EntityType" catalog for a display
                    // name. If the lookup gives null or empty, the raw code is shown instead; for
                    // example, "ServiceOrder" with no catalog entry becomes "ServiceOrder # ".
                    String entityTypeName=CatalogUtils.getInstance().getNameFromCatalog(mzContext,"EntityType",curRel.getEntityType().trim());
                    if(entityTypeName!=null && !entityTypeName.isEmpty()){
                        re_lable_txt.setText(entityTypeName+" # ");
                    } else {
                        re_lable_txt.setText(curRel.getEntityType()+" # ");
                    }
                }
                // Concatenating with an empty string turns the id into text; the same form is
                // passed as the id when navigating.
                re_entity_num_txt.setText(""+curRel.getEntityId());
                // The listener captures this iteration's final relation, so each row opens its own
                // record rather than the last one in the loop.
                re_entity_num_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectedEntity(""+curRel.getEntityId(), curRel.getEntityType());
                    }
                });
                mzrelentity_line_view_layout.addView(rowView);
            }
        }
        return v;
    }

    /**
     * Turns a relation's entity type into the screen key that openItemFromSB expects. Null
     * arguments and unmatched types do nothing. InspectionForm opens only when the
     * "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND" intent property is present. SupportRequest and
     * ProductRegistration pass "Draft" as the last argument, while the other types pass null.
     */
    private void showSelectedEntity(String selId, String targetEntityType) {
        if(targetEntityType!=null && selId!=null){
            switch (targetEntityType){
                case "InspectionForm":
                    String if_intentActId = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                    if (if_intentActId != null) {
                        new SBNavUtils().openItemFromSB(mzContext,"SB_INSPECTION",selId,3,"");
                        break;
                    }
                    // Without the property, the tap is ignored
                    break;
                case "ServiceOrder":
                    new SBNavUtils().openItemFromSB(mzContext,"SERVICE_ORDER",selId,3,null);
                    break;
                case "Order":
                    new SBNavUtils().openItemFromSB(mzContext,"PURCHASE_ORDER",selId,3,null);
                    break;
                case "Return":
                    new SBNavUtils().openItemFromSB(mzContext,"SB_RETURNS",selId,3,null);
                    break;
                case "ServiceQuote":
                    new SBNavUtils().openItemFromSB(mzContext,"SERVICE_QUOTE",selId,3,null);
                    break;
                case "SupportRequest":
                    new SBNavUtils().openItemFromSB(mzContext,"SB_SUPPORT",selId,3,"Draft");
                    break;
                case "ProductRegistration":
                    new SBNavUtils().openItemFromSB(mzContext,"SB_REGISTRATION",selId,3,"Draft");
                    break;
            }
        }
    }

}
