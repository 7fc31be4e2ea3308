/*
 * A serialisable add-on record that Gson builds from server JSON. It is passed as an intent extra
 * to the screen and to DownloadService. Fields missing from the JSON stay null, so a Mod parsed
 * from only a title, as the tests build one, has null lists.
 */
package com.solrovex.addons.all.pe.glgl.mod;

import java.io.Serializable;
import java.util.List;

/**
 * One add-on as the server sends it; field names are the JSON keys that Gson reads.
 */
public class Mod implements Serializable {
    private String title;
    private String category;
    private String support;
    private String image;
    private String rates;
    private String text;
    private List<Image> images;
    private List<Download> downloads;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getSupport() {
        return support;
    }

    public String getImage() {
        return image;
    }

    public String getRates() {
        return rates;
    }

    public String getText() {
        return text;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Download> getDownloads() {
        return downloads;
    }
}
