package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the question spinner state for the form being filled in; the spinner gets one entry per
 * top-level field of the selected section, plus the "n of total" counter text.
 */
public class FormDefinitionFragment extends Fragment {

    //Variables for the question spinner
    public int currQuestion = 0;
    /**
     * Set from the adapter count each time the spinner is rebuilt, so it only changes when
     * setQuestions finds at least one field.
     */
    public int totalQuestions = 0;
    public List<String> questionArray = new ArrayList<String>();
    /**
     * Parallel to questionArray: entry i is "true" or "false" for the question at entry i.
     */
    public List<String> questionStatus = new ArrayList<String>();
    public TextView tvSpinner;
    public SpinnerAdapter adapter;
    private MySpinner fieldGroupSpinner;
    private FormLookupSearch curLookupClassObj;

    protected Form mForm;

    //Builds the question labels and error states of the selected section and fills the spinner
    public void setQuestions(int groupPos, int childPos) {
        // Both lists are cleared first. If no branch below adds anything, the spinner keeps its
        // previous adapter and counter text.
        questionArray.clear();
        questionStatus.clear();

        // The form layout is chosen in this order: section groups, then top-level fields, then
        // flat sections. Only the first non-empty one is used.
        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

            // groupPos and childPos must be valid indexes into the section groups and their
            // sections, or get() throws.
            for (int i = 0; i < mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); i++) {

                boolean isEachFieldHasError = false;

                if (mForm != null && mForm.getSectionGroups() != null
                        && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("instruction") ||
                        mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        // An empty label is still added so questionArray and questionStatus stay
                        // the same length and keep the same indexes.
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().size();

                    // A container field is marked as having an error if any child in its field
                    // list has an error message. The loop stops at the first one.
                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm != null && mForm.getSectionGroups() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    // Ordinary fields are checked against their own id only.
                    Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");

            }

            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                // SpinnerAdapter takes String arrays. Both lists hold one entry per field, so both
                // arrays have the length of questionArray.
                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                // currQuestion is zero-based but shown one-based. With currQuestion 0 and 5
                // questions the text is "1 of 5".
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {

            // In this layout groupPos and childPos are ignored, and every top-level field of the
            // form becomes a question.
            for (int i = 0; i < mForm.getFields().size(); i++) {
                boolean isEachFieldHasError = false;

                if (mForm != null && mForm.getFields() != null &&
                        mForm.getFields().get(i).getType().equals("instruction")
                        || mForm.getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getFields().get(i).getFieldList().size();

                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getFields().get(i).getFieldList().get(j);
                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");
            }

            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }

        } else if (mForm != null && mForm.getSections() != null && mForm.getSections().size() > 0) {

            // Flat sections are indexed by childPos alone; groupPos is not used here.
            for (int i = 0; i < mForm.getSections().get(childPos).getFields().size(); i++) {
                boolean isEachFieldHasError = false;

                if (mForm.getSections().get(childPos).getFields().get(i).getType().equals("instruction") ||
                        mForm.getSections().get(childPos).getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getSections().get(childPos).getFields().get(i).getFieldList().size();

                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getSections().get(childPos).getFields().get(i).getFieldList().get(j);
                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSections().get(childPos).getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");
            }

            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }

        }
    }

    //Checks whether the field group at index i is skipped or holds data
    protected boolean getValidateData(Section section, int i, boolean isHasData) {

        // The result is true as soon as one child counts as answered or skipped. Otherwise it is
        // whatever the last child set. With an empty field list, the isHasData passed in is
        // returned unchanged.
        for (int j = 0; j < section.getFields().get(i).getFieldList().size(); j++) {

            Field field = section.getFields().get(i).getFieldList().get(j);

            // A group whose skiprules is exactly "Y" counts as answered. This is checked inside
            // the loop, so a group with no children never reaches it.
            if (section.getFields().get(i).getSkiprules() != null && section.getFields().get(i).getSkiprules().equals("Y")) {
                isHasData = true;
                break;
            } else if (field.getValue() != null) {

                // A checkbox counts only when its value is "Y". Any other value, including "N",
                // falls through to the last else and sets false.
                if (field.getType().equals("checkbox") && field.getValue().equals("Y")) {
                    isHasData = true;
                    break;
                } else if (field.getType().equals("catalog") && !field.getValue().equals("") && section.getFields().get(i).getFieldList().size() > j + 1) {
                    Field nextfield = section.getFields().get(i).getFieldList().get(j + 1);

                    // isErrorField is true when the next field has no error message, so that case
                    // counts as answered.
                    if (isErrorField(nextfield)) {
                        isHasData = true;
                        break;
                    } else {
                        // When the next field does have an error message, attachments on it still
                        // make the entry count as answered.
                        if (nextfield.getAttachments() != null && nextfield.getAttachments().size() > 0) {
                            isHasData = true;
                            break;
                        } else
                            isHasData = false;
                    }
                } else if (field.getType().equals("text") && !field.getValue().equals("")) {

                    if (section.getFields().get(i).getFieldList().size() > j + 1) {
                        Field nextfield = section.getFields().get(i).getFieldList().get(j + 1);
                        if (isErrorField(nextfield)) {
                            isHasData = true;
                            break;
                        } else {
                            if (nextfield.getAttachments() != null && nextfield.getAttachments().size() > 0) {
                                isHasData = true;
                                break;
                            } else
                                isHasData = false;
                        }
                    } else
                        isHasData = false;
                } else
                    isHasData = false;

            } else {
                // A child with no value counts only when its own skiprules is exactly "Y".
                if (field.getSkiprules() != null && field.getSkiprules().equals("Y")) {
                    isHasData = true;
                    break;
                } else {
                    isHasData = false;
                }
            }
        }
        return isHasData;
    }

    //Returns false when the field has an error message, true otherwise
    protected boolean isErrorField(Field field) {
        // Field ids are compared as strings with the keys of the app error messages. A matching
        // key returns false at once.
        boolean isHasData = false;
        boolean isVeifiedAppMsgs = false;
        for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            isVeifiedAppMsgs = true;

            String fieldkey = entry.getKey();
            if (String.valueOf(field.getId()).equals(fieldkey)) {
                return isHasData;
            }
        }
        // Both paths set true. With no messages at all, or none for this field, the result is
        // true.
        if (isVeifiedAppMsgs) {
            if (!isHasData) {
                isHasData = true;
            }
        } else {
            isHasData = true;
        }

        return isHasData;
    }

    //To fetch field error
    private boolean isErrorExists(Field field) {
        // Returns false when there is no validation response or no error message map, so an
        // unvalidated form shows no errors.
        boolean isError = false;

        if (MainActivity.getMainActivityInstance().getValidationResponse() != null &&
                MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String fieldkey = entry.getKey();
                // Ids are compared by their string form, so the map keys must be the field ids
                // written as decimal text.
                if (String.valueOf(field.getId()).equals(fieldkey)) {
                    isError = true;
                    break;
                }
            }
        }

        return isError;
    }

    //Set Section and Group status for N\A
    private void setNAFlagStatus(Form form, int groupPos, int childPos) {
        // Handle Section Group NA Action
        if (form.getSectionGroups().get(groupPos).getSkiprules() != null && form.getSectionGroups().get(groupPos).getSkiprules().equals("Y"))
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        else
            MainActivity.getMainActivityInstance().setParentNAFlag(false);

        //Handle Section NA Action
        if (form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules() != null &&
                form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules().equals("Y"))
            MainActivity.getMainActivityInstance().setNAFlag(true);
        else
            MainActivity.getMainActivityInstance().setNAFlag(false);
    }

    //Opens the standard job lookup search
    public void handleLookup(String searchTxt) {
        // Any exception while building or starting the lookup is printed and swallowed, and no
        // lookup screen opens.
        try {

            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            // The typed text is matched with CONTAINS. A second condition limits results to
            // entities whose status is exactly "Active".
            attribute.setName("search_text");
            attribute.setValue(searchTxt);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_EntityStatus");
            attribute1.setValue("Active");
            attribute1.setCondition("EQ");
            attributes.add(attribute1);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("StandardJob");
            // The intent and the result are both tied to the activity held by InspectionSpecs, not
            // to this fragment. The result is delivered to that activity's onActivityResult.
            Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            // The request goes to the lookup screen as a JSON string, so its field names must
            // match what that screen parses.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            // The bundled job list JSON is read from assets on every lookup and passed as a string
            // extra.
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "insp_standard_job_list.json"));
            // Both branches use the same image font. Only the screen name differs, chosen by
            // whether the source is "SB_FORMS", ignoring case.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }
            intent.putExtras(mBundle);
            // The result handler must check for this same request code, 3567, to pick up the
            // chosen job.
            InspectionSpecs.getInstance().getActivityInstance().startActivityForResult(intent, 3567);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurLookupClassObj(FormLookupSearch curLookupClassObj) {
        this.curLookupClassObj = curLookupClassObj;
    }

}
