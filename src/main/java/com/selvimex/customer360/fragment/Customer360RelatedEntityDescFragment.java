/*
 * Shows four read-only values of a related entity (type, reference, name and reference number)
 * taken from the fragment's arguments, with localized captions. onCreateView points the activity's
 * shared back-arrow view at a handler that replaces this screen with a new
 * Customer360RelatedFragment in the content frame, then fills values and captions. Callers pass
 * ENTITY_TYPE, ENTITY_REF, ENTITY_NAME and ENTITY_REF_NO strings as arguments; any key that is
 * missing shows as empty text.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;

public class Customer360RelatedEntityDescFragment extends Fragment{

    private TextView txtEntityTypeValue,txtEntityRefValue,txtEntityNameValue,txtEntityRefNoValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer360_related_entity_desc, container, false);
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        // The back-arrow view is static on the activity, so this handler replaces whatever handler
        // it had; each tap builds a fresh Customer360RelatedFragment rather than reusing an
        // earlier one.
        Customer360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360RelatedFragment customer360RelatedFragment = new Customer360RelatedFragment();

                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info, getFragmentManager(), getFragmentManager().beginTransaction(), customer360RelatedFragment);
            }
        });
        setHasOptionsMenu(true);
        // Must run before displayEntityDesc and displayLocaleLabels, which write to the views it
        // finds.
        initializeViews(view);
        displayEntityDesc();
        displayLocaleLabels(view);
        return view;
    }

    private void initializeViews(View view){
        txtEntityTypeValue = (TextView) view.findViewById(R.id.txtEntityTypeValue);
        txtEntityRefValue = (TextView) view.findViewById(R.id.txtEntityRefValue);
        txtEntityNameValue = (TextView) view.findViewById(R.id.txtEntityNameValue);
        txtEntityRefNoValue = (TextView) view.findViewById(R.id.txtEntityRefNoValue);

    }
    private void displayEntityDesc(){
        Bundle entityBundle = getArguments();
        // With no arguments at all, the four value views keep their layout text instead of being
        // cleared.
        if(entityBundle!=null){
            try{
                // The default makes a missing key, or a key mapped to null, show as empty text.
                txtEntityTypeValue.setText(entityBundle.getString("ENTITY_TYPE", ""));
                txtEntityRefValue.setText(entityBundle.getString("ENTITY_REF", ""));
                txtEntityNameValue.setText(entityBundle.getString("ENTITY_NAME", ""));
                txtEntityRefNoValue.setText(entityBundle.getString("ENTITY_REF_NO", ""));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each of the four captions is replaced on its own, only when its localization lookup returns
     * non-null; otherwise that caption keeps its layout text.
     */
    private void displayLocaleLabels(View view){
        TextView txtEntityType = (TextView) view.findViewById(R.id.txtEntityType);
        TextView txtEntityRef = (TextView) view.findViewById(R.id.txtEntityRef);
        TextView txtEntityName = (TextView) view.findViewById(R.id.txtEntityName);
        TextView txtEntityRefNo = (TextView) view.findViewById(R.id.txtEntityRefNo);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_TYPE)) != null) {
            txtEntityType.setText(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_TYPE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF)) != null) {
            txtEntityRef.setText(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_NAME)) != null) {
            txtEntityName.setText(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_NAME)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_REF_NO)) != null) {
            txtEntityRefNo.setText(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_REF_NO)));
        }
    }
}
