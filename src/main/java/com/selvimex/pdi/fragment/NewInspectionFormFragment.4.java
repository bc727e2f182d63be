package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher
{
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
	
	private Spinner formTypeSpinner;
	private Spinner modelSpinner;
	private String[] formNames;
	private String[] modelNames;
	private String[] mCustomerSubTypeEntryCodes;
	private Spinner inspectionFormSpinner;
	private int index = 1;

	//helper method to find the spinner item of existing subtype codes
	private int getSubTypeSpinnerIndex(String subTypeCode)
	{
		int subtypeIndex = 0;
		// Returns 0 when no code matches, so an unknown subtype selects the first spinner item.
		// The comparison ignores case, and the first match wins if codes repeat.
		for(int index = 0; index < mCustomerSubTypeEntryCodes.length; index++)
		{
			if(subTypeCode.equalsIgnoreCase(mCustomerSubTypeEntryCodes[index]))
			{
				subtypeIndex = index;
				break;
			}
		}
		return subtypeIndex;
	}
	
	

	//helper method to create a list of EntityAddressPhone Objects from the view map
	private List<EntityAddressPhone> getEntityAddressPhones()
	{
		List<EntityAddressPhone> entityAddressPhones = new ArrayList<EntityAddressPhone>();
		// With no view map, an empty list is returned.
		if(this.getViewMap() != null)
		{
			Iterator mapBarIterator = this.getViewMap().entrySet().iterator();
			while(mapBarIterator.hasNext())
			{
			    Map.Entry entry = (Map.Entry)mapBarIterator.next();
			    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			    // One EntityAddressPhone is built per view-map entry. A field whose key is absent
			    // from the inner map stays unset.
			    EntityAddressPhone addressPhone = new EntityAddressPhone();


			    // key 0: phone type spinner, key 1: phone number, key 2: extension
			    Iterator viewItr = ((HashMap)entry.getValue()).entrySet().iterator();
			    while(viewItr.hasNext())
			    {
			    	Map.Entry viewEntry = (Map.Entry)viewItr.next();
			    	if((Integer)viewEntry.getKey() == 0)
			    	{
			    		Spinner spinner = (Spinner)viewEntry.getValue();
			    		// The selected position indexes straight into mPhoneTypeEntryCodes, so
			    		// spinner items must stay in the same order as that array.
			    		addressPhone.setPhoneType(PhoneNumbersAdapter.mPhoneTypeEntryCodes[spinner.getSelectedItemPosition()]);
			    	}
			    	if((Integer)viewEntry.getKey() == 1)
			    	{
			    		EditText editText = (EditText)viewEntry.getValue();
			    		addressPhone.setPhoneValue(editText.getText().toString());
			    	}
			    	if((Integer)viewEntry.getKey() == 2)
			    	{
			    		EditText editText = (EditText)viewEntry.getValue();
			    		addressPhone.setPhoneExt(editText.getText().toString());
			    	}
			    }
			    entityAddressPhones.add(addressPhone);
			}
		}
		return entityAddressPhones;
	}

	//helper method to handle forms spinner in error (use default data in the failure case)
	protected void handleFormsSpinnerInFailureCase()
	{
		String[] names = {""};
		// Each part is null-checked before equalsIgnoreCase. Only the "kcma" tenant keeps
		// formNames on formTypeSpinner; every other tenant gets a single blank entry on
		// inspectionFormSpinner.
		if((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")))
		{
			 ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
			 this.formTypeSpinner.setAdapter(adapter);
			 this.formTypeSpinner.setSelection(0);
		}
		else
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, names);
			this.inspectionFormSpinner.setAdapter(adapter);
			this.inspectionFormSpinner.setSelection(0);
		}
	}

	//helper method to handle model data in error (use default data in the failure case)
	protected void handleModelInFailureCase()
	{
		// Overwrites modelNames, so later reads see the one blank entry rather than earlier data.
		this.modelNames = new String[1];
		this.modelNames[0] = "";
		
		ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
		this.modelSpinner.setAdapter(adapter);
		this.modelSpinner.setSelection(0);
	}

	@Override
	public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            // The cast is made on the MainActivity instance, not the activity passed in; the
            // rethrown message still names the passed activity.
            mCallback = (MizeUtil.NavigateToTabFragmentListener) MainActivity.getMainActivityInstance();
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }
}
