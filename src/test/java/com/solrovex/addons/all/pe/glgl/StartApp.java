/*
 * Runs the add-on screen by hand instead of as a check. It starts AddonServer and opens the add-on
 * named by the "mod" system property (default "Sky Castle") the way a list screen would. It then
 * prints the header, text, screenshot count and which parts are visible. It asserts nothing.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here, and prints what the add-on screen shows:
 * mvn test -Dtest=StartApp -Dmod="Zombie Plus"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        server.AddonServer server = new server.AddonServer(new File("stubs/server/www"), 8085);
        // The list screen that opens an add-on.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        for (Mod mod : App.getRetrofitApi().getAllAddons("new", 0).execute().body()) {
            // The title must match exactly, including case.
            if (mod.getTitle().equals(System.getProperty("mod", "Sky Castle"))) ModActivity.showActivity(list, mod);
        }
        // Builds the screen from the intent that showActivity recorded, so the screen gets the
        // same extras as in the app.
        ModActivity screen = Robolectric.buildActivity(ModActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits up to 100 × 50 ms, which is five seconds, idling the main looper so the page
        // request's callback can fill the text. After that it prints whatever is shown.
        for (int i = 0; i < 100 && screen.textText.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + screen.getSupportActionBar().getTitle()
                + "\nHeader: " + screen.textTitle.getText() + " | " + screen.textType.getText() + " | "
                + screen.textMcVersion.getText() + " | " + screen.textDownloads.getText() + " downloads"
                + "\nText: " + screen.textText.getText().toString().trim()
                + "\nScreenshots: " + screen.layoutImages.getChildCount()
                + "\nNext shown: " + (screen.next.getVisibility() == View.VISIBLE)
                + "\nDownload list shown: " + (screen.layoutDownloads.getVisibility() == View.VISIBLE));
        server.stop();
    }
}
