/*
 * Declares storing and reading String values under int keys; putString returns a long.
 */
package com.samsung.lighting.storage.device2;

public interface KeyValueStore {

    long putString(int key, String value);

    String getString(int key);
}
