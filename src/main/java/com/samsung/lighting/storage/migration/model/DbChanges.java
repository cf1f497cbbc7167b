/*
 * Root of the change JSON: the "versions" list, left null when the key is absent, which DbMigrator
 * treats as no changes.
 */
package com.samsung.lighting.storage.migration.model;

import java.util.List;

public class DbChanges {
    private List<VersionChange> versions;

    public List<VersionChange> getVersions(){
        return versions;
    }
    public void setVersions(List<VersionChange> versions){
        this.versions = versions;
    }
}
