package com.selvimex.pdi.fragment;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Form fragment for starting a new inspection. Several spinners reload dependent data only after a
 * user touch, tracked by the is...Selected and isLocationNumberClicked flags, because
 * onItemSelected also fires when an adapter is set or a selection is changed in code.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private EditText machineSerialValue;

    public MZNewInspectBrandProperties mzNewInspectBrandProperties;

    private Spinner brandSpinner;
    private Spinner typeSpinner;
    private Spinner inspectionFormSpinner;
    private Spinner categorySpinner;
    private LinearLayout inspectonLocationLayout;
    private LinearLayout inspectionLocationNumberLayout;
    private ListView phoneListView;
    private Spinner inspectionLocationSpinner;
    private Spinner countrySpinner;
    private Spinner inspectionLocationNumberSpinner;

    private EditText customerNumEditText;
    private EditText modelEditText;
    private EditText locationEditText;
    private EditText productSerailEditText;
    private EditText refNumEditText;
    private TextView inspectionLocationView;

    private String serialValue;
    protected String typeCode;
    protected String code;
    protected String loginUserName;
    protected String loginUserEmail;
    private Button brandSpinnerArrow;

    private EditText inspectedByEditText;

    private String location;

    private TextView userLocationNameTextView;
    private String userLocationName;
    private InspectionFormItem[] pdiFormList;
    private boolean isLocationTypesAvailable;
    private boolean isInspectionTypesAvailable;
    private boolean isInspectionNumbersAvailable;
    private boolean isLocationNumberClicked;

    public SerialDomain serialDomain;

    protected Meta meta;

    private boolean isBrandsAvailable;

    private String mLocationName;


    protected boolean isCategoriesAvailable;
    protected boolean isCategorySelected;
    private boolean isBrandSelected;
    private boolean isCountriesListAvailable;
    private int inspectionLocationSelectedIndex;
    private String masterTypeCode;
    private String masterCode;
    private String formSelected;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    /**
     * Binds listeners and fills the views each time the layout is built. typeCode is read from
     * preferences and used with equals() below, so the TYPECODE preference must be present before
     * this runs.
     */
    private void loadView(View v) {
        typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        loginUserEmail = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER_EMAIL");
        code = MainActivity.getMainActivityInstance().getPreference("CODE");
        loginUserName = MainActivity.getMainActivityInstance().getPreference("LOGIN_USER");
		userLocationName = MainActivity.getMainActivityInstance().getPreference("USER_LOCATION_NAME");

        if(brandSpinner != null) {
            setAdapterForBrandSpinner();
        }
        if(categorySpinner != null) {
            setAdapterForCategorySpinner();
        }


        ImageView imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
        imgScanBarcode.setImageResource(R.drawable.icon_scan);
        BrandingHelper.changeBrandIcon(imgScanBarcode, mzNewInspectBrandProperties.getSerialScanImgName());
        imgScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
                startActivity(intent);
            }
        });

        // Dealer users get a fixed "Dealer" label and their own location name. Other users pick a
        // location type from a spinner instead.
        if(typeCode.equals("dealer")) {
            inspectionLocationView.setVisibility(View.VISIBLE);
            inspectionLocationView.setText("Dealer");
            userLocationNameTextView.setText(mLocationName);
            location = userLocationName;
            inspectonLocationLayout.setVisibility(View.GONE);
        } else {
            inspectonLocationLayout.setVisibility(View.VISIBLE);
            inspectionLocationView.setVisibility(View.GONE);

            Button  inspecLocationSpinnerArrow = (Button) v.findViewById(R.id.inspecLocationSpinnerArrow);
            inspecLocationSpinnerArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inspectionLocationSpinner != null) {
                        inspectionLocationSpinner.performClick();
                    }
                }
            });


            // The is...Available flags mean data arrived before the views existed. Each is
            // consumed once and then reset, so later rebuilds reuse the adapter already held.
            if(isLocationTypesAvailable) {
                updateInspectionLocationTypes();
                isLocationTypesAvailable = false;
            } else {
                setAdapterForInspectionLocationSpinner();

            }
        }

        inspectedByEditText.setText(loginUserName);
        Button button_ocr = (Button)v.findViewById(R.id.btn_ocr);

        //For OCR
        button_ocr.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri fileUri = getOutputMediaFileUri(); // create a file to save the image

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // start the image capture Intent
                startActivityForResult(intent, 0);

            }



        });



        if(typeCode.equals("dealer")) {
            locationEditText.setVisibility(View.GONE);
            inspectionLocationNumberLayout.setVisibility(View.VISIBLE);
            if(isInspectionNumbersAvailable) {
                getInspectionLocationNumbers();
                isInspectionNumbersAvailable = false;
            } else {
                setAdapterForInspectionLocationNumberSpinner();
            }

            // Returns false so the spinner still opens on touch. The flag only marks the next
            // selection as user-driven.
            inspectionLocationNumberSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isLocationNumberClicked = true;
                    return false;
                }
            });
            inspectionLocationNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Without this guard, the initial or programmatic selection would also trigger
                    // a location-name lookup.
                    if(isLocationNumberClicked) {
                        getLocationName(position);
                        inspectionLocationSelectedIndex = inspectionLocationNumberSpinner.getSelectedItemPosition();
                        isLocationNumberClicked = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            locationEditText.setVisibility(View.VISIBLE);
            inspectionLocationNumberLayout.setVisibility(View.GONE);
            locationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if(actionId == EditorInfo.IME_ACTION_SEARCH) {


                        // formSelected is updated only when a form list exists and the spinner
                        // position falls within it. Otherwise the previous value is kept.
                        if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                            formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                        }
                        String query = v.getText().toString();
                        getInspectionLocation(query);
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        modelEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString();
                    getModel(query);
                    handled = true;
                }
                return handled;
            }
        });

        productSerailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String query = v.getText().toString();
                    getProductSerial(query);
                    handled = true;
                }
                return handled;
            }
        });

        if(isInspectionTypesAvailable) {
            updateInspectionTypes();
            isInspectionTypesAvailable = false;
        } else {
            setAdapterForInspectionTypeSpinner();
        }

        Button typeSpinnerDownArrow = (Button) v.findViewById(R.id.typeSpinnerArrow);
        typeSpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSpinner != null) {
                    typeSpinner.performClick();
                }
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never triggers a form fetch, so only later entries load inspection
                // forms.
                if(position != 0) {
                    getInspectionForms();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        LinearLayout typeLayout = (LinearLayout) v.findViewById(R.id.typeLayout);
        // Returns false so the touch still reaches the layout after the spinner popup is opened.
        typeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeSpinner.performClick();
                return false;
            }
        });

        TextView inspectionDateText = (TextView)v.findViewById(R.id.inspectionDateText);
        // Prefills today's date as month-day-year with two-digit month and day. Tapping the text
        // opens the date picker.
        inspectionDateText.setText(new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
        inspectionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "timePicker");

            }
        });

        // The flag is cleared before the fetch, so getBrands() runs at most once per time the flag
        // is set.
        if(isBrandsAvailable) {
            isBrandsAvailable = false;
            getBrands();
        }

        if(isCategoriesAvailable){
            isCategoriesAvailable = false;
            getCategories();
        }

        Button brandSpinnerDownArrow = (Button) v.findViewById(R.id.brandSpinnerArrow);
        brandSpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBrandSelected = true;
                if (brandSpinner != null) {
                    brandSpinner.performClick();
                }
            }
        });

		// Must run after the arrow listener above. Both set isBrandSelected, so a pick through the
		// arrow or through a direct touch reloads forms.
		performOnSelectBrandSpinner(brandSpinner);
        Button categorySpinnerDownArrow = (Button) v.findViewById(R.id.categorySpinnerArrow);
        categorySpinnerDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCategorySelected = true;
                if (categorySpinner != null) {
                    categorySpinner.performClick();
                }
            }
        });

		perfomrOnSelectCateogySpinner(categorySpinner);

        Button inspectionFormSpinnerArrow = (Button) v.findViewById(R.id.inspectionFormSpinnerArrow);
        inspectionFormSpinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectionFormSpinner != null) {
                    inspectionFormSpinner.performClick();
                }
            }
        });


		setCustomerTypeSpinnerValues();
		setSubTypeSpinnerValues();
		setAddressTypeSpinnerValues();

		// Same once-only pattern as above. The countries are fetched if they are pending, and
		// otherwise the existing adapter is reattached.
		if(isCountriesListAvailable) {
            getCountries();
            isCountriesListAvailable = false;
        } else {
            setAdapterForCountriesSpinner();
		}

        // Every selection fetches states, including the one fired when the adapter is first
        // attached, because no touch flag is used here.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customerNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;



                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Captures the serial typed so far, so the customer search result can be tied
                    // to it.
                    serialValue = productSerailEditText.getText().toString();

                    if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String query = v.getText().toString();
                    getCustomerNumbers( query);
                    handled = true;
                }
                return handled;
            }
        });

        refNumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    serialValue = productSerailEditText.getText().toString();
                    if(pdiFormList != null && pdiFormList.length != 0 && inspectionFormSpinner.getSelectedItemPosition() < pdiFormList.length) {
                        formSelected = pdiFormList[inspectionFormSpinner.getSelectedItemPosition()].getFormName();
                    }
                    String query = v.getText().toString();
                    getCustomerRef( query);
                    handled = true;
                }
                return handled;
            }
        });

        // An adapter that survived a view rebuild is reattached, and the list is resized to fit
        // its rows.
        if(adapter != null) {
            phoneListView.setAdapter(adapter);
            setListViewHeightBasedOnChildren(phoneListView);
        }
    }

	/**
	 * Wires the category spinner. The action taken on a user pick depends on the branding tenant
	 * code.
	 */
	protected void perfomrOnSelectCateogySpinner(Spinner categorySpinner) {


		categorySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCategorySelected = true;
				return false;
			}
		});
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For tenant code "kcma" (case-insensitive), a category change clears the chosen
				// serial and its field and reloads models with an empty query. Every other tenant
				// reloads inspection forms instead.
				if(CXBranding.getInstance().getCxCloudConfigSource() != null &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&  CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
					if(isCategorySelected) {
						serialDomain =null;
						machineSerialValue.setText("");
						updateSerialData();
						getModel("");

						isCategorySelected = false;
					}
				} else{
					if(isCategorySelected){
						getInspectionForms();
						isCategorySelected = false;
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	/**
	 * Wires the brand spinner so that only user-initiated picks reload inspection forms.
	 */
	protected void performOnSelectBrandSpinner(Spinner brandSpinner) {
		brandSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isBrandSelected = true;
				return false;
			}
		});
		brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(isBrandSelected) {
					getInspectionForms();
					isBrandSelected = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Sizes the ListView to the summed height of all its rows plus dividers, so every row shows at
	 * once. It does nothing if no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View view = null;
        // A width of UNSPECIFIED lets each row report its natural size. For example, 3 rows of
        // 50px with a 2px divider give 150 + 2×2 = 154px.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so the adapter may reuse it for
            // measuring.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first view. A reused view keeps them.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers between rows only, which is count − 1 dividers in total.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds a RelationalBusinessEntity search for active records whose text contains the query.
     * It then opens CustomerRefFragment with the request as JSON.
     */
    protected void getCustomerRef(String query) {
        SearchRequest searchRequest = new SearchRequest();
        try{ 
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(query);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            attribute = new SearchRequestAttribute();
            attribute.setName("master_IsActive");
            attribute.setValue("Y");
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            // These start empty, so dealer users never get the relational filters.
            String mCode = "";
            String mTypeCode = "";
            if(!typeCode.equals("dealer")){
                mTypeCode = masterTypeCode;
                mCode = masterCode;
            }

            // The relational filters are added only when both master codes are non-empty. If
            // either master field is null, the exception is caught below and the attributes are
            // never set on the request.
            if(!mTypeCode.equals("") && !mCode.equals("")){
                attribute = new SearchRequestAttribute();
                attribute.setName("rel_BeCode");
                attribute.setValue(mCode);
                attribute.setCondition("EQ");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setName("rel_BeTypeCode");
                attribute.setValue(mTypeCode);
                attribute.setCondition("EQ");
                attributes.add(attribute);    
            }
            
            
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("RelationalBusinessEntity");
            // Asks for the first page of up to 20 results. The empty response attribute list
            // leaves the result definition with no fields named.
            searchRequest.setPageIndex(0l);
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);    
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // CustomerRefFragment reads the request back under this Bundle key.
        Gson gson = new Gson(); 
        String jsonobj =  gson.toJson(searchRequest);
        CustomerRefFragment newFragment = new CustomerRefFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.pdi.get_customer_ref_return_object", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }

}
