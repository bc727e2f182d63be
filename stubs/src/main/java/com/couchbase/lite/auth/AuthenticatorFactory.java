// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite.auth;

public class AuthenticatorFactory {
    public static Authenticator createBasicAuthenticator(final String username, final String password) {
        return new BasicAuthenticator(username, password);
    }

    /** User name and password for a replication's server. */
    public static class BasicAuthenticator implements Authenticator {
        private final String username;
        private final String password;

        BasicAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
