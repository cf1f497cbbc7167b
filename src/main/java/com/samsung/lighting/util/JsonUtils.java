/*
 * Single static predicate that parses text with Gson and accepts it only when the top-level
 * element is an object or an array.
 */
package com.samsung.lighting.util;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON helpers; used by DbMigrator to check db_change_details.json before parsing it.
 */
public class JsonUtils {

    /**
     * True when the text parses as a JSON object or array.
     */
    public static boolean isValidJson(String json) {
        try {
            if (json == null) {
                return false;
            }
            com.google.gson.JsonElement element = JsonParser.parseString(json);
            // A bare string, number, boolean or null literal parses successfully but is rejected
            // here.
            return element.isJsonObject() || element.isJsonArray();
        } catch (JsonParseException e) {
            // Malformed text is caught and reported as false rather than thrown.
            return false;
        }
    }
}
