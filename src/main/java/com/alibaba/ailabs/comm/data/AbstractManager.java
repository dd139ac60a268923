/*
 * Keeps a process-wide registry of SQLite helpers keyed by database name, each built by reflection
 * from a class name registered with add. getDbManager creates a helper on first use through its
 * (Context, String) constructor. init then builds one AbstractSqlService per entry of the
 * subclass's getTableClass map through a (Context, AbstractManager) constructor. The helper's
 * create, upgrade and downgrade callbacks are passed on to every table service, while remove and
 * destroy mark the services closed and close the helper.
 */
package com.alibaba.ailabs.comm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractManager extends SQLiteOpenHelper {
    /**
     * Live helpers by database name; written only while holding the class lock.
     */
    private static final Map<String, AbstractManager> mDatabases = new HashMap<String, AbstractManager>();
    /**
     * Database name to helper class name; the first add for a name fixes it.
     */
    private static final Map<String, String> mDbClass = new HashMap<String, String>();
    /**
     * Table services by table name, filled by init and emptied by clear.
     */
    private final Map<String, AbstractSqlService> mTables = new HashMap<String, AbstractSqlService>();

    public AbstractManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the cached helper, cast unchecked to the caller's type. It returns null when no
     * class is registered or when reflection fails, and a failed creation is not cached, so the
     * next call tries again. An IllegalArgumentException from init is not caught here.
     */
    public static <T> T getDbManager(Context context, String dbName) {
        AbstractManager db = mDatabases.get(dbName);
        if (db != null) {
            return (T) db;
        }
        synchronized (AbstractManager.class) {
            db = mDatabases.get(dbName);
            if (db == null) {
                String className = mDbClass.get(dbName);
                if (className == null) {
                    return null;
                }
                try {
                    Class<?> c = Class.forName(className);
                    Constructor<?> constructor = c.getConstructor(Context.class, String.class);
                    Object tmp = constructor.newInstance(context, dbName);
                    if (tmp == null || !(tmp instanceof AbstractManager)) return null;
                    db = (AbstractManager) tmp;
                    // init runs before the helper is cached, so its table services exist before
                    // any caller can open the database and trigger onCreate.
                    db.init(context);
                    mDatabases.put(dbName, db);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return (T) db;
        }
    }

    /**
     * A subclass must name at least one table, otherwise creation fails with
     * IllegalArgumentException. A table whose class is missing, lacks the constructor or is not an
     * AbstractSqlService is skipped, and the other tables are still built.
     */
    private void init(Context context) {
        Map<String, String> table = getTableClass();
        if (table != null && !table.isEmpty()) {
            for (Map.Entry<String, String> entry : table.entrySet()) {
                String tableName = entry.getKey();
                String tableClass = entry.getValue();
                try {
                    Class<?> c = Class.forName(tableClass);
                    Constructor<?> constructor = c.getConstructor(Context.class, AbstractManager.class);
                    Object tmp = constructor.newInstance(context, this);
                    if (tmp != null && tmp instanceof AbstractSqlService) {
                        AbstractSqlService tableService = (AbstractSqlService) tmp;
                        tableService.setTableName(tableName);
                        mTables.put(tableName, tableService);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new IllegalArgumentException("no database table");
        }
    }

    protected abstract Map<String, String> getTableClass();

    /**
     * Takes the helper out of the cache under the lock and closes it afterwards; a later
     * getDbManager builds a fresh one.
     */
    public static final void remove(String dbName) {
        AbstractManager db;
        synchronized (AbstractManager.class) {
            db = mDatabases.remove(dbName);
        }
        if (db != null) {
            db.clear(true);
        }
    }

    /**
     * Ignores a null class, an empty name and a name already registered, so the first registration
     * wins.
     */
    public static final void add(String dbName, String dbClass) {
        if (dbClass != null) {
            synchronized (AbstractManager.class) {
                if (!TextUtils.isEmpty(dbName) && !mDbClass.containsKey(dbName)) {
                    mDbClass.put(dbName, dbClass);
                }
            }
        }
    }

    public static final <T> T getSqlService(Context context, String dbName, String tableName) {
        AbstractManager db = getDbManager(context, dbName);
        if (db != null) {
            return (T) db.getSqlService(tableName);
        }
        return null;
    }

    /**
     * Closes every cached helper and empties the cache. The class names stay registered, so
     * helpers can be created again.
     */
    public static final void destroy() {
        synchronized (AbstractManager.class) {
            Object[] values = mDatabases.values().toArray();
            if (values != null) {
                AbstractManager db;
                for (Object value : values) {
                    db = (AbstractManager) value;
                    if (db != null) {
                        db.clear(true);
                    }
                }
            }
            mDatabases.clear();
        }
    }

    /**
     * Marks each table service closed so that its reads and writes return defaults, forgets the
     * services, and closes the helper when close is true.
     */
    private void clear(boolean close) {
        synchronized (this) {
            Object[] values = mTables.values().toArray();
            if (values != null) {
                for (Object value : values) {
                    AbstractSqlService sqlServer = (AbstractSqlService) value;
                    sqlServer.clear();
                }
            }
            mTables.clear();
            if (close) {
                super.close();
            }
        }
    }

    /**
     * Returns null for a table name that init did not build.
     */
    public <T> T getSqlService(String tableName) {
        return (T) mTables.get(tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls these when the database is opened; each table service creates,
        // upgrades or downgrades its own schema under its registered name.
        for (Map.Entry<String, AbstractSqlService> entry : mTables.entrySet()) {
            AbstractSqlService sqlService = entry.getValue();
            sqlService.onCreate(entry.getKey(), db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Map.Entry<String, AbstractSqlService> entry : mTables.entrySet()) {
            AbstractSqlService sqlService = entry.getValue();
            sqlService.onUpgrade(entry.getKey(), db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Map.Entry<String, AbstractSqlService> entry : mTables.entrySet()) {
            AbstractSqlService sqlService = entry.getValue();
            sqlService.onDowngrade(entry.getKey(), db, oldVersion, newVersion);
        }
    }
}
