package com.samsung.lighting.callback2;

/**
 * Marker interface shared by the callback contracts
 */
public interface BaseCallback {

}
