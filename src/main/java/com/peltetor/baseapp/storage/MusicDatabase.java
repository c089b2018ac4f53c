/*
 * Stores music entries keyed by hash in the data table and reads them back, sharing one
 * DbOpenHelper across calls. Every public operation brackets its work with openDatabase and
 * closeDatabase. These keep a reference count, so the database closes only when the last
 * overlapping caller releases it. insertItem asks countByHash first and skips a hash it already
 * finds.
 */
package com.peltetor.baseapp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.peltetor.baseapp.server.MusicItem;

import java.util.ArrayList;

public class MusicDatabase {

    private Context context;
    /**
     * Handles given out by openDatabase and not yet closed; changed only inside the synchronized
     * open and close methods.
     */
    private int openCount = 0;
    private DbOpenHelper dbOpenHelper;

    public MusicDatabase(Context context) {
        this.context = context;
    }


    /**
     * Returns the count as text: "0" when the hash is absent, or an empty string when the query
     * throws. count(*) yields one row, so the loop runs once. closeDatabase sits outside the try,
     * so the handle is released even after an error.
     */
    public String countByHash(String hash) {
        String cnt = "";
        SQLiteDatabase db = openDatabase();

        try{
            Cursor cursor = db.rawQuery("Select count(*) as cnt from data where Hash=?", new String[]{hash});
            if (cursor.moveToFirst()) {
                do {
                    cnt = cursor.getString(cursor.getColumnIndex("cnt"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        closeDatabase(db);

        return cnt;
    }

    /**
     * Returns every row, newest first by descending idx, with each column read as a string by
     * name.
     */
    public ArrayList<MusicItem> getAllItems() {
        SQLiteDatabase db = openDatabase();

        ArrayList<MusicItem> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("Select * from data order by idx DESC",null);
        // The cursor and the database are closed even when reading a row throws.
        try {
            if (cursor.moveToFirst()) {
                do {
                    MusicItem item = new MusicItem();
                    item.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
                    item.setHash(cursor.getString(cursor.getColumnIndex("Hash")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    item.setCat(cursor.getString(cursor.getColumnIndex("Cat")));
                    item.setSubcat(cursor.getString(cursor.getColumnIndex("Subcat")));
                    item.setImage(cursor.getString(cursor.getColumnIndex("Image")));
                    item.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                    item.setRegdate(cursor.getString(cursor.getColumnIndex("Regdate")));
                    items.add(item);


                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            closeDatabase(db);
        }
        return items;
    }


    /**
     * Called once per openDatabase. At zero both the helper and the database are closed; the
     * helper field is kept, and the next openDatabase reopens through it.
     */
    public synchronized void closeDatabase(SQLiteDatabase db) {
        --openCount;
        if (openCount == 0) {
            if (dbOpenHelper != null) {
                dbOpenHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns true when the hash is stored: it already was (the insert is skipped), or the insert
     * went through. A failed count or insert returns false and stores nothing.
     */
    public boolean insertItem(String hash,String title,String cat,String subcat, String image,String date, String regdate) {
        // countByHash has already opened and released its own handle. With no other caller holding
        // one, the database was closed there and is opened again below.
        String cnt = countByHash(hash);
        if(!cnt.equals("0")){
            return !cnt.isEmpty();
        }
        // -1 is what SQLiteDatabase.insert returns on error, so it also marks an insert that never
        // ran.
        long row = -1;

        SQLiteDatabase db = openDatabase();

        // An SQLiteException is swallowed and row stays -1. endTransaction then rolls back,
        // because the transaction was never marked successful.
        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();

            values.put("Hash", hash);
            values.put("Title", title);
            values.put("Cat", cat);
            values.put("Subcat", subcat);
            values.put("Image", image);
            // SQLite matches column names without regard to case, so this key fills the Date
            // column that getAllItems reads.
            values.put("date", date);
            values.put("Regdate", regdate);

            row = db.insert("data", null, values);

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {


        } finally {
            try{
                // Errors from ending the transaction are ignored so that closeDatabase below still
                // runs.
                db.endTransaction();
            }catch (Exception e){}
        }
        closeDatabase(db);
        return row != -1;
    }


    /**
     * One DbOpenHelper serves every call, so the last closeDatabase closes the database that all
     * the overlapping calls shared. A closed helper opens it again.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The helper is created on first use and kept for the life of this object.
        if (dbOpenHelper == null) dbOpenHelper = new DbOpenHelper(context);

        SQLiteDatabase wdb = dbOpenHelper.getWritableDatabase();
        // Counted only after getWritableDatabase succeeds, so a failed open leaves the count
        // unchanged.
        ++openCount;
        return wdb;
    }


    /**
     * Deletes every row with this hash. Errors are swallowed, and the caller gets no result either
     * way.
     */
    public void deleteByHash(String hash){
        SQLiteDatabase db = openDatabase();
        try{
            db.execSQL("DELETE from data where Hash=?", new Object[]{hash});
        }catch (Exception e){


        }
        closeDatabase(db);
    }

}
