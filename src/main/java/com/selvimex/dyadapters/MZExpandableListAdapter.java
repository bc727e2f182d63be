/*
 * Backs an Android expandable list in which each group is a section group and each child is one of
 * its sections, with both filtered by visibility rules checked against domain values parsed from
 * JSON. The constructor and updateExpList load those values through MZDomainUtils and pass the
 * groups through updateSGS, which drops hidden groups and, through updatedSG, hidden sections, so
 * the counts and views below only see what is left. getGroupView shows the group label, an expand
 * arrow and per-severity error counts that ErrAsyncTask computes off the main thread from the
 * activity's error map. getChildView shows each section's title and a one-line HTML summary that
 * getSingleLineSummary builds from field metadata and domain values. The context is cast to
 * MZBaseDyActivity to read its SB_NAME, MODE and domain JSON.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * MZExpandableListAdapter - The Expandable List Adapter loads the static group
 * and children
 */
public class MZExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Views found in the row being bound, kept as fields; each getGroupView or getChildView call
	 * overwrites them, so they only describe the last row bound.
	 */
	TextView expListGroupHeaderTxt;
	TextView expListChildHeaderTxt;
	TextView expListChildDetailsTxt;
	/**
	 * Visible groups only, as returned by updateSGS; positions passed in by the list index into
	 * this array.
	 */
	MZMetaSectionGroup sectionGroupArr[];
	MZDomainUtils domUtils;
	/**
	 * Section of the child row most recently bound in getChildView, shared adapter state that each
	 * call replaces.
	 */
	MZMetaSection curSection=null;
	/**
	 * Error messages keyed by model key, read from the activity; when null, group error views are
	 * hidden instead of counted.
	 */
	Map<String,AppMessage> curErrorMsgMap=null;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Icon font used for the expand arrow glyph, loaded from the app assets.
     */
    Typeface typeface;
    /**
     * Whether internal comments may appear in summaries, fixed at construction from the activity's
     * SB_NAME privilege.
     */
    boolean showInterCmts=false;
    int curRepeatableCount=0;
    
    public MZExpandableListAdapter(MZMetaSectionGroup m_sectionGroupArr[],Context context,String domObjJsonStr) {

        mContext = context;
        // domUtils must be set before updateSGS runs, because the hide checks read domain values
        // through it.
        domUtils=MZDomainUtils.getInstance(domObjJsonStr);
        	sectionGroupArr=m_sectionGroupArr;
        	// The raw array is replaced at once by the filtered one, and the groups' section lists
        	// are also filtered in place by updatedSG.
        	sectionGroupArr=updateSGS(m_sectionGroupArr);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	typeface=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

    	// The error map is taken only from an MZBaseDyActivity; with any other context it stays
    	// null and no error counts are computed.
    	if(mContext instanceof MZBaseDyActivity) {
    		curErrorMsgMap=((MZBaseDyActivity)mContext).getErrorMsgMap();
    	}
    	// Privilege lookup by business name; for example SB_NAME "PARTS_ORDER" checks the
    	// PARTS_ORDER_INTERNAL_COMMENTS privilege.
    	showInterCmts=hasPrivForInternalComments(((MZBaseDyActivity)mContext).SB_NAME);
    } 
    
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
        // An empty list when no groups were given, so the widget draws nothing rather than
        // failing.
        return sectionGroupArr!=null?sectionGroupArr.length:0;
	}

	/**
	 * Rebuilds the list after the domain data changed: domain values are re-read from the
	 * activity's current JSON so the visibility rules are checked against fresh values, then the
	 * widget is told to redraw.
	 */
	public void updateExpList(MZMetaSectionGroup m_sectionGroupArr[]) {
		domUtils=MZDomainUtils.getInstance(((MZBaseDyActivity)mContext).domObjJSonString );
		sectionGroupArr=updateSGS(m_sectionGroupArr);
		notifyDataSetChanged();
	}

	/**
	 * Returns a new array holding, in input order, the groups that hideSG keeps, each with its
	 * sections filtered by updatedSG; a null or empty input is returned as given. For example
	 * three groups where the middle one is hidden give a two-element array.
	 */
	private MZMetaSectionGroup[] updateSGS(MZMetaSectionGroup[] m_sectionGroupArr) {
		MZMetaSectionGroup[] outSGS=null;
		ArrayList<MZMetaSectionGroup> sgList=new ArrayList<MZMetaSectionGroup>();
		String SGvisibleModalKey=null;
		String SGvisibleCondition=null;
		MZMetaSectionGroup updSG=null;
		
		if(m_sectionGroupArr!=null && m_sectionGroupArr.length>0) {
			for (MZMetaSectionGroup curSG : m_sectionGroupArr) {
				SGvisibleModalKey=MZDomainUtils.getValueFrmAttrs("visibleModalKey", curSG.getAttrs());
				SGvisibleCondition=MZDomainUtils.getValueFrmAttrs("visibleCondition", curSG.getAttrs());
				// Only the presence of both attributes matters here; the text of visibleCondition
				// is not inspected.
				if(!hideSG(SGvisibleModalKey, SGvisibleCondition)) {
					updSG=updatedSG(curSG);
					sgList.add(updSG);
				}
			}
			outSGS=new MZMetaSectionGroup[sgList.size()];
			sgList.toArray(outSGS);
		}else {
			outSGS=m_sectionGroupArr;
		}

		return outSGS;
	}
	
	/**
	 * Filters a group's sections in place: the same group object gets a new list holding the
	 * sections hideSection keeps, in order. A group with a null or empty section list is returned
	 * untouched.
	 */
	private MZMetaSectionGroup updatedSG(MZMetaSectionGroup curSG) {
		MZMetaSectionGroup updSG=curSG;
		String SvisibleModalKey=null;
		String SvisibleCondition=null;
		MZMetaSection updSection=null;
		ArrayList<MZMetaSection> updSecList=new ArrayList<MZMetaSection>();
		
		if(updSG!=null && updSG.getSections()!=null && updSG.getSections().size()>0) {
			for (MZMetaSection curSection : curSG.getSections()) {
				SvisibleModalKey=MZDomainUtils.getValueFrmAttrs("visibleModalKey", curSection.getAttrs());
				SvisibleCondition=MZDomainUtils.getValueFrmAttrs("visibleCondition", curSection.getAttrs());
				if(!hideSection(SvisibleModalKey,SvisibleCondition)) {
					updSection=curSection;
					updSecList.add(updSection);
				}
			}
			updSG.setSections(updSecList);
		}
		
		return updSG;
	}

	/**
	 * A group with both visibleModalKey and visibleCondition set is hidden while the domain value
	 * at that key is null or blank, and shown once it has text; a group missing either attribute
	 * is always shown.
	 */
	private boolean hideSG(String SGvisibleModalKey,String SGvisibleCondition) {

		if(SGvisibleCondition!=null && SGvisibleModalKey!=null) {
				if(domUtils.getValue(SGvisibleModalKey)==null || domUtils.getValue(SGvisibleModalKey).trim().length()<=0)
					return true;
		}
		return false;
	}

	/**
	 * Mirrors hideSG with the test reversed: a section with both attributes is hidden while the
	 * domain value at the key has text, and shown while it is null or blank.
	 */
	private boolean hideSection(String svisibleModalKey,String svisibleCondition) {

		if(svisibleCondition!=null && svisibleModalKey!=null) {
			if(domUtils.getValue(svisibleModalKey)!=null && domUtils.getValue(svisibleModalKey).trim().length()>0)
				return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A "details" group never expands, so it reports no children; a group with a null section
		// list reports one child, which getChildView fills with a "No information" row; otherwise
		// one child per section.
		return (sectionGroupArr[groupPosition].getType()!=null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details"))?
				0:(sectionGroupArr[groupPosition].getSections()!=null?
						sectionGroupArr[groupPosition].getSections().size():1);
	}
	/**
	 * Looks up an attribute by case-insensitive name and returns the trimmed value of the first
	 * match, or null when the list is null, empty or has no such name.
	 */
	public String getValueForKey(String key,ArrayList<MZMetaAttrs> attrArr) {
		int in=0;
				if(attrArr!=null && attrArr.size()>0) {
					for(in=0;in<attrArr.size();in++) {
						if(attrArr.get(in).getName().equalsIgnoreCase(key)) {
							return attrArr.get(in).getValue().trim();
						}
					}
				}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
        return sectionGroupArr[groupPosition]; 
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Returns the section at that position within the group; callers pass positions inside the
		// counts from getChildrenCount.
		return (sectionGroupArr[groupPosition].getSections()!=null && 
			sectionGroupArr[groupPosition].getSections().size()>=0 && sectionGroupArr[groupPosition].getSections().get(childPosition)!=null)?
					sectionGroupArr[groupPosition].getSections().get(childPosition):null;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: ids change whenever
		// updateExpList filters a different set.
		return groupPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, 
							View convertView, ViewGroup parent) {
		
        // A recycled group row is reused as is; only text, arrow and error state are reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mzexp_list_group_hdr,null);
        }
        expListGroupHeaderTxt = (TextView) convertView.findViewById(R.id.expListGroupHeaderTxt);
        // Label shown through MZDomainUtils.getDispValue with its Intl list and the flag 1.
        expListGroupHeaderTxt.setText(MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(),1));
		// The arrow glyph follows the expanded state, drawn from the icon font set below.
		if(isExpanded) {
			((TextView)convertView.findViewById(R.id.img_arrow_down)).setText(R.string.SUMMARY_UP_CIRCLE);
		}else {
			((TextView)convertView.findViewById(R.id.img_arrow_down)).setText(R.string.SUMMARY_DOWN_CIRCLE);
		}
			// The arrow is made visible for typed groups with a section list; this also resets a
			// recycled row.
			if(sectionGroupArr[groupPosition].getType()!=null && sectionGroupArr[groupPosition].getSections()!=null && sectionGroupArr[groupPosition].getSections().size()>=0) {
				convertView.findViewById(R.id.img_arrow_down).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(R.id.img_arrow_down)).setTypeface(typeface);
			}
		// "details" groups have no children, so the arrow is hidden but keeps its space in the
		// layout.
		if(sectionGroupArr[groupPosition].getType()!=null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {		
				convertView.findViewById(R.id.img_arrow_down).setVisibility(View.INVISIBLE);
		}
		/*Set Error counts in the group level starts here*/
		if(((MZBaseDyActivity)mContext).MODE!=3) {
			showErrorCountForGroup(convertView.findViewById(R.id.groupErrLayout),sectionGroupArr[groupPosition]);
		}
		
        return convertView;
	}

	/**
	 * Starts a counting task on the thread pool so several group rows can count in parallel;
	 * without an error map the error area is collapsed.
	 */
	private void showErrorCountForGroup(View inErrorIconsView,MZMetaSectionGroup curSectionGrp) {
		if(curErrorMsgMap!=null) {
			new ErrAsyncTask(inErrorIconsView,curSectionGrp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			inErrorIconsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Section rows always end up with the error area collapsed, since the task branch is never
	 * taken.
	 */
	private void showErrorCountForSection(View inErrorIconsView,MZMetaSection curSection) {
		// Section level error counts are switched off; the error view is always hidden
		if(false) {
			new ErrAsyncTask(inErrorIconsView,curSection).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			inErrorIconsView.setVisibility(View.GONE);
		}
	}

	/**
	 * AsyncTask that counts the error messages of a group or section by severity
	 * and shows the counts in the error icons.
	 */
	class ErrAsyncTask extends AsyncTask < Void, Void, Void > {

		View inErrorIconsView;
		MZMetaSectionGroup curSectionGrp;
		ArrayList<MZMetaSection> secList;
		MZMetaSection curSection;
		MZMetaField curField;
		MZMetaField fieldArr[];
		/**
		 * Shadows the adapter field of the same name; it starts null, so the constructors fill it
		 * from the activity.
		 */
		Map<String,AppMessage> curErrorMsgMap;
		RelativeLayout groupErrIconLayout;
		/**
		 * Counts of matched messages per severity 1 to 5; reset in onPreExecute before the
		 * background pass.
		 */
		int sev1Count,sev2Count,sev3Count,sev4Count,sev5Count;

        public ErrAsyncTask(View inErrorIconsView,MZMetaSectionGroup curSectionGrp) {
        	this.inErrorIconsView=inErrorIconsView;
        	this.curSectionGrp=curSectionGrp;
        	// Taking the group's section list here means the background pass walks the list that
        	// visibility filtering left on the group.
        	secList=curSectionGrp.getSections();
        	if(curErrorMsgMap==null && mContext instanceof MZBaseDyActivity) {
        		curErrorMsgMap=((MZBaseDyActivity)mContext).getErrorMsgMap();
        	}
        	groupErrIconLayout=(RelativeLayout)inErrorIconsView.findViewById(R.id.groupErrIconLayout);
        	
        }
        public ErrAsyncTask(View inErrorIconsView,MZMetaSection curSection) {
        	this.inErrorIconsView=inErrorIconsView;
        	this.curSectionGrp=null;
        	this.secList=null;
        	this.curSection=curSection;
        	
        	if(curErrorMsgMap==null && mContext instanceof MZBaseDyActivity) {
        		curErrorMsgMap=((MZBaseDyActivity)mContext).getErrorMsgMap();
        	}
        	groupErrIconLayout=(RelativeLayout)inErrorIconsView.findViewById(R.id.groupErrIconLayout);
        	
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Claims the view for this task; a later task bound to the same recycled view replaces
			// the tag, and this task's result is then dropped.
			inErrorIconsView.setTag(R.id.groupErrLayout,this);
			inErrorIconsView.setVisibility(View.VISIBLE);
			sev1Count=sev2Count=sev3Count=sev4Count=sev5Count=0;
			// Icons stay collapsed until counts are ready, so a reused row does not briefly show
			// the previous row's numbers.
			if(groupErrIconLayout!=null)
				groupErrIconLayout.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			int secInd;
			int fInd;
			// Background priority raised one step toward favourable, so counting yields to the UI
			// thread while still finishing promptly.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        	// Group mode walks every section; section mode, where secList is null, walks the one
        	// section. Both count the same way.
        	if(secList!=null) {
		        	for(secInd=0;secInd< secList.size();secInd++) {
		        		curSection=secList.get(secInd);
		        		fieldArr=curSection.getFields();
		        		if(fieldArr!=null) {
		        			for(fInd=0;fInd<fieldArr.length;fInd++) {
		        				curField=fieldArr[fInd];
		        				// A "fieldGroup" field has no key of its own; its child fields are
		        				// checked one level deep instead.
		        				if(curField.getType().equalsIgnoreCase("fieldGroup")) {
		        					MZMetaField childFieldArr[]=curField.getFieldList();
		        					for(MZMetaField childField:childFieldArr) {
		        						// Each field's mapModalKey is turned into the error map's
		        						// key form by getUpdatedErrorMapKey before the lookup;
		        						// fields with no matching message add nothing.
		        						String updErrKey=MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",childField.getAttrs()));
		        						if(curErrorMsgMap.containsKey(updErrKey)) {
		        							updateErrCount(curErrorMsgMap.get(updErrKey));
			        					}
		        					}
		        				}else {
		        					String updErrKey=MZDomainUtils.getUpdatedErrorMapKey( MZDomainUtils.getValueFrmAttrs("mapModalKey",curField.getAttrs()));
		        					if(curErrorMsgMap.containsKey(updErrKey)) {
	        							updateErrCount(curErrorMsgMap.get(updErrKey));
		        					}
		        				}
		        			}
		        		}
		        	}
        	}else if(curSection!=null){
        		fieldArr=curSection.getFields();
        		if(fieldArr!=null) {
        			for(fInd=0;fInd<fieldArr.length;fInd++) {
        				curField=fieldArr[fInd];
        				if(curField.getType().equalsIgnoreCase("fieldGroup")) {
        					MZMetaField childFieldArr[]=curField.getFieldList();
        					for(MZMetaField childField:childFieldArr) {
        						String updErrKey=MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",childField.getAttrs()));
        						if(curErrorMsgMap.containsKey(updErrKey)) {
        							updateErrCount(curErrorMsgMap.get(updErrKey));
        						}
        					}
        				}else {
        					String updErrKey=MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",curField.getAttrs()));
        					if(curErrorMsgMap.containsKey(updErrKey)) {
        						updateErrCount(curErrorMsgMap.get(updErrKey));
        					}
        				}
        			}
        		}
        	}
			return null;
		}

		/**
		 * Adds one to the bucket for the message's severity; null messages, null severities and
		 * values outside 1 to 5 are ignored.
		 */
		private void updateErrCount(AppMessage appMessage) {
			if(appMessage!=null && appMessage.getSeverity()!=null) {
				switch (appMessage.getSeverity()) {
				case 1:
					sev1Count++;
					break;
				case 2:
					sev2Count++;
					break;
				case 3:
					sev3Count++;
					break;
				case 4:
					sev4Count++;
					break;
				case 5:
					sev5Count++;
					break;
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Another task has claimed this view since it started, so these counts belong to a row
			// no longer shown and are discarded.
			if(inErrorIconsView.getTag(R.id.groupErrLayout)!=this)
				return;
			Log.e("ErrMap","Sev 5 :"+sev5Count+" - Sev 4 :"+sev4Count+" - Sev 3 :"+sev3Count+" - Sev 2 :"+sev2Count+" - Sev 1 :"+sev1Count);
			inErrorIconsView.setVisibility(View.VISIBLE);
			try {
				if(groupErrIconLayout!=null) {
					groupErrIconLayout.setVisibility(View.VISIBLE);
					TextView sev1IconTxt=(TextView)groupErrIconLayout.findViewById(R.id.sev1IconTxt);
					TextView sev2IconTxt=(TextView)groupErrIconLayout.findViewById(R.id.sev2IconTxt);
					TextView sev3IconTxt=(TextView)groupErrIconLayout.findViewById(R.id.sev3IconTxt);
					TextView sev4IconTxt=(TextView)groupErrIconLayout.findViewById(R.id.sev4IconTxt);
					TextView sev5IconTxt=(TextView)groupErrIconLayout.findViewById(R.id.sev5IconTxt);
					
					// Icon background colours come from the global component style, keyed by
					// severity as a string "1" to "5"; a missing key leaves that icon's drawable
					// colour unchanged.
					if(mContext instanceof MZBaseDyActivity && MZStyleUtils.componentStyle!=null && MZStyleUtils.componentStyle.getErrorSeverityColor()!=null) {
						ComponentStyle componentStyle=MZStyleUtils.componentStyle;
						String colorStr=componentStyle.getErrorSeverityColor().get("5");
						if(colorStr!=null)
							((GradientDrawable)sev5IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr)); 
	
						colorStr=componentStyle.getErrorSeverityColor().get("4");
						if(colorStr!=null)
							((GradientDrawable)sev4IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr)); 
	
						colorStr=componentStyle.getErrorSeverityColor().get("3");
						if(colorStr!=null)
							((GradientDrawable)sev3IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr)); 
	
						colorStr=componentStyle.getErrorSeverityColor().get("2");
						if(colorStr!=null)
							((GradientDrawable)sev2IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr)); 
	
						colorStr=componentStyle.getErrorSeverityColor().get("1");
						if(colorStr!=null)
							((GradientDrawable)sev1IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr)); 
					}
						
					
					// Only non-zero severities get a badge; for example counts of 2 at severity 5
					// and 0 elsewhere show a single "2" icon.
					if(sev5Count>0) {
						sev5IconTxt.setText(sev5Count+"");
						sev5IconTxt.setVisibility(View.VISIBLE);
					}else {
						sev5IconTxt.setVisibility(View.GONE);
					}

					if(sev4Count>0) {
						sev4IconTxt.setText(sev4Count+"");
						sev4IconTxt.setVisibility(View.VISIBLE);
					}else {
						sev4IconTxt.setVisibility(View.GONE);
					}

					if(sev3Count>0) {
						sev3IconTxt.setText(sev3Count+"");
						sev3IconTxt.setVisibility(View.VISIBLE);
					}else {
						sev3IconTxt.setVisibility(View.GONE);
					}

					if(sev2Count>0) {
						sev2IconTxt.setText(sev2Count+"");
						sev2IconTxt.setVisibility(View.VISIBLE);
					}else {
						sev2IconTxt.setVisibility(View.GONE);
					}

					if(sev1Count>0) {
						sev1IconTxt.setText(sev1Count+"");
						sev1IconTxt.setVisibility(View.VISIBLE);
					}else {
						sev1IconTxt.setVisibility(View.GONE);
					}
					
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Builds a section title from its localised label; when the section has an appendTitle
	 * attribute other than "NULL", that attribute names a domain key whose value follows after " #
	 * ", for example label "Items" and a value "X" give "Items # X". Otherwise a space is
	 * appended.
	 */
	private String getStringDisplayValueForSectionTitile(List<Intl> intlList,ArrayList<MZMetaAttrs> secAttrs) {
		String localeValue=MZDomainUtils.getDispValue(intlList,1);
		if(localeValue!=null && secAttrs!=null) {
			String val = getValueForKey("appendTitle", secAttrs);
			if(val!=null && !val.equalsIgnoreCase("NULL")) {
				localeValue+=" # "+domUtils.getValue(val);
				return localeValue;
			}else {
				return localeValue+" ";
			}
		}
		return localeValue+" ";
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is discarded here, so every child row is freshly inflated and recycled views
		// are never reused.
		convertView = inflater.inflate(R.layout.mzexp_list_child_hdr, parent, false);
		convertView=null;
		if(convertView==null) {
			// Matches getChildrenCount, which reports one child for a group with no section list;
			// that child is a placeholder row.
			if(sectionGroupArr[groupPosition].getSections()==null) {
				convertView = inflater.inflate(R.layout.mzexp_list_child_hdr,null);
				((TextView) convertView.findViewById(R.id.expListChildDetailsTxt)).setText("No information");
				return convertView;
			}
			// Stored in the shared field; the error task below reads its own copy, so later rows
			// do not disturb it.
			curSection=sectionGroupArr[groupPosition].getSections().get(childPosition);
            convertView = inflater.inflate(R.layout.mzexp_list_child_hdr,null);
            
	        expListChildHeaderTxt = (TextView) convertView.findViewById(R.id.expListChildHeaderTxt);
	        expListChildDetailsTxt = (TextView) convertView.findViewById(R.id.expListChildDetailsTxt);

			ArrayList<MZMetaAttrs> secAttrs=curSection.getAttrs();
			
				/**Section Title**/
				try {
					if(curSection.getLabel()!=null)
						expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(),secAttrs));
				} catch (Exception e) {
					expListChildHeaderTxt.setText("");
				}
				
				/**Section Sub Title**/
                expListChildDetailsTxt.setText("");
                // Placeholder shown when no summary is built below, for example for a group with
                // no type.
                expListChildDetailsTxt.setText("No information");
				
	    		if(sectionGroupArr[groupPosition].getType()!=null && sectionGroupArr[groupPosition].getSections()!=null) {
	    					
				/**
				 * Title and single line summary of the section
				 */

				if(getValueForKey("repeatable", secAttrs)!=null &&  getValueForKey("repeatable", secAttrs).equalsIgnoreCase("Y")) {
					
					if(curSection.getLabel()!=null)
						expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(),secAttrs));
					
					// The summary holds HTML bold tags, so it is rendered through Html.fromHtml
					// instead of being set as plain text.
					expListChildDetailsTxt.setText(Html.fromHtml(getSingleLineSummary(curSection,getValueForKey("summaryFields", secAttrs))));
					
				}else {
					if(curSection.getLabel()!=null){
						expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(),secAttrs));
						expListChildDetailsTxt.setText(Html.fromHtml(getSingleLineSummary(curSection,getValueForKey("summaryFields", secAttrs))));
					}
				}
	    		}

			// Same mode check as for group rows; for sections the error view is always collapsed.
			if(((MZBaseDyActivity)mContext).MODE!=3) {
				showErrorCountForSection(convertView.findViewById(R.id.groupErrLayout),curSection);
			}
		}
		return convertView;
	}

	private void loadFields(LinearLayout sectionCardLayout,MZMetaField[] fieldList) {
		if(fieldList!=null && fieldList.length>0) {
			for(int in=0;in<fieldList.length;in++) {
				MZMetaField curField=fieldList[in];
				if(curField.getAlias()!=null && curField.getType().equalsIgnoreCase("label")) {
		
				}
			}
		}
	
	}

	/**
	 * Builds the one-line child summary. With summaryFields set, its comma-separated aliases are
	 * used in order, values in bold; without it, every section field is used in declared order as
	 * plain text. A value starting with "{" is an object whose objectKeys values are listed
	 * instead. For example aliases "name,status" with values "A" and "Open" give "<b>A</b> |
	 * <b>Open</b> ".
	 */
	private String getSingleLineSummary(MZMetaSection mzMetaSection,String summaryFieldsStr) {
				
		StringBuilder outSB=new StringBuilder("");
		
		// Maps each field alias in the section to that field's attributes, such as mapModalKey,
		// displayTitle and objectKeys.
		HashMap<String,HashMap<String,String>> sectionAliasAttrMap=MZDomainUtils.loadSectionAliasMap(mzMetaSection);
		String[] summFieldsArr=null;
		
		{
			summFieldsArr=summaryFieldsStr!=null ? summaryFieldsStr.split(",") : null;
			if(summFieldsArr!=null) {
				for(int in=0;in<summFieldsArr.length;in++) {
					// Aliases not found in the section are skipped without adding a separator.
					if(sectionAliasAttrMap.containsKey(summFieldsArr[in])) {
						HashMap<String,String> attrMap=sectionAliasAttrMap.get(summFieldsArr[in]);
						if(attrMap.containsKey("mapModalKey")) {
							String dispVal=domUtils.getValue(attrMap.get("mapModalKey"));
							if(dispVal!=null && dispVal.trim().length()>0) {
								// Object values are not shown raw; each objectKeys entry is read
								// as its own domain key and its non-blank value listed, separated
								// by ", ".
								if(dispVal.trim().startsWith("{")) {
									if(attrMap.containsKey("displayTitle") && attrMap.get("displayTitle")!=null ) {
										outSB.append(" "+attrMap.get("displayTitle")+" : ");
									}
									String[] keyArr=null;
									if(attrMap.containsKey("objectKeys")) {
										keyArr=attrMap.get("objectKeys").split(",");
										if(keyArr!=null && keyArr.length>0) {
											for(int kIn=0;kIn<keyArr.length;kIn++){
												String kDispVal=domUtils.getValue(keyArr[kIn]);
												if(kDispVal!=null && kDispVal.trim().length()>0) {
													if(kIn==keyArr.length-1)
														outSB.append("<b>"+kDispVal.trim()+"</b> ");
													else
														outSB.append("<b>"+kDispVal.trim()+"</b>, ");
												}
											}
										}
									}
								}else {
									if(attrMap.containsKey("displayTitle") && attrMap.get("displayTitle")!=null ) {
										outSB.append(" "+attrMap.get("displayTitle")+" : ");
									}
									// The last alias in the list gets a trailing space instead of
									// the " | " separator.
									if(in==summFieldsArr.length-1)
										outSB.append("<b>"+dispVal+"</b> ");
									else
										outSB.append("<b>"+dispVal+"</b> | ");
									
									Log.e("MMK-SUMMARY FIELDS",domUtils.getValue(attrMap.get("mapModalKey"))+", ");
								}
							}else if(attrMap.get("mapModalKey").contains("comments")) {
								JSONArray jsArr=domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
								if(jsArr!=null) {
									try {
										List<EntityComment> commentsList=new Gson().fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>() {}.getType());
										
										// Users with the internal-comments privilege see the last
										// comment in the array; others see the first comment whose
										// type is not "internal", or none.
										if(showInterCmts) {
											if(commentsList !=null && commentsList.size()>0) {
												outSB.append(commentsList.get(commentsList.size()-1).getComments()+" - "+commentsList.get(commentsList.size()-1).getUpdatedByUser());
											}
										}else {
											if(commentsList !=null && commentsList.size()>0) {
												for(EntityComment CMT:commentsList) {
													if(!CMT.getCommentType().equalsIgnoreCase("internal")) {
														outSB.append(CMT.getComments()+" - "+CMT.getUpdatedByUser());
														break;
													}
												}
											}
										}
									}catch (Exception e) {
										// A comment array that Gson cannot map to EntityComment
										// adds nothing to the summary.
										e.printStackTrace();
									}
								}
								
							}else if(attrMap.get("mapModalKey").contains("attachments")) {
								JSONArray jsArr=domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
								if(jsArr!=null ) {
									// Attachment count in words, for example 3 entries give "3
									// Attachments".
									if(jsArr.length()==0) {
										outSB.append( " No Attachments");
									}else if(jsArr.length()==1){
										outSB.append( " 1 Attachment");
									}else if(jsArr.length()>1){
										outSB.append(jsArr.length()+" Attachments");
									}
	
								}
								
							}else if(attrMap.get("mapModalKey").contains("entityRelation")) {
								// Related entities are counted the same way as attachments, for
								// example an empty array gives " No Related Entities".
								JSONArray jsArr=new JSONArray();
								jsArr=domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
								if(jsArr!=null ) {
									if(jsArr.length()==0) {
										outSB.append( " No Related Entities");
									}else if(jsArr.length()==1){
										outSB.append( " 1 Related Entity");
									}else if(jsArr.length()>1){
										outSB.append(jsArr.length()+" Related Entities");
									}
	
								}
							}
						}
					}
				}
				return outSB.toString();
			}else {
				// Fallback without summaryFields: fields whose alias has no attribute map or no
				// mapModalKey are skipped, and there is no bold markup and no special handling for
				// blank values.
				if(mzMetaSection.getFields()!=null && mzMetaSection.getFields().length>0){
					for(MZMetaField field:mzMetaSection.getFields()) {
						HashMap<String,String> attrMap=sectionAliasAttrMap.get(field.getAlias());
						if(attrMap!=null && attrMap.containsKey("mapModalKey")) {
							String dispVal=domUtils.getValue(attrMap.get("mapModalKey"));
							if(dispVal!=null && dispVal.trim().length()>0) {
								if(dispVal.trim().startsWith("{")) {
									if(attrMap.containsKey("displayTitle") && attrMap.get("displayTitle")!=null ) {
										outSB.append(" "+attrMap.get("displayTitle")+" : ");
									}
									String[] keyArr=null;
									if(attrMap.containsKey("objectKeys")) {
										keyArr=attrMap.get("objectKeys").split(",");
										if(keyArr!=null && keyArr.length>0) {
											for(int kIn=0;kIn<keyArr.length;kIn++){
												String kDispVal=domUtils.getValue(keyArr[kIn]);
												if(kDispVal!=null && kDispVal.trim().length()>0) {
													if(kIn==keyArr.length-1)
														outSB.append(kDispVal.trim()+" ");
													else
														outSB.append(kDispVal.trim()+", ");
												}
											}
										}
									}
								}else {
									if(attrMap.containsKey("displayTitle") && attrMap.get("displayTitle")!=null ) {
										outSB.append(" "+attrMap.get("displayTitle")+" : ");
									}
									// Every plain value here is followed by " | ", including the
									// last one.
									outSB.append(dispVal+" | ");
									
									Log.e("MMK-SUMMARY FIELDS",domUtils.getValue(attrMap.get("mapModalKey"))+", ");
								}
							}
						}
					}
				}
			}
			
		}
		
		return outSB.toString();
	}


	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Maps the business name to the privilege key checked with AccessControlManager; SERVICE_QUOTE
	 * uses the service order key, and any other name gets false.
	 */
	private boolean hasPrivForInternalComments(String sbName) {
		boolean retVal=false;
		if(sbName.equalsIgnoreCase("SERVICE_ORDER")) {
			retVal=AccessControlManager.getInstance().isAccessAllowed(mContext,"SERVICE_ORDER_INTERNAL_COMMENTS",null, null);
		}else if(sbName.equalsIgnoreCase("SERVICE_QUOTE")) {
			retVal=AccessControlManager.getInstance().isAccessAllowed(mContext, "SERVICE_ORDER_INTERNAL_COMMENTS", null,null);
		}else if(sbName.equalsIgnoreCase("PARTS_ORDER")) {
			retVal=AccessControlManager.getInstance().isAccessAllowed(mContext, "PARTS_ORDER_INTERNAL_COMMENTS", null, null);
		}else if(sbName.equalsIgnoreCase("SB_WARRANTY")) {
			retVal=AccessControlManager.getInstance().isAccessAllowed(mContext, "WARRANTY_CLAIM_INTERNAL_COMMENTS", null, null);
		}
		return retVal;
	}
}
