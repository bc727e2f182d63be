package com.selvimex.pdi.form;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import java.util.LinkedHashMap;
import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.selvimex.domain.form.Intl;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import android.widget.Spinner;
import com.selvimex.domain.form.EntityMapping;
import com.selvimex.domain.form.FieldMapping;
import com.selvimex.domain.inspection.InspectionForm;
import org.json.JSONArray;
import com.selvimex.common.MZDomainUtils;
import java.util.Arrays;
import android.content.Intent;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import java.util.StringTokenizer;
import android.os.Bundle;
import com.selvimex.common.ValidationHelper;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.squareup.duktape.Duktape;
import java.text.NumberFormat;
import java.util.Comparator;

/**
 * Most state here is static and so shared by every FormFragment instance; each init call
 * overwrites _form, _mainLayout, mFieldGroupIndex and the other statics it sets.
 */
public abstract class FormFragment extends Fragment 
{
	
	protected Context _context;
	protected Map<String, FormWidget> _map;
	protected ScrollView _viewport;
	protected LinearLayout _layout;
	protected LinearLayout _container;
	protected List<Field> _fieldData;
	protected LinearLayout _fieldGroupLayout;
	protected LinearLayout _fieldGroupsLayout;
	private HashMap<String, String> spinnerArray = new HashMap<String, String>();
	protected ArrayList<FormWidget> _fieldGroupWidgets;
	protected ArrayList<FormWidget> _widgets;
	protected int indexCatalog = 0;
	private List<CatalogEntryCaches> catalogEntryCache = null;
	public String _inspFormStatus;
	protected static List<Field> completeFieldData;
	private static List<String> strSourceMappingArray;
	private ProgressDialog _progressBar;
	public Map<String, String> appMesagesMap;
	public static Form _form;
	protected Map<Integer,FormWidget> widgetsMap;
	public static LinearLayout _mainLayout;
	public static String _tableType, _prevTableType;
	public static TextView tv_progress_count;
	public static int position;
	public static int noOfFieldGroups;
	private boolean isFailureForm = false;
	public static boolean _isDisplayLabelEnabled;

	/**
	 * A single mutable LayoutParams instance; changing its fields affects every view that was
	 * given it.
	 */
	public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, Integer> mapImages = new HashMap<String, Integer>();
	public static int dataTableColumnTitlePosition=0;
	public static int imgIndex;
	public static Map<String, ImageView> imgViewAttach = new HashMap<String, ImageView>();
	public static Map<String, TextView> validationLabels = new HashMap<String, TextView>();	
	public static Map<String, LinearLayout> resultCodeLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> resultLayout = new HashMap<String, LinearLayout>();
	//For Attachments
	public static Map<String, LinearLayout> attachmentLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> NumericFieldLayout = new HashMap<String, LinearLayout>();
	public static Map<String, EditText> NumericLayout = new HashMap<String, EditText>();
	//For CheckBox
	public static Map<String, LinearLayout> checkBoxLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> nestedFieldGroupLayout = new HashMap<String, LinearLayout>();
	public static Map<String, LinearLayout> tableViewLayout = new HashMap<String, LinearLayout>();


	//For hiding the widgets
	public static Set<String> hideEditTextField = new HashSet<String>();
	public static Set<String> hideTextAreaField = new HashSet<String>();
	public static Set<String> hideAttachmentField = new HashSet<String>();
	public static Set<String> hideSpinnerField = new HashSet<String>();
	public static Set<String> hideCheckboxField = new HashSet<String>();
	public static Set<String> hideNestedFieldGroupField = new HashSet<String>();
	public static Set<String> hideTableViewField = new HashSet<String>();
	public static Set<String> hideFieldGroupViewField = new HashSet<String>();
	public static Set<String> hideRadioGroupViewField = new HashSet<String>();
	public static Set<String> hideDocumentViewField = new HashSet<String>();
	public static Set<String> hideNumericViewField = new HashSet<String>();

	public static HashMap<Integer, LinearLayout> imagesLayout = new HashMap<Integer, LinearLayout>();

	public static boolean isInstanceRowSelected = false;

	public static String temp_fileName;	

	public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();
	public static int mFieldGroupIndex = 0;
	static boolean isPrevDynamicEnabled = false;
	static int selectedSectionPosition = -1;

	public static boolean isPrevDynamicEnabledTable = false;

	public static Uri mPhotoURL;
	public static boolean _isOnCreateViewCalled = false;
	public static ProgressBar progressBarCount;

	/**
	 * The init parameters named sectionGroupIndex shadow this field; init stores them in
	 * _groupIndex, never here.
	 */
	private static int sectionGroupIndex = 0;
	private int _groupIndex, _childIndex;

	// Once catalogs are available, rebuild the hidden field lists and load the form
	public Handler catalogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The no-argument Handler binds to the looper of the thread that builds the fragment.
			// The worker threads in getCatalogs and getCatalogsOld therefore hand the form load
			// back here, and msg is ignored, so any message triggers it.
			initFieldHiddenList();
			loadForm();
		}
	};

	/**
	 * Leaves _tableType, _prevTableType, position and completeFieldData as an earlier init left
	 * them. isFailureForm stays at its last value on this instance, which is false unless the
	 * failure overload set it.
	 */
	public void init(Context context, List<Field> data, Form form, LinearLayout mainLayout,
			LinearLayout fieldGroupsLayout, String inspFormStatus,ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldGroupIndex)
	{
		_context = context;
		_isOnCreateViewCalled = false;
		_fieldData = data;
		_form = form;
		_mainLayout = mainLayout;
		_fieldGroupsLayout = fieldGroupsLayout;
		_inspFormStatus = inspFormStatus;
		_progressBar = progressBar;
		this._groupIndex = sectionGroupIndex;
		this._childIndex = sectionIndex;
		mFieldGroupIndex = fieldGroupIndex;
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	public void init(Context context, List<Field> data, Form form, LinearLayout mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldGroupIndex, boolean isFailureCase)
	{
		_context = context;
		_fieldData = data;
		_form = form;
		_isOnCreateViewCalled = false;
		_mainLayout = mainLayout;
		_fieldGroupsLayout = fieldGroupsLayout;
		_inspFormStatus = inspFormStatus;
		_progressBar = progressBar;
		this._groupIndex = sectionGroupIndex;
		this._childIndex = sectionIndex;
		mFieldGroupIndex = fieldGroupIndex;
		isFailureForm = isFailureCase;
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	public void init(Context context, List<Field> data, Form form, LinearLayout mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus, ProgressDialog progressBar, 
			int sectionGroupIndex, int sectionIndex, int fieldGroupIndex, int colPosition,String tableType, boolean isDisplayLabelEnabled)
	{
		_context = context;
		_fieldData = data;
		_form = form;
		_isOnCreateViewCalled = false;
		_mainLayout = mainLayout;
		_fieldGroupsLayout = fieldGroupsLayout;
		_inspFormStatus = inspFormStatus;
		_tableType = tableType;
		_progressBar = progressBar;
		this._groupIndex = sectionGroupIndex;
		this._childIndex = sectionIndex;
		// Only this overload sets _isDisplayLabelEnabled; the others keep the static's previous
		// value.
		_isDisplayLabelEnabled = isDisplayLabelEnabled;
		mFieldGroupIndex = fieldGroupIndex;
		position = colPosition;
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	public void init(Context context, List<Field> completeFieldData1, List<Field> data,Form form, LinearLayout mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldGroupIndex, int colPosition,String tableType)
	{
		_context = context;
		_fieldData = data;
		_isOnCreateViewCalled = false;
		completeFieldData = completeFieldData1;
		_form = form;
		_mainLayout = mainLayout;
		_fieldGroupsLayout = fieldGroupsLayout;
		_inspFormStatus = inspFormStatus;
		_tableType = tableType;
		_progressBar = progressBar;
		this._groupIndex = sectionGroupIndex;
		this._childIndex = sectionIndex;
		mFieldGroupIndex = fieldGroupIndex;
		position = colPosition;
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	public void init(Context context, List<Field> completeFieldData1, List<Field> data,Form form, LinearLayout mainLayout, LinearLayout fieldGroupsLayout, String inspFormStatus,ProgressDialog progressBar, int sectionGroupIndex, int sectionIndex, int fieldGroupIndex, int colPosition,String tableType,String prevTableType)
	{
		_context = context;
		_fieldData = data;
		completeFieldData = completeFieldData1;
		_form = form;
		_mainLayout = mainLayout;
		_isOnCreateViewCalled = false;
		_fieldGroupsLayout = fieldGroupsLayout;
		_inspFormStatus = inspFormStatus;
		_tableType = tableType;
		// Only this overload sets _prevTableType.
		_prevTableType=prevTableType;
		_progressBar = progressBar;
		this._groupIndex = sectionGroupIndex;
		this._childIndex = sectionIndex;
		mFieldGroupIndex = fieldGroupIndex;
		position = colPosition;
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	private List<String> getAllCatalogNameList() {
		List<String> catalogNameList = new ArrayList<String>();
		// Expects every field's attribute list to be non-null. Only one level of
		// fieldgroup nesting is searched. Names are trimmed and duplicates kept.
		List<SectionGroup> sectionGroups=_form.getSectionGroups();
		if (sectionGroups != null && sectionGroups.size() > 0) {
			for(int i=0;i<sectionGroups.size();i++){
				List<Section> sections=sectionGroups.get(i).getSections();
				for(int j=0;j<sections.size();j++){
					List<Field> fields=sections.get(j).getFields();
					for(int k=0;k<fields.size();k++){
						if("fieldgroup".equalsIgnoreCase(fields.get(k).getType())
								&& fields.get(k).getFieldList()!= null && fields.get(k).getFieldList().size()>0){
							List<Field> nestedFields=fields.get(k).getFieldList();
							for(int l=0;l< nestedFields.size();l++){
								if(nestedFields.get(l)!=null && "catalog".equalsIgnoreCase(nestedFields.get(l).getType())){
									if(getGroupName(nestedFields, l)!=null)
										catalogNameList.add(getGroupName(nestedFields, l).trim());
								}
							}
						}else if("catalog".equalsIgnoreCase(fields.get(k).getType())){
							if(getGroupName(fields, k)!=null)
								catalogNameList.add(getGroupName(fields, k).trim());
						}
					}
				}
			}
		} else {
			// Forms without section groups fall back to a recursive walk of the flat field list.
			if (_form.getFields() != null && _form.getFields().size() > 0) {
				getCatalogFieldsList(_form.getFields(),false);
				catalogNameList.addAll(catalogNameListFields);
			}
		}
		return catalogNameList;
	}
	List<String> catalogNameListFields = new ArrayList<String>();
	/**
	 * Appends to catalogNameListFields and never clears it, so repeated calls add the same names
	 * again. A non-table field with isdynamic=Y switches to walking only its instances with
	 * isDynamic true, so nested dynamic flags no longer redirect. Every other field, including one
	 * with a null type, has both its field list and its instances walked.
	 */
	private void getCatalogFieldsList(List<Field> fieldList, boolean isDynamic) {
		if (fieldList != null && fieldList.size() > 0) {
			for (int count = 0; count < fieldList.size(); count++) {
				if(fieldList.get(count)!=null){
					if (fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("catalog")) {
						if(getGroupName(fieldList, count)!=null){
							catalogNameListFields.add(getGroupName(fieldList, count).trim());
						}
					}else if(!isDynamic && fieldList.get(count).getType()!=null && !fieldList.get(count).getType().equalsIgnoreCase("table") 
							&& fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())){
						getCatalogFieldsList(fieldList.get(count).getInstance(),true );
					}else{
						getCatalogFieldsList(fieldList.get(count).getFieldList(),isDynamic );
						getCatalogFieldsList(fieldList.get(count).getInstance(),isDynamic );
					}
				}

			}
		}
	}
	/**
	 * Matches name "isdynamic" and value "Y" ignoring case. An empty list gives false; the list
	 * and each name and value must be non-null.
	 */
	public static boolean isDynamicEnabled(List<FieldProperties> attributesList){
		boolean isDynamic = false;
		for(int att = 0; att < attributesList.size(); att++)
		{
			if (attributesList.get(att).getName().equalsIgnoreCase("isdynamic") &&
					attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	/**
	 * Same rule as isDynamicEnabled, for the "preview" attribute.
	 */
	public static boolean isPreviewEnabled(List<FieldProperties> attributesList){
		boolean isDynamic = false;
		for(int att = 0; att < attributesList.size(); att++)
		{
			if (attributesList.get(att).getName().equalsIgnoreCase("preview") &&
					attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	/*
	 * Method to download all catalogs for a form, including catalogs inside fieldgroup and table 
	 */
	public void getCatalogsOld() {

		new Thread(new Runnable() {

			public void run() 
			{
				// With isSingleQuestion "true" (any case), catalogs download only while the shared
				// catalogs map is empty; with "false" they always do. Any other value downloads
				// nothing but still posts the handoff.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true") && catalogs.size()==0)
				{
					getFormCatalogs();
				}
				else if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false"))
				{
					getFormCatalogs();
				}

				// When SyncHelper.IS_FORMDOWNLOAD is set, the form is never loaded; the progress
				// dialog is only dismissed. Otherwise the empty message makes catalogHandler
				// rebuild the hidden lists and call loadForm.
				if(!SyncHelper.IS_FORMDOWNLOAD)
					catalogHandler.sendEmptyMessage(0);
				else
				{
					if(_progressBar!=null)
						_progressBar.dismiss();
				}
			}

			private void getFormCatalogs() {
				for(int i = 0; i < _fieldData.size(); i++)
				{
					// Type names are compared case-sensitively here ("fieldGroup", "catalog"),
					// unlike the equalsIgnoreCase checks in getAllCatalogNameList. A catalog whose
					// field id is already a key in catalogs is skipped.
					if(_fieldData.get(i).getType().equals("catalog"))
					{
						if(catalogs != null && catalogs.size() > 0)
						{
							if(!catalogs.containsKey(_fieldData.get(i).getId()))
								downloadCatalogs(getGroupName(_fieldData,i), i,-1,-1);
						}
						else
							downloadCatalogs(getGroupName(_fieldData,i), i,-1,-1);
					}
					else if(_fieldData.get(i).getType().equals("fieldGroup"))
					{
						List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
						for(int ind = 0; ind< _fieldGroupData.size(); ind++)
						{
							if(_fieldGroupData.get(ind).getType()!=null && _fieldGroupData.get(ind).getType().equals("catalog"))
							{
								if(catalogs != null && catalogs.size() > 0)
								{
									if(!catalogs.containsKey(_fieldGroupData.get(ind).getId()))
										downloadCatalogs(getGroupName(_fieldGroupData,ind), ind, i,-1);
								}
								else
									downloadCatalogs(getGroupName(_fieldGroupData,ind), ind, i,-1);
							}
						}
					}
					// Catalogs inside the rows of a table
					else if (_fieldData.get(i).getType().equals("table"))
					{
						List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
						int startIndex = 0,endIndex = _fieldGroupData.size();
						for(int ind = startIndex; ind < endIndex; ind++)
						{
							// Only children of type "row" are scanned; other children of a table
							// are ignored.
							if ( _fieldGroupData.get(ind).getType().equalsIgnoreCase("row") )
							{
								for (int j = 0; j < _fieldGroupData.get(ind).getFieldList().size(); j++) 
								{
									if(_fieldGroupData.get(ind).getFieldList().get(j).getType() !=null && _fieldGroupData.get(ind).getFieldList().get(j).getType().equals("catalog"))
									{
										if(catalogs != null && catalogs.size() > 0)
										{
											if(!catalogs.containsKey(_fieldGroupData.get(ind).getFieldList().get(j).getId()))
												downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(),j), j,i,ind);
										}
										else
											downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(),j), j,i,ind);
									}
								}
							}
						}
						
					}
				}
			}
		}).start();

	}

	/**
	 * Method to download all catalogs for a form when not all of them are cached yet
	 */
	public void getCatalogs() {

		new Thread(new Runnable() {

			public void run()
			{
				// Downloads while no catalog entries are cached or a catalog this form names is
				// missing; catalogs already loaded by other forms are reused.
				if ((catalogEntrys == null || catalogEntrys.size() <= 0 || !catalogEntrys.keySet().containsAll(getAllCatalogNameList()))) {
					downloadCatalogs();
				}

				if(!SyncHelper.IS_FORMDOWNLOAD)
					catalogHandler.sendEmptyMessage(0);
				else
				{
					if(_progressBar!=null)
						_progressBar.dismiss();
				}
			}

			private void getFormCatalogs() {
				for(int i = 0; i < _fieldData.size(); i++)
				{
					if(_fieldData.get(i).getType().equals("catalog"))
					{
						if(catalogs != null && catalogs.size() > 0)
						{
							if(!catalogs.containsKey(_fieldData.get(i).getId()))
								downloadCatalogs(getGroupName(_fieldData,i), i,-1,-1);
						}
						else
							downloadCatalogs(getGroupName(_fieldData,i), i,-1,-1);
					}
					else if(_fieldData.get(i).getType().equals("fieldGroup"))
					{
						List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
						for(int ind = 0; ind< _fieldGroupData.size(); ind++)
						{
							if(_fieldGroupData.get(ind).getType()!=null && _fieldGroupData.get(ind).getType().equals("catalog"))
							{
								if(catalogs != null && catalogs.size() > 0)
								{
									if(!catalogs.containsKey(_fieldGroupData.get(ind).getId()))
										downloadCatalogs(getGroupName(_fieldGroupData,ind), ind, i,-1);
								}
								else
									downloadCatalogs(getGroupName(_fieldGroupData,ind), ind, i,-1);
							}
						}
					}
					// Catalogs inside the rows of a table
					else if (_fieldData.get(i).getType().equals("table"))
					{
						List<Field> _fieldGroupData = _fieldData.get(i).getFieldList();
						int startIndex = 0,endIndex = _fieldGroupData.size();
						for(int ind = startIndex; ind < endIndex; ind++)
						{
							if ( _fieldGroupData.get(ind).getType().equalsIgnoreCase("row") )
							{
								for (int j = 0; j < _fieldGroupData.get(ind).getFieldList().size(); j++)
								{
									if(_fieldGroupData.get(ind).getFieldList().get(j).getType() !=null && _fieldGroupData.get(ind).getFieldList().get(j).getType().equals("catalog"))
									{
										if(catalogs != null && catalogs.size() > 0)
										{
											if(!catalogs.containsKey(_fieldGroupData.get(ind).getFieldList().get(j).getId()))
												downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(),j), j,i,ind);
										}
										else
											downloadCatalogs(getGroupName(_fieldGroupData.get(ind).getFieldList(),j), j,i,ind);
									}
								}
							}
						}

					}
				}
			}
		}).start();

	}
	/**
	 * Getting the Groupname,
	 * @param fields
	 * @param i - Index for fields
	 * @return the "groupname" attribute value, "" if it is null, or null if there is none
	 */
	public String getGroupName(List<Field> fields,int i) {
		String groupName = null;
		int indx=0;
		// Takes the first attribute named exactly "groupname" (case-sensitive). A null value
		// becomes "", so callers can tell "present but empty" ("") from "absent" (null).
		while(indx < fields.get(i).getAttrs().size()){
			{
				if (fields.get(i).getAttrs().get(indx).getName().equals("groupname")) {
					groupName = fields.get(i).getAttrs().get(indx).getValue();
					if (groupName == null)
						groupName = "";
					break;
				}
			}
			indx++;
		}
		return groupName;
	}

	/**
	 * Method to get GroupName from the attributes of a field
	 *
	 * @param field
	 * @return the "groupname" attribute value, "" if it is null, or null if there is none
	 */
	public String getGroupName(Field field) {
		String groupName = null;
		int indx=0;
		while(indx < field.getAttrs().size()){
			{
				if (field.getAttrs().get(indx).getName().equals("groupname")) {
					groupName = field.getAttrs().get(indx).getValue();
					if (groupName == null)
						groupName = "";
					break;
				}
			}
			indx++;
		}
		return groupName;
	}

	public void loadForm()
	{
		// A failure form is appended without clearing _mainLayout; the normal form replaces
		// everything already there.
		if(isFailureForm)
		{
			_mainLayout.addView(generateFailureForm());
		}
		else
		{
			_mainLayout.removeAllViews();
			_mainLayout.addView(generateForm());
		}

		// Only the locking step is inside the try; an exception from generateForm or
		// generateFailureForm propagates and leaves the dialog showing.
		try 
		{
			// Disable the form views depending on user type, inspection status and entity lock
			if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && 
					(_inspFormStatus.equals("Pending") || _inspFormStatus.equals("Approved") 
							|| _inspFormStatus.equals("Submitted") || _inspFormStatus.equals("InReview")))
			{
				// Only the direct children of _mainLayout are passed to enableDisableView.
				for (int i = 0; i < _mainLayout.getChildCount(); i++) 
				{
					View child = _mainLayout.getChildAt(i);
					enableDisableView(child,false);
				}
			}
			else if(_inspFormStatus.equals("Approved") ||_inspFormStatus.equals("Rejected")
					||_inspFormStatus.equals("Deleted")||_inspFormStatus.equals("Submitted")||_inspFormStatus.equals("InReview"))
			{
				for (int i = 0; i < _mainLayout.getChildCount(); i++) 
				{
					View child = _mainLayout.getChildAt(i);
					enableDisableView(child,false);
				}
			}else if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK")){
				if(MainActivity.getMainActivityInstance().isOutsideEntityLock && MainActivity.getMainActivityInstance().connectedToInternet()){
					for (int i = 0; i < _mainLayout.getChildCount(); i++)
					{
						View child = _mainLayout.getChildAt(i);
						enableDisableView(child,false);
					}
				}
			}
			if(_progressBar != null && _progressBar.isShowing())
				_progressBar.dismiss();
		} 
		catch (Exception ex)
		{
			// The dialog is dismissed on the failure path too, so a bad preference or status still
			// clears the spinner.
			if(_progressBar != null && _progressBar.isShowing())
				_progressBar.dismiss();
			ex.printStackTrace();
		}
	}

	//This method is to disable/enable the particular view
	private void enableDisableView(View view, boolean enabled) {
		//tables, URLs and nested field groups are not disabled
		if(view.getTag()==null || (!(view.getTag().equals("TABLE")) && !(view.getTag().equals("URL")) &&
				!(view.getTag().equals("NESTED_FIELD_GROUP")))) {
			view.setEnabled(enabled);
			if(view instanceof EditText){
				EditText etxt = (EditText)view;
					etxt.setFocusable(false);
					etxt.setClickable(false);
					etxt.setFocusableInTouchMode(false);
					etxt.setEnabled(false);
					etxt.setKeyListener(null);
					etxt.setVerticalScrollBarEnabled(true);
					etxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					etxt.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}
		}
	    if (view instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup) view;
	        for (int idx = 0; idx < vg.getChildCount(); idx++) {
	            enableDisableView(vg.getChildAt(idx), enabled);
	        } 
	    }
	}

	/**
	 * This works like the instance version, and also greys the background of checkboxes it
	 * reaches.
	 */
	private static void enableDisableView(View view, boolean enabled, boolean isDisableEnable) {
		//tables, URLs and nested field groups are not disabled
		if(view.getTag()==null || (!(view.getTag().equals("TABLE")) && !(view.getTag().equals("URL")) &&
				!(view.getTag().equals("NESTED_FIELD_GROUP")))) {
			view.setEnabled(enabled);
			if(view instanceof EditText){
				EditText etxt = (EditText)view;
				etxt.setFocusable(false);
				etxt.setClickable(false);
				etxt.setFocusableInTouchMode(false);
				etxt.setEnabled(false);
				etxt.setKeyListener(null);
				etxt.setVerticalScrollBarEnabled(true);
				etxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				etxt.setTextColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			}else if(view instanceof CheckBox){
                CheckBox checkBox = (CheckBox)view;
                checkBox.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            }
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int idx = 0; idx < vg.getChildCount(); idx++) {
				enableDisableView(vg.getChildAt(idx), enabled, enabled);
			}
		}
	}

	public void downloadCatalogs(String mParam, int indexCatalog, int ind, int rowIndex) {
		MZPDIManager mzPDIManager = PdiFactory.getMZPDIManager();
		MizeResponse mizeDomain = null;
		int catalogsLen=0;
		
		if(mParam == null){
			mParam = "";
		}if(mParam.contains(" ")) {
			mParam = mParam.replace(" ", "%20");
		} else if(mParam.equals("")) {
			mParam = "%20";
		}
		
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			String postData = postCatalogRequest(mParam);
			if(postData != null){
				mizeDomain = mzPDIManager.getCatalog(postData);
				MainActivity.getMainActivityInstance().saveCatalog1(mParam, mizeDomain);
			}
		} else {
			mizeDomain = MainActivity.getMainActivityInstance().getCatalog1(mParam);
		}
		
		// catalogsLen is passed as 0. It only changes when the response carries entry caches.
		setCatalogsOld(mParam, indexCatalog, ind, mizeDomain, catalogsLen, rowIndex);
	}

    public void downloadCatalogs() {
        MZPDIManager mzPDIManager = PdiFactory.getMZPDIManager();
        MizeResponse<CatalogItem> mizeDomain = null;
        List<CatalogItem> catalogItemList = new ArrayList<>();

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            String postData = postCatalogRequest(getAllCatalogNameList());
            if(postData != null){
                Gson gson = new Gson();
                System.out.println("Catalog PostData...."+postData);
                mizeDomain = mzPDIManager.getCatalog(postData);

                // Only a response whose status is "SUCCESS" in any letter case is cached. Each
                // item is saved under its trimmed catalog name.
                if(mizeDomain != null && mizeDomain.getMeta() != null && mizeDomain.getMeta().getStatus() != null && mizeDomain.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    String json = gson.toJson(mizeDomain.getItems());
                    CatalogItem[] catalogList = gson.fromJson(json, CatalogItem[].class);
                    if(catalogList != null && catalogList.length > 0) {
                        for(int i = 0; i < catalogList.length; i++) {
                            MainActivity.getMainActivityInstance().saveCatalog(catalogList[i].getCatalogName().trim(), catalogList[i]);
                            catalogItemList.add(catalogList[i]);
                        }
                    }
                }
                // This also runs with an empty list when the request fails. In that case the
                // static maps keep whatever catalogs they already hold.
                setCatalogs(catalogItemList);
            }
        } else {
            // Offline, each name is read back from the cache, and names with nothing cached are
            // skipped.
            List<String> catalogNameList = getAllCatalogNameList();
            if(catalogNameList != null && catalogNameList.size() > 0) {
                for(int i = 0; i < catalogNameList.size(); i++) {
                    CatalogItem catalogItem = MainActivity.getMainActivityInstance().getCatalog(catalogNameList.get(i));
                    if(catalogItem != null) {
                        catalogItemList.add(catalogItem);
                    }
                }
            }
            setCatalogs(catalogItemList);
        }
    }

	/**
	 * This builds a one-name request that carries the locale saved in preferences. Any exception
	 * yields null, and callers then skip the request.
	 */
	private String postCatalogRequest(String name) {
		String postRequest = null;
		
		try {
			CatalogNamesArray CatalogNamesObj = new CatalogNamesArray();
			List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
			CatalogNames catalogName = new CatalogNames();
			
			Locale  locale = new Locale();
			locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
			CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);
			List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntlList.add(catalogEntryIntl);
			CatalogEntry entry = new CatalogEntry();
			entry.setCatalogEntryIntl(catalogEntryIntlList);
			List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
			catalogEntryList.add(entry);
			
			catalogName.setCatalogName(name.trim());
			catalogName.setCatalogEntry(catalogEntryList);
			catalogNames.add(catalogName);
			
			CatalogNamesObj.setCatalogNames(catalogNames);
			postRequest = new Gson().toJson(CatalogNamesObj);
			System.out.println("CatalogNamesArray post data : " + postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postRequest;
	}

    private String postCatalogRequest(List<String> catalogNameList) {
        String postRequest = null;

        try {
            CatalogNamesArray catalogNamesObj = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
            Locale  locale = new Locale();
            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(_context, "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(_context, "COUNTRY_CODE"));
            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
            catalogEntryIntlList.add(catalogEntryIntl);
            CatalogEntry entry = new CatalogEntry();
            entry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
            catalogEntryList.add(entry);
            if(catalogNameList != null && catalogNameList.size() > 0) {
                for(int i = 0; i < catalogNameList.size(); i++) {
                    CatalogNames catalogName = new CatalogNames();
                    catalogName.setCatalogName(catalogNameList.get(i).trim());
                    // Every name shares the same single locale entry list. A null or empty name
                    // list produces an empty catalogNames array.
                    catalogName.setCatalogEntry(catalogEntryList);
                    catalogNames.add(catalogName);
                }
            }
            catalogNamesObj.setCatalogNames(catalogNames);
            postRequest = new Gson().toJson(catalogNamesObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postRequest;
    }

	private void setCatalogsOld(String mParam, int indexCatalog, int ind,
			MizeResponse mizeDomain, int catalogsLen, int rowIndex) {
		// The status is matched case-sensitively, and getMeta() must be non-null. A failed or
		// missing response leaves only the blank "0" option and clears catalogEntryCache.
		if(mParam != null && mizeDomain != null && mizeDomain.getMeta().getStatus().equals("SUCCESS")){
			
			Gson gson = new Gson();
			String responseStr = gson.toJson(mizeDomain.getItems());
			Gson catalogGson = new Gson();
			CatalogItem[] catalogObject = catalogGson.fromJson(responseStr, CatalogItem[].class);
			
			// The first item must exist; only that item's entries are used.
			if(catalogObject[0].getCatalogEntryCaches() != null){
				catalogEntryCache = catalogObject[0].getCatalogEntryCaches();
				catalogsLen = catalogEntryCache.size();
			}
			// "0" maps to "" as a blank first option. spinnerArray is never cleared, so entries
			// from earlier calls stay, and a repeated entry code keeps the last name.
			spinnerArray.put("0","");
			for(int i=1; i<=catalogsLen;i++){
				spinnerArray.put(catalogEntryCache.get(i-1).getEntryCode(), catalogEntryCache.get(i-1).getEntryName());
			}
		} else {
			spinnerArray.put("0","");
			catalogEntryCache = null;
		}
	}

    private void setCatalogs(List<CatalogItem> catalogItems) {
        if(catalogItems != null && catalogItems.size() > 0) {
			for (int item = 0; item < catalogItems.size(); item++) {
				HashMap<String, String> spinnerValue = new HashMap<String, String>();
				spinnerValue.put("0", "");
				List<CatalogEntryCaches> catalogEntryCaches = catalogItems.get(item).getCatalogEntryCaches();
				// Each catalog gets a fresh map starting with the blank "0" option.
				// getCatalogEntryCaches() must be non-null here.
				for (int i = 1; i <= catalogEntryCaches.size(); i++) {
					spinnerValue.put(catalogEntryCaches.get(i - 1).getEntryCode(), catalogEntryCaches.get(i - 1).getEntryName());
				}
				// These static maps are shared by all form fragments. A catalog loaded again
				// replaces its previous entries.
				catalogs.put(catalogItems.get(item).getCatalogName(), spinnerValue);
				catalogEntrys.put(catalogItems.get(item).getCatalogName(), catalogEntryCaches);
			}
        }
    }
	public LinearLayout generateForm() {
		_widgets = new ArrayList<FormWidget>();
		_map = new HashMap<String, FormWidget>();
		
		try {
			getAppMessages();
			// In single-question mode, a field group at mFieldGroupIndex is built alone. Otherwise
			// every field is built.
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				if(_fieldData.size()> mFieldGroupIndex && _fieldData.get(mFieldGroupIndex).getType() != null && _fieldData.get(mFieldGroupIndex).getType().equals("fieldGroup")){
					FormWidget widget = getWidget(_context, _fieldData.get(mFieldGroupIndex), mFieldGroupIndex);
					if (widget != null){
						_widgets.add(widget);
						// All widgets are put under the same empty key, so _map ends up holding
						// only the last widget added.
						_map.put("", widget);
					}	
				}else{
					for (int j = 0; j < _fieldData.size(); j++){
						FormWidget widget = getWidget(_context, _fieldData.get(j), j);
						if (widget != null){
							_widgets.add(widget);
							_map.put("", widget);
						}	
					}
				}
			}else {
				// The field group navigation is hidden unless the form is in single-question mode.
				_fieldGroupsLayout.setVisibility(View.GONE);
				for (int j = 0; j < _fieldData.size(); j++){
					FormWidget widget = getWidget(_context, _fieldData.get(j), j);
					if (widget != null){
						_widgets.add(widget);
						_map.put("", widget);
					}	
				}
			
			}
		} catch (Exception e) {
			System.out.println("MakeMachine"+e.getMessage());
			
		}

		_container = new LinearLayout(_context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);
		
		_viewport = new ScrollView(_context);
		_viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		_layout = new LinearLayout(_context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(defaultLayoutParams);

		CardView cardView = new CardView(_context);

		// set the width and height of card view
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cardView.setLayoutParams(params);

		// set card view corner radius
		cardView.setRadius(9);

		// set the background color
		cardView.setCardBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.form_card_view_color));

		// set the card maximum elevation
		cardView.setMaxCardElevation(15);

		// set card view elevation
		cardView.setCardElevation(5);

		if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner() != null &&
				MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getOwnerAddress() != null){
			String atrAddress = CommonUtilities.getInstance().
					getEntityAddressAsString(MainActivity.getMainActivityInstance().getInspectionForm().
							getEquipmentOwner().getOwnerAddress());
			// The customer header appears only for the "hp" client, with a non-empty address,
			// inside InspectionFormActivity, and while the form definition fragment is visible.
			if(atrAddress != null && atrAddress.length()>0 &&
					FormDefinitionFragment.getInstance().isVisible() && ((Activity)_context) instanceof InspectionFormActivity &&
					Utils.getInstance().isAClient("hp")){
				View view = ((Activity)_context).getLayoutInflater().inflate(com.selvimex.pdi.R.layout.hp_customer_info_layout_in_forms,null);
				TextView text_insp_customer_name = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_customer_name);
				TextView text_insp_customer_info = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_customer_info);
				text_insp_customer_info.setTypeface(InspectionSpecs.getInstance().typeFace);
				TextView text_customer_name = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_customer_name);
				TextView text_customer_address = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_customer_address);
				TextView text_insp_status = (TextView) view.findViewById(com.selvimex.pdi.R.id.text_insp_status);

				// These static fields are rebound to whichever header was built last. Any later
				// progress update writes to that header.
				tv_progress_count = (TextView) view.findViewById(com.selvimex.pdi.R.id.tv_progress_count);
				progressBarCount = (ProgressBar) view.findViewById(com.selvimex.pdi.R.id.progressBar1);

				text_insp_customer_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This dialog cannot be cancelled by touch or back, so only OK closes it.
						// It is shown only while the activity is not finishing.
						final AlertDialog dialog = new AlertDialog.Builder(_context).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.setMessage(atrAddress.trim());
						dialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						if (dialog != null && !dialog.isShowing() && !((Activity) _context).isFinishing()){
							try {
								dialog.show();
								// The message view is looked up only after show(), because the
								// dialog builds its content while showing.
								TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
								messageView.setGravity(Gravity.CENTER);
								messageView.setTextColor(_context.getResources().getColor(com.selvimex.pdi.R.color.insp_new_fieldValue_text_color));
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}

				});
				if(FormLeftNavigationHelper.getInstance().sectionStatus != null && FormLeftNavigationHelper.getInstance().sectionStatus.getText() != null){
					// When edited, the left menu is rebuilt first, and the progress is read in
					// onUpdate once that rebuild reports back. Otherwise the current section
					// status is read straight away.
					if(ExpandableListFragment.isEdited){
						CountUpdateListener countUpdateListener = new CountUpdateListener() {
							@Override
							public void onUpdate() {
								String progressCunt = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
								final String [] counts = progressCunt.split("/");
								if(counts != null && counts.length>1){
									Handler progressBarHandler = new Handler();
									// The bar update is posted to this thread's looper, so it runs
									// after the current pass. The label below is set at once.
									progressBarHandler.post(new Runnable() {
										@Override
										public void run() {
											// A status text of "3/10" gives a maximum of 10 and
											// progress 3. A part that is not a number makes
											// parseInt throw inside this posted task.
											progressBarCount.setMax(Integer.parseInt(counts[1]));
											progressBarCount.setProgress(Integer.parseInt(counts[0]));
										}
									});

								}
								tv_progress_count.setText(progressCunt);
							}
						};
						FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionSpecs.getActivityInstance(),
								InspectionFormActivity.getInstance().findViewById(com.selvimex.pdi.R.id.content_frame_form).getRootView(),countUpdateListener);
					}else {
						String progressCunt = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
						final String [] counts = progressCunt.split("/");
						if(counts != null && counts.length>1){
							Handler progressBarHandler = new Handler();
							progressBarHandler.post(new Runnable() {
								@Override
								public void run() {
									progressBarCount.setMax(Integer.parseInt(counts[1]));
									progressBarCount.setProgress(Integer.parseInt(counts[0]));
								}
							});
						}
						tv_progress_count.setText(progressCunt);
					}
				}


				if(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName() != null){
					text_customer_name.setText(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName());
					text_insp_customer_name.setText(MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getName());
				}
				text_insp_status.setText("Scheduled");
				text_customer_address.setText(atrAddress.trim());
				// The header goes into _container before the ScrollView, so it stays fixed above
				// the scrolling fields.
				_container.addView(view);
			}
		}

		for (int i = 0; i < _widgets.size(); i++) {
			_layout.addView(_widgets.get(i).getView());
		}

		// A ScrollView takes a single child, so the card wraps the whole field layout.
		cardView.addView(_layout);
		_viewport.addView(cardView);
		_container.addView(_viewport);


		// The static flag lets the left menu load only on the first form built, until it is reset
		// elsewhere.
		if(!FormDefinitionFragment.isLeftMenuCalled && _context != null && _context instanceof InspectionFormActivity) {
			FormDefinitionFragment.isLeftMenuCalled = true;
			FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(),
					InspectionFormActivity.getInstance().frameView.getRootView(), null);
		}
		return _container;
	}


	public LinearLayout generateFailureForm() {
		_widgets = new ArrayList<FormWidget>();
		_map = new HashMap<String, FormWidget>();
		// The LinkedHashMap keeps fields in form order. A repeated field id replaces the widget
		// but keeps its first position.
		widgetsMap = new LinkedHashMap<Integer, FormWidget>();
	
		
		try {
		// _widgets stays empty here; the failure form is laid out from widgetsMap only.
		getAppMessages();
			
			_fieldGroupsLayout.setVisibility(View.GONE);
			
			for (int j = 0; j < _fieldData.size(); j++){
				FormWidget widget = getWidget(_context, _fieldData.get(j), j);
				if (widget != null){
                    widgetsMap.put(_fieldData.get(j).getId(),widget);
					_map.put("", widget);
				}
			} 
		} catch (Exception e) {
				System.out.println("MakeMachine"+e.getMessage());
		}
	
		
		_container = new LinearLayout(_context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);
		
		_viewport = new ScrollView(_context);
		_viewport.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout linearLayout = new LinearLayout(_context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(defaultLayoutParams);
		
		_layout = new LinearLayout(_context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(defaultLayoutParams);
		
		CardView cardView = new CardView(_context);
		
		// set the width and height of card view
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cardView.setLayoutParams(params);

		// set card view corner radius
		cardView.setRadius(9);

		// set the background color
		cardView.setCardBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.form_card_view_color));

		// set the card maximum elevation
		cardView.setMaxCardElevation(15);

		// set card view elevation
		cardView.setCardElevation(5);

        for(Map.Entry<Integer,FormWidget> entry : widgetsMap.entrySet()){
            // When getHeadingLayout returns a heading for a field id, it is placed directly above
            // that field's widget.
            View view = getHeadingLayout(entry.getKey());
            if(view != null){
                _layout.addView(view);
            }
            _layout.addView(entry.getValue().getView());
        }
        cardView.addView(_layout);

		// The card sits inside an extra vertical layout, which becomes the ScrollView's single
		// child.
		linearLayout.addView(cardView);
		_viewport.addView(linearLayout);
		_container.addView(_viewport);
		return _container;
	}

    // Builds a header with the section group and section names of the given field, or null if the field is not found.
    private View getHeadingLayout(int fieldID){
        LinearLayout headLayout= new LinearLayout(_context);
        String sectionGroupName = null;
        String sectionName=null;
        int grpIndex = -1;
        int secIndex = -1;

        // This call is outside the try, so a null _form throws out of the method instead of
        // returning null.
        List<SectionGroup> sectionGroups = _form.getSectionGroups();
        try {
        if (sectionGroups != null && sectionGroups.size() > 0) {
            // The label breaks out of all three loops, so the first field with this id wins,
            // searching groups in order and then sections in order.
            outerloop:
            for (int grp = 0; grp < sectionGroups.size(); grp++) {
                List<Section> sections = sectionGroups.get(grp).getSections();
                for (int sec = 0; sec < sections.size(); sec++) {
                    List<Field> fields = sections.get(sec).getFields();
                    for (int fld = 0; fld < fields.size(); fld++) {
                        if (fields.get(fld).getId() == fieldID) {
                            grpIndex = grp;
                            secIndex = sec;
                            break outerloop;
                        }
                    }
                }
            }

        }
        // The indices are always set together; -1 means the field was not found.
        if(grpIndex !=-1 && secIndex !=-1){
            // Only the first localized label entry is used. A null label or an empty intl list
            // throws, and the catch below turns that into a null return.
            sectionGroupName = (sectionGroups.get(grpIndex).getLabel().getIntl().get(0)).getName();
            sectionName = (sectionGroups.get(grpIndex).getSections().get(secIndex).getLabel().getIntl().get(0)).getName();

            headLayout.setOrientation(LinearLayout.VERTICAL);
            headLayout.setLayoutParams(FormFragment.defaultLayoutParams);
            headLayout.setBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.lightgrey));
            // Both text views share this params object.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView sectionGrpView=new TextView(_context);
            sectionGrpView.setMaxLines(2);
            sectionGrpView.setEllipsize(TextUtils.TruncateAt.END);
            sectionGrpView.setLayoutParams(layoutParams);
            sectionGrpView.setPadding(20, 5, 0, 0);
            sectionGrpView.setText(sectionGroupName);

            TextView sectionView=new TextView(_context);
            sectionView.setLayoutParams(layoutParams);
            sectionView.setMaxLines(2);
            sectionView.setEllipsize(TextUtils.TruncateAt.END);
            sectionView.setPadding(20, 5, 0, 5);

            sectionView.setText(sectionName);

            headLayout.addView(sectionGrpView);
            headLayout.addView(sectionView);
        }
        else{
            return null;
        }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return headLayout;

    }
    /**
     * Fills appMesagesMap from the main activity's validation response. Error messages take
     * precedence: when any are present they become the map, and general app messages are ignored.
     * With no validation response, the map keeps its previous value.
     */
    private void getAppMessages(){
        if(MainActivity.getMainActivityInstance().getValidationResponse()!=null) {
            if(MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages()!=null && MainActivity.getMainActivityInstance
                    ().getValidationResponse().getAppErrorMessages().size()>0 ){
                    appMesagesMap =  MainActivity.getMainActivityInstance
                            ().getValidationResponse().getAppErrorMessages();

            }else if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages()!=null && MainActivity
                    .getMainActivityInstance().getValidationResponse().getAppMessages().size()>0){
                // A key containing "-" is reduced to its last segment, so "3-7-serial" becomes
                // "serial". Later messages with the same key overwrite earlier ones. Entries are
                // added to any existing map rather than to a fresh one.
                for(int i=0;i<MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size();i++){
                    String fieldKey = MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey();
                    if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey()!=null){
                        if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey().contains("-")){
                            String[] strKeys = MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey().split("-");
                            fieldKey =strKeys[strKeys.length-1];
                        }
                    }
                    if(appMesagesMap==null){
                        appMesagesMap = new HashMap<>();
                    }
                    // The concatenation turns a null key into the string "null".
                    appMesagesMap.put(fieldKey + "", MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getShortDesc());
                }
            }else{
                // Neither list has entries, so widgets get an empty, non-null map.
                appMesagesMap = new HashMap<String,String>();
            }
        }
    }
    /**
     * Passed to toggling widgets so their changes are applied through this fragment's _map.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget source) {
            updateToggles(source);
        }
    }

    /**
     * Shows every widget named in source's toggled-on list, then hides those in its toggled-off
     * list. The "on" list runs first and its widgets are excluded from hiding, so a name in both
     * lists ends up visible. Both lists must be non-null.
     */
    protected void updateToggles(FormWidget source) {
        ArrayList<String> toggles;
        ArrayList<FormWidget> ignore = new ArrayList<FormWidget>();

        toggles = source.getToggledOn();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget widget = _map.get(name);
                ignore.add(widget);
                widget.setVisibility(View.VISIBLE);
            }
        }

        toggles = source.getToggledOff();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget widget = _map.get(name);
                if (!ignore.contains(widget)) {
                    widget.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates the widget for one field by its type, passing getAllFields() as the field list.
     * Returns null for unknown types and for the null branches below, so callers must check for
     * null. A null type is defaulted to "text" on the field itself, and that change persists.
     */
    protected FormWidget getWidget(Context context, Field field, int index) {
        FormWidget widget = null;
        if(field.getType()==null){
            field.setType("text");
        }
        switch (field.getType()) {
            case "catalog": {
                JSONObject options = new JSONObject();
                HashMap<String, String> items = catalogs.get(getGroupName(field));
                if (items == null) {
                    items = new HashMap<>();
                }
                for (int i = 0; i < items.size(); i++) {
                    try {
                        options.put("" + i, items.get(Integer.valueOf(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field), items, getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(field)));
                spinner.setToggleHandler(new FormWidgetToggleHandler());
                widget = spinner;
                break;
            }

            case "instruction":
                widget = new FormTextView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "document":
                widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                break;

            case "text":
                widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "currency":
                widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "date":
                widget = new FormDate(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "url":
                widget = new FormUrlView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "textarea":
                widget = new FormTextArea(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap,field.getSkiprules());
                checkBox.setToggleHandler(new FormWidgetToggleHandler());
                widget = checkBox;
                break;

            case "radioGroup":
                FormRadioGroup radioGroup = new FormRadioGroup(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                widget = radioGroup;
                break;

            case "radio":
                FormRadio radio = new FormRadio(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radio.setToggleHandler(new FormWidgetToggleHandler());
                widget = radio;
                break;

            case "attachment":
                widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                break;

            case "numeric":
                widget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "decimal":
                widget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "rowtitle":
                widget = new RowTitleView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "fieldGroup":
                // A nested group is built only when the form has top-level fields and adding is
                // enabled for this field; otherwise a generated group is used.
                if(_form!=null && _form.getFields()!=null && _form.getFields().size()>0 && isFieldGroupAddEnabled(field.getAttrs
                        (),field.getType())){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,_inspFormStatus);
                }else{
                    widget = generateFieldGroup("fieldGroup", context, field, index);
                }

                break;
            case "sectiongroup":

                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);

                break;
            case "template":
                // A template becomes a group only when its value is neither empty nor "undefined"
                // and it has at least one instance.
                if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined") && (field.getInstance() != null && field.getInstance().size() > 0)) {
                    // For the Hp client, these three template values use the Hp-specific group
                    // builder.
                    if (Utils.getInstance().isAClient("Hp") && (field.getValue() != null && (field.getValue().equalsIgnoreCase("seEnvironmental") || field.getValue().equalsIgnoreCase("seVibrationMeter") || field.getValue().equalsIgnoreCase("seNoiseMeter")))) {
                        widget = generateTemplateFieldGroupHP("fieldGroup", context, field, index);
                    } else {
                        widget = generateTemplateFieldGroup("fieldGroup", context, field, index);
                    }
                }else{
                    // Without a usable value, the Hp client gets no widget and other clients get a
                    // plain text field.
                    if(Utils.getInstance().isAClient("Hp")){
                        widget=null;
                    }else {
                        widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                    }
                }

                break;
            case "header":
                // Headers and footers are only rendered when no table type is set.
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "footer":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "section":
                if(isDynamicEnabled(field.getAttrs())){
                    // Requires existing instances and a non-empty equipment list on the current
                    // inspection form.
                    if(field.getInstance()!=null && field.getInstance().size()>0 && MainActivity.getMainActivityInstance().getInspectionForm()!=null &&
                            MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!=null &&
                            MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size()>0){
                            // Adds one section instance for each equipment not yet covered,
                            // starting at the current instance count. For example, 2 instances and
                            // 5 equipments add sections for the equipments at indexes 2, 3 and 4.
                            // This runs before the nested group is built.
                            for(int instCount=field.getInstance().size();instCount<MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();instCount++){
                                addSectionField(_form, field, MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(instCount).getEquipmentSerial());
                            }
                    }
                }
                widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "signature":
                widget = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias(),4);
                break;
            case "lookup":
                widget = new FormLookupSearch(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "table":
                widget = new FormTableView(getAllFields(), _form, context, field, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "row":
                widget = generateFieldGroup("fieldGroup", context, field, index);
                break;
            case "rating":
                widget = new FormRating(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
            case "graph" :
                widget = new FormGraph(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
		}
        return widget;
    }

    /**
     * Same type mapping as the other overload, but most widgets get the supplied _fieldData list,
     * which shadows the field of the same name. Container types (fieldGroup, sectiongroup,
     * template, section, header, footer and table) still use getAllFields(). Other differences:
     * template needs no instances and has no client-specific group, section adds no dynamic
     * instances, and row uses generateRowFields.
     */
    protected FormWidget getWidget(Context context, Field field, int index, boolean isColumnType,List<Field> _fieldData) {
        FormWidget widget = null;
        if(field.getType()==null){
            field.setType("text");
        }
        switch (field.getType()) {
            case "catalog": {
                JSONObject options = new JSONObject();
                HashMap<String, String> items = catalogs.get(getGroupName(field));
                if (items == null) {
                    items = new HashMap<>();
                }
                for (int i = 0; i < items.size(); i++) {
                    try {
                        options.put("" + i, items.get(Integer.valueOf(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FormSpinner spinner = new FormSpinner(_fieldData, _form, context, getTitle(field), items, getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(field)));
                spinner.setToggleHandler(new FormWidgetToggleHandler());
                widget = spinner;
                break;
            }
            case "instruction":
                widget = new FormTextView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "document":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                break;
            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "currency":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "url":
                widget = new FormUrlView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap,field.getSkiprules());
                checkBox.setToggleHandler(new FormWidgetToggleHandler());
                widget = checkBox;
                break;
            case "radioGroup":
                FormRadioGroup radioGroup = new FormRadioGroup(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                widget = radioGroup;
                break;
            case "radio":
                FormRadio radio = new FormRadio(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radio.setToggleHandler(new FormWidgetToggleHandler());
                widget = radio;
                break;
            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                break;
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "rowtitle":
                widget = new RowTitleView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "fieldGroup":
                if(_form!=null && _form.getFields()!=null && _form.getFields().size()>0 && isFieldGroupAddEnabled(field.getAttrs
                        (),field.getType())){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,_inspFormStatus);
                }else{
                    widget = generateFieldGroup("fieldGroup", context, field, index);
                }

                break;
            case "sectiongroup":

                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);

                break;
            case "template":
                // Unlike the other overload, instances are not required here.
                if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    if(Utils.getInstance().isAClient("Hp")){
                        widget=null;
                    }else {
                        widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                    }
                }

                break;
            case "section":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "header":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "footer":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "signature":
                widget = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias(),4);
                break;
            case "lookup":
                widget = new FormLookupSearch(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "table":
                widget = new FormTableView(getAllFields(), _form, context, field, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "row":
                // Rows here use generateRowFields rather than generateFieldGroup.
                widget = generateRowFields("fieldGroup", context, field, index);
                break;
            case "rating":
                widget = new FormRating(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
            case "graph" :
                widget = new FormGraph(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
        }
        return widget;
    }

    /**
     * Generate a field group.
     */
    private FormWidget generateFieldGroup(String tableType, Context context, Field field, int index) {
        // Builds the widgets for one field group. Which children are rendered depends on the
        // static _tableType and position.
        FormFieldGroup formFieldGroup = null;

        if (field.getFieldList().size() > 0) {
            int fieldCount = 0;
            int totalFieldCount = field.getFieldList().size();

            // In dataTable mode every child of a row is rendered, and position is ignored. In any
            // other mode, including a non-null table type other than dataTable, a row is cut into
            // pages of getTotalFieldsInRow fields each.
            if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getFieldList() != null) {
                        totalFieldCount = field.getFieldList().size();
                        if (totalFieldCount != -1 && totalFieldCount > 0) {
                            fieldCount = 0;
                            totalFieldCount = totalFieldCount;
							System.out.println("ViewPagerIndex position : "+ position);
                        }
                    }
                }
            }else {
                // Get the number of fields of the row, and create a group for the fields found for that row,
                // then, just display the number of fields of the row type.
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    int fieldsInRow = getTotalFieldsInRow(field.getAlias());
                    if (fieldsInRow != -1) {
                        // Paging by page index: with 3 fields per row and position 2, fieldCount
                        // is 6 and totalFieldCount is 9, so only children 6 to 8 are rendered.
                        // When the row size is -1, the whole child list is used.
                        fieldCount = fieldsInRow * FormFragment.position;
                        totalFieldCount = fieldCount + fieldsInRow;
						System.out.println("ViewPagerIndex position : "+ position);
                    }
                }
            }

            // A group is made up of different widgets
            _fieldGroupWidgets = new ArrayList<FormWidget>();

            // Iterate over every field of the field group and create the proper widget depending on the type
            for (int i = fieldCount; i < totalFieldCount; i++) {
				// The paged range can run past the end of the child list, for example on the last
				// page or when the row size exceeds the list. Indices beyond the list are skipped,
				// so a short page just gets fewer widgets.
				if (field.getFieldList()!=null&&field.getFieldList().size()>i) {
					// A switch on a null String throws NullPointerException. A missing type
					// therefore defaults to "text", and this writes into the model field, so later
					// passes see "text" too.
					if (field.getFieldList().get(i).getType()==null) {
						field.getFieldList().get(i).setType("text");
					}
                    FormWidget widget = null;
                    // A type not listed here produces no widget, and that index is silently
                    // skipped.
                    switch (field.getFieldList().get(i).getType()) {
                        case "text": {
                            widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "numeric": {
                            widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "decimal": {
                            widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "attachment": {
                            widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "radio": {
                            FormRadio formRadio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            // The handler lets a change in this radio reach updateToggles on this
                            // fragment.
                            formRadio.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formRadio;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "radioGroup": {
                            FormRadioGroup formRadioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formRadioGroup;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "section": {
                            widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

						case "sectiongroup": {
							widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
							_fieldGroupWidgets.add(widget);
						}
						break;

						case "header": {
							// Headers and footers are built only when no table type is set at all.
							// Any non-null _tableType drops them, even outside dataTable mode.
							if (_tableType == null) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							}
						}
						break;

						case "footer": {
							if (_tableType == null) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							}
						}
						break;

                        //FormCheckBox
                        case "checkbox": {
                            // The checkbox is built through the main activity instance, so that
                            // instance must exist when the group is built.
                            FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getFieldList().get(i), tableType, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formCheckBox;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "url": {
                            widget = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "instruction":{
                            widget = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "textarea": {
                            widget = new FormTextArea(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "column": {
                            // A column renders only its first child, but getWidget receives the
                            // whole child list. A column with no children adds no widget.
                            if (field.getFieldList().get(i).getFieldList() != null) {
								if (field.getFieldList().get(i).getFieldList() != null && field.getFieldList().get(i).getFieldList().size() > 0) {
									widget = getWidget(context, field.getFieldList().get(i).getFieldList().get(0), index, true, field.getFieldList().get(i).getFieldList());
									_fieldGroupWidgets.add(widget);
								}
                            }
                        }
                        break;

                        //FormCatalog
                        case "catalog": {
                            JSONObject options = new JSONObject();
                            Field catalogField = field.getFieldList().get(i);
							HashMap<String, String> catalogMap = null;
							if (catalogs!=null&&catalogs.get(catalogField.getId())!=null) {
								catalogMap = catalogs.get(catalogField.getId());
							}else{
								catalogMap = new HashMap<String, String>();
							}
                            String strName = getGroupName(catalogField);
                            catalogMap = catalogs.get(strName);
                            if (catalogMap != null) {
                                for (int j = 0; j < catalogMap.size(); j++) {
                                    try {
                                        options.put("" + j, catalogMap.get(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // With no catalog under the group name, the spinner gets a map
                                // with one empty entry instead of an empty map.
                                catalogMap = new HashMap<String, String>();
                                catalogMap.put("", "");
                            }
                            // Catalog entries are looked up by group name, the same key as
                            // catalogMap above. The value is null when nothing is cached under
                            // that name.
                            FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), catalogMap, getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(catalogField)));
                            formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formSpinner;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "rowtitle": {
                            widget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "lookup": {
                            widget = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "currency": {
                            widget = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "date": {
                            widget = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        //FormDocument
                        case "document": {
                            widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "signature": {
                            widget = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), field.getFieldList().get(i).getId(), field.getFieldList().get(i).getAlias(), 4);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        //FormNestedFieldGroup
                        case "fieldGroup": {
                            // The loop index i is passed where section cases pass the child's id.
                            widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "template": {
                            // A template with a real value, meaning not null, not empty and not
                            // "undefined" in any case, becomes a nested group. Otherwise it falls
                            // back to a plain text input, except when isAClient("Hp") is true, in
                            // which case no widget is added.
                            if (field.getFieldList().get(i).getValue()!=null&&!field.getFieldList().get(i).getValue().isEmpty() && !field.getFieldList().get(i).getValue().equalsIgnoreCase("undefined")) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							} else {
								if (!Utils.getInstance().isAClient("Hp")) {
									widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
									_fieldGroupWidgets.add(widget);
								}
							}
                        }
                        break;

                        case "rating": {
                            widget = new FormRating(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getAttrs());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "graph": {
                            widget = new FormGraph(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getAttrs());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;
                    }
                }
            }
			// Add the field to the group
			if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null) {
				// index must be a valid position in _fieldData, or get throws. The group title is
				// the first localized label name, or an empty title when none is available.
				formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
			} else {
				formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(index), "", context, _fieldGroupWidgets, index);
			}

        }

        // Null when the field has no children. Otherwise a group, which may hold no widgets if
        // every child was skipped.
        return formFieldGroup;
    }

    /**
     * Builds the widgets for the child fields of a row or field group and wraps them in a field group.
     * In a non data table row only the fields of the current pager position are built.
     */
    private FormWidget generateRowFields(String fieldType, Context context, Field field, int fieldIndex) {
        // Stays null, and is returned as null, when the field has no children.
        FormFieldGroup formFieldGroup = null;
        int fieldGroupStart = 0;
        // The default range covers every child. It holds for data tables and for rows whose
        // per-page count is -1.
        int fieldGroupEnd = field.getFieldList().size();
        if (field.getFieldList().size() > 0) {
            // In a data table every child of a row is built and position is ignored.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getFieldList() != null) {
                        int totalFieldCountRow = field.getFieldList().size();
                        if (totalFieldCountRow != -1) {
                            if (totalFieldCountRow > 0) {
                                fieldGroupStart = 0;
                                fieldGroupEnd = totalFieldCountRow;
                                System.out.println("ViewPagerIndex position : " + position);
                            }
                        }
                    }
                }
            } else {
                // Paging for non data tables. With 3 fields per row and position 2, children 6, 7
                // and 8 are built (start 6, end 9).
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    int totalFieldCount = getTotalFieldsInRow(field.getAlias());
                    if (totalFieldCount != -1) {
                        fieldGroupStart = totalFieldCount * position;
                        fieldGroupEnd = fieldGroupStart + totalFieldCount;
                        System.out.println("ViewPagerIndex position : " + position);
                    }
                }
            }
            // This list, not a return value, carries the child widgets into the field group built
            // at the end.
            _fieldGroupWidgets = new ArrayList<>();
            for (int groupFieldIndex = fieldGroupStart; groupFieldIndex < fieldGroupEnd; groupFieldIndex++) {
                // Stops at the real list size, so a last page with fewer children than the
                // per-page count builds only the children that exist.
                if (field.getFieldList() != null && field.getFieldList().size() > groupFieldIndex) {
                    // A switch on a null String throws NullPointerException. Untyped children are
                    // therefore set to "text" first. The model field itself is changed, so later
                    // builds also see "text".
                    if (field.getFieldList().get(groupFieldIndex).getType() == null) {
                        field.getFieldList().get(groupFieldIndex).setType("text");
                    }
                    // Matching is case-sensitive. A type not listed here adds no widget and does
                    // not fail.
                    switch (field.getFieldList().get(groupFieldIndex).getType()) {

                        case "template":
                            // A template with a real value, not "undefined", becomes a nested
                            // group. Otherwise it falls back to a plain text field, except for the
                            // "Hp" client, which gets no widget.
                            if (field.getFieldList().get(groupFieldIndex).getValue() != null && !field.getFieldList().get(groupFieldIndex).getValue().isEmpty() && !field.getFieldList().get(groupFieldIndex).getValue().equalsIgnoreCase("undefined")) {
                                FormNestedFieldGroup nestedFields = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), groupFieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(nestedFields);
                            } else {
                                if (!Utils.getInstance().isAClient("Hp")) {
                                    FormEditText fet = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                                    _fieldGroupWidgets.add(fet);
                                }
                            }
                            break;

                        case "rowtitle":
                            RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(rowTitleView);
                            break;

                        case "fieldGroup":
                            FormNestedFieldGroup nestedFields = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), groupFieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(nestedFields);
                            break;

                        case "radio":
                            // Unlike most cases, this gets _fieldData rather than getAllFields().
                            FormRadio frmRadio = new FormRadio(field.getFieldList().get(groupFieldIndex), _fieldData, _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmRadio.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmRadio);
                            break;

                        case "radioGroup":
                            FormRadioGroup frmRadioGroup = new FormRadioGroup(field.getFieldList().get(groupFieldIndex), getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmRadioGroup);
                            break;


                        case "checkbox":
                            FormCheckBox frmCheckbox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getFieldList().get(groupFieldIndex), fieldType, getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmCheckbox.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmCheckbox);
                            break;
                        case "text":
                            FormEditText fet = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(fet);
                            break;
                        case "textarea":
                            FormEditText fetTextarea = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(fetTextarea);
                            break;

                        case "currency":
                            // Uses _fieldData and the child's own skip rules, where the
                            // neighbouring cases pass the row's skip rules.
                            FormEditText fetCurr = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules());
                            _fieldGroupWidgets.add(fetCurr);
                            break;

                        case "catalog":
                            JSONObject arr = new JSONObject();
                            Field tmpField = field.getFieldList().get(groupFieldIndex);
                            HashMap<String, String> mapDropdownValues = FormFragment.catalogs.get(tmpField.getId());
                            if (mapDropdownValues == null) {
                                mapDropdownValues = new HashMap<String, String>();
                            }
                            // The map found by group name is the one the spinner receives. The
                            // lookup by id above does not decide the result.
                            mapDropdownValues = catalogs.get(getGroupName(tmpField));
                            if (mapDropdownValues != null) {
                                for (int indx = 0; indx < mapDropdownValues.size(); indx++) {
                                    try {
                                        arr.put("" + indx, mapDropdownValues.get(indx));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A missing catalog still yields one empty key/value pair, so the
                                // spinner never receives null values. The matching catalogEntrys
                                // entry may still be null.
                                mapDropdownValues = new HashMap<String, String>();
                                mapDropdownValues.put("", "");
                            }
                            FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), mapDropdownValues, getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),catalogEntrys.get(getGroupName(tmpField)));

                            spinner.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(spinner);
                            break;

                        case "url":
                            FormUrlView urlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(urlView);
                            break;

                        case "document":
                            FormAttachmentsView formAttachmentView = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(formAttachmentView);
                            break;

                        case "instruction":
                            FormTextView frmTextView = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(frmTextView);
                            break;

                        case "attachment":
                            FormAttachmentsView formAttachmentViews = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                            _fieldGroupWidgets.add(formAttachmentViews);
                            break;

                        case "lookup":
                            FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formLookupSearch);
                            break;
                        case "decimal":
                            FormNumeric decimal = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(decimal);
                            break;
                        case "numeric":
                            FormNumeric formNumeric = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formNumeric);
                            break;
                        case "date":
                            FormDate formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formDate);
                            break;
                        case "column":
                            if (field.getFieldList().get(groupFieldIndex).getFieldList() != null && field.getFieldList().get(groupFieldIndex).getFieldList().size() > 0) {
                                // Only the first child of a column is passed as the leading field.
                                // The whole child list goes with it, and fieldIndex is the row's
                                // index, not the child's.
                                FormWidget widget = getWidget(context, field.getFieldList().get(groupFieldIndex).getFieldList().get(0), fieldIndex, true, field.getFieldList().get(groupFieldIndex).getFieldList());
                                _fieldGroupWidgets.add(widget);
                            }
                            break;
                        case "signature":
                            // Passes the child's raw id, not getId(...) as the other cases do.
                            FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getId(), field.getFieldList().get(groupFieldIndex).getAlias(), 4);
                            _fieldGroupWidgets.add(formSignatureViewInsp);
                            break;
                        case "graph":
                            FormGraph formGraph = new FormGraph(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getAttrs());
                            _fieldGroupWidgets.add(formGraph);
                            break;
                        case "rating":
                            FormRating formRating = new FormRating(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getAttrs());
                            _fieldGroupWidgets.add(formRating);
                            break;
                        case "section":
                            // Section-like groups take their id in the argument where template and
                            // fieldGroup pass the child index.
                            FormNestedFieldGroup sections = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(sections);
                            break;
                        case "header":
                            // Headers appear only when no table type is set at all.
                            if (_tableType == null) {
                                FormNestedFieldGroup sectionHeader = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(sectionHeader);
                            }
                            break;
                        case "footer":
                            if (_tableType == null) {
                                FormNestedFieldGroup sectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(sectionFooter);
                            }
                            break;
                        case "sectiongroup":
                            FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(sectionGroup);
                            break;
                    }
                }
            }
            // The group title comes from the first localized label name. When there are no
            // localized names the title is empty. fieldIndex must be a valid index into
            // _fieldData, because the group is tied to that field.
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null)
                formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(fieldIndex), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, fieldIndex);
            else
                formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(fieldIndex), "", context, _fieldGroupWidgets, fieldIndex);
        }
        return formFieldGroup;
    }

    /**
     * Builds one widget per instance of the given field group (only the slice for the
     * current row page when the group is a row) and wraps them in a field group widget.
     */
    private FormWidget generateTemplateFieldGroup(String context1, Context context, Field field, int index) {
        FormFieldGroup _fieldGroupTemplateWidget = null;

        // An empty instance list builds nothing and the method returns null.
        if (field.getInstance().size() > 0) {

            int startIndex = 0;
            int totalFields = field.getInstance().size();
            int endIndex = totalFields;

            // In a data table the row is never paged: the range stays 0 to the full instance
            // count, and position is only printed.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getInstance() != null) {
                        totalFields = field.getInstance().size();
                        if (totalFields != -1 && totalFields > 0) {
                            int fieldsPerRow = totalFields;
                            endIndex = fieldsPerRow;
                            System.out.println("ViewPagerIndex position : " + position);
                        }
                    }
                }
            } else if (field.getType().trim().equalsIgnoreCase("row")) {
                totalFields = getTotalFieldsInRow(field.getAlias());
                // A result of -1 keeps the defaults, so every instance of the row is built at
                // once.
                if (totalFields != -1) {
                    int fieldsPerRow = totalFields;
                    // Outside a data table a row shows one page: the slice starts at fieldsPerRow
                    // * position. With 4 fields per row and position 2 this is instances 8 to 11,
                    // so the instance list must hold at least startIndex + fieldsPerRow entries or
                    // get(i) throws.
                    startIndex = fieldsPerRow * position;
                    endIndex = startIndex + fieldsPerRow;
                    System.out.println("ViewPagerIndex position : " + position);
                }
            }
            // The list is replaced on every call, so the one handed to getFormFieldGroup holds
            // only this group's widgets.
            _fieldGroupWidgets = new ArrayList<FormWidget>();
            for (int i = startIndex; i < endIndex; i++) {
                FormWidget widget = null;

                // A switch on a null String throws NullPointerException, so a missing type is
                // written back into the model as "text" before the switch.
                if (field.getInstance().get(i).getType() == null) {
                    field.getInstance().get(i).setType("text");
                }
                // Types not listed here produce no widget, so the group simply has fewer children
                // than instances.
                switch (field.getInstance().get(i).getType()) {
                    case "text":
                        // Skip rules come from the enclosing group field for most input types.
                        // Section, currency, table and the nested group types take them from the
                        // instance.
                        FormWidget wigtext = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(wigtext);
                        break;

                    case "section":
                        FormWidget widget1 = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(widget1);
                        break;

                    case "currency":
                        FormEditText fcur = new FormEditText(_fieldData, _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules());
                        _fieldGroupWidgets.add(fcur);
                        break;
                    case "rowtitle":
                        FormWidget ftxt1 = new RowTitleView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(ftxt1);
                        break;
                    case "rating":
                        FormWidget rateWidget = new FormRating(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(rateWidget);
                        break;
                    case "instruction":
                        FormWidget ftxt = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(ftxt);
                        break;
                    case "url":
                        FormWidget furl = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(furl);
                        break;
                    case "graph":
                        widget = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "numeric":
                        // Numeric and decimal both map to FormNumeric with the same arguments.
                        FormWidget fnum = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fnum);
                        break;
                    case "decimal":
                        FormWidget fdecimal = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fdecimal);
                        break;
                    case "signature":
                        FormWidget ftxt2 = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field.getInstance().get(i)), field.getInstance().get(i).getId(), field.getInstance().get(i).getAlias(), 4);
                        _fieldGroupWidgets.add(ftxt2);
                        break;
                    case "textarea":
                        FormEditText fedit = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fedit);
                        break;
                    case "table":
                        FormTableView table = new FormTableView(_fieldData, _form, context, field.getInstance().get(i), getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(table);
                        break;

                    case "checkbox":
                        // The checkbox is built through the running MainActivity, which must
                        // already exist when the group is generated.
                        FormCheckBox fcheckbox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(i), context1, getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        fcheckbox.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(fcheckbox);
                        break;

                    case "radio":
                        FormRadio radio = new FormRadio(field.getInstance().get(i), _fieldData, _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        radio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "radioGroup":
                        FormRadioGroup frGroup = new FormRadioGroup(field.getInstance().get(i), getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        frGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(frGroup);
                        break;
                    case "header":
                        // Headers are only built when _tableType is null. Any table type, even an
                        // empty string, leaves them out.
                        if (_tableType == null) {
                            FormWidget widgetH = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widgetH);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget widgetF = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widgetF);
                        }
                        break;
                    case "date":
                        FormWidget fdate = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fdate);
                        break;
                    case "document":
                        FormWidget ftxt3 = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                        _fieldGroupWidgets.add(ftxt3);
                        break;
                    case "sectiongroup":
                        FormWidget fgroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(fgroup);
                        break;

                    case "catalog":


                        JSONObject items = new JSONObject();
                        Field subField = field.getInstance().get(i);
                        HashMap<String, String> itemNames = null;
                        if (catalogs != null && catalogs.get(subField.getId()) != null) {
                            itemNames = catalogs.get(subField.getId());
                        } else itemNames = new HashMap<>();

                        itemNames = catalogs.get(getGroupName(subField));
                        if (itemNames != null) {
                            for (int j = 0; j < itemNames.size(); j++) {

                                try {
                                    items.put(j + "", itemNames.get(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            itemNames = new HashMap<>();
                            itemNames.put("", "");
                        }

                        // catalogEntrys has no entry for an unknown group, so the spinner may
                        // receive null entries.
                        final FormSpinner fspinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), itemNames,
                                getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(subField)));
                        fspinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(fspinner);
                        break;

                    case "lookup":


                        FormWidget flookup = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(flookup);
                        break;


                    case "fieldGroup":
                        // fieldGroup and template pass the loop index i where section, header and
                        // footer pass the instance id.
                        FormWidget fieldgroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
                                getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap,
                                field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(fieldgroup);
                        break;
                    case "template":
                        // A template reads the value of the enclosing group field, not the
                        // instance. Only a non-empty value other than "undefined" makes it a
                        // nested group.
                        if ((field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined"))) {
                            FormWidget fieldgroup_template = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
                                    getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap,
                                    field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(fieldgroup_template);
                        } else {
                            // Without a usable template value a plain text box is shown, except
                            // for the "Hp" client, where no widget is added.
                            if (!Utils.getInstance().isAClient("Hp")) {
                                FormWidget wigtext2 = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                                _fieldGroupWidgets.add(wigtext2);
                            }
                        }
                        break;
                    case "attachment":
                        FormWidget fattachment = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(fattachment);
                        break;

                    case "column":

                        if (field.getInstance().get(i).getFieldList() != null && field.getInstance().get(i).getFieldList().size() > 0) {
                            // A column becomes the widget for the first field in its list, built
                            // by getWidget with the whole list. An empty or null list adds
                            // nothing.
                            FormWidget column = getWidget(context, field.getInstance().get(i).getFieldList().get(0), index, true, field.getInstance().get(i).getFieldList());
                            _fieldGroupWidgets.add(column);
                        }
                        break;
                }
            }

            // The caption comes from the first intl entry, so a non-null intl list must have at
            // least one entry. Template groups always get an empty caption.
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {

                // index must be a valid position in _fieldData, because its entry is passed as the
                // group's field.
                _fieldGroupTemplateWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
            } else {
                _fieldGroupTemplateWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
            }
        }
        return _fieldGroupTemplateWidget;
    }

    /* if the field is of type 'template' the method below is called to render the field information */
    private FormWidget generateTemplateFieldGroupHP(String _parentAlias, Context c, Field _field_data, int _index) {
        // Returns null when the field has no instances; otherwise returns a group holding the
        // widgets built here. _field_data and its instance list must be non-null, because size()
        // is read before any other check.
        FormFieldGroup fieldGroup = null;

        if (_field_data.getInstance().size() > 0) {
            int j = 0;
            int n = 0;
            // Inside a data table, every row starts at instance index 0 regardless of page
            // position.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (_field_data.getType().trim().equalsIgnoreCase("row") && _field_data.getInstance() != null) {
                    int mSize = _field_data.getInstance().size();
                    if (mSize != -1 && mSize > 0) {
                        j = 0;
                        System.out.println("ViewPagerIndex position : " + FormFragment.position);
                    }
                }
            } else {
                // Outside a table, rows are sliced by page. With 3 fields per row and position 2,
                // the start index is 3 * 2 = 6. A size of -1 leaves the start at 0.
                if (_field_data.getType().trim().equalsIgnoreCase("row")) {
                    int mSize = getTotalFieldsInRow(_field_data.getAlias());
                    if (mSize != -1) {
                        j = mSize * FormFragment.position;
                        int rowEnd = j + mSize;
                        System.out.println("ViewPagerIndex position : " + FormFragment.position);
                    }
                }
            }

            // Replaced on every call, so this field only ever holds the widget list of the most
            // recent group.
            _fieldGroupWidgets = new ArrayList<>();


            // These named values build a fixed layout from instance positions instead of from
            // field types. Each list must be long enough for every index used below, or get()
            // throws IndexOutOfBoundsException.
            if (_field_data != null && _field_data.getValue() != null) {
                if (_field_data.getValue().equalsIgnoreCase("seEnvironmental")) {

                    // The row fields of the first instance need at least six entries, since index
                    // 5 becomes the edit text.
                    List<Field> _fieldDataTabel = getTableRowFields(_field_data.getInstance().get(0));

                    FormWidget formSECameraText = new FormSECameraStaticView(_form, _fieldDataTabel, c,
                            "", _field_data.getAlias(), 0, 4);
                    _fieldGroupWidgets.add(formSECameraText);

                    FormWidget fieldArr = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(5)), getId(_fieldDataTabel.get(5)),
                            _fieldDataTabel.get(5).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(fieldArr);


                }
                else if (_field_data.getValue().equalsIgnoreCase("seVibrationMeter")) {
                    // Needs at least two instances: the first feeds the graph and the second
                    // supplies row fields. Indices 7 and 8 of those row fields are read, so there
                    // must be at least nine.
                    List<Field> _fieldDataTabel = getTableRowFields(_field_data.getInstance().get(1));

                    FormWidget formGraph = new FormGraph(_field_data.getInstance(), _form, c, getTitle(_field_data.getInstance().get(0)), getId(_field_data.getInstance().get(0)),
                            _field_data.getInstance().get(0).getAlias(), appMesagesMap, _field_data.getInstance().get(0).getAttrs());
                    _fieldGroupWidgets.add(formGraph);

                    // The non-breaking spaces in the title stop it from wrapping between words.
                    FormWidget formVibrText = new FormSEVibrationStaticView(_form, _fieldDataTabel, c,
                            "", _field_data.getAlias(), 0, 6,"Smart\u00A0Edge\u00A0–\u00A0Vibration\u00A0Meter");
                    _fieldGroupWidgets.add(formVibrText);

                    FormWidget edtTxt = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(7)), getId(_fieldDataTabel.get(7)),
                            _fieldDataTabel.get(7).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(edtTxt);

                    FormWidget fieldLocation = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(8)), getId(_fieldDataTabel.get(8)),
                            _fieldDataTabel.get(8).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(fieldLocation);

                }
                else if (_field_data.getValue().equalsIgnoreCase("seNoiseMeter")) {

                    // Reads instances 0, 1, 5 and 6 directly, so at least seven instances are
                    // needed.
                    FormWidget formGraph = new FormEditText(_field_data.getInstance(), _form, c, getTitle(_field_data.getInstance().get(0)), getId(_field_data.getInstance().get(0)),
                            _field_data.getInstance().get(0).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(formGraph);

                    FormWidget formGraphNoiseMet = new FormGraph(_field_data.getInstance(), _form, c, getTitle(_field_data.getInstance().get(1)), getId(_field_data.getInstance().get(1)),
                            _field_data.getInstance().get(1).getAlias(), appMesagesMap, _field_data.getInstance().get(1).getAttrs());
                    _fieldGroupWidgets.add(formGraphNoiseMet);

                    FormWidget formSEVibText = new FormSEVibrationStaticView(_form, _field_data.getInstance(), c,
                            "", _field_data.getAlias(), 2, 4,"Smart\u00A0Edge\u00A0–\u00A0Noise\u00A0Meter");
                    _fieldGroupWidgets.add(formSEVibText);

                    FormWidget noiseReadingLocation = new FormEditText(_field_data.getInstance(), _form, c, getTitle(_field_data.getInstance().get(5)), getId(_field_data.getInstance().get(5)),
                            _field_data.getInstance().get(5).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(noiseReadingLocation);

                    FormWidget edtTxt = new FormEditText(_field_data.getInstance(), _form, c, getTitle(_field_data.getInstance().get(6)), getId(_field_data.getInstance().get(6)),
                            _field_data.getInstance().get(6).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(edtTxt);


                }


            }


            for (int i = j; i < n; i++) {
                // A null type is written back to the Field as "text". This stops the switch below
                // from throwing NullPointerException on a null string, and any later read of this
                // field sees the same default.
                if(_field_data.getInstance().get(i).getType() == null){
                   _field_data.getInstance().get(i).setType("text");
                }
                switch (_field_data.getInstance().get(i).getType()) {
                    case "catalog":
                        JSONObject catalogItems = new JSONObject();
                        Field catalog = _field_data.getInstance().get(i);

                        // Both this lookup and the catalogEntrys lookup below use the field's
                        // group name as the key. A missing catalog falls back to a map with one
                        // blank entry, so the spinner always receives a non-null map. The entry
                        // list from catalogEntrys is passed as found and may be null.
                        HashMap<String, String> items = catalogs.get(getGroupName(catalog));
                        if (items != null) {
                            for (int z = 0; z < items.size(); z++) {
                                try {
                                    catalogItems.put("" + z, items.get(z));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            items = new HashMap<>();
                            items.put("", "");
                        }





                        // The toggle handler is attached after construction, so a selection change
                        // re-runs updateToggles on this fragment.
                        FormWidget formSpinner = new FormSpinner(getAllFields(), _form, c,
                                getTitle(_field_data.getInstance().get(i), _field_data, i),
                                items, getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap
                                , _field_data.getSkiprules(),catalogEntrys.get(getGroupName(catalog)));

                        ((FormSpinner)formSpinner).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formSpinner);

                        break;
                    case "text":
                        FormWidget edtText = new FormEditText(getAllFields(), _form, c,
                                getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(edtText);
                        break;
                    case "currency":
                        FormEditText ftText = new FormEditText(_fieldData, _form, c, getTitle(_field_data.getInstance().get(i)), getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getSkiprules());
                        _fieldGroupWidgets.add(ftText);
                        break;
                    case "table":
                       FormWidget formTable = new FormTableView(_fieldData, _form, c, _field_data.getInstance().get(i), getTitle(_field_data.getInstance().get(i)),
                               getId(_field_data.getInstance().get(i)), appMesagesMap, _field_data.getInstance().get(i).getSkiprules(),getId(_field_data.getInstance().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(formTable);
                    case "radioGroup":
                        FormWidget formRadioGroup = new FormRadioGroup(_field_data.getInstance().get(i), getAllFields(), _form, c,
                                getTitle(_field_data.getInstance().get(i)), getId(_field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());

                        ((FormRadioGroup)formRadioGroup).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadioGroup);
                        break;
                    case "radio":

                            FormWidget formRadio = new FormRadio(_field_data.getInstance().get(i), _fieldData, _form, c,
                                    getTitle(_field_data.getInstance().get(i), _field_data, i), getId(_field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());
                            ((FormRadio)formRadio).setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(formRadio);
                        break;
                    case "date": {
                        FormWidget formDate1 = new FormDate(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formDate1);
                        break;
                    }
                    case "url":
                        FormWidget formUrl = new FormUrlView(_form, getAllFields(), c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)), _field_data.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(formUrl);
                        break;
                    case "column":

                        // Only the first field of a column is passed as the widget's field,
                        // together with the whole list. A null or empty list adds nothing.
                        if ((_field_data.getInstance().get(i).getFieldList() != null) && (_field_data.getInstance().get(i).getFieldList().size() > 0)) {
                            FormWidget formWidget = getWidget(c, _field_data.getInstance().get(i).getFieldList().get(0), _index, true, _field_data.getInstance().get(i).getFieldList());

                            _fieldGroupWidgets.add(formWidget);
                        }

                    break;
                    case "textarea":
                        FormWidget formTextArea = new FormEditText(getAllFields(), _form, c,
                                getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formTextArea);
                        break;
                    case "checkbox":
                        FormWidget formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(_field_data.getInstance().get(i), _parentAlias, getAllFields(), _form, c,
                                getTitle(_field_data.getInstance().get(i)), getId(_field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());

                        ((FormCheckBox)formCheckBox).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formCheckBox);
                        break;
                    case "instruction":
                        FormWidget formTextView = new FormTextView(_form, getAllFields(), c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)), _field_data.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(formTextView);
                        break;
                    case "document":
                        FormWidget formAttachments = new FormAttachmentsView(_form, getAllFields(), c, getTitle(_field_data.getInstance().get(i)),
                                getId(_field_data.getInstance().get(i)), _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules(),_inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(formAttachments);
                        break;
                    case "rowtitle":
                        FormWidget formrowtitle = new RowTitleView(_form, getAllFields(), c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)), _field_data.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(formrowtitle);
                        break;
                    case "attachment":
                        FormWidget formAttachament = new FormAttachmentsView(_form, getAllFields(), c, getTitle(_field_data.getInstance().get(i)),
                                getId(_field_data.getInstance().get(i)), _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules(),_inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(formAttachament);
                        break;
                    case "numeric":
                        FormWidget formNumeric = new FormNumeric(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formNumeric);
                        break;
                    // Decimal fields use the same FormNumeric widget as numeric ones.
                    case "decimal":
                        FormWidget formDecimal = new FormNumeric(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formDecimal);
                        break;
                    case "lookup":
                        FormWidget formLookup = new FormLookupSearch(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formLookup);
                        break;
                    case "signature":
                        FormWidget formSignatureWid = new FormSignatureViewInsp(_form, _fieldData, c, getTitle(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getId(), _field_data.getInstance().get(i).getAlias(), 4);
                        _fieldGroupWidgets.add(formSignatureWid);
                        break;
                    case "fieldGroup":
                        FormWidget nestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules(), i, _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(nestedFieldGroup);
                        break;
                    case "template":
                        // A template with a real value (not empty and not "undefined") renders as
                        // a nested group. Otherwise it falls back to a plain edit text, except
                        // when the client check in Utils is true, in which case nothing is added.
                        if (_field_data.getValue() != null && !_field_data.getValue().isEmpty() && !_field_data.getValue().equalsIgnoreCase("undefined")) {
                            FormWidget nestedFiGrpTemplate = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                    getId(_field_data.getInstance().get(i)),
                                    _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules(), i, _groupIndex, _childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(nestedFiGrpTemplate);
                        } else if (!Utils.getInstance().isAClient("Hp")) {
                            FormWidget widgettext = new FormEditText(getAllFields(), _form, c,
                                    getTitle(_field_data.getInstance().get(i), _field_data, i),
                                    getId(_field_data.getInstance().get(i)),
                                    _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getSkiprules());
                            _fieldGroupWidgets.add(widgettext);
                        }
                        break;
                    case "sectiongroup":
                        FormWidget secGroup = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i)),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getSkiprules(),getId(_field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(secGroup);
                        break;
                    case "header":
                        // Headers and footers render only when no table type is set at all.
                        if (_tableType == null) {
                            FormWidget nestFiGrp = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i)),
                                    getId(_field_data.getInstance().get(i)),
                                    _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getSkiprules(),getId(_field_data.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(nestFiGrp);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget nestedGrp = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i)),
                                    getId(_field_data.getInstance().get(i)),
                                    _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getSkiprules(),getId(_field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(nestedGrp);
                        }
                        break;
                    case "section":
                        FormWidget getsections = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i)),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getSkiprules(),getId(_field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(getsections);
                        break;
                    case "rating":
                        FormWidget getRating = new FormRating(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(getRating);
                        break;
                    case "graph":
                        FormWidget formGraphs = new FormGraph(getAllFields(), _form, c, getTitle(_field_data.getInstance().get(i), _field_data, i),
                                getId(_field_data.getInstance().get(i)),
                                _field_data.getInstance().get(i).getAlias(), appMesagesMap, _field_data.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(formGraphs);
                        break;
                    // Unknown types add no widget and raise no error.
                    default:
                        break;

                }
            }

            // Templates and fields without a label name get an empty group title
            if ((_field_data.getLabel().getIntl() != null) && (_field_data.getLabel().getIntl().get(0).getName() != null)
                    && _field_data.getType() != null && !_field_data.getType().equalsIgnoreCase("template")) {
                // The label needs a non-null Intl list with at least one entry, since entry 0 is
                // read once the list is non-null. The group's field comes from _fieldData at
                // _index, not from _field_data, so _index must be valid for that list.
                fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(_index), _field_data.getLabel().getIntl().get(0).getName(), c, _fieldGroupWidgets, _index);
            } else {
                fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(_index), "", c, _fieldGroupWidgets, _index);
            }
        }

        // Null only when the instance list was empty.
        return fieldGroup;
    }

    /**
     * Builds one widget per child of the given field and wraps them in a field group from
     * MainActivity. Returns null when the field has no children. Each call replaces
     * _fieldGroupWidgets, and groupIndex must be a valid index into _fieldData.
     */
    private FormWidget generateFooterColumnValue(String type, Context context, Field field, int groupIndex) {

        FormWidget form = null;

        if (field.getFieldList().size() > 0) {
            int i = 0;
            int fieldSize = field.getFieldList().size();
            _fieldGroupWidgets = new ArrayList<FormWidget>();
            for (i = 0; i < fieldSize; i++) {
                // A child with no type is built as "text", and the type is written back onto the
                // Field, so later reads also see "text".
                if (field.getFieldList().get(i).getType() == null) {
                    field.getFieldList().get(i).setType("text");
                }
                switch (field.getFieldList().get(i).getType()) {
                    case "text":
                        FormWidget editText = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(editText);
                        break;
                    case "currency":
                        // Unlike the other input types, currency takes _fieldData instead of
                        // getAllFields(), a title without group context, and the child's own skip
                        // rules.
                        FormEditText editTxt = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules());
                        _fieldGroupWidgets.add(editTxt);
                        break;
                    case "textarea":
                        FormWidget formEditText = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(formEditText);
                        break;
                    case "catalog":
                        JSONObject options = new JSONObject();
                        Field tempCatlogField = field.getFieldList().get(i);

                        HashMap<String, String> catalogDict = null;
                        if (catalogs == null || catalogs.get(tempCatlogField.getId()) == null) {
                            catalogDict = new HashMap<String, String>();
                        }
                        catalogDict = catalogs.get(getGroupName(tempCatlogField));
                        if (catalogDict != null) {
                            int p = 0;
                            while (p < catalogDict.size()) {

                                try {
                                    options.put("" + p, catalogDict.get(p));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                p++;
                            }
                        } else {
                            catalogDict = new HashMap<String, String>();
                            catalogDict.put("", "");
                        }
                        // The spinner always gets a non-null map; when no catalog is stored under
                        // the group name it gets a one-entry placeholder map.
                        FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), catalogDict, getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(tempCatlogField)));
                        // Value changes on this widget are routed to updateToggles through the
                        // enclosing fragment.
                        spinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(spinner);
                        break;
                    case "date":

                        FormWidget formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());

                        _fieldGroupWidgets.add(formDate);
                        break;
                    case "radio":
                        FormRadio radio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), this.appMesagesMap, field.getSkiprules());
                        radio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "radioGroup":

                        FormRadioGroup radioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field), getId(field), this.appMesagesMap, field.getSkiprules());
                        radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radioGroup);
                        break;
                    case "checkbox":

                        FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, type, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), this.appMesagesMap, field.getSkiprules());
                        checkBox.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(checkBox);
                        break;
                    case "numeric":

                        FormWidget numeric = new FormNumeric(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(numeric);
                        break;
                    case "decimal":

                        FormWidget decimal = new FormNumeric(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(decimal);
                        break;
                    case "lookup":

                        FormWidget lookup = new FormLookupSearch(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(lookup);
                        break;
                    case "fieldGroup":
                        // A nested field group is told its position by the loop index. The
                        // section, sectiongroup, header and footer cases below pass the child's id
                        // instead, together with the child's own skip rules.
                        FormWidget nestedFieldGroup = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), i, this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(nestedFieldGroup);
                        break;
                    case "section":
                        FormWidget sections = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(sections);
                        break;
                    case "sectiongroup":
                        FormWidget sectionGroup = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(sectionGroup);
                        break;
                    case "header":
                        // Headers and footers are built only outside tables; inside any table type
                        // they produce no widget.
                        if (_tableType == null) {
                            FormWidget sectionHeader = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                            _fieldGroupWidgets.add(sectionHeader);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget sectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                            _fieldGroupWidgets.add(sectionFooter);
                        }
                        break;
                    case "instruction":

                        FormWidget textView = new FormTextView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(textView);
                        break;
                    case "attachment":
                        FormWidget attachment = new FormAttachmentsView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), this._inspFormStatus, this._groupIndex, this._childIndex);

                        _fieldGroupWidgets.add(attachment);
                        break;
                    case "document":
                        FormWidget document = new FormAttachmentsView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), this._inspFormStatus, this._groupIndex, this._childIndex, true);
                        _fieldGroupWidgets.add(document);
                        break;
                    case "signature":
                        // The signature widget takes the raw child id and _fieldData rather than
                        // getAllFields().
                        FormWidget signature = new FormSignatureViewInsp(_form,_fieldData, context, getTitle(field.getFieldList().get(i)), field.getFieldList().get(i).getId(), field.getFieldList().get(i).getAlias(), 4);

                        _fieldGroupWidgets.add(signature);
                        break;
                    case "url":
                        FormWidget urlView = new FormUrlView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(urlView);
                        break;

                    case "rowtitle":
                        FormWidget rowTitle = new RowTitleView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(rowTitle);
                        break;
                    case "rating":

                        FormWidget formRating = new FormRating(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getAttrs());

                        _fieldGroupWidgets.add(formRating);
                        break;

                    case "graph":

                        FormWidget formGraph = new FormGraph(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getAttrs());
                        _fieldGroupWidgets.add(formGraph);
                        break;
                    // Unknown types add no widget, so the group can hold fewer widgets than the
                    // field has children.
                    default:
                        break;
                }
            }

            // The group label is the first intl entry's name. getLabel() must be non-null, and a
            // non-null but empty intl list throws on get(0).
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null) {
                form = MainActivity.getMainActivityInstance().getFormFieldGroup(_form,getAllFields(), _fieldData.get(groupIndex), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets,
                        groupIndex);
            } else {
                form = MainActivity.getMainActivityInstance().getFormFieldGroup(_form,getAllFields(), _fieldData.get(groupIndex), "", context, _fieldGroupWidgets,
                        groupIndex);
            }


        }
        return form;

    }

    /**
     * Flattens _fieldData into each top-level field followed by its children, or by its instances
     * for "template" fields. In a data table, row, column and header containers are left out but
     * their children are kept. For example [row{a,b}, c] gives [a,b,c] in a data table and
     * [row,a,b,c] otherwise.
     */
    private List<Field> getAllFields() {
        List<Field> tempFields = new ArrayList<Field>();

        for (int ind = 0; ind < _fieldData.size(); ind++) {
            if (_fieldData.get(ind) != null && _fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                // Type checks here and below ignore case, so "DataTable" and "dataTable" behave
                // the same.
                if (_tableType != null && _tableType.equalsIgnoreCase("dataTable")) {
                    // Row, column and header containers are skipped in data tables; only their children are added
                    if (_fieldData.get(ind).getType() != null && (_fieldData.get(ind).getType().equalsIgnoreCase("row") || _fieldData.get(ind).getType().equalsIgnoreCase("column") || _fieldData.get(ind).getType().equalsIgnoreCase("header"))) {

                    } else {
                        tempFields.add(_fieldData.get(ind));
                    }
                    if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                        tempFields.addAll(_fieldData.get(ind).getInstance());
                    } else {
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                } else {
                    if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                        tempFields.add(_fieldData.get(ind));
                        tempFields.addAll(_fieldData.get(ind).getInstance());
                    } else {
                        tempFields.add(_fieldData.get(ind));
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                }
            } else {
                // Childless fields are still added, and a "template" field also brings its
                // instances.
                if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                    tempFields.add(_fieldData.get(ind));
                    tempFields.addAll(_fieldData.get(ind).getInstance());
                } else {
                    tempFields.add(_fieldData.get(ind));
                }
            }
        }
        return tempFields;
    }

    /**
     * Collects the children of the direct "row" children of a table field. Other child types are
     * ignored even when they have children. The local _fieldData shadows the field of the same
     * name.
     */
    private List<Field> getTableRowFields(Field tableField) {
        List<Field> tempFields = new ArrayList<Field>();

        List<Field> _fieldData = tableField.getFieldList();
        for (int ind = 0; ind < _fieldData.size(); ind++) {
            if (_fieldData.get(ind) != null && _fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("row")) {
                    if (_fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                }
            }
        }

        return tempFields;
    }

    /**
     * Returns an empty title for every field except "rowtitle" when a footer follows a data table.
     * Inside any table, labels appear only when _isDisplayLabelEnabled is set. Outside a table, a
     * missing label falls back to the parent's label found through instanceAlias. "&nbsp;" is
     * stripped from every label used.
     */
    private String getTitle(Field field) {
        String strTitle = "";
        if (field != null && field.getType() != null && !field.getType().equalsIgnoreCase("rowtitle") && _tableType != null && _tableType.equalsIgnoreCase("footer") && _prevTableType != null && _prevTableType.equalsIgnoreCase("dataTable")) {
            strTitle = "";
        } else if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            if (_tableType != null && !_tableType.isEmpty()) {

                if (_isDisplayLabelEnabled) {

                    strTitle = field.getLabel().getIntl().get(0).getName();
                    if (strTitle != null) {
                        strTitle = strTitle.replace("&nbsp;", "");
                    } else {
                        strTitle = "";
                    }
                } else {
                    strTitle = "";
                }

            } else {
                strTitle = field.getLabel().getIntl().get(0).getName();
                if (strTitle != null) {
                    strTitle = strTitle.replace("&nbsp;", "");
                } else if (field.getInstanceAlias() != null && !field.getInstanceAlias().isEmpty()) {
                    strTitle = getParentLabel(field.getInstanceAlias());
                    strTitle = strTitle.replace("&nbsp;", "");
                } else {
                    strTitle = "";
                }

            }
        }

        return strTitle;
    }

    /**
     * Looks up the parent field in MainActivity.allFieldsMap and returns its first label name.
     * Returns "" when the map is null, empty or lacks the alias, or when the name is null.
     */
    private String getParentLabel(String instanceAlias) {
        String strParentLabel = "";
        if (MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)) {
            Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null && field.getLabel().getIntl().get(0).getName() != null) {
                strParentLabel = field.getLabel().getIntl().get(0).getName();
            }
        }
        return strParentLabel;
    }

    /**
     * For a row inside a data table, the title comes from the label at the same index in the first
     * top-level field's children. The index must therefore be within that list. Otherwise the
     * field's own first label is used, and inside a table it is shown only when
     * _isDisplayLabelEnabled is set.
     */
    private String getTitle(Field field, Field fieldGroup, int index) {
        String strTitle = "";
        if (_tableType != null && _tableType.equalsIgnoreCase("dataTable") && fieldGroup != null && fieldGroup != null && fieldGroup.getType() != null && fieldGroup.getType().equalsIgnoreCase("row")) {
            // Data table rows take their titles from the first row's column labels
            if (_fieldData != null && _fieldData.size() > 0 && _fieldData.get(0) != null && _fieldData.get(0).getFieldList() != null && _fieldData.get(0).getFieldList().get(index) != null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl() != null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().size() > 0 && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName() != null) {
                strTitle = _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
            } else {
                strTitle = "";
            }

        } else if (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            if (_tableType != null && !_tableType.isEmpty()) {
                if (_isDisplayLabelEnabled) {
                    strTitle = field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
                } else {
                    strTitle = "";
                }

            } else {
                strTitle = field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
            }
        }
        return strTitle;
    }

    private int getId(Field field) {
        int id = field.getId();
        return id;

    }

    /**
     * Reads a whole asset file into a String, sizing the buffer from available() and filling it
     * with a single read. Bytes are decoded with the platform default charset. Returns null and
     * only logs when the asset cannot be opened or read.
     */
    public static String parseFileToString(Context context, String fileName) {
        String jsonString = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer);


        } catch (IOException ex) {
            Log.i("MakeMachine", "IOException: " + ex.getMessage());

        }
        return jsonString;

    }


    /**
     * Clears all shared hidden-field sets and layout maps once, guarded by a flag on MainActivity.
     * New collections replace the old ones, so references held elsewhere keep the old contents.
     * FormNumeric.hiddenMap is not reset here.
     */
    public void initFieldHiddenList() {

        if (!MainActivity.getMainActivityInstance().isHiddenFieldsInitCalled()) {

            // Set the flag first, so later fragments sharing this activity keep entries that were
            // added after the first reset.
            MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(true);

            hideSpinnerField = new HashSet<>();
            hideAttachmentField = new HashSet<>();
            hideTextAreaField = new HashSet<>();
            hideEditTextField = new HashSet<>();
            hideCheckboxField = new HashSet<>();
            hideNestedFieldGroupField = new HashSet<>();
            hideRadioGroupViewField = new HashSet<>();
            hideDocumentViewField = new HashSet<>();
            imgViewAttach = new HashMap<>();
            validationLabels = new HashMap<>();
            resultCodeLayout = new HashMap<>();
            resultLayout = new HashMap<>();
            attachmentLayout = new HashMap<>();
            nestedFieldGroupLayout = new HashMap<>();
            NumericFieldLayout = new HashMap<>();
            NumericLayout = new HashMap<>();
            checkBoxLayout= new HashMap<>();
            tableViewLayout = new HashMap<>();
        }

    }

    /**
     * The id is stored as a string, so numeric ids and alias ids share the same sets. Unknown
     * field types are ignored.
     */
    public  static void hideField(String fieldType, int id)
    {
        switch (fieldType) {
            case "text":
                hideEditTextField.add(id+"");
                break;
            case "catalog":
                hideSpinnerField.add(id+"");
                break;
            case "textarea":
                hideTextAreaField.add(id+"");
                break;
            case "attachment":
                hideAttachmentField.add(id+"");
                break;
            case "checkbox":
                hideCheckboxField.add(id+"");
                break;

            case "fieldGroup":
                hideNestedFieldGroupField.add(id+"");
                break;
            case "radioGroup":
                hideRadioGroupViewField.add(id+"");
                break;
            case "document":
                hideDocumentViewField.add(id+"");
                break;
            case "numeric":
                // Numeric fields are tracked in FormNumeric.hiddenMap and not in a set here.
                FormNumeric.hiddenMap.put(id+"",true);
        }
    }

    /**
     * Same routing as the id overload, keyed by alias.
     */
    public  static void hideField(String fieldType, String aliasId)
    {
        switch (fieldType) {
            case "text":
                hideEditTextField.add(aliasId+"");
                break;
            case "catalog":
                hideSpinnerField.add(aliasId+"");
                break;
            case "textarea":
                hideTextAreaField.add(aliasId+"");
                break;
            case "attachment":
                hideAttachmentField.add(aliasId+"");
                break;
            case "checkbox":
                hideCheckboxField.add(aliasId+"");
                break;

            case "fieldGroup":
                hideNestedFieldGroupField.add(aliasId+"");
                break;
            case "radioGroup":
                hideRadioGroupViewField.add(aliasId+"");
                break;
            case "document":
                hideDocumentViewField.add(aliasId+"");
                break;
            case "numeric":
                FormNumeric.hiddenMap.put(aliasId + "", true);
        }
    }


    /**
     * Returns the children of the first "header" child of field. If there is no header, it returns
     * an empty list. If that header's list is null, it returns null. A child with a null type
     * throws, and the list found so far is returned.
     */
    private List<Field> getTableHeaderList(Field field) {
        List<Field> fieldHeaderList = new ArrayList<>();
        try {
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i).getType().trim().equalsIgnoreCase("header")) {
                        fieldHeaderList = field.getFieldList().get(i).getFieldList();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fieldHeaderList;
    }

    /**
     * Columns per row from the header and the first row. For example, a row of 12 fields under a
     * 4-field header gives 3. Returns -1 if either one is missing.
     */
    public int getTotalFieldsInRow() {
        int headerSize = -1;
        int rowSize = -1;
        int fieldCountSize = -1;
        try {
            for (int fieldcount = 0; fieldcount < _fieldData.size(); fieldcount++) {
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("header")) {
                    headerSize = _fieldData.get(fieldcount).getFieldList().size();
                }
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("row")) {
                    rowSize = _fieldData.get(fieldcount).getFieldList().size();
                    // Stop at the first row, so a header that appears after it is never counted.
                    break;
                }
            }

            if (headerSize != -1 && rowSize != -1) {
                // Integer division drops the remainder: 10 / 4 gives 2. A header with no fields
                // throws, and the method returns -1.
                fieldCountSize = rowSize / headerSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("FieldCountSize : " + fieldCountSize);
        return fieldCountSize;
    }

    /**
     * Same as above, but the row is the first one whose alias matches rowAliasId, ignoring case. A
     * null alias always gives -1.
     */
    public int getTotalFieldsInRow(String rowAliasId) {
        int headerSize = -1;
        int rowSize = -1;
        int fieldCountSize = -1;
        try {
            for (int fieldcount = 0; fieldcount < _fieldData.size(); fieldcount++) {
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("header")) {
                    headerSize = _fieldData.get(fieldcount).getFieldList().size();
                }
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("row") && rowAliasId != null
                        && rowAliasId.equalsIgnoreCase(_fieldData.get(fieldcount).getAlias())) {
                    rowSize = _fieldData.get(fieldcount).getFieldList().size();
                    break;
                }
            }

            if (headerSize != -1 && rowSize != -1) {
                fieldCountSize = rowSize / headerSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("FieldCountSize : " + fieldCountSize);
        return fieldCountSize;
    }

    public static void setValueMapping(Form form, Field field, View _input) {
        try {
            String sourceMappingPath;

            // When a source mapping exists, field.getValue() is never used, even if the entity
            // type is neither InspectionForm nor PDI and nothing gets set.
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0) {

                if (field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0 &&
                        field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                    sourceMappingPath = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                    if (sourceMappingPath != null && field.getSourceMapping().get(0).getEntityType() != null &&
                            (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm") ||
                                    field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                        // split takes a regex, so the dot must be escaped. For example "a.b.c"
                        // gives three segments.
                        String[] strSourceMappingArray = sourceMappingPath.split("\\.");
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                        // The inspection form is turned into JSON with Gson so that a dotted path
                        // can be walked key by key.
                        String jsondata = new Gson().toJson(inspectionForm);
                        JSONObject jsonObject = new JSONObject(jsondata);
                        // The root object is stored before the walk. Reassigning jsonObject later
                        // does not change what is stored.
                        MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObject);
                        if (strSourceMappingArray.length > 0) {
                            String strPath = "";
                            for (int count = 0; count < strSourceMappingArray.length; count++) {
                                // A segment missing from the current object is skipped without
                                // error. If no leaf is reached, strPath stays "".
                                if (jsonObject.has(strSourceMappingArray[count]) && jsonObject.get(strSourceMappingArray[count]) != null) {
                                    if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONObject) {
                                        jsonObject = jsonObject.getJSONObject(strSourceMappingArray[count]);
                                    } else if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONArray) {
                                        // Reset the static search state before each lookup. Stale
                                        // values from an earlier field would otherwise change the
                                        // instance that is chosen.
                                        isPrevDynamicEnabled = false;
                                        selectedSectionPosition = -1;
                                        // This local position hides the static field of the same
                                        // name, and the static one is not changed here.
                                        int position = getSelectedInstancePosition(form.getFields(), false, field.getId());
                                        if (position != -1) {
                                            jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(position);
                                        }else
                                        {
                                            // If no instance position is found, use the first
                                            // array element. An empty array throws here, and the
                                            // catch below ends the mapping.
                                            jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(0);
                                        }
                                    } else {
                                        // A leaf value does not move the cursor, so any later
                                        // segments are looked up in the same object.
                                        strPath = jsonObject.getString(strSourceMappingArray[count]);
                                    }
                                }
                            }
                            if (_input instanceof EditText) {
                                ((EditText) _input).setText(strPath);
                            } else if (_input instanceof CheckBox) {
                                // Only "Y", in any case, checks the box. Any other value,
                                // including "", leaves it unchecked.
                                if (strPath != null && strPath.equalsIgnoreCase("Y")) {
                                    ((CheckBox) _input).setChecked(true);
                                } else {
                                    ((CheckBox) _input).setChecked(false);
                                }
                            }
                        } else {
                            // String.split drops trailing empty strings, so this branch runs only
                            // when the path consists only of dots. getString then throws if there
                            // is no such key.
                            String strValue = jsonObject.getString(sourceMappingPath);
                            if (_input instanceof EditText) {
                                ((EditText) _input).setText(strValue);
                            } else if (_input instanceof CheckBox) {
                                if (strValue != null && strValue.equalsIgnoreCase("Y")) {
                                    ((CheckBox) _input).setChecked(true);
                                } else {
                                    ((CheckBox) _input).setChecked(false);
                                }
                            }
                        }
                    }
                }
            } else if (field.getValue() != null) {
                if (_input instanceof EditText) {
                    ((EditText) _input).setText(field.getValue());
                } else if (_input instanceof CheckBox) {
                    if (field.getValue() != null && field.getValue().equalsIgnoreCase("Y")) {
                        ((CheckBox) _input).setChecked(true);
                    } else {
                        ((CheckBox) _input).setChecked(false);
                    }
                }
            } else {
                // With no mapping and no value, clear the input so that a reused view shows no
                // earlier value.
                if (_input instanceof EditText) {
                    ((EditText) _input).setText("");
                } else if (_input instanceof CheckBox) {
                    ((CheckBox) _input).setChecked(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setValueMapping(Form form, Field field, Spinner _spinner, String[] items, TextView txtSpinnerValue,
                                       LinearLayout spinLayout, TextView txtIcon) {
        try {
            String sourceMappingPath;
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0 &&
                    field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0 &&
                    field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                sourceMappingPath = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                if (sourceMappingPath != null && field.getSourceMapping().get(0).getEntityType() != null &&
                        (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm") ||
                                field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                    String[] strSourceMappingArray = sourceMappingPath.split("\\.");
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    String jsondata = new Gson().toJson(inspectionForm);
                    JSONObject jsonObject = new JSONObject(jsondata);
                    MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObject);
                    if (strSourceMappingArray.length > 0) {
                        String strPath = "";
                        for (int count = 0; count < strSourceMappingArray.length; count++) {
                            if (jsonObject.has(strSourceMappingArray[count]) && jsonObject.get(strSourceMappingArray[count]) != null) {
                                if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONObject) {
                                    jsonObject = jsonObject.getJSONObject(strSourceMappingArray[count]);
                                } else if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONArray) {
                                    isPrevDynamicEnabled = false;
                                    selectedSectionPosition = -1;
                                    int position = getSelectedInstancePosition(form.getFields(), false, field.getId());
                                    if (position != -1) {
                                        jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(position);
                                    }else
                                    {
                                        jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(0);
                                    }
                                } else {
                                    strPath = jsonObject.getString(strSourceMappingArray[count]);
                                }
                            }
                        }

                        // strPath starts as "", so this test always passes. An unresolved path
                        // falls through to the read-only display with empty text.
                        if (strPath != null) {
                            boolean isItemSelected = false;
                            if (items != null && items.length > 0) {
                                for (int i = 0; i < items.length; i++) {
                                    // The match is exact and case-sensitive, unlike the "Y" test
                                    // used for check boxes.
                                    if (items[i].equals(strPath)) {
                                        _spinner.setSelection(i);
                                        isItemSelected = true;
                                        break;
                                    }
                                }
                            }
                            // A value not found in items, or items that are null or empty, turns
                            // the field read-only. The spinner is hidden and the raw value is
                            // shown in txtSpinnerValue on a grey background.
                            if (!isItemSelected) {
                                txtSpinnerValue.setVisibility(View.VISIBLE);
                                txtSpinnerValue.setText(strPath);
                                txtSpinnerValue.setEnabled(false);
                                _spinner.setSelection(0);
                                spinLayout.setEnabled(false);
                                txtIcon.setEnabled(false);
                                txtIcon.setVisibility(LinearLayout.GONE);
                                _spinner.setEnabled(false);
                                spinLayout.setBackground(null);
                                spinLayout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.light_grey_fill));
                                _spinner.setVisibility(View.GONE);
                            }
                        }


                    } else {
                        String strValue = jsonObject.getString(sourceMappingPath);
                        boolean isItemSelected = false;
                        if (items != null && items.length > 0) {
                            for (int i = 0; i < items.length; i++) {
                                if (items[i].equals(strValue)) {
                                    _spinner.setSelection(i);
                                    isItemSelected = true;
                                    break;
                                }
                            }
                        }
                        if (!isItemSelected) {
                            txtSpinnerValue.setVisibility(View.VISIBLE);
                            txtSpinnerValue.setText(strValue);
                            txtSpinnerValue.setEnabled(false);
                            _spinner.setSelection(0);
                            spinLayout.setEnabled(false);
                            txtIcon.setEnabled(false);
                            txtIcon.setVisibility(LinearLayout.GONE);
                            _spinner.setEnabled(false);
                            spinLayout.setBackground(null);
                            spinLayout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.light_grey_fill));
                            _spinner.setVisibility(View.GONE);
                        }
                    }


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recursive search for the field with id selectedFieldID. It returns 1 when the field is found
     * without an enclosing dynamic section, the index of the matching instance (held in
     * selectedSectionPosition) when one encloses it, and -1 when it is not found. Because it uses
     * the static isPrevDynamicEnabled and selectedSectionPosition, callers must reset both before
     * each search.
     */
    private static int getSelectedInstancePosition(List<Field> fieldList, boolean isDynamic, int selectedFieldID) {
        if (fieldList != null && fieldList.size() > 0) {
            for (int count = 0; count < fieldList.size(); count++) {
                if (fieldList.get(count) != null) {

                    // The id check runs before the dynamic check, so a dynamic field whose own id
                    // matches returns 1 without searching its instances.
                    if (fieldList.get(count).getId() == selectedFieldID) {
                        return 1;
                    }

                    // Enter dynamic mode only once, and only for a non-table field whose attrs are
                    // dynamic. Its instances are then searched with isPrevDynamicEnabled set, so
                    // each one goes through the branch that records its index.
                    if (!isPrevDynamicEnabled && !isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") &&
                    fieldList.get(count).getAttrs() != null && FormFragment.isDynamicEnabled(fieldList.get(count).getAttrs())) {
                        isPrevDynamicEnabled = true;
                        int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getInstance(), true, selectedFieldID);
                        if (nestedPosition != -1) {
                            // The matching instance's index was stored in selectedSectionPosition
                            // by the nested level, and it is returned in place of the found flag.
                            return selectedSectionPosition;
                        }
                        // This dynamic field did not contain the target, so clear the flag before
                        // the following siblings are checked.
                        isPrevDynamicEnabled = false;
                    } else {
                        if (isPrevDynamicEnabled) {
                            int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getFieldList(), false, selectedFieldID);
                            if (nestedPosition == 1) {
                                // count here is the instance index inside the dynamic field, e.g.
                                // a match in the third instance stores 2.
                                selectedSectionPosition = count;
                                return 1;
                            }
                        } else {
                            int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getFieldList(), false, selectedFieldID);
                            if (nestedPosition == 1) {
                                // With no dynamic ancestor, selectedSectionPosition is still -1,
                                // so the caller falls back to the first array element.
                                return selectedSectionPosition;
                            }
                        }
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
	
	/**
	 * This Function Set the Target Field Input Mapping to this field
	 */
	public static void setTargetValueMapping(Context context, Form target, Field targetField, String targetValue){
		try {
			
			Gson gson = new Gson();
						
			if(targetField.getTargetMapping() != null && targetField.getTargetMapping().size() > 0
					&& targetField.getTargetMapping().get(0) != null
					&& targetField.getTargetMapping().get(0).getFieldMapping() != null 
					&& targetField.getTargetMapping().get(0).getFieldMapping().size() > 0){
				
				// Only the first target mapping is used, but every field mapping inside it is
				// applied in order.
				for(int fieldMappingCounter = 0; fieldMappingCounter < targetField.getTargetMapping().get(0).getFieldMapping().size(); fieldMappingCounter++){
					
					if(targetField.getTargetMapping().get(0).getFieldMapping() != null 
							&& targetField.getTargetMapping().get(0).getFieldMapping().size() > 0
							&& targetField.getTargetMapping().get(0).getFieldMapping().get(fieldMappingCounter) != null){
						
						String sourceMapping = targetField.getTargetMapping().get(0).getFieldMapping().get(fieldMappingCounter).getFieldPath();
						
						if(sourceMapping != null){
							// Arrays.asList gives a fixed-size list. Segments can be replaced with
							// set, but adding or removing segments would throw.
							strSourceMappingArray = Arrays.asList(sourceMapping.split("\\."));
							
							InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
							// The current form is serialized once per mapping. The later write
							// starts again from this same JSON, so edits made to jsonObjectUpdated
							// during the walk do not reach the form that gets stored.
							String inspectionFormObjJson = gson.toJson(inspectionForm);
							
							JSONObject jsonObjectUpdated = new JSONObject(inspectionFormObjJson);
							JSONObject jsObjTemplate =  MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
							
							int arrayLength = strSourceMappingArray.size();
							JSONArray jsArrTemp = new JSONArray();
							
							if(strSourceMappingArray.size() > 0){
								
								for(int counter = 0; counter < arrayLength; counter++){
								
									String objAPK = strSourceMappingArray.get(counter);
									
									if(jsonObjectUpdated.opt(objAPK)!= null){
										
										if(jsonObjectUpdated.get(objAPK) instanceof JSONObject){
											jsonObjectUpdated = jsonObjectUpdated.getJSONObject(objAPK);
											jsObjTemplate = jsObjTemplate.getJSONObject(objAPK);
										}else if(jsonObjectUpdated.get(objAPK) instanceof JSONArray){
											
											// Reset before each instance lookup so values from an
											// earlier lookup do not carry over.
											isPrevDynamicEnabled = false;
											selectedSectionPosition = -1;
											
											// This local shadows the static field position, which
											// is left unchanged here.
											int position = getSelectedInstancePosition(target.getFields(), false, targetField.getId());
											
											if(position != -1){
												jsonObjectUpdated = jsonObjectUpdated.getJSONArray(objAPK).getJSONObject(position);
												// The template array is always read at element 0,
												// whatever the chosen instance, while the form array
												// is read at the selected instance.
												jsObjTemplate = jsObjTemplate.getJSONArray(objAPK).getJSONObject(0);
												// Rewrites the segment with its index so the joined
												// path addresses one array element. For example,
												// "items" with position 2 becomes "items[2]".
												strSourceMappingArray.set(counter, objAPK + "[" + position + "]");
											}else{
												jsonObjectUpdated = jsonObjectUpdated.getJSONArray(objAPK).getJSONObject(0);
												jsObjTemplate = jsObjTemplate.getJSONArray(objAPK).getJSONObject(0);
												strSourceMappingArray.set(counter, objAPK + "[" + 0 + "]");
											}
											
											
										}else{
										
											// A primitive leaf takes the target value directly.
											jsonObjectUpdated.put(objAPK, targetValue);
											
										}
										// The node reached at the second-to-last segment is the
										// only one not recorded in jsArrTemp.
										if(counter != strSourceMappingArray.size() - 2){	
											jsArrTemp.put(jsonObjectUpdated);
										}
									}else if(jsObjTemplate.has(objAPK)){
										
										if(jsObjTemplate.get(objAPK) instanceof JSONObject){
											jsonObjectUpdated.put(objAPK, jsObjTemplate.get(objAPK));
										}else if(jsObjTemplate.get(objAPK) instanceof JSONArray){
											
											isPrevDynamicEnabled = false;
											selectedSectionPosition = -1;
											
											int position = getSelectedInstancePosition(target.getFields(), false, targetField.getId());
											
											JSONArray objJsonArray;
											
											if(position != -1){
												
												objJsonArray = jsObjTemplate.getJSONArray(objAPK);
												if(objJsonArray == null){
													objJsonArray = new JSONArray();
												}
												
												if((objJsonArray.length() > 0) && objJsonArray.getJSONObject(0) != null){
												objJsonArray.put(position, jsObjTemplate.get(objAPK));}												
												else
													objJsonArray.put(0, jsObjTemplate.get(objAPK));
												
												jsonObjectUpdated.put(objAPK, objJsonArray);
											}else{
												objJsonArray = jsObjTemplate.getJSONArray(objAPK);
												if(objJsonArray == null){
													objJsonArray = new JSONArray();
												}
												if((objJsonArray.length() > 0) && objJsonArray.getJSONObject(0) != null){												
												objJsonArray.put(0, jsObjTemplate.get(objAPK));}
												else
													objJsonArray.put(0,jsObjTemplate.get(objAPK));
												
												jsonObjectUpdated.put(objAPK, objJsonArray);
												
											}
										}else{
											jsonObjectUpdated.put(objAPK, targetValue);	
										}
										// Drops the entry recorded for the previous segment,
										// because that segment is about to be re-entered.
										if(counter - 1 >= 0){	
											if(jsArrTemp.length() > 0 && jsArrTemp.length() > counter - 1){
												if(jsArrTemp.get(counter - 1) != null)
													jsArrTemp.remove(counter - 1);
											} 
										}	
										// the key now exists, so the same path segment is visited again
										counter-=1;
									}
								}
							}else{
								jsonObjectUpdated.put(sourceMapping, targetValue);
							}						
			
							JSONObject inspectionFormTemplateJsonObj = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
							JSONObject inspectionFormJsonObj = new JSONObject(inspectionFormObjJson);
							
							if(strSourceMappingArray != null && strSourceMappingArray.size() > 0){
								
								String strSourceMappingArrayUpdated = TextUtils.join(".", strSourceMappingArray);
								
								MZDomainUtils domainUtils = MZDomainUtils.getInstance();
								// The final write goes through MZDomainUtils with the
								// index-qualified path. It returns the whole updated form JSON,
								// which is then parsed back into an InspectionForm.
								String strJsonObj = domainUtils.setValueAndRetUpdateJSON(strSourceMappingArrayUpdated, targetValue, inspectionFormJsonObj, inspectionFormTemplateJsonObj).toString();
								InspectionForm updatedForm = gson.fromJson(strJsonObj, InspectionForm.class);
								
								MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strJsonObj);
								MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strJsonObj));
								
								// The main and temp forms receive the same InspectionForm object.
								MainActivity.getMainActivityInstance().setInspectionForm(updatedForm);
								MainActivity.getMainActivityInstance().setTempInspectionForm(updatedForm);
							}else{
								String tmpReturnVal = new Gson().toJson(jsonObjectUpdated);										
								InspectionForm updatedForm = gson.fromJson(tmpReturnVal, InspectionForm.class);
								
								MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(tmpReturnVal);
								MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(tmpReturnVal));
								
								MainActivity.getMainActivityInstance().setInspectionForm(updatedForm);
								MainActivity.getMainActivityInstance().setTempInspectionForm(updatedForm);
							}
							
							strSourceMappingArray = null;
						}
					}					
				}
			}
		} catch (Exception e) {
			// The try covers the whole loop. One failing mapping (a JSON type mismatch, a missing
			// key or a null) stops all the mappings after it, and only the stack trace records the
			// failure.
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Depth-first search for a field by alias. A numeric or decimal field with a null or empty
	 * value yields "0". Other types return their raw value, which may be null. Every non-null
	 * field must have an alias, because getAlias() is dereferenced without a check.
	 */
	private static String getAliasValue(List<Field> completeField, boolean isDynamic, String aliasKey, String instanceTableType){
		
		if(completeField != null && completeField.size() > 0){
			for(int fieldCounter = 0; fieldCounter < completeField.size(); fieldCounter++){
				
				if(completeField.get(fieldCounter) != null){
					if(completeField.get(fieldCounter).getAlias().equalsIgnoreCase(aliasKey)){	
						
						if(completeField.get(fieldCounter).getType() != null 
								&& (completeField.get(fieldCounter).getType().equalsIgnoreCase("numeric") 
										|| completeField.get(fieldCounter).getType().equalsIgnoreCase("decimal"))){
							
							if(completeField.get(fieldCounter).getValue() != null){
								if(completeField.get(fieldCounter).getValue().isEmpty())
									return "0";
								else
									return completeField.get(fieldCounter).getValue(); 								
							}else{
								return "0";
							}
							
						}else{
							return completeField.get(fieldCounter).getValue();
						}
					}
					
					// A dynamic-enabled, non-table field has its instances searched with
					// isPrevDynamicEnabledTable set, so nested dynamic fields are skipped. The flag
					// is cleared again if no match is found, so a later dynamic field can be tried.
					if(!isPrevDynamicEnabledTable && !isDynamic && completeField.get(fieldCounter).getType() != null
							&& !completeField.get(fieldCounter).getType().equalsIgnoreCase("table")
							&& completeField.get(fieldCounter).getAttrs() != null
							&& isDynamicEnabled(completeField.get(fieldCounter).getAttrs())){
						
						isPrevDynamicEnabledTable = true;
						
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), 
														true, 
														aliasKey, 
														instanceTableType);
						
						if(aliasVal != null)
							return aliasVal;
						else
							isPrevDynamicEnabledTable = false;
					}else if(!isInstanceRowSelected && completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("row")
							&& instanceTableType != null && instanceTableType.equalsIgnoreCase("dataTable")){
						// Marked before descending so that nested rows are not entered. It is
						// cleared again if this row holds no match, which lets a later row be
						// tried.
						isInstanceRowSelected = true;
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), false, aliasKey, instanceTableType);
						if(aliasVal != null)
							return aliasVal;
						else
							isInstanceRowSelected = false;
					}else{
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType);
						if(aliasVal != null)
							return aliasVal;
					}
				}
			}
		}
		
		return null;
	}
	

	/**
	 * Same search as above, with one addition: under a footer (isFooterSelected), dataTable rows
	 * are never descended into.
	 */
	private static String getAliasValue(List<Field> completeField, boolean isDynamic, String aliasKey, String instanceTableType, boolean isFooterSelected){
		
		if(completeField != null && completeField.size() > 0){
			for(int fieldCounter = 0; fieldCounter < completeField.size(); fieldCounter++){
				
				if(completeField.get(fieldCounter) != null){
					if(completeField.get(fieldCounter).getAlias().equalsIgnoreCase(aliasKey)){	
						
						if(completeField.get(fieldCounter).getType() != null 
								&& (completeField.get(fieldCounter).getType().equalsIgnoreCase("numeric") 
										|| completeField.get(fieldCounter).getType().equalsIgnoreCase("decimal"))){
							
							if(completeField.get(fieldCounter).getValue() != null){
								if(completeField.get(fieldCounter).getValue().isEmpty())
									return "0";
								else
									return completeField.get(fieldCounter).getValue(); 								
							}else{
								return "0";
							}
							
						}else{
							return completeField.get(fieldCounter).getValue();
						}
					}
					
					if(!isPrevDynamicEnabledTable && !isDynamic && completeField.get(fieldCounter).getType() != null
							&& !completeField.get(fieldCounter).getType().equalsIgnoreCase("table")
							&& completeField.get(fieldCounter).getAttrs() != null
							&& isDynamicEnabled(completeField.get(fieldCounter).getAttrs())){
						
						isPrevDynamicEnabledTable = true;
						
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), 
														true, 
														aliasKey, 
														instanceTableType, 
														false);
						
						if(aliasVal != null)
							return aliasVal;
						else
							isPrevDynamicEnabledTable = false;
					}else if(!isInstanceRowSelected && !isFooterSelected && completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("row")
							&& instanceTableType != null && instanceTableType.equalsIgnoreCase("dataTable")){
						isInstanceRowSelected = true;
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), false, aliasKey, instanceTableType, false);
						if(aliasVal != null)
							return aliasVal;
						else
							isInstanceRowSelected = false;
					}else if(instanceTableType != null && !instanceTableType.isEmpty()
							&& completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("footer")){
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType, true);
						if(aliasVal != null)
							return aliasVal;
					}else{
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType, false);
						if(aliasVal != null)
							return aliasVal;
					}
				}
			}
		}
		
		return null;
	}

	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> _fieldData, String aliasKey, String currentFormula){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(!currentFormula.startsWith("{") && currentFormula.contains("[")){
				
				if((currentFormula.startsWith("SUM(") 
						|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
						|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
						|| currentFormula.contains("["))){
					
					if(_tableType != null){
						
						int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
						
						if(fieldPosition != -1){
							// _prevTableType must be non-null whenever _tableType is not
							// "dataTable".
							if(_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData);
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join(",", aliasValuesArr);
							}
						}
						
					}
				}
				
			}else{

				// A match found at the top level wins over any match inside a table. An empty
				// value counts as "0".
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						aliasValues = getAliasKeyValueTable(currentFieldData.get(counter).getFieldList(), aliasKey, getTableType(currentFieldData.get(counter).getAttrs()));
						if(aliasValues != null){
							return aliasValues;
						}								
					}
				}
				
				// Cleared so the full search below can descend into dynamic instances and rows
				// again.
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;			
				
				aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
				return aliasValues;
			}
			
		}
		
		return aliasValues;
	}
	
	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> _fieldData, String aliasKey, String currentFormula, String fieldType){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(currentFormula.startsWith("{") || !currentFormula.contains("[")){
				
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						aliasValues = getAliasKeyValueTable(currentFieldData.get(counter).getFieldList(), aliasKey, getTableType(currentFieldData.get(counter).getAttrs()));
						if(aliasValues != null){
							return aliasValues;
						}								
					}
				}
				
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;
				
				// The full search is skipped when there is no shared table context, and the direct
				// result (possibly null) is returned instead.
				if((completeFieldData != null) && (_tableType != null) && (completeFieldData.size() > 0)){
					aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);	
				}
				return aliasValues;
			}
			
			if(fieldType == null || !fieldType.equalsIgnoreCase("table") && !fieldType.equalsIgnoreCase("numeric") && !fieldType.equalsIgnoreCase("decimal")){
				
				// The loop keeps going after a table match, so if several dataTables share the
				// alias, the last one wins.
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						int fieldPosition = getColumnPosition(currentFieldData.get(counter).getFieldList(), aliasKey);
						
						if(fieldPosition != -1 && getTableType(currentFieldData.get(counter).getAttrs()).equalsIgnoreCase("dataTable")){
							ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, currentFieldData.get(counter).getFieldList(), "dataTable");
							if(aliasValuesArr != null && aliasValuesArr.size() > 0)
								aliasValues = TextUtils.join("#", aliasValuesArr);
						}					
					}
				}
				return aliasValues;
			}
			
			if((currentFormula.startsWith("SUM(") 
					|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
					|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
					|| currentFormula.contains("["))){
				
				// Without a shared table context, this falls back to the same local search as
				// above.
				if((_tableType == null) || (completeFieldData == null) || (completeFieldData.size() <= 0)){
					
					for(int counter = 0; counter < currentFieldData.size(); counter++){
						
						if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
							if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
								aliasValues = currentFieldData.get(counter).getValue();
							}else{				
								aliasValues = "0";
							}
							return aliasValues;
						}
						
						if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
							
							int fieldPosition = getColumnPosition(currentFieldData.get(counter).getFieldList(), aliasKey);
							
							if(fieldPosition != -1 && getTableType(currentFieldData.get(counter).getAttrs()).equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, currentFieldData.get(counter).getFieldList(), "dataTable");
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join("#", aliasValuesArr);
							}					
						}
					}
					return aliasValues;
				}
				
				int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
				
				if(fieldPosition != -1){
					if(_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable")){
						ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData);
						if(aliasValuesArr != null && aliasValuesArr.size() > 0)
							aliasValues = TextUtils.join("#", aliasValuesArr);
					}
				}
			}
		}
		
		return aliasValues;
	}
	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> _fieldData, String aliasKey, String currentFormula, String _tableType){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(!currentFormula.startsWith("{") && currentFormula.contains("[")){
				
				if((currentFormula.startsWith("SUM(") 
						|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
						|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
						|| currentFormula.contains("["))){
					
					if(_tableType != null){
						
						int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
						
						if(fieldPosition != -1){
							if(_tableType.equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData, _tableType);
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join("#", aliasValuesArr);
							}
						}
					}
				}				
			}else{
				
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}					
				}
				
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;
				
				aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
				return aliasValues;
			}
			
		}
		
		return aliasValues;
	}

    /**
     * Aliases match case-insensitively, and the first match ends the search. Its value loses every
     * ' and " character, so O'Neil becomes ONeil. A null value returns null. An empty value
     * returns "" unless the type is numeric or decimal, which gives "0". Table fields met before a
     * match are searched with their own table type, and the first non-null result wins.
     */
    public static String getAliasKeyValue(List<com.selvimex.domain.form.Field> _fieldData, String aliasKey)
    {
        String value = null;
        for(int j = 0; j < _fieldData.size(); j++)
        {
            if(null != _fieldData.get(j) && null != _fieldData.get(j).getAlias() && _fieldData.get(j).getAlias().equalsIgnoreCase(aliasKey))
            {
                if(_fieldData.get(j).getValue() != null)
                {
                    if(!_fieldData.get(j).getValue().isEmpty())
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getValue().contains("'"))
                        {
                            value = value.replace("'","");
                        }
                        if(_fieldData.get(j).getValue().contains("\""))
                        {
                            value = value.replace("\"","");
                        }
                    }
                    else
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getType() != null && (_fieldData.get(j).getType().equalsIgnoreCase("numeric") || _fieldData.get(j).getType().equalsIgnoreCase("decimal")))
                        {
                            value = "0";
                        }
                    }
                }
                return value;
            }
            else
            {
                if(null != _fieldData.get(j) && _fieldData.get(j).getType() != null && _fieldData.get(j).getType().equalsIgnoreCase("table"))
                {
                    value = getAliasKeyValueTable(_fieldData.get(j).getFieldList(), aliasKey, getTableType(_fieldData.get(j).getAttrs()));
                    if(null != value)
                    {
                        return value;
                    }
                }
            }
        }
        // No direct match: look the alias up in the complete form data
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        if(_prevTableType == null)
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        }
        else
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _prevTableType, false);
        }
        return value;
    }

    /**
     * The map lookup is case-sensitive, unlike the list searches. It returns null when the map is
     * empty or the alias is absent. A null value becomes "", or "0" for numeric and decimal types.
     */
    public static String getAliasKeyValueFromMap(String aliasKey)
    {
        String value = null;
        Field fieldObj;

        if(MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
            fieldObj = MainActivity.getMainActivityInstance().allFieldsMap.get(aliasKey);
            if(fieldObj != null) {
                if (fieldObj.getValue() != null && !fieldObj.getValue().isEmpty()) {
                    value = fieldObj.getValue();
                    if (fieldObj.getValue().contains("'")) {
                        value = value.replace("'", "");
                    }
                    if (fieldObj.getValue().contains("\"")) {
                        value = value.replace("\"", "");
                    }
                } else {
                    value = fieldObj.getValue();
                    if (value == null) {
                        value = "";
                    }
                    if (fieldObj.getType() != null && (fieldObj.getType().equalsIgnoreCase("numeric") || fieldObj.getType().equalsIgnoreCase("decimal"))) {
                        value = "0";
                    }
                }
            }
        }
        return value;
    }

    /**
     * Clears the shared table flags and then searches only the given list with the given table
     * type.
     */
    public static String getAliasKeyValueTable(List<com.selvimex.domain.form.Field> completeFieldData, String aliasKey, String _tableType)
    {
        String value;
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        return value;
    }

    /**
     * Unlike the list-only overload, an empty value of a non-numeric field returns null here, not
     * "". Table fields in _fieldData are not searched.
     */
    public static String getAliasKeyValue(List<com.selvimex.domain.form.Field> completeFieldData, List<com.selvimex.domain.form.Field> _fieldData, String aliasKey, String _tableType)
    {
        String value = null;
        for(int j = 0; j < _fieldData.size(); j++)
        {
            if(null != _fieldData.get(j) && null != _fieldData.get(j).getAlias() && _fieldData.get(j).getAlias().equalsIgnoreCase(aliasKey))
            {
                if(_fieldData.get(j).getValue() != null)
                {
                    if(!_fieldData.get(j).getValue().isEmpty())
                    {
                        value = _fieldData.get(j).getValue();
                        if(_fieldData.get(j).getValue().contains("'"))
                        {
                            value = value.replace("'","");
                        }
                        if(_fieldData.get(j).getValue().contains("\""))
                        {
                            value = value.replace("\"","");
                        }
                    }
                    else
                    {
                        if(_fieldData.get(j).getType() != null && (_fieldData.get(j).getType().equalsIgnoreCase("numeric") || _fieldData.get(j).getType().equalsIgnoreCase("decimal")))
                        {
                            value = "0";
                        }
                    }
                }
                return value;
            }
        }
        // No direct match: look the alias up in the complete form data
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        if(_prevTableType == null)
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
        }
        else
        {
            value = getAliasValue(completeFieldData, false, aliasKey, _prevTableType, false);
        }
        return value;
    }

    /**
     * Returns the first index whose alias matches case-insensitively, or -1 when none does or the
     * list is null or empty.
     */
    public static int getPositionOfAliasKey(List<com.selvimex.domain.form.Field> _fieldData, String aliasKey)
    {
        if(_fieldData != null && _fieldData.size() > 0)
        {
            for(int i=0;i<_fieldData.size();i++)
            {
                if(_fieldData.get(i) != null && _fieldData.get(i).getAlias() != null && _fieldData.get(i).getAlias().equalsIgnoreCase(aliasKey))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects column position from every row of every "row" field. Instances are read when the
     * current or previous table type is dataTable; otherwise the nested field lists are read. An
     * empty value counts as "0", and a null cell is skipped, so the result can be shorter than the
     * number of rows. A row with fewer than position+1 columns throws IndexOutOfBoundsException.
     */
    private static ArrayList<String> getRowValues(int position,List<com.selvimex.domain.form.Field> completeFieldData)
    {
        ArrayList<String> strAliasValues = new ArrayList<String>();
        for (com.selvimex.domain.form.Field field : completeFieldData)
        {
            if(field!=null && field.getType()!=null && field.getType().equalsIgnoreCase("row"))
            {
                if((_tableType != null && _tableType.equalsIgnoreCase("dataTable")) || (_prevTableType != null && _prevTableType.equalsIgnoreCase("dataTable")))
                {
                    for (int count = 0; count < field.getInstance().size(); count++)
                    {
                        if (field.getInstance().get(count) != null && field.getInstance().get(count).getFieldList() != null && field.getInstance().get(count).getFieldList().get(position) != null && field.getInstance().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getInstance().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getInstance().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
                else
                {
                    for (int count = 0; count < field.getFieldList().size(); count++)
                    {
                        if (field.getFieldList().get(count) != null && field.getFieldList().get(count).getFieldList() != null && field.getFieldList().get(count).getFieldList().get(position) != null && field.getFieldList().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getFieldList().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getFieldList().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
            }
        }
        return strAliasValues;
    }

    /**
     * Same as the overload above, but only the given table type picks between instances and field
     * lists.
     */
    private static ArrayList<String> getRowValues(int position,List<com.selvimex.domain.form.Field> completeFieldData, String _tableType)
    {
        ArrayList<String> strAliasValues = new ArrayList<String>();
        for (com.selvimex.domain.form.Field field : completeFieldData)
        {
            if(field!=null && field.getType()!=null && field.getType().equalsIgnoreCase("row"))
            {
                if(_tableType != null && _tableType.equalsIgnoreCase("dataTable"))
                {
                    for (int count = 0; count < field.getInstance().size(); count++)
                    {
                        if (field.getInstance().get(count) != null && field.getInstance().get(count).getFieldList() != null && field.getInstance().get(count).getFieldList().get(position) != null && field.getInstance().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getInstance().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getInstance().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
                else
                {
                    for (int count = 0; count < field.getFieldList().size(); count++)
                    {
                        if (field.getFieldList().get(count) != null && field.getFieldList().get(count).getFieldList() != null && field.getFieldList().get(count).getFieldList().get(position) != null && field.getFieldList().get(count).getFieldList().get(position).getValue() != null) {
                            if(field.getFieldList().get(count).getFieldList().get(position).getValue().isEmpty())
                            {
                                strAliasValues.add("0");
                            }
                            else
                            {
                                strAliasValues.add(field.getFieldList().get(count).getFieldList().get(position).getValue());
                            }
                        }
                    }
                }
            }
        }
        return strAliasValues;
    }

    /**
     * Only the first field of type "row" is searched. Its header index is returned, and -1 is
     * returned if that row has no match or no headers. A null or empty aliasKey also gives -1.
     */
    private static int getColumnPosition(List<com.selvimex.domain.form.Field> completeFieldData, String aliasKey)
    {
        int headerCount = 0;
        for (int count = 0; completeFieldData != null && count < completeFieldData.size() && aliasKey != null && !aliasKey.isEmpty(); count++)
        {
            if (completeFieldData.get(count) != null && completeFieldData.get(count).getType() != null && completeFieldData.get(count).getType().equalsIgnoreCase("row"))
            {
                if(completeFieldData.get(count).getFieldList() != null && completeFieldData.get(count).getFieldList().size() > 0)
                {
                    for (headerCount = 0; headerCount < completeFieldData.get(count).getFieldList().size(); headerCount++) {
                        if (completeFieldData.get(count).getFieldList().get(headerCount) != null && completeFieldData.get(count).getFieldList().get(headerCount).getAlias() != null && completeFieldData.get(count).getFieldList().get(headerCount).getAlias().equalsIgnoreCase(aliasKey)) {
                            return headerCount;
                        }
                    }
                    return -1;
                }
                else
                {
                    return -1;
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean processFormula(String formula, List<Field> _fieldData, int _index)
    {
        boolean flag = false;
        // The "!=" test comes first, so a formula holding both operators takes this path. The
        // right operand is compared only with the value of the field at _index, never with the
        // left operand. A formula with neither operator returns false.
        if( formula.contains("!="))
        {
            // nextToken("!=") switches the delimiters to the characters '!' and '=' and drops the
            // left operand. The next token is the right operand, so "a != 'Y'" gives "'Y'". Any
            // '!' or '=' inside the right operand cuts it short.
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String aliasKeyValue = st.nextToken().trim();
            String value = _fieldData.get(_index).getValue();

            if(_fieldData.get(_index).getType()!=null && _fieldData.get(_index).getType().equalsIgnoreCase("checkbox"))
            {
                // For checkboxes, a quoted Y or N is unquoted, in either case, and then compared
                // case-sensitively with the stored value.
                if(aliasKeyValue.equalsIgnoreCase("\"Y\"") || aliasKeyValue.equalsIgnoreCase("'Y'"))
                {
                    aliasKeyValue = "Y";
                }
                if(aliasKeyValue.equalsIgnoreCase("\"N\"") || aliasKeyValue.equalsIgnoreCase("'N'"))
                {
                    aliasKeyValue = "N";
                }

                if(!aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                // Surrounding quotes are dropped only when the text inside equals the value, so
                // "'abc'" matches "abc". A null value is never equal, which makes "!=" true.
                if(aliasKeyValue.equals("'"+value+"'") || aliasKeyValue.equals("\""+value+"\""))
                {
                    aliasKeyValue=value;
                }

                if(!aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }

        }
        else if(formula.contains("=="))
        {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String aliasKeyValue = st.nextToken().trim();
            String value = _fieldData.get(_index).getValue();

            if(_fieldData.get(_index).getType()!=null && _fieldData.get(_index).getType().equalsIgnoreCase("checkbox"))
            {
                if(aliasKeyValue.equalsIgnoreCase("'Y'"))
                {
                    aliasKeyValue = "Y";
                }
                if(aliasKeyValue.equalsIgnoreCase("'N'"))
                {
                    aliasKeyValue = "N";
                }
                if(aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                if(aliasKeyValue.equals("'"+value+"'") || aliasKeyValue.equals("\""+value+"\""))
                {
                    aliasKeyValue=value;
                }

                if(aliasKeyValue.equals(value))
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }
            }

        }
        return flag;
    }

    public static void hideOrShowFields(boolean hideOrShow)
    {
    }

    /**
     * "true" hides and "false" shows; any other string does nothing. The isHidden flags are static
     * on each view class and are set for all of them whatever the field's type, so the last call
     * wins. Only hiding calls hideField.
     */
    public static void hideOrShowFields(List<Field> _fieldData, int jCount, String hideOrShow)
    {
        if(hideOrShow.equalsIgnoreCase("true"))
        {
            hideField(_fieldData.get(jCount).getType(),_fieldData.get(jCount).getAlias());
            FormSpinner.isHidden = true;
            FormAttachmentsView.isHidden = true;
            FormEditText.isHidden = true;
            FormTextArea.isHidden = true;
            FormTableView.isHidden = true;
            FormNestedFieldGroup.isHidden = true;

            if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultCodeLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
            {
                checkBoxLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
            {
                attachmentLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
            {
                nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
            if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
            {
                tableViewLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.GONE);
            }
        }
        else if(hideOrShow.equalsIgnoreCase("false"))
        {
            FormSpinner.isHidden = false;
            FormAttachmentsView.isHidden = false;
            FormEditText.isHidden = false;
            FormTextArea.isHidden = false;
            FormTableView.isHidden = false;
            FormNestedFieldGroup.isHidden = false;

            if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultCodeLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
            {
                resultLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
            {
                checkBoxLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
            {
                attachmentLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
            {
                nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
            if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
            {
                tableViewLayout.get(_fieldData.get(jCount).getAlias()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the direct children are passed on. The same flag is given twice to enableDisableView.
     */
    public static void disableOrEnableFields(LinearLayout linearLayout, boolean enableOrDisable)
    {
        for (int i = 0; i < linearLayout.getChildCount(); i++)
        {
            View view = linearLayout.getChildAt(i);
            enableDisableView(view, enableOrDisable, enableOrDisable);
        }
    }

    /**
     * Only "true" yields true. Every other string, including one that is neither "true" nor
     * "false", passes false to every matching layout.
     */
    public static void disableOrEnableFields(List<Field> _fieldData, int jCount, String hideOrShow)
    {
        boolean enableOrDisable = false;
        if(hideOrShow.equalsIgnoreCase("true"))
        {
            enableOrDisable = true;
        }
        else if(hideOrShow.equalsIgnoreCase("false"))
        {
            enableOrDisable = false;
        }
        if(null != resultCodeLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(resultCodeLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != resultLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(resultLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != checkBoxLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(checkBoxLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != attachmentLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(attachmentLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(nestedFieldGroupLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
        if(null != tableViewLayout.get(_fieldData.get(jCount).getAlias()))
        {
            disableOrEnableFields(tableViewLayout.get(_fieldData.get(jCount).getAlias()), enableOrDisable);
        }
    }

    /**
     * Counts exact char matches, so getCountOf("a.b.c", '.') is 2. A null mainStr throws.
     */
    public static int getCountOf(String mainStr, char someChar)
    {
        int count = 0;
        for (int i=0; i < mainStr.length(); i++)
        {
            if (mainStr.charAt(i) == someChar)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * A new evaluator is created on every call. The result reaches the caller only through
     * evalListener's callbacks, never as a return value.
     */
    public static void JSEvaluateString(Context context,String finalExpression, final EvalListener evalListener)
    {
        final JsEvaluator mWebView = new JsEvaluator(context);
        mWebView.evaluate(finalExpression, new JsCallback() {
            @Override
            public void onResult(final String s) {
                System.out.println("dbg JSEvaluateString onResult: " + s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s)
            {
                System.out.println("dbg JSEvaluateString onError: " + s);
                evalListener.onError(s);
            }
        });
    }

    /**
     * Renames aliases in place and returns the same list. A top-level field at index count gets
     * prefix_(count+1), so with prefix "tbl" the second field "qty" becomes "tbl_2_qty". Its
     * children keep that same "tbl_2" prefix. Running this twice prefixes again, giving
     * "tbl_2_tbl_2_qty". Null entries are skipped.
     */
    public static List<com.selvimex.domain.form.Field> getAliasUpdatedFieldList(List<com.selvimex.domain.form.Field> templateFieldList, String prefix, com.selvimex.domain.form.Field fieldTemplate)
    {
        for(int count=0;count<templateFieldList.size();count++)
        {
            if(null != templateFieldList.get(count))
            {
                com.selvimex.domain.form.Field fieldTest = getAliasUpdatedField(templateFieldList.get(count), prefix + "_" + (count + 1), fieldTemplate);
                templateFieldList.set(count, fieldTest);
            }
            if(null != templateFieldList.get(count) && templateFieldList.get(count).getFieldList() != null && templateFieldList.get(count).getFieldList().size() > 0)
            {
                List<com.selvimex.domain.form.Field> fieldListUpdate = getAliasUpdatedFieldList(templateFieldList.get(count).getFieldList(), prefix + "_" + (count + 1), count + 1, fieldTemplate);
                templateFieldList.get(count).setFieldList(fieldListUpdate);
            }
        }
        return templateFieldList;
    }

    /**
     * Every field at every depth gets the same prefix it was given; templateIndex does not change
     * the result.
     */
    public static List<com.selvimex.domain.form.Field> getAliasUpdatedFieldList(List<com.selvimex.domain.form.Field> templateFieldList, String prefix, int templateIndex, com.selvimex.domain.form.Field fieldTemplate)
    {
        for(int count=0;count<templateFieldList.size();count++)
        {
            if(null != templateFieldList.get(count))
            {
                com.selvimex.domain.form.Field fieldTest = getAliasUpdatedField(templateFieldList.get(count), prefix, fieldTemplate);
                templateFieldList.set(count, fieldTest);
            }
            if(null != templateFieldList.get(count) && templateFieldList.get(count).getFieldList() != null && templateFieldList.get(count).getFieldList().size() > 0)
            {
                List<com.selvimex.domain.form.Field> fieldListUpdate = getAliasUpdatedFieldList(templateFieldList.get(count).getFieldList(), prefix, templateFieldList.get(count).getId(), fieldTemplate);
                templateFieldList.get(count).setFieldList(fieldListUpdate);
            }
        }
        return templateFieldList;
    }

    private static com.selvimex.domain.form.Field getAliasUpdatedField(com.selvimex.domain.form.Field field, String preFix, com.selvimex.domain.form.Field fieldTemplate)
    {
        // updateFieldFormula gets the field before its alias is prefixed. The returned object
        // replaces the field in its list, and its map key becomes the template's id.
        field = updateFieldFormula(field, preFix, fieldTemplate);
        field.setAlias(preFix + "_" + field.getAlias());
        field.setMapKey("" + fieldTemplate.getId());
        return field;
    }

    // Prefixes every alias key found in {} of the field's formula and its attributes' formulas.
    private static Field updateFieldFormula(Field field, String preFix, Field fieldTemplate) {
        if(field!=null) {
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    if (formula != null && formula.contains("{")) {
                        // Rewriting runs only when the formula has at least one '{' and as many
                        // '}' as '{'. Otherwise the field formula stays unchanged, and the
                        // attribute formulas below are still processed.
                        if ((getCountOf(formula, '{') > 0)
                                && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;
                            int indexOfEnd = 0;
                            String newAliasKey = "";
                            String oldAliasKey = "";
                            String formulaOriginal = formula;
                            for (int i = 0; i < formulaCount; i++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                                oldAliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                // A key is prefixed only when it differs, ignoring case, from the
                                // key just handled. In "{a}+{a}" the second key is skipped because
                                // the first replace already covered every copy. A key holding a
                                // space is left as it is.
                                if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                    newAliasKey = oldAliasKey;
                                    if (newAliasKey.indexOf(' ') == -1) {
                                        // String.replace rewrites every braced copy of the key in
                                        // the whole formula. With prefix "P", "{a}+{b}" becomes
                                        // "{P_a}+{P_b}".
                                        formula = formula.replace("{" + newAliasKey + "}", "{" + preFix + "_" + newAliasKey + "}");
                                    }
                                }
                                // Positions are read from the unchanged copy, so the next search
                                // starts after this closing brace.
                                indexOfBe = indexOfEnd;
                            }
                            field.setFormula(formula);
                        }
                    }
                }
            }

            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.contains("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                int indexOfBe = 0;
                                int indexOfEnd = 0;
                                String newAliasKey = "";
                                String oldAliasKey = "";
                                String formulaOriginal = formula;
                                for (int i = 0; i < formulaCount; i++) {
                                    indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                    indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                                    oldAliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                    if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                        newAliasKey = oldAliasKey;
                                        if (newAliasKey.indexOf(' ') == -1) {
                                            formula = formula.replace("{" + newAliasKey + "}", "{" + preFix + "_" + newAliasKey + "}");
                                        }
                                    }
                                    indexOfBe = indexOfEnd;
                                }
                                field.getAttrs().get(attrCount).setFormula(formula);
                            }
                        }
                    }
                }
            }
        }
        return field;
    }

    // Same as above, but only for formulas that start with '{'.
    private static Field updateFieldFormula(Field field, String preFix) {
        if(field!=null) {
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    // This overload rewrites a formula only when it starts with '{'. So "x+{a}" is
                    // left alone here, though the other overload would prefix it.
                    if (formula != null && formula.startsWith("{")) {
                        if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;
                            int indexOfEnd = 0;
                            String newAliasKey = "";
                            String oldAliasKey = "";
                            for (int i = 0; i < formulaCount; i++) {
                                indexOfBe = formula.indexOf('{', indexOfBe);
                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                    newAliasKey = oldAliasKey;
                                    if (newAliasKey.indexOf(' ') == -1) {
                                        formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                    }
                                }
                                indexOfBe = indexOfEnd;
                            }
                            field.setFormula(formula);
                        }
                    }
                }
            }

            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.startsWith("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                int indexOfBe = 0;
                                int indexOfEnd = 0;
                                String newAliasKey = "";
                                String oldAliasKey = "";
                                for (int i = 0; i < formulaCount; i++) {
                                    indexOfBe = formula.indexOf('{', indexOfBe);
                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                    oldAliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                    if (!newAliasKey.equalsIgnoreCase(oldAliasKey)) {
                                        newAliasKey = oldAliasKey;
                                        if (newAliasKey.indexOf(' ') == -1) {
                                            formula = formula.replace(newAliasKey, preFix + "_" + newAliasKey);
                                        }
                                    }
                                    indexOfBe = indexOfEnd;
                                }
                                field.getAttrs().get(attrCount).setFormula(formula);
                            }
                        }
                    }
                }
            }
        }
        return field;
    }

    // Escapes a value so that it stays a single-quoted string literal inside a formula.
    private static String escapeFormulaLiteral(String value) {
        // Null passes through unchanged. A caller that concatenates the result gets the text
        // "null".
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash and single quote are escaped so the value cannot close the '...'
                // literal it is placed in; for example, it's becomes it\'s. CR, LF, U+2028 and
                // U+2029 are written as escapes because each of them ends a line in JavaScript
                // source.
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '\u2028': escaped.append("\\u2028"); break;
                case '\u2029': escaped.append("\\u2029"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public static boolean isSectionAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        boolean isDynamic = false;
        // Only a "section" type, in any case, can be dynamic. The first "add" attribute with value
        // "Y" enables it.
        if (currentFieldType.equalsIgnoreCase("section")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add"))
                {
                    if(attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                        isDynamic = true;
                        break;
                    }
                }
            }
        }
        return isDynamic;
    }

    public static boolean isFieldGroupAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        boolean isDynamic = false;
        // Only a "fieldgroup" type, in any case, can be dynamic. The first "add" attribute with
        // value "Y" enables it.
        if (currentFieldType.equalsIgnoreCase("fieldgroup")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add"))
                {
                    if(attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                        isDynamic = true;
                        break;
                    }
                }
            }
        }
        return isDynamic;
    }


    /**
     * Returns true when fields stay editable. It returns false for Approved, Rejected, Deleted,
     * Submitted or InReview, or when ENABLE_ENTITY_LOCK is included and the main activity is
     * outside the entity lock. A null status skips the status check.
     */
    public static boolean enableOrDisableFields(Context context, String inspFormStatus){
        boolean disableFields = false;
        if(inspFormStatus!=null && (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if((AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK")&&MainActivity.getMainActivityInstance().isOutsideEntityLock)){
            disableFields = true;
        }
        return !disableFields;
    }

    public static  boolean isFieldCountable(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            // Name and value are compared case-sensitively here, unlike in the section and
            // field-group checks.
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("countable") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    public static  boolean isFieldHidden(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("hidden") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns true only when "displayonly" is present with value "N". A field with no such
     * attribute counts as not editable.
     */
    public static  boolean isFieldEditable(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("displayonly") &&
                    attributesList.get(j).getValue().equals("N")){
                found =true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns true when fields may be edited. Pending locks fields here for every user, unlike in
     * enableOrDisableFields.
     */
    public static boolean isFieldsEnabled(Context _activity){
        String inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
        boolean disableFields = false;
        if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") &&
                (inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") ||
                        inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if(inspFormStatus!=null && (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("Pending") || inspFormStatus.equals("InReview"))){
            disableFields = true;
        }else if((AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")&&MainActivity.getMainActivityInstance().isOutsideEntityLock)){
            disableFields = true;
        }
        return !disableFields;
    }



    public static  boolean isMultiSelectEnabled(List<FieldProperties> attributesList) {
        boolean found =false;
        for(int j=0;j<attributesList.size();j++){
            if(attributesList != null && attributesList.size() > 0 && attributesList.get(j).getName().equals("isMultiSelect") &&
                    attributesList.get(j).getValue().equals("Y")){
                found =true;
                break;
            }
        }
        return found;
    }

    public static String getTableType(List<FieldProperties> attributesList) {
        // This default applies when no "tableType" attribute has a non-null value. Otherwise the
        // first non-null one wins.
        String tableType = "blockTable";
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("tableType"))
            {
                if (attributesList.get(att).getValue() != null) {
                    tableType = attributesList.get(att).getValue();
                    break;
                }
            }
        }
        return tableType;
    }

    public static boolean isSectionHidden(Context activity, Field field, List<Field> _fieldData){
        List<FieldProperties> attributesList = field.getAttrs();
        boolean isHiddenEnabled = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("hidden"))
            {
                if(attributesList.get(att).getValue() != null && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                    if(attributesList.get(att).getFormula() != null && !attributesList.get(att).getFormula().isEmpty()){
                        String formula = attributesList.get(att).getFormula();
                        if(formula!=null && formula.contains("{")) {
                            if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                int formulaCount = getCountOf(formula, '{');
                                int searchFrom = 0;
                                for (int i = 0; i < formulaCount; i++) {
                                    // Each pass searches on after the braced key the previous
                                    // one handled, so a key left in place does not block the next.
                                    int indexOfBe = 0;
                                    int indexOfEnd = 1;
                                    indexOfBe = formula.indexOf('{', searchFrom);
                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                    if (indexOfBe != -1 && indexOfEnd != -1) {
                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                        searchFrom = indexOfEnd + 1;
                                        if (aliasKey.indexOf(' ') == -1) {
                                            String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                            // A missing alias value is placed as the literal
                                            // 'null', because string concatenation renders null
                                            // that way.
                                            formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                            searchFrom = indexOfBe + String.valueOf(escapeFormulaLiteral(aliasValue)).length() + 2;
                                        }
                                    }
                                }
                                // Formulas without braces, or with unbalanced braces, are never
                                // evaluated, so the section stays shown.
                                MZDomainUtils mzDomainUtils = MZDomainUtils.getInstance("");
                                isHiddenEnabled= mzDomainUtils.evalFormulaForNonMeta(activity, formula);
                            }

                        }

                    }else{
                        // A "hidden" attribute with value "Y" and no formula hides the section
                        // outright.
                        isHiddenEnabled = true;
                    }
                    // Only the first "hidden" attribute with value "Y" is considered.
                    break;
                }
            }
        }
        return isHiddenEnabled;
    }

    public static boolean isRefreshRequired(Field field, List<Field> _fieldData){
        boolean isRefreshRequired = false;
        if(field!=null && field.getAlias()!=null&& !field.getAlias().isEmpty()) {
            for (int j = 0; j < _fieldData.size(); j++) {
                // The contains test matches substrings, so alias "qty" also matches a formula that
                // uses "{qty2}".
                if (_fieldData.get(j) != null && _fieldData.get(j).getFormula() != null && _fieldData.get(j).getFormula().contains(field.getAlias())) {
                        return true;
                }
            }
        }
        return isRefreshRequired;
    }

    public static String getEvaluatedExpressionValue(String formula) {
        String results = null;
        // The engine is created before the try block so the finally block closes it on every path.
        // That includes the early return for a null formula and any evaluation error.
        Duktape duktape = Duktape.create();

        try {
            if (formula == null) {
                results = "";
                return results;
            }
            if (formula.contains("!=") || formula.contains("==")) {
                String[] strValues = null;
                String joinerStr = "";
                // "!=" is checked first, so a formula holding both operators is split on "!="
                // only.
                if (formula.contains("!=")) {
                    strValues = formula.split("!=");
                    joinerStr = "!=";
                } else if (formula.contains("==")) {
                    strValues = formula.split("==");
                    joinerStr = "==";
                }
                // Quoting applies only when the formula splits into exactly two parts, that is, a
                // single comparison.
                if (strValues != null && strValues.length == 2)
                    for (int count = 0; count < strValues.length; count++) {
                        // Quote the right-hand operand of the comparison
                        if ((count % 2 == 1)) {
                            // The right operand is wrapped in single quotes unless it is already
                            // quoted or holds && or ||. For example, "abc!=def" is evaluated as
                            // "abc!='def'".
                            if (strValues[count] != null && !strValues[count].startsWith("'") && !strValues[count].contains("&&") && !strValues[count].contains("||")) {
                                strValues[count] = "'" + strValues[count];
                                if (!strValues[count].endsWith("'")) {
                                    strValues[count] = strValues[count] + "'";
                                }
                            }
                        }
                        formula = TextUtils.join(joinerStr, strValues);
                    }
                results = duktape.evaluate(formula).toString();
                // A NaN result is reported as "0". Any exception during evaluation yields null.
                if (results != null && results.equalsIgnoreCase("NaN")) {
                    return "0";
                }
                return results;
            } else {
                results = duktape.evaluate(formula).toString();
                if (results != null && results.equalsIgnoreCase("NaN")) {
                    results = "0";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            results = null;
        } finally {
            duktape.close();
        }

        return results;
    }



    public static boolean isFieldVisible(Field fieldCalculate) {
        if (fieldCalculate.getAttrs() != null && fieldCalculate.getAttrs().size() > 0) {
            for (int att = 0; att < fieldCalculate.getAttrs().size(); att++) {
                if (fieldCalculate.getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {
                    if (fieldCalculate.getAttrs().get(att).getValue() != null && fieldCalculate.getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        // A "hidden" attribute with value "Y" hides the field when its formula is
                        // null or a single space. A formula without braces, or with unbalanced
                        // braces, is skipped and the next attribute is checked.
                        if (fieldCalculate.getAttrs().get(att).getFormula() != null && !fieldCalculate.getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            String formula = fieldCalculate.getAttrs().get(att).getFormula();
                            if(formula!=null && formula.contains("{")) {
                                if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                    int formulaCount = getCountOf(formula, '{');
                                    int searchFrom = 0;
                                    for (int i = 0; i < formulaCount; i++) {
                                        int indexOfBe = 0;
                                        int indexOfEnd = 1;
                                        indexOfBe = formula.indexOf('{', searchFrom);
                                        indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                        if (indexOfBe != -1 && indexOfEnd != -1) {
                                            String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                            searchFrom = indexOfEnd + 1;
                                            if (aliasKey.indexOf(' ') == -1) {
                                                String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                                // A key with no value stays in the formula as {key}.
                                                if (aliasValue != null) {
                                                    formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                                    searchFrom = indexOfBe + escapeFormulaLiteral(aliasValue).length() + 2;
                                                }
                                            }
                                        }
                                    }
                                    String results = getEvaluatedExpressionValue(formula);
                                    // A formula that evaluates to "true" hides the field. Any
                                    // other result, including null from a failed evaluation,
                                    // leaves it visible.
                                    if (results != null && results.equalsIgnoreCase("true")) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                                // end of field formula evaluation

                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    public static boolean isFieldVisible(List<FieldProperties> attributesList) {
        if (attributesList != null && attributesList.size() > 0) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("hidden"))
                {
                    if (attributesList.get(att).getValue() != null && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                        // This overload follows the same rules as the Field overload: a null or
                        // single-space formula hides the field, an evaluated "true" hides it, and
                        // anything else leaves it visible.
                        if (attributesList.get(att).getFormula() != null && !attributesList.get(att).getFormula().equalsIgnoreCase(" ")) {
                            String formula = attributesList.get(att).getFormula();
                            if(formula!=null && formula.contains("{")) {
                                if ((getCountOf(formula, '{') > 0) && (getCountOf(formula, '{') == (getCountOf(formula, '}')))) {
                                    int formulaCount = getCountOf(formula, '{');
                                    int searchFrom = 0;
                                    for (int i = 0; i < formulaCount; i++) {
                                        int indexOfBe = 0;
                                        int indexOfEnd = 1;
                                        indexOfBe = formula.indexOf('{', searchFrom);
                                        indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                        if (indexOfBe != -1 && indexOfEnd != -1) {
                                            String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                            searchFrom = indexOfEnd + 1;
                                            if (aliasKey.indexOf(' ') == -1) {
                                                String aliasValue = getAliasKeyValueFromMap(aliasKey);
                                                if (aliasValue != null) {
                                                    formula = formula.replace("{" + aliasKey + "}", "'" + escapeFormulaLiteral(aliasValue) + "'");
                                                    searchFrom = indexOfBe + escapeFormulaLiteral(aliasValue).length() + 2;
                                                }
                                            }
                                        }
                                    }
                                    String results = getEvaluatedExpressionValue(formula);
                                    if (results != null && results.equalsIgnoreCase("true")) {
                                        return false;
                                    } else {
                                        return true;
                                    }}

                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _isOnCreateViewCalled = true;
        if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && !MainActivity.getMainActivityInstance()._isFormUpdated) {
            // The flag is set before refreshing. If the refresh creates this view again, that call
            // takes the else branch and clears the flag instead of refreshing once more.
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            // For table views, only the page currently shown in the pager is rebuilt.
            if ((_context instanceof FormTableViewActivity)) {
                if (((FormTableViewActivity) _context).formTableViewPagerAdapter != null)
                    ((FormTableViewActivity) _context).formTableViewPagerAdapter.getView(((FormTableViewActivity) _context).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _context).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _context).tableViewPager.getCurrentItem());
            } else if (_context instanceof FormNestedFieldGroupActivity) {
                NavigationHandler.getInstance().refreshFragment(((Activity) _context).getFragmentManager(), ((Activity) _context).getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
            }
        } else {
            MainActivity.getMainActivityInstance()._isFormUpdated = false;
        }
    }

    public static void addSectionField(Form _form, Field fieldAddDeletSection, String serialNumber) {
        Field currentRowFieldList;
        if (fieldAddDeletSection != null && fieldAddDeletSection.getFieldList() != null && fieldAddDeletSection.getFieldList().size() > 0) {
            // Deep copy of the section through JSON
            String jsonField = new Gson().toJson(fieldAddDeletSection);
            currentRowFieldList = new Gson().fromJson(jsonField, Field.class);
            // The new instance is added only when the section already holds an instance list.
            if (currentRowFieldList.getInstance() != null) {
                int instanceCount = getUpdatedCount(fieldAddDeletSection);
                currentRowFieldList = updateFieldFormula(currentRowFieldList, currentRowFieldList.getId(), instanceCount+1, serialNumber);
                String prefix = "";
                // Prefix example: section id 12 with an updated count of 2 gives "DYN_12_3_". With
                // isPrevDynamicEnabled set and sectionGroupIndex 0, it gives "DYN_0_12_3_".
                if(isPrevDynamicEnabled)
                    prefix = "DYN"+"_"+sectionGroupIndex+"_"+fieldAddDeletSection.getId()+"_"+(instanceCount+1)+"_";
                else
                    prefix = "DYN"+"_"+fieldAddDeletSection.getId()+"_"+(instanceCount+1)+"_";
                // Aliases are prefixed before the copy joins the section, so each instance keeps
                // alias names distinct from the other instances.
                currentRowFieldList = updateFieldAliasIds(currentRowFieldList, prefix);
                // The list is cleared so the new instance does not hold copies of the earlier
                // instances inside it.
                currentRowFieldList.setInstance(new ArrayList<Field>());

                fieldAddDeletSection.getInstance().add(currentRowFieldList);
                // The section value holds the instance count as text; after a third add it is "3".
                fieldAddDeletSection.setValue(fieldAddDeletSection.getInstance().size()+"");
                // Ids are renumbered 1..n after every add, so an instance id is always its
                // position plus one.
                for (int count = 0; count < fieldAddDeletSection.getInstance().size(); count++) {
                    fieldAddDeletSection.getInstance().get(count).setId((count + 1));
                }
                // This runs after renumbering and prefixing, so the form and the alias map see the
                // final ids and alias names.
                ValidationHelper.getUpdatedForm(_form, fieldAddDeletSection, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance());
            }
        }
    }

	/**
	 * Adding section group
	 * @param _form form module
	 * @param fieldAddDeletSection add delete section
	 * @param serialNumber serial number for the section
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 */
	public static void addSectionGroupField( Form _form, Field fieldAddDeletSection, final String serialNumber, String mapKey, int updateInstanceCount){
		Field fieldLeaf = null;
		if(fieldAddDeletSection != null && fieldAddDeletSection.getFieldList() != null
				&& fieldAddDeletSection.getFieldList().size() > 0) {

			String jsonField = new Gson().toJson(fieldAddDeletSection);
			// With an index, the existing instance at that position is renumbered in place. With
			// -1, a new instance is appended.
			if (updateInstanceCount != -1) {
				// The index must lie inside the instance list, or the list lookup throws.
				fieldLeaf = fieldAddDeletSection.getInstance().get(updateInstanceCount);
			} else {
				// A Gson round trip gives a copy whose nested fields are new objects, so rewriting
				// its aliases leaves the template untouched.
				fieldLeaf = new Gson().fromJson(jsonField, Field.class);
			}
			// A copy keeps the template's instance list, so adding requires the template to
			// already have one.
			if(fieldLeaf.getInstance() != null || updateInstanceCount != -1) {
				String prefix;
				int instanceCount;
				if(updateInstanceCount != -1){
					instanceCount = updateInstanceCount;
					fieldLeaf = updateFieldFormulaSG(fieldLeaf, fieldLeaf.getId(), instanceCount, serialNumber, mapKey, updateInstanceCount);
					prefix = "DYN_" + instanceCount+"_";
				}else {
					// This is -1 when there are no instances yet, so the first copy is numbered 0.
					// If the last alias is "DYN_0_Name", the next copy gets "DYN_1_".
					instanceCount = getUpdatedCountSG(fieldAddDeletSection);
					fieldLeaf = updateFieldFormulaSG(fieldLeaf, fieldLeaf.getId(), instanceCount + 1, serialNumber, mapKey, -1);
					prefix = "DYN_" + (instanceCount + 1) + "_";
				}
				fieldLeaf = updateFieldAliasIdsSG(fieldLeaf, prefix, updateInstanceCount);
				// Clears any instances the field carries, so an instance never nests earlier
				// copies.
				fieldLeaf.setInstance(new ArrayList<Field>());

				if(updateInstanceCount != -1){
					fieldAddDeletSection.getInstance().set(updateInstanceCount,fieldLeaf);
				}else {
					fieldAddDeletSection.getInstance().add(fieldLeaf);
				}
				// Runs after the instance list holds the new or renumbered instance, so the form
				// and the alias map see its final aliases.
				ValidationHelper.getUpdatedForm(_form, fieldAddDeletSection, _tableType);
				MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance() );
			}
		}
	}



	/**
	 * Update field alias ids of the table column, row and cell
	 *
	 * @param fieldLeaf  field
	 * @param prefix     prefix to add aliasId
	 * @return field
	 */
	private static Field updateFieldAliasIds(Field fieldLeaf, String prefix) {
		if (prefix != null) {
			fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						String tableType = getTableType(fieldLeaf.getFieldList().get(i).getAttrs());
						if (fieldLeaf.getFieldList().get(i).getType() != null && fieldLeaf.getFieldList().get(i).getType().equalsIgnoreCase("table")
								&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
						} else {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, null));
						}
					}
				}
			}
		}
		return fieldLeaf;
	}


	/**
	 * Update field alias ids of the table ,column, row and cell
	 *
	 * @param fieldLeaf  field
	 * @param prefix     prefix to add aliasId
	 * @param instanceCount instanceCount
	 * @return field
	 */
	private static Field updateFieldAliasIdsSG(Field fieldLeaf, String prefix, int instanceCount) {
		if (prefix != null) {
			if(instanceCount != -1){
				// Shifts the number down by one. With instanceCount 2, "DYN_3_Name" becomes
				// "DYN_2_Name". Every occurrence is replaced, and the alias must be non-null on
				// this path.
				fieldLeaf.setAlias("" + fieldLeaf.getAlias().replace("DYN_" + (instanceCount + 1) + "_", prefix));
			}else {
				// Keeps the unprefixed alias as the instance alias before the prefix is added.
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						String tableType = getTableType(fieldLeaf.getFieldList().get(i).getAttrs());
						if (fieldLeaf.getFieldList().get(i).getType() != null && fieldLeaf.getFieldList().get(i).getType().equalsIgnoreCase("table")
								&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						} else {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, null, instanceCount));
						}
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @return field
	 */
	private static Field updateInnerFieldAliasIds(Field fieldLeaf, String prefix, String tableType) {
		if (prefix != null) {
			fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			if (tableType != null && tableType.equalsIgnoreCase("dataTable") && fieldLeaf.getType() != null && fieldLeaf.getType().equalsIgnoreCase("row")) {
				if (fieldLeaf.getInstance() != null && fieldLeaf.getInstance().size() > 0) {
					for (int i = 0; i < fieldLeaf.getInstance().size(); i++) {
						if (fieldLeaf.getInstance().get(i) != null) {
							// Each row instance gets its own prefix. With prefix "DYN_1_", row id
							// 7 and the second instance, its children become "DYN_1_7_2_...".
							fieldLeaf.getInstance().set(i, updateInnerFieldAliasIds(fieldLeaf.getInstance().get(i), prefix + fieldLeaf.getId() + "_" +
									(i + 1) + "_", tableType));
						}
					}
				} else if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {

					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
						}
					}
				}
			} else if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				// A nested table replaces the type passed down, so its own rows are handled by
				// that table's type.
				if (fieldLeaf.getType().equalsIgnoreCase("table")) {
					tableType = getTableType(fieldLeaf.getAttrs());
				}
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
					}
				}
			}
		}
		return fieldLeaf;
	}


	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @param instanceCount instanceCount
	 * @return field
	 */
	private static Field updateInnerFieldAliasIdsSG(Field fieldLeaf, String prefix, String tableType, int instanceCount) {
		if (prefix != null) {
			if(instanceCount != -1){
				fieldLeaf.setAlias("" + fieldLeaf.getAlias().replace("DYN_" + (instanceCount + 1) + "_", prefix));
			}else {
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			// Rows of a data table update both their instances and their field list, not one or
			// the other.
			if (tableType != null && tableType.equalsIgnoreCase("dataTable") && fieldLeaf.getType() != null && fieldLeaf.getType().equalsIgnoreCase("row")) {
				if (fieldLeaf.getInstance() != null && fieldLeaf.getInstance().size() > 0) {
					for (int i = 0; i < fieldLeaf.getInstance().size(); i++) {
						if (fieldLeaf.getInstance().get(i) != null) {
							if(instanceCount != -1){
								// When renumbering, row cells only swap the "DYN_" number, so no
								// row index is passed.
								fieldLeaf.getInstance().set(i, updateRowFieldAliasIdsSG(fieldLeaf.getInstance().get(i), prefix, tableType, instanceCount, 0,0));
							}else {
								fieldLeaf.getInstance().set(i, updateRowFieldAliasIdsSG(fieldLeaf.getInstance().get(i), prefix + fieldLeaf.getId() + "_" +
										(i + 1) + "_", tableType, instanceCount, i+1, 0));
							}
						}
					}
				}
				if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						}
					}
				}

			} else {
				if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
					if (fieldLeaf.getType().equalsIgnoreCase("table")) {
						tableType = getTableType(fieldLeaf.getAttrs());
					}
					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						}
					}
				}
				// A dynamic section inside a new copy starts with no instances of its own.
				if(fieldLeaf.getType().equalsIgnoreCase("section")&& isDynamicEnabled(fieldLeaf.getAttrs())){
					fieldLeaf.setInstance(new ArrayList<Field>());
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @param instanceCount instanceCount
	 * @param rowCount rowcount
	 * @return field
	 */
	private static Field updateRowFieldAliasIdsSG(Field fieldLeaf, String prefix, String tableType, int instanceCount,int rowCount,int counter) {

		if (prefix != null) {
			if(instanceCount != -1){
				fieldLeaf.setAlias(""+fieldLeaf.getAlias().replace("DYN_"+(instanceCount+1)+"_", prefix));
			}else {
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						if(instanceCount != -1){
							fieldLeaf.getFieldList().get(i).setAlias(""+fieldLeaf.getFieldList().get(i).getAlias().replace("DYN_"+(instanceCount+1)+"_", prefix));
						}else {
							fieldLeaf.getFieldList().get(i).setInstanceAlias("" + fieldLeaf.getFieldList().get(i).getAlias());
							// Cell aliases get the row and column. With prefix "DYN_0_7_2_", alias
							// "Qty" and the third column, the result is "DYN_0_7_2_Qty_row2col3".
							fieldLeaf.getFieldList().get(i).setAlias(prefix + fieldLeaf.getFieldList().get(i).getAlias()+"_row"+rowCount+"col"+(i+1));

						}
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated Count from alias
	 * @param fieldAddDeletSection add delete section
	 * @param isSectionAddEnabled is section enabled
	 * @return updated count
	 */
	private int getUpdatedCount(Field fieldAddDeletSection, boolean isSectionAddEnabled){
		// Reads the counter part of the last instance alias. Its position depends on the layout
		// and on isSectionAddEnabled: index 6 or 4 with the group index, 4 or 2 without. Returns
		// 0, not -1, when nothing is found.
		int updatedPrefix = 0;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if(isPrevDynamicEnabled){
					if(isSectionAddEnabled) {
						if (strAliasArray.length > 6 && strAliasArray[6] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[6]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					}else {
						if (strAliasArray.length > 4 && strAliasArray[4] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[4]);
							} catch (Exception e) {
								// A bad number here returns before sectionGroupIndex is refreshed.
								return updatedPrefix;
							}
						}

						if (strAliasArray.length > 1 && strAliasArray[1] != null) {
							try {
								sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
							} catch (Exception e) {
								sectionGroupIndex = 0;
							}
						}
					}
				}else {
					if (isSectionAddEnabled) {
						if (strAliasArray.length > 4 && strAliasArray[4] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[4]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					} else {
						if (strAliasArray.length > 2 && strAliasArray[2] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[2]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Get updated Count from alias
	 * @param fieldAddDeletSection add delete section
	 * @return updated count, -1 if none found
	 */
	private static int getUpdatedCount(Field fieldAddDeletSection){
		// -1 means there is no instance or no alias. 0 means a counter position exists but does
		// not parse.
		int updatedPrefix = -1;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if(isPrevDynamicEnabled){
					// With the group layout, "DYN_2_15_4_Name" yields count 4 from index 3 and
					// sets sectionGroupIndex to 2. The count is read only when the alias has more
					// than four parts.
					if (strAliasArray.length > 4 && strAliasArray[4] != null) {
						updatedPrefix = 0;
						try {
							updatedPrefix = Integer.parseInt(strAliasArray[3]);
						} catch (Exception e) {
							// Returns 0 without refreshing sectionGroupIndex.
							return updatedPrefix;
						}
					}
					if (strAliasArray.length > 1 && strAliasArray[1] != null) {
						try {
							sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
						} catch (Exception e) {
							sectionGroupIndex = 0;
						}
					}
				}else {
					if (strAliasArray.length > 2 && strAliasArray[2] != null) {
						updatedPrefix = 0;
						try {
							updatedPrefix = Integer.parseInt(strAliasArray[2]);
						} catch (Exception e) {
							updatedPrefix = 0;
						}
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Get updated count of section group fields
	 * @param fieldAddDeletSection add delete section
	 * @return updated count
	 */
	private static int getUpdatedCountSG(Field fieldAddDeletSection){
		// For "DYN_<n>_..." this returns n. It returns -1 when there is no instance, no alias or
		// no second part, and 0 when that part does not parse.
		int updatedPrefix = -1;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if (strAliasArray.length > 1 && strAliasArray[1] != null) {
					updatedPrefix = 0;
					try {
						updatedPrefix = Integer.parseInt(strAliasArray[1]);
					} catch (Exception e) {
						updatedPrefix = 0;
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Update field formulas
	 * @param fieldLeaf field
	 * @param currentFieldId current field id
	 * @param instanceSize instance count
	 * @param serialNumber serial number for the section
	 * @return field
	 */
	private static Field updateFieldFormula(Field fieldLeaf, int currentFieldId, int instanceSize, String serialNumber){
		int prevInstanceCount = instanceSize;
		// Only counts above zero are handled; a count of 0 leaves the field unchanged.
		if(fieldLeaf != null && prevInstanceCount > 0){
			fieldLeaf.setMapKey(""+serialNumber);
			if(fieldLeaf.getLabel() != null && fieldLeaf.getLabel().getIntl() != null && fieldLeaf.getLabel().getIntl().size() > 0
					&& fieldLeaf.getLabel().getIntl().get(0) != null ){
				// Only the first localized label entry takes the serial number.
				fieldLeaf.getLabel().getIntl().get(0).setName(serialNumber);
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						Field innerField = fieldLeaf.getFieldList().get(i);
						String prefix;
						if(isPrevDynamicEnabled) {
							// With sectionGroupIndex 2, field 15 and count 3, the prefix is
							// "DYN_2_15_3_".
							prefix = "DYN_" + sectionGroupIndex + "_" + currentFieldId + "_" + prevInstanceCount + "_";
						}else {
							prefix = "DYN_" + currentFieldId + "_" + prevInstanceCount + "_";
						}

						fieldLeaf.getFieldList().set(i, getUpdatedFieldGroupFormulas(fieldLeaf.getFieldList().get(i),
								prefix, "" + currentFieldId, null, -1));
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated formula for section group of fields
	 * @param fieldLeaf field
	 * @param currentFieldId current field id
	 * @param instanceSize instance count
	 * @param serialNumber serial number for the section
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field updateFieldFormulaSG(Field fieldLeaf, int currentFieldId, int instanceSize, String serialNumber, String mapKey, int updateInstanceCount){
		int prevInstanceCount = instanceSize;
		// Zero is accepted because the first section group instance is numbered 0.
		if(fieldLeaf != null && prevInstanceCount >= 0){
			// String concatenation stores a null mapKey as the text "null".
			fieldLeaf.setMapKey(""+mapKey);
			if(fieldLeaf.getLabel() != null && fieldLeaf.getLabel().getIntl() != null && fieldLeaf.getLabel().getIntl().size() > 0
					&& fieldLeaf.getLabel().getIntl().get(0) != null ){
				fieldLeaf.getLabel().getIntl().get(0).setName(serialNumber);
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						Field innerField = fieldLeaf.getFieldList().get(i);
						// All children share one prefix without the field id, for example "DYN_1_"
						// for instance 1.
						String prefix ="DYN_" + prevInstanceCount+"_";
						fieldLeaf.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(fieldLeaf.getFieldList().get(i),
								prefix, "" + currentFieldId, mapKey, updateInstanceCount));
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated formula for section group of fields
	 * @param fieldLeaf field
	 * @param fieldGroupPreFix prefix for the field group
	 * @param sectionId section id
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field getUpdatedFieldGroupFormulas(Field fieldLeaf, String fieldGroupPreFix, String sectionId, String mapKey, int updateInstanceCount){
		// The "lp" client keys fields by the given mapKey; every other client keys them by the
		// section id.
		if(Utils.getInstance().isAClient("lp")){
			fieldLeaf.setMapKey(mapKey);
		}else {
			fieldLeaf.setMapKey(sectionId);
		}

		Field tempField = updateFieldFormula(fieldLeaf.getFieldList(), fieldLeaf, fieldGroupPreFix, updateInstanceCount);
		String tableType = getTableType(tempField.getAttrs());
		if (tempField.getType() != null && tempField.getType().equalsIgnoreCase("table")
				&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			// Children of a data table receive the table's default row count from its attributes.
			int defaultRowCount = getDefaultRowsCount(tempField.getAttrs());
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix ;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(tempField.getFieldList().get(i),
								prefix ,sectionId,tableType,defaultRowCount, mapKey, updateInstanceCount));
						}
				}
			}

		} else {
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulas(tempField.getFieldList().get(i),
								prefix, sectionId, mapKey, updateInstanceCount));}
				}
			}
		}
		return tempField;
	}

	/**
	 * Get updated formula
	 * @param fieldLeaf field
	 * @param fieldGroupPreFix prefix for the field group
	 * @param sectionId section id
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field fieldLeaf, String fieldGroupPreFix, String sectionId, String mapKey, int updateInstanceCount){
		// Same steps as getUpdatedFieldGroupFormulas. Children that are not data tables continue
		// through that method.
		if(Utils.getInstance().isAClient("lp")){
			fieldLeaf.setMapKey(mapKey);
		}else {
			fieldLeaf.setMapKey(sectionId);
		}

		Field tempField = updateFieldFormula(fieldLeaf.getFieldList(), fieldLeaf, fieldGroupPreFix, updateInstanceCount);
		String tableType = getTableType(tempField.getAttrs());
		if (tempField.getType() != null && tempField.getType().equalsIgnoreCase("table")
				&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRowCount = getDefaultRowsCount(tempField.getAttrs());
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix ;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(tempField.getFieldList().get(i),
								prefix ,sectionId,tableType,defaultRowCount, mapKey, updateInstanceCount));
					}
				}
			}

		} else {
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulas(tempField.getFieldList().get(i),
								prefix, sectionId, mapKey, updateInstanceCount));}
				}
			}
		}
		return tempField;
	}

    /**
     * This class is to implement compare method that compares between form Widget objects.
     * 
     * @see Comparator
     */
    class PriorityComparison implements Comparator<FormWidget> {
        /**
         * Orders widgets by ascending priority.
         */
        @Override
        public int compare(FormWidget item1, FormWidget item2) {
            return item1.getPriority() > item2.getPriority() ? 1 : -1;
        }
    }

    private static Field getUpdatedRowFieldFormulas(List<Field> rowFieldList, Field field,String fieldGroupPreFix,String sectionId,String mapKey,int updateInstanceCount,int rowInstancePos){


        // Client "lp" keys fields by mapKey. Every other client keys them by sectionId.
        if (Utils.getInstance().isAClient("lp")) {
            field.setMapKey(mapKey);
        }
        else {
            field.setMapKey(sectionId);
        }
        // Formulas are rewritten before any recursion, so a field's own keys get the row/column
        // suffix based on its place in rowFieldList.
        Field field1 = updateRowFieldFormulaWithIndex(rowFieldList, field,fieldGroupPreFix,updateInstanceCount, rowInstancePos);

        String tableType = getTableType(field1.getAttrs());
        int defaultRowCount = 0;

        // Only a "table" field whose table type is "dataTable" reads a default row count and
        // expands its row children.
        if(field1.getType() != null && field1.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable") ){
            defaultRowCount = getDefaultRowsCount(field1.getAttrs());
            if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
                for(int i=0;i<field1.getFieldList().size();i++){
                    if(field1.getFieldList().get(i)!=null) {
                        Field field11= field1.getFieldList().get(i);
                        String prefix = fieldGroupPreFix;
                        // Children of a data table are expanded with the table's default row
                        // count.
                        Field field2 = getUpdatedFieldGroupFormulasSG(field1.getFieldList().get(i),prefix, sectionId,tableType,defaultRowCount,mapKey,updateInstanceCount);
                        field1.getFieldList().set(i,field2);
                    }
                }
            }

        }else if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
            for(int i=0;i<field1.getFieldList().size();i++){
                if(field1.getFieldList().get(i)!=null) {
                    Field field11= field1.getFieldList().get(i);
                    String prefix = fieldGroupPreFix;
                    // Nested fields take their own sibling list as the row list, so alias
                    // positions are looked up among those siblings.
                    Field field2 = getUpdatedRowFieldFormulas(field1.getFieldList(), field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount,rowInstancePos);
                    field1.getFieldList().set(i,field2);
                }
            }
        }
        return field1;
    }




    private static Field getUpdatedFieldGroupFormulasSG(Field field, String fieldGroupPreFix, String sectionId, String tableType, int defaultRowCount, String mapKey, int updateInstanceCount) {
        if (Utils.getInstance().isAClient("lp")) {
            field.setMapKey(mapKey);
        }
        else {
            field.setMapKey(sectionId);
        }
        // This rewrites the field's own and attribute formulas with the group prefix. It has no
        // effect when the field has no child list.
        Field field1 = updateFieldFormula(field.getFieldList(), field,fieldGroupPreFix,updateInstanceCount);
        if(field1.getType() != null && field1.getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")){


            // An empty data table row gets its default number of row instances, each a copy of the row.
            if(field1.getInstance()!=null && field1.getInstance().size()==0){
                List<Field> fieldListRow= new ArrayList<>();

                Gson gson = new Gson();
                for(int i=0;i<defaultRowCount;i++){
                    // The Gson round trip builds a separate object graph, so editing one row
                    // instance does not change the others or the template row.
                    Field fieldRow = gson.fromJson(gson.toJson(field1), Field.class);
                    fieldListRow.add(fieldRow);
                    if(fieldListRow.get(i)!=null){
                        // Each copy gets its own empty instance list.
                        fieldListRow.get(i).setInstance(new ArrayList<Field>());
                    }

                }
                field1.setInstance(fieldListRow);
                // The value holds the instance count as text, such as "3". With a count of 0 the
                // instance list stays empty and the value is "0".
                field1.setValue(""+defaultRowCount);

            }

            if(field1.getInstance()!=null && field1.getInstance().size()>0){
                for(int i=0;i<field1.getInstance().size();i++){

                    if(field1.getInstance().get(i)!=null) {
                        Field field11= field1.getInstance().get(i);
                        String prefix = "";
                        if (updateInstanceCount != -1) {
                            prefix = fieldGroupPreFix;
                        } else {
                            // Row instances are numbered from 1. For example, prefix "G_", row id
                            // "R" and the second instance give "G_R_2_".
                            prefix = fieldGroupPreFix + field1.getId() + "_" + (i + 1) + "_";
                        }
                        // The instance list is the list searched for alias positions, and i + 1 is
                        // the row number written into the alias.
                        Field field2 = getUpdatedRowFieldFormulas(field1.getInstance(), field1.getInstance().get(i),prefix, sectionId,mapKey,updateInstanceCount,(i+1));
                        field1.getInstance().set(i,field2);
                    }
                }
            }


            if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
                for(int i=0;i<field1.getFieldList().size();i++){

                    if(field1.getFieldList().get(i)!=null) {
                        Field field11= field1.getFieldList().get(i);
                        String prefix = fieldGroupPreFix;
                        // A null row list makes updateRowFieldFormulaWithIndex leave these fields'
                        // own formulas unchanged. Only their nested fields are processed.
                        Field field2 = getUpdatedRowFieldFormulas(null, field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount,(i+1));
                        field1.getFieldList().set(i,field2);
                    }
                }
            }



        } else if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
            for(int i=0;i<field1.getFieldList().size();i++){
                if(field1.getFieldList().get(i)!=null) {
                    Field field11= field1.getFieldList().get(i);
                    String prefix = "";
                    // Footer children keep the group prefix unchanged, just like the case with an
                    // instance number.
                    if (field1.getType().equalsIgnoreCase("footer")) {
                        prefix = fieldGroupPreFix;
                    } else if (updateInstanceCount != -1) {
                        prefix = fieldGroupPreFix;
                    } else {
                        // Otherwise, for example, prefix "G_" and group id "F" give "G_F_".
                        prefix = fieldGroupPreFix + field1.getId() + "_";
                    }
                    Field field2 = getUpdatedFieldGroupFormulas(field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount);
                    field1.getFieldList().set(i,field2);
                }
            }
        }
        return field1;
    }

    // Prefixes the alias keys in the field's formula and attribute formulas, or shifts the
    // "DYN_n_" markers down by one when an instance number is given.
    private static Field updateFieldFormula(List<Field> fieldList, Field field,String fieldGroupPreFix,int updateInstanceCount) {
        // Nothing is rewritten when fieldList is null. The field is returned as given.
        if (fieldList != null && field != null) {

            if (field.getFormula() != null && field != null
                    && field.getFormula() != null && !field.getFormula().isEmpty()) {

                String formula = field.getFormula();
                // A formula is rewritten only when its '{' and '}' counts match and are above
                // zero. Any other formula is kept unchanged.
                if (formula != null && formula.contains("{")
                        && getCountOf(formula, '{') > 0
                        && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                    int formulaCount = getCountOf(formula, '{');
                    int indexOfBe = 0;
                    String prevAliasKey = "";
                    String formulaOriginal = formula;
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                        int indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                        String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);

                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            // Alias keys that contain a space are left as they are.
                            if (aliasKey.indexOf(' ') == -1) {
                                if (updateInstanceCount != -1) {
                                    // With an instance number, no prefix is added. Instead the
                                    // markers are shifted down by one, so with updateInstanceCount
                                    // 2, "DYN_3_" becomes "DYN_2_".
                                    formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                } else {
                                    formula = formula.replace("{" + aliasKey + "}", "{" + fieldGroupPreFix + aliasKey + "}");
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }


            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null
                            && field.getAttrs().get(attrCount)
                            .getFormula() != null
                            && !field.getAttrs().get(attrCount)
                            .getFormula().isEmpty()) {
                        String formula = field
                                .getAttrs().get(attrCount).getFormula();

                        if (formula != null && formula.contains("{")
                                && getCountOf(formula, '{') > 0
                                && getCountOf(formula, '{') == getCountOf(
                                formula, '}')) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;

                            String prevAliasKey = "";
                            // Brace positions are read from this unmodified copy so that prefixes
                            // already inserted into formula do not shift the later positions.
                            String formulaOriginal = new String(formula);
                            // String.replace rewrites every occurrence of a key at once. Tracking
                            // the keys already handled stops a key that appears again later from
                            // getting the prefix a second time.
                            ArrayList<String> replacedAliasKeys = new ArrayList<>();
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                int indexOfEnd = formulaOriginal.indexOf('}',indexOfBe + 1);
                                String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    if (!replacedAliasKeys.contains(aliasKey)) {
                                        replacedAliasKeys.add(aliasKey);

                                        prevAliasKey = aliasKey;
                                        if (aliasKey.indexOf(' ') == -1) {
                                            if (updateInstanceCount != -1) {
                                                formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                            } else {
                                                formula = formula.replace("{" + aliasKey + "}", "{" + fieldGroupPreFix + aliasKey + "}");
                                            }
                                        }
                                    }
                                }
                                indexOfBe = indexOfEnd;

                            }
                            field
                                    .getAttrs().get(attrCount).setFormula(formula);
                        }
                    }
                }
            }


        }
        return field;
    }

    // Like updateFieldFormula, but alias keys in the field's own formula also get the row and
    // column position of the aliased field.
    private static Field updateRowFieldFormulaWithIndex(List<Field> fieldList, Field field,String fieldGroupPreFix,int updateInstanceCount,int rowInstancePos) {
        // Nothing is rewritten when fieldList is null, which is the case for calls from the data
        // table field loop.
        if (fieldList != null && field != null) {

            if (field.getFormula() != null && field != null
                    && field.getFormula() != null && !field.getFormula().isEmpty()) {

                String formula = field.getFormula();
                if (formula != null && formula.contains("{")
                        && getCountOf(formula, '{') > 0
                        && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                    int formulaCount = getCountOf(formula, '{');
                    int indexOfBe = 0;
                    String prevAliasKey = "";
                    String formulaOriginal = formula;
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                        int indexOfEnd = formulaOriginal.indexOf('}', indexOfBe + 1);
                        String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);

                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            if (aliasKey.indexOf(' ') == -1) {
                                if (updateInstanceCount != -1) {
                                    formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                } else {
                                    int aliasPosition = getPositionOfAliasKey(fieldList, aliasKey);
                                    // For example, prefix "G_R_2_", key "qty", row 2 and a
                                    // returned position of 0 give "G_R_2_qty_row2col1". The column
                                    // number is the returned position plus one.
                                    formula = formula.replace("{" + aliasKey + "}", "{" + fieldGroupPreFix + aliasKey + "_row" + rowInstancePos + "col" + (aliasPosition + 1) + "}");
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }


            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null
                            && field.getAttrs().get(attrCount)
                            .getFormula() != null
                            && !field.getAttrs().get(attrCount)
                            .getFormula().isEmpty()) {
                        String formula = field
                                .getAttrs().get(attrCount).getFormula();

                        if (formula != null && formula.contains("{")
                                && getCountOf(formula, '{') > 0
                                && getCountOf(formula, '{') == getCountOf(
                                formula, '}')) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;

                            String prevAliasKey = "";
                            String formulaOriginal = new String(formula);
                            ArrayList<String> replacedAliasKeys = new ArrayList<>();
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                int indexOfEnd = formulaOriginal.indexOf('}',indexOfBe + 1);
                                String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    if (!replacedAliasKeys.contains(aliasKey)) {
                                        replacedAliasKeys.add(aliasKey);

                                        prevAliasKey = aliasKey;
                                        if (aliasKey.indexOf(' ') == -1) {
                                            if (updateInstanceCount != -1) {
                                                formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                            } else {
                                                formula = formula.replace("{" + aliasKey + "}", "{" + fieldGroupPreFix + aliasKey + "}");
                                            }
                                        }
                                    }
                                }
                                indexOfBe = indexOfEnd;

                            }
                            field
                                    .getAttrs().get(attrCount).setFormula(formula);
                        }
                    }
                }
            }


        }
        return field;
    }

    /**
     * Returns 1 when no "defaultRows" attribute has a value. The first matching attribute wins,
     * and a non-numeric value throws NumberFormatException to the caller.
     */
    private static int getDefaultRowsCount(List<FieldProperties> fieldAttributes){
        int tableRowsProp =1;
        for(int att=0;att<fieldAttributes.size();att++){
            if(fieldAttributes.get(att).getName().equalsIgnoreCase("defaultRows")
                    && fieldAttributes.get(att).getValue()!=null){
                tableRowsProp = Integer.parseInt(fieldAttributes.get(att).getValue());
                break;
            }
        }
        return tableRowsProp;
    }

    /**
     * Converts a number written in the session language's format into the "eng" format with at
     * most two fraction digits, so 1.23456 comes out as 1.23. The value is returned unchanged when
     * the language is "eng", when any session part or the value is null, or when anything throws.
     */
    public static String getEngConvertedDecimalValue(Context context, String value){
        String decValue = value;
        try {

            if(CommonUtilities.getInstance().getUserSessionInfo(context)  != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null && value!= null) {
                if (CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                    decValue = value;
                } else {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(new java.util.Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode()));
                    // NumberFormat.parse reads only the leading number, so trailing text is
                    // dropped. Input with no leading number throws and keeps the original value.
                    double val = nf_in.parse(value).doubleValue();
                    java.util.Locale locale = new java.util.Locale("eng");
                    NumberFormat nf_out = NumberFormat.getNumberInstance(locale);
                    nf_out.setMaximumFractionDigits(2);
                    decValue = nf_out.format(val);

                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return decValue;
    }

    /**
     * This does the reverse of getEngConvertedDecimalValue: it reads the "eng" format and writes
     * the session language's format with at most two fraction digits. Any failure returns the
     * input unchanged.
     */
    public static String getFranceConvertedDecimalValue(Context context, String value){
        String decValue = value;
        try {

            if(CommonUtilities.getInstance().getUserSessionInfo(context)  != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null && value!= null) {
                if (CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                    decValue = value;
                } else {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
                    double val = nf_in.parse(value).doubleValue();
                    java.util.Locale locale = new java.util.Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode());
                    NumberFormat nf_out = NumberFormat.getNumberInstance(locale);
                    nf_out.setMaximumFractionDigits(2);
                    decValue = nf_out.format(val);

                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return decValue;
    }

}
