/*
 * View side of a presenter pairing; the presenter calls setPresenter to hand itself to the view.
 */
package com.samsung.lighting.user;

/**
 * A screen's view, handed its presenter by the presenter itself.
 */
public interface TaskCallback<T> {
    void setPresenter(T presenter);
}
