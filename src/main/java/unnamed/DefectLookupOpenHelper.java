package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the HoDefectItemsLookup table; its version is the lookup version (term_ho_ver), and a
 * change of version in either direction drops the table and creates it empty.
 */
public class DefectLookupOpenHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase database;

    /**
     * The same code may appear under another type or parent, but only once for a given type and
     * parent.
     */
    public static final String CREATE_TABLE = "CREATE TABLE HoDefectItemsLookup(id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,type TEXT,parent TEXT,seq INTEGER,name_en TEXT,name_zht TEXT,name_zhs TEXT,UNIQUE(code,type,parent))";

    public DefectLookupOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Every stored lookup row is lost; the table is empty afterwards.
        db.execSQL("DROP TABLE IF EXISTS HoDefectItemsLookup");
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Without this override, SQLiteOpenHelper throws when the version goes down. A downgrade
        // is handled like an upgrade instead.
        onUpgrade(db, oldVersion, newVersion);
    }
}
