/*
 * Holds the custom permission name strings for this app's package as constants in a nested class.
 */
package com.selvimex.kubota;

public final class Manifest {
    public static final class permission {
        public static final String UA_DATA = "com.selvimex.kubota.permission.UA_DATA";
        public static final String C2D_MESSAGE = "com.selvimex.kubota.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.selvimex.kubota.permission.RECEIVE_ADM_MESSAGE";
    }
}
