/*
 * Background task that posts JSON equipment details to the endpoint named by the
 * get.inspectionform.equipments property and parses the reply into a MizeResponse. Its input comes
 * from the bundle key INSPECTION_EQUIPMENT_DETAILS.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class InspectionEquipmentsAysncTask extends AsyncTaskManager {

	public InspectionEquipmentsAysncTask(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... args) {
		// Stays null when the input or the endpoint is missing, or when the request or the parsing
		// throws, because each exception is only printed.
		MizeResponse mizeResponse = null;
		String jsonInput = bundle.getString("INSPECTION_EQUIPMENT_DETAILS");
		if (jsonInput != null) {
			try {
				String serviceEndPoint = InspectionSpecs
						.getInstance()
						.insp_service_properties
						.getProperty("get.inspectionform.equipments");
				if (serviceEndPoint != null) {
					MZNetworkResponse model = ServiceManager.getInstance()
							.getNetworkResponse(serviceEndPoint, "POST", null,
									jsonInput);
					// The parser is typed with InspectionFormEquipment.
					JSONParser<InspectionFormEquipment> jsonParser = new JSONParser<>();
					mizeResponse = jsonParser.covertJsonToDomain(model
							.getData());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}

}
