package com.samsung.lighting.storage.device2;

import com.samsung.lighting.domain.model.UseCaseError;

/**
 * Callback for asynchronous storage queries.
 */
public interface Callback<T> {

    /**
     * Only onSuccess is ever invoked by ContentResolverHelper; a failed query arrives here as a
     * null result rather than through onError.
     */
    void onSuccess(T result);

    void onError(UseCaseError error);
}
