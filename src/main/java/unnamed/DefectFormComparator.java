package unnamed;

import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;

import java.util.Comparator;

public class DefectFormComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        HandoverDefectFormJson l = (HandoverDefectFormJson)o1;
        HandoverDefectFormJson r = (HandoverDefectFormJson)o2;
        // A form with formId 0 (the local pending form) sorts first; otherwise order is descending
        // formId.
        if (r.formId == 0 && l.formId != 0) {
            return 1;
        } else if (l.formId == 0 && r.formId != 0) {
            return -1;
        } else {
            return r.formId - l.formId;
        }
    }

    public DefectFormComparator(DefectReportPage owner) {
    }
}
