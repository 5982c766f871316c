package unnamed;

/**
 * The sections of the handover home screen. Each type names its bottom-bar button by view id
 * (the cells HandoverMain builds); PageFragment shows the page of a type.
 */
public class PageConfig {
    public enum PageType {
        /**
         * These view ids must not clash with any other id in the same layout.
         */
        MY_DEFECT_REPORT(100),
        RESERVATION(101),
        INFO_CONTACT(102);

        public final int viewId;

        PageType(int viewId) {
            this.viewId = viewId;
        }
    }
}
