package com.selvimex.logintask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.InputStream;
import java.util.Properties;

import models.UserSessionInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in through LoginTask, LoginAsyncTaskManager, AuthenicateManagerImpl and MZNetworkManagerImpl against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties baseUrl = new Properties();
        try (InputStream in = activity.getAssets().open("baseurl.properties")) {
            baseUrl.load(in);
        }
        Backend.start(baseUrl.getProperty("base.url"));
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
    }

    @AfterClass
    public static void tearDown() {
        Backend.stop();
    }

    private MizeResponse signIn(String loginId, String password) throws InterruptedException {
        final MizeResponse[] result = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", loginId);
        bundle.putString("password", password);
        bundle.putString("deviceOS", "Android");
        new LoginTask(mizeResponse -> result[0] = mizeResponse).onDoLogin(activity, bundle);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the sign-in task never completed", result[0]);
        return result[0];
    }

    @Test
    public void rightPasswordGivesTheUsersSession() throws Exception {
        MizeResponse response = signIn("jsmith", "service123");

        assertEquals("SUCCESS", response.getMeta().getStatus());
        String item = new Gson().toJson(response.getItems().get(0));
        UserSessionInfo session = new Gson().fromJson(item, UserSessionInfo.class);
        assertEquals("jsmith", session.getLoginId());
        assertEquals("Smith", session.getUserProfile().getLastName());
    }

    @Test
    public void wrongPasswordGivesTheErrorMessage() throws Exception {
        MizeResponse response = signIn("jsmith", "wrong");

        assertEquals("FAILURE", response.getMeta().getStatus());
        AppMessage message = new Gson().fromJson(new Gson().toJson(response.getMeta().getAppMessages().get(0)), AppMessage.class);
        assertTrue(message.getShortDesc().contains("Invalid Login ID or Password"));
    }
}
