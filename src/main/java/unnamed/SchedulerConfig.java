package unnamed;

/**
 * Injected into TaskDispatcher; it declares nothing.
 */
public interface SchedulerConfig {
}
