// Stand-in for greenDAO MigrationHelper (com.github.yuweiguocn.library.greendao.MigrationHelper): keeps table rows across a schema upgrade.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    /**
     * Copies each DAO table to a temporary table, lets the listener drop and recreate all tables,
     * copies the rows back (the columns the old and new tables share), then drops the temporary
     * tables.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            // Columns of the new table: shared ones are copied, new NOT NULL ones without a
            // default (greenDAO primitives) get 0 so the rows still fit.
            List<String> oldColumns = columns(db, temp, false);
            List<String> required = columns(db, table, true);
            StringBuilder names = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (String column : columns(db, table, false)) {
                String value;
                if (oldColumns.contains(column)) {
                    value = quote(column);
                } else if (required.contains(column)) {
                    value = "0";
                } else {
                    continue;
                }
                if (names.length() > 0) {
                    names.append(',');
                    values.append(',');
                }
                names.append(quote(column));
                values.append(value);
            }
            if (names.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + names + ") SELECT " + values + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Column names of the table; with requiredOnly, only NOT NULL columns that have no default and
     * are not the primary key.
     */
    private static List<String> columns(Database db, String table, boolean requiredOnly) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int name = cursor.getColumnIndex("name");
            int notNull = cursor.getColumnIndex("notnull");
            int defaultValue = cursor.getColumnIndex("dflt_value");
            int pk = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                if (!requiredOnly || (cursor.getInt(notNull) == 1 && cursor.isNull(defaultValue) && cursor.getInt(pk) == 0)) {
                    names.add(cursor.getString(name));
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
