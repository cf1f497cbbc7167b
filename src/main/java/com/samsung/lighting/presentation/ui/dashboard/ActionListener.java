/*
 * One callback carrying an int action code and an untyped data object.
 */
package com.samsung.lighting.presentation.ui.dashboard;

/**
 * Receives an action code, with its data, from a page of a pager (device setup: rename, select
 * group, link element).
 */
public interface ActionListener {
    void onAction(int action, Object data);
}
