package com.alibaba.ailabs.ipc.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The hub of the IPC layer: a query on the provider's authority returns the cursor of the
 * MultiRouter kept for that authority, which carries the router's binder in its extras.
 */
public abstract class MultiProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Runs on the main thread while the provider is created, before it serves any query.
        onInit();
        return true;
    }

    /**
     * Registers the servers of this provider on its router.
     */
    protected void onInit() {
    }

    /**
     * Type 0 register, 1 unregister, 2 get server; true refuses the call.
     */
    public boolean onInterceptor(int type, String serverName) {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query returns the router cursor for the uri, whatever the projection, selection or
        // sort order.
        return MultiRouters.getInstance(this, getContext()).getMultiRouter(this, uri).getCursor();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The write operations are no-ops and store nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
