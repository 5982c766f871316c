package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The unit's floor plan from getFloorPlan: one image per floor, each with its location pins placed
 * in the image's own pixels. A pin's label is the location code.
 */
public class FloorPlan {
    public int floorCount;
    public List<FloorArea> floors = new ArrayList<>();

    public static class FloorArea {
        public String name;
        public String image;
        public List<FloorPin> pins = new ArrayList<>();

        public static class FloorPin {
            public String label;
            /**
             * Boxed, so a pin without coordinates stays null after Gson parsing; check before
             * placing it.
             */
            public Integer x;
            public Integer y;
        }
    }
}
