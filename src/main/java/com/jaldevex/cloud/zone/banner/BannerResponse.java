/*
 * Despite its name it extends CloudRequest. It carries a banner group list and falls back to group
 * id 203.
 */
package com.jaldevex.cloud.zone.banner;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Group;

import java.util.ArrayList;

public class BannerResponse extends CloudRequest
{
    ArrayList<Group> banners = new ArrayList<>();
    public BannerResponse() { }
    public void setBanners(ArrayList<Group> banners) { this.banners = banners; }
    public ArrayList<Group> getBanners() { return banners; }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Used when the inherited operation id is not positive.
        return 203;
    }
}
