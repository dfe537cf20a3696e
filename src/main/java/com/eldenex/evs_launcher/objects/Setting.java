package com.eldenex.evs_launcher.objects;

import android.graphics.Bitmap;

/**
 * One item of the settings list: built-in items and the server's items carry an icon URL, rows
 * read back from Database carry the icon itself.
 */
public class Setting {

    private String id;
    private String code_name;
    private String name;
    private String icon_url = "";
    private Bitmap icon;

    public Setting() {
    }

    public Setting(String id, String code_name, String name, String icon_url) {
        this.id = id;
        this.code_name = code_name;
        this.name = name;
        this.icon_url = icon_url;
    }

    public String getCode_name() {
        return code_name;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
