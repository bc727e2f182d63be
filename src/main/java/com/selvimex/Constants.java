package com.selvimex;

/**
 * Keys and values shared by the app's screens and helpers; classes implement this interface to
 * use them unqualified.
 */
public interface Constants {
}
