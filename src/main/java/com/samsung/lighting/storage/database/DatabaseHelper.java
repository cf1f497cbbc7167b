package com.samsung.lighting.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.lighting.storage.contract.BeaconContract;
import com.samsung.lighting.storage.contract.BeaconLibraryContract;
import com.samsung.lighting.storage.contract.DeviceContract;
import com.samsung.lighting.storage.contract.DeviceGroupAssociationContract;
import com.samsung.lighting.storage.contract.GalleryContract;
import com.samsung.lighting.storage.contract.GroupAssociationContract;
import com.samsung.lighting.storage.contract.ListenedBeaconContract;
import com.samsung.lighting.storage.contract.UserContract;
import com.samsung.lighting.storage.migration.DbMigrator;
import com.samsung.lighting.storage.schema.TableSchemaProvider;
import com.samsung.lighting.util.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens the app database and creates or migrates its tables; also keeps a count of clients using
 * it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String tag = "b";
    /**
     * Atomic so that threads adding and removing connections do not lose updates; nothing here
     * stops it going below zero.
     */
    private AtomicInteger connectionCount = new AtomicInteger(0);
    private Context context;

    /**
     * Constructor
     *
     * @param applicationContext Application context
     */
    public DatabaseHelper(Context applicationContext) {
        // Passing null uses the default cursor factory; name and version come from
        // DatabaseConstants.
        super(applicationContext, DatabaseConstants.databaseName,
                null, DatabaseConstants.databaseVersion);
        // Kept for the migrator in onUpgrade.
        context = applicationContext;
    }

    /**
     * Increment by one when there is a new connection is requesting connection to the database.
     */
    public void addConnection() {
        // Calls must be paired with removeConnection, or the count never returns to zero.
        connectionCount.incrementAndGet();
        AppLogger.logDebug(tag, "added connection: \t" + connectionCount.toString());
    }

    /**
     * Decrement by one when a connection is leaving to the database (stopped using the connection to database)
     */
    public void removeConnection() {
        // Does not close the database when the count reaches zero; callers read getConnectionCount
        // to decide that.
        connectionCount.decrementAndGet();
        AppLogger.logDebug(tag, "Removed connection: \t" + connectionCount.toString());
    }

    /**
     * The current connection count to the database
     *
     * @return connection count
     */
    public int getConnectionCount() {
        return connectionCount.get();
    }

    /**
     * Overriding the finalize method to close the database.
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs only when the helper is garbage collected, so explicit closing elsewhere is still
        // needed.
        close();
        super.finalize();
    }

    /**
     * Create the tables in the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table name must have a create statement in TableSchemaProvider; the order matters
        // only if statements refer to each other.
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(DeviceContract.DeviceEntry.tableName));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_group"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(DeviceGroupAssociationContract.DeviceGroupAssociationEntry.tableName));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_organization"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_schedule"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_sensor_link"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_server_sync"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_user"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_operation"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_schedule_association"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(GalleryContract.GalleryEntry.tableName));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_user_org_association"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(GroupAssociationContract.GroupAssociationEntry.tableName));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement("tbl_wise_user_org_permission"));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(UserContract.UserAccountsEntry.tableName));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(BeaconContract.BeaconEntry.tableName));
        // The listened and library beacon statements have no IF NOT EXISTS, so they come last.
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(ListenedBeaconContract.ListenedBeaconEntry.TABLE_NAME));
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(BeaconLibraryContract.BeaconLibraryEntry.TABLE_NAME));
    }

    /**
     * Upgrades the database to new version.
     *
     * @param db         SQLite database
     * @param oldVersion Old database version
     * @param newVersion New database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failing patch statement is logged and rethrown, so the upgrade is rolled back and
        // retried on the next open.
        try {
            if (oldVersion < newVersion) {
                Log.d(tag, "Database change detected from " + oldVersion + " new " + newVersion);
                DbMigrator dbMigrator = new DbMigrator();
                // The migrator may return null or an empty list; both mean no patch statements
                // run.
                ArrayList<String> queries = dbMigrator.getMigrationStatements(context, db, oldVersion, newVersion);
                if (queries != null && queries.size() > 0) {
                    Log.d(tag, "Going to patch all the DB changes");
                    for (String query : queries) {
                        Log.d(tag, "PATCHING===>" + query);
                        // Statements run one by one without a transaction here, so an exception
                        // stops the rest.
                        db.execSQL(query);
                    }
                } else {
                    Log.d(tag, "Going to patch all the DB changes");
                }
            } else {
                Log.d(tag, "Database is up-to date");
            }
        } catch (Exception e) {
            Log.e(tag, "Error occurred while updating db schema.");
            throw new IllegalStateException("Error occurred while updating db schema.", e);
        }
        try {
            // Runs after every upgrade, so new tables get created; the beacon create statements
            // have no IF NOT EXISTS and fail on an existing table, so that failure is only logged.
            onCreate(db);
        } catch (Exception e) {
            Log.e(tag, "Error occurred while updating db schema.");
        }
    }

    /**
     * Creates the user accounts table.
     *
     * @param db SQLite Database
     */
    private void createUserAccountsTable(SQLiteDatabase db) {
        db.execSQL(TableSchemaProvider.getInstance().getCreateStatement(UserContract.UserAccountsEntry.tableName));
    }
}
