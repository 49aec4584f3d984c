/*
 * A callback that receives the exception an operation finished with.
 */
package com.lanvetor.common;

public interface ECKExceptionHander {
    void finish(Exception exception);
}
