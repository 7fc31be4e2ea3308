/*
 * Holds the progress of one download: id is the file name and progress a percentage from 0 to 100.
 * It travels as a serialised extra of the progress broadcast.
 */
package com.solrovex.addons.all.pe.glgl;

import java.io.Serializable;

/**
 * The progress of one running download, broadcast by DownloadService as "item".
 */
public class Download implements Serializable {
    private final String id;
    private final int progress;

    public Download(String id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }
}
