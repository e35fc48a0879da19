/*
 * Holds what an asynchronous task produced: a value, an exception, or neither when built with the
 * no-argument constructor.
 */
package ch.ergon.core.communication;

/**
 * Outcome of an {@link STObservableAsyncTask}: either its result or the exception it threw.
 */
public class STObservableAsyncTaskResult<T> {

    private final T result;
    private final Exception exception;

    public STObservableAsyncTaskResult() {
        this.result = null;
        this.exception = null;
    }

    public STObservableAsyncTaskResult(T result) {
        this.result = result;
        this.exception = null;
    }

    public STObservableAsyncTaskResult(Exception exception) {
        this.result = null;
        this.exception = exception;
    }

    /**
     * Only the exception decides this; a null result with no exception counts as success.
     */
    public boolean hadException() {
        return exception != null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
