package com.selvimex.knowledgecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.selvimex.androidutils.webview.KCOfflineWebViewActivty;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.FrameJobsTest;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.R;
import com.selvimex.kubota.Screens;
import com.selvimex.registration.RegistrationJobsTest;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    @Test
    public void searchAndOpenDocument() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_KNOWLEDGE_CENTER");
        ((TextView) screen.findViewById(R.id.kc_search_value)).setText("pump");
        screen.findViewById(R.id.kc_search_icon).performClick();
        screen = LaunchTest.run();
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Checking and replacing the M7 hydraulic pump"));
        AdapterView<?> results = screen.findViewById(R.id.listViewResults);
        screen = Screens.row(results, "Hydraulic pump service");
        assertTrue(screen instanceof WebViewActivity);
        String url = shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/api/knowledge/document/index.html?id=9001"));
        assertTrue(Screens.get("/knowledge/document/index.html?id=9001").contains("Relieve the pressure"));
    }

    @Test
    public void downloadDocumentForOffline() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_KNOWLEDGE_CENTER");
        ((TextView) screen.findViewById(R.id.kc_search_value)).setText("pump");
        screen.findViewById(R.id.kc_search_icon).performClick();
        AdapterView<?> results = LaunchTest.run().findViewById(R.id.listViewResults);
        screen = Screens.row(results, "Hydraulic pump service");
        TextView download = screen.findViewById(R.id.img_Status);
        assertEquals(screen.getString(R.string.ICON_DOWNLOAD), download.getText().toString());
        download.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((TextView) chooser.findViewById(R.id.et_brandname_webview)).setText("Demo");
        chooser.findViewById(R.id.ok).performClick();
        LaunchTest.run();
        // the page is kept on the device, in the folder the offline store names
        Object folder = CouchbaseHandler.getInstance().getSBDocuments("sb_knowledge_center").get(0).getProperty("offlineFileUrl");
        File[] saved = new File(folder.toString()).listFiles();
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("Relieve the pressure"));
        // and so is the stylesheet the page links, as the server sends it
        String sheet = org.jsoup.Jsoup.parse(saved[0], "UTF-8").selectFirst("link[rel=stylesheet]").attr("href");
        assertEquals(Screens.get("/knowledge/document/style.css"), new String(Files.readAllBytes(new File(sheet).toPath())));
        screen.onBackPressed();
        LaunchTest.run();
        // opened again, the offline store says the document is kept offline
        screen = Screens.row(results, "Hydraulic pump service");
        download = screen.findViewById(R.id.img_Status);
        assertEquals(screen.getString(R.string.ICON_DOWNLOAD_DONE), download.getText().toString());
        // and the Offline Downloads screen reads it from the device: its folder, then the document
        screen.onBackPressed();
        LaunchTest.run().onBackPressed();
        LaunchTest.run();
        Activity home = FrameJobsTest.row("SB_DOWNLOADS");
        Screens.row(home.findViewById(R.id.sb_listview), "Offline documents");
        Screens.row(home.findViewById(R.id.dynamic_grid), "Demo");
        Activity reader = Screens.row(home.findViewById(R.id.kc_offline_listview), "Hydraulic pump service");
        assertTrue(reader instanceof KCOfflineWebViewActivty);
        String url = shadowOf((WebView) reader.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(new String(Files.readAllBytes(new File(URI.create(url)).toPath())).contains("Relieve the pressure"));
    }

    @Test
    public void manualTypeListsItsSummary() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_KNOWLEDGE_CENTER");
        Screens.row(screen.findViewById(R.id.kc_types_listview), "Operator Manuals");
        screen = LaunchTest.run();
        AdapterView<?> summary = screen.findViewById(R.id.summeryListView);
        assertEquals(1, summary.getAdapter().getCount());
        List<String> row = LaunchTest.texts(summary.getAdapter().getView(0, null, summary));
        assertTrue(row.toString(), row.contains("L Series") && row.contains("Demo Brand"));
        // its language's Open shows the manual's first topic
        summary.getAdapter().getView(0, null, summary).findViewById(R.id.kc_languageIcon).performClick();
        LaunchTest.run();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.languageListView);
        languages.getAdapter().getView(0, null, languages).findViewById(R.id.openBtn).performClick();
        String page = shadowOf((WebView) LaunchTest.run().findViewById(R.id.kc_result_display_webview)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/knowledge/document/index.html?id=9002"));
    }

    @Test
    public void downloadManualZipForOffline() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_KNOWLEDGE_CENTER");
        Screens.row(screen.findViewById(R.id.kc_types_listview), "Operator Manuals");
        AdapterView<?> summary = LaunchTest.run().findViewById(R.id.summeryListView);
        summary.getAdapter().getView(0, null, summary).findViewById(R.id.kc_languageIcon).performClick();
        LaunchTest.run();
        // the manual's languages: the download of English fetches the manual's zip and unpacks it
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.languageListView);
        languages.getAdapter().getView(0, null, languages).findViewById(R.id.dwld_icon).performClick();
        LaunchTest.run();
        View row = summary.getAdapter().getView(0, null, summary);
        assertEquals(screen.getString(R.string.ICON_DOWNLOAD_DONE), ((TextView) row.findViewById(R.id.kc_dwnld_Icon)).getText().toString());
        // the pages are on the device, in the folder the offline store names
        Object id = CouchbaseHandler.getInstance().getSBDocuments("sb_operatormanuals").get(0).getProperty("id");
        File folder = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath("OperatorManual", id.toString(), screen));
        assertTrue(new String(Files.readAllBytes(new File(folder, "index.html").toPath())).contains("L3901 daily checks"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "9002.html").toPath())).contains("Engine oil"));
        // with no connection, Operator Manuals lists the manual kept on the device, and its row opens the unpacked index
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen = LaunchTest.tile(FrameJobsTest.row("HOUSE"), "SB_KNOWLEDGE_CENTER");
        Screens.row(screen.findViewById(R.id.kc_types_listview), "Operator Manuals");
        summary = LaunchTest.run().findViewById(R.id.summeryListView);
        assertEquals(1, summary.getAdapter().getCount());
        Activity viewer = Screens.row(summary, "L Series");
        WebView index = KCIndexWebViewActivity.kcIndexWebViewActivity.findViewById(R.id.kc_index_webview);
        assertTrue(shadowOf(index).getLastLoadDataWithBaseURL().data.contains("L3901 daily checks"));
        // and the viewer on top shows the first topic from its unpacked page
        String page = shadowOf((WebView) viewer.findViewById(R.id.kc_result_display_webview)).getLastLoadedUrl();
        assertTrue(page, new String(Files.readAllBytes(new File(page.substring("file://".length())).toPath())).contains("Engine oil"));
        // and its next arrow shows the second topic from its unpacked page
        viewer.findViewById(R.id.nextIcon).performClick();
        page = shadowOf((WebView) viewer.findViewById(R.id.kc_result_display_webview)).getLastLoadedUrl();
        assertTrue(page, new String(Files.readAllBytes(new File(page.substring("file://".length())).toPath())).contains("Grease the front axle"));
    }

    /** A manual's index opened online, the device turned: the index made again still lists its topics. */
    @Test
    public void manualIndexShownAgainWhenTheScreenTurns() throws Exception {
        Activity screen = LaunchTest.tile(RegistrationJobsTest.home(), "SB_KNOWLEDGE_CENTER");
        Screens.row(screen.findViewById(R.id.kc_types_listview), "Operator Manuals");
        Screens.row(LaunchTest.run().findViewById(R.id.summeryListView), "L Series");
        // the device turns: the index made again still shows the manual's topics
        KCIndexWebViewActivity index = KCIndexWebViewActivity.kcIndexWebViewActivity;
        index.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(KCIndexWebViewActivity.kcIndexWebViewActivity != index);
        WebView turned = KCIndexWebViewActivity.kcIndexWebViewActivity.findViewById(R.id.kc_index_webview);
        assertTrue(String.valueOf(shadowOf(turned).getLastLoadDataWithBaseURL().data).contains("L3901 daily checks"));
    }
}
