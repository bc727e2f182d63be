/*
 * Shows the files attached to a product registration or product serial record and lets the user
 * move to the record's other sections. onCreateView wires the host activity's action bar through
 * that activity's static fields, binds the views, and takes the registration and serial objects
 * first from the view activity singleton and then from JSON arguments, which win when present. If
 * there are attachments and a connection, a background task fills mMapImages (file name to bytes);
 * on the UI thread it then builds an attachments layout into llmainLayout. The arrows and the
 * section spinner replace this fragment inside content_frame_product_information through
 * NavigationHandler. initializeViews must run before the typeface calls, and dropDownItems must be
 * set before addingRegistrationChildSpinner reads it.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment for the attachments section; its state lives in instance fields set in onCreateView and
 * read later by click listeners and the download task.
 */
public class ProductInformationAttachmentDetails extends Fragment {

    TextView tv_cc_home_section_name;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private LinearLayout mainLayout;
    private TextView registrationInfoHeaderTxt;
    private ActionbarSpinner tv_spinner;
    /**
     * Section indexes in the order of the six-item list. In related view mode the list has four
     * items, so the spinner listener adds 2 to positions 2 and 3 to reach COMMENTS and
     * ATTACHMENTS.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;
    final int CHILD_POSITION_ATTACHMENTS = 5;
    /**
     * Spinner labels, chosen in onCreateView by view mode; addingRegistrationChildSpinner copies
     * them into filteredData.
     */
    String[] dropDownItems;
    /**
     * Serialized to JSON under "registration_form" for most sections that goToChildFragments
     * opens. It starts as a freshly constructed object.
     */
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Adapter data for the section spinner. It is cleared before each refill, so running the
     * spinner setup again does not duplicate entries.
     */
    ArrayList<String> filteredData = new ArrayList<String>();

    private HorizontalScrollView hscrollView;
    private LinearLayout imagesLayout;
    private ImageView imgPreview;
    private BitmapManager bitmapManager;
    /**
     * Chooses how a tapped preview opens: true shows it in a web view by looked-up name, false
     * opens an encoded local file name.
     */
    private boolean showInwebView = true;

    private ProductRegistration productRegistration;
    private ProductSerial productSerial;

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. Examples: "report.pdf" gives "pdf", "a.tar.gz" gives "gz", ".profile" gives "",
     * and "name." gives "" because the substring starts at the string's length.
     */
    public static String getFileExtension(String fileName) {
        return fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0 ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";
    }

    /**
     * Downloaded attachment bytes keyed by file name. The background task writes it and
     * onPostExecute reads it on the UI thread after the task ends. Because it is a HashMap, a
     * repeated name overwrites the earlier bytes and iteration order is not download order.
     */
    private Map<String, byte[]> mMapImages = new HashMap<>();

    LinearLayout llmainLayout;

    public ProductInformationAttachmentDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment transaction attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.product_info_view_attachments, container, false);
        setHasOptionsMenu(true);
        // Runs before the views are bound because it only touches the host activities' action bar
        // fields, not this fragment's layout.
        setUpActionBarData();
        initializeViews(view);
        // Loads the icon font from assets and applies it to the arrow and five dot TextViews, so
        // their text is drawn in that font.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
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

        // In related view mode the section label is replaced with the label resource for the
        // fourth of four pages.
        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            tv_cc_home_section_name.setText(R.string.REGISTRATION_PAGE_LABEL_NO_4_OF_4);
        }
        // First source for both records is the view activity singleton. Any exception is
        // swallowed, so either field can stay null here.
        try {
            productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
            productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
        } catch (Exception e) {

        }

        // JSON arguments override the singleton values for each key present. If there are no
        // arguments, getArguments() is null, the resulting exception is swallowed, and the earlier
        // values stay.
        try {
            if (getArguments().containsKey("PROD_REG_OBJ")) {
                productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
            }
            if (getArguments().containsKey("PROD_SERIAL_OBJ")) {
                productSerial = new Gson().fromJson(getArguments().getString("PROD_SERIAL_OBJ"), ProductSerial.class);
            }
        } catch (Exception e) {
            //do nothing
        }
        // Must come after both sources are resolved, because it decides from productRegistration
        // or productSerial whether a download is needed.
        displayAttachmentDetails();

        // The related-mode list leaves out the two middle sections; the spinner listener's offset
        // depends on this exact order.
        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            dropDownItems = new String[]{"PRODUCT Information", "Registration Information", "Comments", "Attachments"};
        } else {
            dropDownItems = new String[]{"PRODUCT Information", "Registration Information", "Additional Information", "Purchase Location Contact", "Comments", "Attachments"};
        }

        // Needs dropDownItems to be set already; the adapter is built from a copy of it.
        addingRegistrationChildSpinner(view);

        // The previous arrow opens the comments section. It passes the registration id as
        // "productNumber" only when the activity holds a registration object.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (ProductInformationViewActivity.getInstance().getProdRegObj() != null) {
                    bundle.putString("productNumber", ProductInformationViewActivity.getInstance().getProdRegObj().getId().toString());
                }
                ProductInformationCommentsDetailsFragment regCommentDetailsFragment = new ProductInformationCommentsDetailsFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), regCommentDetailsFragment, bundle);

            }

        });

        // The next arrow leads to warranty details in related view mode and to customer details
        // otherwise; neither transaction passes a bundle.
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
                    ProductInformationWarrantyDetailFragment warrantyInfoFragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), warrantyInfoFragment);
                } else {
                    ProductInformationCustomerDetailsFragment customerInfoFragment = new ProductInformationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), customerInfoFragment);
                }
            }

        });

        // Replaces the header text with the localized attachments label after the spinner setup
        // has bound that TextView.
        displayLocaleLabels(view);
        // Lets the host activity update its spinner visibility now that this section's views
        // exist.
        ProductInformationViewActivity.getInstance().setSpinnerVisibility();
        return view;
    }


    /**
     * Updates static views on whichever host activity matches the mode. It shows the record id
     * from the intent bundle ("regRelBundle" holds "relatedId", "regViewBundle" holds
     * "productNumber"), sets the back arrow to reopen the main view fragment, and makes a tap on
     * the title open the action bar spinner.
     */
    private void setUpActionBarData() {
        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            /*****FOR SETTING THE ID IN THE TOP********/
            ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
            /****FOR SETTING LEFT ARROW IMG IN ACTION BAR****/
            ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Back returns to the main view fragment by replacing the content frame, not by
            // popping the back stack.
            ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });
            ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
            ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // Tapping anywhere on the title area forwards to the action bar spinner, so the whole
            // title acts as the dropdown trigger.
            ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else {
            ProductInformationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            // The title text is resolved through the activity's localization helper from the
            // registration label resource.
            ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
            ProductInformationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));

            ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationViewFragment registrationViewFragment = new ProductInformationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });

            ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }

    }

    /**
     * Fills filteredData, binds the header and the in-layout spinner, and routes selections to
     * goToChildFragments. A tap on the header opens the spinner.
     */
    private void addingRegistrationChildSpinner(View view) {
        filteredData.clear();
        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        registrationInfoHeaderTxt = (TextView) view.findViewById(R.id.prod_info_txt_reg_info_header);
        tv_spinner = (ActionbarSpinner) view.findViewById(R.id.spinner_prod_info_dropdown);

        registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        ProductInformationActionBarChildSpinnerAdapter adapterSpinner = new ProductInformationActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);
        // Registered through ActionbarSpinner's own method rather than the standard
        // setOnItemSelectedListener.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Converts a list position to a section index. In related mode, position 2
                // ("Comments") becomes 4 and position 3 ("Attachments") becomes 5; positions 0 and
                // 1 stay the same. In normal mode the position is used unchanged.
                goToChildFragments(ProductInfoConstatns.IS_RELATED_VIEW_MODE && position >= CHILD_POSITION_ADDITIONALINFORMATION ? position + 2 : position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Opens the section for a CHILD_POSITION_* index. Most cases set the bundle as the new
     * fragment's arguments and also pass it to navigateToFragment. The purchase location case
     * sends no bundle, and indexes outside 0 to 5 do nothing.
     */
    private void goToChildFragments(int childPosition) {
        Bundle bundle = new Bundle();
        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ProductInformationProductDetailsFragment productInfo = new ProductInformationProductDetailsFragment();
                String regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                productInfo.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInfo, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ProductInformationDetailsFragment registrationInfo = new ProductInformationDetailsFragment();
                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                registrationInfo.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                ProductInformationAdditionalInfoFragment additional_info_view = new ProductInformationAdditionalInfoFragment();
                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                additional_info_view.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), additional_info_view, bundle);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ProductInformationPurchaseLocationContactFragment purchaseLocationContactFragment = new ProductInformationPurchaseLocationContactFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationContactFragment);
                break;
            case CHILD_POSITION_COMMENTS:
                ProductInformationCommentsDetailsFragment commentFragment = new ProductInformationCommentsDetailsFragment();
                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                commentFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), commentFragment, bundle);
                break;
            // Choosing Attachments builds a new instance of this fragment, so the downloads run
            // again.
            case CHILD_POSITION_ATTACHMENTS:
                ProductInformationAttachmentDetails attachmentFragment = new ProductInformationAttachmentDetails();
                regStr = new Gson().toJson(registrationFormObj);
                bundle.putString("registration_form", regStr);
                attachmentFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), attachmentFragment, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * The feature flag checked through AccessControlManager picks the source list:
     * productRegistration when it is on, productSerial otherwise. A null record or an empty or
     * null list does nothing. Attachments with no connection show an info dialog instead of
     * downloading.
     */
    private void displayAttachmentDetails() {
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (productRegistration != null) {
                if (productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
                    if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
                        downloadAttachments();
                    } else {
                        CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info", ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        } else {
            if (productSerial != null) {
                if (productSerial.getAttachments() != null && productSerial.getAttachments().size() > 0) {
                    if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
                        downloadAttachments();
                    } else {
                        CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info", ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        }
    }

    /**
     * Binds the arrows, the target layout for attachments and the section label. It also creates
     * bitmapManager, which the background downloads use later.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
        bitmapManager = new BitmapManager(getActivity());
        llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
    }

    /**
     * Runs on a shared thread pool executor instead of AsyncTask's default serial executor, so
     * this download can run alongside other tasks.
     */
    private void downloadAttachments() {
        new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Downloads every attachment in the background between a blocking progress dialog and the UI
     * update; the work is done in onPreExecute, doInBackground and onPostExecute in that order.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it; the custom layout replaces the default content.
            progress = ProgressDialog.show(getActivity(), null, null, true, false);
            progress.setContentView(R.layout.product_info_progress);
            TextView txt_load = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog before building the attachment views, so the dialog is gone
            // even if displayAttachments fails.
            progress.dismiss();
            System.out.println("Map Images ::::" + mMapImages.size());
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    for (int attachment = 0; attachment < productRegistration.getAttachments().size(); attachment++) {
                        downloadAttachment(productRegistration.getAttachments().get(attachment).getUrl(), productRegistration.getAttachments().get(attachment).getName());
                    }
                } else {
                    for (int attachment = 0; attachment < productSerial.getAttachments().size(); attachment++) {
                        downloadAttachment(productSerial.getAttachments().get(attachment).getUrl(), productSerial.getAttachments().get(attachment).getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Runs on the background thread. A null result is skipped. The map key is the file name on the
     * returned FileAttachment, not the fileName argument, and its getInputStream value is stored
     * as the byte array.
     */
    public void downloadAttachment(String url, String fileName) {
        try {
            FileAttachment attachment = bitmapManager.downloadBitmap(url, fileName);
            if (attachment != null) {
                mMapImages.put(attachment.getFileName(), attachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the attachments layout from the map's entries and the matching record's attachment
     * list, using the same feature flag choice. The layout is added only when at least one
     * download succeeded, so an empty map leaves llmainLayout unchanged; any exception is printed
     * and skipped.
     */
    public void displayAttachments() {
        try {


            Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
            RelativeLayout hsView;
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                hsView = new AttachmentsView().getAttachmentsLayout(getActivity(), iterator, productRegistration.getAttachments());
            } else {
                hsView = new AttachmentsView().getAttachmentsLayout(getActivity(), iterator, productSerial.getAttachments());

            }

            if (mMapImages.size() > 0) {
                llmainLayout.addView(hsView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty array does nothing. Image extensions are decoded at 240 by 240 and scaled to 200 by
     * 200 for the preview. Known document types get an icon, and other extensions leave the
     * preview as it was.
     */
    public void saveBitmap(byte[] file, String genFileName) {
        System.out.println("INside saveBitmap :::");

        if (file.length > 0) {
            String fileExtension = getFileExtension(genFileName);
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
                Bitmap curImg = BitmapManager.bytesToBitMap(file, 240, 240);
                Bitmap b = Bitmap.createScaledBitmap(curImg, 200, 200, true);
                imgPreview.setImageBitmap(b);
            } else {
                if (fileExtension.equalsIgnoreCase("txt")) {
                    imgPreview.setImageResource(R.drawable.registration_txt2);
                } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                    imgPreview.setImageResource(R.drawable.registration_dox2);
                } else if (fileExtension.equalsIgnoreCase("pdf")) {
                    imgPreview.setImageResource(R.drawable.registration_pdf2);
                } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                    imgPreview.setImageResource(R.drawable.registration_xls2);
                } else if (fileExtension.equalsIgnoreCase("css")) {
                    imgPreview.setImageResource(R.drawable.registration_css2);
                } else if (fileExtension.equalsIgnoreCase("xml")) {
                    imgPreview.setImageResource(R.drawable.registration_xml2);
                }
            }
        }
    }

    /**
     * Adds one square tile per file to imagesLayout. The side is a fifth of the screen width, so a
     * 1080 px wide display gives 216 by 216. Images show a 200 by 200 thumbnail and known document
     * types show an icon.
     */
    public void addBitMap(String generatedFileName, byte[] file) {
        System.out.println("Generted File Name::::" + generatedFileName);

        DisplayMetrics metrics = new DisplayMetrics();
        ProductInformationViewActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int image_width = metrics.widthPixels / 5;
        final FrameLayout tempLayout = new FrameLayout(getActivity());
        tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final ImageView temp = new ImageView(getActivity());
        temp.buildDrawingCache();
        // The 200 by 200 size is replaced just below by the screen-based width.
        LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(200, 200);
        temp.setLayoutParams(paramsImageView);
        temp.getLayoutParams().width = image_width;
        temp.getLayoutParams().height = image_width;
        temp.setPadding(10, 0, 0, 10);

        String fileExtension = getFileExtension(generatedFileName);
        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
            Bitmap curImg = BitmapManager.bytesToBitMap(file, 240, 240);
            Bitmap b = Bitmap.createScaledBitmap(curImg, 200, 200, true);
            temp.setImageBitmap(b);
            temp.setImageBitmap(b);
        } else {
            if (fileExtension.equalsIgnoreCase("txt")) {
                temp.setImageResource(R.drawable.registration_txt2);
            } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
                temp.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                temp.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
                temp.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                temp.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                temp.setImageResource(R.drawable.registration_xml2);
            }
        }

        // Tapping a tile copies its bitmap into the large preview and then sets the preview's own
        // tap action, so the preview opens the file of the last tile tapped.
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) temp.getDrawable();
                final Bitmap getBitmap = bitmapDrawable.getBitmap();

                imgPreview.setImageBitmap(getBitmap);

                imgPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showInwebView) {
                            // Passes generatedFileName to getFileName as a URL; the lookup returns
                            // null if no attachment URL matches.
                            ViewProjector.getInstance().showInWebView(getFileName(generatedFileName), generatedFileName, ProductInformationViewActivity.getInstance());
                        } else {
                            // The local path is taken from the encoded form of the generated name.
                            String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                            ViewProjector.getInstance().openFile(tempFileName, ProductInformationViewActivity.getInstance());
                        }
                    }
                });
            }
        });

        tempLayout.addView(temp);
        imagesLayout.addView(tempLayout);

    }

    /**
     * Returns the name of the attachment whose URL matches, ignoring case, or null if none match.
     * When several URLs match, the last one in the list wins because the loop does not stop early.
     */
    private String getFileName(String url) {
        String generateFileName = null;
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            for (int attachment = 0; attachment < productRegistration.getAttachments().size(); attachment++) {
                if (productRegistration.getAttachments().get(attachment).getUrl() != null && productRegistration.getAttachments().get(attachment).getUrl().equalsIgnoreCase(url)) {
                    generateFileName = productRegistration.getAttachments().get(attachment).getName();
                }
            }
        } else {
            for (int attachment = 0; attachment < productSerial.getAttachments().size(); attachment++) {
                if (productSerial.getAttachments().get(attachment).getUrl() != null && productSerial.getAttachments().get(attachment).getUrl().equalsIgnoreCase(url)) {
                    generateFileName = productSerial.getAttachments().get(attachment).getName();
                }
            }
        }
        return generateFileName;
    }


    /**
     * Sets the header to the localized attachments label, and only when the helper returns a
     * value, so a missing translation keeps the layout's default text.
     */
    public void displayLocaleLabels(View v) {
        registrationInfoHeaderTxt = (TextView) v.findViewById(R.id.prod_info_txt_reg_info_header);
        TextView industrySpLabel = (TextView) v.findViewById(R.id.reference);

        String attachments = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
        if (attachments != null) {
            registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
        }
    }

}
