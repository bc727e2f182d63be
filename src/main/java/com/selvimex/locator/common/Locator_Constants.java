package com.selvimex.locator.common;

/**
 * Constants shared by the locator screens that implement it.
 */
public interface Locator_Constants {
}
