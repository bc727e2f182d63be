/*
 * Saves a User object in the background through AuthenicateManagerImpl.saveUser. The caller puts
 * the User as a Serializable under "user" in the Bundle, and the resulting MizeResponse of User
 * goes to the inherited onPostExecute.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;

public class SaveUserAsyncTaskPost extends AsyncTaskManager {

    public SaveUserAsyncTaskPost(Activity context,
                                 Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<User> mizeDomain = null;

        try {
            AuthenticateManager authenticationManager = new AuthenicateManagerImpl();
            // A value that is not a User throws ClassCastException; like a missing bundle or a
            // failed save, it is printed and yields null.
            User user = (User) bundle.getSerializable("user");

            mizeDomain = authenticationManager.saveUser(user);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return mizeDomain;
    }
}
