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
    public void everyLayoutAndMenuOpens() throws Exception {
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
        // the new registration's 2/9: no Save and Next that do nothing under its Save
        View page = LayoutInflater.from(context).inflate(R.layout.registration_new_registration_info, new FrameLayout(context), false);
        assertTrue(page.findViewById(R.id.button_save).getVisibility() == View.GONE && page.findViewById(R.id.button_next).getVisibility() == View.GONE);
        // a saved registration's Edit, white on its background, reads at 4.5:1 or more
        int edit = javax.imageio.ImageIO.read(new File("src/main/res/drawable/background_button_edit.png")).getRGB(0, 0);
        double luminance = 0.05;
        for (int i = 0; i < 3; i++) {
            double c = (edit >> (16 - 8 * i) & 0xFF) / 255.0;
            luminance += new double[] {0.2126, 0.7152, 0.0722}[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        assertTrue(Integer.toHexString(edit), 1.05 / luminance >= 4.5);
    }
}
