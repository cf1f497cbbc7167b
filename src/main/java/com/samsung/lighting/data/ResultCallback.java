/*
 * Generic outcome callback: onSuccess carries a T result, onError a UseCaseError.
 */
package com.samsung.lighting.data;

import com.samsung.lighting.domain.model.UseCaseError;

public interface ResultCallback<T> {

    void onSuccess(T object);

    void onError(UseCaseError e);
}
