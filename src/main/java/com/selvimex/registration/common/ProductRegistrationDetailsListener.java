package com.selvimex.registration.common;

/**
 * Told when RegistrationProductRegistrationDetails has loaded a registration and stored it in
 * ProductRegistrationDetails.
 */
public interface ProductRegistrationDetailsListener {

    void onProductRegistrationDetailsReceived();
}
