/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hmf.tasks;

/**
 * The outcome of an asynchronous SDK call.
 */
public abstract class Task<TResult> {

    /**
     * The listener runs on the main thread when the task finishes (at once, posted, if it already
     * has).
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /**
     * True only once the task has finished without an exception.
     */
    public abstract boolean isSuccessful();

    /**
     * Why the task failed; null while it runs or after a success.
     */
    public abstract Exception getException();
}
