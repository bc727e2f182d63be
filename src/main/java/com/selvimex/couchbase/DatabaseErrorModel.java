package com.selvimex.couchbase;

/**
 * The error body the Couchbase sync server sends when a database cannot be created, e.g.
 * {"error":"file_exists","reason":"The database could not be created, the file already exists."}.
 */
public class DatabaseErrorModel {

    private String error;
    private String reason;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
