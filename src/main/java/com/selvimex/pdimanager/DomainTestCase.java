/*
 * JUnit tests that ask the PDI manager for an inspection form and a password change, and expect a
 * SUCCESS meta status. Before each test, init gets the network manager from NetworkFactory and
 * hands it a stream over the services properties file. The login test only builds a POST request
 * from property values and a UserLogin body.
 */
package com.selvimex.pdimanager;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserLogin;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.ChangePasswordResult;
import com.selvimex.networkmanager.MZNetworkManager;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

public class DomainTestCase {

	private MZNetworkManager mzNetworkManager = null;
	
	
	 Properties properties = null;
	 
	
	  
	   @Before public void init() 
	   {
			
			mzNetworkManager = NetworkFactory.getNetworkManager();
			
			// Initialize instance variables
			properties = new Properties();
			
			
			try
			{
				// The path is relative, so the file is found only when tests run from the project
				// root; an IOException, such as a missing file, is printed and the test still
				// runs.
				InputStream in = new FileInputStream("src/test/resources/services.properties");
				mzNetworkManager.init(in,null);
				 
			}
			catch (IOException e) {
				e.printStackTrace();
			}
	   
	   }
   
	    
	
	   @Test
	   public void loginServiceTestCase()
	   {
	        @SuppressWarnings("unused")
			AuthenicateManagerImpl authenicateManagerImpl = new AuthenicateManagerImpl();
			
			UserLogin userlogin = new UserLogin();
			
			userlogin.setLoginId("testadmin@portal.example");
			userlogin.setPassword("<PASSWORD>");		
		
			MZNetworkRequest request = new  MZNetworkRequest();
			// The setDefaultHeader calls chain, so the three headers are set in one statement; the
			// request type is also set directly further down.
			request.setDefaultHeader("Content-Type", "Application/json").setDefaultHeader("Accept", "Application/json").setDefaultHeader("requestType", "POST");

			request.setBaseURL(properties.getProperty("base.url"));
			request.setServiceURL(properties.getProperty("login.url"));
			request.setContent(userlogin.toString());
			request.setRequestType("POST");
	   }
	   
	   	@Test
		public void formItemDomainTest()
		{
			
			MZPDIManager mzPdiManager = new MZPDIManagerImpl();
			Map<String , String> queryParameters = new HashMap<String , String>();
		   		queryParameters.put("id", "290");
			MizeResponse<InspectionForm> response = mzPdiManager.getInspectionFormDetailsByID(queryParameters);
			
		   	
		   	
		   	System.out.println("Inspection form by id response  "+response);
			
			
			// Null is checked first, so a missing response fails as an assertion rather than as a
			// NullPointerException.
			Assert.assertNotNull(response);
			

			
			Assert.assertEquals("SUCCESS", response.getMeta().getStatus());
		}
     
        
   	
     
	    
	
	   @Test
	   public void ChangePasswordResultsTestCase()
	   {
			
			MZPDIManager mzPdiManager = new MZPDIManagerImpl();
			
			// The change is sent as one raw JSON string holding the old password and the new one
			// twice.
			MizeResponse<ChangePasswordResult> result = mzPdiManager.changePassword("{\"oldPassword\":\"<PASSWORD>\",\"password\":\"<NEW_PASSWORD>\",\"repeatPassword\":\"<NEW_PASSWORD>\"}");
			
			
			
			Assert.assertEquals("SUCCESS", result.getMeta().getStatus());
	   }
	   
	   
	   

}
