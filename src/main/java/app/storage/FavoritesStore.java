package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvivex.dealerapp.pro.logic.models.Inventory;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicles the user keeps, in the local database "favorites.db": one row per stored vehicle
 * with every Inventory field (a column of the same name), the list it belongs to ("favorites")
 * and an id. Callers open() it, read or write, and close database themselves.
 */
public class FavoritesStore extends SQLiteOpenHelper {
	public static final String TABLE = "inventory";

	public SQLiteDatabase database;

	public FavoritesStore(Context context) {
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, listname TEXT");
		for (String field : Inventory.FIELDS) {
			sql.append(", ").append(field).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void open() {
		database = getWritableDatabase();
	}

	public void insert(Inventory vehicle, String listName) {
		ContentValues values = new ContentValues();
		values.put("listname", listName);
		for (String field : Inventory.FIELDS) {
			values.put(field, vehicle.get(field));
		}
		vehicle.id = database.insert(TABLE, null, values);
	}

	/**
	 * Removes every stored row of this vehicle's VIN.
	 */
	public void remove(Inventory vehicle) {
		database.delete(TABLE, "vin = ?", new String[]{String.valueOf(vehicle.vin)});
	}

	public List<Inventory> findByVin(String vin) {
		return query("vin = ?", new String[]{String.valueOf(vin)});
	}

	public ArrayList<Inventory> getFavorites() {
		return query("listname = ?", new String[]{"favorites"});
	}

	public ArrayList<Inventory> getAll() {
		return query(null, null);
	}

	public final ArrayList<Inventory> query(String selection, String[] selectionArgs) {
		ArrayList<Inventory> vehicles = new ArrayList<Inventory>();
		Cursor cursor = database.query(TABLE, null, selection, selectionArgs, null, null, "id");
		while (cursor.moveToNext()) {
			Inventory vehicle = new Inventory();
			vehicle.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
			for (String field : Inventory.FIELDS) {
				vehicle.set(field, cursor.getString(cursor.getColumnIndexOrThrow(field)));
			}
			vehicles.add(vehicle);
		}
		cursor.close();
		return vehicles;
	}
}
