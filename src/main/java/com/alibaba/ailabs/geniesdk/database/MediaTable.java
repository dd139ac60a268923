/*
 * Keeps a per-package media status table and reports media status changes. getSqlCommand defines
 * the table schema: an autoincrement _id plus pkg, type, status and data columns. The
 * four-argument insert replaces a package's row by calling remove first and then inserting. The
 * ContentValues insert does not write to the table at all: it builds a
 * StatusModel.MediaStatusData, may publish a content URI change, and passes the model to the
 * StatusManager. Database access in remove and in the four-argument insert is serialized on the
 * inherited mDb lock.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;

public class MediaTable extends AbstractSqlService {

    public static final String TABLE_MEDIA_NAME = "media";

    /**
     * Read from incoming ContentValues only; the schema has no column for it, so the alias reaches
     * the status model but is never stored.
     */
    public static final String PACKAGE_ALIAS = "pkgAlias";
    public static final String PACKAGE = "pkg";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String DATA = "data";

    private Context mContext;

    @Override
    protected StringBuilder getSqlCommand(String tableName) {

        // The column names come from the constants, so renaming a constant changes the schema and
        // also the keys that both insert methods use.
        StringBuilder mediaTableSql = new StringBuilder();
        mediaTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(PACKAGE + " TEXT,")
                .append(TYPE + " INTEGER,")
                .append(STATUS + " INTEGER,")
                .append(DATA + " TEXT" + ")");
        return mediaTableSql;
    }

    @Override
    protected void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public MediaTable(Context context, AbstractManager manager) {
        super(context, manager);
        mContext = context;
    }

    /**
     * Deletes every row whose pkg equals the argument. Returns true only when at least one row was
     * deleted; it returns false when nothing matched, the database is null, or the delete throws,
     * because result then stays -1 or 0.
     */
    public boolean remove(String pkg) {
        int result = -1;
        boolean res = false;
        synchronized (mDb) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    result = db.delete(getTableName(), PACKAGE + "=?",
                            new String[]{pkg});
                }
            } catch (Exception e) {
                // ignore
                e.printStackTrace();
            }
            if (result > 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * TYPE and STATUS must be present in the values, because getAsInteger returns an Integer that
     * is unboxed into int here.
     */
    public int insert(ContentValues contentValues) {

        String mPkg = contentValues.getAsString(PACKAGE);
        String mPkgAlias = contentValues.getAsString(PACKAGE_ALIAS);
        String mData = contentValues.getAsString(DATA);
        int mType = contentValues.getAsInteger(TYPE);
        int mStatus = contentValues.getAsInteger(STATUS);

        StatusModel.MediaStatusData mediaModel = new StatusModel.MediaStatusData();
        mediaModel.pkg = mPkg;
        mediaModel.pkgAlias = mPkgAlias;
        mediaModel.status = mStatus;
        mediaModel.type = mType;
        // Type 0 maps to the audio player source and type 1 to the video player source; any other
        // type leaves source unset.
        if (mediaModel.type == 0)
            mediaModel.source = "inside_audio_player";
        else if (mediaModel.type == 1)
            mediaModel.source = "inside_video_player";

        mediaModel.paserJson(mData);
        Log.d("MediaTable", "media = " + mediaModel.toString());
        // The content URI notification is sent before the StatusManager dispatch.
        notifyMediaStatusChanged(mType, mStatus, mPkg, mData);

        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MEDIA_STATUS, mediaModel, true);

        // Returns 0 on every path that gets this far, whatever the notifications did.
        return 0;
    }

    public int insert(String pkg, int type, int status, String info) {

        // The old row is removed before the mDb lock is taken for the insert, so the package is
        // left with at most the one new row.
        remove(pkg);
        int result = -1;
        synchronized (mDb) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put(PACKAGE, pkg);
                    values.put(TYPE, type);
                    values.put(STATUS, status);
                    values.put(DATA, info);
                    // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure;
                    // the cast narrows it to int.
                    result = (int) db.insert(getTableName(), null, values);
                }
            } catch (Exception e) {
                // ignore
                e.printStackTrace();
            }
        }
        return result;
    }


    private void notifyMediaStatusChanged(int type, int status, String pkg, String info) {
        if (!"com.alibaba.ailabs.genie.webapps".equals(pkg)) {
            return;
        }
        // The info value is URL encoded, so an info string containing '&', '=' or '#' does not
        // change how the query is parsed.
        final StringBuilder url = new StringBuilder();
        url.append("content://").append("com.alibaba.ailabs.genie.assistant.provider")
                .append("/").append("GenieApi")
                .append("/mediaStatus").append("?").append(TYPE).append("=")
                .append(type).append("&").append(STATUS).append("=")
                .append(status).append("&").append(PACKAGE).append("=")
                .append(pkg).append("&").append("info").append("=")
                .append(Uri.encode(info));
        try {
            Uri uri = Uri.parse(url.toString());
            // A null observer means no observer is excluded from the change notification.
            mContext.getContentResolver().notifyChange(uri, null);
            Log.d("MediaTable", "notifyChange:" + uri.toString());
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
    }
}
