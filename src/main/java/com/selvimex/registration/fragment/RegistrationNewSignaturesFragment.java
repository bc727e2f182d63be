/*
 * Shows the signatures step of a product registration form, with one dealer and one customer
 * signature image taken from the registration held by ProductRegistrationDetails. onCreateView
 * sets up the action bar on whichever host activity the static RegistrationConstants flags select,
 * builds the section header with its arrows and dropdown, applies branding and loads any stored
 * signatures from the registration's attachments. Tapping an edit icon records which attachment
 * slot the signature will fill and starts MZSignatureActivity. onActivityResult shows the returned
 * image, uploads it through BitmapManager and, once the upload completes, writes the server's file
 * names into that slot and stores the list back on the registration. Options menu items pass save,
 * submit, status changes and other actions to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request code 2019 is used for the dealer signature and 2018 for the customer signature, from the
 * click listeners through onActivityResult to updateSignature.
 */
public class RegistrationNewSignaturesFragment extends Fragment implements RegConstants {
    private TextView ProdInfoHeaderTxt;
    private TextView leftArrow;
    private TextView rightArrow;
    private RegistrationHelper registrationHelper;
    private RegistrationSummeryItem sectionHeader;
    private RegistrationSummeryItem actionBarInfo;
    TextView txtDlrEditSignature, txtcstmrEditSignature;
    private LinearLayout ll_section_mainlayout, ll_section_header;
    private ActionBarSpinner tv_spinner;
    private TextView txt_reg_section_page_indicator;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private ImageView imgDlrSignaure, imgcstmrSignaure;
    private BitmapManager bitmapManager;
    /**
     * Slots in the attachments list that the next dealer and customer uploads write to.
     * setSignatureFromDomain sets them from stored attachments, getAttachmentPosition recomputes
     * them when an edit icon is tapped, and the upload callbacks read them.
     */
    private int dlrSignatureIndex = 0, cstmrSignatureIndex = 0;

    /**
     * Replaced by an empty map on every onResume.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<String, String>();
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Working attachment list that the upload callbacks edit and then store on the registration.
	 * onResume sets it to the registration's list, or to a new empty list when that list is null
	 * or empty.
	 */
	List<EntityAttachment> attachments;
	/**
	 * One name shared by both signatures. setSignatureFromDomain leaves it at the name of the last
	 * signature it found, and onActivityResult assigns a default only while it is still null, so
	 * the first upload's default is also used by the other signature.
	 */
	private String attachmentName;
	
	
	/**
	 * Registration read from the ProductRegistrationDetails singleton in onCreateView.
	 * setSignatureFromDomain and onResume call its getters directly, so a registration must be
	 * loaded before this fragment is shown.
	 */
	ProductRegistration productRegistration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new_signatures, container, false);
        registrationHelper = new RegistrationHelper();
        // Group-level info supplies the title and summary items for the dropdowns. The signatures
        // section supplies the header title, the screen number and the neighbouring screen codes.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "signatures");
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // Bound to the host activity from RegistrationSpecs and used only for the two signature
        // uploads.
        bitmapManager = new BitmapManager(RegistrationSpecs.getInstance().getActivityInstance());
        // Order matters: setUpActionBar reads the header objects fetched just above.
        // intializeviews and setUpSectionHeader must find the views before the click listeners,
        // applyBranding and checkForEditMode use them.
        setUpActionBar();
        intializeviews(view);
        setUpSectionHeader(view);
        setHasOptionsMenu(true);

        prePopulateData();
        txtDlrEditSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The slot is chosen before the signature screen opens. The upload callback then
                // overwrites an existing dealer signature entry, or adds a new one at that
                // position.
                dlrSignatureIndex = getAttachmentPosition("DealerSignature");
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), MZSignatureActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with the dealer code.
                startActivityForResult(intent, 2019);
            }
        });

        txtcstmrEditSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cstmrSignatureIndex = getAttachmentPosition("CustomerSignature");
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), MZSignatureActivity.class);
                // Same flow for the customer signature, under its own request code and slot.
                startActivityForResult(intent, 2018);
            }
        });

        initBrandPropertiesObject();
        applyBranding(view);
        // Loads stored signatures and sets both slot indexes and attachmentName before the user
        // can tap an edit icon.
        setRegistrationData();
        displayLocaleLabels(view);
        // In related edit new mode the edit icons keep the layout's visibility. In every other
        // mode the registration status decides.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
            checkForEditMode(view);
        return view;
    }

    /**
     * Finds where a signature of the given type belongs among the registration's attachments. It
     * returns the index of the first entry whose type matches ignoring case, or else the list size
     * so that a new entry is appended. For example, with [CustomerSignature, Photo] and
     * "DealerSignature", nothing matches and the result is 2. It returns 0 for a null or empty
     * type, a null or empty list, or a list holding only null entries.
     */
    private int getAttachmentPosition(String attachmentType) {
        int indexPosition = 0;
        if (attachmentType != null && !attachmentType.isEmpty()) {
            if (productRegistration != null && productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
                boolean isNewIndexPositionRequired = false;
                boolean isImgExisted = false;
                for (int idxPos = 0; idxPos < productRegistration.getAttachments().size(); idxPos++) {
                    if (productRegistration.getAttachments().get(idxPos) != null && productRegistration.getAttachments().get(idxPos).getType() != null &&
                            productRegistration.getAttachments().get(idxPos).getType().equalsIgnoreCase(attachmentType)) {
                        indexPosition = idxPos;
                        isImgExisted = true;
                        break;
                    }
                }
                // Reached only when no entry matched, so any non-null entry has a null or
                // different type. This loop therefore just checks that at least one non-null entry
                // exists before choosing the append position.
                if (!isImgExisted) {
                    for (int idxPos = 0; idxPos < productRegistration.getAttachments().size(); idxPos++) {
                        if (productRegistration.getAttachments().get(idxPos) != null && (productRegistration.getAttachments().get(idxPos).getType() == null
                                || (productRegistration.getAttachments().get(idxPos).getType() != null &&
                                !productRegistration.getAttachments().get(idxPos).getType().equalsIgnoreCase(attachmentType)))) {
                            isNewIndexPositionRequired = true;
                            break;
                        }
                    }
                    if (isNewIndexPositionRequired) {
                        indexPosition = productRegistration.getAttachments().size();
                    }
                }
            }
        }
        return indexPosition;
    }

    /**
     * Sets the title and back arrow on the host activity's static views. The host is chosen by the
     * static flags: the related activity for the three related modes, the copy activity in copy
     * mode, and the new activity otherwise.
     */
    private void setUpActionBar() {
        String actionBarTitle = null;
        // The group title is used when the group has summary items; otherwise the signatures
        // section title is used.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // Only these two related modes show the down spinner image and hide the up spinner
            // layout. Related edit edit mode leaves both as they are.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In the related modes the back arrow goes to the summary without clearing the
                    // back stack.
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });
            // Tapping the title area opens the action bar dropdown.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry before
                    // the summary fragment is shown.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),registrationInfo);
                }
            });
        } else {
        	RegistrationNewActivity.getInstance().setSpinnerVisibility();
        	RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        	RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
        	RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),registrationInfo);
                }
            });
        }

    }

    private void intializeviews(View view) {
        // The two edit labels are drawn with the custom font loaded from the app's assets.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        txtDlrEditSignature = (TextView) view.findViewById(R.id.txtDlrEditSignature);
        txtDlrEditSignature.setTypeface(typeFace);
        
        txtcstmrEditSignature = (TextView) view.findViewById(R.id.txtcstmrEditSignature);
        txtcstmrEditSignature.setTypeface(typeFace);
        imgDlrSignaure = (ImageView) view.findViewById(R.id.imgDlrSignaure);
        imgcstmrSignaure = (ImageView) view.findViewById(R.id.imgcstmrSignaure);
    }

    /**
     * This method sets up the section header for this screen
     */
    private void setUpSectionHeader(View view) {
        // The section layout is inflated without a parent and then added to ll_section_mainlayout.
        // The arrows, header text and page indicator are looked up inside it, while the five dots
        // come from the fragment's own layout.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View llSectionLayout = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(llSectionLayout);
        ll_section_header = (LinearLayout) llSectionLayout.findViewById(R.id.ll_section_header);

        leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);
        txt_reg_section_page_indicator = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);

        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

        // The left and right arrows go to the screens whose codes the section header holds as this
        // screen's neighbours.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SAVE THE DATA FIRST THEN NAVIGATE.
                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SAVE THE DATA FIRST THEN NAVIGATE.
                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        settingSectionHeaderSpinner(llSectionLayout);
    }

    /**
     * Connects the section header's dropdown: tapping the header text opens it, and choosing an
     * entry jumps to that entry's screen code.
     */
    private void settingSectionHeaderSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);
        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // The entries are the group's summary items, so actionBarInfo must be non-null here.
        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter. Entries without a code
                // are ignored.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null
                        && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the action bar spinner on the copy activity in copy mode. Every other mode, the
     * related ones included, goes to the new activity.
     */
    private void prePopulateData() {
        if (RegistrationConstants.IS_IN_COPY_MODE)
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        else
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
    }

    public void displayLocaleLabels(View v) {

    }

    /**
     * Decodes the captured bytes and shows them in the view chosen by the request code; any other
     * code changes neither view. Once the view has been measured, the bitmap is scaled without
     * filtering to exactly its width and height, ignoring the aspect ratio. Before layout, the
     * unscaled bitmap is shown.
     */
    private void updateSignature(byte[] bytes, int signatureType) {

        // A null array fails here with a NullPointerException, which the general catch in
        // onActivityResult absorbs.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (signatureType == 2019) {
            if (imgDlrSignaure.getMeasuredWidth() > 0 && imgDlrSignaure.getMeasuredHeight() > 0) {
                Bitmap roundBitmap = Bitmap.createScaledBitmap(bitmap, imgDlrSignaure.getMeasuredWidth(), imgDlrSignaure.getMeasuredHeight(), false);
                imgDlrSignaure.setImageBitmap(roundBitmap);
            } else {
                imgDlrSignaure.setImageBitmap(bitmap);
            }

        } else if (signatureType == 2018) {
            if (imgcstmrSignaure.getMeasuredWidth() > 0 && imgcstmrSignaure.getMeasuredHeight() > 0) {
            	 Bitmap roundBitmap = Bitmap.createScaledBitmap(bitmap, imgcstmrSignaure.getMeasuredWidth(), imgcstmrSignaure.getMeasuredHeight(), false);
     			 imgcstmrSignaure.setImageBitmap(roundBitmap);
            } else {
            	imgcstmrSignaure.setImageBitmap(bitmap);
            }
        }
    }

	/**
	 * Handles results from MZSignatureActivity. For a successful dealer or customer result it
	 * shows the image at once, then uploads the bytes and updates the attachment slot only when
	 * the upload callback returns. Other codes, cancelled results and null data do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 2019 && resultCode == Activity.RESULT_OK) {
	            if(data == null) return;
                byte[] bytes = data.getByteArrayExtra("imageBytes");
                updateSignature(bytes, 2019);
                // Default name used when no stored signature has set attachmentName.
                if(attachmentName == null) {
                    attachmentName = "DealerSignatureImage.jpg";
                }
                // Only the part before the first dot is sent, with "jpg" passed separately. For
                // example, "DealerSignatureImage.jpg" is uploaded as "DealerSignatureImage". A name
                // with no dot is used whole.
                bitmapManager.uploadBitmap(RegistrationSpecs.getInstance().getActivityInstance(), bytes, attachmentName.indexOf(".") < 0 ? attachmentName : attachmentName.substring(0,attachmentName.indexOf(".")),
                        "jpg", new BitmapUploadListener() {

                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                		// The first response item is turned back into JSON with Gson and parsed as
                		// a JSONObject so its "fileName" and "generatedFileName" can be read by
                		// key. A missing key throws JSONException, which is printed, and
                		// setAttachments is then skipped.
                		Gson gson = new Gson();
                		String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                		try { 
                			JSONObject respJsonObj = new JSONObject(jsonString);
                			// Slot inside the list: that entry's name, server file name and type
                			// are overwritten. For example, with three attachments and
                			// dlrSignatureIndex 1, entry 1 is replaced in place.
                			if(attachments.size() > dlrSignatureIndex) {
                			attachments.get(dlrSignatureIndex).setName(respJsonObj.getString("fileName"));
                			attachments.get(dlrSignatureIndex).setUrl(respJsonObj.getString("generatedFileName"));
                			attachments.get(dlrSignatureIndex).setType("DealerSignature");
                			} else {
                				// Slot at or past the end: a new entry is built and inserted at
                				// the slot. With two attachments and index 2, it becomes the third
                				// entry. List.add with an index requires that index to be at most
                				// the list size.
                				EntityAttachment entityAttachment = new EntityAttachment();
                				entityAttachment.setName(respJsonObj.getString("fileName"));
                    			entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
                    			entityAttachment.setType("DealerSignature");
                    			// Location is recorded only on new entries, and only when
                    			// GPSHandler returns a current location.
                    			Location locationInfo = GPSHandler.getInstance().getCurrentLocation();
                        		if(locationInfo != null) {
                        			entityAttachment.setLongitude(locationInfo.getLongitude());
                        			entityAttachment.setLatitude(locationInfo.getLatitude());
                        		}
                        		
                        		attachments.add(dlrSignatureIndex, entityAttachment);
                			}
                			// Stores the edited list back on the registration, so a later save,
                			// submit or register sends the new signature.
                			productRegistration.setAttachments(attachments);
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                    }
                });
            }
			else 
			if(requestCode == 2018 && resultCode == Activity.RESULT_OK) {
				// The customer branch mirrors the dealer one, using code 2018, type
				// CustomerSignature and cstmrSignatureIndex.
				if(data == null) return;
                byte[] bytes = data.getByteArrayExtra("imageBytes");
                updateSignature(bytes, 2018);
                if(attachmentName == null) {
                    attachmentName = "CustomerSignatureImage.jpg";
                }
                // The file name has everything from the first dot onward removed, as in the dealer
                // upload.
                bitmapManager.uploadBitmap(RegistrationSpecs.getInstance().getActivityInstance(), bytes, attachmentName.indexOf(".") < 0 ? attachmentName : attachmentName.substring(0,attachmentName.indexOf(".")),
                        "jpg", new BitmapUploadListener() {

                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                		Gson gson = new Gson();
                		String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                		try { 
                			JSONObject respJsonObj = new JSONObject(jsonString);
                			if(attachments.size() > cstmrSignatureIndex) {
                			attachments.get(cstmrSignatureIndex).setName(respJsonObj.getString("fileName"));
                			attachments.get(cstmrSignatureIndex).setUrl(respJsonObj.getString("generatedFileName"));
                			attachments.get(cstmrSignatureIndex).setType("CustomerSignature");
                			} else { 
                				EntityAttachment entityAttachment = new EntityAttachment();
                				entityAttachment.setName(respJsonObj.getString("fileName"));
                    			entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
                    			entityAttachment.setType("CustomerSignature");
                    			Location locationInfo = GPSHandler.getInstance().getCurrentLocation();
                        		if(locationInfo != null) {
                        			entityAttachment.setLongitude(locationInfo.getLongitude());
                        			entityAttachment.setLatitude(locationInfo.getLatitude());
                        		}
                        		attachments.add(cstmrSignatureIndex, entityAttachment);
                			}
                			productRegistration.setAttachments(attachments);
                		} catch (JSONException e) { 
                			e.printStackTrace();
                		}
                    }
                });
            }
		} catch (Exception e) {

            // Any other exception during decoding, display or starting the upload is printed to
            // standard output and not rethrown.
            System.out.println("exception in adding photo: " + e.getMessage());

        } catch (OutOfMemoryError e) {
			// Decoding or scaling a large bitmap can run out of memory. The error is caught here
			// so the fragment keeps running.
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs whenever the screen is left, including when MZSignatureActivity opens, and calls
	 * saveRegistrationData.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveRegistrationData();
	}
	
	/**
	 * Returns true for handled items. Delete, email, PDF and copy need a registration with an id,
	 * but return true even when they do nothing. Stolen, replace and transfer return false when
	 * the registration is null. Reopen always returns false, even after calling the handler.
	 * Unknown ids return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = true;
		// The superclass result is ignored; only isSelected is returned.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
		} else if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productRegistrationId);
			}
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// The PDF task receives the registration id, the entity type and the service path
				// in a Bundle, and runs asynchronously.
				Bundle bundle = new Bundle();
				bundle.putString("entityId", String.valueOf(productRegistration.getId()));
				bundle.putString("entityType", "ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle).execute();
			}
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (item.getItemId() == R.id.register_stolen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
			} else {
				isSelected = false;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
			} else {
				isSelected = false;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
			} else {
				isSelected = false;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			}
			isSelected = false;
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(productRegistrationId);
			}
		} else {
			isSelected = false;
		}
		return isSelected;
	}

    private void saveRegistrationData() {
    }

    /**
     * The dealer signature loads first and the customer signature second, so when both exist,
     * attachmentName ends as the customer signature's name.
     */
    private void setRegistrationData() {
        setSignatureFromDomain(imgDlrSignaure, "DealerSignature");
        setSignatureFromDomain(imgcstmrSignaure, "CustomerSignature");
    }

    /**
     * Looks for the first attachment of the given type, ignoring case, records its index in the
     * matching slot field, and loads its file into the view. The attachments field is reloaded
     * from the registration on every call. With no match, the view and slot fields are left
     * unchanged.
     */
    private void setSignatureFromDomain(ImageView imgSignature, String signatureType) {
        attachments = productRegistration.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (signatureType != null && !signatureType.trim().isEmpty() && attachments.get(i) != null && attachments.get(i).getType() != null &&
                        attachments.get(i).getType().equalsIgnoreCase(signatureType)) {
                    if (signatureType.equalsIgnoreCase("DealerSignature")) {
                        dlrSignatureIndex = i;
                    } else if (signatureType.equalsIgnoreCase("CustomerSignature")) {
                        cstmrSignatureIndex = i;
                    }
                    attachmentName = attachments.get(i).getName();
                    // The URL is the base URL plus /attachment/file, with the entry's name as
                    // fileName and its url field as generatedFileName, each encoded by Uri.encode.
                    // For example, "Dealer Sig.jpg" is sent as "Dealer%20Sig.jpg".
                    String loadURL = CommonUtilities.getInstance().getBaseURL(RegistrationSpecs.getInstance().getActivityInstance())
                            + "/attachment/file?fileName=" + Uri.encode(attachments.get(i).getName()) +
                            "&generatedFileName=" + Uri.encode(attachments.get(i).getUrl());
                    // Glide loads the image asynchronously, using the host activity from
                    // RegistrationSpecs.
                    Glide.with(RegistrationSpecs.getInstance().getActivityInstance()).load(loadURL).into(imgSignature);
                    break;
                }
            }
        }

    }
    
    /**
     * Save, submit and register each call saveRegistrationData first. They reach the handler's
     * server call only when client-side validation passes; otherwise nothing more happens.
     */
    private void saveRegistrationForm() {
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
	}

	private void submitRegistrationForm() {
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		}
	}

	private void registerRegistrationForm() {
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		}
	}

    /**
     * Looks up the branding object by the class's full name. It falls back to a default instance
     * when none is returned, so applyBranding always gets an object.
     */
    private void initBrandPropertiesObject() {
      mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
             .getInstance().brandManager
             .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
   if (mzRegistrationBrandProps == null)
    mzRegistrationBrandProps = new MZRegistrationBrandProperties();
 }
    
    /**
     * Reads the registration again from the singleton into a local variable. Draft, NeedInfo and
     * "Need Info", in any case, show both edit icons, and any other status hides them. A null
     * registration or status leaves the layout's default visibility.
     */
    private void checkForEditMode(View v) {
		ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		if (productRegistration != null && productRegistration.getStatusCode() != null) {
			if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
					|| productRegistration.getStatusCode().equalsIgnoreCase("Need Info")) {
				handleFieldsInDraftMode(v);
			} else {
				handleFieldsExceptDraftNeedInfoMode(v);
			}
		}
	}
/**
 * With the edit icons gone, signatures on registrations outside Draft and Need Info cannot be
 * captured again from this screen.
 */
private void handleFieldsExceptDraftNeedInfoMode(View v) {
		
		txtcstmrEditSignature.setVisibility(View.GONE);
		txtDlrEditSignature.setVisibility(View.GONE);
	}

	private void handleFieldsInDraftMode(View v) {
		txtcstmrEditSignature.setVisibility(View.VISIBLE);
		txtDlrEditSignature.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each property is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor and sizes through Float.parseFloat, so a malformed value throws an
	 * IllegalArgumentException or NumberFormatException from here. It uses views found by
	 * setUpSectionHeader, so it must run after that method.
	 */
	public void applyBranding(View v){
		if(mzRegistrationBrandProps != null){
	        if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !(mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
	        }
	        if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !(mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
	        	// Both arrows share one color property and one size property; only their glyphs
	        	// come from separate properties.
	        	leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
	        }
	        if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !(mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
	            leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
	        }
	        
	        if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !(mzRegistrationBrandProps.getRightArrowFontImg().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
	        }
	        if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !(mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
	        	rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
	        }
	        if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !(mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
	            rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
	        }

	        // Header Info
	        if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !(mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals(""))) {
	        	ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
	        }

	        if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !(mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))) {
	        	ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
	        }

	        // The first four dots take the plain dot color. The fifth dot is colored with the
	        // highlight property instead.
	        if (mzRegistrationBrandProps.getDotsFontImage() != null && !(mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !(mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
	        	circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !(mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
	        	circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
	        }

	        if (mzRegistrationBrandProps.getDotsFontImage() != null && !(mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !(mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
	        	circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !(mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
	        	circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
	        }

	        if (mzRegistrationBrandProps.getDotsFontImage() != null && !(mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !(mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
	        	circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !(mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
	        	circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
	        }

	        if (mzRegistrationBrandProps.getDotsFontImage() != null && !(mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !(mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
	        	circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !(mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
	        	circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
	        }

	        if (mzRegistrationBrandProps.getDotsFontImage() != null && !(mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
	            RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !(mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))) {
	        	circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
	        }
	        if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !(mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
	        	circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
	        }

		}		
	}
	
	/**
	 * Runs after onCreateView and each time the screen returns, such as after MZSignatureActivity,
	 * re-binding attachments to the registration's current list. When the registration has no
	 * attachments, a new empty list is used. That list reaches the registration only through
	 * setAttachments in an upload callback.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler.
		NavigationHandler.getInstance().setCurrentFragment(this);
		attachmentsMap = new HashMap<String, String>();
		if (productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0)
			attachments = productRegistration.getAttachments();
		else
			attachments = new ArrayList<EntityAttachment>();
	}

}
