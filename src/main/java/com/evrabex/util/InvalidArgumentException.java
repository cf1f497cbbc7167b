package com.evrabex.util;

/**<h1>wInternal</h1>
 * <p>Provides customized exception that can be thrown whenever invalid arguments are being supplied to the
 * invoked method. The only difference with the original class is the custom definition of the exception,
 * which comes in handy sometimes. The arguments passed follows the same definition as its super class.</p>
 *
 * @see IllegalArgumentException
 */

public class InvalidArgumentException extends IllegalArgumentException {
    /**
     * Callers that catch IllegalArgumentException also catch this type.
     */
    public InvalidArgumentException(String s) {
        super(s);
    }
}
