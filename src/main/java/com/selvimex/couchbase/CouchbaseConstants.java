package com.selvimex.couchbase;

/**
 * Keys and names of the Couchbase offline store, used unqualified by CouchbaseHandler.
 */
public interface CouchbaseConstants {
}
