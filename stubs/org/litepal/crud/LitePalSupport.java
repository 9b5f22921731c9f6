/*
 * Stand-in for LitePal's model base class: save() inserts the subclass's fields into the table
 * named after the class in lower case (columns: field names in lower case), making it when missing.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

public class LitePalSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        StringBuilder columns = new StringBuilder();
        try {
            for (Field field : getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                String column = field.getName().toLowerCase(Locale.ROOT);
                Object value = field.get(this);
                // Only String fields are stored here, as text, and numeric ones as integers;
                // LitePal itself also maps boolean, float, double and Date fields, which this stub
                // doesn't.
                boolean isText = field.getType() == String.class;
                columns.append(", ").append(column).append(isText ? " text" : " integer");
                if (value == null) {
                    values.putNull(column);
                } else if (isText) {
                    values.put(column, (String) value);
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        String table = getClass().getSimpleName().toLowerCase(Locale.ROOT);
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement" + columns + ")");
        return db.insert(table, null, values) != -1;
    }
}
