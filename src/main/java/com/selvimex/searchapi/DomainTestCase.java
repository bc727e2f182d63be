/*
 * Runs a JUnit check of the search domain layer. Before each test, init gets the network manager
 * from NetworkFactory, initializes it from a properties file, and then builds a login request. The
 * test reads a request body from a text file, calls getPdiList with paging parameters, and asserts
 * that a response came back.
 */
package com.selvimex.searchapi;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserLogin;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkManager;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

public class DomainTestCase {
	
	private MZNetworkManager mzNetworkManager=null;
	Properties properties;
	@Before
	public void init(){ 
		//get Network Manager
		mzNetworkManager=NetworkFactory.getNetworkManager();
		properties = new Properties();
		
		try {
			
			
			// This relative path depends on the working directory, so the test must run from the
			// module root. An IOException stops the setup.
			InputStream inputStream = new FileInputStream("src/test/resources/services.properties");
			mzNetworkManager.init(inputStream,null);
			
		} catch (IOException  e) { 
			// Wrapping the checked exception fails setup, so no test runs when the configuration
			// file cannot be opened.
			throw new RuntimeException(e);
		} 

		// Called last so the login request is built only after the manager has been initialized.
		loginServiceTestCase();
	}
	
	
	public void loginServiceTestCase() {

		new AuthenicateManagerImpl(); 
		
		UserLogin userlogin = new UserLogin();
		userlogin.setLoginId("testuser@example.com");
		userlogin.setPassword("PASSWORD_PLACEHOLDER");
		
		MZNetworkRequest request=new MZNetworkRequest(); 
		
		// Each setter returns the request, so the calls chain; the headers ask for JSON in both
		// directions.
		request.setDefaultHeader("Content-Type", "Application/json")
			.setDefaultHeader("Accept", "Application/json")
			.setDefaultHeader("requestType", "POST");

		request.setBaseURL(properties.getProperty("base.url"));
		request.setServiceURL(properties.getProperty("login.url"));
		
		request.setContent(userlogin.toString());
		request.setRequestType("POST");

	}

	@Test
	public void homeListDomainTest(){

		//Get access to domain layer
		MZSearchManager  manager= new MZSearchManagerImpl();

		// First page, ten items per page.
		Map<String,String> queryParameters=new HashMap<>();
		queryParameters.put("pageIndex", "0");
		queryParameters.put("pageSize", "10");

		BufferedReader br = null;

		StringBuilder base64Image = new StringBuilder();

		try {

			String sCurrentLine;

			br = new BufferedReader(new FileReader("src/test/resources/InspectionformRquest.txt"));

			while ((sCurrentLine = br.readLine()) != null) {
				// Lines are joined with no separator, so the file's line breaks are dropped from
				// the body.
				base64Image.append(sCurrentLine);
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// The reader is closed even when reading fails.
				if (br != null)br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		MizeResponse<HomeList> response =manager.getPdiList(base64Image.toString(), queryParameters);
		System.out.println("HomeList response  "+response);
		// Only presence is checked; the response content is printed but not asserted.
		Assert.assertNotNull(response);
	}




	



}
