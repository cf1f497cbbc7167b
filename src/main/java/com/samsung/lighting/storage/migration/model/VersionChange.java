/*
 * Lists the operations for one schema version; DbMigrator picks an entry by comparing version with
 * each number it steps through during an upgrade.
 */
package com.samsung.lighting.storage.migration.model;

import java.util.List;

public class VersionChange {
    private List<AlterOperation> operations;
    /**
     * An entry without a version keeps 0 and is matched only by an upgrade loop that reaches 0.
     */
    private int version = 0;

    public List<AlterOperation> getOperations() {
        return operations;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setOperations(List<AlterOperation> alterOperationList) {
        this.operations = alterOperationList;
    }

    public int getVersion() {
        return version;
    }
}
