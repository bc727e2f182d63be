/*
 * Shows one warranty policy's details in a tab. onCreateView copies the policy fields from the
 * fragment arguments into text views, then starts a background request for extra policy durations,
 * and that request's listener fills three more views when it returns. LocalizationHelper supplies
 * the label texts, while feature flags, the tenant code and server screen data decide which rows
 * are visible. For extended policies that pass the access checks, the host activity's download
 * button fetches a certificate link; DownloadAttachment then downloads or reads the file into a
 * byte map shared through DownloadImageHelper, and copyAttachments writes and opens it. The code
 * relies on ProductInformationViewActivity's static instance and static views throughout.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProdInfoDownloadlinkAsyncPost;
import com.selvimex.productinformation.asynctask.ProdInfoPolicyAsyncTaskPost;
import com.selvimex.productinformation.common.DownloadImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description Tab
 */
public class ProductInformationWarantyIdDescriptionFragment extends Fragment implements Constants {

	/**
	 * Returns whatever fragment was last stored in instance, which onCreateView sets to itself
	 * each time a view is built.
	 */
	public static ProductInformationWarantyIdDescriptionFragment getInstance() {
		return instance;
	}

    public static int tabNo = 0;
    public static String fragmentName = "detailsScreen";


    //Data
    ProductRegistration productRegistration;

    /**
     * Shared static handle behind getInstance; each new view creation replaces it, so when two
     * copies exist only the newer one is reachable this way.
     */
    public static ProductInformationWarantyIdDescriptionFragment instance;

	private int tabIndex;
	private TextView policyTypeValue,  policynumValue;
	private TextView coverageTypeValue,  coverageNumValue;
	private TextView startDateValue, endDateValue;
	private TextView usageFromValue, usageToValue;
	private TextView txt_policy_priority,txt_policy_priority_Value  ;

	/**
	 * Parsed from the ENTITLMENT_OBJ argument in onCreateView.
	 */
	private EntityEntitlement entityEntitlement;
	private String productNumber;
	private TextView txtPolicyType, txtPolicyNumber, txtPolicyName, txtStatus, txtStatusValue,txtpolicyNameValue;
	private TextView uomValue, durationValue, txtPolicyUsageFrom, txtPolicyUsageTo;
	private TextView txtcoverageName, txtcoverageNameValue;
	private TextView txt_entityno ,txt_entitytype ;
	private TextView txt_entitynoValue ;
	private TextView txt_entitytypeValue ;
	private LinearLayout layouttrimble;
	private TextView txt_typeofcontract,txt_typeofcontractValue,txt_plantype,txt_plantypeValue,
			txt_maxduration,txt_maxdurationValue,txt_cancelduration,txt_canceldurationValue,
			txt_lapsduration,txt_lapsdurationValue,txt_ewoverlap,txt_ewoverlapValue;
	TextView txt_policyUOMTxt;
	private TextView 	txt_ewpo,txt_ewpoValue ;
	private TextView txt_ewso,txt_ewsoValue;

	/**
	 * Fragment arguments kept after onCreateView so that displayInformation, enableDownloadButton
	 * and getDownloadLink can read the policy fields later.
	 */
	Bundle bundle ;
    public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
	/**
	 * Last ServicePolicy parsed by the additional-details listener; it stays null until a request
	 * succeeds.
	 */
	ServicePolicy servcPolicy ;


	// Image
	private BitmapManager bitmapManager;
	/**
	 * Bytes of the latest attachment keyed by a file name. This same map object is handed to
	 * DownloadImageHelper, so clearing or filling it here changes what copyAttachments later
	 * reads.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	public ProductInformationWarantyIdDescriptionFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Required so the framework calls onPrepareOptionsMenu on this fragment, which is where
		// the menu is emptied.
		setHasOptionsMenu(true);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes every item added by the host, so this tab shows no options menu entries while
		// displayed.
		menu.clear();
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Makes this fragment reachable through getInstance from the moment its view starts being
		// built.
		instance = this;

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		View view = inflater.inflate(R.layout.product_info_view_warranty_descriptiondetails, container, false);

		bundle = getArguments();
		// The ENTITLMENT_OBJ argument must be present, because its toString text is parsed
		// directly as JSON into an EntityEntitlement.
		entityEntitlement = new Gson().fromJson(bundle.get("ENTITLMENT_OBJ").toString(),EntityEntitlement.class);
		initializeViews(view);
        // Bound to the host activity; downloadAttachment uses it for the network download and
        // copyAttachments for the file write.
        bitmapManager = new BitmapManager(ProductInformationViewActivity.getInstance());
		// The activity's registration is the default, and a PROD_REG_OBJ argument replaces it when
		// present. A failure in either step keeps the earlier value, so productRegistration can
		// stay null, which the download checks tolerate.
		try {
			productRegistration=ProductInformationViewActivity.getInstance().getProdRegObj();
		} catch (Exception e) {
		}
		try {
			if(getArguments().containsKey("PROD_REG_OBJ")){
				productRegistration=new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
		} catch (Exception e) {

		}
		// Values are filled from the arguments first. The extra durations arrive later through the
		// request started next, and the label localization after that touches only label views,
		// not values.
		displayInformation();
		if(bundle !=null){
			getAddItionalPolicyDetails(bundle.getString("policyNum"),bundle.getString("policyType"));
		}

		displayLocaleLabels(view);
        // To show and hide the views for trimble
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
			txtPolicyUsageFrom.setVisibility(View.GONE);
			txtPolicyUsageTo.setVisibility(View.GONE);
			usageFromValue.setVisibility(View.GONE);
			usageToValue.setVisibility(View.GONE);
			layouttrimble.setVisibility(View.VISIBLE);
			
		}
		// Enable download button
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN")) {
			enableDownloadButton();
		}
		// The UOM label and value are made visible only for clients without the trimble feature.
		// hideFieldsBasedOnScreenData can still hide them afterwards.
		if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
			txt_policyUOMTxt.setVisibility(View.VISIBLE);
			uomValue.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN")) {
			// The listener is set on the activity's static button, so the fragment that ran this
			// last owns the click. It is attached whenever the feature is on, even if
			// enableDownloadButton left the button hidden.
			ProductInformationViewActivity.btn_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDownloadLink();
				}
			});
		}
		// Runs last so the server-driven hide list overrides the visibility set by the feature
		// checks above, for example hiding the UOM row made visible just before.
		hideFieldsBasedOnScreenData();

		return view;
	}

	private void hideFieldsBasedOnScreenData() {
		try {
			// The priority label and value are shown only for the tenant whose code equals csmd,
			// ignoring case.
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                this.txt_policy_priority_Value.setVisibility(View.VISIBLE);
                this.txt_policy_priority.setVisibility(View.VISIBLE);
			}
			if (CXBranding.getInstance().getScreenDataJson() != null) {
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				// getString and getJSONArray throw JSONException when a key is missing instead of
				// returning null. A missing key therefore ends the method through the catch, and
				// nothing further is hidden.
				if (jsonObjectScreenData != null && jsonObjectScreenData.getString("Product360Information_Hide_Fields") != null) {
					// The value of Product360Information_Hide_Fields is itself JSON text, so it is
					// parsed a second time into an object.
					JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("Product360Information_Hide_Fields"));
					if (jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_Warranty_Information_Hide_Fields") != null) {
						JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_Warranty_Information_Hide_Fields");
						if(jsonArrayPrdInfo!=null){
							for(int count=0;count<jsonArrayPrdInfo.length();count++){
								String strLabelCode= jsonArrayPrdInfo.get(count).toString();
								// Each array entry names a row to hide. For example,
								// ["UOM","USG_TO"] hides the unit-of-measure row and the usage-to
								// row, and codes other than the three handled here are ignored.
								switch(strLabelCode){
                                    case "USG_FROM":txtPolicyUsageFrom.setVisibility(View.GONE);
                                        usageFromValue.setVisibility(View.GONE);
                                        break;
                                    case "USG_TO":txtPolicyUsageTo.setVisibility(View.GONE);
                                        usageToValue.setVisibility(View.GONE);
                                        break;
                                    case "UOM": txt_policyUOMTxt.setVisibility(View.GONE);
                                        uomValue.setVisibility(View.GONE);
                                        break;
                                }

							}
						}
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * To enable download button
	 *
	 */
	private void enableDownloadButton(){
		if(bundle!=null){
			boolean isLogedInUserHasAccess=false;
			UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
			// Access means the session's business entity code equals the product serial's
			// responsible code after trimming and ignoring case, so " be01" matches "BE01". Any
			// missing piece leaves access false.
			if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getCode()!=null &&
					productRegistration!=null && productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getResponsibleBECode()!=null &&
			userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode().trim())){
				isLogedInUserHasAccess=true;
			}
			// && binds tighter than ||, so the button qualifies when policyType equals Extended in
			// any case, entityId is non-empty, and either isDateExpired returns true for enddate
			// with access, or the user holds EW_ADMIN_USER. policyType must be in the arguments,
			// since equalsIgnoreCase is called on it directly.
			if(bundle.getString("policyType").equalsIgnoreCase("Extended")  && bundle.getString("entityId")!=null && !bundle.getString("entityId").isEmpty() &&
					(CommonUtilities.getInstance().isDateExpired(ProductInformationViewActivity.getInstance(),"Date",bundle.getString("enddate"),null)&&isLogedInUserHasAccess
					|| AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "EW_ADMIN_USER", null, null))
			){
				// A product serial is required. A null status passes, while Stolen or Replaced in
				// any case keeps the button from being shown. Nothing here sets the button back to
				// GONE, so it keeps its earlier visibility when the checks fail.
				if(productRegistration!=null && productRegistration.getProductSerial()!=null &&
						(productRegistration.getProductSerial().getStatusCode()==null ||
								productRegistration.getProductSerial().getStatusCode()!=null && !productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen") &&
								!productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")))
					ProductInformationViewActivity.btn_download.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * To get the download link
	 */
	private void getDownloadLink(){
		AsyncTaskListener downloadLinkListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
					String jsonData=null;
					Gson gson=new Gson();
					// Only a SUCCESS status with items proceeds. The first item's text must be
					// JSON holding generatedPdfName and pdfName; any failure is printed and
					// dropped, so the user sees no message.
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
						try {
							jsonData=mizeResponse.getItems().get(0).toString();
							JSONObject regObj = new JSONObject(jsonData);
							// generatedPdfName becomes the url in downloadAttachment, used both
							// for the local cache path and the download. pdfName is passed as the
							// second argument to bitmapManager.downloadBitmap.
							DownloadAttachment downloadAttachment=new DownloadAttachment(regObj.getString("generatedPdfName"),regObj.getString("pdfName"));
							downloadAttachment.execute();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		};

		Bundle bundle1 = new Bundle();
		// The request's entityId comes from the entityNo argument, and templateType asks for a
		// WarrantyCertificate for a PlanRegistration entity.
		bundle1.putString("entityId",bundle.getString("entityNo"));
		bundle1.putString("entityType","PlanRegistration");
		bundle1.putString("templateType","WarrantyCertificate");

		// Without a connection no task starts, and a localized info dialog with the network
		// message is shown instead.
		if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
			ProdInfoDownloadlinkAsyncPost prodInfoDownloadlinkAsyncPost=new ProdInfoDownloadlinkAsyncPost(ProductInformationViewActivity.getInstance(),bundle1,downloadLinkListener);
			prodInfoDownloadlinkAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL,new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), null,
					getString(R.string.REGISTRATION_INFO), getString(R.string.Label_netWorkMsg), getString(R.string.REGISTRATION_OK));
		}
	}

	public void copyAttachments(String generatedFileName, String fileName) {
		try {
			// Reads the map back from DownloadImageHelper rather than the field this local
			// shadows, so the map last handed to the helper is the one used.
			Map<String, byte[]> mMapImages = null;
			mMapImages = DownloadImageHelper.getInstance().getmMapImages();
			if (mMapImages != null) {
				// Every entry in the shared map is written to a file and opened; the map holds
				// only the latest download, since downloadAttachment clears it first.
				Iterator<Map.Entry<String, byte[]>> mapsIterator = mMapImages.entrySet().iterator();
				while (mapsIterator.hasNext()) {
					Map.Entry<String, byte[]> map = mapsIterator.next();
					// Entries with a null key or value are skipped. Each remaining entry is
					// written to a file under its key, then openFile is called with the encoded
					// form of that key, once per entry.
					if (map != null && map.getKey() != null && map.getValue() != null) {
						bitmapManager.copyInputStreamToFile(ProductInformationViewActivity.getInstance(), map.getValue(), map.getKey());
						String tempFileName = CommonUtilities.getInstance().getEncodedFileName(map.getKey());
						ViewProjector.getInstance().openFile(tempFileName, ProductInformationViewActivity.getInstance());
					}
				}

			}
		} catch (Exception ex) {

		}
	}

	public void downloadAttachment(String url, String fileName) {
		try {

			// Cleared and republished first, so a failed download leaves an empty map and
			// copyAttachments opens nothing from an earlier download.
			mMapImages.clear();
			DownloadImageHelper.getInstance().setmMapImages(mMapImages);
			// Runs on DownloadAttachment's worker thread. url is appended to the app's files
			// directory, so a url of docs/a.pdf is looked for at filesDir/docs/a.pdf.
			String filePath = ProductInformationViewActivity.getInstance().getFilesDir().getPath()
					.toString() + "/" + url;
			File file = new File(filePath);
			// A missing local file triggers a network download keyed by the attachment's own file
			// name. An existing file is read in full and keyed by url instead, so the key
			// copyAttachments sees differs between the two paths.
			if (file.exists() == false) {
				FileAttachment attachment = bitmapManager.downloadBitmap(
						url, fileName);
				if (attachment != null) {
					// The fragment's own map holds only this download and is handed to
					// DownloadImageHelper, which copyAttachments reads back.
					mMapImages.put(attachment.getFileName(), attachment.getInputStream());
					DownloadImageHelper.getInstance().setmMapImages(mMapImages);
				}
			} else {
				byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));
				mMapImages.put(url, bytes);
				DownloadImageHelper.getInstance().setmMapImages(mMapImages);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs downloadAttachment off the main thread, between showing a progress dialog and opening
	 * the file. onPreExecute and onPostExecute run on the main thread, where the dialog and the
	 * file opening must happen.
	 */
	private class DownloadAttachment extends AsyncTask<Void,Void,Void> {

		ProgressDialog progress ;
		String generatedFileName;
		String fileName;

		public DownloadAttachment(String generatedFileName, String fileName){
			this.generatedFileName=generatedFileName;
			this.fileName=fileName;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it; the custom progress layout replaces the default content.
			progress = ProgressDialog.show(getActivity(), null, null, true, false);
			progress.setContentView(R.layout.progress);
			TextView mLoadingText = (TextView) progress.findViewById(R.id.txtLoading);

			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The file is copied and opened before the dialog is dismissed, so the progress view
			// covers the whole file step.
			copyAttachments(generatedFileName,fileName);
			progress.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				downloadAttachment(generatedFileName,fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * get Additional policy Details
	 */
	private ServicePolicy getAddItionalPolicyDetails(String code,String type) {
		AsyncTaskListener ProdInfoPolicyInfoAsyncTaskListener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
					String jsonData = null;
					Gson gson=new Gson();
					// Gson turns the item list back into JSON text so its first element can be
					// read as a ServicePolicy. An empty list makes getJSONObject(0) throw, and the
					// catch absorbs it.
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null){
						jsonData = gson.toJson(mizeResponse.getItems());
						if (jsonData != null) {
							try {
								JSONArray regObjs = new JSONArray(jsonData);
								JSONObject regObj = regObjs.getJSONObject(0);

								servcPolicy = new Gson().fromJson(regObj.toString(), ServicePolicy.class);
								if(servcPolicy != null) {
									// Each duration is shown only when both the value and its unit
									// exist, joined without a space: 12 and Months display as
									// 12Months. Otherwise that view is left unchanged.
									if(servcPolicy.getMaxDuration() != null && servcPolicy.getMaxDurationUoM() !=null) {
									txt_maxdurationValue.setText(servcPolicy.getMaxDuration() + servcPolicy.getMaxDurationUoM());
								}
									if(servcPolicy.getCancelDuration() != null && servcPolicy.getCancelDurationUOM() !=null) {
										txt_canceldurationValue.setText(servcPolicy.getCancelDuration() + servcPolicy.getCancelDurationUOM());
									}
									if(servcPolicy.getLapseDuration() != null && servcPolicy.getLapseDurationUOM() !=null) {
										txt_lapsdurationValue.setText(servcPolicy.getLapseDuration() + servcPolicy.getLapseDurationUOM());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};

		// This local bundle shadows the field. It carries the request parameters: the type and
		// code, which onCreateView passes from the policyType and policyNum arguments.
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("code", code);

		if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
			ProdInfoPolicyAsyncTaskPost ptmTankAsyncTaskPost = new ProdInfoPolicyAsyncTaskPost(
					ProductInformationViewActivity.getInstance(), bundle, ProdInfoPolicyInfoAsyncTaskListener);
			ptmTankAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), null,
					ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_INFO),
					ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg),
					ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
		}
		// The request completes later, inside the listener. This line therefore returns
		// servcPolicy as left by any earlier completion, or null on the first call, and
		// onCreateView ignores the value.
		return servcPolicy;
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * To display the policy information
	 *
	 */
	private void displayInformation(){
		if(bundle!=null) {
			try {
   				// The host activity's action bar record id shows the policy number from the
   				// arguments.
   				ProductInformationViewActivity.text_actionbar_Record_id.setText((bundle.getString("policyNum")));


				// getNameFromCatalog returns the code unchanged when no entry matches and returns
				// null for a null code, so this check skips only a missing policyType.
				if (getNameFromCatalog("PolicyType",bundle.getString("policyType")) != null) {
					policyTypeValue.setText(getNameFromCatalog("PolicyType",bundle.getString("policyType")));
				}
				if (bundle.getString("policyName") != null) {
					txtpolicyNameValue.setText(bundle.getString("policyName"));
				}

				if (bundle.getString("policyPriority") != null) {
					txt_policy_priority_Value.setText(bundle.getString("policyPriority"));
				}
				if (bundle.getString("policyNum") != null) {
					policynumValue.setText(bundle.getString("policyNum"));
				}
				if (bundle.getString("coveragetype") != null) {
					coverageTypeValue.setText(bundle.getString("coveragetype"));
				}
				if (bundle.getString("coverageName") != null) {
					txtcoverageNameValue.setText(bundle.getString("coverageName"));
				}
				if (bundle.getString("coverageNum") != null) {
					coverageNumValue.setText(bundle.getString("coverageNum"));
				}
				if (bundle.getString("startdate") != null) {
					startDateValue.setText(bundle.getString("startdate"));
				}
				if (bundle.getString("enddate") != null) {
					endDateValue.setText(bundle.getString("enddate"));
				}
				if (bundle.getString("usagefrom") != null) {
					usageFromValue.setText(bundle.getString("usagefrom"));
				}
				if (bundle.getString("usageto") != null) {
					usageToValue.setText(bundle.getString("usageto"));
				}
				if (bundle.getString("uom") != null) {
					uomValue.setText(bundle.getString("uom"));
				}
				if (bundle.getString("status") != null) {
					txtStatusValue.setText(bundle.getString("status"));
				}
				// Shown when either part is present; a missing part is left out.
				if (bundle.getString("duration") != null  || bundle.getString("durationUOM") != null) {
					// A duration of 12 with unit Months shows 12 Months. With only the unit it
					// shows Months, because trim drops the leading space.
					durationValue.setText(((bundle.getString("duration") != null ? bundle.getString("duration") : "")+" "+(bundle.getString("durationUOM") != null ? bundle.getString("durationUOM") : "")).trim());
				}
				if (getNameFromCatalog("EntityType",bundle.getString("entityType")) != null ) {
					txt_entitytypeValue.setText(getNameFromCatalog("EntityType",bundle.getString("entityType")));

				}
				// The literal text null, in any case, is treated like an absent key, so the view
				// is not set to show it.
				if (bundle.getString("entityNo") != null && !bundle.getString("entityNo").equalsIgnoreCase("null") ) {

					txt_entitynoValue.setText(bundle.getString("entityNo"));
				}
				// These five fields also skip empty strings, so a view is never set to blank from
				// the arguments.
				if (bundle.getString("TypeofContract") != null && !bundle.getString("TypeofContract").equalsIgnoreCase("null")&& !bundle.getString("TypeofContract").isEmpty() ) {

					txt_typeofcontractValue.setText(bundle.getString("TypeofContract"));
				}
				if (bundle.getString("PlanType") != null && !bundle.getString("PlanType").equalsIgnoreCase("null")&& !bundle.getString("PlanType").isEmpty() ) {

					txt_plantypeValue.setText(bundle.getString("PlanType"));
				}
				if (bundle.getString("EWoverlap") != null && !bundle.getString("EWoverlap").equalsIgnoreCase("null")&& !bundle.getString("EWoverlap").isEmpty() ) {

					txt_ewoverlapValue.setText(bundle.getString("EWoverlap"));
				}
				if (bundle.getString("EWPO") != null && !bundle.getString("EWPO").equalsIgnoreCase("null")&& !bundle.getString("EWPO").isEmpty() ) {

					txt_ewpoValue.setText(bundle.getString("EWPO"));
				}

				if (bundle.getString("EWSO") != null && !bundle.getString("EWSO").equalsIgnoreCase("null")&& !bundle.getString("EWSO").isEmpty() ) {

					txt_ewsoValue.setText(bundle.getString("EWSO"));
				}

			}catch(Exception e){
				// An exception stops the remaining fields from being filled; fields already set
				// keep their values.
				e.printStackTrace();
			}
		}
	}

	/**
	 * initialize the views
	 */
	private void initializeViews(View view){
		// Must run before displayInformation and the visibility checks in onCreateView, which use
		// these fields without null checks.
		policyTypeValue = (TextView) view.findViewById(R.id.txt_policyTypeValue);
		policynumValue = (TextView) view.findViewById(R.id.txt_policyNumValue);
		coverageTypeValue = (TextView) view.findViewById(R.id.txt_coverageTypeValue);
		coverageNumValue = (TextView) view.findViewById(R.id.txt_coverageNumValue);
		startDateValue = (TextView) view.findViewById(R.id.txt_startdateValue);
		endDateValue = (TextView) view.findViewById(R.id.txt_enddateValue);
		usageFromValue = (TextView) view.findViewById(R.id.txt_policyUsagefromValue);
		usageToValue = (TextView) view.findViewById(R.id.txt_policyUsageToValue);
		uomValue = (TextView) view.findViewById(R.id.txt_policyUOMValue);
		durationValue =(TextView) view.findViewById(R.id.txt_durationValue);
		txt_policy_priority = (TextView) view.findViewById(R.id.txt_policy_priority);
		txt_policy_priority_Value = (TextView) view.findViewById(R.id.txt_policy_priority_Value);

		txtPolicyType = (TextView) view.findViewById(R.id.txt_policyType);
		txtPolicyNumber = (TextView) view.findViewById(R.id.txt_policyNum);
		txtPolicyName =(TextView) view.findViewById(R.id.txt_policyName);
		txtpolicyNameValue =(TextView) view.findViewById(R.id.txt_policyNameValue);
		txtcoverageName =(TextView) view.findViewById(R.id.txt_coverageName);
		txtcoverageNameValue =(TextView) view.findViewById(R.id.txt_coverageNameValue);
		txtStatus=(TextView) view.findViewById(R.id.txt_policyStatus);
		txtStatusValue =(TextView) view.findViewById(R.id.txt_policyStatusValue);
		txtPolicyUsageFrom =(TextView) view.findViewById(R.id.txt_policUsagefrom);
		txtPolicyUsageTo =(TextView) view.findViewById(R.id.txt_policUsageTo);

		//for entity
		txt_entityno =(TextView) view.findViewById(R.id.txt_entityno);
		txt_entitynoValue =(TextView) view.findViewById(R.id.txt_entitynoValue);
		txt_entitytype =(TextView) view.findViewById(R.id.txt_entitytype);
		txt_entitytypeValue =(TextView) view.findViewById(R.id.txt_entitytypeValue);

		// To show and hide the views for trimble
		layouttrimble=(LinearLayout) view.findViewById(R.id.layouttrimble);

		//type of contracat,plantype,maxDuration,cancelDuration,lapseDuration,EW overlap
		txt_typeofcontract =(TextView) view.findViewById(R.id.txt_typeofcontract);
		txt_typeofcontractValue =(TextView) view.findViewById(R.id.txt_typeofcontractValue);
		txt_plantype =(TextView) view.findViewById(R.id.txt_plantype);
		txt_plantypeValue =(TextView) view.findViewById(R.id.txt_plantypeValue);
		txt_maxduration =(TextView) view.findViewById(R.id.txt_maxduration);
		txt_maxdurationValue =(TextView) view.findViewById(R.id.txt_maxdurationValue);
		txt_cancelduration =(TextView) view.findViewById(R.id.txt_cancelduration);
		txt_canceldurationValue =(TextView) view.findViewById(R.id.txt_canceldurationValue);
		txt_lapsduration =(TextView) view.findViewById(R.id.txt_lapsduration);
		txt_lapsdurationValue =(TextView) view.findViewById(R.id.txt_lapsdurationValue);
		txt_ewoverlap =(TextView) view.findViewById(R.id.txt_ewoverlap);
		txt_ewoverlapValue =(TextView) view.findViewById(R.id.txt_ewoverlapValue);
		txt_policyUOMTxt =(TextView) view.findViewById(R.id.txt_policyUOM);

		txt_ewpo =(TextView) view.findViewById(R.id.txt_ewpo);
		txt_ewpoValue =(TextView) view.findViewById(R.id.txt_ewpoValue);

		txt_ewso =(TextView) view.findViewById(R.id.txt_ewso);
		txt_ewsoValue =(TextView) view.findViewById(R.id.txt_ewsoValue);
     }



	private String getNameFromCatalog(String catalogName, String keyName){
		List<CatalogEntryCaches> catalogEntryCaches = null;
		// Only the first catalog returned for the name is searched; an empty or null result leaves
		// the key unchanged.
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(ProductInformationViewActivity.getInstance(),catalogName);
		if ((catalogListFromDB != null) && (catalogListFromDB.size() != 0)) {
			catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
		}

		if (catalogEntryCaches != null) {
			for (int in = 0; in < catalogEntryCaches.size(); in++) {
				// Matching ignores case and stops at the first hit, so duplicate codes resolve to
				// the earliest entry. A null keyName never matches, because equalsIgnoreCase(null)
				// returns false.
				if (catalogEntryCaches.get(in).getEntryCode()
						.equalsIgnoreCase(keyName)) {
					keyName = catalogEntryCaches.get(in).getEntryName();
					break;
				}
			}
		}
		// Returns the matched entry name, or the input unchanged: for example, catalog PolicyType
		// with code EXT and no such entry returns EXT.
		return keyName;
	}



	/**
	 * Intialize the labels
	 */
	public void displayLocaleLabels(View v){
    	// Label views are looked up again from v by the same ids used in initializeViews. Each
    	// label takes the localized text only when getLabelDisplayValue returns non-null, so
    	// unknown keys keep their current text.
    	TextView txt_policyTypeTxt = (TextView) v.findViewById(R.id.txt_policyType);
    	TextView txt_policyNumTxt = (TextView) v.findViewById(R.id.txt_policyNum);
    	TextView txt_coverageTypeTxt = (TextView) v.findViewById(R.id.txt_coverageType);
    	TextView txt_coverageNumTxt = (TextView) v.findViewById(R.id.txt_coverageNum);
    	TextView txt_startdateTxt = (TextView) v.findViewById(R.id.txt_startdate);
    	TextView txt_enddateTxt = (TextView) v.findViewById(R.id.txt_enddate);
    	TextView txt_policUsagefromTxt = (TextView) v.findViewById(R.id.txt_policUsagefrom);
    	TextView txt_policUsageToTxt = (TextView) v.findViewById(R.id.txt_policUsageTo);
    	TextView txt_policyUOMTxt = (TextView) v.findViewById(R.id.txt_policyUOM);
    	//for entity
    	TextView txt_entitytype =(TextView) v.findViewById(R.id.txt_entitytype);
    	TextView txt_entityno =(TextView) v.findViewById(R.id.txt_entityno);
		TextView view =(TextView) v.findViewById(R.id.txtAddInfo);

		//Type of contract,PlanType,Maxduration,cancelduration,lapsduration,EW overlap
		txt_typeofcontract =(TextView) v.findViewById(R.id.txt_typeofcontract);
		txt_plantype =(TextView) v.findViewById(R.id.txt_plantype);
		txt_maxduration =(TextView) v.findViewById(R.id.txt_maxduration);
		txt_cancelduration =(TextView) v.findViewById(R.id.txt_cancelduration);
		txt_lapsduration =(TextView) v.findViewById(R.id.txt_lapsduration);
		txt_ewoverlap =(TextView) v.findViewById(R.id.txt_ewoverlap);



        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)) != null) {
        	txt_policyTypeTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)));
        }   
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null) {
            // Status, policy name and coverage name use fields bound in initializeViews rather
            // than the local lookups above.
            txtStatus.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)) != null) {
            txtPolicyName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)) != null) {
        	txt_policyNumTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)) != null) {
        	txt_coverageTypeTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)) != null) {
            txtcoverageName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)) != null) {
        	txt_coverageNumTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)) != null) {
        	txt_startdateTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)) != null) {
        	txt_enddateTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)) != null) {
        	txt_policUsagefromTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)) != null) {
        	txt_policUsageToTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
        	txt_policyUOMTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE)) != null) {
        	txt_entitytype.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER)) != null) {
        	txt_entityno.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER)));
        }
        if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT)) != null) {
			txt_typeofcontract.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT)));
		}
		if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE)) != null) {
			txt_plantype.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE)));
		}
		if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION)) != null) {
			txt_maxduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION)));
		}
		if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION)) != null) {
			txt_cancelduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION)));
		}
		if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION)) != null) {
			txt_lapsduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION)));
		}
		// The EW overlap label takes its text from the REGISTRATION_LABEL_EWWARRANTY key.
		if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY)) != null) {
			txt_ewoverlap.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY)));
		}

      
      
	}
}
