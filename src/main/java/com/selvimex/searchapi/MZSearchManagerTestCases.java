/*
 * JUnit tests for the search manager. Before each test, init loads service settings from a
 * properties file and builds a login request from them. The one test reads a JSON request body
 * from a file, posts it through getPdiList, and asserts only that a response object comes back.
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

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The Class MZSearchManagerTestCases.
 */
public class MZSearchManagerTestCases {
	
	/** The mz pdi manager. */
	private static MZSearchManager mzPDIManager = null;
	/** The properties. */
	public static Properties properties = null;
	/** The mz network manager. */
	private MZNetworkManager mzNetworkManager = null;

    /**
     * Initializes the network manager, loads the service properties and
     * prepares the login request.
     */
    @Before
    public void init() 
    {
    	mzNetworkManager = NetworkFactory.getNetworkManager();
        properties = new Properties();
        try 
        {
        	InputStream is = new FileInputStream("src/test/resources/services.properties");
        	try {
        		properties.load(is);
        	} finally {
        		// Closing in finally releases the file handle even when load throws.
        		is.close();
        	}
		} 
        catch (IOException e) 
        {
			// Properties is recreated before every test. If the file cannot be read, the error is
			// only printed and properties stays empty, so base.url and login.url resolve to null.
			e.printStackTrace();
		}
        
        loginServiceTestCase();
	}
    
    /**
     * Login service test case.
     */
    public void loginServiceTestCase() {
    	new AuthenicateManagerImpl();
    	UserLogin userlogin= new UserLogin();
    	userlogin.setLoginId("testuser@example.com");
    	userlogin.setPassword("PASSWORD_PLACEHOLDER");
    	MZNetworkRequest mzRequest = new MZNetworkRequest();
		// Depends on properties loaded in init, so this must run after the load step.
		mzRequest.setBaseURL(properties.getProperty("base.url"));
		mzRequest.setServiceURL(properties.getProperty("login.url"));
		mzRequest.setDefaultHeader("Content-Type", "Application/json")
        .setDefaultHeader("Accept", "Application/json")
        .setDefaultHeader("requestType", "POST");
		// The body is whatever UserLogin.toString returns.
		mzRequest.setContent(userlogin.toString());
		mzRequest.setRequestType("POST");		 
	 }
    
    /**
     * Home pdi list test case.
     */
    @Test
    public void getHomePdiListTestCase()
	{
    	MZSearchManager searchManager=new MZSearchManagerImpl();
    	Map<String, String> map= new HashMap<String, String>();
    	// Sent as the query string: page index 0 and page size 10.
    	map.put("pageIndex", "0");
    	map.put("pageSize", "10");

    	
    	BufferedReader br = null;
    	StringBuilder jsonString = new StringBuilder();
		try {	
					String sCurrentLine;
					br = new BufferedReader(new FileReader("src/test/resources/InspectionformRquest.txt"));
					// Lines are joined with no separator, so the file's line breaks are dropped.
					// In JSON those are only whitespace between tokens.
					while ((sCurrentLine = br.readLine()) != null) {
						jsonString.append(sCurrentLine);
					}
					System.out.println(jsonString.toString());
			} catch (IOException e) {
				e.printStackTrace();
				// A missing file fails the test here instead of sending an empty body.
				Assert.fail("Could not read request file: " + e.getMessage());
			} finally {
				try {
					if (br != null)
						br.close();		
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		
    	
		// The request body is the JSON text read from the file.
		MizeResponse<HomeList> mizeResponse = searchManager.getPdiList(jsonString.toString(), map);

		// Only non-null is asserted; the response content is printed, not checked.
		Assert.assertNotNull(mizeResponse);
		System.out.println("HomeList response  "+mizeResponse);
		
	}
}
