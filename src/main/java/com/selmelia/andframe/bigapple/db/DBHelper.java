package com.selmelia.andframe.bigapple.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the application, opened by name and version in init. The tables are the
 * application's: it creates them on the database this helper opens.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;

    private DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static synchronized void init(int version, String name, Context context) {
        instance = new DBHelper(context.getApplicationContext(), name, version);
    }

    public static DBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
