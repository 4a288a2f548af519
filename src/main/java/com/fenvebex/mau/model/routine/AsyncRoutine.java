package com.fenvebex.mau.model.routine;

import android.os.AsyncTask;

import com.fenvebex.mau.model.kronox.ExceptionHandler;
import com.fenvebex.mau.model.kronox.ExceptionState;

/**
 * Class that can perform some operation on a background thread and then call 'onPostExecute'
 * when the operation is finished (executed in the UI thread if 'AsyncCallback' instance passed).
 *
 * Simple use: 1. Implement the 'Routine' interface.
 * 2. Use the constructor to instantiate this 'AsyncRoutine' object.
 * 3. Set the 'Routine' object and call 'execute'.
 *
 * Note that an 'AsycnCallback' instance doesn't have to be set; the 'AsyncRoutine' still
 * runs the task on a background thread, just that the callback is not executed on complete.
 */

public class AsyncRoutine<T> extends AsyncTask<Void, Void, T> {

    /** The 'AsyncCallback' implementer if set; null otherwise. */
    private final AsyncCallback<T> asyncCallback;

    /** The Routine to run. */
    private Routine<T> routine;

    /** The ExceptionState to hold possible exceptions */
    private ExceptionState exceptionState;

    /**
     * Creates a 'AsyncRoutine' object with the specified 'AsyncCallback' implementer.
     * @param asyncCallback the 'AsyncCallback' implementer
     */
    public AsyncRoutine(AsyncCallback<T> asyncCallback) {
        // The callback may be null; the routine still runs, but its result and any failure are
        // dropped.
        this.asyncCallback = asyncCallback;
    }

    /**
     * Sets the Routine to run in the background thread.
     * @param routine the Routine to run
     * @return this 'AysncRoutine' instance (this object)
     */
    public AsyncRoutine<T> routine(Routine<T> routine) {
        this.routine = routine;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    protected T doInBackground(Void... params) {
        try {
            // A routine must be set with routine() before execute. Any exception, not only
            // IOException, is captured here as an ExceptionState, so the task always reaches
            // onPostExecute.
            return this.routine.execute();
        } catch (Exception e) {
            this.exceptionState = new ExceptionHandler(e).getExceptionState();
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(T result) {
        // This runs on the UI thread. Failure is decided by exceptionState, not by a null result,
        // so a routine that returns null still reports success.
        if (asyncCallback != null) {
            if (this.exceptionState == null)
                asyncCallback.onAsyncTaskSuccess(result);
            else
                asyncCallback.onAsyncTaskFailure(this.exceptionState);
        }
    }
}
