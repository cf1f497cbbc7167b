/*
 * Collects the archive listings from a cloud reply, starting from an empty list created after the
 * superclass takes the JSON.
 */
package com.jaldevex.cloud.tag.archive;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Listing;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArchiveListResponse extends ApiResponse
{

    private ArrayList<Listing> archives;

    public ArchiveListResponse(JSONObject jsonObj)
    {
        super(jsonObj);
        archives = new ArrayList<Listing>();
    }

    public void addArchive(Listing archive)
    {
        // Drops null listings silently, so this method never adds a null entry to the list.
        if( archive == null )
        {
            return;
        }
        archives.add(archive);
        

        return;
    }

    public void setArchives(ArrayList<Listing> archives)
    {
        this.archives = archives;
    }



    public ArrayList<Listing> getArchives()
    {
        return archives;
    }

}
