/*
 * Presenter contract with two no-op defaults. execute delegates to start, so overriding start
 * makes both entry points run the same code.
 */
package com.samsung.lighting.user;

/**
 * A presenter that a screen starts. The presenters name the same step start() or execute(), so
 * execute() runs start(); a presenter overrides the one its screen calls.
 */
public interface Task {

    default void start() {
    }

    default void execute() {
        start();
    }
}
