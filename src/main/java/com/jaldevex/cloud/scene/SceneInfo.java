/*
 * Declares getters only, so each implementation decides where the four values come from; the
 * created time is a long, not text.
 */
package com.jaldevex.cloud.scene;

/**
 * One scene of an add or edit answer: its result status, the local (temporary) id it was sent
 * with, the id the cloud gave it and its created time.
 */
public interface SceneInfo {

    int getStatus();

    long getLocalId();

    long getCloudId();

    long getCreatedTime();
}
