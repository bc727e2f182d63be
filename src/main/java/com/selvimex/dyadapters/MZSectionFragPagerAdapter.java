/*
 * Turns an array of section groups into one pager page per visible section. The constructor takes
 * the domain object's JSON string from the hosting activity, gets an MZDomainUtils for it, and
 * flattens the groups through loadSectionFromSG, which filters with hideSG and hideSection.
 * getItem then builds each page on demand: an EASearchResultsFragment_template_so with entity keys
 * read from the domain JSON when the section label reads "Activity", otherwise an
 * MZSectionFragment. updateList swaps the groups, JSON and utils, re-flattens and notifies, and
 * getItemPosition forces every page to be rebuilt. getSelIndex turns a group and child position
 * into a flat index.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZBaseDyAppCompatActivity;
import com.selvimex.dywidgets.MZSectionFragment;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.fragments.EASearchResultsFragment_template_so;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZSectionFragPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Domain object as a JSON string, copied from the activity; stays null when the activity is
     * neither of the two checked types.
     */
    String domainObjectStr;
    MZDomainUtils domutils;
    MZMetaSectionGroup[] sectionGrpArr;
    /**
     * Visible sections in group order, rebuilt by loadSectionFromSG; null rather than empty when
     * nothing is visible, which getCount turns into zero pages.
     */
    MZMetaSection[] sectionArr;
    /**
     * Passed to evalFormula when a section's "hidden" formula is checked.
     */
    Activity mzContext;

    public MZSectionFragPagerAdapter(FragmentManager supportFragmentManager, MZMetaSectionGroup[] m_sectionGrpArr, Activity mzContext) {
        super(supportFragmentManager);
        this.sectionGrpArr = m_sectionGrpArr;
        this.mzContext = mzContext;

        if (mzContext instanceof MZBaseDyActivity) {
            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        }

        // Both checks run in turn, so an activity matching both takes the value from the second.
        if (mzContext instanceof MZBaseDyAppCompatActivity) {
            domainObjectStr = ((MZBaseDyAppCompatActivity) mzContext).domObjJSonString;
        }

        // Must come before loadSectionFromSG, because hideSG and hideSection read values through
        // domutils.
        domutils = MZDomainUtils.getInstance(domainObjectStr);
        sectionArr = loadSectionFromSG(this.sectionGrpArr);

    }


    /**
     * Returns null for a null or empty array; otherwise it builds one MZSectionFragment per
     * section, each carrying its section as JSON plus the domain string and the utils serialized
     * with Gson.
     */
    private ArrayList<Fragment> loadFragmentsFromSections(MZMetaSection[] sectionArr) {
        ArrayList<Fragment> fragList = null;

        if (sectionArr != null && sectionArr.length > 0) {
            fragList = new ArrayList<Fragment>();
            for (int index = 0; index < sectionArr.length; index++) {
                MZMetaSection curSection = sectionArr[index];
                MZSectionFragment frag = new MZSectionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("SEL_SECTION", new Gson().toJson(curSection));

                // The first fragment gets no SECTION_TITLE; each later one gets the display label
                // of the section before it, so index 2 carries the label of section 1.
                if (index > 0) {
                    bundle.putString("SECTION_TITLE", MZDomainUtils.getDispValue(sectionArr[index - 1].getLabel().getIntl(), 1));
                }
                bundle.putString("DOMAIN_OBJ", domainObjectStr);
                bundle.putString("DOM_UTILS", new Gson().toJson(domutils));
                bundle.putInt("SECTION_INDEX", index);
                bundle.putInt("SECTION_TOTAL_COUNT", sectionArr.length);
                frag.setArguments(bundle);

                fragList.add(frag);
            }
        }


        return fragList;
    }

    /**
     * Walks the groups in order and keeps each section that neither its group nor its own
     * attributes hide. It returns null when the input is null or empty or when every section is
     * dropped, never an empty array.
     */
    private MZMetaSection[] loadSectionFromSG(MZMetaSectionGroup[] sectionGrpArr) {
        ArrayList<MZMetaSection> sectionList = new ArrayList<MZMetaSection>();
        MZMetaSection[] sectionArray = null;

        if (sectionGrpArr != null && sectionGrpArr.length > 0) {
            for (int index = 0; index < sectionGrpArr.length; index++) {
                MZMetaSectionGroup curSectionGroup = sectionGrpArr[index];

                String SGvisibleModalKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey", curSectionGroup.getAttrs());
                String SGvisibleCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition", curSectionGroup.getAttrs());


                // The null test runs first so that size() is never called on a null list; a hidden
                // group drops all of its sections without checking them one by one.
                if (curSectionGroup.getSections() == null || curSectionGroup.getSections().size() <= 0 || hideSG(SGvisibleModalKey, SGvisibleCondition)) {
                    continue;
                }

                for (int sectionIndex = 0; sectionIndex < sectionGrpArr[index].getSections().size(); sectionIndex++) {
                    MZMetaSection curSection = sectionGrpArr[index].getSections().get(sectionIndex);

                    String SvisibleModalKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey", curSection.getAttrs());
                    String SvisibleCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition", curSection.getAttrs());

                    // Read as a formula, not a plain value, and evaluated in hideSection before
                    // the visibility rules.
                    String hideCondition = MZDomainUtils.getFormulaFrmAttrs("hidden", curSection.getAttrs());


                    if (!hideSection(SvisibleModalKey, SvisibleCondition, hideCondition)) {
                        sectionList.add(curSection);
                    }
                }

            }
            // sectionList is never null here, so only the size test decides between an array and
            // null.
            if (sectionList != null && sectionList.size() > 0) {
                sectionArray = new MZMetaSection[sectionList.size()];
                sectionList.toArray(sectionArray);
            }
        }
        return sectionArray;
    }

    /**
     * A section is hidden when its "hidden" formula evaluates true. Otherwise, only when both key
     * and condition are set: ">=0" hides it if the key's value is null or blank, and "<=0" hides
     * it if the value is non-blank. Any other condition, or a missing key or condition, leaves it
     * visible. For example, "<=0" with the value "x" hides the section.
     */
    private boolean hideSection(String svisibleModalKey, String svisibleCondition, String hideCondition) {
        boolean result = true;
        if (hideCondition != null && domutils.evalFormula(mzContext, hideCondition)) {
            return result;
        }
        if (svisibleCondition != null && svisibleModalKey != null) {
            if (svisibleCondition.equalsIgnoreCase(">=0")) {
                if (domutils.getValue(svisibleModalKey) == null || domutils.getValue(svisibleModalKey).trim().length() <= 0) {
                    return result;
                }
            } else if (svisibleCondition.equalsIgnoreCase("<=0")) {
                if (domutils.getValue(svisibleModalKey) != null && domutils.getValue(svisibleModalKey).trim().length() > 0) {
                    return result;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }


        return false;
    }

    /**
     * Groups have no "hidden" formula. ">=0" hides a group whose key value is null or blank, and
     * "[]>=0" hides one whose JSON array value is null or has no elements. Every other condition,
     * including "<=0", leaves the group visible.
     */
    private boolean hideSG(String SGvisibleModalKey, String SGvisibleCondition) {
        boolean result = false;
        if (SGvisibleCondition != null && SGvisibleModalKey != null) {
            if (SGvisibleCondition.equalsIgnoreCase(">=0")) {
                if (domutils.getValue(SGvisibleModalKey) == null || domutils.getValue(SGvisibleModalKey).trim().length() <= 0) {
                    return true;
                }
            } else if (SGvisibleCondition.equalsIgnoreCase("[]>=0")) {
                if (domutils.getJSArrayValue(SGvisibleModalKey) == null || domutils.getJSArrayValue(SGvisibleModalKey).length() <= 0) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Copies a group's alias, attributes, type, skip rules, label and meta into a new section with
     * no fields; the numeric id becomes a string through concatenation.
     */
    private MZMetaSection convertToSection(MZMetaSectionGroup secGrp) {
        MZMetaSection section = new MZMetaSection();
        section.setAlias(secGrp.getAlias());
        section.setAttrs(secGrp.getAttrs());
        section.setType(secGrp.getType());
        section.setCanskiprules(secGrp.getCanskiprules());
        section.setFields(null);
        section.setIdNum("" + secGrp.getIdNum());
        section.setLabel(secGrp.getLabel());
        section.setMeta(secGrp.getMeta());

        return section;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;


        // position must lie within getCount(), because sectionArr is indexed directly.
        MZMetaSection curSection = sectionArr[position];

        // The page type depends only on this display label: "Activity", matched without regard to
        // case, gives the search-results fragment.
        String localeValue = MZDomainUtils.getDispValue(curSection.getLabel().getIntl(), 1);
        if (localeValue != null && localeValue.equalsIgnoreCase("Activity")) {
            EASearchResultsFragment_template_so fragment_template_so = new EASearchResultsFragment_template_so();
            fragment = fragment_template_so;
            Bundle bundle = new Bundle();
            bundle.putString("SEL_SECTION", new Gson().toJson(curSection));

            try {
                // A malformed string throws JSONException, which the outer catch takes; the page
                // is still built with index and count, but without entity keys.
                JSONObject jsObj = this.domainObjectStr != null ? new JSONObject(this.domainObjectStr) : null;

                ProductRegistration tempRegistrationActivity = null;
                if (this.domainObjectStr != null) {
                    try {
                        // A parse failure is only printed and leaves null; the object is used only
                        // as a presence check in the product-registration branch.
                        tempRegistrationActivity = new Gson().fromJson(this.domainObjectStr, ProductRegistration.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The first matching field set wins, in this order:
                // entityCode/entityStatus/entityType, then number/status/requestType, then
                // code/status/category, then inspectionCode/inspectionStatus/formCategory, then a
                // parsed ProductRegistration with code/statusCode. optString gives "" for a
                // missing key, so the trim-length tests need the field to be present and
                // non-blank.
                if (jsObj != null && jsObj.optString("entityCode").trim().length() > 0 && jsObj.optString("entityStatus").trim().length() > 0 && jsObj.optString("entityType").trim().length() > 0) {

                    // getString throws JSONException when "id" is missing, which ends the branch
                    // early and leaves only the keys already written.
                    bundle.putString("entityCode", jsObj.getString("entityCode"));
                    bundle.putString("entityId", jsObj.getString("id"));
                    bundle.putString("entityStatus", jsObj.getString("entityStatus"));
                    // A category of ProductSupport or PartsSupport replaces the raw entityType as
                    // the type passed on.
                    if (jsObj.has("entityCategory") && jsObj.getString("entityCategory") != null
                            && (jsObj.getString("entityCategory").equalsIgnoreCase("ProductSupport") || jsObj.getString("entityCategory").equalsIgnoreCase("PartsSupport"))) {
                        bundle.putString("entityType", jsObj.getString("entityCategory"));
                        bundle.putString("entityType", jsObj.getString("entityCategory"));
                    } else {
                        bundle.putString("entityType", jsObj.getString("entityType"));
                        bundle.putString("entityType", jsObj.getString("entityType"));
                    }
                    if (Utils.getInstance().isAClient("blueStar")) {
                        if (jsObj.getString("entityType") != null && jsObj.getString("entityType").contains("ServiceOrder")) {
                            bundle.putString("entityCode", jsObj.getString("entityCode"));
                            bundle.putString("entityId", jsObj.getString("id"));
                        }
                    }
                } else if (jsObj != null && jsObj.optString("number").trim().length() > 0 && jsObj.optString("status").trim().length() > 0 && jsObj.optString("requestType").trim().length() > 0) {

                    bundle.putString("entityCode", jsObj.getString("number"));
                    bundle.putString("entityId", jsObj.getString("id"));
                    bundle.putString("entityStatus", jsObj.getString("status"));
                    bundle.putString("entityType", jsObj.getString("requestType"));
                    bundle.putString("entityType", jsObj.getString("requestType"));

                } else if (jsObj != null && jsObj.optString("code") != null && jsObj.optString("code").trim().length() > 0 && jsObj.optString("status") != null && jsObj.optString("category") != null && jsObj.optString("category").trim().length() > 0) {

                    bundle.putString("entityCode", jsObj.getString("code"));
                    bundle.putString("entityStatus", jsObj.getString("status"));
                    bundle.putString("entityId", jsObj.getString("id"));
                    bundle.putString("entityType", jsObj.getString("category"));
                    bundle.putString("entityType", jsObj.getString("category"));

                } else if (jsObj != null && jsObj.optString("inspectionCode") != null && jsObj.optString("inspectionCode").trim().length() > 0 && jsObj.optString("inspectionStatus") != null && jsObj.optString("formCategory") != null && jsObj.optString("formCategory").trim().length() > 0) {

                    bundle.putString("entityCode", jsObj.optString("inspectionCode"));
                    bundle.putString("entityId", jsObj.getString("id"));
                    bundle.putString("entityStatus", jsObj.optString("inspectionStatus"));
                    bundle.putString("entityType", jsObj.optString("formCategory"));
                    bundle.putString("entityType", jsObj.optString("formCategory"));
                } else if (tempRegistrationActivity != null && jsObj != null && jsObj.optString("code") != null && jsObj.optString("code").trim().length() > 0 && jsObj.optString("statusCode") != null) {
                    bundle.putString("entityId", jsObj.getString("id"));
                    bundle.putString("entityCode", jsObj.optString("code"));
                    String category = "ProductRegistration";
                    String status = jsObj.optString("statusCode");
                    bundle.putString("entityType", category);
                    bundle.putString("entityType", category);
                    bundle.putString("entityStatus", status);
                    bundle.putBoolean("failure_alert", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every branch, including when none matched or parsing failed.
            bundle.putInt("SECTION_INDEX", position);
            bundle.putString("SECTION_GROUP_TITLE", "");
            bundle.putInt("SECTION_TOTAL_COUNT", sectionArr.length);
            // Clears state shared through the EntityActivityUtils singleton each time an Activity
            // page is created, and again on each rebuild after notifyDataSetChanged.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);

            fragment_template_so.setArguments(bundle);
        } else {
            MZSectionFragment frag = new MZSectionFragment();
            fragment = frag;
            Bundle bundle = new Bundle();
            bundle.putString("SEL_SECTION", new Gson().toJson(curSection));
            bundle.putInt("SECTION_INDEX", position);
            bundle.putInt("SECTION_TOTAL_COUNT", sectionArr.length);
            // SINGLE_SECTION is true only when exactly one section survived filtering.
            if (sectionArr.length == 1)
                bundle.putBoolean("SINGLE_SECTION", true);
            else
                bundle.putBoolean("SINGLE_SECTION", false);
            bundle.putString("SECTION_GROUP_TITLE", "");
            frag.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Unlike the constructor, it uses the utils given by the caller rather than getInstance;
     * domutils must be assigned before re-flattening, because the visibility checks read through
     * it.
     */
    public void updateList(MZMetaSectionGroup[] m_sectionGrpArr, MZDomainUtils m_domutils, String domObjJSonString) {
        this.sectionGrpArr = m_sectionGrpArr;
        this.domainObjectStr = domObjJSonString;
        this.domutils = m_domutils;
        sectionArr = loadSectionFromSG(this.sectionGrpArr);
        // Together with getItemPosition returning POSITION_NONE, this rebuilds every page from the
        // new sections.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return sectionArr != null && sectionArr.length > 0 ? sectionArr.length : 0;
    }

    // Forces every page to be recreated on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Adds the full section counts of the groups before grpPos, then childPos; if the target group
     * is null, has no section list, or has fewer than childPos sections, it adds 1 instead. Groups
     * 3 and 2 sections long with grpPos 1 and childPos 1 give 3 + 1 = 4. The counts include
     * sections that loadSectionFromSG hid, and grpPos must be below the array length.
     */
    public int getSelIndex(int grpPos, int childPos) {
        int retVal = 0;

        // Position 0/0 returns 0 without reading the groups; a negative grpPos with a positive
        // childPos also returns 0, because the loop does not run.
        if (grpPos <= 0 && childPos <= 0) {
            return 0;
        } else if (sectionGrpArr != null && sectionGrpArr.length > 0) {
            for (int grpIn = 0; grpIn <= grpPos; grpIn++) {
                if (grpIn == grpPos) {
                    if (sectionGrpArr[grpIn] != null && sectionGrpArr[grpIn].getSections() != null &&
                            sectionGrpArr[grpIn].getSections().size() >= childPos) {
                        retVal = retVal + childPos;
                    } else {
                        retVal++;
                    }
                } else {
                    if (sectionGrpArr[grpIn] != null && sectionGrpArr[grpIn].getSections() != null && sectionGrpArr[grpIn].getSections().size() > 0) {
                        retVal = retVal + sectionGrpArr[grpIn].getSections().size();
                    }
                }
            }
        }


        return retVal;
    }
}
