/*
 * Keeps the defects recorded on the device in the HoDefectQueue table of the HandoverDefectQueue
 * database. The writable database is opened in the constructor and held in db, so every method
 * works on it, and the caller must call close when done. Rows are read back oldest first by their
 * autoincrement id; a row is deleted by id after its upload, and counts are taken by date or in
 * total.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syralio.takeEasy.handover.object.HandoverDefectObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The defects saved on this device and not yet submitted, in the HoDefectQueue table.
 */
public class DefectQueue extends SQLiteOpenHelper {
    public SQLiteDatabase db;

    /**
     * Raising the version above the stored one runs onUpgrade, which drops every queued defect;
     * callers pass 2.
     */
    public DefectQueue(Context context, int version) {
        super(context, "HandoverDefectQueue", null, version);
        // Opened eagerly, so creating or upgrading the table happens here and any failure surfaces
        // from the constructor.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE HoDefectQueue(id INTEGER PRIMARY KEY AUTOINCREMENT,location TEXT,type TEXT,item TEXT,defect TEXT,image TEXT,description TEXT,date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS HoDefectQueue");
        onCreate(db);
    }

    public long insert(HandoverDefectObject defect) {
        ContentValues values = new ContentValues();
        values.put("location", defect.locationCode);
        values.put("type", defect.categoryCode);
        values.put("item", defect.itemCode);
        values.put("defect", defect.defectCode);
        values.put("image", defect.image);
        values.put("description", defect.description);
        values.put("date", defect.date);
        // Returns the new row id, or -1 if the insert fails; the id is what delete later takes.
        return db.insert("HoDefectQueue", null, values);
    }

    public void delete(int id) {
        // An id with no row deletes nothing and raises no error.
        db.delete("HoDefectQueue", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Oldest first.
     */
    public List<HandoverDefectObject> findAll() {
        List<HandoverDefectObject> records = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order, so uploads follow the order the
        // defects were recorded.
        Cursor cursor = db.query("HoDefectQueue", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            HandoverDefectObject record = new HandoverDefectObject();
            record.id = cursor.getInt(cursor.getColumnIndex("id"));
            record.locationCode = cursor.getString(cursor.getColumnIndex("location"));
            record.categoryCode = cursor.getString(cursor.getColumnIndex("type"));
            record.itemCode = cursor.getString(cursor.getColumnIndex("item"));
            record.defectCode = cursor.getString(cursor.getColumnIndex("defect"));
            record.image = cursor.getString(cursor.getColumnIndex("image"));
            record.description = cursor.getString(cursor.getColumnIndex("description"));
            record.date = cursor.getString(cursor.getColumnIndex("date"));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    public int countForDate(String date) {
        // Exact text match on the stored date string, so the caller must pass the same format as
        // defect.date.
        return count("date = ?", new String[]{date});
    }

    public int countPending() {
        return count(null, null);
    }

    private int count(String where, String[] args) {
        Cursor cursor = db.query("HoDefectQueue", new String[]{"COUNT(*)"}, where, args, null, null, null);
        // COUNT(*) always returns one row; the 0 fallback only guards an empty cursor.
        int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
}
