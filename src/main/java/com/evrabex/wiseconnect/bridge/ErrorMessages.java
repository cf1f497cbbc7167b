/*
 * Maps numeric status codes from bridge setup to readable text. The table is filled once by a
 * static block when the class loads and is shared by all instances. getMessage adds 30000 to the
 * code it is given before looking it up, and it returns null for any code without an entry.
 */
package com.evrabex.wiseconnect.bridge;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
    /**
     * Keys are full codes from 30001 upward, while callers pass only the part above 30000.
     */
    private static final Map<Integer, String> messages = new HashMap<>();

    static {
        // Codes 30100 to 30121 report the bridge's own connection steps, mostly as failed and
        // succeeded pairs, such as 30100 and 30101 for IP assignment.
        messages.put(30100, "Ip is not assigned");
        messages.put(30101, "Ip is assigned");
        messages.put(30102, "DNS not OK");
        messages.put(30103, "DNS OK");
        messages.put(30104, "SSL library initialization failed");
        messages.put(30105, "SSL library initialization Succes");
        messages.put(30106, "Connection with wise server not OK");
        messages.put(30107, "Connection with wise server OK");
        messages.put(30108, "Input Parameters to API is wrong");
        messages.put(30109, "The server response is wrong");
        messages.put(30110, "SSL read/write error");
        messages.put(30111, "APP info request failed(prefer reconfiguration of bridge)");
        messages.put(30112, "Invalid server response to app request");
        messages.put(30113, "Login failed");
        messages.put(30114, "Invalid login response");
        messages.put(30115, "Error while reading the https data socket");
        messages.put(30116, "LINK down(SSID is unknown)");
        messages.put(30117, "Device is ready to use");
        messages.put(30118, "HTTP socket error");
        messages.put(30119, "HTTP socket connection error");
        messages.put(30120, "HTTP socket read/write error");
        messages.put(30121, "Further operation in progress");
        // Codes 30001 to 30034 are server result codes; 30035 to 30039 have no entry, so they give
        // null.
        messages.put(30001, "SERVER SUCCESS CODE");
        messages.put(30002, "SERVER UPDATE SUCCESS CODE");
        messages.put(30003, "SERVER HEADER VALIDATION ERROR CODE");
        messages.put(30004, "SERVER INVALID ORGANIZATION ID");
        messages.put(30005, "SERVER INVALID PHONE ID TOKEN COMBINATION");
        messages.put(30006, "SERVER INPUT VALIDATION ERROR");
        messages.put(30007, "SERVER UPDATION FAILED");
        messages.put(30008, "SERVER FAILED");
        messages.put(30009, "SERVER_UUID_EXISTS");
        messages.put(30010, "SERVER_SHORT_ID_EXISTS");
        messages.put(30011, "SERVER_INVALID_GUUID");
        messages.put(30012, "SERVER_USER_NAME_EXISTS");
        messages.put(30013, "SERVER_INVALID_EMAIL");
        messages.put(30014, "SERVER_NO_DATA");
        messages.put(30015, "SERVER_INVALID_DATA_OR_CRC_FAILED");
        messages.put(30016, "SERVER_SENSOR_TRIGGER_LOGGED_AND_FAILED_TO_UPDATE_USER");
        messages.put(30017, "SERVER_INVALID_USERNAME_OR_PASSWORD");
        messages.put(30018, "SERVER_PASSWORD_RESET_REQUEST_FAILED");
        messages.put(30019, "SERVER_PASSWORD_NOT_THREE_OLD_PASSWORD");
        messages.put(30020, "SERVER_USER_NOT_AUTHORISED");
        messages.put(30021, "SERVER_USER_LOGOUT_INVALID_USER_TOKEN");
        messages.put(30022, "SERVER_GROUP_OR_DEVICE_NOT_EXISTS");
        messages.put(30023, "SERVER_INVALID_APP_ID");
        messages.put(30024, "SERVER_INVALID_ORGANIZATION_APP_ID");
        messages.put(30025, "SERVER_INVALID_OLD_PASSWORD");
        messages.put(30026, "SERVER_SUB_ORG_ASSOCIATION_MISSING");
        messages.put(30027, "SERVER_PERMISSION_DENIED");
        messages.put(30028, "SERVER_ORG_MISMATCH");
        messages.put(30029, "SERVER_INVALID_USER_ORG_TOKEN");
        messages.put(30030, "SERVER_INVALID_LISTENER_DETAILS");
        messages.put(30031, "SERVER_UNASSIGNED_TAG");
        messages.put(30032, "SERVER_INVALID_SUBORG_PERMISSION");
        messages.put(30033, "SERVER_INVALID_CUSTOMER_DETAILS");
        messages.put(30034, "SERVER_LOGIN_LIMIT_EXHAUSTED");
        // 30040 stands outside the server range and asks the user to sync the bridge with the
        // server.
        messages.put(30040, "DEVICE_NOT_FOUND : Error for App Info API Call. Please sync this bridge with the server.");
    }

    /**
     * For example, type 117 gives 30117, "Device is ready to use", and type 40 gives the 30040
     * text; a negative or unknown type gives null.
     */
    public String getMessage(int type) {
        // messages are keyed by the code offset by 30000
        return messages.get(type + 30000);
    }
}
