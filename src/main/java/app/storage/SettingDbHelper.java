package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "setting" table that SettingDao reads and writes: the single stored auth row.
 */
public class SettingDbHelper extends SQLiteOpenHelper {

	public SettingDbHelper(Context context) {
		super(context, "setting.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table setting( id integer primary key autoincrement , scheme text , credentials text , username text , password text , lastNumberSuccessfulyAuthenticated text , guest text );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
