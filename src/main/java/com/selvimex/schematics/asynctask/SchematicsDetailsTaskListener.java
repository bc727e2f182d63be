package com.selvimex.schematics.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Told of the progress of a schematics details request run by SchematicsDetailsTask.
 */
public interface SchematicsDetailsTaskListener {

	void onSchematicsDetailsTaskStarted();

	void onSchematicsDetailsTaskProgress(int progress);

	void onSchematicsDetailsTaskCompleted(MizeResponse mizeResponse);
}
