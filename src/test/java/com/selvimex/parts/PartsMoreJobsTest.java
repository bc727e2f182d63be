package com.selvimex.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.partinformation.activity.PartInformationActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PartsJobsTest.PostingResultReceiver.class)
public class PartsMoreJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void partInformationFromACatalogRow() throws Exception {
        Activity screen = LaunchTest.tile(PartsJobsTest.home(), "SB_PARTS_CATALOG");
        ((TextView) screen.findViewById(R.id.edt_product_sl_number)).setText("M7040");
        screen.findViewById(R.id.btn_get_started).performClick();
        screen = LaunchTest.run();
        ListView rows = PartsJobsTest.list(screen);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        screen = PartsJobsTest.tap(LaunchTest.run(), 0, "Oil Filter");
        screen = PartsJobsTest.tap(screen, R.id.txt_info_icon, null);
        assertEquals(PartInformationActivity.class, screen.getClass());
        List<String> texts = PartsJobsTest.texts(screen);
        assertTrue(texts.containsAll(List.of("Partprice", "Partkit")));
        assertEquals("2", texts.get(texts.indexOf("Partserial") + 1));
        assertEquals("1", texts.get(texts.indexOf("Partsubstitute") + 1));
        assertEquals("1", texts.get(texts.indexOf("Partstockitem") + 1));
    }
}
