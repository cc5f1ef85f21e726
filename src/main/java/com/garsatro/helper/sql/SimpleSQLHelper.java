/*
 * Stores objects of a SimpleTable subclass in a table named after the class's simple name, with
 * one TEXT column for each public non-static String field. The constructor collects these fields
 * once, and that list drives table creation, ContentValues, query filters and reading rows back.
 * The first collected field is the key that update matches on. A version change drops the table
 * and creates it again, so stored rows are lost.
 */
package com.garsatro.helper.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table of SimpleTable rows. Values always go in as SQL parameters.
 */
public class SimpleSQLHelper<T extends SimpleTable> extends SQLiteOpenHelper {

    private final Class<T> mRowClass;
    private final String mTable;
    private final List<Field> mColumns = new ArrayList<Field>();

    public SimpleSQLHelper(Context context, String dbName, int version, Class<T> rowClass) {
        super(context, dbName, null, version);
        mRowClass = rowClass;
        mTable = rowClass.getSimpleName();
        // The walk stops at SimpleTable, so SimpleTable's own fields never become columns;
        // rowClass has to extend it.
        for (Class<?> c = rowClass; c != SimpleTable.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getType() == String.class && Modifier.isPublic(m) && !Modifier.isStatic(m)) {
                    mColumns.add(f);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(mTable).append(" (");
        for (int i = 0; i < mColumns.size(); i++) {
            // For fields id and name in a class Note this builds "CREATE TABLE Note (id TEXT, name
            // TEXT)".
            sql.append(i > 0 ? ", " : "").append(mColumns.get(i).getName()).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + mTable);
        onCreate(db);
    }

    /**
     * Rows whose columns equal every non-null field of example, newest first. Empty when none
     * match.
     */
    public List<T> find(T example) throws Exception {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (Field f : mColumns) {
            String value = (String) f.get(example);
            if (value != null) {
                where.append(where.length() > 0 ? " AND " : "").append(f.getName()).append(" = ?");
                args.add(value);
            }
        }
        List<T> rows = new ArrayList<T>();
        Cursor c = getReadableDatabase().query(mTable, null, where.length() > 0 ? where.toString() : null,
                args.toArray(new String[0]), null, null, "rowid DESC");
        try {
            while (c.moveToNext()) {
                // Each row class needs a no-argument constructor.
                T row = mRowClass.getDeclaredConstructor().newInstance();
                for (Field f : mColumns) {
                    // Columns are looked up by name, so their order in the cursor does not matter.
                    f.set(row, c.getString(c.getColumnIndexOrThrow(f.getName())));
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    public void insert(T row) throws Exception {
        // insertOrThrow throws an SQLException on failure instead of returning -1.
        getWritableDatabase().insertOrThrow(mTable, null, values(row));
    }

    /** Rewrites the rows whose first column equals row's. */
    public void update(T row) throws Exception {
        Field key = mColumns.get(0);
        getWritableDatabase().update(mTable, values(row), key.getName() + " = ?", new String[] { (String) key.get(row) });
    }

    private ContentValues values(T row) throws Exception {
        ContentValues values = new ContentValues();
        for (Field f : mColumns) {
            // A null field is stored as SQL NULL.
            values.put(f.getName(), (String) f.get(row));
        }
        return values;
    }
}
