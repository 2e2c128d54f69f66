/*
 * Owns the app's SQLite file, with one alert table whose column names come from Constants.
 * getInstance creates a single instance per process. Callers take a writable handle from
 * getWriteHandle and add rows through insertValues, which returns the new row id or -1 on failure.
 */
package com.dratara.atrackgps;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratara.atrackgps.utills.Constants;

// The app's SQLite database: the log of received alerts
public class PersistenceManager extends SQLiteOpenHelper {

	private static PersistenceManager instance;

	private PersistenceManager(Context context) {
		super(context, "atrackgps.db", null, 1);
	}

	public static synchronized PersistenceManager getInstance(Context context) {
		if (instance == null)
			instance = new PersistenceManager(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Constants.GCMDetails_Table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constants.Clm_msgtouser + " TEXT, " + Constants.Clm_contentToUser + " TEXT, "
				+ Constants.Clm_alertToUser + " TEXT, " + Constants.Clm_currenttime + " TEXT, "
				+ Constants.Clm_deviceId + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getWriteHandle() {
		return getWritableDatabase();
	}

	public long insertValues(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}
}
