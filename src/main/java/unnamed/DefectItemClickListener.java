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
        HandoverDefectItemObject item = this.panel.defectItems.get(position);
        HandoverCreateDefect act = this.activity;
        switch (this.panel.category) {
            case 1:
                act.selectedLocation = item;
                act.locationValue.setText(item.getLocalizedName());
                break;
            case 2:
                act.selectedCategory = item;
                act.categoryValue.setText(item.getLocalizedName());
                act.selectedItem = new HandoverDefectItemObject();
                act.itemValue.setText(R.string.please_select);
                act.selectedDefect = new HandoverDefectItemObject();
                act.defectValue.setText(R.string.please_select);
                act.defectImage.setOnClickListener(new DefectClickListener(act));
                act.setPickerListener("C", item.code);
                break;
            case 3:
                act.selectedItem = item;
                act.itemValue.setText(item.getLocalizedName());
                act.selectedDefect = new HandoverDefectItemObject();
                act.defectValue.setText(R.string.please_select);
                act.setPickerListener("D", item.code);
                break;
            case 4:
                act.selectedDefect = item;
                act.defectValue.setText(item.getLocalizedName());
                break;
        }
        this.panel.hide(this.layout);
    }
}
