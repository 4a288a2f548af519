package com.fenvebex.mau.model.routine;

import com.fenvebex.mau.model.kronox.ExceptionState;

/**
 * Interface whose implementer can execute code after an asynchronous task has executed.
 * The task either succeeds or fails; a method for each case must be implemented.
 */

public interface AsyncCallback<T> {

    /**
     * Called upon success of some asychronous task.
     * @param t the object returned from the task
     */
    public void onAsyncTaskSuccess(T t);

    /**
     * Called upon failure of some asychronous task.
     * @param exceptionState the exception that has occurred during the task
     */
    public void onAsyncTaskFailure(ExceptionState exceptionState);
}
