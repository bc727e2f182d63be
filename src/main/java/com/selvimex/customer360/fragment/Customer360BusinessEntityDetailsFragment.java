/*
 * Shows the business entity's getIntl() entries as a list, as one page among the paged Customer360
 * sections. onCreateView reads the entity from the Customer360ViewActivity singleton, finds the
 * views, wires the previous/next arrows to the activity's paging, fills the list and then sets the
 * localized header. onResume hands this page's section TextView back to the activity each time it
 * is shown.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.common.CustomerEntityNameListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;

public class Customer360BusinessEntityDetailsFragment extends Fragment {

    private TextView leftArrow, rightArrow, screenCount;;
    Typeface typeFace;
    BusinessEntity businessEntityObj;
    private CustomerEntityNameListAdapter adapter;
    private ListView entityNameList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer360_business_entity_details, container, false);
        // The icon font from the activity's assets is applied to both arrows, whose text is drawn
        // as glyphs.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        // A null entity leaves the list without an adapter, so it shows no rows.
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        this.initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // Paging is owned by the activity; this page only forwards arrow clicks to moveToNext and
        // moveToPrev.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
        // The activity's static back-arrow TextView gets its glyph from the shared back_arrow_font
        // string.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        this.displayInformation();
        this.displayLocaleLabels(view);

        return view;
    }

    public void onResume() {
        super.onResume();
        // Called on every resume so the activity holds this page's section TextView when it comes
        // back into view.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }


    private void initializeViews(View rootView) {
        this.leftArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_prev);
        this.rightArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_next);
        this.screenCount = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name);
        this.entityNameList = (ListView) rootView.findViewById(R.id.entityNameList);
    }

    private void displayInformation() {
        try {
            if (businessEntityObj != null) {
                // A null or empty getIntl() list sets no adapter; any exception here is printed
                // and the page still returns its view.
                if(businessEntityObj.getIntl() != null && businessEntityObj.getIntl().size() !=0) {
                    // The adapter is handed the entity's own getIntl() list, so each row comes
                    // from one entry of that list.
                    adapter = new CustomerEntityNameListAdapter(Customer360ViewActivity.getInstance(), businessEntityObj.getIntl());
                    entityNameList.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void displayLocaleLabels(final View rootView) throws RuntimeException {

        final TextView businessObjHeader;

        businessObjHeader = (TextView) rootView.findViewById(R.id.cust_info_txt_header);
        // The header keeps its layout text unless LocalizationHelper returns a value for the
        // business entity name label key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME)) != null) {
            businessObjHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_BUSINESS_ENTITY_NAME)));
        }

    }

}
