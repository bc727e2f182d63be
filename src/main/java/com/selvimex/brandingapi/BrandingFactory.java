package com.selvimex.brandingapi;

/**
 * Hands out a branding manager. Each screen holder (the Specs classes) gets its own manager and
 * loads its own brand properties into it.
 */
public class BrandingFactory {

    private BrandingFactory() {
    }

    public static MZBrandingManager getBrandingManager() {
        return new MZBrandingManagerImpl();
    }
}
