package com.selvimex.kubota;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout and menu of the app (src/main/res) opens, custom views included. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static List<String> names(String folder) {
        List<String> names = new ArrayList<>();
        for (File f : new File("src/main/res/" + folder).listFiles()) {
            names.add(f.getName().replaceFirst("\\.xml$", ""));
        }
        return names;
    }

    @Test
    public void everyLayoutAndMenuOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new ContextThemeWrapper(activity, R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        for (String layout : names("layout")) {
            try {
                int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
                LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failed.add(layout + ": " + e);
            }
        }
        for (String menu : names("menu")) {
            try {
                int id = context.getResources().getIdentifier(menu, "menu", context.getPackageName());
                new MenuInflater(context).inflate(id, new PopupMenu(context, new View(context)).getMenu());
            } catch (RuntimeException e) {
                failed.add(menu + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
