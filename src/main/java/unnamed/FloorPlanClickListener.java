package unnamed;

import android.view.View;

import com.syralio.takeEasy.handover.HandoverCreateDefect;

/**
 * Reopens the floor-plan overlay with the plan already loaded; does nothing before it loads.
 */
public class FloorPlanClickListener implements View.OnClickListener {
    public final HandoverCreateDefect activity;

    public FloorPlanClickListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // null asks the activity to show the plan it already holds.
        this.activity.showFloorPlan(null);
    }
}
