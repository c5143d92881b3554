// Stand-in for LitePal's LitePal: a small ORM over Android's SQLite, one table per model class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

/**
 * Tables are named after the model class (lower case) and have an {@code id} row id column plus
 * one column per non-static field, named after the field in lower case. Conditions go to SQLite
 * as written, their values as bound parameters.
 */
public class LitePal {

    /**
     * Fixed name in this stub, unlike LitePal, which takes the database name, version and model
     * list from the assets file litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";

    private static SQLiteOpenHelper openHelper;
    private static Context openContext;
    private static final Set<String> createdTables = new HashSet<>();

    /** conditions[0] is the where clause, the rest are its bound values. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.where = conditions[0];
        query.whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** Sets values on every row matching conditions (where clause, then its values); returns the row count. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return database(modelClass).update(tableName(modelClass), values, where, args);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy) {
        List<Field> fields = columnFields(modelClass);
        String[] columns = new String[fields.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columnName(fields.get(i));
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = database(modelClass).query(tableName(modelClass), columns, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    readField(cursor, i, fields.get(i), model);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    static int count(Class<?> modelClass, String where, String[] args) {
        return (int) DatabaseUtils.queryNumEntries(database(modelClass), tableName(modelClass), where, args);
    }

    /** Inserts the model, or updates its row when its id is set; the new row id goes into the id field. */
    public static boolean save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        long id = 0;
        try {
            for (Field field : columnFields(modelClass)) {
                if ("id".equals(columnName(field))) {
                    idField = field;
                    id = ((Number) field.get(model)).longValue();
                } else {
                    putValue(values, columnName(field), field.get(model));
                }
            }
            if (id > 0) {
                return db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(tableName(modelClass), null, values);
            if (id == -1) {
                return false;
            }
            if (idField != null) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            // Throws here, unlike LitePal, whose save() catches a failure and answers false.
            throw new RuntimeException("Cannot save " + modelClass.getName(), e);
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase();
    }

    /** The model's non-static, non-synthetic fields, from its own class up to LitePalSupport. */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readField(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        }
    }

    /** The database of the current application, with the model's table created when missing. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (openHelper == null || openContext != context) {
            // The version is always 1 and onUpgrade does nothing, so a table that already exists
            // never gains columns for fields added later; LitePal alters its tables when the
            // version in litepal.xml is raised.
            openHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            openContext = context;
            createdTables.clear();
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String table = tableName(modelClass);
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(modelClass)) {
                if (!"id".equals(columnName(field))) {
                    sql.append(", ").append(columnName(field)).append(' ').append(columnType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
