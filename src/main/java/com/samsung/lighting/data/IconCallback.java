/*
 * Receives the outcome of an icon operation: saved, a status change carrying a code, or a failure.
 */
package com.samsung.lighting.data;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeIcon;

public interface IconCallback {

    void onSaved(WiSeIcon icon);

    void onStatusChanged(WiSeIcon icon, int status);

    void onFailed(WiSeIcon icon, UseCaseError error);
}
