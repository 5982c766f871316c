/*
 * Runs as a Runnable for a DefectItemSyncTask. It writes each given defect item into the
 * HoDefectItemsLookup table, steps the task's progress, and posts each step to the task's handler
 * so the nested ProgressUpdate can set the dialog. When the last item is inserted it stores the
 * task's version under term_ho_ver in the pref preferences. It then closes the database, waits
 * half a second, dismisses the dialog and calls the task's callback.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

import java.util.List;

public class DefectItemImporter implements Runnable {
    public final DefectItemSyncTask importTask;
    
    /**
     * Elements are cast to HandoverDefectItemObject in run, so any other element type fails there
     * with ClassCastException.
     */
    public final List items;

    class ProgressUpdate implements Runnable {
        final DefectItemImporter importer;

        ProgressUpdate(DefectItemImporter importer) {
            this.importer = importer;
        }

        @Override
        public void run() {
            // Reads progress when the handler runs this, not when it was posted, so a later value
            // may already be shown.
            this.importer.importTask.progressDialog.setProgress(this.importer.importTask.progress);
        }
    }

    public DefectItemImporter(DefectItemSyncTask task, List list) {
        this.importTask = task;
        this.items = list;
    }

    @Override
    public void run() {
        DefectItemSyncTask task = this.importTask;
        // Opened with the task's version, the same value later stored as term_ho_ver.
        DatabaseHelper helper = new DatabaseHelper(task.context, Integer.valueOf(task.version));
        this.importTask.insertedCount = 0;
        for (HandoverDefectItemObject source : (List<HandoverDefectItemObject>) items) {
            // Each item is copied into a fresh object with level reset to 0, and that level is
            // stored as seq.
            HandoverDefectItemObject item = new HandoverDefectItemObject();
            item.code = source.code;
            item.type = source.type;
            item.parent = source.parent;
            item.level = 0;
            item.nameEn = source.nameEn;
            item.nameZht = source.nameZht;
            item.nameZhs = source.nameZhs;
            ContentValues values = new ContentValues();
            values.put("code", item.code);
            values.put("type", item.type);
            values.put("parent", item.parent);
            values.put("seq", Integer.valueOf(item.level));
            values.put("name_en", item.nameEn);
            values.put("name_zht", item.nameZht);
            values.put("name_zhs", item.nameZhs);
            // With CONFLICT_REPLACE a row with a clashing key is replaced
            // instead of failing the import.
            helper.db.insertWithOnConflict("HoDefectItemsLookup", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Progress steps at 30%, 50%, 80% and 100% of the inserted items
            if (++this.importTask.insertedCount == items.size() * 3 / 10) {
                this.importTask.progress = 30;
            } else if (this.importTask.insertedCount == items.size() / 2) {
                this.importTask.progress = 50;
            } else if (this.importTask.insertedCount == items.size() * 8 / 10) {
                this.importTask.progress = 80;
            } else if (this.importTask.insertedCount == items.size()) {
                this.importTask.progress = 100;
                SharedPreferences.Editor editor = this.importTask.context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putInt("term_ho_ver", this.importTask.version);
                editor.commit();
            }
            // Posted for every item, even when progress did not change.
            this.importTask.handler.post(new ProgressUpdate(this));
        }
        helper.close();
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.importTask.progressDialog.dismiss();
        // An empty list skips the loop, so progress and term_ho_ver stay unchanged, but the dialog
        // is still dismissed and onFinished is still called.
        this.importTask.callback.onFinished();
    }
}
