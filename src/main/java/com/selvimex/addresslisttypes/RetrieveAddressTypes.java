/*
 * Adapts the address type task to AddressTypesListener. getListOfAddressTypes starts an
 * AddressTypeAsyncTaskManager with this object as its listener, and the completed response,
 * possibly null, goes straight to the listener given at construction, while start and progress
 * events are ignored.
 */
package com.selvimex.addresslisttypes;

import android.app.Activity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveAddressTypes implements AsyncTaskListener {

	AddressTypesListener adressListener;

	public RetrieveAddressTypes(AddressTypesListener adressListener) {
		this.adressListener = adressListener;

	}

	public void getListOfAddressTypes(Activity activity) {

		AddressTypeAsyncTaskManager addressTypesManager = new AddressTypeAsyncTaskManager(
				activity, null, this);
		addressTypesManager.execute();

	}

	@Override
	public void OnTaskStarted() {

	}

	@Override
	public void OnTaskInProgress(int percent) {

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		adressListener.onListOfAddressTypes(mizeResponse);

	}

}
