/*
 * Declares the same three callbacks as IconCallback: saved, a status change carrying an integer,
 * or failure with a UseCaseError.
 */
package com.samsung.lighting.data;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeIcon;

public interface IconUpdateCallback {

    void onSaved(WiSeIcon icon);

    void onStatusChanged(WiSeIcon icon, int status);

    void onFailed(WiSeIcon icon, UseCaseError error);
}
