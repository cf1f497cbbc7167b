/*
 * Unchecked exception with only a message, thrown by the content provider for unknown URIs and
 * failed operations.
 */
package com.samsung.lighting.storage.exception;

public class StorageException extends RuntimeException {

    public StorageException(String message) {
        super(message);
    }
}
