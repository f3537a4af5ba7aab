// Stand-in for Play Core's Task: a finished task whose listeners run on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Has no addOnFailureListener, unlike Play Core's Task.
 */
public class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        // Throws a plain RuntimeException, where Play Core throws RuntimeExecutionException.
        if (exception != null)
            throw new RuntimeException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (exception == null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
