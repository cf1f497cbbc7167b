/*
 * Holds the file name and schema version DatabaseHelper passes to SQLiteOpenHelper; raising the
 * version triggers onUpgrade.
 */
package com.samsung.lighting.storage.database;

public class DatabaseConstants {

    /**
     * Database constants
     */
    public static final String databaseName = "SLM_B.db";
    /**
     * Database version.
     */
	public static final int databaseVersion = 67;
}
