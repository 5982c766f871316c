package unnamed;

import android.view.View;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

/**
 * Save on the create-defect screen: location, category, item and defect must all be chosen, in
 * that order, before DefectSubmitTask stores the defect; the first one missing is asked for.
 */
public class SaveClickListener implements View.OnClickListener {
    public final HandoverCreateDefect activity;

    public SaveClickListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the first missing choice is prompted; a later one is checked only after the earlier
        // ones have a code.
        if (!isChosen(this.activity.selectedLocation)) {
            prompt(this.activity, R.string.handover_location);
        } else if (!isChosen(this.activity.selectedCategory)) {
            prompt(this.activity, R.string.handover_category);
        } else if (!isChosen(this.activity.selectedItem)) {
            prompt(this.activity, R.string.handover_items);
        } else if (!isChosen(this.activity.selectedDefect)) {
            prompt(this.activity, R.string.handover_defect);
        } else {
            // Reached only when all four choices have a non-empty code.
            new DefectSubmitTask(this.activity).execute();
        }
    }

    /**
     * A chosen item whose code is null or empty counts as not chosen.
     */
    public static boolean isChosen(HandoverDefectItemObject item) {
        return item != null && !ResourceUtils.isEmpty(item.code);
    }

    /**
     * Shows "Please select" followed by the row's label.
     */
    public static void prompt(HandoverCreateDefect activity, int labelId) {
        StringBuilder msg = new StringBuilder();
        // The space follows only when appendStringRes returns true, so the label never starts with
        // a lone space.
        if (LayoutUtils.appendStringRes(activity, R.string.please_select, msg)) msg.append(" ");
        msg.append(activity.getString(labelId));
        activity.showMessage(msg.toString());
    }
}
