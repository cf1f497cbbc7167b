/*
 * Declares storage access for WiSeGroupAssociation records, mostly addressed by pairs or triples
 * of long ids. Lookups return lists of associations or of WiSeGroup, and most writes return long
 * values. queryLinks delivers its list through a Callback instead of a return value.
 */
package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;

import java.util.ArrayList;

public interface GroupAssociationDao {
    ArrayList<WiSeGroupAssociation> getLinksForGroup(long groupId, long otherId);

    ArrayList<WiSeGroupAssociation> getLinksByPair(long groupId, long otherId);

    void removeLinks(long groupId, long otherId);

    void deleteLinks(long id);

    /**
     * deleteLink, getLinkPage, insertLink and getLinkState all take the same groupId, deviceId, flags
     * triple.
     * Callers also call it deleteAssociations(parent, group, organization).
     */
    long deleteLink(long groupId, long deviceId, long flags);

    ArrayList<WiSeGroup> getGroupsForLink(long groupId, long otherId);

    void getLinkById(long id);

    void setLinkState(long groupId, long otherId);

    /** Callers also call it getAssociations(parent, group, organization). */
    ArrayList<WiSeGroupAssociation> getLinkPage(long groupId, long deviceId, long flags);

    long delete(WiSeGroupAssociation association);

    ArrayList<WiSeGroupAssociation> getLinksByKind(int kind, long id);

    /**
     * This is the only method in this interface that returns its result through a Callback, here
     * typed as a list of WiSeGroupAssociation.
     */
    void queryLinks(int kind, Callback<ArrayList<WiSeGroupAssociation>> callback);

    long updateAssociation(WiSeGroupAssociation association);

    long countLinks(long id, long gid, long did);

    long insertLink(long groupId, long deviceId, long flags);

    /**
     * Returns an int, unlike the long results of insertLink and deleteLink, which take the same
     * three ids.
     */
    int getLinkState(long groupId, long deviceId, long flags);

    long insert(WiSeGroupAssociation association);
}
