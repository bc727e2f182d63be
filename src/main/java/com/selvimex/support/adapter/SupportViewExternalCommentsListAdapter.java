/*
 * Binds a list of EntityComment objects to rows of a list view, one freshly inflated row per
 * position. getView inflates the row layout and hands it to populateRow, which finds the row's
 * views and stores them in adapter fields. It then fills date, author, text and type from the
 * comment and may show a request-type-change message. For non-null comments it loads branding
 * properties and applies them through applyBranding, which reads those same view fields, so the
 * lookups must happen before branding for that row. Visibility of the type label and of the
 * extra-info message depends on AccessControlManager checks made against SupportSpecs' activity
 * instance.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

public class SupportViewExternalCommentsListAdapter  extends ArrayAdapter{

    private Activity activity;
    private List<EntityComment> entityComments;
    /**
     * This is the same layout id passed to the superclass, and getView inflates it for each row.
     */
    private int rowLayout;

    /**
     * These fields hold the views of the row currently being populated. populateRow overwrites
     * them on every call, and applyBranding styles whatever they point to at that moment.
     */
    private TextView txt_support_commentDate;
    private TextView txt_support_commentBy;
    private TextView txt_support_commentDesc;
    private TextView tv_additional_info_msg;
    private TextView tv_comment_type;
    private LinearLayout ll_comment_header;
    /**
     * This field is public, but initBrandPropertiesObject replaces it for every non-null comment,
     * so a value set from outside is overwritten before branding runs.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    public SupportViewExternalCommentsListAdapter(Activity activity,
                                          List<EntityComment> externalSupportCommentList) {

        super(activity, R.layout.support_product_comments_description,externalSupportCommentList);
        this.activity=activity;
        this.entityComments=externalSupportCommentList;
        this.rowLayout=R.layout.support_product_comments_description;


    }

    @Override
    public int getCount() {

        // The size comes from the list given to the constructor, the same list getItem indexes
        // into.
        return entityComments.size();
    }


    @Override
    public Object getItem(int position) {

        return entityComments.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position itself serves as the id, so ids follow list order rather than the comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // convertView is not reused. Every call inflates a new row, not attached (false) but laid
        // out with the parent's params, so populateRow always starts from the layout's defaults.
        View row = activity.getLayoutInflater().inflate(rowLayout, parent,false);
        populateRow(row,position);
        return row;
    }

    private void populateRow(View convertView, int position) {

        txt_support_commentDate = (TextView) convertView.findViewById(R.id.txt_support_commentDate);
        txt_support_commentBy = (TextView) convertView.findViewById(R.id.txt_support_commentBy);
        txt_support_commentDesc = (TextView) convertView.findViewById(R.id.txt_support_commentDesc);
        tv_comment_type = (TextView) convertView.findViewById(R.id.tv_comment_type);
        ll_comment_header =(LinearLayout)convertView.findViewById(R.id.ll_comment_header);
        tv_additional_info_msg = (TextView)convertView.findViewById(R.id.tv_additional_info_msg);

        // The header block is hidden on every row, whatever the comment holds.
        ll_comment_header.setVisibility(View.GONE);

        // The type label is made visible only when this access check passes; otherwise its
        // visibility stays as the layout defines it.
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                "SUPPORT_SHOW_ALL_COMMENTS",null,null)){

            tv_comment_type.setVisibility(View.VISIBLE);
        }

        // A null entry leaves the row's texts as inflated and also skips branding. Null fields
        // below are shown as empty strings.
        if(null!=entityComments.get(position)){

            txt_support_commentDate.setText((entityComments.get(position).getCreatedDate()!=null)?entityComments.get(position).getCreatedDate():"");
            txt_support_commentBy.setText((entityComments.get(position).getCreatedByUser()!=null)?entityComments.get(position).getCreatedByUser():"");
            txt_support_commentDesc.setText((entityComments.get(position).getComments()!=null)?entityComments.get(position).getComments():"");
            tv_comment_type.setText((entityComments.get(position).getCommentType()!=null)?entityComments.get(position).getCommentType():"");

            // When this feature is off, the extra-info message's visibility stays as the layout
            // defines it.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,"SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG")){

                // Both values must be non-null and non-empty; if either is missing, the message is
                // hidden.
                if(null!=entityComments.get(position).getAdditionalInfo1() && !entityComments.get(position).getAdditionalInfo1().isEmpty()
                        && null!=entityComments.get(position).getAdditionalInfo2() && !entityComments.get(position).getAdditionalInfo2().isEmpty()){


                    tv_additional_info_msg.setVisibility(View.VISIBLE);

                     // For example, values "A" and "B" give "<change-from label> A <to label> B",
                     // with both labels read from string resources.
                     tv_additional_info_msg.setText(activity.getString(R.string.SPRT_REQUEST_TYPE_CHANGE_FROM)+ " " + entityComments.get(position).getAdditionalInfo1() +
                             " "+activity.getString(R.string.SPRT_TO) + " "+ entityComments.get(position).getAdditionalInfo2());

                }else{

                    tv_additional_info_msg.setVisibility(View.GONE);
                }

            }


            // Branding is reloaded for each row before it is applied, which replaces
            // mzSupportBrandProps.
            initBrandPropertiesObject();
            applyBranding(convertView);
        }

    }

    private void initBrandPropertiesObject(){

        // Branding is looked up by fully qualified class name. When the brand manager returns
        // none, a default instance is used, so applyBranding's null check passes.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

        if(mzSupportBrandProps == null){
         mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

    /**
     * Each size or color is applied only when its property is non-null and non-empty; otherwise
     * the layout's own style is kept. The view argument is not read, because styling goes to the
     * text view fields, so those must already hold this row's views.
     */
    public void applyBranding(View view){


        if(mzSupportBrandProps != null){


            // The date gets only a size; no color property is applied to it.
            if(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize() != null && !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize().equals("")){


                // The value is parsed with Float.parseFloat, so "14" gives 14 in TextView's
                // default unit, scaled pixels. A non-numeric value throws NumberFormatException,
                // and nothing here catches it.
                txt_support_commentDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()));
            }

            if(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize() != null && !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize().equals("")){


                txt_support_commentBy.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()));
            }

            if(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor() != null && !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor().equals("")){


                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unrecognised
                // string throws IllegalArgumentException.
                txt_support_commentBy.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()));
            }
            if(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize() != null && !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize().equals("")){


                txt_support_commentDesc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()));

            }
            if(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor() != null && !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor().equals("")){


                txt_support_commentDesc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()));

            }

        }
    }

}//SupportViewExternalCommentsListAdapter class
