/*
 * Stores Vehicle records in a SQLite table named vehicles and reads them back, mapping each row to
 * a Vehicle by the fixed column order in COLUMNS. The constructor only builds the helper, so
 * openDatabase must run before any other method, since each of them uses the database field, which
 * stays null until then. Rows are created whole by createVehicle and read whole through
 * cursorToVehicle. The setter methods change one column at a time, each keyed on the vehicle's
 * customervehicleid. The setters write only to the table and leave the passed Vehicle as it was,
 * so a caller that needs fresh values reads the row again, for example through getVehicleById.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VehicleDataSource
{
	/**
	 * Null until openDatabase runs. Every query, insert, update and delete in this class goes
	 * through it.
	 */
	public SQLiteDatabase database;
	/**
	 * Built once per data source in the constructor; openDatabase asks it for a writable database.
	 */
	public VehicleDbHelper dbHelper;
	public String TAG = "VehicleDataSource";
	/**
	 * This order is the contract with cursorToVehicle, which reads by position, with
	 * customervehicleid at index 0 and servicedate at index 39. Adding, removing or moving a name
	 * means changing the matching getter call there. Every query in this class passes this array.
	 */
	public String[] COLUMNS =
	{ "customervehicleid", "currentdropoffid", "radiocode", "policynumber", "keycode", "initialmileage", "estimatedannualmileage", "oiltype", "primaryimage", "vin", "isdefault", "make", "year", "updatedat", "name",
			"tiresize", "pricepaid", "insurancecompany", "datepurchased", "hasprimaryimage", "licenseplatenumber", "model", "notes", "acode", "style", "servicehistory", "mileagehistory", "maintenanceitems",
			"photoloc", "modelid", "manucode", "trim", "entrytype", "vehicledropoffstatus", "vehicleid", "vehicledropoffdate", "warrantyco", "warrantypolicyno", "warrantyphoneno", "servicedate" };

	public VehicleDataSource(Context context)
	{
		// Nothing opens the database here; reads and writes fail until openDatabase has been
		// called.
		dbHelper = new VehicleDbHelper(context);
	}

	public Vehicle createVehicle(Vehicle v)
	{
		Log.d("MyGarage", "createVehicle getting called.");
		// customervehicleid is not put, so the new row's id comes from the database on insert
		// rather than from the Vehicle passed in.
		ContentValues values = new ContentValues();
		values.put("currentdropoffid", v.getCurrentDropoffId());
		values.put("radiocode", v.getRadioCode());
		values.put("policynumber", v.getPolicyNumber());
		values.put("keycode", v.getKeyCode());
		values.put("initialmileage", v.getInitialMileage());
		values.put("estimatedannualmileage", v.getEstimatedAnnualMileage());
		values.put("oiltype", v.getOilType());
		values.put("primaryimage", v.getPrimaryImage());
		values.put("vin", v.getVin());
		values.put("isdefault", v.getIsDefault());
		values.put("make", v.getMake());
		values.put("year", v.getYear());
		values.put("updatedat", v.getUpdatedAt());
		values.put("name", v.getName());
		values.put("tiresize", v.getTireSize());
		values.put("pricepaid", v.getPricePaid());
		values.put("insurancecompany", v.getInsuranceCompany());
		values.put("datepurchased", v.getDatePurchased());
		values.put("hasprimaryimage", v.getHasPrimaryImage());
		values.put("licenseplatenumber", v.getLicensePlateNumber());
		values.put("model", v.getModel());
		values.put("notes", v.getNotes());
		values.put("acode", v.getAcode());
		values.put("style", v.getStyle());
		values.put("servicehistory", v.getServiceHistory());
		values.put("mileagehistory", v.getMileageHistory());
		values.put("maintenanceitems", v.getMaintenanceItems());
		values.put("photoloc", v.getPhotoLoc());
		values.put("modelid", v.getModelId());
		values.put("manucode", v.getManuCode());
		values.put("trim", v.getTrim());
		values.put("entrytype", v.getEntryType());
		values.put("vehicledropoffstatus", v.getVehicleDropoffStatus());
		values.put("vehicleid", v.getVehicleId());
		values.put("vehicledropoffdate", v.getVehicleDropoffDate());
		values.put("warrantyco", v.getWarrantyCo());
		values.put("warrantypolicyno", v.getWarrantyPolicyNo());
		values.put("warrantyphoneno", v.getWarrantyPhoneNo());
		// Without a service date the column is left out of the insert. With one, it is stored as
		// milliseconds from getTimeInMillis, matching the long that cursorToVehicle reads at index
		// 39.
		if (v.getServiceDate() != null)
		{
			values.put("servicedate", v.getServiceDate().getTimeInMillis());
		}
		// The row id that insert returns is used as the customervehicleid to read the row back.
		// The Vehicle returned therefore holds the stored values and the id the database assigned,
		// not the object passed in.
		long insertId = database.insert("vehicles", null, values);
		Cursor cursor = database.query("vehicles", COLUMNS, StringUtils.concat("customervehicleid=", insertId), null, null, null, null);
		// The cursor must sit on the read-back row before cursorToVehicle, which reads whatever
		// row the cursor is on.
		cursor.moveToFirst();
		Vehicle newVehicle = cursorToVehicle(cursor);
		cursor.close();
		return newVehicle;
	}

	/**
	 * The row is matched on customervehicleid, so other vehicles with the same name stay.
	 */
	public void deleteVehicle(Vehicle v)
	{
		String vin = v.getName();
		System.out.println("Comment deleted with vin: " + vin);
		// The id is passed as a bound argument; an id that matches no row deletes nothing.
		database.delete("vehicles", "customervehicleid =  ?", new String[]
		{ String.valueOf(v.getCustomerVehicleId()) });
	}

	// Returns all vehicles with the one marked as default moved to the front
	public List getVehiclesDefaultFirst()
	{
		// Worked example: rows A (isdefault "false"), B ("TRUE") and C ("false") come out as B, A,
		// C. The match ignores case, and the original order is kept within each group. Every
		// vehicle needs a non-null isdefault, since equalsIgnoreCase is called on it.
		List allVehicles = getAllVehicles();
		List listToReturn = new ArrayList(allVehicles.size());

		// The default vehicles come first; the second pass adds the others, skipping every default
		// one so none is listed twice.
		int defaultVehicle = -1;
		for (int i = 0; i < allVehicles.size(); i++)
		{
			if (((Vehicle) allVehicles.get(i)).getIsDefault().equalsIgnoreCase("true"))
			{
				listToReturn.add(allVehicles.get(i));
				// Serves only as a flag that some default exists; the stored index is not read
				// again.
				defaultVehicle = i;
			}
		}

		if (defaultVehicle != -1)
		{
			for (int i = 0; i < allVehicles.size(); i++)
			{
				if (!((Vehicle) allVehicles.get(i)).getIsDefault().equalsIgnoreCase("true"))
				{
					listToReturn.add(allVehicles.get(i));
				}
			}
			return listToReturn;
		}
		else
		{
			// With no default vehicle, the list from getAllVehicles is returned as is, and the
			// presized copy is not used.
			return allVehicles;
		}
	}

	public void openDatabase()
	{
		// Later calls keep the first database object instead of fetching a new one.
		if (database == null)
		{
			database = dbHelper.getWritableDatabase();
		}
	}

	public void release()
	{

	}

	public void setInitialMileage(Vehicle v, String newValue)
	{
		// A null value means no change and writes nothing. An empty string is not filtered and is
		// stored.
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("initialmileage", newValue);
			// The selection text is built by StringUtils from "customervehicleid=" and the
			// vehicle, with no bound arguments. The count of updated rows is ignored, so a vehicle
			// with no matching row changes nothing and reports nothing.
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setInsuranceCompany(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("insurancecompany", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setDefault(Vehicle v, String newValue)
	{
		// Besides skipping null, the write is skipped when the value equals the one already on v,
		// compared case-sensitively, so v.getIsDefault() must not be null. Setting one vehicle's
		// flag does not touch any other row. Several rows can therefore hold "true", and
		// getVehiclesDefaultFirst lists all of them first.
		if (newValue != null && !v.getIsDefault().equals(newValue))
		{
			ContentValues cv = StringUtils.contentValuesOf("isdefault", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setKeyCode(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("keycode", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setLicensePlateNumber(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("licenseplatenumber", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setMake(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("make", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setMileageHistory(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("mileagehistory", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setModel(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("model", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setName(Vehicle v, String newValue)
	{
		// Unlike the neighbouring setters there is no null check on newValue, so a null passes the
		// comparison and reaches contentValuesOf whenever the current name is non-null.
		// v.getName() itself must not be null.
		if (!v.getName().equals(newValue))
		{
			ContentValues cv = StringUtils.contentValuesOf("name", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setNotes(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("notes", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setOilType(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("oiltype", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setPhotoLoc(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("photoloc", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setPolicyNumber(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("policynumber", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setPricePaid(Vehicle v, String newValue)
	{
		// As in setDefault, an equal value is not written and v.getPricePaid() must be non-null.
		// The comparison is on text, so "100" and "100.00" count as different and cause a write.
		if (newValue != null && !v.getPricePaid().equals(newValue))
		{
			ContentValues cv = StringUtils.contentValuesOf("pricepaid", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setRadioCode(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("radiocode", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setStyle(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("style", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setTireSize(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("tiresize", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setTrim(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("trim", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setVin(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("vin", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setWarrantyCo(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("warrantyco", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setWarrantyPhoneNo(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("warrantyphoneno", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setWarrantyPolicyNo(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("warrantypolicyno", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setDropoffStatus(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			// Writes the column that cursorToVehicle reads back at index 33 as the vehicle's
			// dropoff status.
			ContentValues cv = StringUtils.contentValuesOf("vehicledropoffstatus", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public List getAllVehicles()
	{
		List vehicles = new ArrayList();

		// With no selection and no order, every row comes back in whatever order SQLite returns.
		// Callers who want default vehicles first use getVehiclesDefaultFirst.
		Cursor cursor = database.query("vehicles", COLUMNS, null, null, null, null, null);

		cursor.moveToFirst();
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned.
		while (!cursor.isAfterLast())
		{
			Vehicle vehicle = cursorToVehicle(cursor);
			vehicles.add(vehicle);
			cursor.moveToNext();
		}
		cursor.close();
		return vehicles;
	}

	public boolean updateAcode(Vehicle v)
	{
		ContentValues cv = new ContentValues();
		cv.put("acode", v.getAcode());
		// Unlike the setters, the value is written even when null, and the outcome is reported.
		// The result is true when at least one row has the vehicle's id and false when none does.
		int status = database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		boolean wasUpdated = status > 0;
		return wasUpdated;
	}

	public void setYear(Vehicle v, String year)
	{
		if (year != null)
		{
			// The year is kept as text, the same way cursorToVehicle reads it back at index 12.
			ContentValues cv = StringUtils.contentValuesOf("year", year);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	/**
	 * If several vehicles share the name, only the first row the query returns is used. Returns
	 * null when no row has the name.
	 */
	public Vehicle getVehicleByName(String vehicleName)
	{
		Cursor vehicleCursor = database.query("vehicles", COLUMNS, "name = ?", new String[]
		{ vehicleName }, null, null, null);
		// moveToFirst returns false on an empty result. The method then returns null before
		// cursorToVehicle could read from a cursor with no row, and the cursor is closed on both
		// paths.
		if (!vehicleCursor.moveToFirst())
		{
			vehicleCursor.close();
			return null;
		}
		Vehicle vehicleByRunnum = new Vehicle();
		vehicleByRunnum = cursorToVehicle(vehicleCursor);
		vehicleCursor.close();
		return vehicleByRunnum;
	}

	public void setCurrentDropoffId(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			// The id arrives here as a String but is read back by cursorToVehicle with getLong at
			// index 1.
			ContentValues cv = StringUtils.contentValuesOf("currentdropoffid", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setDropoffDate(Vehicle v, String newValue)
	{
		if (newValue != null)
		{
			// The dropoff date is stored as the given text, unlike servicedate, which is kept as a
			// millisecond long.
			ContentValues cv = StringUtils.contentValuesOf("vehicledropoffdate", newValue);
			database.update("vehicles", cv, StringUtils.appendVehicleId(v, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	/**
	 * The id is passed as a bound argument rather than joined into the selection text. Returns
	 * null when no row has the id.
	 */
	public Vehicle getVehicleById(String customerVehicleId)
	{
		Cursor vehicleCursor = database.query("vehicles", COLUMNS, "customervehicleid = ?", new String[]
		{ customerVehicleId }, null, null, null);
		// Only the first matching row is mapped; the cursor is closed before either return.
		if (!vehicleCursor.moveToFirst())
		{
			vehicleCursor.close();
			return null;
		}
		Vehicle vehicle = cursorToVehicle(vehicleCursor);
		vehicleCursor.close();
		return vehicle;
	}

	/**
	 * Fills a Vehicle from the row the cursor is on now, using positions 0 to 39 of COLUMNS. The
	 * cursor must come from a query that used COLUMNS and must sit on a row.
	 */
	public final Vehicle cursorToVehicle(Cursor cursor)
	{
		// Position types: getLong for the ids at 0, 1 and 34 and for servicedate at 39, getBlob
		// for primaryimage at 8, getInt for hasprimaryimage at 19, and getString for the rest.
		// Changing a column's type means changing the matching getter here.
		Vehicle vehicle = new Vehicle();
		vehicle.setCustomerVehicleId(cursor.getLong(0));
		vehicle.setCurrentDropoffId(cursor.getLong(1));
		vehicle.setRadioCode(cursor.getString(2));
		vehicle.setPolicyNumber(cursor.getString(3));
		vehicle.setKeyCode(cursor.getString(4));
		vehicle.setInitialMileage(cursor.getString(5));
		vehicle.setEstimatedAnnualMileage(cursor.getString(6));
		vehicle.setOilType(cursor.getString(7));
		vehicle.setPrimaryImage(cursor.getBlob(8));
		vehicle.setVin(cursor.getString(9));
		vehicle.setIsDefault(cursor.getString(10));
		vehicle.setMake(cursor.getString(11));
		vehicle.setYear(cursor.getString(12));
		vehicle.setUpdatedAt(cursor.getString(13));
		vehicle.setName(cursor.getString(14));
		vehicle.setTireSize(cursor.getString(15));
		vehicle.setPricePaid(cursor.getString(16));
		vehicle.setInsuranceCompany(cursor.getString(17));
		vehicle.setDatePurchased(cursor.getString(18));
		vehicle.setHasPrimaryImage(cursor.getInt(19));
		vehicle.setLicensePlateNumber(cursor.getString(20));
		vehicle.setModel(cursor.getString(21));
		vehicle.setNotes(cursor.getString(22));
		vehicle.setAcode(cursor.getString(23));
		vehicle.setStyle(cursor.getString(24));
		vehicle.setServiceHistory(cursor.getString(25));
		vehicle.setMileageHistory(cursor.getString(26));
		vehicle.setMaintenanceItems(cursor.getString(27));
		vehicle.setPhotoLoc(cursor.getString(28));
		vehicle.setModelId(cursor.getString(29));
		vehicle.setManuCode(cursor.getString(30));
		vehicle.setTrim(cursor.getString(31));
		vehicle.setEntryType(cursor.getString(32));
		vehicle.setVehicleDropoffStatus(cursor.getString(33));
		vehicle.setVehicleId(cursor.getLong(34));
		vehicle.setVehicleDropoffDate(cursor.getString(35));
		vehicle.setWarrantyCo(cursor.getString(36));
		vehicle.setWarrantyPolicyNo(cursor.getString(37));
		vehicle.setWarrantyPhoneNo(cursor.getString(38));
		vehicle.setServiceDate(cursor.getLong(39));
		return vehicle;
	}

	public void setDatePurchased(Vehicle vehicle, String datePurchased)
	{
		if (datePurchased != null)
		{
			// The purchase date is written as the text passed in, with no parsing or format check.
			ContentValues cv = StringUtils.contentValuesOf("datepurchased", datePurchased);
			database.update("vehicles", cv, StringUtils.appendVehicleId(vehicle, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setServiceDate(Vehicle vehicle, long serviceDate)
	{
		// Zero and negative values are ignored, so this method cannot clear a stored service date.
		// Values are in the same millisecond unit that createVehicle stores.
		if (serviceDate > 0)
		{
			ContentValues cv = new ContentValues();
			cv.put("servicedate", serviceDate);
			database.update("vehicles", cv, StringUtils.appendVehicleId(vehicle, StringUtils.newBuilder("customervehicleid=")), null);
		}
	}

	public void setEstimatedAnnualMileage(Vehicle vehicle, String newValue)
	{
		if (newValue != null)
		{
			ContentValues cv = StringUtils.contentValuesOf("estimatedannualmileage", newValue);
			// Here the id goes in as a bound argument, as in deleteVehicle and getVehicleById,
			// rather than being appended to the selection text by StringUtils.
			database.update("vehicles", cv, "customervehicleid = ?", new String[]
			{ String.valueOf(vehicle.getCustomerVehicleId()) });
		}
	}
}
