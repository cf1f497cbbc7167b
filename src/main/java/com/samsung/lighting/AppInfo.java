/*
 * Holds fixed build and storage details for the app: package name, build type, brand, version
 * name, and the database name and version. It also holds the content provider authority, which
 * matches AppConfig.DATABASE_PROVIDER.
 */
package com.samsung.lighting;

public final class AppInfo {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.samsung.slp_lighting";
    public static final String BUILD_TYPE = "release";
    public static final String BRAND = "Vendor";
    public static final int DATABASE_VERSION = 3;
    public static final String VERSION_NAME = "1.2.69";
    public static final String DATABASE_PROVIDER_AUTHORITY = "com.samsung.slp_lighting.DataBaseProvider";
    public static final String DATABASE_NAME = "VendorLightingApp.db";
}
