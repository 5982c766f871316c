package unnamed;

import android.view.View;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;

/**
 * The item row before a category is chosen: items are listed per category, so the category is
 * asked for first. Choosing a category replaces this listener (setPickerListener "C").
 */
public class ItemClickListener implements View.OnClickListener {
    public final HandoverCreateDefect activity;

    public ItemClickListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows no items here: without a category there is no list to pick from, so the category
        // prompt opens instead.
        SaveClickListener.prompt(this.activity, R.string.handover_category);
    }
}
