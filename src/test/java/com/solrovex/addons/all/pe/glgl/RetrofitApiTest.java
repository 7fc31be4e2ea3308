/*
 * Checks each RetrofitApi call against AddonServer's answers for the data in stubs/server/www,
 * calling every method synchronously with execute. It covers the posted page lookup,
 * case-insensitive search with page and offset paging, the two sort orders of the list, and the
 * raw String call that fetches a file by its path.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RetrofitApiTest {
    private static List<String> titles(List<Mod> mods) {
        return mods.stream().map(Mod::getTitle).collect(Collectors.toList());
    }

    @Test
    public void serverAnswersEachCall() throws Exception {
        // The server is started for this test alone and stopped in finally, which frees port 8085
        // for the other test classes.
        server.AddonServer server = new server.AddonServer(new File("stubs/server/www"), 8085);
        try {
            RetrofitApi api = App.getRetrofitApi();
            // A Mod with only a title is posted; the server answers with the full stored record.
            Mod posted = new Gson().fromJson("{\"title\":\"Zombie Plus\"}", Mod.class);
            Mod page = api.getPage(posted).execute().body();
            assertEquals("Mods", page.getCategory());
            assertEquals("zombie_resources.mcpack", page.getDownloads().get(1).getFileName());

            // "U" and "u" match the same titles. Offset 1 skips the first match. Page 1 starts
            // after ten matches, which is past all of them, so it is empty.
            assertEquals(List.of("Zombie Plus", "Furniture"), titles(api.getSearch("U", 0, 0).execute().body()));
            assertEquals(List.of("Furniture"), titles(api.getSearch("u", 0, 1).execute().body()));
            assertEquals(List.of(), titles(api.getSearch("u", 1, 0).execute().body()));

            assertEquals(List.of("Sky Castle", "Zombie Plus", "Furniture"), titles(api.getAllAddons("new", 0).execute().body()));
            assertEquals(List.of("Zombie Plus", "Sky Castle", "Furniture"), titles(api.getAllAddons("popular", 0).execute().body()));
            // With ten add-ons to a page, page 1 of three add-ons is empty.
            assertEquals(List.of(), titles(api.getAllAddons("new", 1).execute().body()));

            // This overload returns the body as a String, through the scalars converter that App
            // adds before Gson.
            assertTrue(api.getAllAddons("/mods.json").execute().body().contains("\"title\": \"Furniture\""));
        } finally {
            server.stop();
        }
    }
}
