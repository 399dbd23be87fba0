/*
 * Stores saved chat contacts in one SQLite table of id, name and number at schema version 1. Each
 * method opens the database, does one insert, query or delete, then closes the helper, so no
 * connection stays open between calls and callers can make a new helper each time.
 */
package com.zenteto.forfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenteto.forfree.module.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved chat contacts, in one table.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_CONTACTS = "contacts";

    public DataBaseHelper(Context context) {
        super(context, "forfree.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, and since getAllContacts sorts by id, rows list in
        // the order they were added.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        // A null number breaks the NOT NULL rule, and insert then adds no row.
        getWritableDatabase().insert(TABLE_CONTACTS, null, values);
        close();
    }

    public List<Object> getAllContacts() {
        List<Object> contacts = new ArrayList<Object>();
        // Columns come back as id, name, number, matching the indexes 0, 1 and 2 read below.
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{"id", "name", "number"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            contacts.add(new Contact(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        close();
        return contacts;
    }

    public void removeContactById(int id) {
        // The id is bound as a string argument; an id that is not stored removes no rows.
        getWritableDatabase().delete(TABLE_CONTACTS, "id = ?", new String[]{String.valueOf(id)});
        close();
    }
}
