package com.selvimex.registration.fragment;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.basicbusinessentitycontact.BusinessBasicDetailsAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements
      RegConstants {

   private EditText registrationDateEditText;
   private EditText purchaseDate;
   private EditText cusDeliveryDate;
   /**
    * Shared by every instance and the picker. It holds the picked date only inside onDateSet and
    * is reset to today afterwards, so the picker always opens on today.
    */
   private static final Calendar calendar = Calendar.getInstance();
   /**
    * Static selector for the field that receives the picked date: 1 is the registration date, 2
    * the purchase date and 4 the customer delivery date. Any other value writes to no field. It is
    * reset to 0 after every pick.
    */
   private static int DATE_FLAG = 0;
   private String[] purchaseLocationTypeCodes;
   private Spinner purchaseLocationTypesSpinner;
   private EditText purchaseLocationEditText;
   private TextView purchaseLocNameValue;
   TextView invoiceBECodeValidation;
    ProductRegistration productRegistration;

    /**
     * Looks up the business entity for the typed purchase location code and the selected location
     * type. On success it fills the type spinner, the code and the name. On failure it clears the
     * name and shows the server messages.
     */
    private void doBusinessEntityDetails(final String code) {
		// Stored before the request, so the registration holds the typed code even if the lookup
		// fails or never completes.
		productRegistration.setInvoiceBECode(code);
		AsyncTaskListener onTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				try {

					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null
							&& mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0
							&& mizeResponse.getItems().get(0) != null && mizeResponse.getItems().get(0) != null) {

						if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {

							if (mizeResponse.getMeta().getAppMessages().get(0) != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getCode() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey()
									.equalsIgnoreCase("productRegistration_invoiceBECode")) {

								// Called only when the first message belongs to the invoiceBECode
								// field.
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
										mizeResponse.getMeta().getAppMessages(), "productRegistration_invoiceBECode");
							}

							if (mizeResponse.getMeta().getAppMessages() != null
									&& mizeResponse.getMeta().getAppMessages().size() > 0) {

								for (AppMessage newAppMsg : mizeResponse.getMeta().getAppMessages()) {

									// Messages are appended only when the handler already holds a
									// non-empty list.
									if (RegistrationActionHandler.getInstance().getServerSideAppMessagesList() != null
											&& RegistrationActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
										RegistrationActionHandler.getInstance().getServerSideAppMessagesList().add(newAppMsg);
									}
								}

							} else {
								RegistrationActionHandler.getInstance()
										.setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
							}
							RegistrationActionHandler.getInstance().displayServerSideValidations();
						}

						// The items are round-tripped through JSON, so the first item is read as a
						// BusinessEntity whatever its declared type.
						String jsonBeanBillToDetailsAsJsonString = new Gson().toJson(mizeResponse.getItems());
						JSONArray jsonBeanBillToDetailsJSONArray = new JSONArray(jsonBeanBillToDetailsAsJsonString);

						if (jsonBeanBillToDetailsJSONArray.length() > 0) {

							JSONObject jsonObject = jsonBeanBillToDetailsJSONArray.getJSONObject(0);

							if (jsonObject != null) {

								BusinessEntity beanBusinessEntity = new Gson()
										.fromJson(jsonObject.toString(), BusinessEntity.class);

								if (beanBusinessEntity != null) {

									if (purchaseLocationTypeCodes != null
											&& purchaseLocationTypeCodes.length > 0 && beanBusinessEntity.getTypeCode() != null) {

										// Selects the first type code that matches
										// case-insensitively. If none match, the spinner keeps its
										// current selection.
										for (int i = 0; i < purchaseLocationTypeCodes.length; i++) {

											if(purchaseLocationTypeCodes[i].equalsIgnoreCase(beanBusinessEntity.getTypeCode())){

												purchaseLocationTypesSpinner.setSelection(i);
												break;
											}
										}
									}

									if (beanBusinessEntity.getCode() != null) {
										purchaseLocationEditText.setText(beanBusinessEntity.getCode());
									}

									// Takes the field's text rather than the entity code, so a
									// null code leaves the typed value in place.
									productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());

									if (beanBusinessEntity.getName() != null) {
										purchaseLocNameValue.setText(beanBusinessEntity.getName());
									} else {
										// Cleared so that a name from an earlier lookup does not
										// remain.
										purchaseLocNameValue.setText("");
									}
								}
							}
						}

					} else {

						if (mizeResponse != null && mizeResponse.getMeta() != null
								&& mizeResponse.getMeta().getAppMessages() != null
								&& mizeResponse.getMeta().getAppMessages().size() > 0) {

							// Same list object the handler receives below, so the message added
							// here reaches it.
							List<AppMessage> validationList = mizeResponse.getMeta().getAppMessages();

							if(validationList == null){
								validationList = new ArrayList<AppMessage>();
							}

							// A message with no field key, or an empty one, is tied to the
							// purchase location field by adding a severity-5 message for
							// invoiceBECode.
							if ((mizeResponse.getMeta().getAppMessages().get(0) != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getCode() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() == null)
									|| (mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null
									&& mizeResponse.getMeta().getAppMessages().get(0).getFieldKey().isEmpty())) {

								AppMessage appMessage = new AppMessage();
								appMessage.setFieldKey("productRegistration_invoiceBECode");
								appMessage.setSeverity(5);
								appMessage.setShortDesc("Valid Purchase location # is required");
								validationList.add(appMessage);

							}

							RegistrationActionHandler.getInstance()
									.setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
						}

						productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
						purchaseLocNameValue.setText("");
						RegistrationActionHandler.getInstance().displayServerSideValidations();
					}

				} catch (Exception e) {
					// Exceptions are only logged, so the fields may be left partly updated.
					e.printStackTrace();
				}

			}
		};

		String tempTypeCode = "";

		Bundle params = new Bundle();
		params.putString("code", code);
		// An empty type code is sent when there are no codes or no spinner. The selected position
		// is used as the index into the codes array.
		if (purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0
				&& purchaseLocationTypesSpinner != null && (purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]) != null) {

			tempTypeCode = (purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
		}

		params.putString("typeCode", tempTypeCode);
		// Hidden before the request. The callback then shows server validations again through the
		// handler.
		invoiceBECodeValidation.setVisibility(View.GONE);
		// Runs on the shared pool, so it may overlap with other lookups.
		new BusinessBasicDetailsAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), 
				params, onTaskListener).executeOnExecutor(
				MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

   // All the below methods are used for DateTime Picker
   public class DatePickerFragment extends DialogFragment implements
         DatePickerDialog.OnDateSetListener {

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Use the current date as the default date in the picker
         int year = calendar.get(Calendar.YEAR);
         int month = calendar.get(Calendar.MONTH);
         int day = calendar.get(Calendar.DAY_OF_MONTH);

         // Create a new instance of DatePickerDialog and return it
         DatePickerDialog datePickerDialog = new DatePickerDialog(
               RegistrationSpecs.getInstance().activityInstance, this, year, month, day);

         return datePickerDialog;
      }

      @Override
      public void onDateSet(DatePicker view, int year, int month, int day) {
         calendar.set(Calendar.YEAR, year);
         // DatePicker months are 0-based like Calendar.MONTH, so the value is stored unchanged.
         calendar.set(Calendar.MONTH, month);
         calendar.set(Calendar.DAY_OF_MONTH, day);
         String dateStr = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.
               getInstance().getActivityInstance())
               .format(calendar.getTime());
         if (DATE_FLAG == 1) {
            EditText tvdateselect = (EditText) getActivity().findViewById(
                  R.id.registrationDateEditText);
            // The policy is recalculated only in edit mode with auto-determine on, and only when
            // the date changed, which avoids a repeat request.
            if( RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine()){
               if(!dateStr.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                  productRegistration.setRegistrationDate(dateStr);
                  RegistrationActionHandler.getInstance().
                  getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
               }
            }
            tvdateselect.setText(dateStr);
         } else if (DATE_FLAG == 2) {
            EditText tvDate = (EditText) getActivity().findViewById(
                  R.id.purchaseDateEditText);
            tvDate.setText(dateStr);
         } else if(DATE_FLAG == 4){
        	 EditText tvCusDate = (EditText) getActivity().findViewById(R.id.customerDeliveryDateValue);
        	 if( RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine()){
               if(!dateStr.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                  productRegistration.setRegistrationDate(dateStr);
                  RegistrationActionHandler.getInstance().
                  getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
               }
            } 
        	tvCusDate.setText(dateStr);
         }
         // Cleared so that a later pick writes nowhere until a field sets the flag again.
         DATE_FLAG = 0;
         setCurrentDate();
      }

      private void setCurrentDate() {
         calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
         calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
         calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(
               Calendar.DATE));
      }
   }

}
