/*
 * JUnit tests that call the PDI manager's upload, inspection location type, location number and
 * location name methods, and check their responses. Before each test, init reloads the shared
 * static properties from the services file, then runs loginServiceTestCase, which builds a login
 * request from those properties and a UserLogin body. The upload test re-encodes a PNG from the
 * test resources into bytes for uploadAttachment. The lookup tests pass fixed codes and expect a
 * SUCCESS status.
 */
package com.selvimex.pdimanager;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserLogin;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.networkmanager.MZNetworkManager;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MZPDIManagerTestCases {

	/**
	 * Static, so it is shared across test instances; uploadAttachTestCase assigns a fresh
	 * MZPDIManagerImpl before using it, while the lookup tests go through PdiFactory.
	 */
	private static MZPDIManager mzPDIManager = null;

	/**
	 * Reassigned and reloaded in every init, so each test sees the values read just before it.
	 */
	public static Properties properties = null;

	private MZNetworkManager mzNetworkManager = null;

	@Before
	public void init() {
		mzNetworkManager = NetworkFactory.getNetworkManager();

		// Initialize instance variables
		properties = new Properties();

		try {
			InputStream in = new FileInputStream(
					"src/test/resources/services.properties");
			// The inner finally closes the stream whether or not load succeeds; an IOException is
			// printed, leaving properties empty, so getProperty then returns null.
			try {
				properties.load(in);
			} finally {
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Must run after loading, because it reads base.url and login.url from the properties.
		loginServiceTestCase();

	}

	public void loginServiceTestCase() {

		@SuppressWarnings("unused")
		AuthenicateManagerImpl authenicateManagerImpl = new AuthenicateManagerImpl();

		UserLogin userlogin = new UserLogin();

		userlogin.setLoginId("testadmin@portal.example");
		userlogin.setPassword("<PASSWORD>");

		MZNetworkRequest request = new MZNetworkRequest();
		// GET is replaced by POST at the end of the method, so the request ends up holding POST.
		request.setRequestType("GET");
		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");
		request.setContentType("application/json");

		request.setBaseURL(properties.getProperty("base.url"));
		request.setServiceURL(properties.getProperty("login.url"));
		request.setContent(userlogin.toString());
		request.setRequestType("POST");

	}

	@Test
	public void uploadAttachTestCase() {
		File sourceimage = new File("src/test/resources/mize.png");

		mzPDIManager = new MZPDIManagerImpl();

		// An IOException while reading or encoding the image is printed and fails the test.
		try {
			BufferedImage originalImage = ImageIO.read(sourceimage);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The sent bytes come from re-encoding the decoded image, not from the file's raw
			// bytes, so they can differ from the file on disk.
			ImageIO.write(originalImage, "PNG", baos);

			byte[] data = baos.toByteArray();

			ByteArrayBody bab = new ByteArrayBody(data, "image.PNG");

			MZNetworkRequest request = new MZNetworkRequest();

			String baseURL = properties.getProperty("base.url");
			String serviceURL = properties.getProperty("upload.file");

			request.setBaseURL(baseURL);
			request.setServiceURL(serviceURL);
			request.setRequestType("POST");
			request.setFileBody(bab);
			System.out.println(bab.getContentLength());

			request.setContentType("multipart/form-data");

			// uploadAttachment takes only the body, so the URLs set on the local request are not
			// passed to it.
			@SuppressWarnings("unchecked")
			MizeResponse<MZUploadFile> mzuploadfile = mzPDIManager
					.uploadAttachment(bab);

			System.out.println("the mizeresponse" + mzuploadfile);

			@SuppressWarnings({ "unused", "rawtypes" })
			JSONParser<MizeResponse<MZUploadFile>> uploadServiceParser = new JSONParser();

			System.out
					.println("uploadServiceTestCase for MZUPLoadFile : "
							+ mzuploadfile.getMeta().getStatus());

			System.out.println("uploadServiceTestCase for MZUPLoadFile : "
					+ mzuploadfile.toString());

			Assert.assertNotNull(mzuploadfile);
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail("Could not read or encode the image: " + e);
		}
	}

	@Test
	public void getInspectionLocationTypesTestCase() {
		Map<String, String> queryParameters = new HashMap<String, String>();
		queryParameters.put("catalogName", "InspectionLocationType");
		MizeResponse<CatalogItem> response = PdiFactory.getMZPDIManager()
				.getInspectionLocationTypes(queryParameters);

		Assert.assertEquals("SUCCESS", response.getMeta().getStatus());
		Assert.assertNotNull(response);
	}

	@Test
	public void getLocationNumbersTestCase() {
		Map<String, String> queryParameters = new HashMap<String, String>();
		// Both code and typeCode are sent; dealer is the type code here and in the location name
		// test.
		queryParameters.put("code", "ALL100");
		queryParameters.put("typeCode", "dealer");
		MizeResponse<ChildBusinessEntity> response = PdiFactory
				.getMZPDIManager().getLocationNumbers(queryParameters);

		Assert.assertEquals("SUCCESS", response.getMeta().getStatus());
		Assert.assertNotNull(response);
	}

	@Test
	public void getLocationNameTestCase() {
		Map<String, String> queryParameters = new HashMap<String, String>();
		queryParameters.put("code", "ALL101_Child");
		queryParameters.put("typeCode", "dealer");
		MizeResponse<ParentBusinessEntity> response = PdiFactory
				.getMZPDIManager().getLocationName(queryParameters);

		Assert.assertEquals("SUCCESS", response.getMeta().getStatus());
		Assert.assertNotNull(response);
	}
}
