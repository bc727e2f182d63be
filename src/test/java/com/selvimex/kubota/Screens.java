package com.selvimex.kubota;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** What the job tests do on a screen as a user does it: find a view, tap a row, answer a dialog; and ask the stand-in. */
public final class Screens {

    private Screens() {
    }

    /** The shown text view whose text is {@code text} (case ignored), or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equalsIgnoreCase(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of {@code type}, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list's row that shows {@code text}, and lets the app run. */
    public static Activity row(AdapterView<?> list, String text) throws Exception {
        click(list, text);
        return LaunchTest.run();
    }

    /** Taps the list's row that shows {@code text}. */
    public static void click(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (LaunchTest.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + LaunchTest.texts(list));
    }

    /** When an overview action was last tapped: the overview takes a tap two seconds after the one before it. */
    static long lastTap;

    /**
     * Taps an action (Inbox, New, Search, ...) of the overview on screen, in the section titled
     * {@code section} (any section where null), and lets the app run.
     */
    public static Activity overview(Activity screen, String section, String action) throws Exception {
        ListView list = screen.findViewById(R.id.ov_listview);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View item = find(row.findViewById(R.id.ov_ll_child), action);
            String title = ((TextView) row.findViewById(R.id.ov_parent_txt)).getText().toString();
            if (item != null && (section == null || section.equalsIgnoreCase(title))) {
                Thread.sleep(Math.max(0, lastTap + 2100 - System.currentTimeMillis()));
                lastTap = System.currentTimeMillis();
                item.performClick();
                return LaunchTest.run();
            }
        }
        throw new AssertionError("No overview action " + section + " / " + action + (list == null ? "" : " in " + LaunchTest.texts(list)));
    }

    /**
     * Types the text into the search screen's field (in its action bar) and searches, as a user
     * does, and lets the app run: the screen that shows the results.
     */
    public static Activity searchFor(Activity search, String text) throws Exception {
        TextView field = search.getActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return LaunchTest.run();
    }

    /**
     * The window's next frame, as the device draws it (the host draws none by itself): each view
     * takes its scroll's next step, so a slide that a tap started, a drawer opening, ends there.
     */
    public static void frame(Activity screen) {
        frame(screen.getWindow().getDecorView());
    }

    static void frame(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts of the dialogs on screen. */
    public static List<String> dialogs() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(LaunchTest.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the alert on screen, where one shows. */
    public static void answer(int button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(button).performClick();
            LaunchTest.run();
        }
    }

    /** GET of a path under the app's base.url. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** POST of a JSON body to a path under the app's base.url. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in's records of an entity whose field {@code name} equals {@code value}. */
    public static String search(String entityName, String name, String value) throws Exception {
        return post("/generic/searchResults", "{\"entityName\":\"" + entityName + "\",\"pageSize\":0,\"attributes\":[{\"name\":\""
                + name + "\",\"value\":\"" + value + "\",\"condition\":\"EQ\"}]}");
    }

    /** The number (prefix and digits) of the stored record of that entity whose field has that value. */
    public static String number(String entityName, String name, String value, String prefix) throws Exception {
        java.util.regex.Matcher number = java.util.regex.Pattern.compile(prefix + "\\d+").matcher(search(entityName, name, value));
        number.find();
        return number.group();
    }

    static String baseUrl() throws Exception {
        Properties base = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("baseurl.properties")) {
            base.load(in);
        }
        return base.getProperty("base.url");
    }
}
