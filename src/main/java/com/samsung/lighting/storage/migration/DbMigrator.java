/*
 * Turns a JSON description of per-version schema changes into an ordered list of SQL statements
 * that upgrade a SQLite database from oldVersion to newVersion. getMigrationStatements reads and
 * checks the JSON, parses it with Gson into DbChanges, then walks each version above oldVersion up
 * to newVersion and passes that version's operations to buildStatements. buildStatements decides
 * per operation whether its table exists, asking plannedTables first and sqlite_master second, and
 * appends the matching statement. plannedTables is instance state cleared at the start of each
 * getMigrationStatements call, so one instance should not serve two upgrades at once. Statements
 * are returned, not executed.
 */
package com.samsung.lighting.storage.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.samsung.lighting.storage.migration.model.AlterOperation;
import com.samsung.lighting.storage.migration.model.DbChanges;
import com.samsung.lighting.storage.migration.model.VersionChange;
import com.samsung.lighting.storage.schema.TableSchemaProvider;
import com.samsung.lighting.util.DbChangeDetailsReader;
import com.samsung.lighting.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

public class DbMigrator {

    /**
     * Built from the runtime class's toString, so log lines carry "class " followed by the fully
     * qualified name.
     */
    private String tag = this.getClass().toString();

    // Table existence as left by the statements generated so far in the current upgrade.
    private final Map<String, Boolean> plannedTables = new HashMap<String, Boolean>();

    /**
     * Drops every separator and carriage return and trims the ends before parsing; spaces inside
     * JSON string values are kept.
     */
    private String stripWhitespace(String jsonData) {
        // Removing the line.separator value and then every carriage return clears both LF and CRLF
        // endings where the separator is "\n".
        String WINDOWS_NEWLINE = System.getProperty("line.separator");
        String UNIX_NEWLINE = "\r";
        jsonData = jsonData.replace(WINDOWS_NEWLINE, "");
        jsonData = jsonData.replace(UNIX_NEWLINE, "");
        jsonData = jsonData.trim();

        return jsonData;
    }

    /**
     * Appends one statement per usable operation, in list order, to migrationQueries; tables that
     * exist get ALTER, DROP or RENAME, missing tables only get CREATE, and every other combination
     * is logged and skipped.
     */
    private void buildStatements(final List<AlterOperation> operations,
                                 ArrayList<String> migrationQueries, SQLiteDatabase db) {
        String query;
        for (AlterOperation op : operations) {
            query = null;
            // Existence is checked as earlier statements in this upgrade would leave it, falling
            // back to the database as it is now.
            Boolean planned = plannedTables.get(op.getTableName());
            // Example: version 3 renames "a" to "b" and version 4 adds a column to "b";
            // sqlite_master has no "b" yet, but plannedTables marks it true, so the ADD COLUMN is
            // still generated.
            if (planned != null ? planned : tableExists(db, op.getTableName())) {
                // 1 = add column, 2 = drop column, 3 = drop table, 4 = rename table
                if (op.getType() == 1) {

                    // Values are concatenated verbatim, e.g. lamp, level, INTEGER, 0 gives "ALTER
                    // TABLE lamp ADD COLUMN level INTEGER DEFAULT 0", so a text default needs its
                    // own quotes in the JSON.
                    query = "ALTER TABLE " + op.getTableName() + " ADD COLUMN " + op.getColumnName()
                            + " " + op.getColumnType() + " DEFAULT " + op.getDefaultValue();
                } else if (op.getType() == 2) {
                    query = "ALTER TABLE " + op.getTableName() + " DROP COLUMN " + op.getColumnName();
                } else if (op.getType() == 3) {
                    query = "DROP TABLE " + op.getTableName();
                } else if (op.getType() == 4) {
                    query = "ALTER TABLE " + op.getTableName() + " RENAME TO " + op.getNewName();
                } else {
                    Log.d(tag, "Invalid alter type " + op.getType() + " on table " + op.getTableName());
                    continue;
                }
            } else {
                // 5 = create table
                if (op.getType() == 5) {
                    // The whole current definition comes from TableSchemaProvider, so a missing
                    // table is built in its final shape rather than replayed from its history.
                    query = TableSchemaProvider.getInstance().getCreateStatement(op.getTableName());
                }
                else {
                    Log.d(tag, "Not generating any query");
                    continue;
                }
            }
            // Recorded after the statement is chosen so later versions in the same upgrade treat
            // the old name as gone, even though the database still has it.
            if (op.getType() == 3 || op.getType() == 4) plannedTables.put(op.getTableName(), false);
            if (op.getType() == 4) plannedTables.put(op.getNewName(), true);
            // A table created here already has the current schema, so it is not recorded and
            // later column changes to it stay skipped.
            migrationQueries.add(query);
        }
    }

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        String query =
                "SELECT name FROM sqlite_master WHERE type='table' AND name = ?";
        // String.valueOf turns a null name into the text "null" instead of a null bind argument.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tableName)});
        // A matching row of type table means it exists; a null cursor counts as missing.
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty list when the JSON is absent, blank, invalid or has no versions; a version
     * with no entry is logged and adds nothing.
     */
    public ArrayList<String> getMigrationStatements(Context context, SQLiteDatabase db,
                                                    int oldVersion, int newVersion) {
        ArrayList<String> statements = new ArrayList<String>();
        plannedTables.clear();
        Gson gson = new Gson();
        String jsonData = DbChangeDetailsReader.readDbChangeDetails(context);
        // The trim check rejects whitespace-only content before stripWhitespace and validation
        // run.
        if (null != jsonData && jsonData.trim().length() > 0) {
            jsonData = stripWhitespace(jsonData);
            if (JsonUtils.isValidJson(jsonData)) {
                Log.d(tag, "Valid DB change JSON data available");
            } else {
                Log.d(tag, "Invalid JSON String");
                return statements;
            }

        } else {
            Log.d(tag, "Invalid DB change JSON data");
            return statements;
        }

        DbChanges changes;
        changes = gson.fromJson(jsonData, DbChanges.class);
        // Example: oldVersion 2 and newVersion 4 process versions 3 then 4 in that order, whatever
        // their order in the JSON; oldVersion at or above newVersion produces nothing.
        int curVersionUnderValidation = oldVersion + 1;
        if (null != changes && null != changes.getVersions() && changes.getVersions().size() > 0) {
            while (curVersionUnderValidation <= newVersion) {
                List<VersionChange> versions = changes.getVersions();
                // A one-element array lets the anonymous Predicate read the current version, since
                // captured locals must be effectively final.
                final int[] version = new int[]{curVersionUnderValidation};
                VersionChange changeEntry = null;

                try {
                    // Iterables.find returns the first entry with that version, so later
                    // duplicates are ignored; when none matches it throws NoSuchElementException,
                    // caught below so changeEntry stays null.
                    changeEntry = Iterables.find(versions, new Predicate<VersionChange>() {

                        @Override
                        public boolean apply(@Nullable VersionChange versionChange) {
                            return version[0] == versionChange.getVersion();
                        }
                    });
                } catch (NoSuchElementException e) {
                    Log.e(tag, "No DB change details for version " + curVersionUnderValidation +
                            " in db_change_details.json file");
                }

                if (null != changeEntry) {
                    Log.d(tag, "DB Changes got for version===>" + curVersionUnderValidation);
                    List<AlterOperation> operations = changeEntry.getOperations();
                    if (null != operations && operations.size() > 0) {
                        buildStatements(operations, statements, db);
                        Log.d(tag, "DB Query constructed for ===>" + curVersionUnderValidation);
                    }
                }
                curVersionUnderValidation++;
            }
        }
        return statements;
    }
}
