package com.selvimex.pdi.ocr;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * REST client of the cloud OCR service: uploads an image for recognition, polls the job and
 * downloads its result. Requests are signed in with applicationId and password (basic
 * authentication).
 */
public class Client {

	public String applicationId;
	public String password;
	/**
	 * Base address of the OCR service, like applicationId and password a setting of the account.
	 */
	public String serverUrl = "https://YOUR_OCR_SERVER";

	/**
	 * Registers this device with the service and returns the installation id to append to the
	 * application id.
	 */
	public String activateNewInstallation(String deviceId) throws IOException {
		String url = serverUrl + "/activateNewInstallation?deviceId=" + URLEncoder.encode(deviceId, "UTF-8");
		String response = new String(readAll(open(url, "GET").getInputStream()), "UTF-8");
		int start = response.indexOf("<authToken>");
		int end = response.indexOf("</authToken>");
		if (start >= 0 && end > start) {
			return response.substring(start + "<authToken>".length(), end).trim();
		}
		return response.trim();
	}

	/**
	 * Uploads the image at filePath for recognition.
	 */
	public Task processImage(String filePath, ProcessingSettings settings) throws IOException {
		String url = serverUrl + "/processImage?" + settings.asUrlParams();
		byte[] image = readAll(new FileInputStream(filePath));
		HttpURLConnection connection = open(url, "POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = connection.getOutputStream();
		out.write(image);
		out.close();
		return readTask(connection);
	}

	public Task getTaskStatus(String taskId) throws IOException {
		String url = serverUrl + "/getTaskStatus?taskId=" + URLEncoder.encode(taskId, "UTF-8");
		return readTask(open(url, "GET"));
	}

	/**
	 * Writes the result of a completed task to out.
	 */
	public void downloadResult(Task task, OutputStream out) throws IOException {
		if (task.Status != Task.TaskStatus.Completed || task.DownloadUrl == null) {
			throw new IllegalArgumentException("Task is not completed");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(task.DownloadUrl).openConnection();
		out.write(readAll(connection.getInputStream()));
	}

	private Task readTask(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
			Task task = new Task();
			task.Status = Task.TaskStatus.NotEnoughCredits;
			return task;
		}
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("OCR service answered " + code);
		}
		return Task.fromXml(new String(readAll(connection.getInputStream()), "UTF-8"));
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		String credentials = applicationId + ":" + password;
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		return connection;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}
}
