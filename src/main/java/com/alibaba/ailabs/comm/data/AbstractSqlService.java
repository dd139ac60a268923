/*
 * Base for one table of an AbstractManager database. Subclasses supply the create statement and
 * the upgrade step. delete, insert and update open the shared helper's writable database, run the
 * statement and close the database again. Each of them locks on the owning manager, so operations
 * on tables in the same database run one at a time. After clear, the database getters return null
 * and operations give their default results.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractSqlService {
    private String mTableName;
    protected AbstractManager mDb;
    /**
     * Set by clear and never reset.
     */
    private boolean mIsClosed;

    public AbstractSqlService(Context context, AbstractManager db) {
        mDb = db;
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mIsClosed ? null : mDb.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mIsClosed ? null : mDb.getReadableDatabase();
    }

    protected void close() {
        mDb.close();
    }

    public void clear() {
        mIsClosed = true;
    }

    protected abstract StringBuilder getSqlCommand(String tableName);

    protected void onCreate(String tableName, SQLiteDatabase db) {
        // Throws when the subclass supplies no statement, which aborts database creation.
        StringBuilder sql = getSqlCommand(tableName);
        if (sql == null || sql.length() <= 0) {
            throw new IllegalArgumentException("no database table command to execute");
        }
        db.execSQL(sql.toString());
        db.setLockingEnabled(true);
    }

    protected abstract void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * A downgrade drops the table along with its data and rebuilds it empty from the create
     * statement.
     */
    protected void onDowngrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(tableName, db);
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * Returns the number of rows deleted, or 0 when closed or on any exception.
     */
    protected int delete(String whereClause, String[] whereArgs) {
        synchronized (mDb) {
            SQLiteDatabase db = null;
            int ret = 0;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    ret = db.delete(getTableName(), whereClause, whereArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return ret;
        }
    }

    /**
     * Returns the new row id, or -1 when closed, when the insert fails or on an exception.
     */
    protected long insert(ContentValues values) {
        synchronized (mDb) {
            SQLiteDatabase db = null;
            long id = -1;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    id = db.insert(getTableName(), null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return id;
        }
    }

    /**
     * Returns the number of rows changed as a long, or -1 when closed or on an exception.
     */
    protected long update(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (mDb) {
            SQLiteDatabase db = null;
            long id = -1;
            try {
                db = getWritableDatabase();
                if (db != null) {
                    id = db.update(getTableName(), values, whereClause, whereArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return id;
        }
    }
}
