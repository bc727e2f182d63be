/*
 * JUnit tests that set up the localization manager and the network manager, loading service
 * settings from a properties file, then build a sign-in request and a list of label codes. Setup
 * calls the sign-in test method directly, so every test runs after that request has been built
 * once. Neither test sends a request or makes an assertion; both only construct objects.
 */
package com.selvimex.localizationapi;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserLogin;
import com.selvimex.domain.localization.Label;
import com.selvimex.networkmanager.MZNetworkManager;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class ApplicationLableTestCase {

	Properties properties;
	MZLocalizationManager mzLocalizationManager = null;

	private MZNetworkManager mzNetworkManager = null;

	@Before
	public void init() {
		mzLocalizationManager = new MZLocalizationManagerImpl();
		mzNetworkManager = NetworkFactory.getNetworkManager();
		properties = new Properties();
		// A relative path, so tests must run with the project root as the working directory;
		// if the file is missing, setup fails.
		try (InputStream input = new FileInputStream("src/test/resources/services.properties")) {
			// The stream is closed when the try block ends, so init has to finish reading it
			// before it returns.
			mzNetworkManager.init(input, null);
		} catch (IOException e) {
			throw new IllegalStateException("Could not load services.properties", e);
		}

		loginServiceTestCase();
	}

	@Test
	public void loginServiceTestCase() {

		new AuthenicateManagerImpl();

		UserLogin userlogin = new UserLogin();
		userlogin.setLoginId("user@example.com");
		userlogin.setPassword("PASSWORD_PLACEHOLDER");

		MZNetworkRequest request = new MZNetworkRequest();

		// Each header setter returns the request, which is why the three headers can be chained in
		// one statement.
		request.setDefaultHeader("Content-Type", "Application/json").setDefaultHeader("Accept", "Application/json")
				.setDefaultHeader("requestType", "POST");
		request.setBaseURL("http://api.example");
		request.setServiceURL("/signin");
		// The body is whatever UserLogin.toString returns, sent with a JSON content type.
		request.setContent(userlogin.toString());
		request.setContentType("application/json");
		request.setRequestType("POST");
	}

	@Test
	public void applicationLableTestCase() {

		List<Label> labelCodesArray = new ArrayList<>();

		// The loop runs five times, but only indices 0 to 2 add a label. The list therefore ends
		// with three codes in this order: SRCH, SAVED_SEARCHES, INSP_TYP.
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				Label label = new Label();
				label.setCode("SRCH");
				labelCodesArray.add(label);
			}
			if (i == 1) {
				Label label = new Label();
				label.setCode("SAVED_SEARCHES");
				labelCodesArray.add(label);
			}
			if (i == 2) {
				Label label = new Label();
				label.setCode("INSP_TYP");
				labelCodesArray.add(label);
			}
		}

	}
}
