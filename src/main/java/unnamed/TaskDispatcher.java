package unnamed;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class TaskDispatcher
{
    public final Executor     primaryHelper;
    public final SchedulerConfig    secondaryHelper;
    public final RetryPolicy     tertiaryHelper;
    public final Clock executor;

    /**
     * Injected constructor. Each argument goes into the field at the same position, whatever the
     * parameter names suggest.
     */
    @Inject
    public TaskDispatcher(final Executor uiExecutor, final SchedulerConfig eventStore, final RetryPolicy syncRunner, final Clock backendRegistry) {
        this.primaryHelper = uiExecutor;
        this.secondaryHelper = eventStore;
        this.tertiaryHelper = syncRunner;
        this.executor = backendRegistry;
    }
}
