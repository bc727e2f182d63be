package com.selvimex.searchapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.localization.Label;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** Search through MZSearchManager and labels and locales through MZLocalizationManager, signed in. */
@RunWith(RobolectricTestRunner.class)
public class FoundationApiTest {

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
        UserTokenLogin login = new UserTokenLogin();
        login.setLoginId("jsmith");
        login.setPassword("service123");
        assertEquals("SUCCESS", new AuthenicateManagerImpl().loginWithToken(login).getMeta().getStatus());
    }

    @AfterClass
    public static void tearDown() {
        Backend.stop();
    }

    @Test
    public void searchFindsTheSeededRegistrationBySerialNumber() {
        Map<String, String> query = new HashMap<>();
        query.put("pageIndex", "0");
        query.put("pageSize", "10");
        String search = "{\"entityName\":\"ProductRegistration\",\"pageIndex\":0,\"pageSize\":10,"
                + "\"attributes\":[{\"name\":\"master_ProductSerialNumber\",\"condition\":\"EQ\",\"value\":\"SN-1001\"}]}";

        MizeResponse<HomeList> response = SearchFactory.getMZSearchManager().getProductList(search, query);

        assertEquals("SUCCESS", response.getMeta().getStatus());
        assertEquals(1, response.getItems().size());
        HomeList row = new Gson().fromJson(new Gson().toJson(response.getItems().get(0)), HomeList.class);
        String serial = null;
        for (Attributes a : row.getAttributes()) {
            if ("master_ProductSerialNumber".equals(a.getName())) {
                serial = a.getValue();
            }
        }
        assertEquals("SN-1001", serial);
    }

    @Test
    public void localesAndLabelsComeFromTheBackend() {
        MZLocalizationManager manager = MZLocalizationManagerImpl.getMZLocalizationManager();

        MizeResponse locales = manager.getLocales();
        assertEquals("SUCCESS", locales.getMeta().getStatus());
        assertTrue(locales.getItems().size() > 0);

        List<Label> codes = new ArrayList<>();
        Label label = new Label();
        label.setCode("LABEL_SERIAL_NUMBER");
        label.setLanguageCode("en");
        label.setCountryCode("US");
        codes.add(label);
        MizeResponse labels = manager.getPageLabels(activity, codes, "labels");

        assertEquals("SUCCESS", labels.getMeta().getStatus());
        Label answer = new Gson().fromJson(new Gson().toJson(labels.getItems().get(0)), Label.class);
        assertEquals("LABEL_SERIAL_NUMBER", answer.getCode());
        assertNotNull(answer.getName());
    }
}
