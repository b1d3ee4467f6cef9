/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ixnovio.platform.lang;

public class PlatformRootActivityNotSetException extends RuntimeException {
    public PlatformRootActivityNotSetException(String message) {
        super(message);
    }
}
