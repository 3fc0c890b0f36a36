package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.accident.data.model.AmbulanceInfo;
import app.accident.data.model.FireDeptInfo;
import app.accident.data.model.PoliceDeptInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Accident guide database. AccidentRepository reads both tables with SELECT * by position, so the
 * column order below is fixed: accidents starts with id and date; witnesses keeps id, name, phone,
 * address, email, accidentId, the eight vehicle and insurance columns, then the otherDriver flag.
 */
public class AppDatabase extends SQLiteOpenHelper {

	/** Format of accidents.date, read back by AccidentSummary.setDate(). */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public AppDatabase(Context context) {
		super(context, "accidentsDB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS accidents(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,notes TEXT,"
				+ "policeDeptName TEXT,officerName TEXT,badgeNumber TEXT,reportNumber TEXT,"
				+ "ambulanceName TEXT,ambulancePhone TEXT,fireDeptName TEXT,fireDeptPhone TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS witnesses(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,phone TEXT,"
				+ "address TEXT,email TEXT,accidentId INTEGER,year TEXT,make TEXT,model TEXT,licenseNumber TEXT,"
				+ "licensePlate TEXT,insuranceName TEXT,policyNumber TEXT,insurancePhone TEXT,otherDriver TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Starts a new accident: inserts its row dated now and returns the new id.
	 */
	public long nextId() {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
		return db.insert("accidents", null, values);
	}

	public void savePoliceDept(PoliceDeptInfo info) {
		ContentValues values = new ContentValues();
		values.put("policeDeptName", info.policeDept);
		values.put("officerName", info.officerName);
		values.put("badgeNumber", info.badgeNum);
		values.put("reportNumber", info.reportNum);
		updateAccident(values, info.id);
	}

	public void saveAmbulance(AmbulanceInfo info) {
		ContentValues values = new ContentValues();
		values.put("ambulanceName", info.ambulanceComp);
		values.put("ambulancePhone", info.ambulancePhone);
		updateAccident(values, info.id);
	}

	public void saveFireDept(FireDeptInfo info) {
		ContentValues values = new ContentValues();
		values.put("fireDeptName", info.fireDept);
		values.put("fireDeptPhone", info.fireDeptPhone);
		updateAccident(values, info.id);
	}

	public final void updateAccident(ContentValues values, long accidentId) {
		SQLiteDatabase db = getWritableDatabase();
		db.update("accidents", values, "id = ?", new String[]{String.valueOf(accidentId)});
	}
}
