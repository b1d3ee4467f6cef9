// Stand-in for afinal's FinalDb (outside code that no registry serves): a small ORM on Android's
// SQLite. Entities are plain classes described by TableInfo; fields of type String, int and long map
// to columns.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private static final String TAG = "FinalDb";
    private final SQLiteOpenHelper helper;
    private final boolean debug;

    private FinalDb(final DaoConfig config) {
        debug = config.debug;
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without an update listener, an upgrade leaves the existing tables as they are in
                // this stub, unlike afinal, which then drops every table.
                if (config.dbUpdateListener != null) {
                    config.dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * Each call builds a new FinalDb with its own open helper in this stub, unlike afinal, which
     * keeps one FinalDb per database name and returns that same instance on later calls.
     */
    public static FinalDb create(DaoConfig config) {
        return new FinalDb(config);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /** Creates the entity's table unless it exists. */
    public void checkTableExist(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (table.isCheckDatabese()) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
        for (Field f : table.getColumns()) {
            boolean text = f.getType() == String.class;
            sql.append(f.getName()).append(text ? " TEXT" : " INTEGER");
            sql.append(f == table.getId() ? " PRIMARY KEY, " : ", ");
        }
        sql.setLength(sql.length() - 2);
        sql.append(")");
        debugSql(sql.toString());
        db().execSQL(sql.toString());
        table.setCheckDatabese(true);
    }

    /** Inserts the entity, or replaces the row with its key; false when the write fails. */
    public boolean addOrUpdate(Object entity) {
        checkTableExist(entity.getClass());
        TableInfo table = TableInfo.get(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : table.getColumns()) {
                Object v = f.get(entity);
                values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        debugSql("REPLACE INTO " + table.getTableName() + " " + values);
        return db().insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** All rows, ordered by the given SQL clause (which may carry a LIMIT). */
    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        checkTableExist(clazz);
        return query(clazz, "SELECT * FROM " + TableInfo.get(clazz).getTableName() + " ORDER BY " + orderBy);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        checkTableExist(clazz);
        TableInfo table = TableInfo.get(clazz);
        List<T> list = query(clazz, "SELECT * FROM " + table.getTableName() + " WHERE "
                + table.getId().getName() + " = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTableExist(clazz);
        TableInfo table = TableInfo.get(clazz);
        debugSql("DELETE FROM " + table.getTableName() + " WHERE " + table.getId().getName() + " = " + id);
        db().delete(table.getTableName(), table.getId().getName() + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(Class<?> clazz) {
        checkTableExist(clazz);
        debugSql("DELETE FROM " + TableInfo.get(clazz).getTableName());
        db().delete(TableInfo.get(clazz).getTableName(), null, null);
    }

    private <T> List<T> query(Class<T> clazz, String sql, String... args) {
        debugSql(sql);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field f : TableInfo.get(clazz).getColumns()) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == String.class) {
                        f.set(entity, cursor.getString(i));
                    } else if (type == long.class || type == Long.class) {
                        f.set(entity, cursor.getLong(i));
                    } else if (type == int.class || type == Integer.class) {
                        f.set(entity, cursor.getInt(i));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private Context context;
        private String dbName = "afinal.db";
        private int dbVersion = 1;
        private boolean debug;
        private DbUpdateListener dbUpdateListener;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
            this.dbUpdateListener = dbUpdateListener;
        }
    }
}
