/*
 * Manages the SQLite file holding the HoOwnerInfo table: one row per member_id, with contact
 * fields and a property_id, all NOT NULL. A version change in either direction drops and recreates
 * the table, so stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HoOwnerDatabaseHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase sharedDatabase;

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS HoOwnerInfo");
        // The CREATE statement here, in onUpgrade and in onCreate must stay identical, or the
        // schema will depend on how the database was opened.
        db.execSQL("CREATE TABLE HoOwnerInfo(member_id TEXT PRIMARY KEY,info_title INT NOT NULL,info_surname TEXT NOT NULL,info_mobile_num TEXT NOT NULL,info_door_passcode TEXT NOT NULL,info_company_name TEXT NOT NULL,info_email TEXT NOT NULL,property_id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS HoOwnerInfo");
        db.execSQL("CREATE TABLE HoOwnerInfo(member_id TEXT PRIMARY KEY,info_title INT NOT NULL,info_surname TEXT NOT NULL,info_mobile_num TEXT NOT NULL,info_door_passcode TEXT NOT NULL,info_company_name TEXT NOT NULL,info_email TEXT NOT NULL,property_id TEXT NOT NULL)");
    }

    public HoOwnerDatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE HoOwnerInfo(member_id TEXT PRIMARY KEY,info_title INT NOT NULL,info_surname TEXT NOT NULL,info_mobile_num TEXT NOT NULL,info_door_passcode TEXT NOT NULL,info_company_name TEXT NOT NULL,info_email TEXT NOT NULL,property_id TEXT NOT NULL)");
    }
}
