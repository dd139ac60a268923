/*
 * Base class for the service of a single table. It holds the helper it shares with the other
 * tables of that database, plus its own table name set by AbstractManager.init. The helper's open
 * callbacks reach it through onCreate, onUpgrade and onDowngrade. After clear, both database
 * getters return null instead of opening the helper, so subclasses must check for null.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractSqlService {

    protected AbstractManager mDb;
    /**
     * Set by clear and never reset here, so a cleared service stays cut off from the database.
     */
    private boolean mIsClosed;
    private String mTableName;

    public AbstractSqlService(Context context, AbstractManager db) {
        super();

        mDb = db;
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mIsClosed ? null : mDb.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mIsClosed ? null : mDb.getReadableDatabase();
    }

    /**
     * Closes the shared helper itself, which affects every other table service built on it.
     */
    protected void close() {
        mDb.close();
    }

    public void clear() {
        mIsClosed = true;
    }

    /**
     * The statement from getSqlCommand must be non-empty; otherwise the exception propagates out
     * of the helper's open.
     */
    protected void onCreate(String tableName, SQLiteDatabase db) {
        StringBuilder sql = getSqlCommand(tableName);
        if (sql == null || sql.length() <= 0) {
            throw new IllegalArgumentException("no database table command to execute");
        }

        db.execSQL(sql.toString());
        db.setLockingEnabled(true);
    }

    protected void onDowngrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and builds it again from getSqlCommand, so every existing row is lost on
        // downgrade.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreate(tableName, db);
    }

    protected abstract StringBuilder getSqlCommand(String tableName);

    protected abstract void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion);

    public void setTableName(String tableName){
        this.mTableName = tableName;
    }

    public String getTableName(){
        return this.mTableName;
    }
}
