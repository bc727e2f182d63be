/*
 * Lists the parties of the business entity held by Customer360ViewActivity and opens
 * CustomerDetailsActivity with a tapped party's contact fields. The previous and next arrows hand
 * navigation to the activity, and onResume gives the activity this screen's count label. The
 * entity is read once in onCreateView and shared by the adapter and the row click handler, so
 * setAdapter runs only after it is set.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityParty;

public class CompanyContactsFragment extends Fragment{
    /**
     * Passed to the activity on every resume so it can write this screen's position.
     */
    private TextView screenCount;
    public ListView listview;
    /**
     * Shared by setAdapter and the item click handler, so both work from the same party list.
     */
    public BusinessEntity businessEntityObj;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.common_listview_layout, container, false);

            // Icon font for the arrow glyphs, loaded through the activity's assets.
            Typeface typeFace= Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(),
                    "fonts/ccmize.ttf");
        listview = (ListView) view.findViewById(R.id.common_recyclerview);
        TextView nextImage = (TextView) view.findViewById(R.id.cc_image_arrow_next);
        TextView prevImage = (TextView) view.findViewById(R.id.cc_image_arrow_prev);
        screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        nextImage.setTypeface(typeFace);
        prevImage.setTypeface(typeFace);
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        // Runs after businessEntityObj and listview are assigned, since the adapter is built from
        // the entity and attached to the list.
        setAdapter();

        prevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });

        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        displayLocaleLabels(view);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // With no entity or no parties, a tap does nothing.
                if (businessEntityObj != null && businessEntityObj.getParties() != null){
                    // The row position is used directly as the index into getParties(), so the
                    // adapter rows must match that list in order and count. A party without a
                    // contact passes empty contact fields.
                    BusinessEntityParty party = businessEntityObj.getParties().get(position);
                    bundle.putString("SCREEN_NAME", "companyContacts");
                    bundle.putString("FIRST_NAME", party.getPartyContact() != null ? party.getPartyContact().getFirstName() : null);
                    bundle.putString("LAST_NAME", party.getPartyContact() != null ? party.getPartyContact().getLastName() : null);
                    bundle.putString("EMAIL", party.getPartyContact() != null ? party.getPartyContact().getEmail() : null);
                    bundle.putString("PHONE", party.getPartyContact() != null ? party.getPartyContact().getPhone() : null);
                    // EMP_ID carries the party category and DEPARTMENT the party code; the details
                    // fragment reads these keys into its employee-id and department fields.
                    bundle.putString("EMP_ID", party.getPartyCategory());
                    bundle.putString("DEPARTMENT", party.getPartyCode());

                    // The details open in a separate activity launched with the
                    // Customer360ViewActivity instance as context, with SCREEN_NAME among the
                    // extras.
                    Intent intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        return view;
    }

    /**
     * Builds a new adapter from whatever entity businessEntityObj holds at the time of the call
     * and attaches it to the list.
     */
    public void setAdapter(){
        CompanyContactslistAdapter companyContactslistAdapter = new CompanyContactslistAdapter(getActivity(), businessEntityObj, false );
        listview.setAdapter(companyContactslistAdapter);
    }

    private void displayLocaleLabels(View view){

        TextView cust_info_txt_header = (TextView) view.findViewById(R.id.cust_info_txt_header);

        // The header text changes only when a localized company-contacts label exists.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT)) != null){
            cust_info_txt_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the screen number is set again after returning from the
        // details activity.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }
}
