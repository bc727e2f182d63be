package com.selvimex.brandingapi;

import java.io.InputStream;

/**
 * Branding of the screens (colours, font sizes, texts) read from the brand properties assets
 * (brand.properties, support_brand.properties, kc_brand.properties, service_plan_brand.properties)
 * and handed out as the com.selvimex.domain.branding objects.
 */
public interface MZBrandingManager {

    /**
     * Loads the app's brand properties (brand.properties).
     */
    void init(InputStream inputStream);

    /**
     * Loads the support screens' brand properties (support_brand.properties).
     */
    void initSupportBranding(InputStream inputStream);

    /**
     * Loads the knowledge center's brand properties (kc_brand.properties).
     */
    void initKnowledgeCenterBranding(InputStream inputStream);

    /**
     * Loads the service plan screens' brand properties (service_plan_brand.properties).
     */
    void initServicePlanBranding(InputStream inputStream);

    /**
     * A new object of the named branding class (fully qualified name) whose fields are filled from
     * the loaded properties; null when the class cannot be made.
     */
    Object getBrandingProperties(String brandingClassName);
}
