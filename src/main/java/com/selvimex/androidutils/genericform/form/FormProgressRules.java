/*
 * Computes form progress from domain objects and from the validation response held by the main
 * activity. Section groups and sections yield FormProgressResponse counts. A group counts all its
 * items as done when its skip rules are "Y". A section counts the fields marked countable and how
 * many of them are done. A field counts as free of errors when its id is absent from the app error
 * message map; that test, isErrorField, underlies the completion checks. Other methods check
 * whether a key names a field in a section and read header status and maximum severity from
 * messages tagged "inspectionTab".
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;

import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;

import java.util.Map;

public class FormProgressRules {

    protected Context _context;
    /**
     * Overwritten on each getFieldsCount call, so an instance only holds the last section's
     * counts.
     */
    protected int totalFields = 0;
    protected int completedFields = 0;
    /**
     * Reset by getSectionGroupCount for each group.
     */
    protected int sectionGroupsCount = 0;


    public FormProgressRules(Context ctx) {
        this._context = ctx;
    }

    /**
     * A group with getTotalCount() 7 and skip rules "Y" reports 7 completed and sets the NA flag;
     * any other value, including null, reports 0 and leaves the flag unset.
     */
    public FormProgressResponse getSectionGroupCount(SectionGroup sg) {

        FormProgressResponse formProgressResponse = new FormProgressResponse();

        this.sectionGroupsCount = 0;
        if (sg.getSkiprules() != null && sg.getSkiprules().equals("Y")) {
            this.sectionGroupsCount = sg.getTotalCount();
            formProgressResponse.setCheckSectionGroupNA(true);
        }

        formProgressResponse.setTotalCompletedSectionGroups(sectionGroupsCount);

        return formProgressResponse;
    }

    public FormProgressResponse getFieldsCount(Section s) {

        FormProgressResponse formProgressResponse = new FormProgressResponse();

        totalFields = 0;
        completedFields = 0;
        // Counts each attribute entry named "countable" with value "Y", so a field with two such
        // entries adds 2; the loop condition skips fields whose attrs are null.
        for (int j = 0; j < s.getFields().size(); j++) {


            for (int b = 0; s.getFields().get(j).getAttrs() != null && b < s.getFields().get(j).getAttrs().size(); b++) {

                if (s.getFields().get(j).getAttrs() != null && s.getFields().get(j).getAttrs().size() > 0) {
                    if (s.getFields().get(j).getAttrs().get(b).getName().equals("countable") && s.getFields().get(j).getAttrs().get(b).getValue().equals("Y")) {
                        totalFields++;
                    }
                }
            }
        }

        for (int j = 0; j < s.getFields().size(); j++) {


            // The second pass repeats the same attribute test, so completedFields is also counted
            // per matching attribute and stays comparable to totalFields.
            for (int b = 0; s.getFields().get(j).getAttrs() != null && b < s.getFields().get(j).getAttrs().size(); b++) {

                if (s.getFields().get(j).getAttrs() != null && s.getFields().get(j).getAttrs().size() > 0) {
                    if (s.getFields().get(j).getAttrs().get(b).getName().equals("countable") && s.getFields().get(j).getAttrs().get(b).getValue().equals("Y")) {
                        // A field-level skip rule of "Y" counts as done, then a section-level one;
                        // only otherwise are the field's children checked.
                        if (s.getFields().get(j).getSkiprules() != null && s.getFields().get(j).getSkiprules().equals("Y")) {
                            completedFields++;
                        } else if (s.getSkiprules() != null && s.getSkiprules().equals("Y")) {
                            completedFields++;
                        } else {
                            // true only if every field of the group is free of errors
                            boolean validationStatus = false;
                            // Stops at the first child that has an error; an empty fieldList
                            // leaves validationStatus false, so such a field is never counted done
                            // here.
                            for (int k = 0; k < s.getFields().get(j).getFieldList().size(); k++) {
                                if (isErrorField(s.getFields().get(j).getFieldList().get(k))) {
                                    validationStatus = true;

                                } else {
                                    validationStatus = false;
                                    break;
                                }

                            }

                            if (validationStatus) {
                                boolean isValid = false;

                                // The false passed in can only come back unchanged when the child
                                // list is empty, which cannot happen on this path.
                                isValid = getValidateData(s, j, isValid);
                                if (isValid) {
                                    completedFields++;
                                }
                            }
                        }
                    }
                }
            }

        }
        formProgressResponse.setTotalFields(totalFields);
        formProgressResponse.setCompletedFields(completedFields);

        return formProgressResponse;
    }

    /**
     * Walks the children in order and returns true at the first one that is a checkbox with value
     * "Y", or a non-empty catalog or text followed by a child that is error-free or has
     * attachments, or has a null value with skip rules "Y". Any other child sets false and the
     * walk goes on. For example, [text "abc", photo with one attachment] returns true at k = 0,
     * and [text "abc"] alone returns false.
     */
    protected boolean getValidateData(Section s, int j, boolean isValid) {
        for (int k = 0; k < s.getFields().get(j).getFieldList().size(); k++) {

            Field temp = s.getFields().get(j).getFieldList().get(k);
            if (temp.getValue() != null) {
                if (temp.getType().equals("checkbox") && temp.getValue().equals("Y")) {
                    isValid = true;
                    return isValid;
                } else if (temp.getType().equals("catalog") && !temp.getValue().equals("")) {
                    // Only the immediately following child is examined; a catalog or text child in
                    // last position yields false.
                    if (s.getFields().get(j).getFieldList().size() > k + 1) {
                        Field tempnext = s.getFields().get(j).getFieldList().get(k + 1);

                        if (isErrorField(tempnext)) {
                            isValid = true;
                            return isValid;
                        } else if (tempnext.getAttachments() != null && tempnext.getAttachments().size() > 0) {
                            isValid = true;
                            return isValid;
                        }
                    }
                    isValid = false;
                } else if (temp.getType().equals("text") && !temp.getValue().equals("")) {
                    if (s.getFields().get(j).getFieldList().size() > k + 1) {
                        Field tempnext = s.getFields().get(j).getFieldList().get(k + 1);

                        if (isErrorField(tempnext)) {
                            isValid = true;
                            return isValid;
                        } else if (tempnext.getAttachments() != null && tempnext.getAttachments().size() > 0) {
                            isValid = true;
                            return isValid;
                        }
                        isValid = false;
                    } else {
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            } else if (temp.getSkiprules() != null && temp.getSkiprules().equals("Y")) {
                isValid = true;
                return isValid;
            } else {
                isValid = false;
            }

        }
        return isValid;
    }

    /**
     * True when key equals the id of a top-level field or, for a field of type "fieldGroup", the
     * id of one of its children; ids are compared as decimal strings. A null or empty field list
     * gives false.
     */
    public boolean getSectionStatus(Section s, String key) {
        boolean fieldStatus = false;

        if (s.getFields() != null && s.getFields().size() > 0) {
            for (int i = 0; i < s.getFields().size(); i++) {
                if (isFieldGroup(s, i)) {
                    if (String.valueOf(s.getFields().get(i).getId()).equals(key)) {
                        fieldStatus = true;
                        return fieldStatus;
                    } else {
                        for (int j = 0; j < s.getFields().get(i).getFieldList().size(); j++) {
                            if (String.valueOf(s.getFields().get(i).getFieldList().get(j).getId()).equals(key)) {
                                fieldStatus = true;
                                // The break leaves only the child loop; the outer loop carries on,
                                // but fieldStatus stays true and is returned at the end.
                                break;
                            }
                        }
                    }
                } else {
                    if (String.valueOf(s.getFields().get(i).getId()).equals(key)) {
                        fieldStatus = true;
                        return fieldStatus;
                    }
                }
            }
        }
        return fieldStatus;
    }

    /**
     * False as soon as any app message has field "inspectionTab"; true when the message list is
     * null or empty.
     */
    public boolean getHeaderStatus() {
        boolean headerStatus = true;

        if (VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages() != null && VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size() > 0) {
            for (int i = 0; i < VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size(); i++) {

                String field = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getField();
                if (field != null && field.equals("inspectionTab")) {
                    headerStatus = false;
                    break;
                }
            }
        }

        return headerStatus;
    }

    public Integer getMaxSeverity() {
        int severity = 0;

        int listsize = 0;

        // The array is sized to all messages but only inspectionTab severities are copied to the
        // front. Slots past listsize keep 0 and take part in the maximum. Severities [3 untagged,
        // 2 tagged] give temp [2, 0] and return 2.
        int[] temp = new int[VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size()];

        for (int i = 0; i < VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size(); i++) {

            String field = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getField();
            if (field != null && field.equals("inspectionTab")) {
                temp[listsize] = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getSeverity();
                listsize++;
            }
        }

        int largest = temp[0];
        for (int i = 1; i < temp.length; i++) {
            if (temp[i] > largest)
                largest = temp[i];
        }

        severity = largest;
        return severity;
    }

    private boolean isFieldGroup(Section sg, int j) {
        // A null type is treated as not a group.
        return sg.getFields().get(j).getType() != null && sg.getFields().get(j).getType().equals("fieldGroup");
    }

    /**
     * Instruction fields are skipped, and each check overwrites validationStatus, so the result
     * comes from the last field examined. For a trailing group, that is false if any child had an
     * error and true otherwise. A null or empty field list gives false.
     */
    public boolean isCompleted(Section s) {
        boolean validationStatus = false;

        if (s.getFields() != null && s.getFields().size() > 0) {
            for (int i = 0; i < s.getFields().size(); i++) {
                if (s.getFields().get(i).getType().equals("instruction") || (s.getFields().get(i).getType().equals("fieldGroup"))) {
                    if (s.getFields().get(i).getType().equals("fieldGroup")) {
                        for (int j = 0; j < s.getFields().get(i).getFieldList().size(); j++) {
                            validationStatus = isErrorField(s.getFields().get(i).getFieldList().get(j));

                            if (!validationStatus) {
                                break;
                            }
                        }
                    }
                } else {
                    validationStatus = isErrorField(s.getFields().get(i));
                }

            }
        }
        return validationStatus;
    }

    /**
     * Returns false when f's id, as a decimal string, is a key of getAppErrorMessages(), and true
     * otherwise, including when the map is empty; both verifiedMsgs branches end in true. Id 17
     * with keys {"17", "20"} gives false, and id 5 gives true.
     */
    protected boolean isErrorField(final Field f) {
        boolean verifiedMsgs = false;
        boolean validationStatus = false;
        for (final Map.Entry<String, String> entry : VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            verifiedMsgs = true;
            String key = entry.getKey();
            if (String.valueOf(f.getId()).equals(key)) {
                return validationStatus;
            }
        }
        if (verifiedMsgs) {
            if (!validationStatus) {
                validationStatus = true;
            }
        } else {
            validationStatus = true;
        }

        return validationStatus;
    }
}
