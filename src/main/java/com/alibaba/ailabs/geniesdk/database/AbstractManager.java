/*
 * Keeps one SQLiteOpenHelper per database name for the whole process. add records which class to
 * build for a name. getDbManager builds that class lazily by reflection through a public (Context,
 * String) constructor, and init then builds every table service that getTableClass lists through a
 * (Context, AbstractManager) constructor. The helper forwards its create, upgrade and downgrade
 * callbacks to those services, each with its table name. remove and destroy drop helpers from the
 * cache, mark their services cleared and close them, but registrations stay, so a later lookup
 * builds a fresh helper.
 */
package com.alibaba.ailabs.geniesdk.database;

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
     * Built helpers keyed by database name; written only under the class lock, while the fast path
     * of getDbManager reads it without the lock.
     */
    private static final Map<String, AbstractManager> mDatabases = new HashMap<>();
    /**
     * Database name to fully qualified helper class; add keeps the first class given for a name
     * and ignores later ones.
     */
    private static final Map<String, String> mDbClass = new HashMap<>();
    /**
     * Table name to its service, filled by init and emptied by clear.
     */
    private final Map<String, AbstractSqlService> mTables = new HashMap<>();

    public AbstractManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the cached helper when one exists; otherwise it builds, initialises and caches the
     * registered class under the class lock. Returns null when no class is registered or a
     * reflection step fails, and nothing is cached then, so the next call tries again. T is an
     * unchecked cast, so a wrong target type fails with ClassCastException at the caller.
     */
    public static <T> T getDbManager(Context context, String dbName) {
        AbstractManager db = mDatabases.get(dbName);
        if (db != null) {
            return (T) db;
        }

        synchronized (AbstractManager.class) {
            // Second lookup under the lock, because another thread may have built and cached the
            // helper after the unlocked read.
            db = mDatabases.get(dbName);
            if (db == null) {
                String className = mDbClass.get(dbName);
                if (className == null) {
                    return null;
                }
                try {
                    Class<?> c = Class.forName(className);
                    Constructor<?> constructor = c.getConstructor(Context.class, String.class);
                    // A constructor that throws arrives here wrapped in InvocationTargetException,
                    // which is printed and yields null.
                    Object tmp = constructor.newInstance(context, dbName);
                    if (tmp != null && tmp instanceof AbstractManager) {
                        db = (AbstractManager) tmp;
                        // init runs before caching, so other callers never get a helper without
                        // its table services; the IllegalArgumentException it throws for an empty
                        // table map is not caught here and leaves getDbManager.
                        db.init(context);
                        mDatabases.put(dbName, db);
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

            return (T) db;
        }
    }

    /**
     * Builds one service per getTableClass entry, gives it its table name and stores it. A table
     * whose class cannot be loaded or built is printed and skipped, so the map can hold fewer
     * services than there are entries.
     */
    private void init(Context context) {
        Map<String, String> table = getTableClass();
        if (table == null || table.isEmpty()) {
            throw new IllegalArgumentException("no database table");
        }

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
    }

    /**
     * Takes the helper out of the cache under the lock, then clears and closes it outside the
     * lock; the name stays registered.
     */
    public static final void remove(String dbName) {
        AbstractManager db = null;
        synchronized (AbstractManager.class) {
            db = mDatabases.remove(dbName);
        }

        if (db != null) {
            db.clear(true);
        }
    }

    /**
     * A null class or an empty name is ignored, and a name that is already registered keeps its
     * first class.
     */
    public static final void add(String dbName, String className) {
        if (className == null) {
            return;
        }

        synchronized (AbstractManager.class) {
            if (!TextUtils.isEmpty(dbName) && !mDbClass.containsKey(dbName)) {
                mDbClass.put(dbName, className);
            }
        }
    }

    /**
     * Resolves the helper first, building it if needed, then the table; returns null if either is
     * missing.
     */
    public static final <T> T getSqlService(Context context, String dbName, String tableName) {
        AbstractManager db = getDbManager(context, dbName);
        if (db != null) {
            return db.getSqlService(tableName);
        }

        return null;
    }

    /**
     * Clears and closes every cached helper while holding the class lock, then empties the cache;
     * registrations in mDbClass remain.
     */
    public static final void destroy() {
        synchronized (AbstractManager.class) {
            AbstractManager[] values = mDatabases.values().toArray(new AbstractManager[0]);
            if (values != null) {
                for (AbstractManager db : values) {
                    if (db != null) {
                        db.clear(true);
                    }
                }
            }

            mDatabases.clear();
        }
    }

    /**
     * Marks each service cleared, so its database getters return null, empties the table map and,
     * when isClosed is true, closes the helper, all under the instance lock.
     */
    private void clear(boolean isClosed) {
        synchronized (this) {
            AbstractSqlService[] values = mTables.values().toArray(new AbstractSqlService[0]);
            if (values != null) {
                for (AbstractSqlService sqlServer : values) {
                    sqlServer.clear();
                }
            }

            mTables.clear();

            if (isClosed) {
                super.close();
            }
        }
    }

    /**
     * Unchecked cast; returns null for an unknown table and for every table once clear has run.
     */
    public <T> T getSqlService(String tableName) {
        return (T) mTables.get(tableName);
    }

    /**
     * Subclasses return table name to service class name; a null or empty map makes init throw.
     */
    protected abstract Map<String, String> getTableClass();

    @Override
    public void onCreate(SQLiteDatabase db) {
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
