package com.selvimex.pdi.ocr;

/**
 * One OCR job on the service: its id, its state and, once completed, where its result can be
 * downloaded from.
 */
public class Task {

	public enum TaskStatus {
		Unknown, Submitted, Queued, InProgress, Completed, ProcessingFailed, Deleted, NotEnoughCredits
	}

	public String Id;
	public TaskStatus Status = TaskStatus.Unknown;
	public String DownloadUrl;

	/**
	 * Whether the service is still working on the job.
	 */
	public boolean isTaskActive() {
		return Status == TaskStatus.Submitted || Status == TaskStatus.Queued || Status == TaskStatus.InProgress;
	}

	/**
	 * Reads the first task element of a service response, such as
	 * {@code <response><task id="..." status="Completed" resultUrl="..."/></response>}.
	 */
	public static Task fromXml(String xml) {
		Task task = new Task();
		int start = xml != null ? xml.indexOf("<task") : -1;
		if (start < 0) {
			return task;
		}
		int end = xml.indexOf('>', start);
		String element = end > start ? xml.substring(start, end) : xml.substring(start);
		task.Id = attribute(element, "id");
		task.DownloadUrl = attribute(element, "resultUrl");
		String status = attribute(element, "status");
		if (status != null) {
			try {
				task.Status = TaskStatus.valueOf(status);
			} catch (IllegalArgumentException e) {
				task.Status = TaskStatus.Unknown;
			}
		}
		if (task.DownloadUrl != null) {
			task.DownloadUrl = task.DownloadUrl.replace("&amp;", "&");
		}
		return task;
	}

	private static String attribute(String element, String name) {
		String key = " " + name + "=\"";
		int i = element.indexOf(key);
		if (i < 0) {
			return null;
		}
		int from = i + key.length();
		int to = element.indexOf('"', from);
		return to > from ? element.substring(from, to) : "";
	}
}
