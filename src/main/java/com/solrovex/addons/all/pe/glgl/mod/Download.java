/*
 * One entry of a Mod's download list, filled by Gson from server JSON. fileName names both the
 * saved file and its progress broadcasts.
 */
package com.solrovex.addons.all.pe.glgl.mod;

import java.io.Serializable;

/**
 * One file of a Mod: its label, the name it is saved under and where it is fetched from.
 */
public class Download implements Serializable {
    private String title;
    private String fileName;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
