/*
 * Background task that asks the PDI manager from PdiFactory for the catalog named addressType and
 * hands the resulting MizeResponse back through the AsyncTaskManager base class.
 */
package com.selvimex.addresslisttypes;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class AddressTypeAsyncTaskManager extends AsyncTaskManager {

    public AddressTypeAsyncTaskManager(Activity context, Bundle bundle,
            AsyncTaskListener listener) {
        super(context, bundle, listener);



    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<CatalogItem> mizeResponse = null;

        try {


			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

			Map<String,String> queryParameters = new HashMap<String, String>();
			// The only query parameter, selecting the addressType catalog for
			// getInspectionLocationTypes.
			queryParameters.put("catalogName","addressType");

			mizeResponse = pdiManager.getInspectionLocationTypes(queryParameters);



		} catch (Exception e) {
            // A failure is printed and the task returns null, so listeners receive a null
            // response.
            e.printStackTrace();
        }
        return mizeResponse;
    }

}
