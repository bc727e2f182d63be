/*
 * Binds each HomeList entry to a row of a form-template list, reading its attributes by name to
 * fill the code, name and version fields, and styling the row from the brand properties given to
 * the constructor. The fragment given to the constructor is the shared state. The adapter asks it
 * whether a form id has a status and whether a row position is marked. On a checkbox tap it
 * reports the form id and position back to it. Rows may be recycled, so every binding overwrites
 * the text, icons and visibility.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.FormTemplatesFragment;

import java.util.ArrayList;

/**
 * Rows index mTemplateslist by position, and ArrayAdapter is given the same list, so positions
 * from the list view match it.
 */
public class FormTemplatesListAdapter extends ArrayAdapter<HomeList> {
    private Activity activity;
    private ArrayList<HomeList> mTemplateslist;
    private FormTemplatesFragment mListFragment;
    private int rowLayout;
    private MZHomeListBrandProperties mzHomeListBrandProperties;
    public interface Command {
        void execute();
    }

    /**
     * If mzHomeListBrandProperties is null, the first branding call during binding throws. The
     * exception is caught and printed, and the row is left partly filled.
     */
    public FormTemplatesListAdapter(Activity activity, ArrayList<HomeList> templates, Label[] labels, FormTemplatesFragment pdiTemplatesFragment, MZHomeListBrandProperties mzHomeListBrandProperties1) {
        super(activity, R.layout.form_templates_list_adapter_row, templates);
        this.activity = activity;
        rowLayout = R.layout.form_templates_list_adapter_row;
        mTemplateslist = templates;
        mListFragment = pdiTemplatesFragment;
        mzHomeListBrandProperties=mzHomeListBrandProperties1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The row is inflated only when no recycled view is offered. attachToRoot is false because
        // the list view adds the row to the parent itself.
        if (view == null) {
            LayoutInflater vi = activity.getLayoutInflater();
            view = vi.inflate(rowLayout, parent, false);
        }
        populateRow(view, position);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void populateRow(View view, int position) {
        populateInspectionTemplatesList(view, position);

    }

    private void populateInspectionTemplatesList(View view, final int position) {

        try {
            LinearLayout viewLayout = (LinearLayout) view.findViewById(R.id.mainTemplatesListLayout);
            // The background is reset on every bind because a recycled row may carry another
            // color.
            viewLayout.setBackgroundColor(Color.WHITE);
            String formCode = null;
            String formName = null;
            String version = null;
            // For each key the last matching attribute wins, and a key that never appears leaves
            // its field null. For example, [master_FormCode=A, intl_Name=B] leaves version null.
            // master_Id is read separately by getSelectedFormId.
            Attributes[] attributes = mTemplateslist.get(position).getAttributes();
            for (int i = 0; i < attributes.length; i++) {
                String key = attributes[i].getName();
                String value = attributes[i].getValue();
                // A switch on a String throws NullPointerException for a null attribute name,
                // which ends binding at the outer catch.
                switch (key) {
                    case "master_FormCode":
                        formCode = value;
                        break;
                    case "intl_Name":
                        formName = value;
                        break;
                    case "master_VersionNumber":
                        version = value;
                        break;
                    case "master_Id":

                        break;

                    default:
                        continue;
                }
            }
            displayLocaleLabels(view);

            final ImageView chk_downloadForm = (ImageView) view.findViewById(R.id.chk_downloadForm);
            final ImageView form_Status = (ImageView) view.findViewById(R.id.form_Status);
            String form_id = getSelectedFormId(position);


            // When the fragment reports a status for this form id, the status icon shows and the
            // checkbox goes INVISIBLE, which keeps its space in the layout. Otherwise the status
            // icon is GONE and takes no space.
            if (mListFragment.getFormStatus(form_id)) {
                form_Status.setVisibility(View.VISIBLE);
                chk_downloadForm.setVisibility(View.INVISIBLE);
            } else {
                form_Status.setVisibility(View.GONE);
                chk_downloadForm.setVisibility(View.VISIBLE);
            }
            // The checked icon is chosen from the fragment's per-position value, not from the
            // view, so a recycled row shows this position's state. Only the exact string "true"
            // counts as checked.
            if (mListFragment.getTempStatus(position).equals("true")) {
                chk_downloadForm.setImageResource(R.drawable.checked_icon);
            } else {
                chk_downloadForm.setImageResource(R.drawable.unchecked_icon);
            }
            chk_downloadForm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The form id is looked up again at click time from the captured final
                    // position.
                    String form_id = getSelectedFormId(position);
                    // The showing icon is identified by comparing drawable constant states. Any
                    // icon other than the unchecked one takes the else branch and becomes
                    // unchecked. Both branches update the fragment's id set and its per-position
                    // flag, so later getView calls redraw the same state.
                    if (chk_downloadForm.getDrawable().getConstantState().equals(activity.getResources().getDrawable(R.drawable.unchecked_icon).getConstantState())) {
                        chk_downloadForm.setImageDrawable(activity.getResources().getDrawable(R.drawable.checked_icon));
                        mListFragment.addTemplateId(form_id, true);
                        mListFragment.setTempStatus(true, position);
                    } else {
                        chk_downloadForm.setImageDrawable(activity.getResources().getDrawable(R.drawable.unchecked_icon));
                        mListFragment.removeTemplateId(form_id);
                        mListFragment.setTempStatus(false, position);
                    }
                }
            });

            // The code, name title and name use getFontSize. The version title and value use the
            // primary-caption size and color instead.
            TextView tv_form_code = (TextView) view.findViewById(R.id.tv_form_code);
            BrandingHelper.setFontSizeToTextView(tv_form_code,mzHomeListBrandProperties.getFontSize());
            LinearLayout ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(ll_statusBar,mzHomeListBrandProperties.getStatusColor());


            TextView tv_form_name_title = (TextView) view.findViewById(R.id.tv_form_name_title);
            BrandingHelper.setFontSizeToTextView(tv_form_name_title,mzHomeListBrandProperties.getFontSize());


            TextView tv_form_name = (TextView) view.findViewById(R.id.tv_form_name);
            BrandingHelper.setFontSizeToTextView(tv_form_name, mzHomeListBrandProperties.getFontSize());


            TextView txt_form_version_title = (TextView) view.findViewById(R.id.txt_form_version_title);
            BrandingHelper.setFontSizeToTextView(txt_form_version_title, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_form_version_title,mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView txt_form_version = (TextView) view.findViewById(R.id.txt_form_version);
            BrandingHelper.setFontSizeToTextView(txt_form_version,mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_form_version,mzHomeListBrandProperties.getPrimCaptFontColor());

            // The row text is set only after all styling calls succeed, so a failure earlier
            // leaves the previous or layout text in place.
            tv_form_code.setText(formCode);
            tv_form_name.setText(formName);
            txt_form_version.setText(version);
        } catch (Exception ex) {
            // The exception is only printed. The row keeps whatever state had been applied before
            // the failure.
            ex.printStackTrace();
        }


    }

    /**
     * Scans every attribute and returns the value of the last one named master_Id, or null if none
     * is present. That null is passed on to the fragment as is.
     */
    private String getSelectedFormId(int position) {
        Attributes[] attributes = mTemplateslist.get(position).getAttributes();
        String form_id = null;
        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (key) {
                case "master_Id":
                    form_id = value;
                    break;
            }
        }
        return form_id;
    }

    /**
     * The two titles are replaced only when localeLabelsMap has entries and the lookup for a label
     * key returns non-null. Otherwise a title keeps its existing text. Each lookup runs twice,
     * once to test and once to set.
     */
    private void displayLocaleLabels(View view) {

        final TextView tv_form_name_title = (TextView) view.findViewById(R.id.tv_form_name_title);
        final TextView txt_form_version_title = (TextView) view.findViewById(R.id.txt_form_version_title);
        if ((ApplicationContext.localeLabelsMap != null) && (ApplicationContext.localeLabelsMap.size() > 0)) {
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)) != null)
                tv_form_name_title.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Version)) != null)
                txt_form_version_title.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Version)));

        }
    }

}
