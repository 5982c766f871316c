package unnamed;

/**
 * The topics a Subscribe annotation names.
 */
public class SubscribeSpec {
    public final String[] topics;

    public SubscribeSpec(Subscribe annotation) {
        // Keeps the annotation's array as it is; an empty array means every topic.
        this.topics = annotation.value();
    }
}
