/*
 * Shows, for a service order, the entities linked to its products as collapsible groups of cards,
 * and opens a linked entity when its card is tapped. getView deserializes the domain JSON into the
 * serviceEntity field, but only when a domain object exists and the host activity's SB_NAME is
 * SERVICE_ORDER. getRelatedEntityMap then flattens each product's entity relations into
 * RelatedEntity rows, drops duplicates and groups the rows by entity id in first-seen order.
 * displayRelatedEntities turns each group into a title block that holds one card per row. Card
 * taps go to moveToRelatedEntity, which picks the screen to open from the entity type.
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
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.RelatedEntity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the implementation class for the related entities field object.
 * It lists the entities related to the products of a service order.
 */
public class MZRelatedEntitiesBasedOnProdcuts extends MZDynamicView {
    /**
     * Cast to MZBaseDyActivity in getView to read SB_NAME.
     */
    Activity mzContext;
    LayoutInflater mzInfalter;
    Typeface typeface;

    ArrayList<MZMetaAttrs> attrArr;
    MZMetaField fieldObj;
    MZDomainUtils domUtils;
    /**
     * Assigned in getView before displayRelatedEntities runs. That method appends one title block
     * per group to it.
     */
    LinearLayout ll_main_layout;

    /**
     * Set by getView and read by getRelatedEntityList; while it is null the list is empty.
     */
    ServiceEntity serviceEntity;

    public MZRelatedEntitiesBasedOnProdcuts(Activity context, MZMetaField fieldObj, MZDomainUtils domainUtils) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        domUtils=domainUtils;
    }
    /**
     * A null map adds nothing. Each entry gets its own title layout, and its cards are added into
     * that same LinearLayout after the header children. Because the title text is overwritten for
     * each row, the block shows the return reference of the group's last row.
     */
    private void displayRelatedEntities(Map<String,List<RelatedEntity>> relatedEntityMap){
        if (relatedEntityMap != null) {
            for (Map.Entry<String,List<RelatedEntity>> entry: relatedEntityMap.entrySet()) {

                View viewTitle= mzInfalter.inflate(R.layout.mz_related_entity_title_layout,null);
                final LinearLayout ll_related_entity_title=(LinearLayout)viewTitle.findViewById(R.id.ll_related_entity_title);
                TextView relatedEntityTitleTxt=(TextView)viewTitle.findViewById(R.id.relatedEntityTitleTxt);
                final TextView expandAndCollapseIcon=(TextView)viewTitle.findViewById(R.id.expandAndCollapseIcon);
                expandAndCollapseIcon.setTypeface(typeface);
                List<RelatedEntity> list=entry.getValue();
                if(list!=null && list.size()>0){
                    for (final RelatedEntity relatedEntity: list) {
                        View viewCard = mzInfalter.inflate(R.layout.mz_related_entity_card_layout,null);
                        LinearLayout related_entity_card_layout=(LinearLayout)viewCard.findViewById(R.id.related_entity_card_layout);
                        TextView   related_entity_category=(TextView)viewCard.findViewById(R.id.related_entity_category);
                        TextView   related_entity_name=(TextView)viewCard.findViewById(R.id.related_entity_name);
                        TextView   related_entity_serial_num=(TextView)viewCard.findViewById(R.id.related_entity_serial_num);

                        // The category and name get fixed text prefixes, while the serial number
                        // is shown as it is.
                        related_entity_category.setText("Catgory:"+relatedEntity.getCategoryName());
                        related_entity_name.setText("Name:"+relatedEntity.getProductName());
                        related_entity_serial_num.setText(relatedEntity.getSerialNumber());
                        relatedEntityTitleTxt.setText(relatedEntity.getReturnReference());

                        ll_related_entity_title.addView(viewCard);
                        // Each card's listener captures its own row, so a tap opens that row's
                        // entity.
                        related_entity_card_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToRelatedEntity(relatedEntity);

                            }
                        });
                    }
                }
                // Header children (the title text, the icon and the inner title layout, matched by
                // type and id) are skipped. Every other visible child is hidden and the icon
                // switches to down; every GONE child is shown and the icon switches to up. Two
                // visible cards are therefore hidden by one tap and shown again by the next.
                // Children that are INVISIBLE are left alone.
                ll_related_entity_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ll_related_entity_title.getChildCount(); i++) {
                            if(ll_related_entity_title.getChildAt(i).getVisibility()== View.VISIBLE){
                                if( (ll_related_entity_title.getChildAt(i) instanceof TextView &&ll_related_entity_title.getChildAt(i).getId()==R.id.relatedEntityTitleTxt)
                                        || (ll_related_entity_title.getChildAt(i) instanceof TextView &&ll_related_entity_title.getChildAt(i).getId()==R.id.expandAndCollapseIcon)
                                        || (ll_related_entity_title.getChildAt(i) instanceof LinearLayout &&ll_related_entity_title.getChildAt(i).getId()==R.id.ll_related_entity_title_child)) {

                                }else{
                                    ll_related_entity_title.getChildAt(i).setVisibility(View.GONE);
                                    expandAndCollapseIcon.setText(mzContext.getString(R.string.icon_circle_down));
                                }
                            }else if(ll_related_entity_title.getChildAt(i).getVisibility()== View.GONE){
                                ll_related_entity_title.getChildAt(i).setVisibility(View.VISIBLE);
                                expandAndCollapseIcon.setText(mzContext.getString(R.string.icon_circle_up));
                            }
                        }
                    }
                });
                // Blocks are appended in map order, which is the order in which entity ids were
                // first seen.
                ll_main_layout.addView(viewTitle);

                System.out.println(entry.getKey()+"/"+entry.getValue());
            }

        }
    }
    /**
     * The null checks matter because a switch on a null String throws NullPointerException. Type
     * names match case-sensitively, and any other type does nothing. An InspectionForm opens only
     * when the intent property is present; a ServiceOrder always opens.
     */
    private void moveToRelatedEntity(RelatedEntity relatedEntity){
        if(relatedEntity!=null && relatedEntity.getEntityType()!=null &&
                relatedEntity.getEntityId()!=null){
            switch (relatedEntity.getEntityType()){
                case "InspectionForm":
                    String intentActivityToOpenIfInForeground=Utils.getInstance().getIntentProperty(mzContext,"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                    if(intentActivityToOpenIfInForeground!=null){
                        new SBNavUtils().openItemFromSB(mzContext,"SB_INSPECTION",relatedEntity.getEntityId(),
                                3,"");
                        break;
                    }
                    // without the intent property, the tap is ignored
                    break;
                case "ServiceOrder":
                    new SBNavUtils().openItemFromSB(mzContext,"SERVICE_ORDER",relatedEntity.getEntityId(),
                             3,null);
                    break;
            }
        }

    }

    /**
     * Inflates the related entities layout and, for a service order, fills it with
     * the entities related to its products.
     */
    @Override
    public View getView(int id) throws UIException {

        // Inflated on every call. If the conditions below do not hold, the empty layout is
        // returned.
        final View viewObj = mzInfalter.inflate(R.layout.mzrelated_entity_products_view_layout, null);
                /** see mzrelated_entity_products_view_layout.xml for component identifiers */
        ll_main_layout=(LinearLayout)viewObj.findViewById(R.id.ll_main_layout);
         if(domUtils!=null && domUtils.domainObject!=null) {
             // SB_NAME is compared ignoring case.
             String sbName= ((MZBaseDyActivity) mzContext).SB_NAME;
             if (sbName!=null && sbName.equalsIgnoreCase("SERVICE_ORDER")){
                 Gson gson = new Gson();
                 // Replaces serviceEntity on each getView call, so the rows always reflect the
                 // current domain object.
                 serviceEntity = gson.fromJson(domUtils.domainObject,ServiceEntity.class);

                 Map<String,List<RelatedEntity>> relatedEntityMap= getRelatedEntityMap();
                 displayRelatedEntities(relatedEntityMap);
             }
         }

        return viewObj;
    }


    /**
     * Walks service requests, then their products, then each product's entity relations, building
     * one row per relation. Each row copies the product's category, references, serial number and
     * name, plus the relation's id, turned into a string, and its type. Null requests and empty
     * product or relation lists are skipped. The rows keep their walk order.
     */
    private  ArrayList<RelatedEntity> getRelatedEntityList(){
        HashSet<RelatedEntity> relatedEntitiesSet= new HashSet<RelatedEntity>();

        ArrayList<RelatedEntity> relatedEntityArrayList=new ArrayList<RelatedEntity>();

        if(serviceEntity!=null &&serviceEntity.getServiceRequests()!=null &&serviceEntity.getServiceRequests().size()>0){
            for (int j=0;j<serviceEntity.getServiceRequests().size();j++){
                if(serviceEntity.getServiceRequests().get(j)!=null && serviceEntity.getServiceRequests().get(j).getProduct()!=null && serviceEntity.getServiceRequests().get(j).getProduct().size()>0){
                    for (int i=0;i<serviceEntity.getServiceRequests().get(j).getProduct().size();i++){

                    if(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getEntityRelationList()!=null && serviceEntity.getServiceRequests().get(j).getProduct().get(i).getEntityRelationList().size()>0){
                        for (int k=0;k<serviceEntity.getServiceRequests().get(j).getProduct().get(i).getEntityRelationList().size();k++){
                            RelatedEntity relatedEntity= new RelatedEntity();
                            relatedEntity.setCategoryName(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getCategoryName());
                            relatedEntity.setEntityId(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getEntityRelationList().get(k).getEntityId().toString());
                            relatedEntity.setEntityType(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getEntityRelationList().get(k).getEntityType());
                            relatedEntity.setOrderReference(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getOrderReference());
                            relatedEntity.setReturnReference(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getReturnReference());
                            relatedEntity.setSerialNumber(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getSerialNumber());
                            relatedEntity.setProductName(serviceEntity.getServiceRequests().get(j).getProduct().get(i).getProductName());

                            // A linear scan with RelatedEntity.equals drops a row when an equal
                            // one is already listed, so the first occurrence is the one kept.
                            if( relatedEntityArrayList!=null &&relatedEntityArrayList.size()>0){
                                boolean isRelatedEntityisDuplicte=false;
                                for (int l=0;l<relatedEntityArrayList.size();l++){
                                    if(relatedEntityArrayList.get(l).equals(relatedEntity)){
                                        isRelatedEntityisDuplicte=true;
                                        break;
                                    }else{
                                        isRelatedEntityisDuplicte=false;
                                    }
                                }
                                if(!isRelatedEntityisDuplicte){
                                    relatedEntityArrayList.add(relatedEntity);
                                }
                            }else{
                                relatedEntityArrayList.add(relatedEntity);
                            }
                          }
                        }
                      }
                   }
                 }
             }
            for (RelatedEntity relatedEntity:relatedEntityArrayList ) {
                System.out.println("jordan: releated entity list"+relatedEntity.getEntityId()+" "+relatedEntity.getSerialNumber()+" "+relatedEntity.getOrderReference()+" "+relatedEntity.getCategoryName()+" "+relatedEntity.getReturnReference()+" "+relatedEntity.getProductName());
            }
            return  relatedEntityArrayList;

    }

    /**
     * Keys come first, then one group per key, held in a LinkedHashMap so the display follows key
     * order; empty groups are not added. For example, rows with ids 10, 11, 10 give keys 10 and 11
     * and groups {10: first and third rows, 11: second row}.
     */
    private Map<String,List<RelatedEntity>> getRelatedEntityMap(){
        Map<String,List<RelatedEntity>> relatedEntityMap= new LinkedHashMap<String,List<RelatedEntity>>();

        ArrayList<RelatedEntity> relatedEntityArrayList=getRelatedEntityList();
        ArrayList<String> keys=getKeys(relatedEntityArrayList);
        if(keys!=null && keys.size()>0){
            for (String key:keys) {
                List<RelatedEntity> relatedEntityListByKey=getRelatedListForRespectedKey(key,relatedEntityArrayList);
              if(relatedEntityListByKey!=null && relatedEntityListByKey.size()>0){
                  relatedEntityMap.put(key,relatedEntityListByKey);
              }
            }
        }
        return relatedEntityMap;

    }

    /**
     * Collects the distinct non-null entity ids in first-seen order, compared exactly through
     * contains.
     */
    private ArrayList<String> getKeys(ArrayList<RelatedEntity> relatedEntityArrayList){
        ArrayList<String> keys= new ArrayList<String>();
        if(relatedEntityArrayList!=null && relatedEntityArrayList.size()>0){
            for (int i=0;i<relatedEntityArrayList.size();i++){
                if(relatedEntityArrayList.get(i)!=null ){
                    if(relatedEntityArrayList.get(i).getEntityId()!=null&& !keys.contains(relatedEntityArrayList.get(i).getEntityId())) {
                        keys.add(relatedEntityArrayList.get(i).getEntityId());
                    }
                }
            }

        }
        for (String key:keys) {
            System.out.println("related entity keys:"+key);
        }
        return keys;


    }

    /**
     * Collects the rows whose entity id equals the key ignoring case, in list order. A null key
     * gives an empty list.
     */
    private ArrayList<RelatedEntity> getRelatedListForRespectedKey(String key,ArrayList<RelatedEntity> relatedEntityArrayList){
        ArrayList<RelatedEntity> list= new ArrayList<RelatedEntity>();
        if(key!=null && relatedEntityArrayList!=null && relatedEntityArrayList.size()>0){
            for (int i=0;i<relatedEntityArrayList.size();i++){
                if(relatedEntityArrayList.get(i)!=null) {
                    if (relatedEntityArrayList.get(i).getEntityId() != null && relatedEntityArrayList.get(i).getEntityId().equalsIgnoreCase(key)) {
                        list.add(relatedEntityArrayList.get(i));
                    }
                }
            }
        }
        return list;

    }



}
