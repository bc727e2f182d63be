package com.selvimex.authenticateapi;

import android.content.Context;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;

import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * The sign-in and user API of the backend: sign-in (with login and password or token, or through
 * SSO tickets), sign-off, the signed-in user's details and preferences, and the country and state
 * lists of the address forms.
 */
public interface AuthenticateManager {

    MizeResponse<UserSessionInfo> loginWithToken(UserTokenLogin userTokenLogin);

    MizeResponse<User[]> getUserDetails(Map<String, String> queryParameters);

    MizeResponse<User[]> getCachedUserDetails();

    MizeResponse<User> saveUser(User user);

    MizeResponse<User> saveLocale(User user, String type);

    MizeResponse<User> saveTransientLocale(JSONObject transientLocale, String type);

    MizeResponse<Country[]> getCountries(String locale);

    MizeResponse<State[]> getStates(String data);

    MizeResponse doLogout();

    MizeResponse<String> generateTGT(Context context, Map<String, String> queryParameters);

    MizeResponse<String> generateST(Context context, Map<String, String> queryParameters);

    MizeResponse<UserSessionInfo> loginWithSSO(Context context, String ticket);
}
