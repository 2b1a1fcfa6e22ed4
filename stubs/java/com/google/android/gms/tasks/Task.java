// Stand-in for Google Play services' Tasks API: the outcome of a service call, a result or an
// exception, handed to listeners on the main thread as the service would.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult m_result;
    private final Exception m_exception;

    private Task(TResult result, Exception exception) {
        m_result = result;
        m_exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** The result; the exception itself when it is an X, else wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (m_exception == null) {
            return m_result;
        }
        if (exceptionType.isInstance(m_exception)) {
            throw exceptionType.cast(m_exception);
        }
        throw new RuntimeException(m_exception);
    }
}
