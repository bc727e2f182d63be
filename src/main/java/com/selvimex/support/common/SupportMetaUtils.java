/*
 * Expands repeatable sections of a summary meta template into one copy per matching entry in a
 * domain JSON object, then indexes the expanded section groups. updateMetaTemplate drives the
 * flow. updateMetaObject finds sections whose attrs mark them repeatable with a mapModalKey, and
 * getRepeatableCountFromDomain counts the array that key points to in the domain JSON.
 * updateMapModelKey then clones the section once per position, with "[index]" replaced by that
 * position. The template is changed in place, and its expanded groups are kept in updSGArr for
 * createMapModelKeyIndex to read.
 */
package com.selvimex.support.common;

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

public class SupportMetaUtils {
    /**
     * Section groups of the last non-null summary passed to updateMetaTemplate, read after
     * expansion; null until then, and read by createMapModelKeyIndex through getUpdSGArr.
     */
    MZMetaSectionGroup[] updSGArr = null;
    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }
    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }

    /**
     * Errors raised while expanding, such as a null summary, null section groups or a failing JSON
     * lookup, are printed and swallowed. For a non-null summary its groups are still stored and
     * indexed, even if expansion stopped part way.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj) {
        MZDomainUtils.getInstance(domObjJSonString);

        try {
            updateMetaObject(supportSummaryMetaObj, domObjJSonString);
        }catch(Exception e){
            e.printStackTrace();
        }

        if (supportSummaryMetaObj != null) {
            setUpdSGArr(supportSummaryMetaObj.getSectionGroups());
            createMapModelKeyIndex();
        }
    }

    /**
     * sgInd and secIndex are 1-based positions in the template as it was before expansion: the
     * first group is 1, and its second section is 2. Every copy made from one repeatable section
     * carries the same pair.
     */
    private void updateMetaObject(MZMetaSummary m_supportSummaryMetaObj, String m_domObjJSonString) throws Exception {
        int sgInd = 0;
        int secIndex = 0;
        if (m_supportSummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }
        if(m_supportSummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        for (MZMetaSectionGroup curSecGroup:m_supportSummaryMetaObj.getSectionGroups()) {
            sgInd++;
            // A group without sections is skipped; secIndex restarts at 0 only for groups that
            // have them.
            if (curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }
            for (MZMetaSection curSection:curSecGroup.getSections()) {
                secIndex++;
                // Only sections with a non-empty attrs list, a repeatable attribute equal to Y in
                // any case, and a mapModalKey attribute are expanded; all others stay as they are.
                if (curSection.getAttrs() == null || curSection.getAttrs().size() <= 0) {
                    continue;
                }
                HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                if (!attrMap.containsKey("repeatable") || attrMap.get("repeatable") == null || !attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                    continue;
                }
                if (!attrMap.containsKey("mapModalKey")) {
                    continue;
                }
                // Number of entries in the domain array named by the key; a missing key or a JSON
                // error also gives 0.
                int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                // With no entries, the section is kept once and only tagged with the group label
                // and its positions; curInd and repeatLength are left as they were.
                if(repeatCount == 0) {
                    curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                    curSection.setSgIndex(sgInd);
                    curSection.setSectionIndex(secIndex);
                    continue;
                }
                // One copy per entry: for repeatCount 3, the copies get curInd 0, 1 and 2, each
                // with repeatLength 3 and "[index]" turned into "[0]", "[1]" and "[2]".
                ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
                for(int in = 0; in < repeatCount; in++) {
                    MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                    curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                    curIndexModifiedSection.setCurInd(in);
                    curIndexModifiedSection.setRepeatLength(repeatCount);
                    curIndexModifiedSection.setSgIndex(sgInd);
                    curIndexModifiedSection.setSectionIndex(secIndex);
                    updSectionArr.add(curIndexModifiedSection);
                }
                // The copies take the original section's slot. The new list is built from the
                // group's current sections, which already hold copies from earlier repeatable
                // sections, so the slot found is in the updated list. The for-each keeps walking
                // the list it fetched at its start, so the copies are not expanded again.
                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                int curSecPos = groupSections.indexOf(curSection);
                groupSections.remove(curSecPos);
                groupSections.addAll(curSecPos, updSectionArr);
                curSecGroup.setSections(groupSections);
            }
        }
    }
    /**
     * Resolves mapModelKey against the JSON text and returns the length of the array it names.
     * Four key shapes are tried in order: a top-level key, a key with "[index]" that sums over
     * every parent entry, a key with a numeric index, and a dotted path. Nested parts recurse on
     * the rest of the key with the child object serialised again, and JSON errors are printed and
     * give 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if(mapModelKey == null) {
                return 0;
            }
            //search for primary key
            if(jsObj.has(mapModelKey)) {
                try {
                    JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                    if(jsArr == null) {
                        return 0;
                    } else {
                        return jsArr.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Example: "orders[index].lines" reads the top-level array orders and adds up the
                // length of lines in each order, so orders with 2 and 3 lines give 5; an order
                // without lines adds 0 through the recursion.
                if (mapModelKey.contains("[index]")) {
                    int primArrCount = 0;
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    //Here the target array might be in the parent array
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    int priArrCount = primArr.length();
                    for (int prIn = 0; prIn < priArrCount; prIn++) {
                        JSONObject secJSObj = primArr.getJSONObject(prIn);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);
                        primArrCount = primArrCount + getRepeatableCountFromDomain(secKey, secJSObj.toString());
                    }
                    if(primArrCount == 0) {
                        primArrCount = 0;
                    }
                    return primArrCount;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if(jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        if(primArr.length() > 0) {
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;
                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            } else {
                                // When the entry lacks secKey directly, the rest of the path is
                                // resolved inside that entry, one level per recursive call.
                                return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            }
                        } else {
                            return 0;
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            return primaryObj.getJSONArray(secKey).length();
                        } else {
                            return 0;
                        }
                    } else {
                        // The rest of the path is resolved inside the first object: for "a.b.c",
                        // "b.c" is looked up in a, which in turn looks up "c" in b.
                        return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deep-copies the section through a Gson round trip and replaces every "[index]" in its
     * serialised JSON with the position in, so all keys in the copy point at that entry. Each copy
     * is a separate object, so setting curInd on one leaves the template section and the other
     * copies untouched.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]","[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Walks every field of every section in updSGArr, looking one level into fields of type
     * fieldGroup. For the first mapModalKey attribute on each field (name matched in any case), it
     * maps the attribute value to a list of its zero-based group and section positions. A later
     * field with the same value replaces the list but keeps the first insertion order. Only a null
     * section list is skipped; fields, field lists and attrs must be non-null.
     */
    public void createMapModelKeyIndex() {
        ArrayList<Integer> indexMap = null;
        LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
        MZMetaField[] metaFields = null;
        MZMetaField[] metaGroupFields = null;
        ArrayList<MZMetaAttrs> attrs = null;
        ArrayList<MZMetaAttrs> groupAttrs = null;
        ArrayList<MZMetaSection> metaSections = null;
        int sectionCount = 0;
        int fieldCount = 0;
        int groupCount = 0;
        int attrCount = 0;
        int fgCount = 0;
        if(getUpdSGArr() != null) {
            for (groupCount = 0;  groupCount < getUpdSGArr().length; groupCount++) {
                metaSections = getUpdSGArr()[groupCount].getSections();
                for (sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
                    metaFields = metaSections.get(sectionCount).getFields();
                    for (fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {
                        // These positions count the expanded lists, unlike the 1-based sgIndex and
                        // sectionIndex set during expansion, so each copy of a repeatable section
                        // gets its own section position.
                        if(metaFields[fieldCount].getType().equals("fieldGroup")) {
                            metaGroupFields = metaFields[fieldCount].getFieldList() ;
                            for(fgCount = 0; fgCount < metaGroupFields.length ; fgCount++) {
                                groupAttrs =  metaGroupFields[fgCount].getAttrs();
                                // break ends the search at the first matching attribute of this
                                // group member, and the loop moves on to the next member.
                                for(attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
                                    if (groupAttrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                        indexMap = new ArrayList<Integer>();
                                        indexMap.clear();
                                        indexMap.add(groupCount);
                                        indexMap.add(sectionCount);
                                        modelKeyIndexMap.put(groupAttrs.get(attrCount).getValue(), indexMap);
                                        break;
                                    }
                                }
                            }
                        } else {
                            attrs = metaFields[fieldCount].getAttrs();
                            for (attrCount = 0; attrCount < attrs.size(); attrCount++) {
                                if (attrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
                                    indexMap = new ArrayList<Integer>();
                                    indexMap.clear();
                                    indexMap.add(groupCount);
                                    indexMap.add(sectionCount);
                                    modelKeyIndexMap.put(attrs.get(attrCount).getValue(), indexMap);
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
