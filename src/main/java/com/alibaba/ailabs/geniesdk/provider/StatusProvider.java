/*
 * Content provider under a fixed authority that routes URIs by path (media, user_data, GenieApi)
 * to table objects. Queries go to UserTable or GenieTable. Inserts go to the media table fetched
 * from DbManager or to GenieTable. Delete and update do nothing and return 0. onCreate only
 * initialises the DbManager singleton, and the user table is built lazily on first use.
 * notifyTtsStatusChanged signals a change on a GenieApi item URI carrying a status query
 * parameter.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.ailabs.geniesdk.database.DbManager;
import com.alibaba.ailabs.geniesdk.database.GenieTable;
import com.alibaba.ailabs.geniesdk.database.MediaTable;
import com.alibaba.ailabs.geniesdk.database.UserTable;

public class StatusProvider extends ContentProvider {
    public static final String TAG = "StatusProvider";
    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";
    public static final int TYPE_MEDIA_TABLE = 0;
    public static final int TYPE_USER_TABLE = 1;
    public static final int TYPE_OPR_TABLE = 2;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";
    private static final String STATUS = "status";
    /**
     * Filled once in the static block. Unmatched URIs give NO_MATCH, which falls to each switch's
     * default branch.
     */
    private static final UriMatcher sMatcher;
    /**
     * Created with the provider itself, unlike mUserTable.
     */
    private GenieTable mOprTable = new GenieTable();

    private UserTable mUserTable;

    @Override
    public boolean onCreate() {
        DbManager.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Media and unknown URIs give null, and any Throwable from a table is swallowed, also
        // giving null.
        Cursor result = null;
        try {
            switch (sMatcher.match(uri)) {
                case TYPE_MEDIA_TABLE:
                    break;
                case TYPE_USER_TABLE:
                    result = getUserTable().query(selection);
                    break;
                case TYPE_OPR_TABLE:
                    result = getOprTable().query(selection);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Builds the UserTable from this provider's context on first call and reuses it afterwards.
     */
    public UserTable getUserTable() {
        if (mUserTable == null) {
            mUserTable = new UserTable(getContext());
        }
        return mUserTable;
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        // Only media and GenieApi have types here, so user_data reaches the default branch and
        // throws like an unknown URI.
        switch (sMatcher.match(uri)) {
            case TYPE_MEDIA_TABLE:
                result = "vnd.android.cursor.dir/media";
                break;
            case TYPE_OPR_TABLE:
                result = "vnd.android.cursor.item/GenieApi";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI = " + uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            switch (sMatcher.match(uri)) {
                case TYPE_MEDIA_TABLE:
                    getMediaTable().insert(values);
                    // Only media inserts notify observers of the insert URI; GenieApi inserts do
                    // not.
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                case TYPE_OPR_TABLE:
                    getOprTable().insert(values);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null for every URI. Insert failures are printed only.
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

    private GenieTable getOprTable() {
        return mOprTable;
    }

    private MediaTable getMediaTable() {
        // Looks up the service registered as media and casts it. A different type under that key
        // throws ClassCastException, which insert catches.
        return (MediaTable) DbManager.getInstance(getContext()).getSqlService("media");
    }

    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(AUTHORITY, "media", TYPE_MEDIA_TABLE);
        sMatcher.addURI(AUTHORITY, "user_data", TYPE_USER_TABLE);
        sMatcher.addURI(AUTHORITY, "GenieApi", TYPE_OPR_TABLE);
    }

    public static void notifyTtsStatusChanged(Context context, int id, int status) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("content://")
                .append(AUTHORITY)
                .append("/")
                .append("GenieApi")
                .append("/")
                .append(id)
                .append("?")
                .append(STATUS)
                .append("=")
                .append(status);

        try {
            Uri notifyUri = Uri.parse(uriBuilder.toString());
            context.getContentResolver().notifyChange(notifyUri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
