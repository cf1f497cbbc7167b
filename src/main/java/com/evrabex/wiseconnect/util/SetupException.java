/*
 * Unchecked, being an IllegalStateException, so calls need not declare it, and a catch of
 * IllegalStateException also catches it.
 */
package com.evrabex.wiseconnect.util;

/**
 * Thrown when the app is not set up for an SDK call (a permission or service missing from the
 * manifest).
 */
public class SetupException extends IllegalStateException {

    public SetupException(String message) {
        super(message);
    }
}
