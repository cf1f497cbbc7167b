/*
 * One callback that receives the date already formatted as text.
 */
package com.samsung.lighting.callback;

/**
 * Shows the date and time that TimeSyncManager has set on the mesh.
 */
public interface TimeSyncView {

    void showDate(String date);
}
