/*
 * Holds fixed settings for the app: build flags, package and provider names, keys and IDs, and a
 * set of base URLs for the public API on different hosts. SamsungApp falls back to
 * LIGHTING_API_URL when no server URL is saved in preferences. The primitive and String fields are
 * compile-time constants and are copied into the classes that read them. The boxed Boolean and
 * Integer fields are not constants, so they are read at run time.
 */
package com.samsung.framework;

public final class AppConfig {

    /**
     * Each base URL ends in a slash, so a relative path joined to it needs no leading slash.
     */
    public static final String LIGHT_API_URL = "https://light.cloud.example/service/api/public/";
    public static final String PLTCLONE_API_URL = "https://pltclone.cloud.example/service/api/public/";
    public static final String QATEAM_API_URL = "https://qateam.cloud.example/service/api/public/";
    public static final String SERVER_API_URL = "https://server.cloud.example/service/api/public/";

    /**
     * Because this is a primitive constant, code that tests it is fixed when the reading class is
     * compiled, and changing it means recompiling those classes.
     */
    public static final boolean IS_DEBUG = false;
    public static final String FRAMEWORK_PACKAGE = "com.samsung.samsungframework";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_PACKAGE = "com.samsung.lighting";
    /**
     * This is the same authority string as AppInfo.DATABASE_PROVIDER_AUTHORITY.
     */
    public static final String DATABASE_PROVIDER = "com.samsung.slp_lighting.DataBaseProvider";
    public static final String PUSH_SENDER_ID = "YOUR_SENDER_ID";

    public static final String AMR_API_URL = "http://amr.cloud.example/service/api/public/";
    public static final String DEV_SERVER_API_URL = "https://devserver.cloud.example/service/api/public/";
    public static final String TRACK_API_URL = "https://track.cloud.example/service/api/public/";
    public static final String LOCAL_API_URL = "http://203.0.113.10/service/api/public/";
    public static final String LIGHTING_API_URL = "https://lighting.cloud.example/service/api/public/";
    public static final String QA_API_URL = "http://qa03.cloud.example/service/api/public/";
    public static final String CONNECT01_API_URL = "https://connect01.cloud.example/service/api/public/";
    public static final String CRYSTAL_API_URL = "https://crystal.cloud.example/service/api/public/";
    public static final String INFRA_API_URL = "https://infra.cloud.example/service/api/public/";

    /**
     * These values are boxed, so unlike the primitive fields above they are read at run time and
     * unboxed wherever a boolean or int is needed.
     */
    public static final Boolean ENABLE_OFFLINE_MODE = true;
    public static final Integer MAX_RETRY_COUNT = 1;
    public static final Boolean ENABLE_ANALYTICS = true;
    public static final Integer PAGE_SIZE = 100;
    public static final Integer CODE_ONE = 1;
    public static final Integer CODE_TWO = 2;
    /**
     * Sent with sign-up and app registration.
     */
    public static final int ORGANIZATION_ID = 1;
    public static final Integer PROJECT_ID = 1;
    /**
     * Push goes through Firebase (FCM), so registrations ask for FCM.
     */
    public static final Boolean USE_GCM = false;
}
