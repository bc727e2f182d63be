/*
 * Shows the entitlement (warranty) list for the current product inside the product-information
 * screen, and opens a detail screen for the entry the user taps. onCreateView inflates the layout,
 * reads the registration and serial from the activity's shared utils, fills the list, and wires
 * the action-bar back arrow and the prev/next arrows to the parent view fragment. Last, it may
 * replace the list with a warranty-void message. A feature check, run again at each step, decides
 * whether entitlements come from the registration's serial or from the standalone serial. State is
 * reached through the static singletons of ProductInformationViewActivity and
 * ProductInformationViewFragment, which must exist before this fragment is built.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInformationWarrantyListAdapter;

public class ProductInformationWarrantyDetailFragment extends Fragment {

    public static String fragmentName = "warrantyScreen";

    private TextView indicator;

    private TextView txt_disclaimerTxt;
	private TextView leftArrow;
	private	TextView rightArrow;
    /**
     * Both are assigned in onCreateView before displayWarrantyList and featureFlagCheck read them.
     * The item-click listener also reads them later, at tap time.
     */
    ProductRegistration productRegistration;
	ProductSerial productSerial;
    private ListView warrantyListView;
	private	ProductInformationWarrantyListAdapter adapter;
	/**
	 * A field initializer runs when the fragment object is constructed, so the activity singleton
	 * must already exist then. One font instance is shared by both arrows and the invalid-warranty
	 * icon.
	 */
	Typeface typeFace = Typeface.createFromAsset(
			ProductInformationViewActivity.getInstance().getAssets(),
			"fonts/ccmize.ttf");
	private ServicePolicy servcPolicy = null;
    /**
     * The warranty list panel and the invalid-warranty panel are alternatives: featureFlagCheck
     * hides the first and shows the second when the product's warranty is void.
     */
    private LinearLayout ll_warranty_list;
    private LinearLayout ll_invalid_warrenty_info;
    private TextView tv_invalid_warrenty_message;
    private TextView invalid_warrenty_icon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.product_info_warranty_detail,
                container, false);
        // Must run before the typeface calls below, since the arrow fields stay null until
        // initializeViews assigns them.
        initializeViews(view);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

        indicator = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        // Builds a position label from the parent fragment's section order, for example section 2
        // of a five-entry listDataHeader gives "2 of 5".
        indicator.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS)) + " of " +
		 ProductInformationViewFragment.getInstance().listDataHeader.size());

        // Needed so the options-menu items reach onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

    	// These reads must come before displayWarrantyList and featureFlagCheck, which decide what
    	// to show from these two objects.
    	productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
    	productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

		displayWarrantyList();
		// The back-arrow view is a static field on the activity and is shared across screens, so
		// its icon and listener are set again each time this view is created. A tap navigates to a
		// new ProductInformationViewFragment through NavigationHandler.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationViewFragment);

			}
		});
		// Prev and next pass the ENTITLEMENTS section name so the parent fragment can find this
		// section's place in its order and move one step either way.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));


			}
		});
        displayLocaleLabels(view);

		// The disclaimer is set and made visible only when the client feature is included;
		// otherwise it keeps whatever visibility the layout gives it.
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")){
			txt_disclaimerTxt.setText(getResources().getString(R.string.disclaimar_text));
			txt_disclaimerTxt.setVisibility(View.VISIBLE);
		}

		// The download button is an activity-wide static view and is hidden while this screen is
		// shown.
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);

        // Runs after displayWarrantyList so that, for a void warranty, it can hide the list that
        // has already been filled.
        featureFlagCheck();
        return view;
    }

    /**
     * Looks up every view this fragment changes later; all ids come from the
     * product_info_warranty_detail layout.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
		txt_disclaimerTxt = (TextView) view.findViewById(R.id.txt_disclaimerTxt);
        warrantyListView = (ListView) view.findViewById(R.id.warrantyList);

        ll_warranty_list=(LinearLayout)view.findViewById(R.id.ll_warranty_list);
        ll_invalid_warrenty_info=(LinearLayout)view.findViewById(R.id.ll_invalid_warrenty_prod_info);
        tv_invalid_warrenty_message=(TextView) view.findViewById(R.id.tv_invalid_warrenty_prod_message);
        invalid_warrenty_icon=(TextView) view.findViewById(R.id.invalid_warrenty_prod_icon);
        invalid_warrenty_icon.setTypeface(typeFace);
    }

    /**
     * Picks the entitlement source by the client feature flag: the registration's serial when
     * included, else the standalone serial. When the source or its list is null or empty, no
     * adapter is set and the list stays empty, but the click listener below is still installed.
     */
    private void displayWarrantyList() {

    	if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")){
    		if(productRegistration != null && productRegistration.getProductSerial() != null){
	    		if(productRegistration.getProductSerial().getEntitlements() != null && productRegistration.getProductSerial().getEntitlements().size() > 0){
					adapter = new ProductInformationWarrantyListAdapter(ProductInformationViewActivity.getInstance(), productRegistration.getProductSerial().getEntitlements());
					warrantyListView.setAdapter(adapter);
	    		}
    		}
    	}else{
    		if(productSerial != null){
	    		if(productSerial.getEntitlements() != null && productSerial.getEntitlements().size() > 0){
					adapter = new ProductInformationWarrantyListAdapter(ProductInformationViewActivity.getInstance(), productSerial.getEntitlements());
					warrantyListView.setAdapter(adapter);
	    		}
    		}
    	}


        // The tapped position indexes the same list the adapter was built from, because the
        // listener applies the same feature check and source choice.
        warrantyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new bundle is built on every tap. If a lookup below throws, the keys added so
                // far stay in it and navigation still proceeds with a partial bundle.
                Bundle bundle = new Bundle();

                try {

                	if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
						if(productRegistration != null && productRegistration.getProductSerial() != null){
							if(productRegistration.getProductSerial().getEntitlements() != null &&productRegistration.getProductSerial().getEntitlements().size() > 0 && productRegistration.getProductSerial().getEntitlements().size() >= position){
								if(productRegistration.getProductSerial().getEntitlements().get(position) != null){
									// The whole entitlement is also sent as Gson JSON under
									// ENTITLMENT_OBJ, next to the individual string keys taken
									// from its entity entitlement.
									bundle.putString("ENTITLMENT_OBJ", new Gson().toJson(productRegistration.getProductSerial().getEntitlements().get(position)));
									Long policyId=productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyId();
									// A null policy id becomes an empty string, so the policyId
									// key is always present; an id of 42 becomes "42".
									if(policyId!=null){
										bundle.putString("policyId", ""+policyId);

									}else{
										bundle.putString("policyId", "");
									}
									bundle.putString("policyName", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyName());
									bundle.putString("policyType", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyType());
									bundle.putString("policyNum", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getPolicyCode());
									bundle.putString("coveragetype", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermType());
									bundle.putString("coverageName", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermName());
									bundle.putString("coverageNum", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getTermCode());
									bundle.putString("startdate", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStartDate());
									bundle.putString("enddate", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEndDate());
									bundle.putString("usagefrom", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());
									bundle.putString("usageto", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());
									bundle.putString("status", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStatus());
									bundle.putString("uom", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());
									bundle.putString("entityType", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityType());
									bundle.putString("entityNo", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityCode());
									// getEntityId is unboxed through longValue, so a null id
									// throws here. The catch below takes it, and every key after
									// this point is left out of the bundle.
									bundle.putString("entityId", Long.toString(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getEntityId().longValue()));
									bundle.putString("status", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getStatus());
									// duration is added only when non-null, so the key may be
									// absent. durationUOM below is always put, even when its value
									// is null.
									if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDuration() != null){
										bundle.putString("duration",""+ productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDuration());
									}

									bundle.putString("durationUOM", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getDurationUOM());

									// Each extension field is copied under its own fixed bundle
									// key only when both the extension and that field are
									// non-null.
									if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension() != null){
										if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code()!= null)
											bundle.putString("TypeofContract", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code());
										if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code() != null)
											bundle.putString("PlanType", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code());
										if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code() != null)
											bundle.putString("EWoverlap", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code());
										if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value() != null)
											bundle.putString("EWPO", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value());
										if(productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value() != null)
											bundle.putString("EWSO", productRegistration.getProductSerial().getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value());
									}
								}
							}
						}

                	}else{
						// Same copy from the standalone serial's entitlements. This branch also
						// adds policyPriority from the term priority, which the registration
						// branch does not add.
						if(productSerial != null){
							if(productSerial.getEntitlements() != null &&productSerial.getEntitlements().size() > 0 && productSerial.getEntitlements().size() >= position){
								if(productSerial.getEntitlements().get(position) != null){
									bundle.putString("ENTITLMENT_OBJ", new Gson().toJson(productSerial.getEntitlements().get(position)));
									Long policyId=productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyId();
									if(policyId!=null){
										bundle.putString("policyId", ""+policyId);

									}else{
										bundle.putString("policyId", "");
									}
									bundle.putString("policyName", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyName());
									bundle.putString("policyPriority", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermPriority());
									bundle.putString("policyType", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyType());
									bundle.putString("policyNum", productSerial.getEntitlements().get(position).getEntityEntitlement().getPolicyCode());
									bundle.putString("coveragetype", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermType());
									bundle.putString("coverageName", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermName());
									bundle.putString("coverageNum", productSerial.getEntitlements().get(position).getEntityEntitlement().getTermCode());
									bundle.putString("startdate", productSerial.getEntitlements().get(position).getEntityEntitlement().getStartDate());
									bundle.putString("enddate", productSerial.getEntitlements().get(position).getEntityEntitlement().getEndDate());
									bundle.putString("usagefrom", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());
									bundle.putString("usageto", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());
									bundle.putString("status", productSerial.getEntitlements().get(position).getEntityEntitlement().getStatus());
									bundle.putString("uom", productSerial.getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());
									bundle.putString("entityType", productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityType());
									bundle.putString("entityNo", productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityCode());
									bundle.putString("entityId", Long.toString(productSerial.getEntitlements().get(position).getEntityEntitlement().getEntityId().longValue()));
									bundle.putString("status", productSerial.getEntitlements().get(position).getEntityEntitlement().getStatus());
									if(productSerial.getEntitlements().get(position).getEntityEntitlement().getDuration() != null){
										bundle.putString("duration",""+ productSerial.getEntitlements().get(position).getEntityEntitlement().getDuration());
									}

									bundle.putString("durationUOM", productSerial.getEntitlements().get(position).getEntityEntitlement().getDurationUOM());

									if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension() != null){
										if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code()!= null)
											bundle.putString("TypeofContract", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn15Code());
										if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code() != null)
											bundle.putString("PlanType", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn14Code());
										if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code() != null)
											bundle.putString("EWoverlap", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn04Code());
										if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value() != null)
											bundle.putString("EWPO", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn05Value());
										if(productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value() != null)
											bundle.putString("EWSO", productSerial.getEntitlements().get(position).getEntityEntitlement().getExtension().getExtn06Value());
									}
								}
							}
						}
                	}

				} catch (Exception e) {
					// The exception is only printed; control falls through to the navigation
					// below.
					e.printStackTrace();
				}



                // Navigation to the description fragment happens on every tap, carrying whatever
                // the bundle holds, even when it is empty.
                ProductInformationWarantyIdDescriptionFragment registrationWarrantyDescrption = new ProductInformationWarantyIdDescriptionFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationWarrantyDescrption,bundle);

            }
        });
    }

    /**
     * The action-bar title is set each time the fragment resumes, because the title view is shared
     * by the activity's screens. This fragment is then recorded as current in NavigationHandler.
     */
    @Override
    public void onResume() {
        super.onResume();

		// A null display value means no localized label exists, so the bundled string resource is
		// used instead.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)) != null){
			ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
		}else{
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.product_360_label));
		}

        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Hands the two reporting menu items to the activity's confirmation flows. It returns false in
     * every case, so the event is never reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.product_report_obsolete) {
           ProductInformationViewActivity.getInstance().confirmObsolete();
        }else if (item.getItemId() == R.id.product_report_stolen) {
           ProductInformationViewActivity.getInstance().confirmStolen();
         }

        return false;
    }

    /**
     * Sets the section header to the localized ENTITLEMENTS label, falling back to the resource
     * string when LocalizationHelper returns null.
     */
    public void displayLocaleLabels(View v){
        TextView warrantyInfoHeaderTxt = (TextView) v.findViewById(R.id.prod_info_txt_warranty_info_header);


        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ENTITLEMENTS)) != null){
        	warrantyInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ENTITLEMENTS)));
        }else{
			warrantyInfoHeaderTxt.setText(getResources().getString(R.string.ENTITLEMENTS));
        }


    }

    /**
     * Only with the client feature flag: when the serial status is Stolen, Replaced or Obsolete
     * (case-insensitive) and the user lacks REGISTRATION_APPROVER access, the list is hidden and a
     * void message is shown. Approvers still see the list. For example, status "stolen" shows
     * "Reported Stolen : Warranty Void".
     */
    private void featureFlagCheck() {

        if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")) {
            if (productRegistration != null && productRegistration.getProductSerial() != null &&
                    productRegistration.getProductSerial().getStatusCode() != null &&
                    (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")
                            || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")
                            || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Obsolete"))
                    && !AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(),"REGISTRATION_APPROVER",null,null)) {
                ll_warranty_list.setVisibility(View.GONE);
                String invalid_message;
                if(productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")) {
                    invalid_message ="Reported Stolen : Warranty Void";
                }
                else if(productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Obsolete")){
                    invalid_message ="Product Obsolete : Warranty Void";
                }else{
                    invalid_message ="Product Replaced : Warranty Void";
                }
                tv_invalid_warrenty_message.setText(invalid_message);
                ll_invalid_warrenty_info.setVisibility(View.VISIBLE);
            }
        }
    }


}
