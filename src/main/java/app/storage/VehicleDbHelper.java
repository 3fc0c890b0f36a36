/*
 * Opens vehicles.db at version 4, with a vehicles table and a servicehistory table. onCreate
 * builds both tables with every current column, unless the static upgraded flag is true, in which
 * case it builds only servicehistory. onUpgrade adds columns step by step from the old version and
 * then sets upgraded. onDowngrade drops both tables and rebuilds them. The flag is static, so
 * every helper instance in the process shares it.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VehicleDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes the framework call onUpgrade with the old number, so each new column
	 * needs both a block there and a place in the CREATE statements.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * It is set true after any upgrade and false on a downgrade, and onCreate reads it to decide
	 * which tables to build.
	 */
	public static boolean upgraded = false;

	public VehicleDbHelper(Context context) {
		super(context, "vehicles.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// While the flag is true, only servicehistory is created and no vehicles table is made.
		if (upgraded == true) {
			db.execSQL("create table servicehistory( customerservicehistoryid integer primary key autoincrement , servicehistoryname text , comments text , completed text , service text , servicedate text , dropoffid integer ); ");
		} else {
			// This already holds every column that onUpgrade adds, so a fresh install ends with
			// the same vehicles columns as an upgraded one.
			db.execSQL("create table vehicles( customervehicleid integer primary key autoincrement, currentdropoffid integer , radiocode text , policynumber text , keycode text , initialmileage text , estimatedannualmileage text , oiltype text , primaryimage blob , vin text , isdefault text , make text , year text , updatedat text , name text , tiresize text , pricepaid text , insurancecompany text , datepurchased text , hasprimaryimage integer , licenseplatenumber text , model text , notes text , acode text , style text , servicehistory text, mileagehistory text, maintenanceitems text , warrantyco text , warrantypolicyno text , warrantyphoneno text , photoloc text , modelid text , manucode text , trim text , entrytype text , vehicledropoffstatus text , vehicleid integer , vehicledropoffdate text , servicedate long);");

			db.execSQL("create table servicehistory( customerservicehistoryid integer primary key autoincrement , servicehistoryname text , comments text , completed text , service text , servicedate text , dropoffid integer ); ");

		}

	}

	/**
	 * Moving to a lower version drops both tables and all their rows, then rebuilds both of them
	 * through onCreate.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS vehicles");
		db.execSQL("DROP TABLE IF EXISTS servicehistory");
		// The flag is cleared first so that onCreate builds both tables rather than only
		// servicehistory.
		upgraded = false;
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVers, int newVers) {
		// Columns added in version 2; the later ones are added by the next block
		if (oldVers == 1) {
			String upgrade = "ALTER TABLE vehicles ADD COLUMN warrantyco text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN warrantypolicyno text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN warrantyphoneno text;";
			db.execSQL(upgrade);
		}
		// The blocks are cumulative: version 1 runs all three, version 2 runs this one and the
		// next, and version 3 runs only the last. For example, old version 2 gains photoloc
		// through dropoffid here, then servicedate below.
		if (oldVers <= 2) {
			String upgrade = "ALTER TABLE vehicles ADD COLUMN photoloc text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN modelid text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN manucode text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN trim text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN entrytype text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN vehicledropoffstatus text;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN vehicleid integer;";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE vehicles ADD COLUMN vehicledropoffdate text;";
			db.execSQL(upgrade);
			// servicehistory gains dropoffid here, matching the column onCreate gives it.
			upgrade = "ALTER TABLE servicehistory ADD COLUMN dropoffid integer;";
			db.execSQL(upgrade);

		}

		if (oldVers <= 3) {
			String upgrade = "ALTER TABLE vehicles ADD COLUMN servicedate long;";
			db.execSQL(upgrade);
		}
		// It is set whatever the old version was, so a later onCreate in the same process builds
		// only servicehistory.
		upgraded = true;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// This only delegates to the framework, which creates, upgrades or downgrades the file on
		// first open.
		return super.getWritableDatabase();
	}

}
