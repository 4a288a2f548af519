/*
 * Callback that receives BootTask's status string, or null, when the task finishes.
 */
package com.fenvebex.mau.model.task;

public interface BootTaskListener {
    void onTaskCompleted(String result);
}
