package com.selmelia.jalvilio.android.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selmelia.andframe.bigapple.db.DBHelper;
import com.selmelia.jalvilio.android.db.DBManager;

public class DBprovider extends ContentProvider {
    public static final String AUTOHORITY = "com.jalvilio.config";
    public static final String CONFIG_TABLE_NAME = "APPSTORE_CONFIG";
    
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jalvilio.config";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/config_get");
    
    public static final int ITEM = 1;
    
    private static final UriMatcher sMatcher;
    
    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The matcher knows only this path, so a URI with an appended id such as config_get/5 does
        // not match ITEM.
        sMatcher.addURI(AUTOHORITY, "config_get", ITEM);
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sMatcher.match(uri) != ITEM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Any error opening or querying the database is printed and the caller gets a null cursor
        // instead of an exception.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            cursor = db.query(CONFIG_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
    
    @Override
    public String getType(Uri uri) {
        if (sMatcher.match(uri) != ITEM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return CONTENT_ITEM_TYPE;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sMatcher.match(uri) == ITEM) {
            long id = DBManager.getConfigDaoAdapter().insertForProvider(values);
            // Only a positive row id counts as success; otherwise control falls through to the
            // same exception thrown for an unknown URI.
            if (id > 0) {
                Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, id);
                // Notifies observers of the new row's URI, such as config_get/12 for row 12.
                getContext().getContentResolver().notifyChange(itemUri, null);
                return itemUri;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
    
    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call fetches the database on demand.
        return true;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sMatcher.match(uri) != ITEM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int id = DBManager.getConfigDaoAdapter().updateForProvider(CONFIG_TABLE_NAME, values, selection, selectionArgs);
        return id;
        
    }
    
}
