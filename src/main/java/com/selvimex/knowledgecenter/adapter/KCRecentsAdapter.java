/*
 * Lists recently opened items stored as OfflineDataModel records. Each record's selected-item JSON
 * becomes a HomeList whose attributes give a title, a description joined from product, brand and
 * model names, and an icon chosen by content type. getView inflates a fresh row, populateRow binds
 * that row's views into the adapter's shared TextView fields, and applyBranding then styles those
 * same fields, so both must run in that order for the same row.
 */
package com.selvimex.knowledgecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

public class KCRecentsAdapter  extends BaseAdapter{

    List<OfflineDataModel> recentsList;
    /**
     * Point at the views of the row bound last; populateRow reassigns them and applyBranding reads
     * them.
     */
    TextView recentTitleIcon, recentTitleName, recentTxt, recentBrandName, recentProductName, recentModalName;
    Context context;
    LayoutInflater inflater;
    Typeface typeFace;

    /**
     * Replaced on each getView by initBrandPropertiesObject; the initial instance supplies the
     * class name for the lookup.
     */
    public MZKnowledgeCenterBrandProperties mzKCBrandProperties =new MZKnowledgeCenterBrandProperties();

    public KCRecentsAdapter(Context ctx, List<OfflineDataModel> recentsList,Typeface ccmizeTypeFace) {
        context = ctx;
        this.recentsList = recentsList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeFace = ccmizeTypeFace;
    }

    @Override
    public int getCount() {
        return recentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return recentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.kc_recent_view_layout,parent,false);
        convertView.setTag(recentsList.get(position));

         // An exception while binding, such as malformed JSON, is printed and the row is still
         // returned with whatever was set before it.
         try{
            this.populateRow(position, convertView);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The icon font goes on the view found in populateRow, and branding runs afterwards so its
        // colors and sizes replace the layout's.
        recentTitleIcon.setTypeface(this.typeFace);
        initBrandPropertiesObject();
        applyBranding();

        return convertView;
    }
    public void populateRow(int position, View convertView){
        recentTitleName =(TextView) convertView.findViewById(R.id.kcRecentTitle);
        recentTxt = (TextView) convertView.findViewById(R.id.kcRecentText);
        recentTitleIcon = (TextView) convertView.findViewById(R.id.kcRecentTitleIcon);
        // With FEATURE_AGCO_CLIENT included for the current activity, the content-type icon is
        // hidden, though it is still filled in below.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT"))
            recentTitleIcon.setVisibility(View.GONE);

        String title=null,brandName=null,productName=null,modalName=null,contentType=null;
         OfflineDataModel recentObj = recentsList.get(position);
        HomeList itemSelected= new Gson().fromJson(recentObj.getSelItemJSON(), HomeList.class);
        Attributes[] recentDataAttributes = itemSelected.getAttributes();

        // Only the five known attribute names are kept; if a name repeats, its last value wins.
        for (int i = 0; i < recentDataAttributes.length; i++) {
            String attName = recentDataAttributes[i].getName();
            String attValue = recentDataAttributes[i].getValue();
            switch (attName) {
                case "title":
                    title = attValue;
                    continue;
                case "brand_strings":
                    brandName = attValue;
                    continue;
                case "product_strings":
                    productName = attValue;
                    continue;
                case "model_strings":
                    modalName = attValue;
                    continue;
                case "contentType":
                    contentType  = attValue;
                    continue;

                default:
                    continue;
            }
        }
        // Joins the present names in product, brand, model order with " , "; e.g. product Tractor,
        // no brand, model M1 gives "Tractor , M1", and no names leave it empty.
        String recentDescription="";
        if(productName!=null)
            recentDescription=productName;
        if(brandName!=null){
            if(recentDescription!=null)
                if(!recentDescription.equalsIgnoreCase(""))
                    recentDescription = recentDescription + " , ";
            recentDescription = recentDescription + brandName;
        }if(modalName != null){
            if(recentDescription!=null)
                if(!recentDescription.equalsIgnoreCase(""))
                    recentDescription = recentDescription + " , ";
            recentDescription = recentDescription + modalName;
        }

        if(title!=null){
            // Html.fromHtml drops the markup so only the title's text is shown.
            recentTitleName.setText(Html.fromHtml(title).toString());
        }
        if(recentDescription!=null){
            recentTxt.setText(recentDescription);
        }
        if(contentType!=null){
            // video and application/pdf get their own icons; text/html and every other type share
            // the HTML icon. A null contentType leaves the icon text from the layout.
            switch (contentType){
                case ("video"):{
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                    break;
                }
                case ("application/pdf"):{
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_PDF));
                    break;
                }
                case ("text/html"):{
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
                }
                 default:{
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
                }

            }


        }
    }
    /**
     * Falls back to a default instance, so applyBranding always works on a non-null object.
     */
    private void initBrandPropertiesObject()
    {
        mzKCBrandProperties= (MZKnowledgeCenterBrandProperties)KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties(mzKCBrandProperties.getClass().getName());
        if (mzKCBrandProperties == null) {
            mzKCBrandProperties= new MZKnowledgeCenterBrandProperties();
        }
    }
    /**
     * Each style applies only when its property is non-null and non-empty. Colors go through
     * Color.parseColor, which throws IllegalArgumentException on an unknown color string; sizes go
     * through Float.parseFloat, which throws NumberFormatException, and setTextSize reads them as
     * scaled pixels.
     */
    public void applyBranding(){

        if(mzKCBrandProperties!=null) {

            if (mzKCBrandProperties.getRecentTitleIconColor() != null && !mzKCBrandProperties.getRecentTitleIconColor().equals(""))
                recentTitleIcon.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentTitleIconColor()));
            if (mzKCBrandProperties.getRecentTitleIconSize() != null && !mzKCBrandProperties.getRecentTitleIconSize().equals(""))
                recentTitleIcon.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentTitleIconSize()));
            if (mzKCBrandProperties.getRecentTitleNameColor() != null && !mzKCBrandProperties.getRecentTitleNameColor().equals(""))
                recentTitleName.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentTitleNameColor()));
            if (mzKCBrandProperties.getRecentTitleNameSize() != null && !mzKCBrandProperties.getRecentTitleNameSize().equals(""))
                recentTitleName.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentTitleNameSize()));
            if (mzKCBrandProperties.getRecentSubTitleNameColor() != null && !mzKCBrandProperties.getRecentSubTitleNameColor().equals(""))
                recentTxt.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentSubTitleNameColor()));
            if (mzKCBrandProperties.getRecentSubTitleNameSize() != null && !mzKCBrandProperties.getRecentSubTitleNameSize().equals(""))
                recentTxt.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentSubTitleNameSize()));
        }
    }
    /**
     * Keeps the given list reference itself, then has the attached list view redraw.
     */
    public void updateList(List<OfflineDataModel> newlist) {
        recentsList = newlist;
        this.notifyDataSetChanged();
    }
}
