package unnamed;

import android.view.View;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;

/**
 * The defect row before an item is chosen: defects are listed per item, so the item is asked for
 * first. Choosing an item replaces this listener (setPickerListener "D").
 */
public class DefectClickListener implements View.OnClickListener {
    public final HandoverCreateDefect activity;

    public DefectClickListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only prompts for an item; this click selects nothing.
        SaveClickListener.prompt(this.activity, R.string.handover_items);
    }
}
