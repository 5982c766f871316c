/*
 * Creates a new TaskDispatcher on every get call, asking each of its four providers for a value at
 * that moment: a worker executor, a scheduler config, a retry policy and a clock.
 */
package unnamed;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class TaskDispatcherFactory implements InstanceFactory {
    public final Provider<Executor> workerExecutorProvider;
    public final Provider<SchedulerConfig> initialJobSchedulerProvider;
    public final Provider<RetryPolicy> retryStrategyProvider;
    public final Provider<Clock> clockProvider;

    public TaskDispatcherFactory(Provider<Executor> workerExecutorProvider, Provider<SchedulerConfig> initialJobSchedulerProvider, Provider<RetryPolicy> retryStrategyProvider, Provider<Clock> clockProvider) {
        this.workerExecutorProvider = workerExecutorProvider;
        this.initialJobSchedulerProvider = initialJobSchedulerProvider;
        this.retryStrategyProvider = retryStrategyProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        // The providers are queried in constructor argument order on every call; this factory
        // keeps no instance, so any sharing between dispatchers depends on what each provider
        // returns.
        return new TaskDispatcher(this.workerExecutorProvider.get(), this.initialJobSchedulerProvider.get(), this.retryStrategyProvider.get(), this.clockProvider.get());
    }
}
