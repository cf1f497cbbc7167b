/*
 * Holds an ArrayList of groups named banners next to the base JSON response, starting empty.
 */
package com.jaldevex.cloud.zone.banner;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Group;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerParser extends ApiResponse
{
    ArrayList<Group> banners = new ArrayList<>();
    public BannerParser(JSONObject json) { super(json); }

    public void setBanners(ArrayList<Group> banners) { this.banners = banners; }

    public ArrayList<Group> getBanners() { return banners; }
}
