/*
 * A ContentProvider over one SQLite table that DbHelper creates at version 1. Every call ignores
 * its uri and works on the table with the caller's selection, so any path reaches the same rows.
 * Queries register for notices on CONTENT_URI, and update sends one too, so open cursors learn of
 * every change.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the intruder photos in SQLite. Every insert and delete notifies IntruderContract.CONTENT_URI.
 */
public class IntruderProvider extends ContentProvider {
    private static final String TABLE = "intruder";

    /**
     * Photos taken in this process since the last correct unlock showed the alert; the unlock sets
     * it to -1 when it opens IntruderAlertActivity.
     */
    public static int pendingIntruderCount;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened, or created, on the first
        // getReadableDatabase or getWritableDatabase call.
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), IntruderContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + IntruderContract.AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLite insert returns -1 on failure. Then no notice is sent and null comes back, which
        // SavePhotoTask reads as not saved.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(IntruderContract.CONTENT_URI, null);
        return ContentUris.withAppendedId(IntruderContract.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        // The notice goes out even when no row was deleted.
        getContext().getContentResolver().notifyChange(IntruderContract.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(IntruderContract.CONTENT_URI, null);
        return count;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "intruder.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // time is TEXT, so ordering by it would compare strings; the alert sorts by _id
            // instead.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " package_name TEXT, path TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
