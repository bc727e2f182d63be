/*
 * Maps a provider name to its enum constant by comparing it against each constant's lowercase key,
 * ignoring case.
 */
package com.selvimex.domain.auth;

public enum AuthProvider {

    FACEBOOK("facebook"),
    TWITTER("twitter"),
    GOOGLE("google"),
    PASSWORD("password");

    private String provider;

    AuthProvider(String provider){
        this.provider = provider;
    }

    public static final AuthProvider getAuthProvider(String provider){
        for(AuthProvider p :  AuthProvider.values()){
            if(p.provider.equalsIgnoreCase(provider))
                return p;
        }
        // Unknown text or null input falls through the loop and returns null.
        return null;
    }
}
