/*
 * Wraps the app's ContentResolver and a raw SQLite path behind one shared instance, so storage
 * code can write rows, optionally start an offline sync, and run queries off the calling thread.
 * Writes run on the caller's thread. They call OfflineSyncManager.startSync only when syncReq is
 * true and the resolver call did not throw. Each query method starts a new Thread that builds and
 * runs the query, then posts the resulting Cursor through a Handler whose callback calls
 * Callback.onSuccess. Every write and query method first checks SamsungApp.getContext() and
 * returns early when it is null.
 */
package com.samsung.lighting.storage.device2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.storage.contentprovider.AppContentProvider;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.util.Utility;

public class ContentResolverHelper {

    private static final String TAG = "SamsungContentResolver";

    /**
     * Created lazily by getInstance, guarded by lock, and never reset once set.
     */
    private static ContentResolverHelper instance;
    private static final Object lock = new Object();

    /**
     * Set once in the constructor and used only to call startSync after a write when syncReq is
     * set.
     */
    private OfflineSyncManager syncHelper = null;

    private ContentResolverHelper() {
        syncHelper = OfflineSyncManager.getInstance();
    }

    /**
     * The null check and the creation both run inside lock, so two threads calling at once cannot
     * build two instances.
     */
    public static ContentResolverHelper getInstance() {

        synchronized (lock) {
            if (instance == null) {
                instance = new ContentResolverHelper();
            }
        }
        return instance;
    }

    /**
     * Returns -1 when there is no application context. Returns 0 when the resolver throws, because
     * the exception is printed and swallowed. Otherwise it returns the row count reported by the
     * provider.
     */
    public final int updateLogged(Uri uri, ContentValues values, String selection, String[] selectionArgs, int userId, boolean syncReq) {
        int rowsUpdated = 0;

        if (SamsungApp.getContext() == null) return -1;
        ContentResolver resolver = SamsungApp.getContext().getContentResolver();


        try {
            rowsUpdated = resolver.update(uri, values, selection, selectionArgs);
            // This sits inside the try after update, so a failing update never starts a sync, and
            // a failing startSync is swallowed with rowsUpdated already set.
            if (syncReq) {
                syncHelper.startSync(SamsungApp.getContext(), null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rowsUpdated;
    }

    // Updates without catching errors
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean syncReq) {
        // Gives the same -1 without a context, but resolver exceptions propagate to the caller,
        // and in that case no sync starts.
        int rowsUpdated = 0;

        if (SamsungApp.getContext() == null) return -1;
        ContentResolver resolver = SamsungApp.getContext().getContentResolver();

        rowsUpdated = resolver.update(uri, values, selection, selectionArgs);

        if (syncReq) {
            syncHelper.startSync(SamsungApp.getContext(), null);
        }

        return rowsUpdated;
    }

    /**
     * Returns null both without a context and when the insert throws, so callers cannot tell these
     * apart. Otherwise it returns the Uri from the provider. A sync starts only after a successful
     * insert.
     */
    public final Uri insert(Uri uri, ContentValues values, boolean syncReq) {
        Uri returnID = null;
        if (SamsungApp.getContext() == null) return null;
        ContentResolver resolver = SamsungApp.getContext().getContentResolver();

        try {
            returnID = resolver.insert(uri, values);

            if (syncReq) {
                syncHelper.startSync(SamsungApp.getContext(), null);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return returnID;
    }



    /**
     * Results arrive through callback.onSuccess. A query that throws reaches the callback as
     * onSuccess(null), and onError is not called here. With a null callback or no context the
     * method returns before starting a thread, so the callback never runs. Nothing here closes the
     * Cursor; its receiver owns it.
     */
    public void queryAsync(final Uri uri, final String selection, final String[] selectionArgs,
                           final String sortOrder, final int offset, final int limit,
                           final Callback<Cursor> callback) {

        if(null == callback) return;

        if (SamsungApp.getContext() == null) return;
        final ContentResolver resolver = SamsungApp.getContext().getContentResolver();

        Handler.Callback selfCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {


                // Only messages with what 1 are handled. Exceptions thrown by onSuccess are caught
                // and logged, so they do not escape the handler.
                if(msg.what == 1) {
                    try {
                        Cursor cursor = (Cursor) msg.obj;
                        callback.onSuccess(cursor);
                    } catch (Exception e) {
                        Log.i(TAG, "Cursor exception");
                    }
                }
                return false;
            }};
        final Handler handler = Utility.newMainHandler(selfCallback);
        Runnable userCallback = new Runnable() {
            @Override
            public void run() {
                // Limit and offset are appended to the sort order clause
                StringBuilder orderBuilder = null;
                // Example: sortOrder "name ASC", limit 20 and offset 40 give "name ASC LIMIT 20
                // OFFSET 40". An empty sortOrder with limit 20 gives " LIMIT 20". A zero or
                // negative limit or offset adds nothing, and if everything is empty, null is
                // passed as the sort order.
                if(!TextUtils.isEmpty(sortOrder)){
                    orderBuilder = new StringBuilder();
                    orderBuilder.append(sortOrder);
                }
                if(limit > 0) {
                    if(null == orderBuilder){
                        orderBuilder = new StringBuilder();
                    }
                    orderBuilder.append(" LIMIT ");
                    orderBuilder.append(limit);

                }
                if(offset > 0) {
                    if(null == orderBuilder){
                        orderBuilder = new StringBuilder();
                    }
                    orderBuilder.append(" OFFSET ");
                    orderBuilder.append(offset);
                }
                // The message is obtained before the query so that it can carry either the cursor
                // or null when the query throws.
                Message message = handler.obtainMessage(1);
                try {
                    // A null projection requests all columns.
                    Cursor cursor = resolver.query(uri, null,
                            selection, selectionArgs, ( null == orderBuilder ?
                                    null : orderBuilder.toString()));  // URI ,projection,where,where args,order by
                    message.obj = cursor;
                } catch (Exception e) {
                    message.obj = null;
                }
                handler.sendMessage(message);
            }
        };

        new Thread(userCallback).start();
    }

    /**
     * Every piece of text except args is copied into the SQL as given: tableName, joinTable,
     * joinCondition, condition and order. These must therefore be valid SQL fragments, and only
     * args are bound, to the ? placeholders. A rawQuery that throws is delivered as
     * onSuccess(null).
     */
    public void rawQueryAsync(final String tableName, final String joinTable,final String joinCondition, final String condition, final String[] args,
                              final String order, final int offset,final int limit, final Callback<Cursor> callback) {

        if (SamsungApp.getContext() == null) return;

        if (null == callback) return;
        Handler.Callback selfCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {


                // Unlike queryAsync, onSuccess runs here without a try, so an exception it throws
                // is not caught by this handler.
                if(msg.what == 2) {
                    Cursor cursor = (Cursor) msg.obj;
                    callback.onSuccess(cursor);
                }
                return false;
            }};
        // Built on the main Looper, so onSuccess runs on the main thread whichever thread called
        // this method.
        final Handler handler = new Handler(Looper.getMainLooper(),selfCallback);
        Runnable userCallback = new Runnable() {
            @Override
            public void run() {
                // Example: tableName "devices", an empty joinTable, condition "type = ?", order
                // "name asc", limit 10 and offset 0 give "SELECT * FROM devices WHERE type = ?
                // ORDER BY name asc LIMIT 10". A join appears only when joinTable is non-empty,
                // and joinCondition is then wrapped in " ON(...)".
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT * FROM ");
                queryBuilder.append(tableName);
                if(!TextUtils.isEmpty(joinTable)){
                    queryBuilder.append(" JOIN ");
                    queryBuilder.append(joinTable);
                    queryBuilder.append( " ON(");
                    queryBuilder.append(joinCondition);
                    queryBuilder.append(")");
                }
                if(!TextUtils.isEmpty(condition)){
                    queryBuilder.append(" WHERE ");
                    queryBuilder.append(condition);
                }
                if(!TextUtils.isEmpty(order)){
                    queryBuilder.append(" ORDER BY ");
                    queryBuilder.append(order);  // e.g name asc
                }
                if(limit > 0){
                    queryBuilder.append(" LIMIT ");
                    queryBuilder.append(limit);
                }
                if(offset > 0){
                    queryBuilder.append(" OFFSET ");
                    queryBuilder.append(offset);
                }

                // A new AppContentProvider is built for each query to obtain a database through
                // openDatabase.
                AppContentProvider contentProvider = new AppContentProvider(SamsungApp.getContext());
                SQLiteDatabase db = contentProvider.openDatabase();
                    try {
                        Cursor cursor = db.rawQuery(queryBuilder.toString(), args);
                        Message message = handler.obtainMessage(2);
                        message.obj = cursor;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        Message message = handler.obtainMessage(2);
                        message.obj = null;
                        handler.sendMessage(message);
                    }

            }
        };

        new Thread(userCallback).start();


    }
}
