/*
 * Result of an icon list call: the base ApiResponse built from the raw JSON, plus the parsed icon
 * list and the server-reported iconsCount, which can differ from the list's size.
 */
package com.jaldevex.cloud.icon.details;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.icon.IconInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Icon response
 */

public class IconDetailsResponse extends ApiResponse {
    ArrayList<IconInfo> icons;
    int iconsCount;


    public IconDetailsResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setIcons(ArrayList<IconInfo> icons) {
        this.icons = icons;
    }

    public void setIconsCount(int iconsCount) {
        this.iconsCount = iconsCount;
    }

    public int getIconsCount() {
        return iconsCount;
    }

    public ArrayList<IconInfo> getIcons() {
        return this.icons;
    }

}
