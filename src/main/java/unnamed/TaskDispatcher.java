/*
 * Holds an executor, scheduler config, retry policy and clock supplied through the @Inject
 * constructor. The shown code only stores them in final fields.
 */
package unnamed;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class TaskDispatcher
{
    public final Executor     executor;
    public final SchedulerConfig    schedulerConfig;
    public final RetryPolicy     retryPolicy;
    public final Clock clock;

    /**
     * Injected constructor.
     */
    @Inject
    public TaskDispatcher(final Executor executor, final SchedulerConfig schedulerConfig, final RetryPolicy retryPolicy, final Clock clock) {
        this.executor = executor;
        this.schedulerConfig = schedulerConfig;
        this.retryPolicy = retryPolicy;
        this.clock = clock;
    }
}
