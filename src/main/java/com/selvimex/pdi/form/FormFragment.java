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
		// Expects every field's type and attribute list to be non-null. Only one level of
		// fieldgroup nesting is searched. Names are trimmed and duplicates kept.
		List<SectionGroup> sectionGroups=_form.getSectionGroups();
		if (sectionGroups != null && sectionGroups.size() > 0) {
			for(int i=0;i<sectionGroups.size();i++){
				List<Section> sections=sectionGroups.get(i).getSections();
				for(int j=0;j<sections.size();j++){
					List<Field> fields=sections.get(j).getFields();
					for(int k=0;k<fields.size();k++){
						if(fields.get(k).getType().equalsIgnoreCase("fieldgroup")
								&& fields.get(k).getFieldList()!= null && fields.get(k).getFieldList().size()>0){
							List<Field> nestedFields=fields.get(k).getFieldList();
							for(int l=0;l< nestedFields.size();l++){
								if(nestedFields.get(l)!=null && nestedFields.get(l).getType().equalsIgnoreCase("catalog")){
									if(getGroupName(nestedFields, l)!=null)
										catalogNameList.add(getGroupName(nestedFields, l).trim());
								}
							}
						}else if(fields.get(k).getType().equalsIgnoreCase("catalog")){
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
	 * Method to download all catalogs for a form when none are cached yet
	 */
	public void getCatalogs() {

		new Thread(new Runnable() {

			public void run()
			{
				// Downloads only while no catalog entries are cached; once catalogEntrys holds
				// anything, later calls skip straight to the handoff below.
				if ((catalogEntrys == null || catalogEntrys.size() <= 0)) {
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

}
