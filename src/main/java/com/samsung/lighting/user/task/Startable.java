/*
 * A common contract for anything that can be started; AbstractTask implements it.
 */
package com.samsung.lighting.user.task;

public interface Startable {
    void start();
}
