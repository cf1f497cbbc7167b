/*
 * Column-definition fragments begin with a space so they append straight after a column name, e.g.
 * "level" + INTEGER_DEFAULT_ZERO gives "level INTEGER DEFAULT 0".
 */
package com.samsung.lighting.storage.schema;

/**
 * SQL column definition fragments.
 */
public interface SqlColumnDefs {

    String EMPTY = "";
    String DEFAULT_CLAUSE = " DEFAULT ";
    String TEXT_DEFAULT_EMPTY = " TEXT DEFAULT ''";
    String INTEGER_DEFAULT_ZERO = " INTEGER DEFAULT 0";
    String TEXT_DEFAULT_ZERO = " TEXT DEFAULT '0'";
    String INTEGER_DEFAULT_ZERO_ALT = " INTEGER DEFAULT 0";
    String COMMA = ",";
    /**
     * Ends with a comma so the next column definition can follow immediately.
     */
    String PRIMARY_KEY_AUTOINCREMENT = " PRIMARY KEY AUTOINCREMENT,";
}
