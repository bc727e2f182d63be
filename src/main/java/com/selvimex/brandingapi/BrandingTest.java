/*
 * Declares no tests; its only member is a JUnit setup method that loads
 * src/test/resources/services.properties into the properties field before each test.
 */
package com.selvimex.brandingapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Before;

public class BrandingTest  {
    
    public BrandingTest() {
    }
    
     Properties properties;
    
    private MZBrandingManager mzBrandingManager = null;
    

    
   @Before
    public void init() {
        properties = new Properties();
        // The try-with-resources closes the stream even when load throws.
        try (InputStream inputStream = new FileInputStream("src/test/resources/services.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
