/*
 * A callback with no data, run when an operation finishes.
 */
package com.lanvetor.common;

public interface ECKFinishListener {
    void onFinish();
}
