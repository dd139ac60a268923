/*
 * Concrete helper for the "status_info" database at version 1, with a single "media" table served
 * by MediaTable. The static block registers this class under its name when the class loads.
 * Calling getInstance triggers that loading, so the registration is in place before getDbManager
 * looks it up.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbManager extends AbstractManager {
    public static final String NAME = "status_info";
    public static final int VERSION = 1;

    static {
        add(NAME, "com.alibaba.ailabs.geniesdk.database.DbManager");
    }

    @Override
    protected Map<String, String> getTableClass() {
        Map<String, String> tableClass = new HashMap<>();
        tableClass.put("media", "com.alibaba.ailabs.geniesdk.database.MediaTable");

        return tableClass;
    }

    /**
     * This public (Context, String) constructor is what getDbManager finds and calls by
     * reflection.
     */
    public DbManager(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static DbManager getInstance(Context context) {
        return getDbManager(context, NAME);
    }
}
