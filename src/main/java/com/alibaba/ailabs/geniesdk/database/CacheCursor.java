/*
 * Serves one in-memory row of strings through the Cursor interface instead of rows from SQLite.
 * getString reads a column by index from the list given to setData. Every numeric getter returns 0
 * and isNull returns false. getCount is fixed at 1 and the column names are empty.
 * GenieTable.query uses it only as a carrier for its extras Bundle.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.database.AbstractCursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * 一个假的cursor，替代从sqliteDB返回的结果，用来返回重量级的数据
 *
 */
public class CacheCursor extends AbstractCursor {
    private String[] columnNames = new String[0];
    /**
     * Never changed in this class, so getCount always reports one row.
     */
    private int allDataCnt = 1; // 用于函数getCount返回总共的记录数
    // 表示一行记录
    private ArrayList<String> oneLineData = null;

    @Override
    public int getCount() {
        return allDataCnt;
    }



    /**
     * Replaces the stored row with the elements of data; a null list makes addAll throw
     * NullPointerException.
     */
    public void setData(ArrayList<String> data) {
        if (oneLineData != null) {
            oneLineData.clear();
        } else {
            oneLineData = new ArrayList<>();
        }

        oneLineData.addAll(data);
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String getString(int column) {
        Log.d("CacheCursor", "column=" + column);
        String content = null;
        try {
            if (oneLineData != null) {
                content = oneLineData.get(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CacheCursor", "content=" + content);
        return content;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }
}
