/*
 * Prepares a registration summary's metadata against a domain JSON string so it can be shown on
 * screen. One path drops section groups whose hidden formula is true or whose visibility key has
 * no data. The main step replaces each repeatable section with one copy per matching domain
 * record, with the "[index]" placeholders set to that record's position. The last step records,
 * for every mapModalKey value, the group and section where it appears. The updSGArr field carries
 * the section groups from the template-update methods to createMapModelKeyIndex, so it must be set
 * before the index is built.
 */
package com.selvimex.registration.meta.common;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationMetaUtils {

    /**
     * Holds the section groups that createMapModelKeyIndex walks. It is null until a setter or
     * setModifiedFormulaSGArr assigns it. The two-argument updateMetaTemplate stores every group
     * here, while the three-argument one stores only the groups that pass the visibility checks.
     */
    MZMetaSectionGroup[] updSGArr = null;

    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }

    /**
     * Keeps each section group for which hideSG returns false and stores the survivors in
     * updSGArr, in their original order. Every element of the input must be non-null, because its
     * attrs are read directly.
     */
    public void setModifiedFormulaSGArr(MZMetaSectionGroup[] m_sectionGroupArr, MZDomainUtils domUtils, Context mzContext) {
        ArrayList<MZMetaSectionGroup> sgList = new ArrayList<>();
        // A null or empty input leaves updSGArr as it was, so it may still hold an earlier result
        // or null.
        if (m_sectionGroupArr != null && m_sectionGroupArr.length > 0) {
            for (MZMetaSectionGroup curSG : m_sectionGroupArr) {

                String SGvisibleModalKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey",
                        curSG.getAttrs());
                String SGvisibleCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition",
                        curSG.getAttrs());
                String hideCondition = MZDomainUtils.getFormulaFrmAttrs("hidden",
                        curSG.getAttrs());
                boolean shouldHideSG = hideSG(SGvisibleModalKey, SGvisibleCondition, hideCondition,
                        domUtils, mzContext);
                if (!shouldHideSG) {
                    sgList.add(curSG);
                }
            }

            MZMetaSectionGroup[] upd_sectionGroupArr = new MZMetaSectionGroup[sgList.size()];
            sgList.toArray(upd_sectionGroupArr);

            updSGArr = upd_sectionGroupArr;


        }
    }

    /**
     * Decides whether a section group is hidden. A hidden formula that evaluates true wins.
     * Otherwise the group is hidden only when both the condition and the key are present and the
     * key's data is empty. Any other combination keeps the group visible.
     */
    private boolean hideSG(String SGvisibleModalKey, String SGvisibleCondition, String hideCondition, MZDomainUtils domUtils, Context mContext) {
        boolean hide = false;
        // A hidden formula that evaluates false does not show the group by itself. Evaluation
        // falls through to the visibility checks below.
        if (hideCondition != null && domUtils.evalFormula(mContext, hideCondition)) {
            hide = true;
        } else {
            if (SGvisibleCondition != null && SGvisibleModalKey != null) {
                // ">=0" treats the key as a single value and hides the group when that value is
                // null or only whitespace; for example, "  " trims to length 0 and hides it.
                if (SGvisibleCondition.equalsIgnoreCase(">=0")) {
                    if (domUtils.getValue(SGvisibleModalKey) == null || domUtils.getValue(SGvisibleModalKey).trim().length() <= 0) {
                        hide = true;
                    }
                } else if (SGvisibleCondition.equalsIgnoreCase("<=0")) {
                    // "<=0" and "[]>=0" both treat the key as an array and hide the group when it
                    // is missing or has no elements.
                    if (domUtils.getJSArrayValue(SGvisibleModalKey) == null || domUtils.getJSArrayValue(SGvisibleModalKey).length() <= 0) {
                        hide = true;
                    }
                } else if (SGvisibleCondition.equalsIgnoreCase("[]>=0")) {
                    if (domUtils.getJSArrayValue(SGvisibleModalKey) == null || domUtils.getJSArrayValue(SGvisibleModalKey).length() <= 0) {
                        hide = true;
                    }
                } else {
                    hide = false;
                }
            } else {
                hide = false;
            }
        }
        return hide;
    }

    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary registrationSummaryMetaObj) {
        // The domain instance is requested before the null check, so it is built from the string
        // even when the method then does nothing else; the returned object is not kept here.
        MZDomainUtils.getInstance(domObjJSonString);
        if (domObjJSonString != null && registrationSummaryMetaObj != null) {
            // updSGArr is set to the unfiltered groups before expansion. It is set again
            // afterwards so the index pass reads the groups as they stand after updateMetaObject.
            setUpdSGArr(registrationSummaryMetaObj.getSectionGroups());
            try {
                updateMetaObject(registrationSummaryMetaObj, domObjJSonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (registrationSummaryMetaObj != null) {
                setUpdSGArr(registrationSummaryMetaObj.getSectionGroups());
                createMapModelKeyIndex();
            }
        }
    }

    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary registrationSummaryMetaObj, Context mzContext) {
        MZDomainUtils domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // The summary is dereferenced here, so a null summary throws a NullPointerException before
        // the later null check is reached.
        setModifiedFormulaSGArr(registrationSummaryMetaObj.getSectionGroups(), domUtils, mzContext);
        try {
            // Expansion runs over every group of the summary, including groups the filter above
            // left out of updSGArr.
            updateMetaObject(registrationSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (registrationSummaryMetaObj != null) {
            createMapModelKeyIndex();
        }
    }

    /**
     * Walks every section of every group and expands repeatable sections in place. The section
     * count comes from getRepeatableCountFromDomain and the copies come from updateMapModelKey.
     * Sections that are not repeatable are left untouched and get no group or section index.
     */
    private void updateMetaObject(MZMetaSummary m_registrationSummaryMetaObj, String m_domObjJSonString) throws Exception {
        if (m_registrationSummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (m_registrationSummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        // sgInd and secIndex are 1-based positions counted over the original sections. All copies
        // of one template therefore share the template's sectionIndex, and the copies do not shift
        // the indexes of later sections.
        int sgInd = 0, in;
        int secIndex, repeatCount;
        for (MZMetaSectionGroup curSecGroup : m_registrationSummaryMetaObj.getSectionGroups()) {
            sgInd++;
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
                for (MZMetaSection curSection : curSecGroup.getSections()) {
                    secIndex++;
                    if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                        HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                        // Only a "repeatable" value of Y or y counts, and a section without
                        // mapModalKey is left as it is even when repeatable.
                        if (attrMap.containsKey("repeatable")
                                && attrMap.get("repeatable") != null
                                && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                            if (attrMap.containsKey("mapModalKey")) {
                                repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                                // With no records, the template itself stays in the group with its
                                // placeholders unreplaced and no curInd or repeatLength set.
                                if (repeatCount == 0) {
                                    curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    curSection.setSgIndex(sgInd);
                                    curSection.setSectionIndex(secIndex);
                                    continue;
                                }
                                // repeat the section once per domain record, each copy with its own index
                                ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                                MZMetaSection curIndexModifiedSection;
                                for (in = 0; in < repeatCount; in++) {
                                    curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                    curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    curIndexModifiedSection.setCurInd(in);
                                    curIndexModifiedSection.setRepeatLength(repeatCount);
                                    curIndexModifiedSection.setSgIndex(sgInd);
                                    curIndexModifiedSection.setSectionIndex(secIndex);
                                    updSectionArr.add(curIndexModifiedSection);
                                }
                                // The template is swapped for its copies in a fresh list at the
                                // same position. For sections [A, R, B] with 3 records for R, the
                                // result is [A, R0, R1, R2, B], with curInd 0 to 2 and
                                // repeatLength 3 on each copy.
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                int curSecPos = groupSections.indexOf(curSection);
                                groupSections.remove(curSecPos);
                                groupSections.addAll(curSecPos, updSectionArr);
                                // The for-each loop keeps iterating the list it started with,
                                // because the replacement is a new list. A later repeatable
                                // section in the same group is looked up in the already updated
                                // list, so its expansion builds on this one.
                                curSecGroup.setSections(groupSections);
                            }
                        }
                    }
                } // looping each section
            }

        }

    }

    /**
     * Counts how many entries the array named by mapModelKey holds in the JSON object text. The
     * key may be a top-level name, "a[index].b" (summed over every element of a), "a[n].b" (one
     * element), or "a.b" (one nested object). Parse errors, missing keys and non-array values all
     * give 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        JSONObject jsObj;
        try {
            jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A key present at the top level must hold an array. Any other value throws inside
                // the inner try, which prints the error, and the method then returns 0.
                if (jsObj.has(mapModelKey)) {
                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mapModelKey.contains("[index]")) {
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        // If the array before "[index]" is missing or not an array, the exception
                        // is caught by the outer handler and the count is 0.
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int repeatCtr = 0;
                        int priArrCount = primArr.length();
                        JSONObject secJSObj;
                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            secJSObj = primArr.getJSONObject(prIn);
                            // The part after "[index]." names the inner array. For "a[index].b",
                            // where the elements of a hold b arrays of 3 and 1 entries, the count
                            // is 4. An element without an array under b adds 0, and a b that is
                            // itself a path is counted inside the element.
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index]." + "") + "[index].".length());
                            Log.e("secKey", secKey);
                            repeatCtr = repeatCtr + getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }

                        if (repeatCtr == 0) { // That means its a optional ... ie no record in domain obj ...
                            return 0;
                        } else {
                            return repeatCtr;
                        }
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        //facilities[0].categories
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // The inner key starts two characters after the first "]", which
                                // assumes a "." comes right after the bracket. For
                                // "facilities[1].categories" that gives "categories".
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                                int mapModelIndex;
                                try {
                                    // A non-numeric index such as "x" in "a[x].b" is logged and
                                    // falls back to element 0.
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                    mapModelIndex = 0;
                                }
                                // An index past the end of the array throws a JSONException, which
                                // the outer handler turns into 0.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }
                            } else {   // if primKey present but no records ... so return 0;
                                return 0;
                            }
                        } else { // if primKey not present at all .. so return 0;
                            return 0;
                        }
                    } else if (mapModelKey.contains(".")) {  // contains '.' but no [Index] .. ie single object ..
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                        // A missing or non-object a throws a JSONException, which is caught below,
                        // so the count is 0.
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                        }
                    } else {
                        return 0;
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Makes an independent copy of the section by a Gson round trip. Every "[index]" anywhere in
     * its serialized text becomes the record number; for example, with in = 2, "items[index].name"
     * becomes "items[2].name". Only fields Gson serializes are carried into the copy.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Maps each mapModalKey value found on the fields of updSGArr to a two-element list of 0-based
     * group and section positions. These positions are counted after expansion, so copies get
     * their own section positions.
     */
    public void createMapModelKeyIndex() {
        MZMetaField[] metaFields;
        ArrayList<MZMetaAttrs> attrs;
        LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<>();
        if (getUpdSGArr() != null) {
            for (int groupCount = 0; groupCount < getUpdSGArr().length; groupCount++) {
                ArrayList<MZMetaSection> metaSections = getUpdSGArr()[groupCount].getSections();
                for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
                    metaFields = metaSections.get(sectionCount).getFields();
                    for (int fieldCount = 0; metaFields != null && fieldCount < metaFields.length; fieldCount++) {

                        // Fields are expected to have a non-null type and attrs list; only the
                        // section list and the field array are checked for null.
                        if (!metaFields[fieldCount].getType().equals("fieldGroup")) {
                            attrs = metaFields[fieldCount].getAttrs();
                            for (int attrCount = 0; attrCount < attrs.size(); attrCount++) {
                                if (attrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                    ArrayList<Integer> indexMap = new ArrayList<>();
                                    indexMap.clear();
                                    indexMap.add(groupCount);
                                    indexMap.add(sectionCount);
                                    // Only the first mapModalKey attribute of a field is used. A
                                    // value seen again later replaces the earlier positions but
                                    // keeps its original place in the insertion order of the
                                    // LinkedHashMap.
                                    modelKeyIndexMap.put(attrs.get(attrCount).getValue(), indexMap);
                                    break;
                                }
                            }
                        } else {
                            // A fieldGroup's own attrs are not searched. Instead each field in its
                            // list is searched one level deep, and their keys are mapped to the
                            // fieldGroup's group and section.
                            MZMetaField[] metaGroupFields = metaFields[fieldCount].getFieldList();
                            ArrayList<MZMetaAttrs> groupAttrs;
                            for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
                                groupAttrs = metaGroupFields[fgCount].getAttrs();
                                for (int attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
                                    if (groupAttrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexMap = new ArrayList<>();
                                        indexMap.clear();
                                        indexMap.add(groupCount);
                                        indexMap.add(sectionCount);
                                        modelKeyIndexMap.put(groupAttrs.get(attrCount).getValue(), indexMap);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }
}
