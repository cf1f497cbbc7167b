package com.samsung.lighting.storage.contract;

/**
 * Content provider constants.
 */
public interface ProviderContract {

    String contentScheme = "content://";
    String pathSeparator = "/";
    String mimeDir = "vnd.android.cursor.dir";
    String mimeItem = "vnd.android.cursor.item";
    /**
     * Must match the provider authority declared for the content provider, or URIs built from it
     * resolve nowhere.
     */
    String authority = "com.samsung.slp_lighting.DataBaseProvider";
    /**
     * For example "vnd.android.cursor.dir/vnd.com.samsung.slp_lighting.DataBaseProvider." followed
     * by a table name.
     */
    String mimeDirPrefix = mimeDir + pathSeparator + "vnd.com.samsung.slp_lighting.DataBaseProvider" + ".";
    String mimeItemPrefix = mimeItem + pathSeparator + "vnd.com.samsung.slp_lighting.DataBaseProvider" + ".";

}
