/*
 * Stand-in for the LitePal ORM (not served by the package registry): the two calls this app makes,
 * doing the real work on Android's SQLite, in the database file litepal.db.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * @param sql the query, then the values of its ? placeholders
     * @return the rows, or null when the query fails (a table not yet made by a save, say)
     */
    public static Cursor findBySQL(String... sql) {
        try {
            return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
        } catch (SQLiteException e) {
            return null;
        }
    }
}
