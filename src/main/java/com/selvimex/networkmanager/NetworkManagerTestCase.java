/*
 * Exercises the network manager against a properties file: setup takes the shared manager and
 * configures it from the file, then the test sends a POST sign-in request and expects response
 * data back.
 */
package com.selvimex.networkmanager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * Network manager test case that could be used as samples too
 *
 */

public class NetworkManagerTestCase {
    private MZNetworkManager mzNetworkManager = null;

    Properties properties;

    @Before
    public void init(){
        // NetworkFactory creates the manager lazily and keeps it in a static field, so every test
        // in this JVM shares one manager.
        mzNetworkManager = NetworkFactory.getNetworkManager();
        properties = new Properties();

        // The path is relative to the working directory, and try-with-resources closes the stream
        // after both reads. An IOException is rethrown unchecked, so setup fails instead of
        // running the test unconfigured.
        try (InputStream inputStream = new FileInputStream("src/test/resources/services.properties")) {

            mzNetworkManager.init(inputStream, null); // Initialize using the properties file

            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Test
    public void loginServiceTestCase(){
        MZNetworkRequest request = new MZNetworkRequest();
        request.setServiceURL("/signin");

        System.out.println("request.getBaseURL"+ request.getBaseURL());
        System.out.println("request.getServiceURL"+ request.getServiceURL());

        request.setDefaultHeader("Content-Type", "Application/json").
                setDefaultHeader("Accept", "Application/json").
                setDefaultHeader("requestType", "POST").
                setDefaultHeader("Accept-Language", "en-us,en;q=0.5").
                setDefaultHeader("Pragma", "no-cache").
                setDefaultHeader("Cache-Control", "no-cache");

        request.setRequestType("POST");

        MZNetworkResponse response = mzNetworkManager.processRequest(request);
        System.out.println("loginServiceTestCase :\n" + response.getData());

        Assert.assertNotNull(response.getData());
    }


}
