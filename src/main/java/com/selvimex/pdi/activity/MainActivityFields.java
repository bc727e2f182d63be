/*
 * Plain holder of mutable state shared by the activity that owns an instance: drawer views, tab
 * fragment lists, the options menu and its visibility flags, the current form and data source, and
 * a background Thread. It has no behaviour of its own, and fields without initializers stay null
 * until a caller sets them.
 */
package com.selvimex.pdi.activity;

import android.app.Fragment;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.db.PDIDataSource;
import com.selvimex.pdi.form.NavDrawerItem;

import java.util.ArrayList;

public class MainActivityFields{
	
	public static final String MyPREFERENCES = "ErrorMessages" ;
	public LinearLayout mDrawerLayout;
	public ListView mDrawerList;
	public TypedArray navMenuIcons;
	public String[] navMenuTitles;
	protected boolean isNASelected;
	public InspectionForm inspectionForm;
	public Menu mOptionsMenu;
	public ArrayList<Fragment> inboxTab = new ArrayList<Fragment>();
	public ArrayList<Fragment> inspectionListTab = new ArrayList<Fragment>();
	public ArrayList<Fragment> downloadsTab = new ArrayList<Fragment>();
	public ArrayList<Fragment> newInspectionFormTab = new ArrayList<Fragment>();
	public ArrayList<Fragment> settingsTab = new ArrayList<Fragment>();
	public ArrayList<Fragment> registrationformTabList = new ArrayList<Fragment>();
	/**
	 * A list of fragment lists; it starts empty and nothing is added here.
	 */
	public ArrayList<ArrayList<Fragment>> tabsList = new ArrayList<ArrayList<Fragment>>();
	public int mCurrentTabIndex = 0;
	public PDIDataSource datasource;
	/**
	 * All the mShow flags start false; InspectionActivity reads mShowNewAction,
	 * mShowSyncAllAction, mShowInspectAction and mShowSave when it builds its menu.
	 */
	public boolean mShowNewAction = false;
	public boolean mShowSyncAllAction = false;
	public boolean mShowInspectAction = false;
	public boolean mShowEdit = false;
	public boolean mShowSave = false;
	/**
	 * Static, so one value is shared by every instance in the process.
	 */
	static boolean login_success = false;
	protected MenuItem syncAll, inspect;
	public MenuItem settings;
	public ArrayList<NavDrawerItem> navDrawerItems;
	protected boolean isParentNASelected;
	protected ValidateResponse validationResponse = new ValidateResponse();
	protected Form form = new Form();
	/**
	 * Holds the thread most recently started by InspectionActivity.callDownloadThread.
	 */
	public Thread t;

	public  View.OnClickListener mInspectListener = null;
}
