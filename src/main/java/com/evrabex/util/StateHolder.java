/*
 * Keeps one lazily created shared instance holding an integer state, which starts at 0
 * (STATE_IDLE); setState stores any int without checking it against the three constants.
 */
package com.evrabex.util;

/**<h1>wInternal</h1>
 * <p>Maintains the internal state of the application as required.</p>
 */
public class StateHolder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_STOPPED = 2;

    private int state;

    private static StateHolder instance;

    public static StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder();
        }
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
