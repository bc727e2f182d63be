package com.selvimex.registration.domainhandler;

import com.selvimex.domain.product.ProductRegistration;

/**
 * Holds the product registration that the registration screens currently show or edit.
 * Created eagerly, so getInstance never returns null; the registration is null until one is set.
 */
public class ProductRegistrationDetails {

    private static ProductRegistrationDetails instance = new ProductRegistrationDetails();

    private ProductRegistration productRegistration;

    private ProductRegistrationDetails() {
    }

    public static ProductRegistrationDetails getInstance() {
        return instance;
    }

    public ProductRegistration getProductRegistration() {
        return productRegistration;
    }

    public void setProductRegistration(ProductRegistration productRegistration) {
        this.productRegistration = productRegistration;
    }
}
