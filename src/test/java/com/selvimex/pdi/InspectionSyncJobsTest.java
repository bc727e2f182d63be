package com.selvimex.pdi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.kubota.Screens.answer;
import static com.selvimex.kubota.Screens.find;
import static com.selvimex.kubota.Screens.get;
import static com.selvimex.kubota.Screens.row;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.selvimex.kubota.LaunchTest;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** The inspections' offline jobs (downloads and sync) and the OCR of a serial. */
@RunWith(RobolectricTestRunner.class)
public class InspectionSyncJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Takes the device's network away (null) or gives it back. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(info);
        return before;
    }

    /** The inbox row of inspection 1000: its download (over cellular data: yes), then the overview's Downloads: the screen. */
    static Activity downloaded() throws Exception {
        return downloaded(InspectionJobsTest.openInbox(), "1000");
    }

    /** The download of the inbox row {@code number} on screen (over cellular data: yes), then the overview's Downloads: the screen. */
    static Activity downloaded(Activity screen, String number) throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000); // the device's free space
        ListView inbox = screen.findViewById(R.id.listviewInbox);
        for (int i = 0; i < inbox.getAdapter().getCount(); i++) {
            android.view.View row = inbox.getAdapter().getView(i, null, inbox);
            if (LaunchTest.texts(row).contains(number)) {
                row.findViewById(R.id.mainHomeListLayout).findViewById(R.id.inbx_download).performClick(); // the card's download icon
            }
        }
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
        return InspectionJobsTest.again(screen, "Downloads");
    }

    /** Back online, Sync all on the downloads, its prompt over cellular data answered yes. */
    static void syncAll(NetworkInfo online) throws Exception {
        network(online);
        find(LaunchTest.run().getWindow().getDecorView(), "Sync all").performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
    }

    /** The inbox row's download keeps the form on the device; the Downloads tab lists it; filled offline, it is sent by Sync all. */
    @Test
    public void downloadFillOfflineAndSync() throws Exception {
        Activity screen = downloaded();
        ListView downloads = LaunchTest.shown(screen).getView().findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(downloads).toString(), LaunchTest.texts(downloads).containsAll(java.util.List.of("M7060", "12/02/2026 10:00:00")));
        NetworkInfo online = network(null);
        downloads.getOnItemLongClickListener().onItemLongClick(downloads, downloads.getAdapter().getView(0, null, downloads), 0, 0); // the row marked for deletion, left by the tap below
        android.view.View reused = downloads.getAdapter().getView(0, null, downloads);
        Activity form = row(downloads, "1000");
        assertTrue(((android.graphics.drawable.ColorDrawable) downloads.getAdapter().getView(0, reused, downloads).getBackground()).getColor() != android.graphics.Color.RED); // its view bound again, as the list reuses it: no longer red
        InspectionJobsTest.attachPicture(form, "plate.png");
        InspectionJobsTest.input(form.getWindow().getDecorView(), "Engine Hours").setText("250");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        InspectionJobsTest.menu(form, R.id.saveItem);
        LaunchTest.run();
        String stored = get("/inspectionForm?id=1000");
        assertTrue(stored, !stored.contains("\"value\":\"250\"") && !stored.contains("\"attachments\":[{")); // kept on the device only
        form.finish();
        syncAll(online);
        answer(AlertDialog.BUTTON_POSITIVE); // and the picture's upload too
        stored = get("/inspectionForm?id=1000");
        assertTrue(stored, stored.contains("\"value\":\"250\"") && stored.contains("\"attachments\":[{\"url\":\""));
    }

    /** A form made by New (without attachments), downloaded (Downloads lists it), filled offline, is sent by Sync all. */
    @Test
    public void newFormFilledOfflineAndSynced() throws Exception {
        String number = newFormDownloaded();
        ListView downloads = LaunchTest.shown(LaunchTest.run()).getView().findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(downloads).toString(), LaunchTest.texts(downloads).containsAll(java.util.List.of(number, "jsmith")));
        NetworkInfo online = changedOffline(downloads, number);
        syncAll(online);
        String stored = get("/inspectionForm?id=" + number);
        assertTrue(stored, stored.contains("\"value\":\"410\""));
    }

    /** A downloaded form that changed on the server since is taken from the server by Sync all. */
    @Test
    public void syncTakesTheServersNewerCopy() throws Exception {
        Activity screen = downloaded();
        Thread.sleep(1000); // the stored dates count seconds
        com.selvimex.kubota.Screens.post("/inspectionForm", "{\"id\":1000,\"inspectionEquipments\":[{\"equipmentModel\":\"M7060\",\"equipmentSerial\":\"SN-7060-09\"}]}"); // another user's change
        assertTrue(LaunchTest.onScreen(screen, R.id.text_syncall)); // the bar's Sync all, as a user sees it
        find(screen.getWindow().getDecorView(), "Sync all").performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
        answer(AlertDialog.BUTTON_POSITIVE); // and its pictures' download, where it has some
        screen = InspectionJobsTest.again(screen, "Downloads");
        ListView downloads = LaunchTest.shown(screen).getView().findViewById(R.id.lv_pdi);
        assertTrue(LaunchTest.texts(downloads).toString(), LaunchTest.texts(downloads).contains("SN-7060-09"));
        screen = InspectionJobsTest.again(screen, "Inbox"); // the saved form's download tapped again: once synced, its spinner gone and its icon back
        ListView inbox = screen.findViewById(R.id.listviewInbox);
        android.view.View card = java.util.stream.IntStream.range(0, inbox.getAdapter().getCount()).mapToObj(i -> inbox.getAdapter().getView(i, null, inbox)).filter(v -> LaunchTest.texts(v).contains("1000")).findFirst().get().findViewById(R.id.mainHomeListLayout);
        card.findViewById(R.id.inbx_download).performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
        assertTrue(card.findViewById(R.id.inbx_dwld_progress).getVisibility() == android.view.View.GONE && card.findViewById(R.id.inbx_download).getVisibility() == android.view.View.VISIBLE);
    }

    /** A form made by New, downloaded and changed offline: back online, its Downloads row's sync icon sends it, and the row shows its icon again, the spinner gone. */
    @Test
    public void downloadRowsSyncGivesItsIconBack() throws Exception {
        String number = newFormDownloaded();
        NetworkInfo online = changedOffline(LaunchTest.shown(LaunchTest.run()).getView().findViewById(R.id.lv_pdi), number);
        network(online);
        ListView downloads = LaunchTest.shown(LaunchTest.run()).getView().findViewById(R.id.lv_pdi);
        android.view.View row = java.util.stream.IntStream.range(0, downloads.getAdapter().getCount()).mapToObj(i -> downloads.getAdapter().getView(i, null, downloads)).filter(v -> LaunchTest.texts(v).contains(number)).findFirst().get();
        row.findViewById(R.id.img_Status).performClick(); // its sync icon, as the form changed since
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE); // over cellular data: yes
        assertTrue(get("/inspectionForm?id=" + number).contains("\"value\":\"410\""));
        assertTrue(row.findViewById(R.id.progress_Status).getVisibility() == android.view.View.GONE && row.findViewById(R.id.img_Status).getVisibility() == android.view.View.VISIBLE);
    }

    /** A form made by New (the Tractor Service Inspection), downloaded from its inbox row: its number; the Downloads screen shown. */
    static String newFormDownloaded() throws Exception {
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(InspectionJobsTest.home(), "SB_INSPECTION"), null, "New");
        ((android.widget.Spinner) screen.findViewById(R.id.inspectionFormSpinner)).setSelection(2); // the Tractor Service Inspection
        find(screen.getWindow().getDecorView(), "Inspect").performClick();
        LaunchTest.run();
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity form = LaunchTest.run();
        String number = LaunchTest.texts(form.getWindow().getDecorView()).stream().filter(t -> t.matches("Inspection # \\d+ Draft")).findFirst().get().split(" ")[2];
        form.finish();
        downloaded(InspectionJobsTest.again(LaunchTest.run(), "Inbox"), number);
        return number;
    }

    /** The downloaded form {@code number}, opened from the Downloads list offline, its Service Hours typed and saved: the network as it was. */
    static NetworkInfo changedOffline(ListView downloads, String number) throws Exception {
        NetworkInfo online = network(null);
        Activity form = row(downloads, number);
        InspectionJobsTest.input(form.getWindow().getDecorView(), "Service Hours").setText("410");
        Thread.sleep(1200); // the form takes typed text once typing pauses for a second
        LaunchTest.run();
        InspectionJobsTest.menu(form, R.id.saveItem);
        LaunchTest.run();
        form.finish();
        return online;
    }

    /** A photo's bytes as a JPEG whose comment segment (FF FE) carries the text on it, or none. */
    static byte[] photo(String text) {
        byte[] t = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xD8}, 0, 2);
        if (!text.isEmpty()) {
            jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) ((t.length + 2) >> 8), (byte) (t.length + 2)}, 0, 4);
            jpeg.write(t, 0, t.length);
        }
        jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xD9}, 0, 2);
        return jpeg.toByteArray();
    }

    /** The new inspection's OCR: a photo of the serial plate, cropped, is read by the OCR service, and the serial (without its punctuation) fills the serial field. */
    @Test
    public void ocrSerial() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        Activity screen = com.selvimex.kubota.Screens.overview(LaunchTest.tile(InspectionJobsTest.home(), "SB_INSPECTION"), null, "New");
        for (String text : new String[] {"", "SN-7060-02"}) {
            screen.findViewById(R.id.btn_ocr).performClick();
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null); // the camera took the photo
            android.content.Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            java.nio.file.Files.write(new java.io.File(((android.net.Uri) crop.getParcelableExtra("output")).getPath()).toPath(), photo(text));
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
            LaunchTest.run();
            if (text.isEmpty()) { // the service's failure is told to the user
                org.junit.Assert.assertTrue(com.selvimex.kubota.Screens.dialogs().toString(), com.selvimex.kubota.Screens.dialogs().contains("Task failed"));
                com.selvimex.kubota.Screens.answer(android.content.DialogInterface.BUTTON_POSITIVE);
            }
            // a photo without text fails at the service and leaves the field as it was
            org.junit.Assert.assertEquals(text.isEmpty() ? "" : "SN706002", ((android.widget.EditText) screen.findViewById(R.id.serialNumber)).getText().toString());
        }
    }
}
