/*
 * Wraps a SQLite file named waf.db, at schema version 2, with helpers that insert, update, delete,
 * count and query rows by table name. The CREATE statements live in a static array shared by every
 * instance; recreate fills it from DatabaseSchema and opens a new instance so that
 * SQLiteOpenHelper runs onCreate or onUpgrade. Callers must call open() before any data method,
 * since those methods use the database field that only open() sets.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import schema.DatabaseSchema;

import java.util.Map;

public class WafDatabase {
    String table;
    /**
     * Static, so the last array passed to the two-argument constructor is what any helper's
     * onCreate executes.
     */
    static String[] statements;
    private Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * Read by DatabaseHelper's constructor; raising it makes open() run onUpgrade on existing
     * files.
     */
    int version = 2;

    public WafDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    public WafDatabase(Context context, String[] statements) {
        this.context = context;
        WafDatabase.statements = statements;
        helper = new DatabaseHelper(context);
    }

    //  delete matching rows
    public boolean deleteRows(String Table, String where, String[] status) {
        boolean isSuccessful = false;
        this.table = Table;
        // The delete count decides the result, so a where clause that matches nothing returns
        // false.
        int Status = database.delete(table, where, status);

        if (Status > 0) {
            isSuccessful = true;
        }
        return isSuccessful;
    }

    //  delete all rows
    public boolean deleteAll(String Table) {
        boolean isSuccessful = false;
        this.table = Table;
        // A null where clause removes every row; an already empty table gives false.
        int Status = database.delete(table, null, null);

        if (Status > 0) {
            isSuccessful = true;
        }
        return isSuccessful;
    }

//    Insert into a database table
    public long insert(String tablename, ContentValues values) {
        this.table = tablename;

        // Stores every value in its string form, so an Integer 5 becomes "5" and every column
        // receives text.
        ContentValues textValues = new ContentValues();
        for (Map.Entry<String, Object> keyValPair : values.valueSet()) {
            String text = values.getAsString(keyValPair.getKey());
            textValues.put(keyValPair.getKey(), text);
        }
        // insert the new values
        return database.insert(table, null, textValues);
    }

    //  get max row id
    public int maxId(String Table) {
        int nextId = 0;

        //  get actual max id
        Cursor cursor = database.rawQuery("select max(id) from " + Table, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // On an empty table max(id) is NULL, parseInt throws, and the catch returns 0.
                nextId = Integer.parseInt(cursor.getString(0));

            } catch (Exception e) {
                nextId = 0;
            }
        }
        cursor.close();
        cursor.deactivate();
        return nextId;
    }

    //  update database row
    public boolean update(String Table, ContentValues values, String whereClause,
                          String[] whereArgs) {
        boolean isSuccessful = false;
        this.table = Table;
        int Status = database.update(table, values, whereClause, whereArgs);

        if (Status > 0)
            isSuccessful = true;

        return isSuccessful;
    }

    //  count table rows
    public int countRows(String Table, String[] status) {
        // status must hold exactly one value, which is bound to the single placeholder for the
        // STATUS column.
        String SQL = "select count(*) from " + Table + " where STATUS=?";
        Cursor mCount = database.rawQuery(SQL, status);

        int rows = 0;
        if (mCount != null) {
            try {
                mCount.moveToFirst();
                rows = Integer.parseInt(mCount.getString(0));
            } catch (Exception e) {
                rows = 0;
            }
        }
        mCount.close();
        mCount.deactivate();
        return rows;
    }

    //  run select
    public Cursor query(String Table, String[] columns, String orderBy) {
        this.table = Table;
        Cursor cursor = null;

        try {
            // Returns every row because selection is null; on any exception the caller gets null,
            // and the caller must close any cursor it receives.
            cursor = database.query(table, columns, null, null, null, null, orderBy);

        } catch (Exception ignored) {
            cursor = null;
        }
        return cursor;
    }

    //  run select on the rows matching selection, whose ? placeholders take selectionArgs
    public Cursor query(String Table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        this.table = Table;
        Cursor cursor = null;

        try {
            cursor = database.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception ignored) {
            cursor = null;
        }
        return cursor;
    }

    /**
     * This local array hides the static field; passing it to the new instance is what stores it
     * there.
     */
    public void recreate() {
        String[] statements = null;
        try {
            //  create tables
            DatabaseSchema schema = new DatabaseSchema();
            statements = new String[] {
                    schema.recentStatementsTableSql(), schema.propertiesTableSql(), schema.servicesTableSql(),
                    schema.consumptionGraphBandTableSql(), schema.menuTableSql(), schema.messagesTableSql(),
                    schema.myLocationsTableSql(), schema.accessibleAccountsTableSql(), schema.versionTwoTableSql()
            };
            WafDatabase database = new WafDatabase(context, statements);
            // Opening runs onCreate only when waf.db does not exist yet, and onUpgrade when its
            // stored version is older; otherwise no statement runs.
            database.open();
            database.close();
        } catch (Exception ignored) {
        }
    }

    public WafDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database returned by open().
        helper.close();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "waf.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // An exception stops the loop, so statements after a failing one are not run, and the
            // error is dropped.
            try {
                //  create table
                for (String statement : statements)
                    database.execSQL(statement);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            try {
                // Only a version 1 file gets the version-two table; other version pairs change
                // nothing.
                if (oldVersion ==1 && newVersion == 2) {
                    database.execSQL(new DatabaseSchema().versionTwoTableSql());
                }
            } catch (Exception ignored) {

            }
        }
    }
}
