/*
 * Registers the "agis" database at version 1 with AbstractManager and maps the AttrTable name to
 * its class, so getTable can fetch a table service by name from the shared manager.
 */
package com.alibaba.ailabs.comm.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbMgr extends AbstractManager {
    protected Map<String, String> getTableClass() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put(AttrTable.getName(), AttrTable.class.getCanonicalName());
        return stringMap;
    }

    public static final int VERSION = 1;
    public static final String NAME = "agis";

    static {
        // Because getInstance belongs to this class, calling it loads the class and runs this
        // registration first.
        AbstractManager.add(NAME, DbMgr.class.getCanonicalName());
    }

    public DbMgr(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static DbMgr getInstance(Context context) {
        return (DbMgr) AbstractManager.getDbManager(context, NAME);
    }


    public static <T> T getTable(Context context, String name) {
        DbMgr dbMgr = getInstance(context);
        // Unchecked cast: a mismatched T fails with ClassCastException only where the caller
        // assigns the result.
        return (T) dbMgr.getSqlService(name);
    }
}
