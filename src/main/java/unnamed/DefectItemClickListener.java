package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

/**
 * A pick in the panel's list: panel 1 to 4 set the location, category, item or defect and show
 * its name. A new category clears the item and defect and lists that category's items; a new item
 * clears the defect and lists that item's defects. The panel then slides out.
 */
public class DefectItemClickListener implements AdapterView.OnItemClickListener {
    public final HandoverDefectPanel panel;
    public final HandoverCreateDefect activity;
    public final RelativeLayout layout;

    public DefectItemClickListener(HandoverDefectPanel panel, HandoverCreateDefect activity, RelativeLayout layout) {
        this.panel = panel;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the panel's defectItems, so the list view must show exactly that list
        // in that order.
        HandoverDefectItemObject item = this.panel.defectItems.get(position);
        // Row 1 is location, 2 category, 3 item and 4 defect. Any other value only hides the
        // panel.
        switch (this.panel.pickerRow) {
            case 1:
                this.activity.selectedLocation = item;
                this.activity.locationValue.setText(item.getLocalizedName());
                break;
            case 2:
                this.activity.selectedCategory = item;
                this.activity.categoryValue.setText(item.getLocalizedName());
                // An empty object, not null, marks "no choice".
                this.activity.selectedItem = new HandoverDefectItemObject();
                this.activity.itemValue.setText(R.string.please_select);
                this.activity.selectedDefect = new HandoverDefectItemObject();
                this.activity.defectValue.setText(R.string.please_select);
                // Defects of the old item no longer fit, so the defect row asks for an item again.
                this.activity.defectImage.setOnClickListener(new DefectClickListener(this.activity));
                // Lists the items under the chosen category's code.
                this.activity.setPickerListener("C", item.code);
                break;
            case 3:
                this.activity.selectedItem = item;
                this.activity.itemValue.setText(item.getLocalizedName());
                this.activity.selectedDefect = new HandoverDefectItemObject();
                this.activity.defectValue.setText(R.string.please_select);
                // Replaces DefectClickListener so the defect row lists this item's defects.
                this.activity.setPickerListener("D", item.code);
                break;
            case 4:
                this.activity.selectedDefect = item;
                this.activity.defectValue.setText(item.getLocalizedName());
                break;
        }
        // The panel is hidden after every pick, including an unknown row.
        this.panel.hide(this.layout);
    }
}
