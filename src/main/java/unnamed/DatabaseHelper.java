/*
 * Reads rows of a defect-item lookup table from SQLite and maps each row to a defect item object.
 * The constructor reuses one database handle held in a static field of the open helper, and opens
 * a new writable one only when that field is null or closed. Every instance therefore shares one
 * connection, and closing it through any instance closes it for all until a later constructor
 * reopens it. Lookups filter by code, parent or type with bound query arguments.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    public SQLiteDatabase db;

    public DatabaseHelper(Context context, int version) {
        if (DefectLookupOpenHelper.database == null || !DefectLookupOpenHelper.database.isOpen()) {
            DefectLookupOpenHelper.database = new DefectLookupOpenHelper(context, "HandoverDefectLookup", null, version).getWritableDatabase();
        }
        db = DefectLookupOpenHelper.database;
    }

    public HandoverDefectItemObject cursorToObject(Cursor cursor) {
        HandoverDefectItemObject record = new HandoverDefectItemObject();
        record.id = cursor.getInt(cursor.getColumnIndex("id"));
        record.code = cursor.getString(cursor.getColumnIndex("code"));
        record.type = cursor.getString(cursor.getColumnIndex("type"));
        record.parent = cursor.getString(cursor.getColumnIndex("parent"));
        // The seq column feeds the level field, not a field of the same name.
        record.level = cursor.getInt(cursor.getColumnIndex("seq"));
        record.nameEn = cursor.getString(cursor.getColumnIndex("name_en"));
        record.nameZht = cursor.getString(cursor.getColumnIndex("name_zht"));
        record.nameZhs = cursor.getString(cursor.getColumnIndex("name_zhs"));
        return record;
    }

    public HandoverDefectItemObject findDefectItem(String code) {
        HandoverDefectItemObject record = new HandoverDefectItemObject();
        String where = "code = ?";
        Cursor cursor = this.db.query("HoDefectItemsLookup", null, where, new String[]{String.valueOf(code)}, null, null, null, null);
        // When several rows share a code, the last row wins; when none match, the empty object
        // made above is returned rather than null.
        while (cursor.moveToNext()) {
            record = this.cursorToObject(cursor);
        }
        cursor.close();
        return record;
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public int count() {
        if (db != null && db.isOpen()) {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM HoDefectItemsLookup", null)) {
                // COUNT(*) yields one row, so the zero fallback only covers a cursor with no rows.
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
                return 0;
            }
        }
        // Returns -1 rather than 0 when the handle is null or closed, so callers can tell an
        // unusable database from an empty table.
        return -1;
    }

    public List<HandoverDefectItemObject> getSubItems(String parent) {
        List<HandoverDefectItemObject> records = new ArrayList();
        String where = "parent = ?";
        Cursor cursor = db.query("HoDefectItemsLookup", null, where, new String[]{String.valueOf(parent)}, null, null, null, null);
        // No ORDER BY is given, so rows keep the database's order; no match gives an empty list.
        while (cursor.moveToNext()) {
            records.add(this.cursorToObject(cursor));
        }
        cursor.close();
        return records;
    }

    public List<HandoverDefectItemObject> getItemsByType(String type) {
        List<HandoverDefectItemObject> records = new ArrayList();
        String where = "type = ?";
        Cursor cursor = db.query("HoDefectItemsLookup", null, where, new String[]{String.valueOf(type)}, null, null, null, null);
        while (cursor.moveToNext()) {
            records.add(this.cursorToObject(cursor));
        }
        cursor.close();
        return records;
    }
}
