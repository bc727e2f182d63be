/*
 * Shows the attachments of the current product registration in a read-only view screen.
 * onCreateView sets up the host activity's action bar and builds a section header with prev/next
 * arrows and a section spinner. It then takes the registration from the shared
 * ProductRegistrationDetails singleton and, if there are attachments and the device is online,
 * downloads them on a background task into mMapImages before adding one attachments layout.
 * Options-menu items hand delete, edit, copy and transfer to RegistrationActionHandler. The
 * fragment talks to its host through static fields of RegistrationViewActivity or
 * RegistrationRelatedActivity, so the steps in onCreateView must run in their set order.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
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
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistrationViewAttachmentDetails extends Fragment implements RegConstants {

    private TextView attachmentDetailsHeaderTxt;
    private ImageView imgPreview;
    private HorizontalScrollView hscrollView;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject with the brand
     * manager's properties, when there are any.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration registrationFormObj = new ProductRegistration();
    private RegistrationHelper registrationHelper;
    private RegistrationSummeryItem actionBarInfo, sectionHeader;
    private BitmapManager bitmapManager;
    private ActionBarSpinner tv_spinner;
    private boolean showInwebView = true;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    TextView txt_reg_section_page_indicator;
    private LinearLayout imagesLayout;
    /**
     * Downloaded file bytes keyed by file name. downloadAttachment fills it on the background
     * thread, and onPostExecute reads it on the UI thread after all downloads finish.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    private ProductRegistration productRegistration;
    /**
     * Kept so onDestroyView can cancel a download still running and dismiss its dialog.
     */
    private DownloadAttachment downloadTask;
    LinearLayout llmainLayout;
    private LinearLayout mainLayout;
    private LinearLayout ll_header_reg_view_attachment_details;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initializeViews must run before setUpSectionHeader, which adds to the header container
        // found there. setUpSectionHeader must run before applyBranding, which styles the header
        // text and arrows it binds. productRegistration must be set before
        // displayAttachmentDetails reads it.
        View view = inflater.inflate(R.layout.registration_view_attachments, container, false);

        registrationHelper = new RegistrationHelper();
        // actionBarInfo is the group-level entry whose summary items fill the section spinner.
        // sectionHeader is the "attachments" entry, which supplies this screen's title, screen
        // number and left/right screen codes.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "attachments");
        setHasOptionsMenu(true);
        setUpActionBar();
        initializeViews(view);
        setUpSectionHeader();
        // The same instance is used later by the options menu and the download task, so they all
        // act on one registration.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayAttachmentDetails();
        initBrandPropertiesObject();
        applyBranding();
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Takes the title from the group entry when it has summary items and from the section entry
     * otherwise. It then fills in the static action-bar views of whichever activity hosts this
     * fragment, chosen by RegistrationConstants.IS_RELATED_VIEW_MODE. The host intent must carry
     * the matching bundle extra, since getString is called on it directly.
     */
    private void setUpActionBarData() {
        String actionBarTitle = "";
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
            // In related mode the record id shows "relatedId" from the "regRelBundle" extra. The
            // normal view shows "productNumber" instead.
            RegistrationRelatedActivity.text_actionbar_Record_id.setText((getActivity().getIntent().getBundleExtra("regRelBundle")).getString("relatedId"));
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // The back arrow always replaces this screen with a new RegistrationViewFragment in
            // the container named by RegistrationSpecs, in both modes.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });

            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // Tapping the title area opens the activity's action-bar spinner dropdown by
            // simulating a click on it.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();

                }
            });
        } else {

            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
            RegistrationViewActivity.text_actionbar_Record_id.setText((getActivity().getIntent().getBundleExtra("regViewBundle")).getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });

            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();

                }
            });
        }
    }


    /**
     * Tapping the section header text opens the child spinner, which lists the group's summary
     * items. This relies on actionBarInfo from onCreateView and on tv_spinner and
     * attachmentDetailsHeaderTxt bound in setUpSectionHeader.
     */
    private void addingRegistrationChildSpinner() {

        attachmentDetailsHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();

            }
        });

        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        // A selection navigates only when the list, the item and its code are all non-null.
        // Otherwise it does nothing.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored; the branches below decide the return value.
        super.onOptionsItemSelected(item);
        // Delete, edit and copy return true even when there is no registration id and nothing is
        // done. Transfer checks the id in its condition, so with no id it falls through and
        // returns false.
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
        } else if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String id = String.valueOf(productRegistration.getId());
                // The same feature flag picks the screen argument for both edit and transfer: 6
                // when the flag is included, 5 when it is not.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                    RegistrationActionHandler.getInstance().openInEditMode(id, 6);
                } else {
                    RegistrationActionHandler.getInstance().openInEditMode(id, 5);
                }
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
        } else if (item.getItemId() == R.id.register_transfer && productRegistration != null && productRegistration.getId() != null) {

            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 6);
            } else {
                RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 5);
            }

        } else {
            return false;
        }
        return true;
    }


    /**
     * Nothing is downloaded when the attachment list is null or empty. When offline, an info
     * dialog is shown instead, and the screen keeps no attachment layout.
     */
    private void displayAttachmentDetails() {
        if (productRegistration != null && productRegistration.getAttachments() != null) {
            if (productRegistration.getAttachments().size() > 0) {
                if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                    downloadAttachments();
                } else {
                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "", "Info", RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                }
            }
        }


    }

    /**
     * The arrow views bound here are replaced in setUpSectionHeader by the section header's
     * arrows, so branding and click handlers end up on the header's arrows.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);


        bitmapManager = new BitmapManager(getActivity());
        llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
        ll_header_reg_view_attachment_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_attachment_details);
    }

    /**
     * Runs on MizeAsyncTask.THREAD_POOL and not on AsyncTask's default serial executor.
     */
    private void downloadAttachments() {
        downloadTask = new DownloadAttachment();
        downloadTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * cancel(true) interrupts the worker. A cancelled AsyncTask skips onPostExecute, so this stops
     * displayAttachments from touching a torn-down view. Because onPostExecute won't run, the
     * dialog has to be dismissed here.
     */
    @Override
    public void onDestroyView() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            if (downloadTask.progress != null && downloadTask.progress.isShowing()) {
                downloadTask.progress.dismiss();
            }
            downloadTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Called on the background thread, once for each attachment. A failed or null download is
     * skipped, so that attachment just doesn't show. Two files with the same file name keep only
     * the bytes of the later one.
     */
    public void downloadAttachment(String attachmentUrl, String attachmentName) {
        try {
            FileAttachment fileObject = bitmapManager.downloadBitmap(attachmentUrl, attachmentName);
            if (fileObject != null) {
                mMapImages.put(fileObject.getFileName(), fileObject.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an iterator over the downloaded entries, plus the full attachment list, to
     * AttachmentsView to build the layout. The layout is added only when at least one file
     * downloaded; for example, if all three downloads fail, nothing is added. Any exception,
     * including a failed cast to RelativeLayout, is caught and printed.
     */
    public void displayAttachments() {
        try {
            Iterator it = mMapImages.entrySet().iterator();
            View view = new AttachmentsView().getAttachmentsLayout(getActivity(), it, productRegistration.getAttachments());
            RelativeLayout hsView = (RelativeLayout) view;
            if (mMapImages.size() > 0) {
                llmainLayout.addView(hsView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Downloads all attachments in the background, then shows them.
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and used by onPostExecute and by onDestroyView.
         */
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the work starts. It is indeterminate and not
            // cancelable, so the back key does not close it, and its content is swapped for the
            // custom progress layout.
            progress = ProgressDialog.show(RegistrationSpecs.getInstance().getActivityInstance(), null, null, true, false);
            progress.setContentView(R.layout.progress);
            TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... n) {
            try {
                // The size is read from the live list on each pass. An exception from reading the
                // list stops the remaining downloads, while failures inside downloadAttachment are
                // caught there and the loop goes on.
                for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
                    downloadAttachment(productRegistration.getAttachments().get(i).getUrl(), productRegistration.getAttachments().get(i).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            System.out.println("Map Images ::::" + mMapImages.size());
            displayAttachments();
        }
    }

    /**
     * Falls back to a new default instance, so applyBranding never receives null from this path.
     */
    private void initBrandPropertiesObject() {
        mzRegistrationBrandProps = ((MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties"));
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Colors go through
     * Color.parseColor, so they must be values it accepts, such as "#FF0000". Sizes go through
     * Float.parseFloat and setTextSize, so a value like "14" gives 14sp.
     */
    public void applyBranding() {
        if (mzRegistrationBrandProps != null) {
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }

            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
                attachmentDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                attachmentDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }
        }

    }

    public void displayLocaleLabels(View v) {
        TextView txt_reg_info_header = (TextView) v.findViewById(R.id.reference);
    }


    /**
     * Fills the action bar first and then has RegistrationViewActivity update its spinner
     * visibility. That call is made in related mode too.
     */
    private void setUpActionBar() {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }


    /**
     * Inflates a fresh section header, wires its arrows to sectionHeader's left and right screen
     * codes, and fills in its title and screen number. The arrows and the five dots use the icon
     * font loaded from assets. The header is added to the container last, after the child spinner
     * is set up.
     */
    private void setUpSectionHeader() {


        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Inflated with no parent, so it is attached only at the end through addView on the header
        // container.
        View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);

            }
        });

        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        attachmentDetailsHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_reg_section_header);
        attachmentDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        addingRegistrationChildSpinner();
        ll_header_reg_view_attachment_details.addView(section_header_view);
    }
}
