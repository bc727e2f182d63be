package com.selvimex.domain.workqueue;

import com.selvimex.domain.common.WorkQueueResult;
import java.io.Serializable;

/**
 * A work queue answer with its results.
 */
public class WorkQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private WorkQueueResult[] results;

	public WorkQueueResult[] getResults() {
		return results;
	}

	public void setResults(WorkQueueResult[] results) {
		this.results = results;
	}

}
