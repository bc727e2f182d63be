/*
 * Loads test property files and prints a value from them as a smoke check of the branding setup.
 * init reads services.properties into the shared properties field. testMethod calls
 * BrandingFactory.getBrandingManager() and then replaces that field with a fresh load of
 * brand.properties, so the services values are gone after that point.
 */
package com.selvimex.brandingapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.TestCase;

import org.junit.Before;

public class AppTest extends TestCase {
    
    public AppTest() {
    }
    
     Properties properties;
    
    private MZBrandingManager mzBrandingManager = null;
    

    
   @Before
    public void init() {
        properties = new Properties();
        try {
            InputStream inputStream = new FileInputStream("src/test/resources/services.properties");
            properties.load(inputStream);
            System.out.println("LOADED PROOPERTIES");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  

    public void testMethod() {
        BrandingFactory.getBrandingManager();
        System.out.println("THE TEST MEHTOD");


        properties = new Properties();
        try {
            
            InputStream inputStream = new FileInputStream("src/test/resources/brand.properties");
            properties.load(inputStream);
            System.out.println("LOADED PROOPERTIES");
            System.out.println("The inputstream"+inputStream);
            System.out.println(properties.getProperty("common.navBarColor"));
        } catch (IOException e) {
            e.printStackTrace();
        }
   
    }
}
