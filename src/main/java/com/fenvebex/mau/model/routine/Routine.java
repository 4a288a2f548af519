package com.fenvebex.mau.model.routine;

import java.io.IOException;

/**
 * Interface whose implementer must override the 'execute' method.
 *
 * Useful to pass a Routine to 'AsyncRoutine' with some object as the return value.
 */

public interface Routine<T>{

    /**
     * Executes the Routine.
     * This action can either succeed and return some object, or it can
     * throw an 'IOException' if the action failed for some reason (e.g. network error).
     * @return the result of the routine
     * @throws IOException if failure
     */
    T execute() throws IOException;
}
