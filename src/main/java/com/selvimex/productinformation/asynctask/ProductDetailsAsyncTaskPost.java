/*
 * Loads one product registration by its id on a background thread and hands the outcome to the
 * product information view fragment. A non-cancelable progress dialog covers the request.
 * getProductDetails stores the PDI manager's response in mizeDomain and sets mSuccess.
 * onPostExecute then passes mSuccess along with JSON built from the items on success or from the
 * meta on failure.
 */
package com.selvimex.productinformation.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailsAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private Context sListener;
    private ProgressDialog progress;
    private Gson gson;
    private String regID;
    private MizeResponse<ProductRegistration> mizeDomain;
    private long mCount = 0;

    /**
     * Written on the worker thread in getProductDetails and read in onPostExecute, which AsyncTask
     * runs after doInBackground completes.
     */
    private boolean mSuccess = false;

    public ProductDetailsAsyncTaskPost(Context context, String regID) {
        super();
        sListener = context;
        this.regID = regID;
        gson = new Gson();
    }

    @Override
    protected String doInBackground(Void... params) {
        return getProductDetails();
    }

    @Override
    protected void onPreExecute() {
        // Shows an indeterminate, non-cancelable dialog whose layout is replaced with the module's
        // own progress view.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.product_info_progress);
        TextView txtView = (TextView) progress.findViewById(R.id.txtLoading);
        progress.show();
    }

    @Override
    public void onPostExecute(String result) {
        try {
            progress.dismiss();
            // While either edit-mode flag is set, the result is dropped and the fragment is not
            // called.
            if (!ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE && !ProductInfoConstatns.IS_IN_EDIT_MODE) {
                ProductInformationViewFragment.getInstance().handleProductDetails(mSuccess, result);
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getProductDetails() {
        String responseStr = null;
        try {
            MZPDIManager mzPdiManager = PdiFactory.getMZPDIManager();

            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("id", regID);
            mizeDomain = mzPdiManager.getProductDetails(queryParams);

            // On success the items are serialized; otherwise the meta, which carries the status,
            // is serialized for the fragment. Any exception leaves responseStr null.
            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    responseStr = gson.toJson(mizeDomain.getItems());
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    responseStr = gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {

        }
        return responseStr;
    }


    /**
     * Returns true only when the meta status equals "SUCCESS" and items are present. A missing
     * meta or status throws inside the try and yields false.
     */
    private boolean checkForSuccess() {
        boolean ret = false;
        try {
            if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return ret;
    }
}
