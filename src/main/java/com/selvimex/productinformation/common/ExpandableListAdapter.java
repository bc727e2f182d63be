/*
 * Turns a list of header titles and a map from each title to its child titles into the groups and
 * rows of an expandable list. getGroupView and getChildView write the plain title strings and hide
 * every status indicator. The public displayLocaleLabels* methods are not called from those bind
 * methods. Each takes an already bound row view and overwrites its label with a localized value
 * when LocalizationHelper returns one. Positions map to labels through fixed switch tables, and
 * the different variants give the same position different labels. The constructor keeps the
 * caller's list and map references as they are, so later changes to them show on the next bind.
 */
package com.selvimex.productinformation.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    ProductRegistration registrationFormObj = new ProductRegistration();
	private Context _context;
	/**
	 * Group order comes from this list, and an index into it is the groupPosition used by every
	 * group and child method.
	 */
	private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;



    /**
     * These are final instance fields with constant initializers, so Java treats them as constant
     * variables. That is what lets displayLocaleLabelsChild use them as case labels, and dropping
     * final or using a non-constant value would stop that switch from compiling.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;
    final int CHILD_POSITION_ATTACHMENTS = 5;

    /**
     * Only displayLocaleLabelsParent switches on these. The Related and NonRelated parent variants
     * use bare literals, and their positions carry different labels.
     */
    final int PARENT_POSITION_REGISTRATION_INFO = 0;
    final int PARENT_POSITION_CUSTOMER_INFO = 1;
    final int PARENT_POSITION_WARRANTY_INFO = 2;
    final int PARENT_POSITION_RELATED_INFO = 3;

    /**
     * Both collections are stored by reference. Every title in listDataHeader must be a key in
     * listChildData. Two headers with the same title would share one child list, because children
     * are looked up by title, not by position.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
	}

    /**
     * Resolves the child in two steps: position to header title, then title to child list. A
     * header with no map entry makes the map lookup return null and the second get throw
     * NullPointerException. An out-of-range position throws from List.get.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * The id is only the index inside its group. Child 0 of group 0 and child 0 of group 3 both
     * get id 0, which is acceptable only because hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Writes the raw child title into the row and resets the indicators. Any localized label is
     * applied later, through displayLocaleLabelsChild or displayLocaleLabelsRelatedChild, on the
     * view this returns.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is. Only a missing convertView causes a new inflation, and
        // it is made without a parent view.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.prod_info_listview_child_names, null);
        }

        // The typeface is built from the assets folder again on every bind, not cached in a field.
        Typeface typeFace = Typeface.createFromAsset( _context.getAssets(),"fonts/ccmize.ttf");

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.ChildlListItem);

        txtListChild.setText(childText);

        // All four indicator views are hidden on every bind. A recycled row therefore never keeps
        // an indicator shown for the item it displayed before. Any view that must appear has to be
        // made visible after this returns.
        TextView img_Circle_Status_ok = (TextView)convertView
                .findViewById(R.id.img_circle_status_child_ok);
        img_Circle_Status_ok.setTypeface(typeFace);
        img_Circle_Status_ok.setVisibility(View.GONE);

        TextView img_Circle_Status_error = (TextView)convertView
                .findViewById(R.id.img_circle_status_child_error);
        img_Circle_Status_error.setTypeface(typeFace);
        img_Circle_Status_error.setVisibility(View.GONE);

        TextView img_Circle_Status_warning = (TextView)convertView
                .findViewById(R.id.img_circle_status_child_warning);
        img_Circle_Status_warning.setTypeface(typeFace);
        img_Circle_Status_warning.setVisibility(View.GONE);

        TextView img_Circle_Status_blank = (TextView)convertView
                .findViewById(R.id.img_circle_status_child_blank);
        img_Circle_Status_blank.setTypeface(typeFace);
        img_Circle_Status_blank.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Uses the same title-then-map lookup as getChild, so the same missing-key
     * NullPointerException applies. An empty child list gives a group with zero rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // An empty header list gives zero groups, and then no other group or child method is asked
        // for data.
        return this._listDataHeader.size();
    }

    /**
     * The group index doubles as its id. Ids shift when the header list is reordered, which fits
     * hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against the list's parent with attachToRoot false. Layout params
            // come from that parent, but the list view itself does the attaching.
            convertView = infalInflater.inflate(R.layout.prod_info_listview_group_headers, parent, false);
        }

        Typeface typeFace = Typeface.createFromAsset( _context.getAssets(),"fonts/ccmize.ttf");

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Passing a null family keeps the default font family and only applies bold. The header
        // does not use the asset typeface loaded above.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        TextView img_Circle_Status = (TextView)convertView
                .findViewById(R.id.img_circle_status_ok);
        img_Circle_Status.setTypeface(typeFace);
        img_Circle_Status.setVisibility(View.GONE);

        TextView img_Circle_Status_error = (TextView)convertView
                .findViewById(R.id.img_circle_status_error);
        img_Circle_Status_error.setTypeface(typeFace);
        img_Circle_Status_error.setVisibility(View.GONE);

        TextView img_Circle_Status_warning = (TextView)convertView
                .findViewById(R.id.img_circle_status_warning);
        img_Circle_Status_warning.setTypeface(typeFace);
        img_Circle_Status_warning.setVisibility(View.GONE);

        TextView img_Circle_Status_blank = (TextView)convertView
                .findViewById(R.id.img_circle_status_blank);
        img_Circle_Status_blank.setTypeface(typeFace);
        img_Circle_Status_blank.setVisibility(View.GONE);

        // The expand arrow is hidden together with the status views, so the group row shows only
        // the title.
        TextView img_arrow_down = (TextView)convertView
                .findViewById(R.id.img_arrow_down);
        img_arrow_down.setTypeface(typeFace);
        img_arrow_down.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * False makes the list treat ids as tied to position rather than to the data, which matches
     * the position-based ids above.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row can be selected or clicked, whatever its group or position.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A shorter child table. Positions 0 and 1 match displayLocaleLabelsChild, but positions 2 and
     * 3 take the comments and attachments labels. For example, childPosition 2 here shows the
     * comments label, while displayLocaleLabelsChild shows the additional-information label for 2.
     * Positions 4 and above leave the text unchanged.
     */
    public void displayLocaleLabelsRelatedChild(View v, int childPosition) {

           TextView childLabelText
                    = (TextView) v.findViewById(R.id.ChildlListItem);

           switch (childPosition) {
            case CHILD_POSITION_PRODUCT_INFORMATION:

                // When AccessControlManager reports this feature for the search activity's
                // instance, a fixed English label is written and localization is skipped. The
                // feature check uses that activity instance, not _context.
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT") ) {
                    childLabelText.setText("Product Information");
                } else {
                    // Each label's resource string serves as the lookup key. Text is written only
                    // when a display value exists. On null the row keeps the title set by
                    // getChildView.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
                        childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                                _context.getResources().getString(
                                        R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
                    }
                }
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            // Bare literals here, not the constants. CHILD_POSITION_ADDITIONAL_INFORMATION also
            // equals 2, yet it maps to another label in the other method.
            case 2:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_COMMENTS)));
                }
                break;
            case 3:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_ATTACHMENTS)));
                }
                break;
        }

    }



    /**
     * The full child table, with one case per CHILD_POSITION constant from 0 to 5. A position
     * outside 0 to 5 matches no case and leaves the row's current text. Each case follows the same
     * lookup-then-null-check pattern.
     */
    public void displayLocaleLabelsChild(View v, int childPosition) {

        TextView childLabelText
                = (TextView) v.findViewById(R.id.ChildlListItem);

        switch (childPosition) {
            case CHILD_POSITION_PRODUCT_INFORMATION:

                // Same feature-flag override as in the related-child table. The fixed text
                // replaces the localized product-information label.
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT") ) {
                    childLabelText.setText("Product Information");
                } else {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
                        childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                                _context.getResources().getString(
                                        R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
                    }
                }
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            // Positions 2 and 3 carry the additional-information and purchase-location labels
            // here. That pushes comments and attachments to 4 and 5.
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
                }
                break;
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT)));
                }
                break;
            case CHILD_POSITION_COMMENTS:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_COMMENTS)));
                }
                break;
            case CHILD_POSITION_ATTACHMENTS:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
                    childLabelText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_ATTACHMENTS)));
                }
                break;
        }

    }
    /**
     * Header labels for four groups, keyed by the PARENT_POSITION constants from 0 to 3. Any other
     * groupPosition, or a null display value, leaves the header text from getGroupView in place.
     */
    public void displayLocaleLabelsParent(View v, int groupPosition) {

        TextView lblListHeader
                = (TextView) v.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case PARENT_POSITION_REGISTRATION_INFO:

                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_REGISTTRATION)));
                }
                break;
            case PARENT_POSITION_CUSTOMER_INFO:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_CUSTOMER)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_CUSTOMER)));
                }
                break;
            case PARENT_POSITION_WARRANTY_INFO:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_WARANTY)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_WARANTY)));
                }
                break;
            case PARENT_POSITION_RELATED_INFO:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_RELATED)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_RELATED)));
                }
                break;
        }

    }

    /**
     * Two-group header table. Position 1 gets the warranty label here, whereas
     * displayLocaleLabelsParent gives position 1 the customer label and puts warranty at 2.
     */
    public void displayLocaleLabelsRelatedParent(View v, int groupPosition) {

        TextView lblListHeader
                = (TextView) v.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case 0:

                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_REGISTTRATION)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_REGISTTRATION)));
                }
                break;
            case 1:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_WARANTY)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_WARANTY)));
                }
                break;
        }

    }

    /**
     * Three-group header table using the longer "information" keys. Position 0 reuses the
     * registration-information key that the child tables use for child 1. Positions from 3 upward
     * are left untouched.
     */
    public void displayLocaleLabelsNonRelatedParent(View v, int groupPosition) {

        TextView lblListHeader
                = (TextView) v.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case 0:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            case 1:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
                }
                break;
            case 2:
                if (LocalizationHelper.getInstance().getLabelDisplayValue(
                        _context.getResources().getString(
                                R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)) != null) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            _context.getResources().getString(
                                    R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)));
                }
                break;
        }


    }
}
