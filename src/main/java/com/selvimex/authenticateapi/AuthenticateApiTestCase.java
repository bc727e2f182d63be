/*
 * JUnit setup and a login-request builder for the authentication API. init loads
 * services.properties, from a path relative to the working directory, twice: once into the
 * properties field and once as a stream handed to the network manager's init. An IOException
 * becomes an IllegalStateException. init then calls loginServiceTestCase itself, so that method
 * runs before every test as well as being a test of its own. It fills an MZNetworkRequest with the
 * same default headers as AuthenicateManagerImpl's populateDefaultHeaders, the base and login URLs
 * from the properties, and the UserLogin's toString as content.
 */
package com.selvimex.authenticateapi;

import com.selvimex.networkmanager.MZNetworkManager;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class AuthenticateApiTestCase {
	private MZNetworkManager mzNetworkManager =null;
	
	Properties properties;
	
	@Before
	public void init() {	
		mzNetworkManager = NetworkFactory.getNetworkManager();
		properties = new Properties();
		try {
			// try-with-resources closes this first stream once load returns or throws.
			try (InputStream propertiesStream = new FileInputStream("src/test/resources/services.properties")) {
				properties.load(propertiesStream);
			}
			InputStream inputStream = new FileInputStream("src/test/resources/services.properties");
			// If the file cannot be opened, the exception is printed and setup fails.
			mzNetworkManager.init(inputStream,null);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} 		
	
		loginServiceTestCase();
		
	}

	/*
	 * Description: login test case method
	 */
	
	@Test
	public void loginServiceTestCase(){
		new AuthenicateManagerImpl();
		UserLogin userlogin = new UserLogin();
		userlogin.setLoginId("testadmin@mail.example");
		userlogin.setPassword("PASSWORD_PLACEHOLDER");
		MZNetworkRequest request = new MZNetworkRequest();
		request
				.setDefaultHeader("Content-Type", "Application/json")
				.setDefaultHeader("Accept", "Application/json")
				.setDefaultHeader("requestType", "POST")
				.setDefaultHeader( "Accept-Language",
						"en-us,en;q=0.5")
				.setDefaultHeader( "Pragma", "no-cache")
				.setDefaultHeader( "Cache-Control", "no-cache");
		
		// Null when base.url is absent from the file, since getProperty returns null for missing
		// keys.
		request.setBaseURL(properties.getProperty("base.url"));
		request.setServiceURL(properties.getProperty("login.url"));
		// The body is the object's toString output, not JSON produced by JSONParser as in
		// AuthenicateManagerImpl.
		String loginData = userlogin.toString();
		
		request.setContent(loginData);
		
	}
}
