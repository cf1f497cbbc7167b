package com.samsung.lighting.storage.contract;

/**
 * Common columns shared by all the tables.
 */
public interface CommonColumns {

    /**
     * Shared column names; every Entry class inherits them through this interface.
     */
    String idColumn = "_id";
    String countColumn = "_count";
    String userIdColumn = "user_id";
}
