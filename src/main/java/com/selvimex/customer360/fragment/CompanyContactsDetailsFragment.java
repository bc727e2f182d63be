/*
 * Shows the details of one company contact, passed in the fragment arguments, inside
 * CustomerDetailsActivity. onCreateView points the activity's back arrow at finishing that
 * activity, finds the value views, fills them from the arguments and then swaps in localized field
 * labels. initializeViews must run before displayDetails, since the value fields stay null until
 * they are found.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class CompanyContactsDetailsFragment extends Fragment{

    /**
     * Only the value fields read in displayDetails need assigning in initializeViews;
     * displayLocaleLabels looks up its label views locally.
     */
    TextView txt_email,txt_emp_id, txt_last_name, txt_cc_dept, txt_cc_fname, txt_phone, txt_cc_dept_value, txt_email_value,
    txt_emp_id_value, txt_last_name_value, txt_first_name_value, txt_phone_value;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.company_contact_desc_frag, container, false);

        // The back arrow belongs to the host activity, so tapping it finishes the whole details
        // activity rather than just leaving this fragment.
        CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
        CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerDetailsActivity.getInstance().finish();
            }
        });

        setHasOptionsMenu(true);
        initializeViews(view);
        displayDetails();
        displayLocaleLabels(view);
        return view;
    }

    private void displayDetails(){
        Bundle bundle = getArguments();
        // Without arguments, the value fields keep the text from the layout.
        if (bundle != null){
            try {
                // getString with a default gives "" both for a missing key and for a key stored as
                // null, e.g. a party without a contact sends FIRST_NAME as null and the field
                // shows empty.
                txt_first_name_value.setText(bundle.getString("FIRST_NAME",""));
                txt_last_name_value.setText(bundle.getString("LAST_NAME",""));
                txt_cc_dept_value.setText(bundle.getString("DEPARTMENT",""));
                txt_emp_id_value.setText(bundle.getString("EMP_ID",""));
                // Phone and email go through CommonUtilities with a type tag, the activity and the
                // target view instead of a plain setText.
                CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_phone_value, "phone", bundle.getString("PHONE",""));
                CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), txt_email_value, "email", bundle.getString("EMAIL",""));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void displayLocaleLabels(View view){
        TextView txt_cc_fname = (TextView) view.findViewById(R.id.txt_cc_fname);
        TextView txt_last_name = (TextView) view.findViewById(R.id.txt_cc_last_name);
        TextView txt_email = (TextView) view.findViewById(R.id.txt_cc_email);
        TextView txt_phone = (TextView) view.findViewById(R.id.txt_cc_phone);
        TextView txt_emp_id = (TextView) view.findViewById(R.id.txt_cc_emp_id);
        TextView txt_cc_dept = (TextView) view.findViewById(R.id.txt_cc_dept);


        // Each label is replaced only when the localization lookup returns a value; otherwise the
        // layout's own text stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)) != null) {
            txt_cc_fname.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity()
                    .getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)));


        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)) != null) {
            txt_last_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity()
                    .getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)));

        }
        // The department and employee-id labels use literal lookup keys, while the other labels
        // read their keys from string resources.
        if (LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_NAV_CD") != null) {
            txt_cc_dept.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_NAV_CD"));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_JOB_TITLE") != null) {
            txt_emp_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WEBER_JOB_TITLE"));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)) != null) {
            txt_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity()
                    .getResources().getString(R.string.LOCALE_LABEL_EMAIL)));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)) != null) {
            txt_phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity()
                    .getResources().getString(R.string.LOCALE_LABEL_PHONE)));

        }
    }

    /**
     * Runs before displayDetails; each field is bound to its txt_cc_* view in
     * company_contact_desc_frag.
     */
    private void initializeViews(View view){
        txt_emp_id = (TextView) view.findViewById(R.id.txt_cc_email);
          txt_email_value = (TextView) view.findViewById(R.id.txt_cc_email_value);
          txt_emp_id = (TextView) view.findViewById(R.id.txt_cc_emp_id);
          txt_emp_id_value = (TextView) view.findViewById(R.id.txt_cc_emp_value);
          txt_last_name_value = (TextView) view.findViewById(R.id.txt_cc_last_name_value);
          txt_first_name_value = (TextView) view.findViewById(R.id.txt_cc_fname_value);
          txt_cc_fname = (TextView) view.findViewById(R.id.txt_cc_fname);
          txt_last_name = (TextView) view.findViewById(R.id.txt_cc_last_name);
          txt_phone_value = (TextView) view.findViewById(R.id.txt_cc_phone_value);
          txt_cc_dept_value = (TextView) view.findViewById(R.id.txt_cc_dept_value);
          txt_cc_dept = (TextView) view.findViewById(R.id.txt_cc_dept);
    }
}
