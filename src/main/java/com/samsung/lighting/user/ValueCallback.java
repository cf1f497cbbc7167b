/*
 * One-method handoff for an asynchronous result; it is called with the loaded value of type T.
 */
package com.samsung.lighting.user;

/**
 * Hands back one value once it is loaded.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
