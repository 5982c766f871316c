/*
 * Gives owner-info code a writable database handle and maps one query row onto an OwnerInfo.
 * readOwnerInfo reads whichever row the cursor points at, and moving and closing the cursor stay
 * with the caller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the owner-info database; all instances share the handle in
 * HoOwnerDatabaseHelper.sharedDatabase.
 */
public class HandoverOwnerInfoDao {
    public SQLiteDatabase database;

    public HandoverOwnerInfoDao(Context context, int version) {
        // Opens a new handle only if none exists or the last one was closed.
        if (HoOwnerDatabaseHelper.sharedDatabase == null || !HoOwnerDatabaseHelper.sharedDatabase.isOpen()) {
            // The version is handed to the open helper, which compares it with the stored schema
            // version when the database opens.
            HoOwnerDatabaseHelper.sharedDatabase = new HoOwnerDatabaseHelper(context, "HandoverOwnerInfo", null, version).getWritableDatabase();
        }
        database = HoOwnerDatabaseHelper.sharedDatabase;
    }

    public OwnerInfo readOwnerInfo(Cursor cursor) {
        OwnerInfo info = new OwnerInfo();
        // Columns are looked up by name, so the query must select all seven; a missing one gives
        // index -1.
        info.memberId = cursor.getString(cursor.getColumnIndex("member_id"));
        info.title = cursor.getInt(cursor.getColumnIndex("info_title"));
        info.surname = cursor.getString(cursor.getColumnIndex("info_surname"));
        info.mobileNum = cursor.getString(cursor.getColumnIndex("info_mobile_num"));
        info.doorPasscode = cursor.getString(cursor.getColumnIndex("info_door_passcode"));
        info.companyName = cursor.getString(cursor.getColumnIndex("info_company_name"));
        info.email = cursor.getString(cursor.getColumnIndex("info_email"));
        return info;
    }
}
