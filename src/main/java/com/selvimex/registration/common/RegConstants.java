package com.selvimex.registration.common;

/**
 * Constants shared by the registration screens that implement it.
 */
public interface RegConstants {
}
