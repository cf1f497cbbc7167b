/*
 * Copies per-request options from a CloudRequest onto a network RequestBuilder.
 */
package com.jaldevex.cloud;

import com.evrabex.network.http.RequestBuilder;

public class RequestUtils {

    /**
     * Throws IllegalArgumentException for either null argument and returns the same builder it was
     * given; if encryption was never set, the builder keeps its own default.
     */
    public static RequestBuilder applyRequestOptions(RequestBuilder networkRequest, CloudRequest request) {
        if (networkRequest == null)
            throw new IllegalArgumentException("networkRequest can't be null");
        else if (request == null)
            throw new IllegalArgumentException("request can't be null");

        // Encryption is only forwarded when the caller set it explicitly
        if (request.getEncryptionSet()) {
            networkRequest.setEncryptionSpecified(true);
            networkRequest.setEncrypted(request.getEncrypted());
        }
        return networkRequest;
    }
}
