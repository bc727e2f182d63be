package com.selvimex.schematics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.registration.RegistrationJobsTest;
import com.selvimex.schematics.fragments.SchematicsDisplayFragment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SchematicsJobsTest {

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    @Test
    public void searchAndView() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_ENHANCED_SCHEMATICS");
        ((TextView) screen.findViewById(R.id.kc_search_value)).setText("hydraulic");
        screen.findViewById(R.id.kc_search_icon).performClick();
        screen = LaunchTest.run();
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Results 1"));
        AdapterView<?> rows = screen.findViewById(R.id.listViewSchematics);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        screen = LaunchTest.run();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.display_result) instanceof SchematicsDisplayFragment);
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("M7 hydraulic circuit"));
        String page = shadowOf((WebView) screen.findViewById(R.id.webViewDisplaySchematic)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<svg") && page.contains("P1 pump") && page.contains("svg-class") && page.contains("addEventListener"));
    }
}
