package com.fenvebex.mau.util;

public class Stopwatch {

    /**
     * Timing starts when the object is constructed.
     */
    private long start = System.currentTimeMillis();

    /**
     * Elapsed time in milliseconds.
     *
     * @return elapsed time in milliseconds (double)
     */
    public double elapsedTime() {
        // Wall-clock milliseconds, always whole numbers despite the double.
        return System.currentTimeMillis() - start;
    }

}
