/*
 * Android screen for recording a payment against the current service order. On view creation it
 * binds the views, fills the payment-method spinner from the locally stored "PaymentType" catalog
 * and parses the service order JSON held by MZDataController. It then posts to
 * /payment/retrieveRequest through OfflineSyncIntentService and, on success, posts the returned
 * payment to the same endpoint again; each successful reply replaces entityPaymentObj. The submit
 * menu item copies the form into entityPaymentObj, posts it to /payment/save and, on success,
 * navigates to PaymentResultsFragment. Every call returns through a ResultReceiver that closes the
 * shared progress dialog and shows the server's messages when the status is not SUCCESS.
 */
package com.selvimex.service.serviceorder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityPayment;
import com.selvimex.domain.common.EntityPaymentAmount;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.activity.PaymentActivity;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment that keeps the payment being edited in entityPaymentObj and sends it to the backend; it
 * must be hosted by PaymentActivity, whose singleton and container id it uses.
 */
public class PaymentNewFragment extends Fragment {

    /**
     * Static so that the static DatePickerFragment can read and write it without an outer
     * instance. It starts at the time the class loads and then keeps the last picked date, which
     * is shared by every instance of this fragment.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private TextView paidDateTxt;
    /**
     * Static so that static code can reach it; each call to initializeViews points it at the
     * newest inflated view.
     */
    public static TextView paidDateVlaue;
    private TextView paidAmtTxt;
    private TextView paidDateIcon;
    private EditText paidAmtValue;
    private EditText paymentRefValue;
    private Spinner paymentMehodSpinner;
    private TextView paymentMehodSpinnerIcon;
    private TextView paymentMethodTxt;
    private TextView paymentRefTxt;

    /**
     * Entries that back the spinner; a spinner position is used directly as an index into this
     * list.
     */
    ArrayList<CatalogEntryCaches> paymentTypeEntryCaches = null;
    /**
     * One dialog shared by all three service calls; it is created lazily on first use and reused
     * after that.
     */
    ProgressDialog progressDialog;

    /**
     * Payment being edited. It starts empty, each successful retrieve reply replaces it, and
     * savePayment fills it from the form and sends it.
     */
    private EntityPayment entityPaymentObj = null;

    public String domObjJSonString;
    /**
     * Stays null when MZDataController holds no order; in that case retrieveRequest sends no
     * request.
     */
    ServiceEntity serviceEntity;
    private Typeface typeFace;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Loaded before initializeViews because that method applies this font to the icon views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        final View view = inflater.inflate(R.layout.payment_new, container, false);

        initializeViews(view);

        // An empty payment exists from the start, so submit has an object to fill even before any
        // retrieve reply arrives.
        entityPaymentObj = new EntityPayment();

        // Without this, the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        // The icon and the date text both open the same picker, shown under the tag "datePicker".
        paidDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        paidDateVlaue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // Filled synchronously from the local database, so the spinner is ready before any server
        // reply arrives.
        setPaymentMethodSpinnerValues();

        if (MZDataController.getInstance().getServiceOrderDomain() != null) {
            domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
            Gson gson = new Gson();
            serviceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
        }
        // Starts the asynchronous retrieve chain; results come back later on the Handler's thread.
        retrieveRequest();

        // The back arrow belongs to PaymentActivity, so each created view replaces its listener.
        // The keyboard is hidden first, and then the results screen replaces this one.
        PaymentActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance();
                CommonUtilities.hideSoftKeyboard(getActivity());

                moveToFragment(new PaymentResultsFragment());

            }
        });

        return view;
    }

    /**
     * Date dialog that keeps no state of its own: it starts at the shared static calendar and
     * writes the picked date back through setPaidDatVale.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker at the last picked date, or today
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker and Calendar both count months from zero, so the value passes straight
            // through; picking the third month gives month 2.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // The date is shown in the locale's format, and savePayment later sends this same
            // displayed text as paymentDate.
            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(calendar.getTime());
            setPaidDatVale(dateString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item triggers a save, and the event is still passed on to super.
        if (item.getItemId() == R.id.mode_submit) {
            CommonUtilities.getInstance();
            CommonUtilities.hideSoftKeyboard(getActivity());
            savePayment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.mode_submit);
        // Keeps submit always visible in the action bar; a relative size of 1f leaves the title
        // size unchanged while the title turns white.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        item.setTitle(s);
    }

    /**
     * Fills the current entityPaymentObj from fixed values, the service order and the form, shows
     * the progress dialog, and posts the payment to /payment/save. Nothing happens when
     * entityPaymentObj is null.
     */
    private void savePayment() {

        if (entityPaymentObj != null) {

            // These type, status and entity values are the same for every submission from this
            // screen.
            entityPaymentObj.setType("Full");
            entityPaymentObj.setStatus("Paid");
            entityPaymentObj.setEntityStatus("Pending");
            entityPaymentObj.setEntityType("ServiceOrder");

            if (paymentRefValue.getText() != null) {
                entityPaymentObj.setReference(paymentRefValue.getText().toString());
            }

            // The order's id and code identify which order the payment belongs to; if either is
            // null, any value from a retrieve reply is kept.
            if (serviceEntity.getId() != null) {
                entityPaymentObj.setId(serviceEntity.getId());
            }

            if (serviceEntity.getEntityCode() != null) {
                entityPaymentObj.setEntityCode(serviceEntity.getEntityCode());
            }

            // Position 0 counts as no choice, so the method is left unset. Otherwise the entry
            // code at the same index is sent; for example, position 2 sends the code of
            // paymentTypeEntryCaches.get(2).
            if (paymentMehodSpinner.getSelectedItemPosition() > 0 && paymentTypeEntryCaches != null && paymentTypeEntryCaches.get(paymentMehodSpinner.getSelectedItemPosition()) != null) {
                entityPaymentObj.setMethod(paymentTypeEntryCaches.get(paymentMehodSpinner.getSelectedItemPosition()).getEntryCode());
            }

            // An empty date field leaves any earlier payment date in place.
            if (paidDateVlaue != null && !paidDateVlaue.getText().toString().isEmpty()) {
                entityPaymentObj.setPaymentDate(paidDateVlaue.getText().toString());
            }

            // The amount is sent as the raw typed text. The amount object is created only if none
            // exists, so a server-supplied amount object is updated rather than replaced.
            if (paidAmtValue.getText() != null && !paidAmtValue.getText().toString().isEmpty()) {
                if (entityPaymentObj.getAmount() == null)
                    entityPaymentObj.setAmount(new EntityPaymentAmount());
                entityPaymentObj.getAmount().setTotalAmt(paidAmtValue.getText().toString());
            }

            if (progressDialog == null)
                progressDialog = new ProgressDialog(getActivity());

            // A localized loading text is preferred, and the string resource is used when none is
            // available.
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null)
                progressDialog.setMessage(getString(R.string.msg_loading));
            else
                progressDialog.setMessage(loadingmessage);
            progressDialog.show();

            // The Handler is created on the calling UI thread, so onReceiveResult runs there and
            // can touch views and show toasts.
            ResultReceiver downloadListener = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // The dialog closes on any result, before parsing, so empty or failed replies
                    // do not leave it spinning.
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String response = resultData.getString("intent_service_result");
                        if (response != null) {
                            Gson gson = new Gson();
                            MizeResponse mizeResponse = gson.fromJson(response, MizeResponse.class);
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                // The status check ignores case, so "success" and "SUCCESS" both
                                // count as success.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        String detailsString = gson.toJson(mizeResponse.getItems());
                                        System.out.println("Rowan: save payment service call success:" + detailsString);
                                        Gson gsonItems = new Gson();
                                        // The items are serialized again and read back as an
                                        // EntityPayment array, and the first element becomes the
                                        // current payment.
                                        EntityPayment[] tempEntityPayment = gsonItems.fromJson(detailsString, EntityPayment[].class);
                                        entityPaymentObj = tempEntityPayment[0];
                                        Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_LONG).show();
                                        moveToFragment(new PaymentResultsFragment());

                                    }
                                } else {
                                    // For a non-success status, the server's app messages are
                                    // shown; a missing meta or status shows nothing at all.
                                    showErrorDialog(mizeResponse.getMeta());
                                }
                            }
                        }
                    }
                }
            };
            // The request is described to the sync service entirely through bundle extras, and
            // save_to_realm false asks it not to store the reply.
            Intent retrieveProductSupport = new Intent(getActivity(), OfflineSyncIntentService.class);
            Bundle bundle = new Bundle();

            bundle.putString("URL", "/payment/save");
            bundle.putString("ServiceRequestType", "POST");

            // The whole payment is sent as the body, including any fields that came back from the
            // retrieve replies.
            bundle.putString("postString", new Gson().toJson(entityPaymentObj));
            bundle.putBoolean("save_to_realm", false);
            bundle.putParcelable("intent_service_listener", downloadListener);
            retrieveProductSupport.putExtras(bundle);
            getActivity().startService(retrieveProductSupport);

        }
    }

    /**
     * Swaps nextFragment into the R.id.content_payment container of the hosting activity.
     */
    private void moveToFragment(Fragment nextFragment) {
        NavigationHandler.getInstance().navigateToFragment(R.id.content_payment, getFragmentManager(), getFragmentManager().beginTransaction(), nextFragment);
    }

    /**
     * Builds a lookup payment from the service order, with a hold-lock flag of "Y", category
     * "Payment" and the order's id, code, type and status. It posts this to
     * /payment/retrieveRequest, and a successful reply becomes entityPaymentObj and is passed to
     * retrieveNetAmounts. Exceptions thrown while the request is built are printed, not rethrown.
     */
    private void retrieveRequest() {
        try {
            // Retrieve the payment request for the service order
            if (serviceEntity != null) {

                EntityPayment entityPayment = new EntityPayment();
                EntityLock entityLock = new EntityLock();
                // Sends a hold-lock value of "Y" inside the lock info of the lookup request.
                entityLock.setHoldLock("Y");
                entityPayment.setEntityLockInfo(entityLock);

                List<Reason> reasons = new ArrayList<Reason>();

                Reason reason = new Reason();

                if (serviceEntity.getEntityType() != null) {
                    reason.setEntityType(serviceEntity.getEntityType());
                }

                // The request carries an empty reasons list.
                entityPayment.setReasons(reasons);

                entityPayment.setCategory("Payment");

                // Each identifier is copied only when it is present, so missing fields are simply
                // left out of the request JSON.
                if (serviceEntity.getId() != null) {
                    entityPayment.setId(serviceEntity.getId());
                }

                if (serviceEntity.getEntityCode() != null) {
                    entityPayment.setEntityCode(serviceEntity.getEntityCode());
                }

                if (serviceEntity.getEntityType() != null) {
                    entityPayment.setEntityType(serviceEntity.getEntityType());
                }

                if (serviceEntity.getEntityStatus() != null) {
                    entityPayment.setEntityStatus(serviceEntity.getEntityStatus());
                }

                // Same lazy dialog as in savePayment; whichever call runs first creates it.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(getActivity());

                String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                if (loadingmessage == null)
                    progressDialog.setMessage(getString(R.string.msg_loading));
                else
                    progressDialog.setMessage(loadingmessage);
                progressDialog.show();

                ResultReceiver downloadListener = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // This dismissal happens before retrieveNetAmounts shows the same dialog
                        // again for the second request.
                        progressDialog.dismiss();
                        if (resultData != null) {
                            String response = resultData.getString("intent_service_result");
                            if (response != null) {
                                Gson gson = new Gson();
                                MizeResponse mizeResponse = gson.fromJson(response, MizeResponse.class);
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String detailsString = gson.toJson(mizeResponse.getItems());
                                            System.out.println("Rowan: retrieveRequest service call success:" + detailsString);
                                            Gson gsonItems = new Gson();
                                            EntityPayment[] tempEntityPayment = gsonItems.fromJson(detailsString, EntityPayment[].class);
                                            // The first returned payment replaces the current one
                                            // and becomes the body of the follow-up request.
                                            entityPaymentObj = tempEntityPayment[0];

                                            retrieveNetAmounts(entityPaymentObj);
                                        }
                                    } else {
                                        showErrorDialog(mizeResponse.getMeta());
                                    }
                                }
                            }
                        }
                    }
                };
                Intent retrieveProductSupport = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();

                // This first request's body is the small lookup object built above.
                bundle.putString("URL", "/payment/retrieveRequest");
                bundle.putString("ServiceRequestType", "POST");

                bundle.putString("postString", new Gson().toJson(entityPayment));
                bundle.putBoolean("save_to_realm", false);
                bundle.putParcelable("intent_service_listener", downloadListener);
                retrieveProductSupport.putExtras(bundle);
                getActivity().startService(retrieveProductSupport);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the given payment back to /payment/retrieveRequest and, on a successful reply,
     * replaces entityPaymentObj with the first returned item. It uses the same shared dialog and
     * the same response handling as the other calls, but does not navigate away afterward.
     */
    private void retrieveNetAmounts(EntityPayment entityPaymen) {

        try {
            if (entityPaymen != null) {

                if (progressDialog == null)
                    progressDialog = new ProgressDialog(getActivity());

                String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                if (loadingmessage == null)
                    progressDialog.setMessage(getString(R.string.msg_loading));
                else
                    progressDialog.setMessage(loadingmessage);
                // The dialog shown here is the same one the previous callback has just dismissed.
                progressDialog.show();

                ResultReceiver downloadListener = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        progressDialog.dismiss();
                        if (resultData != null) {
                            String response = resultData.getString("intent_service_result");
                            if (response != null) {
                                Gson gson = new Gson();
                                MizeResponse mizeResponse = gson.fromJson(response, MizeResponse.class);
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String detailsString = gson.toJson(mizeResponse.getItems());
                                            System.out.println("Rowan: retrieveNetAmounts service call success:" + detailsString);
                                            Gson gsonItems = new Gson();
                                            EntityPayment[] tempEntityPayment = gsonItems.fromJson(detailsString, EntityPayment[].class);
                                            // This is the last step of the chain that starts on
                                            // view creation; savePayment later sends this object.
                                            entityPaymentObj = tempEntityPayment[0];
                                        }
                                    } else {
                                        showErrorDialog(mizeResponse.getMeta());
                                    }
                                }
                            }
                        }
                    }
                };
                Intent retrieveProductSupport = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();

                // Same endpoint as the first lookup; only the body differs, since here it is the
                // full payment that the first reply returned.
                bundle.putString("URL", "/payment/retrieveRequest");
                bundle.putString("ServiceRequestType", "POST");

                bundle.putString("postString", new Gson().toJson(entityPaymen));
                bundle.putBoolean("save_to_realm", false);
                bundle.putParcelable("intent_service_listener", downloadListener);
                retrieveProductSupport.putExtras(bundle);
                getActivity().startService(retrieveProductSupport);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view field from the inflated layout. The icon views get the typeface loaded in
     * onCreateView, so it must run after that load.
     */
    private void initializeViews(View view) {
        paidDateTxt = (TextView) view.findViewById(R.id.paidDateTxt);
        // Reassigns the static field, so the date picker writes into the view of the newest
        // fragment.
        paidDateVlaue = (TextView) view.findViewById(R.id.paidDateVlaue);
        paidAmtTxt = (TextView) view.findViewById(R.id.paidAmtTxt);
        paidDateIcon = (TextView) view.findViewById(R.id.paidDateIcon);
        paymentMehodSpinnerIcon = (TextView) view.findViewById(R.id.paymentMehodSpinnerIcon);
        paymentMethodTxt = (TextView) view.findViewById(R.id.paymentMethodTxt);
        paymentRefTxt = (TextView) view.findViewById(R.id.paymentRefTxt);

        paidAmtValue = (EditText) view.findViewById(R.id.paidAmtValue);
        paymentRefValue = (EditText) view.findViewById(R.id.paymentRefValue);
        paymentMehodSpinner = (Spinner) view.findViewById(R.id.paymentMehodSpinner);

        paidDateIcon.setTypeface(typeFace);
        paymentMehodSpinnerIcon.setTypeface(typeFace);
    }

    /**
     * Static so that DatePickerFragment, which has no outer instance, can update the date text.
     */
    private static void setPaidDatVale(String dateString) {
        paidDateVlaue.setText(dateString);
    }

    /**
     * Loads the first "PaymentType" catalog from the local database and copies its entries into a
     * list, which CatalogUtils then passes through addEmptyValues. That list becomes the spinner's
     * adapter data, and the spinner is set to the default position. Any exception is logged and
     * printed, which can leave the spinner without an adapter.
     */
    private void setPaymentMethodSpinnerValues() {
        try {
            paymentTypeEntryCaches = new ArrayList<>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("PaymentType", getActivity());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                // Only the first matching catalog is used, and an empty or missing result leaves
                // the list empty before addEmptyValues runs.
                paymentTypeEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // The returned list replaces the field, so the field and the adapter share one list
            // and savePayment's position lookups match what the user sees.
            paymentTypeEntryCaches = CatalogUtils.getInstance().addEmptyValues(paymentTypeEntryCaches);
            CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), paymentTypeEntryCaches);
            paymentMehodSpinner.setAdapter(catalogAdapter);
            paymentMehodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(paymentTypeEntryCaches));

        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(PaymentNewFragment.class), " Exception in sePaymentTypeSpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, ending each with a newline; for example,
     * messages "A" and "B" become "A\nB\n". The joined text is shown in an info dialog with an OK
     * button. No dialog appears when meta is null or has no messages, and any exception is
     * printed.
     */
    private void showErrorDialog(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr, getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
