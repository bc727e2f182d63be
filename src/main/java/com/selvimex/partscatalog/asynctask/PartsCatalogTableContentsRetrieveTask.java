/*
 * Adapts the shared AsyncTaskListener callbacks to a parts-catalog table-of-contents listener.
 * getPartsCatalogTableContents starts a PartsCatalogTableContentsRetrieveTaskManager that reports
 * back to this object, and each started, progress and completion callback is passed on unchanged
 * to the listener given at construction.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class PartsCatalogTableContentsRetrieveTask implements AsyncTaskListener
{
	PartsCatalogTableContentsRetrieveTaskListener partsCatalogTableContentsRetrieveTaskListener;

	public PartsCatalogTableContentsRetrieveTask(
			 PartsCatalogTableContentsRetrieveTaskListener partsCatalogTableContentsRetrieveTaskListener)
	{
		super();
		this.partsCatalogTableContentsRetrieveTaskListener = partsCatalogTableContentsRetrieveTaskListener;
	}
	
	/**
	 * A new task manager is built on every call, so each call runs its own task. The bundle must
	 * carry the PARTS_CATALOG_ID string that the manager reads.
	 */
	public void getPartsCatalogTableContents(final Activity context,final Bundle bundle)
	{
		PartsCatalogTableContentsRetrieveTaskManager partsCatalogTableContentsRetrieveTaskManager=new PartsCatalogTableContentsRetrieveTaskManager(
				context, bundle, this);
		partsCatalogTableContentsRetrieveTaskManager.execute();
	}
	@Override
	public void OnTaskStarted() {
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskStarted();
		
	}

	@Override
	public void OnTaskInProgress(int value) {
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskProgress(value);
		
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskCompleted(mizeResponse);
		
	}

}
