package com.selvimex.androidutils.cart;

/**
 * The request body that posts the cart items of a part to the backend.
 */
public class PartItemCartPostRequest {
}
