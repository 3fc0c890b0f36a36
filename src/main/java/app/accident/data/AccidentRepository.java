package app.accident.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.accident.data.model.AccidentSummary;
import app.accident.data.model.AmbulanceInfo;
import app.accident.data.model.FireDeptInfo;
import app.accident.data.model.OtherDriver;
import app.accident.data.model.PoliceDeptInfo;
import app.accident.data.model.Witness;
import app.storage.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes accident reports in the "accidents" and "witnesses" tables. Every method opens
 * its own AppDatabase helper and closes it before returning, so no helper is held between calls.
 */
public class AccidentRepository {

    /**
     * Filled by getAccidents() with AccidentSummary objects. findTodayAccidentId() reads it, so
     * getAccidents() has to run first or this field is still null.
     */
    public List accidents;
    public Context context;

    public AccidentRepository(Context context) {
        this.context = context;
    }
    /**
     * Rewrites the contact fields and accidentId of the row whose id matches. The otherDriver flag
     * is not in the values, so the row stays a witness.
     */
    public void updateWitness(Witness updatedWitness) {
        // get writable database
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase witnessInfo = accidentDBHelper.getWritableDatabase();

        // create content values to input the witness info on the database
        ContentValues values = new ContentValues();
        values.put("name", updatedWitness.name);
        values.put("address", updatedWitness.address);
        values.put("phone", updatedWitness.phone);
        values.put("email", updatedWitness.email);
        values.put("accidentId", updatedWitness.accidentId);

        // update witness info on the database
        witnessInfo.update("witnesses", values, "id = ?",
                new String[]{String.valueOf(updatedWitness.id)});

        accidentDBHelper.close();
    }
    /**
     * Stores a witness row flagged "0". An accidentId of -1 means no accident exists yet; a new id
     * is drawn from nextId() and returned, so the caller can reuse it for the rest of the same
     * report.
     */
    public long insertWitness(Witness newWitness) {
        // save the witness
        AppDatabase accidentDBHelper = new AppDatabase(context);

        long accidentId = newWitness.accidentId;
        if(accidentId == -1){
            // no accident yet: get a new accident id
            accidentId = accidentDBHelper.nextId();
        }

        // get writable database
        SQLiteDatabase witnessInfo = accidentDBHelper.getWritableDatabase();

        // create content values to input the witness info on the database
        ContentValues values = new ContentValues();
        values.put("name", newWitness.name);
        values.put("address", newWitness.address);
        values.put("phone", newWitness.phone);
        values.put("email", newWitness.email);
        values.put("accidentId", String.valueOf(accidentId));
        // getWitnesses() keeps rows flagged "0" and getOtherDrivers() keeps rows flagged "1" from
        // this same table.
        values.put("otherDriver", "0");

        // insert the new witness into the Database
        witnessInfo.insert("witnesses", null, values);
        witnessInfo.close();
        accidentDBHelper.close();

        // return the accident id
        return accidentId;
    }

    /**
     * Reads the ambulance columns of one accident row. getString(0) and getString(1) follow the
     * order of the projection array, not the table order.
     */
    public AmbulanceInfo getAmbulance(long currentAccidentId) {
        // Retrieve ambulance info from database
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase ambulanceInfo = accidentDBHelper.getReadableDatabase();
        Cursor ambulanceInfoCursor = ambulanceInfo.query("accidents", new String[]{"ambulanceName",
                        "ambulancePhone"},
                "id=?", new String[]{String.valueOf(currentAccidentId)}, null, null, null, null);

        // Check to see if the ambulance info exists
        if(ambulanceInfoCursor != null) {
            // A fresh cursor sits before the first row, so it has to be moved before getString()
            // is called.
            ambulanceInfoCursor.moveToFirst();
        }

        // create a new ambulance object
        AmbulanceInfo ambulance = new AmbulanceInfo(ambulanceInfoCursor.getString(0),
                ambulanceInfoCursor.getString(1), currentAccidentId);
        ambulanceInfoCursor.close();

        // close the database
        accidentDBHelper.close();

        // return the ambulance object
        return ambulance;
    }
    public FireDeptInfo getFireDept(long currentAccidentId) {
        // Retrieve fire department info from database
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase fireDepartmentInfo = accidentDBHelper.getReadableDatabase();
        Cursor fireDepartmentInfoCursor = fireDepartmentInfo.query("accidents", new String[]{"fireDeptName",
                        "fireDeptPhone"},
                "id=?", new String[]{String.valueOf(currentAccidentId)}, null, null, null, null);

        // Check to see if the fire department info exists
        if(fireDepartmentInfoCursor != null) {
            fireDepartmentInfoCursor.moveToFirst();
        }

        // create a new fire department info object
        FireDeptInfo fireDepartment = new FireDeptInfo(fireDepartmentInfoCursor.getString(0),
                fireDepartmentInfoCursor.getString(1), currentAccidentId);
        fireDepartmentInfoCursor.close();

        // close the database
        accidentDBHelper.close();

        // return the fire department info
        return fireDepartment;
    }
    public String getNotes(long currentAccidentId) {
        // Retrieve notes from db
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase notesInfo = accidentDBHelper.getReadableDatabase();
        Cursor notesInfoCursor = notesInfo.query("accidents", new String[]{"notes"},
                "id=?", new String[]{String.valueOf(currentAccidentId)}, null, null, null, null);

        // Check to see if the notes exists
        if(notesInfoCursor != null) {
            notesInfoCursor.moveToFirst();
        }

        // store notes in a string
        String notes = notesInfoCursor.getCount() > 0 ? notesInfoCursor.getString(0) : "";
        notesInfoCursor.close();

        // close the database
        accidentDBHelper.close();

        // return the notes
        return notes;
    }

    /**
     * Indexes 0-3 follow the projection order (policeDeptName, officerName, badgeNumber,
     * reportNumber), which is the argument order of the PoliceDeptInfo constructor.
     */
    public PoliceDeptInfo getPoliceDept(long currentAccidentId) {
        // Retrieve officer info from database
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase policeOfficerInfo = accidentDBHelper.getReadableDatabase();
        Cursor policeOfficerInfoCursor = policeOfficerInfo.query("accidents", new String[]{"policeDeptName",
                        "officerName", "badgeNumber", "reportNumber"},
                "id=?", new String[]{String.valueOf(currentAccidentId)}, null, null, null, null);

        if(policeOfficerInfoCursor != null) {
            policeOfficerInfoCursor.moveToFirst();
        }

        // create a new police dept info object
        PoliceDeptInfo policeDept = new PoliceDeptInfo(policeOfficerInfoCursor.getString(0),
                policeOfficerInfoCursor.getString(1), policeOfficerInfoCursor.getString(2),
                policeOfficerInfoCursor.getString(3), currentAccidentId);
        policeOfficerInfoCursor.close();

        accidentDBHelper.close();

        // return the police dept info
        return policeDept;
    }
    /**
     * Other drivers share the witnesses table with witnesses. Because this uses SELECT *, every
     * index below depends on the table's column order.
     */
    public List getOtherDrivers(long currentAccidentId) {
        // create an other driver list
        AppDatabase accidentDBHelper = new AppDatabase(context);
        List drivers = new ArrayList();
        String selectQuery = "SELECT * FROM witnesses WHERE accidentId=" + currentAccidentId;  // Select All Query

        SQLiteDatabase db = accidentDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // insert a new other driver into the list
                String otherDriver = cursor.getString(14);
                if(otherDriver.equalsIgnoreCase("1")) {
                    drivers.add(
                            new OtherDriver(Long.parseLong(cursor.getString(0)),
                                    cursor.getString(1), cursor.getString(2),
                                    cursor.getString(3), cursor.getString(4),
                                    Long.parseLong(cursor.getString(5)), cursor.getString(6),
                                    cursor.getString(7), cursor.getString(8), cursor.getString(9),
                                    cursor.getString(10), cursor.getString(11), cursor.getString(12),
                                    cursor.getString(13)));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        accidentDBHelper.close();

        return drivers;
    }
    /**
     * Same query as getOtherDrivers(), but it keeps only rows whose flag in column 14 is "0".
     */
    public List getWitnesses(long currentAccidentId) {
        // create a witness list
        AppDatabase accidentDBHelper = new AppDatabase(context);
        List witnesses = new ArrayList();
        String selectQuery = "SELECT * FROM witnesses WHERE accidentId=" + currentAccidentId;  // Select All Query

        SQLiteDatabase db = accidentDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // insert a new witness into the list
                String otherDriver = cursor.getString(14);
                if(otherDriver.equalsIgnoreCase("0")) {
                    Witness witness = new Witness();
                    witness.id = Long.parseLong(cursor.getString(0));
                    // Fields are filled by position. Reordering the table's columns changes which
                    // field each value lands in, for example column 2 into phone and column 3 into
                    // address.
                    witness.name = cursor.getString(1);
                    witness.phone = cursor.getString(2);
                    witness.address = cursor.getString(3);
                    witness.email = cursor.getString(4);
                    witness.accidentId = Long.parseLong(cursor.getString(5));

                    witnesses.add(witness);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        accidentDBHelper.close();

        return witnesses;
    }
    /**
     * Updates the vehicle and insurance fields as well as the contact fields. The otherDriver flag
     * is not included, so the row keeps its "1".
     */
    public void updateOtherDriver(OtherDriver updatedOtherDriver) {
        // get writable database
        AppDatabase accidentDBHelper = new AppDatabase(context);
        SQLiteDatabase witnessInfo = accidentDBHelper.getWritableDatabase();

        // create content values to input the other driver info on the database
        ContentValues values = new ContentValues();
        values.put("name", updatedOtherDriver.name);
        values.put("address", updatedOtherDriver.address);
        values.put("phone", updatedOtherDriver.phone);
        values.put("email", updatedOtherDriver.email);
        values.put("accidentId", updatedOtherDriver.accidentId);
        values.put("year", updatedOtherDriver.year);
        values.put("make",updatedOtherDriver.make);
        values.put("model",updatedOtherDriver.model);
        values.put("licenseNumber",updatedOtherDriver.licenseNumber);
        values.put("licensePlate",updatedOtherDriver.licensePlate);
        values.put("insuranceName",updatedOtherDriver.insuranceName);
        values.put("policyNumber",updatedOtherDriver.policyNumber);
        values.put("insurancePhone",updatedOtherDriver.insurancePhone);

        // update other driver info on the database
        witnessInfo.update("witnesses", values, "id = ?",
                new String[]{String.valueOf(updatedOtherDriver.id)});

        accidentDBHelper.close();
    }
    /**
     * Same id rule as insertWitness(): -1 draws a new accident id, which is returned. The row is
     * flagged "1" so getOtherDrivers() picks it up.
     */
    public long insertOtherDriver(OtherDriver newOtherDriver) {
        // save the other driver
        AppDatabase accidentDBHelper = new AppDatabase(context);

        long accidentId = newOtherDriver.accidentId;
        if (accidentId == -1) {
            // no accident yet: get a new accident id
            accidentId = accidentDBHelper.nextId();
        }

        // get writable database
        SQLiteDatabase witnessInfo = accidentDBHelper.getWritableDatabase();

        // create content values to input the other driver info on the database
        ContentValues values = new ContentValues();
        values.put("name", newOtherDriver.name);
        values.put("address", newOtherDriver.address);
        values.put("phone", newOtherDriver.phone);
        values.put("email", newOtherDriver.email);
        values.put("accidentId", String.valueOf(accidentId));
        values.put("email", newOtherDriver.email);
        values.put("year", newOtherDriver.year);
        values.put("make", newOtherDriver.make);
        values.put("model", newOtherDriver.model);
        values.put("licenseNumber", newOtherDriver.licenseNumber);
        values.put("licensePlate", newOtherDriver.licensePlate);
        values.put("insuranceName", newOtherDriver.insuranceName);
        values.put("policyNumber", newOtherDriver.policyNumber);
        values.put("insurancePhone", newOtherDriver.insurancePhone);
        values.put("otherDriver", "1");

        // insert the new other driver into the Database
        witnessInfo.insert("witnesses", null, values);
        witnessInfo.close();
        accidentDBHelper.close();

        // return the accident id
        return accidentId;
    }

    /**
     * Delegates the write to AppDatabase. Unlike insertPoliceDept(), no new accident id is drawn
     * here.
     */
    public void savePoliceDept(PoliceDeptInfo policeDeptInfo) {
        AppDatabase accidentDBHelper = new AppDatabase(context);
        accidentDBHelper.savePoliceDept(policeDeptInfo);
        accidentDBHelper.close();

    }
    public void saveAmbulance(AmbulanceInfo ambulanceInfo) {
        AppDatabase accidentDBHelper = new AppDatabase(context);
        accidentDBHelper.saveAmbulance(ambulanceInfo);
        accidentDBHelper.close();
    }
    public void saveFireDept(FireDeptInfo fireDeptInfo) {
        AppDatabase accidentDBHelper = new AppDatabase(context);
        accidentDBHelper.saveFireDept(fireDeptInfo);
        accidentDBHelper.close();
    }
    /**
     * Notes live on the accident row itself. An update only touches an existing row with that id.
     * The id actually used is returned, so a -1 caller learns the new one.
     */
    public long saveNotes(String notes, long currentAccidentId) {
        // save the accident notes to the accident database
        AppDatabase accidentDBHelper = new AppDatabase(context);

        // get the accident id for this accident report
        long accidentId = currentAccidentId;
        if (accidentId == -1) {
            accidentId = accidentDBHelper.nextId();
        }

        // get writable database
        SQLiteDatabase db = accidentDBHelper.getWritableDatabase();

        // create content values to input the notes on the database
        ContentValues values = new ContentValues();
        values.put("notes", notes);

        // update the notes of the accident on the Database
        db.update("accidents", values, "id = ?", new String[]{String.valueOf(accidentId)});
        accidentDBHelper.close();

        return accidentId;
    }
    /**
     * A -1 id is replaced on the passed object itself before saving, so the caller's object
     * carries the assigned accident id afterwards.
     */
    public long insertPoliceDept(PoliceDeptInfo newPoliceDeptInfo) {
        AppDatabase accidentDBHelper = new AppDatabase(context);
        if (newPoliceDeptInfo.id == -1) {
            // get a new accident id for the police dept info
            long newId = accidentDBHelper.nextId();
            newPoliceDeptInfo.setId(newId);
        }

        accidentDBHelper.savePoliceDept(newPoliceDeptInfo);
        long savedAccidentId = newPoliceDeptInfo.id;
        accidentDBHelper.close();

        return savedAccidentId;
    }

    /**
     * Returns only the dates, in cursor order. As a side effect, the summaries are stored in
     * accidents, so index i in both lists refers to the same accident.
     */
    public List getAccidents() {

        // collect the dates of all stored accidents
        List list = new ArrayList();
        AppDatabase accidentDBHelper = new AppDatabase(context);
        List summaries = new ArrayList();

        // get the list of accidents
        String selectQuery = "SELECT * FROM accidents";

        SQLiteDatabase db = accidentDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and inserting into accident summaries list
        if (cursor.moveToFirst()) {
            do {
                AccidentSummary acc = new AccidentSummary();
                // With SELECT *, column 0 is the id and column 1 the date.
                acc.setId(Long.parseLong(cursor.getString(0)));
                acc.setDate(cursor.getString(1));
                summaries.add(acc);

            } while (cursor.moveToNext());
        }
        cursor.close();
        accidents = summaries;

        // collect the accident dates
        for(int i=0; i<accidents.size();i++) {
            list.add(((AccidentSummary)accidents.get(i)).date);
        }

        // close the db
        accidentDBHelper.close();

        return list;
    }
    public long insertAmbulance(AmbulanceInfo newAmbulanceInfo) {
        AppDatabase accidentDBHelper = new AppDatabase(context);
        if (newAmbulanceInfo.id == -1) {
            // get a new accident id for the ambulance info
            long newId = accidentDBHelper.nextId();
            newAmbulanceInfo.setId(newId);
        }

        accidentDBHelper.saveAmbulance(newAmbulanceInfo);
        long savedAccidentId = newAmbulanceInfo.id;
        accidentDBHelper.close();

        return savedAccidentId;
    }
    public long insertFireDept(FireDeptInfo newFireDeptInfo) {

        AppDatabase accidentDBHelper = new AppDatabase(context);
        if (newFireDeptInfo.id == -1) {
            // get a new accident id for the fire dept info
            long newId = accidentDBHelper.nextId();
            newFireDeptInfo.setId(newId);
        }

        accidentDBHelper.saveFireDept(newFireDeptInfo);
        long savedAccidentId = newFireDeptInfo.id;
        accidentDBHelper.close();

        return savedAccidentId;
    }

    /**
     * Returns the id of the first stored accident dated today in the default time zone, or -1, the
     * same value the insert methods treat as "no accident yet".
     */
    public long findTodayAccidentId() {

        // get the calendar instance and the current date
        Calendar c = Calendar.getInstance();
        Date now = new Date();
        c.setTime(now);

        // holds the date of the accident being checked
        Calendar e = Calendar.getInstance();

        // check to see if the accident was created today
        for(int i=0; i<accidents.size();i++) {
            e.setTime( ((AccidentSummary)accidents.get(i)).date );
            // Year, month and day of month must all match and the time of day is ignored, so 09:00
            // and 21:30 on the same date both count.
            if(e.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                    e.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                    e.get(Calendar.DATE) == c.get(Calendar.DATE)) {
                return ((AccidentSummary)accidents.get(i)).id;
            }
        }

        // no accident created today
        return -1;
    }
}
