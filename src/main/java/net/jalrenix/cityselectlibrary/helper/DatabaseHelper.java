/*
 * Opens city_select.db and creates the recentcity table, with an auto-increment id, a name and an
 * integer date, when the database file is first created.
 */
package net.jalrenix.cityselectlibrary.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the city picker (table of recently chosen cities).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "city_select.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS recentcity (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(40), date INTEGER)");
    }

    /**
     * Empty, so raising DB_VERSION changes no schema in an existing database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
