/*
 * Keeps tracks in one SQLite table, music, with the columns id, url, name and favorite. addToData
 * writes only url and name, so favorite stays null, and the readers turn that into false. Both
 * read methods map rows to DataObject by column index. setFavorite and delFavorite set or clear
 * the flag for one id.
 */
package com.elretra.amrdiab.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataHelper extends SQLiteOpenHelper {

    private static final String dbname = "data_music.db";

    public DataHelper(Context context) {
        // The version is 1. Raising it runs onUpgrade, which drops the table, so every row and
        // favorite is lost.
        super(context, dbname, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The readers depend on this column order: 0 id, 1 url, 2 name, 3 favorite.
        db.execSQL("create table music (id integer primary key autoincrement , url text , name text,favorite integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists music");
        onCreate(db);
    }

    public boolean addToData(DataObject dataObject) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", dataObject.getUrl());
        contentValues.put("name", dataObject.getName());
        // insert returns -1 on failure, so true means a row was added with a new autoincrement id.
        return sqLiteDatabase.insert("music", null, contentValues) != -1;
    }

    public ArrayList<DataObject> getAllRecords() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        ArrayList<DataObject> dataObjects = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM music", null);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // url is read as an int to match DataObject. A null favorite reads as 0, which gives
            // false.
            dataObjects.add(new DataObject(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3) != 0));
            cursor.moveToNext();
        }
        cursor.close();
        return dataObjects;
    }

    public ArrayList<DataObject> getAllFavorites() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        ArrayList<DataObject> dataObjects = new ArrayList<>();
        // Rows with favorite 0 or null do not match, so only rows marked by setFavorite are
        // returned.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM music WHERE favorite like 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dataObjects.add(new DataObject(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3) != 0));
            cursor.moveToNext();
        }
        cursor.close();
        return dataObjects;
    }

    public void setFavorite(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // If no row has this id, nothing changes and no error is raised.
        sqLiteDatabase.execSQL("UPDATE music SET favorite = 1 WHERE id = " + id);
    }

    public void delFavorite(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("UPDATE music SET favorite = 0 WHERE id = " + id);
    }

}
