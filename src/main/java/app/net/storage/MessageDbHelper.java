/*
 * Remembers, per message id, that a geofence notification was posted, so callers can check before
 * posting again and drop the record later; each method opens and closes its own database handle.
 */
package app.net.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table geoMessages: the ids of geofenced push messages whose notification was already posted on
 * entering their area.
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    public MessageDbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising it would leave the existing table
        // untouched.
        super(context, "geoMessagesDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on messageId keeps at most one row per message.
        db.execSQL("CREATE TABLE IF NOT EXISTS geoMessages(messageId TEXT PRIMARY KEY,notifiedAt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveMessage(String messageId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("notifiedAt", System.currentTimeMillis());
        // Saving an id that is already stored replaces its row, refreshing notifiedAt instead of
        // failing.
        db.insertWithOnConflict("geoMessages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public boolean hasMessage(String messageId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from geoMessages WHERE messageId = ?", new String[]{messageId});
        // Because of the key the count is 0 or 1.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    public void removeMessage(String messageId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removing an id that is not stored deletes nothing and raises no error.
        db.delete("geoMessages", "messageId = ?", new String[]{messageId});
        db.close();
    }
}
