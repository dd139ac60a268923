/*
 * Stores string key/value pairs in a table named "global" whose key column is unique. set sends a
 * null value to remove and any other value to add. add looks up the row id with getId, then
 * updates that row or inserts a new one, and get reads the value back. Each query holds the
 * manager lock and opens and closes the database itself; getInstance fetches the table through
 * DbMgr.getTable.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class AttrTable extends AbstractSqlService {
    private static final String TABLE_NAME = "global";
    private static final String KEY = "k";
    private static final String VALUE = "v";

    public static String getName() {
        return TABLE_NAME;
    }

    public AttrTable(Context context, AbstractManager db) {
        super(context, db);
    }

    public static AttrTable getInstance(Context context) {
        return (AttrTable) DbMgr.getTable(context, TABLE_NAME);
    }

    @Override
    protected StringBuilder getSqlCommand(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(KEY + " TEXT UNIQUE,");
        sb.append(VALUE + " TEXT");
        sb.append(")");
        return sb;
    }

    @Override
    protected void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false for a null or empty key and when the insert fails. A null value deletes the
     * key and reports true whether or not a row existed. set("a", "1") on a new key inserts a row,
     * and a second set("a", "2") finds its id and updates that row.
     */
    public boolean set(String key, String value) {
        boolean ret = false;
        if (TextUtils.isEmpty(key)) {
            return ret;
        }
        ret = true;
        if (value == null) {
            remove(key);
        } else {
            if (add(key, value) < 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns null when the key is absent, the table is closed or an error occurs; because the key
     * column is unique, at most one row can match.
     */
    public String get(String key) {
        final String where = KEY + "=?";
        final String[] whereArgs = {key};
        String value = null;
        synchronized (mDb) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                if (db != null) {
                    cursor = db.query(false, getTableName(), null,
                            where, whereArgs, null, null, null, null);
                    if (cursor != null && cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        int valueIndex = cursor.getColumnIndex(VALUE);
                        value = cursor.getString(valueIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return value;
    }

    /**
     * Returns the row id for key, or -1 when the key is absent or cannot be read; add relies on -1
     * to choose insert.
     */
    private long getId(String key) {
        final String where = KEY + "=?";
        final String[] whereArgs = {key};
        final String[] column = {BaseColumns._ID};
        long id = -1;
        synchronized (mDb) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                if (db != null) {
                    cursor = db.query(false, getTableName(), column,
                            where, whereArgs, null, null, null, null);
                    if (cursor != null && cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        int valueIndex = cursor.getColumnIndex(BaseColumns._ID);
                        id = cursor.getLong(valueIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return id;
    }

    private void remove(String key) {
        final String where = KEY + "=?";
        final String[] whereArgs = {key};
        super.delete(where, whereArgs);
    }

    private void update(String key, String value) {
        final String where = KEY + "=?";
        final String[] whereArgs = {key};
        ContentValues values = new ContentValues();
        values.put(VALUE, value);
        // This call resolves to the inherited three-argument update, not to this two-argument
        // overload.
        update(values, where, whereArgs);
    }

    /**
     * Returns the existing row id after an update, without checking the update's result, or the id
     * from insert, which is -1 on failure.
     */
    private long add(String key, String value) {
        long ret = getId(key);
        if (ret >= 0) {
            update(key, value);
        } else {
            ContentValues values = new ContentValues();
            values.put(KEY, key);
            values.put(VALUE, value);
            ret = super.insert(values);
        }
        return ret;
    }
}
