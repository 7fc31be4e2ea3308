/*
 * Robolectric tests of ModActivity against the local AddonServer, which is started on port 8085
 * from stubs/server/www once for the whole class. Each test reaches the screen the way the app
 * does: it fetches the list through App's RetrofitApi and calls ModActivity.showActivity from a
 * bare Activity. It then builds the recorded intent and pumps the main looper until the page text
 * arrives. The tests cover the header and ads, a failed page load, the download list and its
 * on-disk markers, the ads-off path, the permission flow into DownloadService with its progress
 * broadcasts, the done screen and the Up button.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ModActivityTest {
    /**
     * Both storage permissions, in the order the screen requests them. The array is used to check
     * the request and to grant or deny it.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is a relative path, so the tests must run with the project folder as the working
     * directory.
     */
    private static final File WWW = new File("stubs/server/www");
    /**
     * Static because it is started once per class. failedPageLeavesHeaderOnly stops it and puts a
     * new one in its place.
     */
    private static server.AddonServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /** Stands for the app's list screen, from which an add-on is opened. */
    private final Activity list = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new server.AddonServer(WWW, 8085);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart, which is about five seconds. Each pass idles the main
     * looper so that callbacks posted through App's handler run. On timeout it returns quietly and
     * leaves the next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As a list screen would: finds the add-on in the server's list and shows it. */
    private ModActivity open(String title) throws Exception {
        // execute runs the list call synchronously on the test thread, so only the screen's own
        // request needs waitFor.
        for (Mod mod : App.getRetrofitApi().getAllAddons("new", 0).execute().body()) {
            if (mod.getTitle().equals(title)) ModActivity.showActivity(list, mod);
        }
        // Builds the screen from the intent that showActivity recorded, so it gets the extras the
        // app sets.
        return start(shadowOf(app).getNextStartedActivity());
    }

    private ModActivity start(Intent intent) throws InterruptedException {
        ModActivity activity = Robolectric.buildActivity(ModActivity.class, intent).setup().get();
        // The page text fills in only when the screen's server request returns, so a non-empty
        // text marks the end of loading.
        waitFor(() -> activity.textText.length() > 0);
        return activity;
    }

    /** Opens the add-on and taps Next, giving the download list. */
    private ModActivity downloads(String title) throws Exception {
        // Tapping Next starts a new ModActivity instead of changing this one; the download list
        // appears in that second screen.
        open(title).next.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The default of true makes a missing extra fail this check instead of passing it.
        assertFalse(intent.getBooleanExtra("next", true));
        return start(intent);
    }

    private static String action(ModActivity activity, int row) {
        // Returns a download row's action label. In these tests it is "DOWNLOAD" for a file not on
        // disk, "DONE!" for one on disk, and "Back to Menu" for a file on disk while ads are off.
        return ((TextView) activity.layoutDownloads.getChildAt(row).findViewById(R.id.item_action)).getText().toString();
    }

    private void adsOff() {
        // commit writes synchronously, so the value is stored before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_ad", false).commit();
    }

    @Test
    public void opensAddonWithServerTextScreenshotsAndAds() throws Exception {
        ModActivity activity = open("Zombie Plus");
        assertEquals("Zombie Plus", activity.getSupportActionBar().getTitle());
        // Type, game version and download count, joined with spaces.
        assertEquals("Mods 1.17+ 4810", activity.textType.getText() + " " + activity.textMcVersion.getText() + " " + activity.textDownloads.getText());
        assertEquals("New zombies and their drops.", activity.textText.getText().toString().trim());
        assertEquals(2, activity.layoutImages.getChildCount());
        assertEquals(View.VISIBLE, activity.next.getVisibility());
        assertEquals(View.GONE, activity.layoutDownloads.getVisibility());
        // Both native ad slots show the stub loader's headline, which shows that each slot was
        // loaded.
        assertEquals("Ad", activity.templateView.getText().toString());
        assertEquals("Ad", activity.templateView2.getText().toString());
    }

    @Test
    public void failedPageLeavesHeaderOnly() throws Exception {
        // "Removed" is not among the stored add-ons, so the page request gets a 404. The header
        // must still show the title passed in.
        ModActivity.showActivity(list, new Gson().fromJson("{\"title\":\"Removed\"}", Mod.class));
        assertEquals("Removed", start(shadowOf(app).getNextStartedActivity()).textTitle.getText().toString());
        Mod mod = App.getRetrofitApi().getAllAddons("new", 0).execute().body().get(0);
        // With the server down, the page request for a real add-on fails. start then waits its
        // full five seconds, because the text never arrives.
        server.stop();
        try {
            ModActivity.showActivity(list, mod);
            ModActivity activity = start(shadowOf(app).getNextStartedActivity());
            assertEquals("Sky Castle", activity.textTitle.getText().toString());
            assertEquals(0, activity.textText.length());
            assertEquals(0, activity.layoutImages.getChildCount());
        } finally {
            // Restarts the server so that the tests after this one can still reach it.
            server = new server.AddonServer(WWW, 8085);
        }
    }

    @Test
    public void nextListsDownloadsMarkingFilesOnDisk() throws Exception {
        // An empty file with the second download's name is enough for that row to count as
        // downloaded. The first row stays undownloaded.
        assertTrue(FileUtil.getFile(app, "zombie_resources.mcpack").createNewFile());
        ModActivity activity = downloads("Zombie Plus");
        assertEquals(View.GONE, activity.next.getVisibility());
        assertEquals(2, activity.layoutDownloads.getChildCount());
        assertEquals("DOWNLOAD", action(activity, 0));
        assertEquals("DONE!", action(activity, 1));
    }

    @Test
    public void adsOffHidesAdsAndTapOnFileOnDiskEndsScreen() throws Exception {
        adsOff();
        assertTrue(FileUtil.getFile(app, "castle.mcworld").createNewFile());
        ModActivity activity = downloads("Sky Castle");
        assertEquals(View.GONE, activity.templateView.getVisibility());
        assertEquals(View.GONE, activity.templateView2.getVisibility());
        assertEquals("Back to Menu", action(activity, 0));
        // With ads off, the tap only finishes the screen and starts no done screen.
        activity.layoutDownloads.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadAsksPermissionsThenSavesFileAndShowsProgress() throws Exception {
        ModActivity activity = downloads("Sky Castle");
        // The first tap only asks for storage permissions; no service may start before they are
        // granted.
        activity.layoutDownloads.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(STORAGE);
        // The grant is recorded first, so a later permission check in the screen agrees with the
        // result that is delivered here by hand.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records the started service, so the test runs it here. waitFor then
        // idles the main looper until the screen's receiver marks the row "DONE!".
        Robolectric.buildIntentService(DownloadService.class, service).create().startCommand(0, 1);
        waitFor(() -> action(activity, 0).equals("DONE!"));

        assertEquals("DONE!", action(activity, 0));
        // The saved file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(WWW, "files/castle.mcworld").toPath()), Files.readAllBytes(FileUtil.getFile(app, "castle.mcworld").toPath()));
        // Progress rises as bytes arrive, to 100, each broadcast naming the file.
        int last = 0;
        // Every broadcast must name castle.mcworld, and each must be strictly higher than the one
        // before, ending at 100. Requiring more than one broadcast shows that progress was
        // reported before the end.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            Download download = (Download) sent.getSerializableExtra("item");
            assertTrue(download.getId().contains("castle.mcworld") && download.getProgress() > last);
            last = download.getProgress();
        }
        assertEquals(100, last);
        assertTrue(shadowOf(app).getBroadcastIntents().size() > 1);
    }

    @Test
    public void deniedPermissionsStartNothing() throws Exception {
        ModActivity activity = downloads("Sky Castle");
        activity.layoutDownloads.getChildAt(0).performClick();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A denial must start no service and leave the row unchanged.
        activity.onRequestPermissionsResult(code, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("DOWNLOAD", action(activity, 0));
    }

    @Test
    public void fileOnDiskWithAdsOnOpensDoneScreenWhichEndsOnTap() throws Exception {
        // With ads on, tapping a downloaded row finishes this screen and starts a done screen,
        // flagged by the "done" extra.
        assertTrue(FileUtil.getFile(app, "zombie_behavior.mcpack").createNewFile());
        ModActivity activity = downloads("Zombie Plus");
        activity.layoutDownloads.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("done", false));
        ModActivity done = start(intent);
        // The done screen fills its row only after loading, so the test also waits for the row.
        waitFor(() -> done.layoutDownloads.getChildCount() > 0);
        assertEquals(View.VISIBLE, done.textComplete.getVisibility());
        assertEquals(1, done.layoutDownloads.getChildCount());
        // The done screen shows the banner and its own native ad slot, and hides the page's ad
        // slot.
        assertEquals(View.VISIBLE, done.findViewById(R.id.adView).getVisibility());
        assertEquals("Ad", done.templateViewDone.getText().toString());
        assertEquals(View.GONE, done.templateView.getVisibility());

        done.layoutDownloads.getChildAt(0).performClick();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upEndsScreen() throws Exception {
        ModActivity activity = open("Furniture");
        // android.R.id.home is the Up button; tapping it must end the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
