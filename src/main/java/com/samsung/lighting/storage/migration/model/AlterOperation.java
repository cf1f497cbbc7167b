/*
 * Holds one schema operation as Gson fills it from the change JSON; DbMigrator reads the table
 * name and type for every operation, column fields only for additions and drops, and newName only
 * for renames. Unset fields keep their initial values: empty strings and type -1.
 */
package com.samsung.lighting.storage.migration.model;

public class AlterOperation {
    private String tableName = "";
    private String columnName = "";
    private String columnType = "";
    private String defaultValue = "";
    /**
     * -1 matches no operation code, so an entry without a type yields no statement.
     */
    private int type = -1;
    private String newName = "";

    public String getNewName() {
        return newName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getType() {
        return type;
    }
}
