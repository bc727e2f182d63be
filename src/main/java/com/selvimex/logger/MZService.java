/*
 * Sends a buffer of encoded log bytes to the server as a multipart POST to a fixed relative path,
 * using the shared network manager. It then logs whatever data the response carries.
 */
package com.selvimex.logger;

import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZService {

	private static Logger logger = LoggerFactory.getLogger(MZService.class);
	private static final String SERVICE_URL = "/upload/device/logs";
	/**
	 * Becomes the file name of the uploaded part; it is read on every upload, so it should be set
	 * before the first batch is sent.
	 */
	public static String mobileId;
	private static final String CONTENT_TYPE = "multipart/form-data";
	private static final String REQUEST_TYPE = "POST";
	
	public static void doUploadLog(OutputStream buffer){
		// toByteArray returns a copy of the buffer's current bytes, so the caller can reset the
		// buffer afterwards without changing the request body.
		ByteArrayBody body = new ByteArrayBody(((ByteArrayOutputStream)buffer).toByteArray(),mobileId);
		MZNetworkRequest request = new MZNetworkRequest();
		request.setServiceURL(SERVICE_URL);
		request.setRequestType(REQUEST_TYPE);
		request.setFileBody(body);
		request.setContentType(CONTENT_TYPE);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager()
				.processRequest(request);
		logger.info("LoggerResponse :" + mzNetworkResponse.getData());
		
	}
	

}
