/*
 * Builds the expandable left-hand menu of the partner 360 screen, with one group per section of
 * the shared Customer360Obj. Each group has a single child row holding a vertical list, which is
 * bound to one of three prebuilt sub-adapters (addresses, contacts, company contacts) picked by
 * the section name. The constructor reads the business entity and contact list from the
 * Customer360ViewActivity singleton, so that activity must already hold them when this adapter is
 * created. Each group header shows a localized title and a count taken from the matching
 * sub-adapter; the contacts header also shows an add button. Tapping the add button or a list item
 * sets the isFromList flag, which Partner360ViewFragment reads in onResume.
 */
package com.selvimex.partner360.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.partner360.R;
import com.selvimex.partner360.activity.Partner360ViewActivity;
import com.selvimex.partner360.fragment.PartnerNewContactFragment;
import com.selvimex.widget.MZVerticalListView;

import java.util.List;

public class Partner360ListAdapter extends BaseExpandableListAdapter {

    Activity mActivity;

    LayoutInflater inflater;
    Customer360Obj mCustomer360Obj;
    /**
     * Stays null when the Customer360Obj or its section list is null; every group and child method
     * indexes into this list by group position.
     */
    List<Customer360Section> mCustomerSectionsList;

    /**
     * The three sub-adapters are built once in the constructor and shared by the header counts,
     * the child lists and the item click handlers, so a count and its list always come from the
     * same adapter.
     */
    Partner360ContactListAdapter customerContactListAdapter;
    Partner360AddressListAdapter customerAddressListAdapter;
    Partner360CompanyContactslistAdapter companyContactslistAdapter;

    BusinessEntity mBusinessEntityObj;

    private Typeface mTypeface;

    /**
     * Set to true by the add-button and list-item click handlers just before they leave the list;
     * Partner360ViewFragment reads it through isFromList() and clears it with
     * isFromMainList(false).
     */
    boolean isFromList;

    public Partner360ListAdapter(Activity activity, Customer360Obj customer360ObjObj) {
        this.mActivity = activity;
        this.mCustomer360Obj = customer360ObjObj;
        mBusinessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        if (mCustomer360Obj != null && mCustomer360Obj.getCustomerSectionsList() != null) {
            mCustomerSectionsList = mCustomer360Obj.getCustomerSectionsList();
        }
        // For the client checked here the address adapter gets an extra true argument; what that
        // flag changes is decided inside Partner360AddressListAdapter.
        if (Utils.getInstance().isAClient("weber")) {
            customerAddressListAdapter = new Partner360AddressListAdapter(mActivity, mBusinessEntityObj.getAddresses(), true);
        } else {
            customerAddressListAdapter = new Partner360AddressListAdapter(mActivity, mBusinessEntityObj.getAddresses());
        }
        customerContactListAdapter = new Partner360ContactListAdapter(mActivity, Customer360ViewActivity.getInstance().getBusinessEntityContactList());
        companyContactslistAdapter = new Partner360CompanyContactslistAdapter(mActivity, mBusinessEntityObj, true);
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The font loaded from assets is applied to the arrow and add views of every group header
        // in getGroupView.
        mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }


    @Override
    public int getGroupCount() {
        return mCustomerSectionsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every section has exactly one child row, and that row embeds a whole list, so expanding
        // a group shows all of its items at once.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCustomerSectionsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group position itself rather than a data item; the real child data is
        // reached through the sub-adapter set in handleChildsData.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are not stable when the section list changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup viewGroup) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header_item, null);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // The section's locale code and its name are both passed to LocalizationHelper to produce
        // the header text.
        holder.header.setText(LocalizationHelper.getInstance()
                .getLocaleString(mCustomerSectionsList.get(groupPosition).getLocaleCode(), mCustomerSectionsList.get(groupPosition).getName()));
        holder.iconArrow.setTypeface(mTypeface);
        holder.lv_item_add.setTypeface(mTypeface);
        // Each helper compares the section name case-insensitively, so a section named "Contacts"
        // gets both a count and a visible add button, while "Address" gets only a count.
        handleActivity(holder, groupPosition);
        handleCount(holder, groupPosition);
        handleAddButton(holder, groupPosition);

        // The listener is set again on every bind so the captured isExpanded and groupPosition
        // match this row; a recycled header would otherwise toggle the wrong group.
        holder.iconArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParentMotion(isExpanded, viewGroup, groupPosition);
            }
        });

        return convertView;
    }

    /**
     * Visibility is set in both branches because header views are recycled, and a hidden arrow
     * would otherwise carry over to another section.
     */
    private void handleActivity(ParentViewHolder holder, int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Activity")) {
            holder.iconArrow.setVisibility(View.GONE);
        } else {
            holder.iconArrow.setVisibility(View.VISIBLE);
        }
    }

    ///handle add button
    private void handleAddButton(ParentViewHolder holder, int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("contacts")) {
            holder.lv_item_add.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so headers without it
            // keep the same layout.
            holder.lv_item_add.setVisibility(View.INVISIBLE);
        }

        // Clicking the button marks the list as the source, hides the pager, closes the drawer,
        // and then replaces the content frame with a new PartnerNewContactFragment.
        holder.lv_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromMainList(true);
                Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
                PartnerNewContactFragment customerContactNewFragment = new PartnerNewContactFragment();
                Bundle bundle = new Bundle();
                // CODE and ID are added only when the entity and its code are non-null, but
                // TYPE_CODE is always read from the activity's entity.
                if (mBusinessEntityObj != null && mBusinessEntityObj.getCode() != null) {
                    bundle.putString("CODE", mBusinessEntityObj.getCode());
                    bundle.putString("ID", String.valueOf(mBusinessEntityObj.getId()));
                }
                bundle.putString("TYPE_CODE", Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode());

                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info, Customer360ViewActivity.getInstance().getFragmentManager(), Customer360ViewActivity.getInstance().getFragmentManager().beginTransaction(), customerContactNewFragment, bundle);
            }
        });
    }

    /**
     * The count text is the matching sub-adapter's getCount(); for example, a contacts adapter
     * with 3 entries shows "3". Sections that have no sub-adapter hide the count.
     */
    private void handleCount(ParentViewHolder holder, int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("contacts")) {
            holder.lv_item_count.setText(customerContactListAdapter.getCount() + "");
            holder.lv_item_count.setVisibility(View.VISIBLE);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("address")) {
            holder.lv_item_count.setText(customerAddressListAdapter.getCount() + "");
            holder.lv_item_count.setVisibility(View.VISIBLE);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("weber contacts")) {
            holder.lv_item_count.setText(companyContactslistAdapter.getCount() + "");
            holder.lv_item_count.setVisibility(View.VISIBLE);
        } else {
            holder.lv_item_count.setVisibility(View.GONE);
        }
    }

    /**
     * The parent passed to getGroupView must be an ExpandableListView for these casts; expandGroup
     * with true animates the expansion.
     */
    private void handleParentMotion(boolean isExpanded, ViewGroup viewGroup, int groupPosition) {
        if (isExpanded)
            ((ExpandableListView) viewGroup).collapseGroup(groupPosition);
        else {
            ((ExpandableListView) viewGroup).expandGroup(groupPosition, true);
        }
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildListViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_child_item, null);
            holder = new ChildListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildListViewHolder) convertView.getTag();
        }
        handleChildsData(holder, groupPosition);
        return convertView;
    }

    /**
     * The name checks match the ones in handleCount, ignoring case. Any other section gets a null
     * adapter, which clears a list left over from a recycled child row.
     */
    private void handleChildsData(ChildListViewHolder holder, final int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Address")) {
            holder.listView.setAdapter(customerAddressListAdapter);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Contacts")) {
            holder.listView.setAdapter(customerContactListAdapter);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Weber Contacts")) {
            holder.listView.setAdapter(companyContactslistAdapter);
        } else {
            holder.listView.setAdapter(null);
        }

        // The position is the index inside the embedded list, and it fetches the item from the
        // same sub-adapter that was bound above. A distinct type string is passed to
        // moveToDetailsScreen for each of the three sections.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFromMainList(true);
                if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Weber Contacts")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("Weber Contacts", companyContactslistAdapter.getItem(position), mBusinessEntityObj);
                } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Contacts")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("contacts", customerContactListAdapter.getItem(position), mBusinessEntityObj);
                } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Address")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("Address", customerAddressListAdapter.getItem(position), mBusinessEntityObj);
                }
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's subviews so a recycled header skips the findViewById lookups.
     */
    public class ParentViewHolder {

        public TextView header;
        public TextView lv_item_add;
        public TextView lv_item_count;
        public TextView iconArrow;
        LinearLayout main_layout;

        public ParentViewHolder(View v) {
            header = (TextView) v.findViewById(R.id.lv_header_item);
            main_layout = (LinearLayout) v.findViewById(R.id.main_layout);
            iconArrow = (TextView) v.findViewById(R.id.lv_item_dropdown_icon);
            lv_item_add = (TextView) v.findViewById(R.id.lv_item_add);
            lv_item_count = (TextView) v.findViewById(R.id.lv_item_count);
        }
    }

    public class ChildListViewHolder {
        public MZVerticalListView listView;

        public ChildListViewHolder(View v) {
            listView = (MZVerticalListView) v.findViewById(R.id.lv_child_item);
            // Called once per inflated child row, so recycled rows keep this setting.
            listView.setExpanded(true);
        }
    }

    /**
     * Despite its name this is a setter; it only stores the flag that isFromList() returns.
     */
    public void isFromMainList(boolean isFromMainList){
        this.isFromList = isFromMainList;
    }

    public boolean isFromList(){
        return isFromList;
    }
}
