/*
 * Reads and writes rows of the servicehistory table held in the database that VehicleDbHelper
 * opens. open() must run before any other method, because each of them uses the database field,
 * which stays null until then. readHistory turns the current cursor row into a ServiceHistory by
 * column position. insert, findByName and loadServiceHistory all query with the columns array, so
 * that array's order is what readHistory relies on.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;

import app.util.StringUtils;

import java.util.ArrayList;

public class ServiceHistoryDao {

	/**
	 * This stays null until open() is called, and the instance never closes it.
	 */
	public SQLiteDatabase database;
	public VehicleDbHelper helper;

	/**
	 * The order must match the indexes readHistory reads: 0 is the id, 1 is the name, and so on up
	 * to 6, which is dropoffid.
	 */
	public String[] columns = { "customerservicehistoryid",
			"servicehistoryname", "comments", "completed", "service",
			"servicedate", "dropoffid" };

	public ServiceHistoryDao(Context c) {
		helper = new VehicleDbHelper(c);
	}

	public void open() {
		database = helper.getWritableDatabase();

	}

	/**
	 * This removes the rows with this service date that belong to the model's vehicle.
	 */
	public void deleteByDate(ServiceHistory model) {
		String des = model.getServiceDate();
		System.out.println("Entry deleted with date: " + des);
		// The long name is turned into text for the bound argument, and every row matching both
		// the date text and that name is deleted, not just one.
		database.delete("servicehistory", "servicedate =  ? and servicehistoryname = ?",
				new String[] { des, String.valueOf(model.getServiceHistoryName()) });
	}

	public ServiceHistory insert(ServiceHistory model) {
		ContentValues values = new ContentValues();
		values.put("dropoffid", model.getDropoffId());
		values.put("servicehistoryname", model.getServiceHistoryName());
		values.put("comments", model.getComments());
		values.put("completed", model.getCompleted());
		values.put("service", model.getService());
		values.put("servicedate", model.getServiceDate());

		// customerservicehistoryid is left out, so the autoincrement key is assigned here and
		// returned as id.
		long id = database.insert("servicehistory", null, values);
		// The row is read back by its new key, so the returned model carries the generated id. The
		// id is joined into the selection, so id 7 gives "customerservicehistoryid = 7".
		Cursor result = database.query("servicehistory", columns,
				"" + StringUtils.concat("customerservicehistoryid = ", id),
				null, null, null, null);
		result.moveToFirst();
		ServiceHistory newdfx = readHistory(result);
		result.close();
		return newdfx;
	}

	/**
	 * The reads go by position, not by name, so the cursor must have been queried with the columns
	 * array. dropoffid is read as an int.
	 */
	public final ServiceHistory readHistory(Cursor cursor) {
		ServiceHistory obj = new ServiceHistory();
		obj.setCustomerServiceHistoryId(cursor.getLong(0));
		obj.setServiceHistoryName(cursor.getLong(1));
		obj.setComments(cursor.getString(2));
		obj.setCompleted(cursor.getString(3));
		obj.setService(cursor.getString(4));
		obj.setServiceDate(cursor.getString(5));
		obj.setDropoffId(cursor.getInt(6));
		return obj;
	}

	/**
	 * Returns a raw list of ServiceHistory. On an empty result, moveToFirst leaves isAfterLast
	 * true, so the loop is skipped and the list is empty.
	 */
	public ArrayList findByName(long name) {
		ArrayList list = new ArrayList();
		Cursor cursor = database.query("servicehistory", columns,
				"servicehistoryname = ? ",
				new String[] { String.valueOf(name) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServiceHistory model = readHistory(cursor);
			list.add(model);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Fills the model from its stored row, found by customerservicehistoryid. The model is left
	 * as it is when no row matches.
	 */
	public void loadServiceHistory(ServiceHistory model) {
		Cursor cursor = database.query("servicehistory", columns,
				"customerservicehistoryid = ?",
				new String[] { String.valueOf(model.getCustomerServiceHistoryId()) }, null, null, null);
		if (cursor.moveToFirst()) {
			ServiceHistory stored = readHistory(cursor);
			// Every stored field except the id is copied, because the id is the key the row was
			// found by.
			model.setServiceHistoryName(stored.getServiceHistoryName());
			model.setComments(stored.getComments());
			model.setCompleted(stored.getCompleted());
			model.setService(stored.getService());
			model.setServiceDate(stored.getServiceDate());
			model.setDropoffId(stored.getDropoffId());
		}
		cursor.close();
	}

	/**
	 * Writes the model's completed flag to its row.
	 */
	public void updateServiceHistory(ServiceHistory model) {
		ContentValues values = new ContentValues();
		values.put("completed", model.getCompleted());
		// Only the completed column changes. When no row has this id, the update touches zero rows
		// and nothing signals it.
		database.update("servicehistory", values, "customerservicehistoryid = ?",
				new String[] { String.valueOf(model.getCustomerServiceHistoryId()) });
	}

}
