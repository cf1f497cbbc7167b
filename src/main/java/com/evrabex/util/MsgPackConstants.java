package com.evrabex.util;

/**<h1>wInternal</h1>
 * <p>All the constants related to msgpack.</p>
 */
public interface MsgPackConstants {
    /** Mime type that denotes msgpack data. */
    String CONTENT_TYPE_MSGPACK = "application/x-msgpack";
    /**
     * Version number kept with the msgpack constants; its use lies outside this file.
     */
    int VERSION = 0x04;
}
