package com.selvimex.pdi.agco;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.Versions;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {
	
	/**
	 * Static so DatePickerFragment, which has no outer instance, can write the picked date here.
	 */
	private static TextView inspectionDateText;
	/**
	 * Shared by all instances and replaced on every onCreateView by the format for the current
	 * locale.
	 */
	private static SimpleDateFormat outputFormat = null;
	private TextView tvDealerCodeValue, tvDealerAddressValue, tvDateOfManufacturingValue, tvManufacturingLocationValue,
			tvModelNumberValue, tvPhoneNumberValue,tvRegionValue;
	private EditText tvSerialNumberValue, tvEngineSerialNumberValue, tvContactValue, tvEmailValue, tvComments,
			tvMachineUsageValue, tvPDIInspectorValue;
	
	public boolean inspectionTypeTouched, isSerial, machineTypeTouched;
	private Spinner uomSpinner,machineTypeSpinner,formNameSpinner,inspectionTypeSpinner;
	private String uomName;
	public LinearLayout layoutErrSerialReportSubmitted,layoutVersionNo;
	public TextView tvErrorSerialReportPending,tvErrorSerialReportSubmitted,tvErrorSerialReportSubmittedIcon,tvVersionNumberValue;
	
	ImageView inspectedBySearchIcon,contactSearchIcon;
	private String[] uomNames,uomCodes,mTypeCatalogEntryNames;
	private String[] mMachineTypeList;
	private InspectionFormItem[] pdiFormList;                                              
	private Button btnRelatedInspection;
	private InspectionForm[] tempForm;
	/**
	 * -1 means no pending selection. A value of 0 or more is applied once in onCreateView and then
	 * reset.
	 */
	public static int mSelectedSerialIndex = -1;
	private ArrayList<HomeList> mSerialList;
	private ModelDomain[] modelDomain;
	public boolean IS_OTHER_INSPECTION;
	public InspectionForm inspectionForm;
	public String homeListsString;
    private InspectionForm tempInspectionForm;
    boolean isInspectedByLookup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.agco_new_inspection, container, false);
		displayLocalizationLabels(v);
		
		String localeId=MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
		String formatValue=null;
        List<DateFormat> formats=MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
        ArrayList<DateFormat> dateFormat=new ArrayList<DateFormat>(formats);
		// When several entries match the locale with a "Date" type, the last one wins.
		if(dateFormat!=null&&dateFormat.size()>0)
  			for(int i=0;i<dateFormat.size();i++){
  				// The id is turned into a string so it can be compared with the stored LOCALE_ID
  				// preference.
  				String tempLocale=""+dateFormat.get(i).getLocale().getId();
           		if(tempLocale.equals(localeId)&&dateFormat.get(i).getFormatType()!=null&&dateFormat.get(i).getFormatType().equalsIgnoreCase("Date"))
           			formatValue=dateFormat.get(i).getFormatValue();
           	  }
  			// An empty or missing format falls back to MM-dd-yyyy.
  			if(formatValue!=null&&!formatValue.equals(""))
  				outputFormat=new SimpleDateFormat(formatValue);
  			else
  				outputFormat=new SimpleDateFormat("MM-dd-yyyy");
		
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);
		
		Button formNameSpinnerArrow = (Button) v.findViewById(R.id.formNameSpinnerArrow);
		formNameSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formNameSpinner.performClick();
			}
		});
		 Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance()
                 .getAssets(), "fonts/ccmize.ttf");
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvModelNumberValue.setText("");
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);
		tvDateOfManufacturingValue.setText("");
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvComments = (EditText) v.findViewById(R.id.tvComments);
		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		btnRelatedInspection = (Button)v.findViewById(R.id.btnRelatedInspection);
		tvErrorSerialReportPending=(TextView)v.findViewById(R.id.tvErrorReportPending);
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		  
		tvErrorSerialReportSubmitted = (TextView)v.findViewById(R.id.tvErrorReportSubmitted);
		tvErrorSerialReportSubmittedIcon=(TextView)v.findViewById(R.id.tvErrorReportSubmittedIcon);
		tvErrorSerialReportSubmittedIcon.setTypeface(typeFace);
		layoutErrSerialReportSubmitted=(LinearLayout)v.findViewById(R.id.layoutErrorReportSubmitted);
		layoutVersionNo = (LinearLayout)v.findViewById(R.id.layoutVersionNo);
		tvVersionNumberValue = (TextView)v.findViewById(R.id.tvVersionNumberValue);
		
		 if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial_No))!=null)
			 tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial_No)));
		 if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Reported_Missing_Serial))!=null)
			 tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Reported_Missing_Serial)));
		
		setMandatoryFields(v);
		ImageView imgScanBarcode = (ImageView) v
				.findViewById(R.id.imgScanBarcode);
		
		contactSearchIcon = (ImageView) v
				.findViewById(R.id.contactSearchIcon);
		
		inspectedBySearchIcon =(ImageView) v.findViewById(R.id.inspectedBySearchIcon);
		
		// This only decides the icon's visibility when the view is created. The click handler
		// checks connectivity again.
		if((ConnectionManager.getInstance()).isInternetAvailable((MainActivity.getInstance())))
			imgScanBarcode.setVisibility(View.VISIBLE);
		else
			imgScanBarcode.setVisibility(View.INVISIBLE);
		
		imgScanBarcode.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						
						if (MainActivity.getMainActivityInstance().connectedToInternet()) {
							
							Bundle bundle=new Bundle();
							if(AgcoNewInspectionFormFragment.this.tvSerialNumberValue.getText().toString()!=null)
								bundle.putString("SERIAL", AgcoNewInspectionFormFragment.this.tvSerialNumberValue.getText().toString());
							else
								bundle.putString("SERIAL", "");
							isSerial = true;
							doInspection();
							getProductSerialNumber(1);
							
						}
						
					}
			
		});
		
		// Runs on both focus gain and focus loss, and only when the serial field is not empty.
		tvSerialNumberValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String query=((TextView)v).getText().toString();
				if(tvSerialNumberValue.getText()!=null && tvSerialNumberValue.getText().toString().length()!=0) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
					        // The model is looked up again only when the typed serial differs from
					        // the first equipment serial already loaded. Leaving the field
					        // unchanged does not repeat the request.
					        if(modelDomain!=null&&modelDomain.length>0&&modelDomain[0].getInspectionEquipments()!=null&&modelDomain[0].getInspectionEquipments().length>0&&modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()!=null){
					        	if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().trim().equals(query.trim()))
					        	getAgcoModel(query);
					        }else
						    getAgcoModel(query);
					        
				}
			}
		});	
		
		tvSerialNumberValue.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String query=v.getText().toString();
                    if(tvSerialNumberValue.getText().toString().length()!=0)
					{
	                   MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
	                   getAgcoModel(query);
					}
                // Returns true for every editor action, so the default action handling never runs,
                // even when the field is empty.
                return true;
            }
        });
		
		tvSerialNumberValue.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the serial also clears the values derived from it, so no stale model
				// data stays on screen.
				if(tvSerialNumberValue.getText().toString().length()==0)
				 {
					 tvModelNumberValue.setText("");
					 tvManufacturingLocationValue.setText("");
					 tvDateOfManufacturingValue.setText("");
				 }
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// UOM spinner
		List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
		uomSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		
		Button unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		unitOfMeasureSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});
		
		// Only the first catalog returned for "UOM_Odometer" is used. If none is returned,
		// uomNames stays null and the spinner gets no adapter.
		if (labelsFromDB != null && labelsFromDB.size() > 0) {
			int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
			uomCodes = new String[size+1];
			uomNames = new String[size+1];
			// Index 0 is a blank choice, so catalog entry i sits at index i+1 in both arrays. For
			// three catalog entries the arrays hold four items.
			uomCodes[0] = "";
			uomNames[0] = "";
			
			for (int i = 0; i < size; i++) {
				uomCodes[i+1] = ((CatalogEntryCaches) labelsFromDB.get(0).getCatalogEntryCaches().get(i)).getEntryCode();
				uomNames[i+1] = ((CatalogEntryCaches) labelsFromDB.get(0).getCatalogEntryCaches().get(i)).getEntryName();
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, uomNames);
			uomSpinner.setAdapter(adapter);
		}
		
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		// Marks a real user touch, so onItemSelected can tell it apart from the calls fired by
		// setAdapter and setSelection. Returning false lets the spinner still handle the touch.
		machineTypeSpinner.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				machineTypeTouched = true;
				return false;
			}
		});
		
		// The cached form under this key, if present, drives the machine type selection and
		// setCacheData below.
		if(MainActivity.getMainActivityInstance().getForm("1111")!=null)
		     tempForm=MainActivity.getMainActivityInstance().getForm("1111");
		

		if (mMachineTypeList == null) {
			getAgcoCategories();
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(),R.layout.simple_spinner_item_small, mMachineTypeList);
			machineTypeSpinner.setAdapter(adapter);
			// Preselects the machine type that matches the category of the first equipment of the
			// cached form. If none matches, the selection is left unchanged.
			if(this.tempForm != null && this.tempForm[0]!=null){
				if(((InspectionFormEquipment) this.tempForm[0].getInspectionEquipments().get(0)).getEquipmentCategory()!=null)
	            for (int i = 0; i < mMachineTypeList.length; i++) 
	            	if (mMachineTypeList[i].equals(((InspectionFormEquipment) this.tempForm[0].getInspectionEquipments().get(0)).getEquipmentCategory())) {
						machineTypeSpinner.setSelection(i);
						break;
	             }
		}else{	
			
			// Queued on the UI thread, so it runs after this method has returned and the adapter
			// is in place.
			machineTypeSpinner.post(new Runnable() {
	             public void run() {
	            	 // With exactly two entries, index 1 is chosen so the only entry after index 0
	            	 // is preselected. Otherwise index 0 is kept.
	            	 if (mMachineTypeList.length == 2)
		     			 machineTypeSpinner.setSelection(1);
		     		 else
		     			 machineTypeSpinner.setSelection(0);

	             }
	          });
		}

		}
		
		if (pdiFormList != null) {
			updateAgcoFormsList(pdiFormList);
		}
		// Applies a serial picked in AgcoSerialNumberFragment. Attribute index 1 holds the serial
		// value. The index is reset only when that value is non-null, so a null value leaves it
		// pending.
		if ((mSelectedSerialIndex >= 0)
				&& (AgcoSerialNumberFragment.mSerialList != null)) {

			if (AgcoSerialNumberFragment.mSerialList.get(mSelectedSerialIndex).getAttributes()[1]
					.getValue() != null) {
				tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList
						.get(mSelectedSerialIndex).getAttributes()[1].getValue());
				mSelectedSerialIndex = -1;
			}
		}
			if(this.tempForm != null && tempForm[0] != null)
				setCacheData();
			else
				getUserInfo();
		
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		inspectionTypeSpinner.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				inspectionTypeTouched = true;
				return false;
			}
		});
		
		if (mTypeCatalogEntryNames != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, mTypeCatalogEntryNames);
			inspectionTypeSpinner.setAdapter(adapter);
		}
		
		inspectionTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The flag is cleared first so the next programmatic selection does not trigger
				// another fetch. The form list is emptied to a single blank until
				// getAgcoInspectionForms refills it.
				if (inspectionTypeTouched) {
					inspectionTypeTouched = false;
					String[] names={""};
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							MainActivity.getInstance(),
							R.layout.simple_spinner_item_small, names);
					formNameSpinner.setAdapter(adapter);
					getAgcoInspectionForms();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button inspectionTypeSpinnerArrow = (Button) v.findViewById(R.id.inspectionTypeSpinnerArrow);
		inspectionTypeSpinnerArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inspectionTypeSpinner.performClick();
			}
		});
		
		// machineType spinner
		machineTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (machineTypeTouched) {
					machineTypeTouched = false;
					String[] names={""};
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							MainActivity.getInstance(),
							R.layout.simple_spinner_item_small, names);
					formNameSpinner.setAdapter(adapter);
					getAgcoInspectionForms();
				}
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		formNameSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					
					// When the first form has a non-empty code, spinner index 0 is a blank and
					// form k sits at position k+1, hence formIndex - 1.
					int formIndex = AgcoNewInspectionFormFragment.this.formNameSpinner.getSelectedItemPosition();
					
					if (AgcoNewInspectionFormFragment.this.pdiFormList != null) {
			             if(formIndex!=0&&!pdiFormList[0].getFormCode().equals("")){ 
			            	 // The UOM comes from the last version entry, for example index 2 when
			            	 // there are three version numbers.
			            	 int ind = pdiFormList[(formIndex - 1)].getVersionNumbers().size() - 1;
			            	 AgcoNewInspectionFormFragment.this.uomName = ((Versions)pdiFormList[(formIndex - 1)].getVersions().get(ind)).getUom();
			             }
			             else
			            	 if(formIndex==0&&!formNameSpinner.getSelectedItem().equals("")){
			            		 int ind = AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().size() - 1;
			            		 AgcoNewInspectionFormFragment.this.uomName = ((Versions)AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().get(ind)).getUom();
			            	 }
					     else
				           	 AgcoNewInspectionFormFragment.this.uomName = ((Versions)AgcoNewInspectionFormFragment.this.pdiFormList[0].getVersions().get(0)).getUom();
						
			             // A chosen form shows its latest version number. A blank at index 0 hides
			             // it. A non-blank item at index 0 leaves the visibility as it was.
			             if(AgcoNewInspectionFormFragment.this.pdiFormList.length>0)
					       {
				                if(formIndex>0){
				                	layoutVersionNo.setVisibility(View.VISIBLE);
				                	if(pdiFormList[formIndex-1].getVersionNumbers()!=null&&pdiFormList[formIndex-1].getVersionNumbers().size()>0){
				                		int versionListSize=pdiFormList[formIndex-1].getVersionNumbers().size();
				                		tvVersionNumberValue.setText((CharSequence) pdiFormList[formIndex-1].getVersionNumbers().get(versionListSize-1));
				                	}
				                }
				                else if(formIndex==0&&formNameSpinner.getSelectedItem().equals(""))
				                	layoutVersionNo.setVisibility(View.GONE);
					       }
					       else{
					    	   layoutVersionNo.setVisibility(View.GONE);
					       }
					}					
					
					// The UOM is set only when a real form is chosen or the list has one entry,
					// and only for a non-empty UOM. There is no break, so the last matching name
					// wins.
					if((formNameSpinner.getAdapter().getCount()==1 || formIndex!=0) && (AgcoNewInspectionFormFragment.this.uomName!=null && !AgcoNewInspectionFormFragment.this.uomName.equals("")))
				    {
				    	for(int i=0;i<uomNames.length;i++){
				    		if(uomNames[i].equals(AgcoNewInspectionFormFragment.this.uomName))
				               uomSpinner.setSelection(i);
				    	}
				   }
		
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button machineTypeSpinnerArrow = (Button) v
				.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeSpinnerArrow
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						machineTypeSpinner.performClick();
					}
				});
		
        inspectionDateText = (TextView) v.findViewById(R.id.tvInspectionDateValue);
        setDate();
        inspectionDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "timePicker");
            }
        });
  
        // The bundle is set by the related-inspection button below before it refreshes this
        // fragment.
        Bundle bundle = NewInspectionDataHandler.getInstance().getBundle();
		
		if(bundle != null && bundle.containsKey("IS_FROM_OTHER_INSPECTION") && bundle.getBoolean("IS_FROM_OTHER_INSPECTION") && bundle.getString("JSON_STRING")!=null) {
			IS_OTHER_INSPECTION = true;
			inspectionForm = new Gson().fromJson(bundle.getString("JSON_STRING"), InspectionForm.class);
			
			// Cleared after reading so a later creation of this fragment does not load the same
			// form again.
			NewInspectionDataHandler.getInstance().setBundle(null);
		}
		
		if(inspectionForm!=null) {
			populateData(inspectionForm);
			AccessControlManager instance = AccessControlManager.getInstance(); InspectionSpecs.getInstance();
			if(instance.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
				
				checkForOtherInspectionType(inspectionForm);
			}
		} else {
			// Overridden further down, where the feature flag alone decides the button's
			// visibility.
			btnRelatedInspection.setVisibility(View.GONE);
		}
			
		btnRelatedInspection.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				if(homeListsString != null) {
					
					isSerial = true;
					doInspection();
					
					// addOtherInspectionToList gets the current list and returns the one passed on
					// to RelatedInspectionListFragment.
					homeListsString = addOtherInspectionToList(homeListsString);
					
					RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
					Bundle bundle = new Bundle();
					bundle.putString("JSON_STRING", homeListsString);
					NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
					MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
					
				} else {
					InspectionForm tempInspectionFormObj = (MainActivity.getMainActivityInstance()).getInspectionForm();
					if (tempInspectionFormObj == null) tempInspectionFormObj = new InspectionForm();
					// The Gson round trip makes a separate copy, so the edits below do not touch
					// the form held by MainActivity. A null form becomes an empty one first.
					String tempInspectionFormString = new Gson().toJson(tempInspectionFormObj);
					InspectionForm inspectionFormObj = new Gson().fromJson(tempInspectionFormString, InspectionForm.class);
					// Swaps CUSTOMER_DELIVERY and ARRIVAL_CONDITION to build the other inspection.
					// Any other type is copied unchanged.
					if(inspectionFormObj.getInspectionType()!=null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY"))
						inspectionFormObj.setInspectionType("ARRIVAL_CONDITION");
					else if(inspectionFormObj.getInspectionType()!=null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION"))
						inspectionFormObj.setInspectionType("CUSTOMER_DELIVERY");
					// Status, id, inspection code and form code are reset so the copy is handled
					// as a new draft, not as the original.
					inspectionFormObj.setInspectionStatus("Draft");
					inspectionFormObj.setId(null);
					inspectionFormObj.setInspectionCode(null);
					// Missing form instance and definition objects are created so the form code
					// can be cleared without a null check.
					if(inspectionFormObj.getFormInstance()==null)
						inspectionFormObj.setFormInstance(new FormInstance());
					if(inspectionFormObj.getFormInstance().getFormDefinition()==null)
						inspectionFormObj.getFormInstance().setFormDefinition(new FormDefinition());
					inspectionFormObj.getFormInstance().getFormDefinition().setFormCode(null);
					
					String inspectionFormString = new Gson().toJson(inspectionFormObj);
					
					Bundle bundle = getArguments();
					if (bundle == null) {
						bundle = new Bundle();
					}
					
					bundle.putBoolean("IS_FROM_OTHER_INSPECTION", true);
					bundle.putString("JSON_STRING", inspectionFormString);
					
					// After the refresh, onCreateView reads this bundle back and fills the screen
					// from the copied form.
					NewInspectionDataHandler.getInstance().setBundle(bundle);
					NavigationHandler activity = NavigationHandler.getInstance();
					activity.refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction());
				}
			}
			
		});

		tvErrorSerialReportPending.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            if(isValidForm()) {
				// Cleared first so the dialog opens only if assignValueToObj sets a new form in
				// this pass.
				tempInspectionForm = null;
				assignValueToObj();
				
				if(tempInspectionForm != null)
				      showAddAttachmentDialog();
            }
			}
		});
		// With the feature on, the button is shown even when no inspection form was loaded.
		AccessControlManager instance = AccessControlManager.getInstance(); InspectionSpecs.getInstance();
		if(instance.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "SHOW_TWO_PART_INSPECTION"))
		     btnRelatedInspection.setVisibility(View.VISIBLE);
		else
			btnRelatedInspection.setVisibility(View.GONE);
		
contactSearchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tvContactValue.getText()!=null){
					getContactInfo(tvContactValue.getText().toString());
				}
				
			}
		});
inspectedBySearchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tvContactValue.getText()!=null){
					isInspectedByLookup=true;
					getContactInfo(tvPDIInspectorValue.getText().toString());
				}
			}
		});

		return v;
	}

	/**
	 * Static so the framework can recreate the dialog without an outer instance. It therefore
	 * writes its result through the static inspectionDateText rather than through fields of the
	 * fragment.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle arg0) {
            // Use current date as the default date in the picker.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.format(Double.valueOf(year));
            // DatePicker months are zero-based, hence month + 1. The string is built as MM-dd-yyyy
            // for getDate to convert; month 8 and day 3 give "09" and "03".
            String dateString = mFormat.format(Double.valueOf(Integer.toString(month + 1))) + "-" + mFormat.format(Double.valueOf(Integer.toString(day))) + "-" + Integer.toString(year);
            String outDate = getDate(dateString);
            inspectionDateText.setText(outDate);
        }
    }
     
}
