/*
 * Downloads one file of a Mod on the IntentService worker thread. onHandleIntent reads the "mod"
 * and "position" extras and streams the URL into a ".part" file beside the target, then renames
 * that file to the final name. While bytes arrive, sendProgress broadcasts percentages below 100;
 * 100 is sent only after the rename succeeds. On an IOException the partial file is deleted and
 * nothing more is broadcast.
 */
package com.solrovex.addons.all.pe.glgl;

import android.app.IntentService;
import android.content.Intent;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Saves the download at "position" of the "mod" extra to FileUtil.getFile, on the service's own
 * thread, and broadcasts "message_progress" with its progress as bytes arrive.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Mod mod = (Mod) intent.getSerializableExtra("mod");
        // A missing "position" extra selects the first download of the list.
        com.solrovex.addons.all.pe.glgl.mod.Download item = mod.getDownloads().get(intent.getIntExtra("position", 0));
        File file = FileUtil.getFile(this, item.getFileName());
        File part = new File(file.getPath() + ".part");
        try {
            URLConnection connection = new URL(item.getUrl()).openConnection();
            // This is -1 when the server sends no length. In that case no percentages are
            // broadcast before the final 100.
            long length = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[4096];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The done < length check keeps this below 100 even when the last chunk
                    // completes the file, so 100 always means the file was renamed and is in
                    // place. Example: a length of 10000 after one 4096-byte chunk gives 409600 /
                    // 10000 = 40.
                    if (length > 0 && done < length) sendProgress(item, (int) (done * 100 / length));
                }
            }
            // Renamed only when whole, so a broken download leaves no file that looks finished.
            if (part.renameTo(file)) sendProgress(item, 100);
        } catch (IOException e) {
            // Leaves no partial file behind after a failed transfer.
            part.delete();
        }
    }

    /**
     * Sends a plain broadcast carrying the file name as id; receivers match on the
     * "message_progress" action.
     */
    private void sendProgress(com.solrovex.addons.all.pe.glgl.mod.Download item, int progress) {
        Intent intent = new Intent("message_progress");
        intent.putExtra("item", new Download(item.getFileName(), progress));
        sendBroadcast(intent);
    }
}
